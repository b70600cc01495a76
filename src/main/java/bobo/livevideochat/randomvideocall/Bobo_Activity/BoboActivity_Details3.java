/*
 * A screen that collects up to ten gallery images and up to five trimmed videos, posts each one to
 * the server as its own request, and then opens the home screen. Picking images goes through a
 * system chooser. onActivityResult resolves each picked Uri to a file path and appends it to
 * uploadImageList, which a four-column grid shows. Each video slot records its number in the
 * static whichimage, picks a video, shows a thumbnail and hands the video to the trim screen; on
 * return, onResume copies the static videopath into imageList and filetype at index videocrop
 * minus one. The finish button queues every list entry and every filled slot as multipart POSTs
 * and moves on without waiting; users without the subscription flag also get a banner that falls
 * back from Facebook to AdMob to Unity.
 */
package bobo.livevideochat.randomvideocall.Bobo_Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bobo.livevideochat.randomvideocall.Advertise.AdmobPreLoadAds;
import bobo.livevideochat.randomvideocall.R;
import bobo.livevideochat.randomvideocall.Supportive.Bobo_Constant;
import bobo.livevideochat.randomvideocall.Supportive.Bobo_General;
import bobo.livevideochat.randomvideocall.Supportive.Bobo_Pref;
import bobo.livevideochat.randomvideocall.Supportive.mApp;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.SimpleMultiPartRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.loopj.android.http.AsyncHttpClient;
import com.unity3d.services.banners.IUnityBannerListener;
import com.unity3d.services.banners.UnityBanners;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import life.knowledge4.videotrimmer.utils.FileUtils;

import org.json.JSONException;
import org.json.JSONObject;


public class BoboActivity_Details3 extends AppCompatActivity {

    /**
     * The five video slots. A click stores the slot number 1 to 5 in whichimage, which picks the
     * thumbnail target in onActivityResult; in onResume a videocrop value k fills index k minus
     * one of imageList and filetype.
     */
    CircleImageView video1, video2, video3, video4, video5;

    /**
     * Ad state: the Facebook native banner, its inflated layout and the AdMob fallback view are
     * kept in fields so they stay referenced after the load callbacks return.
     */
    private AdmobPreLoadAds preLoadAds;
    private LinearLayout adView;
    CircleImageView addImage;
    TextView imageInfo;
    RecyclerView galleryData;
    LinearLayout btn_finish, btnSkip;
    Intent data;
    public com.google.android.gms.ads.AdView admob_banner250;

    private NativeAd nativeAd;
    private NativeAdLayout nativeAdLayout;
    RelativeLayout native_ADmobAds_Layout;
    SharedPreferences sharedPreferences;
    private NativeBannerAd nativeBannerAd;
    RelativeLayout banner_250, banner;
    UnifiedNativeAd AdmobNativeAd;
    String imageEncoded;
    List<String> imagesEncodedList;

    /**
     * Request codes for the two pickers. The distinct values 10 and 1 keep the two branches of
     * onActivityResult apart, and the video picker reuses PICK_IMAGE_REQUEST.
     */
    int PICK_IMAGE_REQUEST = 10, PICK_IMAGE_MULTIPLE = 1;
    ArrayList<Uri> mArrayUri;

    /**
     * Paths of gallery images to send with type "image". onActivityResult caps the list at ten,
     * and the grid adapter shares the same list object.
     */
    ArrayList<String> uploadImageList = new ArrayList<>();
    /**
     * Static, so the values outlive this instance and can be written from outside it. onResume
     * reads videocrop as a slot number 1 to 5 and videopath as either a trimmed file path or the
     * literal "cancel"; the starting value -1 matches no slot, so onResume changes nothing until
     * it is set.
     */
    static String videopath;
    static int videocrop = -1;
    /**
     * Parallel five-entry arrays with one entry per video slot: imageList holds the file path and
     * filetype holds the upload type. A null path means the finish button skips that slot.
     */
    String imageList[] = new String[5];
    String filetype[] = new String[5];
    /**
     * Static slot number of the video pick in flight. It is set before the picker opens and read
     * back in onActivityResult once the picker returns.
     */
    static int whichimage;
    AsyncHttpClient asyncHttpClient;
    public static String TAG = "msg";

