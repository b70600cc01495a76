/*
 * Collects a new user's profile (nickname, own gender, gender sought, birthdate and a cropped
 * picture), registers it with the backend, then opens BoboActivity_Details2. onCreate starts two
 * background fetches that fill shared fields read later: applicationid from the GetApplication
 * call and token from Firebase. Until they arrive, applicationid stays 0 and token stays null when
 * Submit builds the login JSON. Submit validates the inputs, sets the age field through
 * calculate_age, posts to /user/login, and on success uploads picturePath under the returned
 * profileid before moving on. Unsubscribed users also get a banner that falls back from Facebook
 * to AdMob to Unity.
 */
package bobo.livevideochat.randomvideocall.Bobo_Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import bobo.livevideochat.randomvideocall.R;
import bobo.livevideochat.randomvideocall.Response.BoboRes_Application;
import bobo.livevideochat.randomvideocall.Response.BoboRes_Login;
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
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.theartofdev.edmodo.cropper.CropImage;
import com.tsongkha.spinnerdatepicker.DatePicker;
import com.tsongkha.spinnerdatepicker.DatePickerDialog;
import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder;
import com.unity3d.services.banners.IUnityBannerListener;
import com.unity3d.services.banners.UnityBanners;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class BoboActivity_Details extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {
    public static String TAG = "msg";
    public AdView admob_banner250;
    ImageView male,female,male_select,female_select,lmale,lfemale,lmale_select,lfemale_select,normalImage;
    RelativeLayout selectProfile, openDateDialog,banner_250, banner;
    CircleImageView profileImage;
    EditText userNickName;
    LinearLayout btn_submit,lookingFor;
    /**
     * PICK_IMAGE_REQUEST is the request code matched in onActivityResult. applicationid is filled
     * by getapplicationid, profileid by the login response, and age by calculate_age; all three
     * start at 0.
     */
    int PICK_IMAGE_REQUEST = 10,applicationid,profileid,age;
    /**
     * Pattern of the birthdate text shown to the user, sent as dob, and parsed by calculate_age
     * once a time is appended.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy");
    SharedPreferences sharedPreferences;
    TextView birthdate;
    /**
     * The launching Intent; findviews and the Submit handler read its DeviceId, Usertype,
     * Firstname, Lastname, Email and FacebookId extras.
     */
    Intent data;
    /**
     * gender and lgender keep "Male" if the user never taps a choice. An empty picturePath means
     * no cropped picture yet and blocks Submit; token stays null until getFirebaseTokan completes.
     */
    String gender="Male",lgender="Male",picturePath="",token;
    /**
     * A single shared client; each method that posts cancels the requests pending on it for this
     * context before replacing it.
     */
    AsyncHttpClient asyncHttpClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.boboactivity_details);
        mApp.mFirebaseAnalytics.setCurrentScreen(this, "ScreenDetails", null);
        sharedPreferences = getSharedPreferences("ads_data", Context.MODE_PRIVATE);
        // Banner views are looked up only for unsubscribed users, so banner and banner_250 stay
        // null otherwise and the ad callbacks that use them are never set up.
        if (!Bobo_Pref.getBoolean(BoboActivity_Details.this, "userSubscribed")) {
            banner_250 = findViewById(R.id.banner_250);
            banner = findViewById(R.id.banner);
            NativeAdLayout nativeAdLayout = findViewById(R.id.native_banner_ad_container);
            Load250NativeBanner(banner_250,nativeAdLayout);
        }
        // data must be assigned before findviews, which reads the Usertype extra from it.
        data = getIntent();
        // getapplicationid creates asyncHttpClient. If its request is still pending when Submit is
        // pressed, the cancel there drops it and applicationid stays 0.
        getapplicationid();
        getFirebaseTokan();
        findviews();

        openDateDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the picker at January 1, 1998, because months are zero-based here (0 is
                // January).
                showDate(1998, 0, 1, R.style.DatePickerSpinner);
            }
        });
        selectProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImageFromGallery();
            }
        });
        // Own-gender toggle: stores the choice and shows only the matching selection marker.
        male.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gender="Male";
                male_select.setVisibility(View.VISIBLE);
                female_select.setVisibility(View.GONE);
            }
        });
        female.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gender="Female";
                male_select.setVisibility(View.GONE);
                female_select.setVisibility(View.VISIBLE);
            }
        });
        // Gender-sought toggle, kept in lgender; it is sent only for non-guest users.
        lmale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lgender="Male";
                lmale_select.setVisibility(View.VISIBLE);
                lfemale_select.setVisibility(View.GONE);
            }
        });
        lfemale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lgender="Female";
                lmale_select.setVisibility(View.GONE);
                lfemale_select.setVisibility(View.VISIBLE);
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order (nickname, birthdate, picture), and only the first missing
                // one is reported.
                if (userNickName.getText().toString().isEmpty()){
                    userNickName.setError("Enter Value First");
                }else if (birthdate.getText().toString().isEmpty()){
                    birthdate.setError("Enter Value First");
                }else if (picturePath.equals("")){
                    Toast.makeText(BoboActivity_Details.this, "Select Profile Picture", Toast.LENGTH_SHORT).show();
                }else {
                    try {
                        // calculate_age writes the age field instead of returning it. If parsing
                        // fails, age keeps its earlier value, which starts at 0 and so fails the
                        // 18+ check.
                        calculate_age(birthdate.getText().toString());
                        // Example: born 06/15/2006 and checked on 06/14/2024 gives 216 months
                        // minus 1 for the day not yet reached, so 215 / 12 = 17 and the user is
                        // rejected.
                        if (age < 18) {
                            Toast.makeText(BoboActivity_Details.this, "Age Must Be 18+", Toast.LENGTH_SHORT).show();
                        } else {
                            // The loader is dismissed by the failure branches below or by
                            // uploadProfile's callbacks.
                            Bobo_General.showLoader(BoboActivity_Details.this);
                            // createdate uses the device locale and the MM/dd/yyyy pattern, e.g.
                            // 03/07/2024.
                            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
                            Date currentTime = new Date();
                            String formattedDate = sdf.format(currentTime);
                            if (asyncHttpClient != null) {
                                asyncHttpClient.cancelRequests(BoboActivity_Details.this, true);
                            }
                            asyncHttpClient = new AsyncHttpClient();
                            JSONObject root = new JSONObject();
                            try {
                                root.put("deviceid", data.getStringExtra("DeviceId"));
                                root.put("applicationid", applicationid);
                                root.put("devicetoken", token);
                                root.put("nickname", userNickName.getText().toString());
                                root.put("gender", gender);
                                // lookingfor is left out for guests, matching the lookingFor row
                                // that findviews hides for them. The Usertype extra must be
                                // present or equals throws here.
                                if (!data.getStringExtra("Usertype").equals("guest")){
                                    root.put("lookingfor", lgender);
                                }
                                // Both names must be non-blank after trimming. Firstname "Ann"
                                // with Lastname "" falls back to the nickname.
                                if (!data.getStringExtra("Firstname").trim().isEmpty()&&!data.getStringExtra("Lastname").trim().isEmpty()) {
                                    root.put("name", data.getStringExtra("Firstname") + " " + data.getStringExtra("Lastname"));
                                } else {
                                    root.put("name", userNickName.getText().toString());
                                }
                                root.put("email", data.getStringExtra("Email"));
                                root.put("facebookid", data.getStringExtra("FacebookId"));
                                // dob is the MM/dd/yyyy text written by onDateSet.
                                root.put("dob", birthdate.getText().toString());
                                root.put("age", age);
                                root.put("usertype", data.getStringExtra("Usertype"));
                                root.put("createdate", formattedDate);
                                Calendar cal = Calendar.getInstance();
                                // "HH" is the 24-hour clock, so 1 PM appears as 13 and 1 AM as 01.
                                root.put("createtime", "" + DateFormat.format("HH:mm:ss", cal.getTime()));
                                StringEntity entity = null;
                                try {
                                    // The JSON goes out as a StringEntity labelled
                                    // application/json.
                                    entity = new StringEntity(root.toString());
                                    Log.e("Entity", "" + entity);
                                    asyncHttpClient.post(BoboActivity_Details.this, Bobo_Constant.api + "/user/login", entity, "application/json", new AsyncHttpResponseHandler() {
                                                @Override
                                                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                                    String json = new String(responseBody);
                                                    try {
                                                        // Gson maps the body onto BoboRes_Login, and only
                                                        // its success flag decides the branch.
                                                        BoboRes_Login login = new Gson().fromJson(json, BoboRes_Login.class);
                                                        if (login.success) {
                                                            // These preferences hold the profile for later
                                                            // screens; "username" holds the profileid converted
                                                            // to a string.
                                                            Bobo_Pref.putString(BoboActivity_Details.this, "personName", "" + login.data.name);
                                                            Bobo_Pref.putString(BoboActivity_Details.this, "personReferCode", "" + login.data.referencecode);
                                                            Bobo_Pref.putString(BoboActivity_Details.this, "username", "" + login.data.profileid);
                                                            Bobo_Pref.putString(BoboActivity_Details.this, "gender", "" + login.data.gender);
                                                            // Kept in a field because uploadProfile uses it as
                                                            // the file part name and passes it on to the next
                                                            // screen.
                                                            profileid=login.data.profileid;
                                                            uploadProfile(picturePath);
                                                        } else {
                                                            Bobo_General.dismissLoader();
                                                            Toast.makeText(BoboActivity_Details.this, "Something Went Worng", Toast.LENGTH_SHORT).show();
                                                        }
                                                    } catch (Exception ex) {
                                                        Bobo_General.dismissLoader();
                                                        ex.printStackTrace();
                                                    }
                                                }

                                                @Override
                                                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                                                    // An HTTP failure dismisses the loader without
                                                    // showing any message.
                                                    Bobo_General.dismissLoader();
                                                }
                                            }
                                    );
                                } catch (UnsupportedEncodingException e) {
                                    Bobo_General.dismissLoader();
                                    e.printStackTrace();
                                }
                            } catch (JSONException ex) {
                                Bobo_General.dismissLoader();
                                ex.printStackTrace();
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Must run after setContentView. Guests have lookingFor set to INVISIBLE, so the row keeps its
     * space in the layout.
     */
    private void findviews() {
        male=findViewById(R.id.male);
        female=findViewById(R.id.female);
        male_select=findViewById(R.id.male_select);
        female_select=findViewById(R.id.female_select);
        selectProfile=findViewById(R.id.selectProfile);
        profileImage=findViewById(R.id.profileImage);
        userNickName=findViewById(R.id.userNickName);
        normalImage=findViewById(R.id.normalImage);
        lookingFor=findViewById(R.id.lookingFor);
        lmale=findViewById(R.id.lmale);
        lfemale=findViewById(R.id.lfemale);
        lmale_select=findViewById(R.id.lmale_select);
        lfemale_select=findViewById(R.id.lfemale_select);
        openDateDialog=findViewById(R.id.openDateDialog);
        birthdate=findViewById(R.id.birthdate);
        btn_submit=findViewById(R.id.btn_submit);
        if (data.getStringExtra("Usertype").equals("guest")){
            lookingFor.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Passing this as the callback routes the chosen date to onDateSet. Any exception while
     * building or showing the dialog is caught and logged.
     */
    void showDate(int year, int monthOfYear, int dayOfMonth, int spinnerTheme) {
        try {
            new SpinnerDatePickerDialogBuilder()
                    .context(this)
                    .callback(this)
                    .spinnerTheme(spinnerTheme)
                    .defaultDate(year, monthOfYear, dayOfMonth)
                    .build()
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // The month is zero-based, so (1998, 0, 1) formats as "01/01/1998".
        Calendar calendar = new GregorianCalendar(year, monthOfYear, dayOfMonth);
        birthdate.setText(simpleDateFormat.format(calendar.getTime()));
    }

    private void pickImageFromGallery() {
        try {
            // The result comes back to onActivityResult under PICK_IMAGE_REQUEST (10).
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, PICK_IMAGE_REQUEST);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Only a successful pick that carries data continues on to cropping.
            if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null) {
                Uri uri = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                // The MediaStore DATA column is queried and the cursor is closed before cropping
                // starts.
                Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
                if (cursor != null && cursor.moveToFirst() && cursor.getColumnIndex(filePathColumn[0]) >= 0)
                    cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
                if (cursor != null) cursor.close();
                // Starts the crop screen with a fixed aspect ratio. Its result returns to this
                // same method under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                CropImage.activity(uri)
                        .setFixAspectRatio(true)
                        .start(this);
            }
            // Second pass: handles the cropped image rather than the gallery pick.
            if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode == RESULT_OK) {
                    Uri resultUri = result.getUri();
                    normalImage.setVisibility(View.GONE);
                    profileImage.setVisibility(View.VISIBLE);
                    // The cropped file's path is shown in the circular view and saved in
                    // picturePath for uploadProfile, which also satisfies the Submit check.
                    profileImage.setImageURI(Uri.parse(resultUri.getPath()));
                    picturePath = resultUri.getPath();

                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    result.getError();
                    Toast.makeText(this, "Done", Toast.LENGTH_SHORT).show();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Computes whole years between a MM/dd/yyyy birthdate and now. Example: 01/01/2000 to
     * 01/02/2018 is 216 whole months, 216 / 12 gives age 18.
     */
    public void calculate_age(String d1) {

        try {
            // Both strings are built to match this pattern: the birthdate gets a fixed time
            // appended and the current date gets the clock time.
            SimpleDateFormat dates = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
            // sys_date starts as the year and is later reused for the full date-time string.
            String sys_date = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
            String sys_month = String.valueOf(Calendar.getInstance().get(Calendar.MONTH) + 1);
            String sys_day = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
            String sys_hour = String.valueOf(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
            String sys_min = String.valueOf(Calendar.getInstance().get(Calendar.MINUTE));
            String sys_sec = String.valueOf(Calendar.getInstance().get(Calendar.SECOND));

            // Month and day are zero-padded, e.g. March 7 becomes "03/07".
            if (sys_month.length() == 1) {
                sys_month = "0" + sys_month;
            }

            if (sys_day.length() == 1) {
                sys_day = "0" + sys_day;
            }

            sys_date = sys_month + "/" + sys_day + "/" + sys_date;
            // A fixed time is appended so the birthdate string matches the parse pattern.
            d1 = d1 + " 09:29:58";
            sys_date = sys_date + " " + sys_hour + ":" + sys_min + ":" + sys_sec;

            try {
                // A malformed birthdate throws here and is caught below, leaving age unchanged.
                Date date1 = dates.parse(d1);
                Date date2 = dates.parse(sys_date);

                long startDate = date1.getTime();
                long endDate = date2.getTime();

                Log.e("END_DATE : ", "" + endDate);
                Log.e("START_DATE : ", "" + startDate);

                // Whole calendar months between the dates; a partial month (the day of the month
                // not yet reached) does not count.
                Calendar from = Calendar.getInstance(), to = Calendar.getInstance();
                from.setTime(date1);
                to.setTime(date2);
                long month = (to.get(Calendar.YEAR) - from.get(Calendar.YEAR)) * 12L + to.get(Calendar.MONTH) - from.get(Calendar.MONTH)
                        - (to.get(Calendar.DAY_OF_MONTH) < from.get(Calendar.DAY_OF_MONTH) ? 1 : 0);
                // Integer division drops the partial year, e.g. 215 months gives 17.
                age = (int) (month / 12);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Posts the package name to GetApplication and stores the returned applicationid, which the
     * login request needs.
     */
    private void getapplicationid() {
        if (asyncHttpClient!=null){
            asyncHttpClient.cancelRequests(BoboActivity_Details.this, true);
        }
        asyncHttpClient = new AsyncHttpClient();
        JSONObject root = new JSONObject();
        try {
            root.put("packagename", "bobo.livevideochat.randomvideocall");
            StringEntity entity = null;
            try {
                entity = new StringEntity(root.toString());
                asyncHttpClient.post(BoboActivity_Details.this, Bobo_Constant.api+"/user/GetApplication", entity, "application/json", new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                String json = new String(responseBody);
                                BoboRes_Application boboRes_app;
                                try {
                                    Gson gson = new Gson();
                                    boboRes_app = gson.fromJson(json, BoboRes_Application.class);
                                    // A response without data throws inside the try, so
                                    // applicationid stays 0.
                                    applicationid = boboRes_app.data.applicationid;
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                                try {
                                    // responseBody can be null on failure; any exception from
                                    // reading it is swallowed.
                                    String response = new String(responseBody);
                                    Log.e("Error", response);
                                } catch (Exception e) {
                                }
                            }
                        }
                );
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the Firebase instance token asynchronously. On failure it logs and returns, leaving
     * token null for the login request.
     */
    private void getFirebaseTokan() {
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            Log.w("TAG", "getInstanceId failed", task.getException());
                            return;
                        }

                        token = task.getResult().getToken();
                    }
                });
    }

    /**
     * Called only after a successful login, once profileid is set. The Volley request sends the
     * file at picturePath with profileid as the part name, through a new RequestQueue on each
     * call.
     */
    private void uploadProfile(String picturePath) {
        try {
            if (asyncHttpClient!=null){
                asyncHttpClient.cancelRequests(this, true);
            }
            SimpleMultiPartRequest multPartRequest = new SimpleMultiPartRequest(Request.Method.POST, Bobo_Constant.api+"/user/UploadProfilePictureForUser",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.e("ResponseGallery", response);
                            try {
                                // The body is only checked to be valid JSON. Non-JSON dismisses
                                // the loader and keeps the user on this screen.
                                new JSONObject(response);
                                Bobo_General.dismissLoader();
                                Intent intent = new Intent(BoboActivity_Details.this,BoboActivity_Details2.class);
                                // The next screen receives the profileid from login and the
                                // Usertype extra passed through.
                                intent.putExtra("profileid",profileid);
                                intent.putExtra("Usertype",data.getStringExtra("Usertype"));
                                startActivity(intent);
                            } catch (JSONException e) {
                                Bobo_General.dismissLoader();
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("GalleryError", "" + error);
                    // An upload error still opens the next screen, after dismissing the loader.
                    Bobo_General.dismissLoader();
                    Intent intent = new Intent(BoboActivity_Details.this,BoboActivity_Details2.class);
                    intent.putExtra("profileid",profileid);
                    intent.putExtra("Usertype",data.getStringExtra("Usertype"));
                    startActivity(intent);
                }
            });
            multPartRequest. addFile(""+profileid, picturePath);
            RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
            requestQueue.add(multPartRequest);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Loads a 50-dp-high Facebook banner into adContainer. On error it builds an AdMob banner with
     * the AM_BANNER_ID stored in the ads_data preferences (empty string if absent). If that also
     * fails, it loads a Unity banner.
     */
    private void Load250NativeBanner(RelativeLayout adContainer, NativeAdLayout nativeAdLayout) {
        String AM_BANNER = sharedPreferences.getString("AM_BANNER_ID", "");
        com.facebook.ads.AdView adView = new com.facebook.ads.AdView(this, getResources().getString(R.string.fb_app_banner), com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        adView.loadAd(adView.buildLoadAdConfig().withAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, com.facebook.ads.AdError adError) {
                // Facebook banner failed: fall back to an AdMob banner
                admob_banner250 = new AdView(BoboActivity_Details.this);
                admob_banner250.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
                admob_banner250.setAdUnitId(AM_BANNER);
                AdRequest bannerAdRequest = new AdRequest.Builder().build();
                admob_banner250.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        try {
                            // A loaded AdMob banner replaces whatever is in the container and
                            // reveals the banner section.
                            banner.setVisibility(View.VISIBLE);
                            adContainer.removeAllViews();
                            adContainer.addView(admob_banner250);
                        }catch (Exception e){

                        }
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        // AdMob failed as well: fall back to a Unity banner
                        UnityBanners.destroy();
                        UnityBanners.loadBanner(BoboActivity_Details.this,getString(R.string.banner));
                        UnityBanners.setBannerListener(new IUnityBannerListener() {
                            @Override
                            public void onUnityBannerLoaded(String placementId, View view) {
                                // The Unity banner view replaces the contents of banner_250, the
                                // same container passed in as adContainer.
                                banner_250.removeAllViews();
                                banner_250.addView(view);
                            }

                            @Override
                            public void onUnityBannerUnloaded(String placementId) {

                            }

                            @Override
                            public void onUnityBannerShow(String placementId) {
                            }

                            @Override
                            public void onUnityBannerClick(String placementId) {
                            }

                            @Override
                            public void onUnityBannerHide(String placementId) {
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
                admob_banner250.loadAd(bannerAdRequest);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ignores callbacks for any ad other than the one created here.
                if (adView == null || adView != ad) {
                    return;
                }
                // Reveals the banner section and adds the Facebook view to the container.
                banner.setVisibility(View.VISIBLE);
                adContainer.addView(adView);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        }).build());
    }
}