    String gender = "male";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.boboactivity_details3);
        mApp.mFirebaseAnalytics.setCurrentScreen(this, "ScreenDetails3", null);
        // Preferences holding ad unit ids; Load250NativeBanner reads the AdMob banner id from
        // here.
        sharedPreferences = getSharedPreferences("ads_data", MODE_PRIVATE);
        data = getIntent();
        // Ad views are looked up and loaded only when the userSubscribed flag is false. For
        // subscribed users, banner and banner_250 stay null and no ad request is made.
        if (!Bobo_Pref.getBoolean(BoboActivity_Details3.this, "userSubscribed")) {
            banner_250 = findViewById(R.id.banner_250);
            banner = findViewById(R.id.banner);
            NativeAdLayout native_banner_ad_container = findViewById(R.id.native_banner_ad_container);
            Load250NativeBanner(banner_250, native_banner_ad_container);
        }



        // Dexter asks for external storage read and write access. Both listener callbacks are
        // empty, so the screen carries on the same way whether access is granted or denied.
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
                ).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {}

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {}
        }).check();


        // Binds the views and creates the lists. It has to run before the listeners below are
        // attached, because they use addImage, the video slots and both buttons.
        findView();


        // The chooser allows multiple selection, so the result may carry one Uri in getData or
        // several in getClipData; both cases are handled under PICK_IMAGE_MULTIPLE.
        addImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_MULTIPLE);

            }
        });

        video1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The static slot number must be set before the picker starts, because the result
                // arrives later in onActivityResult and only whichimage tells it which view to
                // update.
                whichimage = 1;
                pickImageFromGallery("video");
            }
        });

        video2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                whichimage = 2;
                pickImageFromGallery("video");
            }
        });

        video3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                whichimage = 3;
                pickImageFromGallery("video");
            }
        });

        video4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                whichimage = 4;
                pickImageFromGallery("video");
            }
        });


        video5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                whichimage = 5;
                pickImageFromGallery("video");

            }
        });

        btn_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Saves the profileid extra (0 if absent) before any upload is queued, so it is
                // stored even if every upload fails.
                Bobo_Pref.putInt(BoboActivity_Details3.this, "ProfileId", data.getIntExtra("profileid", 0));

                // The loader is shown once, and each request's listener may dismiss it. The first
                // reply or error to arrive hides it while other uploads can still be running.
                Bobo_General.showLoader(BoboActivity_Details3.this);
                // Each gallery path goes as its own request with type "image". For example, three
                // images plus two filled video slots queue five POSTs.
                for (int i = 0; i < uploadImageList.size(); i++)
                    uploadImage(uploadImageList.get(i), "image");

                // Only filled slots are sent. A filled slot's filetype is "video", as set in
                // onResume, so it travels with that type in its part name.
                for (int i = 0; i < imageList.length; i++) {
                    if (imageList[i] != null)
                        uploadGallry(imageList[i], filetype[i]);
                }

                // Home opens right after the requests are queued. Volley runs them in the
                // background, so this step does not wait for any upload.
                Intent intent = new Intent(BoboActivity_Details3.this, BoboActivity_Home.class);
                startActivity(intent);

            }
        });

        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Skip saves the same profile id but uploads nothing.
                Bobo_Pref.putInt(BoboActivity_Details3.this, "ProfileId", data.getIntExtra("profileid", 0));

                Intent intent = new Intent(BoboActivity_Details3.this, BoboActivity_Home.class);
                startActivity(intent);

            }
        });
    }

    /**
     * Besides binding views, this replaces mArrayUri and imagesEncodedList with empty lists, so
     * calling it again would drop their contents.
     */
    private void findView() {
        btn_finish = findViewById(R.id.btn_finish);
        btnSkip = findViewById(R.id.btnSkip);
        addImage = findViewById(R.id.addImage);
        galleryData = findViewById(R.id.galleryData);
        imageInfo = findViewById(R.id.imageInfo);
        video1 = findViewById(R.id.video1);
        video2 = findViewById(R.id.video2);
        video3 = findViewById(R.id.video3);
        video4 = findViewById(R.id.video4);
        video5 = findViewById(R.id.video5);
        mArrayUri = new ArrayList<Uri>();
        imagesEncodedList = new ArrayList<>();

    }


    /**
     * Posts one file as a multipart request to /user/UploadGallery. The file part name joins the
     * profile id and the type, so profile 42 with type "image" gives "42,image". Each call builds
     * its own RequestQueue.
     */
    private void uploadImage(String imagePath, String imagetype) {
        // Disabling finish stops further taps from queuing the same files again while requests are
        // in flight.
        btn_finish.setClickable(false);
        btn_finish.setEnabled(false);
        try {
            if (asyncHttpClient != null)
                asyncHttpClient.cancelRequests(BoboActivity_Details3.this, true);

            SimpleMultiPartRequest imageRequest = new SimpleMultiPartRequest(Request.Method.POST,
                    Bobo_Constant.api + "/user/UploadGallery", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // The loader is dismissed only after the body parses as JSON with a "message"
                    // key; a parse failure prints the stack trace and leaves the loader showing.
                    Log.e("ResponseGallery", response);
                    String result = null;
                    try {
                        JSONObject jObject = new JSONObject(response);
                        result = jObject.getString("message");
                        Bobo_General.dismissLoader();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Any Volley error, including timeouts and non-success status codes, also
                    // dismisses the loader.
                    Log.e("GalleryError", error + "");
                    Bobo_General.dismissLoader();
                }
            });
            imageRequest.addFile(data.getIntExtra("profileid", 0) + "," + imagetype, imagePath);
            RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
            requestQueue.add(imageRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the same request as uploadImage; the finish button uses it for the video slots with
     * each slot's filetype.
     */
    private void uploadGallry(String imagePath, String imagetype) {
        btn_finish.setClickable(false);
        btn_finish.setEnabled(false);
        try {
            if (asyncHttpClient != null)
                asyncHttpClient.cancelRequests(BoboActivity_Details3.this, true);

            SimpleMultiPartRequest imageRequest = new SimpleMultiPartRequest(Request.Method.POST,
                    Bobo_Constant.api + "/user/UploadGallery", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.e("ResponseGallery", response);
                    String result = null;
                    try {
                        JSONObject jObject = new JSONObject(response);
                        result = jObject.getString("message");
                        Bobo_General.dismissLoader();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("GalleryError", error + "");
                    Bobo_General.dismissLoader();
                }
            });
            imageRequest.addFile(data.getIntExtra("profileid", 0) + "," + imagetype, imagePath);
            RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
            requestQueue.add(imageRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses the MediaStore collection by type: "image" browses images, "video" browses videos,
     * and any other string starts nothing. Both use PICK_IMAGE_REQUEST, so either result lands in
     * the video-slot branch of onActivityResult.
     */
    private void pickImageFromGallery(String type) {
        //Create an Intent with action as ACTION_PICK
        try {
            if (type.equals("image")) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // Launching the Intent
                startActivityForResult(intent, PICK_IMAGE_REQUEST);

            } else if (type.equals("video")) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                // Launching the Intent
                startActivityForResult(intent, PICK_IMAGE_REQUEST);


            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Single video pick. The DATA column gives a file path used only for the thumbnail, while
        // the Uri itself goes to the trim screen.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK
                && null != data) {
            // Get the Image from data

            String[] filePathColumn = {MediaStore.Video.Media.DATA};
            // Get the cursor
            Uri imageUri = data.getData();
            Cursor cursor = getContentResolver().query(imageUri, filePathColumn, null, null, null);
            // Move to first row
            cursor.moveToFirst();


            String videoPath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
            cursor.close();
            Log.e("msgpath", videoPath + "");

            // whichimage selects one of five guarded blocks. If thumbnail creation or the view
            // update throws inside a block, the exception is caught and the trim screen is not
            // started for that slot.
            if (whichimage == 1) {
                try {
                    Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(videoPath,
                            MediaStore.Video.Thumbnails.MINI_KIND);

                    video1.setImageBitmap(thumbnail);
                    startTrimActivity(imageUri, whichimage);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            if (whichimage == 2) {
                try {
                    Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(videoPath,
                            MediaStore.Video.Thumbnails.MINI_KIND);

                    video2.setImageBitmap(thumbnail);
                    startTrimActivity(imageUri, whichimage);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            if (whichimage == 3) {
                try {
                    Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(videoPath,
                            MediaStore.Video.Thumbnails.MINI_KIND);

                    video3.setImageBitmap(thumbnail);
                    startTrimActivity(imageUri, whichimage);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            if (whichimage == 4) {
                try {
                    Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(videoPath,
                            MediaStore.Video.Thumbnails.MINI_KIND);

                    video4.setImageBitmap(thumbnail);
                    startTrimActivity(imageUri, whichimage);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            if (whichimage == 5) {
                try {
                    Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(videoPath,
                            MediaStore.Video.Thumbnails.MINI_KIND);

                    video5.setImageBitmap(thumbnail);

                    startTrimActivity(imageUri, whichimage);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }


        }

        // Gallery image result. The chooser returns one Uri in getData or several in getClipData,
        // so the two cases below are exclusive.
        if (requestCode == PICK_IMAGE_MULTIPLE && resultCode == RESULT_OK && null != data) {
            // Get the Image from data
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            // A fresh list for each result, so DATA values from earlier picks do not build up
            // here, unlike uploadImageList.
            imagesEncodedList = new ArrayList<String>();
            if (data.getData() != null) {

                Uri mImageUri = data.getData();

                // Get the cursor
                Cursor cursor = getContentResolver().query(mImageUri, filePathColumn, null, null, null);
                // Move to first row (a provider may give no cursor, no row or no data column)
                boolean row = cursor != null && cursor.moveToFirst();
                // Get the path
                String path = getImageFilePath(mImageUri);
                int columnIndex = row ? cursor.getColumnIndex(filePathColumn[0]) : -1;
                imageEncoded = columnIndex >= 0 ? cursor.getString(columnIndex) : null;
                if (cursor != null) cursor.close();

                // Cap of ten for a single pick. An empty list always takes the path; at ten or
                // more a toast shows and the path is dropped; otherwise it is appended. For
                // example, with nine stored this pick makes ten, and the next pick is refused.
                if (uploadImageList.size() == 0) {
                    uploadImageList.add(path);
                } else if (uploadImageList.size() >= 10) {
                    Toast.makeText(BoboActivity_Details3.this, "Max Select 10 Image", Toast.LENGTH_SHORT).show();
                } else {
                    uploadImageList.add(path);
                }

                // Each result sets a new GridLayoutManager and adapter. The adapter wraps
                // uploadImageList itself, so the grid shows every path gathered so far, and
                // imageInfo is hidden once any pick is accepted.
                final RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this, 4);
                galleryData.setLayoutManager(mLayoutManager);
                GallleryAdpater gallleryAdpater = new GallleryAdpater(BoboActivity_Details3.this, uploadImageList);
                galleryData.setAdapter(gallleryAdpater);
                imageInfo.setVisibility(View.GONE);
            } else {
                if (data.getClipData() != null) {
                    ClipData mClipData = data.getClipData();
                    ArrayList<Uri> mArrayUri = new ArrayList<Uri>();
                    ArrayList<String> path = new ArrayList<String>();
                    // For each clip item, the stored path comes from getImageFilePath, while the
                    // DATA column value goes into imagesEncodedList; only the first feeds the
                    // upload list.
                    for (int i = 0; i < mClipData.getItemCount(); i++) {

                        ClipData.Item item = mClipData.getItemAt(i);
                        Uri uri = item.getUri();
                        mArrayUri.add(uri);

                        String paths = getImageFilePath(mArrayUri.get(i));

                        // Get the cursor
                        Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
                        // Move to first row (a provider may give no cursor, no row or no data column)
                        boolean row = cursor != null && cursor.moveToFirst();
                        int columnIndex = row ? cursor.getColumnIndex(filePathColumn[0]) : -1;
                        imageEncoded = columnIndex >= 0 ? cursor.getString(columnIndex) : null;
                        imagesEncodedList.add(imageEncoded);
                        if (cursor != null) cursor.close();
                        path.add(paths);
                        Log.e("LOG_TAG", "Selected Images " + path.get(i));

                    }

                    // A batch is accepted whole or not at all. More than ten in one pick shows a
                    // toast, adds nothing and leaves the grid as it was. Otherwise, an empty list
                    // takes the whole batch; if stored plus picked exceeds ten, a toast shows and
                    // nothing is added; else all are appended. For example, 4 stored plus 7 picked
                    // is 11 and is refused, while 4 plus 6 makes 10 and is accepted.
                    if (path.size() > 10) {
                        Toast.makeText(BoboActivity_Details3.this, "Max Select 10 Image", Toast.LENGTH_SHORT).show();
                    } else {
                        if (uploadImageList.size() == 0) {
                            for (int i = 0; i < path.size(); i++) {
                                uploadImageList.add(path.get(i));
                            }
                        } else if (uploadImageList.size() + path.size() > 10) {
                            Toast.makeText(BoboActivity_Details3.this, "Max Select 10 Image", Toast.LENGTH_SHORT).show();
                        } else {
                            for (int i = 0; i < path.size(); i++) {
                                uploadImageList.add(path.get(i));
                            }
                        }
                        final RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this, 4);
                        galleryData.setLayoutManager(mLayoutManager);
                        GallleryAdpater gallleryAdpater = new GallleryAdpater(BoboActivity_Details3.this, uploadImageList);
                        galleryData.setAdapter(gallleryAdpater);
                        imageInfo.setVisibility(View.GONE);
                    }
                }


            }
        }
    }

    /**
     * Turns a media Uri into a file path. It takes the last segment of the Uri path as an image
     * _ID and reads that row's DATA column from MediaStore.Images. It returns "" when the query
     * yields no cursor. The Range suppression covers passing the result of getColumnIndex straight
     * into getString.
     */
    @SuppressLint("Range")
    public String getImageFilePath(Uri uri) {
        String realPath = "";
        String wholeID;
        File file = new File(uri.getPath());
        String path = file.getPath();
        String[] split = path.split("[:/]");
        wholeID = split[split.length - 1];
        // Split at colon or slash ("document/image:12", "media/12"), use last item in the array

        String[] column = {MediaStore.Images.Media.DATA};
        // where id is equal to
        String sel = MediaStore.Images.Media._ID + " = ? ";

        // A null projection returns every column, so DATA is available. The id is bound through
        // the ? placeholder as a selection argument, not spliced into the selection text.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, sel,
                new String[]{wholeID}, null);

        int columnIndex = 0;
        if (cursor != null) {
            cursor.moveToFirst();
            columnIndex = cursor.getColumnIndex(column[0]);
            realPath = cursor.getString(columnIndex);
            cursor.close();
        }
        return realPath;
    }

    /**
     * The trim screen gets the file path from FileUtils.getPath and the slot number as videocount.
     * It is started with startActivity, not for a result, so nothing returns through
     * onActivityResult; the slot's final state is taken in onResume.
     */
    private void startTrimActivity(Uri uri, int whichvideo) {
        Intent intent = new Intent(BoboActivity_Details3.this, BoboActivity_TrimVideo.class);

        intent.putExtra("EXTRA_VIDEO_PATH", FileUtils.getPath(BoboActivity_Details3.this, uri));
        intent.putExtra("videocount", whichvideo);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // videocrop k maps to index k minus one. "cancel" restores the plus icon but keeps any
        // path already stored in that slot, while any other value overwrites the slot. videocrop
        // is not cleared here, so the same slot is applied again on every resume until the value
        // changes.
        if (videocrop == 1) {
            // videopath must be non-null whenever videocrop is 1 to 5, because equals is called on
            // it directly.
            if (videopath.equals("cancel")) {
                Drawable image = getResources().getDrawable(R.drawable.ic_colorplus);
                video1.setImageDrawable(image);

            } else {

                Log.e("videopath", videopath);
                imageList[0] = videopath;
                filetype[0] = "video";
                Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(imageList[0],
                        MediaStore.Video.Thumbnails.MINI_KIND);
                video1.setImageBitmap(thumbnail);

            }
        } else if (videocrop == 2) {
            if (videopath.equals("cancel")) {
                Drawable image = getResources().getDrawable(R.drawable.ic_colorplus);
                video2.setImageDrawable(image);
            } else {
                imageList[1] = videopath;
                filetype[1] = "video";
                Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(imageList[1],
                        MediaStore.Video.Thumbnails.MINI_KIND);
                video2.setImageBitmap(thumbnail);

            }
        } else if (videocrop == 3) {
            if (videopath.equals("cancel")) {
                Drawable image = getResources().getDrawable(R.drawable.ic_colorplus);
                video3.setImageDrawable(image);
            } else {
                imageList[2] = videopath;
                filetype[2] = "video";
                Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(imageList[2],
                        MediaStore.Video.Thumbnails.MINI_KIND);
                video3.setImageBitmap(thumbnail);
            }
        } else if (videocrop == 4) {
            if (videopath.equals("cancel")) {
                Drawable image = getResources().getDrawable(R.drawable.ic_colorplus);
                video4.setImageDrawable(image);
            } else {
                imageList[3] = videopath;
                filetype[3] = "video";
                Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(imageList[3],
                        MediaStore.Video.Thumbnails.MINI_KIND);
                video4.setImageBitmap(thumbnail);
            }
        } else if (videocrop == 5) {
            if (videopath.equals("cancel")) {
                Drawable image = getResources().getDrawable(R.drawable.ic_colorplus);
                video5.setImageDrawable(image);
            } else {
                imageList[4] = videopath;
                filetype[4] = "video";
                Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(imageList[4],
                        MediaStore.Video.Thumbnails.MINI_KIND);
                video5.setImageBitmap(thumbnail);
            }
        }
    }


    /**
     * Loads a banner through a three-step fallback: a Facebook native banner first; on its error
     * an AdMob banner using AM_BANNER_ID from preferences (default ""); if that fails too, a Unity
     * banner. relativeLayout is banner_250 as passed from onCreate.
     */
    private void Load250NativeBanner(RelativeLayout relativeLayout, NativeAdLayout native_banner_ad_container) {
        String AM_BANNER = sharedPreferences.getString("AM_BANNER_ID", "");
        try {
            // The local nativeBannerAd is captured by the listener below, which compares the
            // loaded ad against it before using it.
            NativeBannerAd nativeBannerAd = new NativeBannerAd(this, getString(R.string.fb_app_Native_Banner));
            nativeBannerAd.loadAd(nativeBannerAd.buildLoadAdConfig().withAdListener(new NativeAdListener() {
                        @Override
                        public void onMediaDownloaded(Ad ad) {
                            // Native ad finished downloading all assets
                        }

                        @Override
                        public void onError(Ad ad, AdError error) {
                            Log.w(TAG, "Fb 250 Failed To Load " + error.getErrorMessage());
                            // Facebook failed: fall back to an AdMob banner
                            admob_banner250 = new AdView(BoboActivity_Details3.this);
                            // Standard BANNER size, sized independently of the container it is
                            // placed in.
                            admob_banner250.setAdSize(AdSize.BANNER);
                            admob_banner250.setAdUnitId(AM_BANNER);
                            AdRequest adRequest = new AdRequest.Builder().build();
                            admob_banner250.setAdListener(new AdListener() {
                                @Override
                                public void onAdLoaded() {
                                    super.onAdLoaded();
                                    try {
                                        // On AdMob success, the banner container is shown and the
                                        // AdView replaces whatever relativeLayout held. Exceptions
                                        // from the view calls are swallowed.
                                        banner.setVisibility(View.VISIBLE);
                                        relativeLayout.removeAllViews();
                                        relativeLayout.addView(admob_banner250);
                                    } catch (Exception e) {
                                    }
                                }

                                @Override
                                public void onAdClosed() {
                                    super.onAdClosed();
                                }

                                @Override
                                public void onAdFailedToLoad(int errorCode) {
                                    super.onAdFailedToLoad(errorCode);
                                    // AdMob failed too: fall back to a Unity banner
                                    UnityBanners.destroy();
                                    UnityBanners.loadBanner(BoboActivity_Details3.this, getString(R.string.banner));
                                    UnityBanners.setBannerListener(new IUnityBannerListener() {
                                        @Override
                                        public void onUnityBannerLoaded(String s, View view) {
                                            banner_250.removeAllViews();
                                            banner_250.addView(view);
                                        }

                                        @Override
                                        public void onUnityBannerUnloaded(String s) {


                                        }

                                        @Override
                                        public void onUnityBannerShow(String s) {


                                        }

                                        @Override
                                        public void onUnityBannerClick(String s) {


                                        }

                                        @Override
                                        public void onUnityBannerHide(String s) {


                                        }

                                        @Override
                                        public void onUnityBannerError(String s) {


                                        }
                                    });

                                }

                                @Override
                                public void onAdClicked() {
                                    super.onAdClicked();
                                }

                                @Override
                                public void onAdLeftApplication() {
                                    super.onAdLeftApplication();
                                }

                                @Override
                                public void onAdImpression() {
                                    super.onAdImpression();
                                }
                            });
                            admob_banner250.loadAd(adRequest);

                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            // Ignores callbacks for any ad other than the one requested in this
                            // call.
                            if (nativeBannerAd == null || nativeBannerAd != ad) {
                                return;
                            }
                            banner.setVisibility(View.VISIBLE);
                            // Copies the loaded ad into the field so it stays referenced after
                            // this method returns.
                            BoboActivity_Details3.this.nativeBannerAd = nativeBannerAd;
                            inflateNativeBannerAd(nativeBannerAd, native_banner_ad_container);
                        }

                        @Override
                        public void onAdClicked(Ad ad) {
                            // Native ad clicked
                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {
                            // Native ad impression
                        }

                    }).build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Native Banner  Ads
    private void inflateNativeBannerAd(final NativeBannerAd nativeBannerAd, final NativeAdLayout native_banner_ad_container) {
        // unregisterView drops any earlier view binding on this ad before new views are registered
        // below.
        nativeBannerAd.unregisterView();

        // Add the Ad view into the ad container.
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflate the Ad view.
        adView = (LinearLayout) inflater.inflate(R.layout.native_banner_ad_layout, native_banner_ad_container, false);
        native_banner_ad_container.addView(adView);
        // Add the AdOptionsView
        RelativeLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        // AdOptionsView needs the ad and its NativeAdLayout. It goes at index 0 of an emptied
        // container, so repeated inflation does not stack copies.
        AdOptionsView adOptionsView = new AdOptionsView(this, nativeBannerAd, native_banner_ad_container);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);
        // Create native UI using the ad metadata.
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        MediaView nativeAdIconView = adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);
        // Set the Text.
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space, so the text beside it does not
        // shift when the ad has no call to action.
        nativeAdCallToAction.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        // Only the title and the call-to-action button respond to clicks; the icon view is passed
        // separately as the media view.
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        // Register the Title and CTA button to listen for clicks.
        nativeBannerAd.registerViewForInteraction(
                adView, nativeAdIconView, clickableViews);
    }

    /**
     * Adapter over a list of local file paths. It keeps the list it is given rather than a copy,
     * so getItemCount follows uploadImageList as it grows.
     */
    public class GallleryAdpater extends RecyclerView.Adapter<GallleryAdpater.Myview> {
        Context context;
        ArrayList<String> data;


        public GallleryAdpater(

                Context context,
                ArrayList<String> data
        ) {
            this.context = context;
            this.data = data;


        }

        @Override
        public Myview onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated with a null parent, so the root's layout attributes are not measured
            // against the RecyclerView.
            View view = LayoutInflater.from(context).inflate(R.layout.bobolayout_gallery_image, null);
            return new Myview(view);
        }

        @Override
        public void onBindViewHolder(@NonNull Myview holder, final int position) {
            try {
                // Each path is shown as a file Uri. An exception for one entry is printed and that
                // cell keeps whatever it showed before.
                Uri picURI = Uri.fromFile(new File(data.get(position)));
                holder.galleryImage.setImageURI(picURI);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        /**
         * Holds the cell's single ImageView, found once when the holder is created so binding does
         * not repeat the lookup.
         */
        class Myview extends RecyclerView.ViewHolder {
            ImageView galleryImage;

            public Myview(View itemView) {
                super(itemView);

                galleryImage = itemView.findViewById(R.id.galleryImage);


            }
        }
    }
}
