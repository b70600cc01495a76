/*
 * Shows another user's profile, fetched from the server by the "ProfileId" extra of the launching
 * intent, and lets the viewer follow, report, open a chat with, or pay coins to video-call that
 * user. onCreate fills in the views, reads the intent, sets the click handlers, requests the
 * profile and subscribes to two Socket.IO events on the shared mApp.socket; onDestroy removes
 * those same listeners. All HTTP calls share one AsyncHttpClient field, and each new request first
 * cancels any request this activity still has in flight. For users without a subscription, a
 * banner slot is filled by trying Facebook, then AdMob, then Unity. An incoming call request
 * covers the screen with callLayout, which shows the caller's picture and name and offers accept
 * and reject buttons.
 */
package bobo.livevideochat.randomvideocall.Bobo_Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import bobo.livevideochat.randomvideocall.Advertise.AdmobPreLoadAds;
import bobo.livevideochat.randomvideocall.Advertise.FBPreLoadAds;
import bobo.livevideochat.randomvideocall.OneVideoCall.ProfileId;
import bobo.livevideochat.randomvideocall.R;
import bobo.livevideochat.randomvideocall.Response.BoboRes_AddCoin;
import bobo.livevideochat.randomvideocall.Response.BoboRes_Profile;
import bobo.livevideochat.randomvideocall.Response.BoboRes_SendReport;
import bobo.livevideochat.randomvideocall.Response.BoboRes_SendRequest;
import bobo.livevideochat.randomvideocall.Supportive.Bobo_Constant;
import bobo.livevideochat.randomvideocall.Supportive.Bobo_General;
import bobo.livevideochat.randomvideocall.Supportive.Bobo_Pref;
import bobo.livevideochat.randomvideocall.Supportive.mApp;

import com.bumptech.glide.Glide;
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
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.unity3d.services.banners.IUnityBannerListener;
import com.unity3d.services.banners.UnityBanners;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import de.hdodenhof.circleimageview.CircleImageView;

import io.socket.emitter.Emitter;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class BoboActivity_ProfileView extends AppCompatActivity {
    public static String TAG = "msg";
    ImageView onLineFriend, btnBack;
    RelativeLayout callLayout, banner, banner_250;
    LinearLayout btnChat, btnReport, btn_Videocall, btnFollow, btnDetails;
    TextView personName, personName1, personeStar, incomeingProfileName, followercount, followingCount, followetext, normalDetail;
    UnifiedNativeAd AdmobNativeAd;
    CircleImageView profileImage, incomeingcallprofile;
    /**
     * The launching intent, assigned in findControls. The request methods and click handlers read
     * its "ProfileId" extra (an int, default 0) and its "Status" and "Stars" string extras from
     * here.
     */
    Intent data;
    /**
     * Report reason picked in the report dialog, from 1 to 4. It is 0 until a reason row is
     * tapped, and while it is 0 the Submit button sends nothing.
     */
    int reasonNo = 0;
    public AdView admob_banner250;
    /**
     * The report dialog is kept in a field so that the success handler in reportUserApi can
     * dismiss it after the server accepts the report.
     */
    Dialog dialog;
    /**
     * Shared by every request in this activity. Before any new request starts, the old client's
     * requests for this context are cancelled. For example, an incoming call request cancels a
     * profile load that has not yet finished.
     */
    AsyncHttpClient asyncHttpClient;
    ImageView btnAcceptCall, btnRejectCall;
    /**
     * Nickname taken from the profile response and passed to the chat screen. It stays null until
     * callApi succeeds, and it becomes the text "null" if the server sends no nickname.
     */
    String name;
    private NativeAd nativeAd;
    RelativeLayout native_ADmobAds_Layout;
    private NativeBannerAd nativeBannerAd;
    private NativeAdLayout nativeAdLayout;
    private AdmobPreLoadAds preLoadAds;
    private LinearLayout adView;
    /**
     * Placeholder avatars for an incoming caller who has no pictures. Only index 1 of each array
     * is used in this activity.
     */
    public int[] manArray = {R.drawable.ic_male1, R.drawable.ic_male2, R.drawable.ic_male3, R.drawable.ic_male4, R.drawable.ic_male5};
    public int[] femalArray = {R.drawable.ic_female1, R.drawable.ic_female2, R.drawable.ic_female3, R.drawable.ic_female4, R.drawable.ic_female5};


    /**
     * Preferences file "ads_data". Load250NativeBanner reads the AdMob unit id from it, so it has
     * to be assigned before that method runs.
     */
    SharedPreferences sharedPreferences;
    /**
     * The listeners are kept so that onDestroy can pass these exact instances to socket.off; a new
     * anonymous listener would not match and would not be removed.
     */
    Emitter.Listener onCallRequest, onCallRejected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.boboactivity_profileview);
        // Records this screen in Firebase Analytics under the name "ScreenProfileView".
        mApp.mFirebaseAnalytics.setCurrentScreen(this, "ScreenProfileView", null /* class override */);
        sharedPreferences = getSharedPreferences("ads_data", Context.MODE_PRIVATE);
        //Ads--------------------------------------------------------------------------------------
        if (!Bobo_Pref.getBoolean(this, "userSubscribed")) {
            banner_250 = findViewById(R.id.banner_250);
            banner = findViewById(R.id.banner);
            NativeAdLayout native_banner_ad_container = findViewById(R.id.native_banner_ad_container);
            Load250NativeBanner(banner_250, native_banner_ad_container);
        }
        // Order matters here: findControls sets the view fields and the data intent, and both
        // clickMethod and callApi read them.
        findControls();
        clickMethod();
        callApi();
        // A call request carries the receiver's and the caller's profile ids. Both are passed on
        // to getCallerDetails, receiver first, which then loads the caller's profile and shows the
        // incoming-call overlay.
        mApp.socket.on("requestforvideocall", onCallRequest = new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                // Expects the first argument to be a JSONObject. If either key is missing,
                // getString throws a JSONException, which is caught below, and no overlay is
                // shown.
                JSONObject dataobject = (JSONObject) args[0];
                // The handler changes views, so the work is moved onto the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            getCallerDetails(dataobject.getString("callrecieverprofileid"), dataobject.getString("callerprofileid"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
        // A rejection carries nothing that is read here. It only opens a notice dialog, whose
        // close button also hides the incoming-call overlay.
        mApp.socket.on("rejectvideocall", onCallRejected = new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Dialog dialog = new Dialog(BoboActivity_ProfileView.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        // Because the dialog cannot be cancelled, the close button is the only way
                        // out, and that button also hides callLayout.
                        dialog.setCancelable(false);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.setContentView(R.layout.bobodialog_callrejected);
                        ImageView btnClose = dialog.findViewById(R.id.btnClose);

                        btnClose.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                callLayout.setVisibility(View.GONE);
                                dialog.dismiss();
                            }
                        });
                        // Dialog.show can throw when the activity's window is no longer valid. The
                        // exception is caught so that a late socket event does not crash the app.
                        try {
                            dialog.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * Shows the loader and posts the viewed profile id to /user/GetProfileDetail. On success it
     * fills in the picture, the online icon, the name, the age, gender and location line, and the
     * follower and following counts, and it stores the nickname for the chat screen.
     */
    private void callApi() {
        Bobo_General.showLoader(this);
        if (asyncHttpClient != null) {
            asyncHttpClient.cancelRequests(this, true);
        }
        asyncHttpClient = new AsyncHttpClient();
        JSONObject params = new JSONObject();
        try {
            // If the intent has no ProfileId extra, the request is sent with 0.
            params.put("profileid", data.getIntExtra("ProfileId", 0));
            StringEntity entity = null;
            try {
                entity = new StringEntity(params.toString());
                asyncHttpClient.post(BoboActivity_ProfileView.this, Bobo_Constant.api + "/user/GetProfileDetail", entity, "application/json", new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        // The loader is dismissed first, so it goes away even when parsing fails
                        // below.
                        Bobo_General.dismissLoader();
                        String data = new String(responseBody);
                        try {
                            BoboRes_Profile response = new Gson().fromJson(data, BoboRes_Profile.class);
                            // When the server reports failure, its message is shown as a toast and
                            // the views keep their layout defaults.
                            if (response.success) {
                                try {
                                    // Only the first picture in the list is shown.
                                    if (response.data.profilepics.size() > 0) {
                                        // Values of 20 characters or fewer are appended to
                                        // Bobo_Constant.liveProfileImage. Longer values are passed
                                        // to Glide unchanged. For example, a 15-character value
                                        // becomes liveProfileImage followed by those 15
                                        // characters.
                                        if (response.data.profilepics.get(0).profilepic.length() <= 20) {
                                            String profilepic = Bobo_Constant.liveProfileImage + response.data.profilepics.get(0).profilepic;
                                            Glide.with(BoboActivity_ProfileView.this).load(profilepic).into(profileImage);
                                        } else {
                                            Glide.with(BoboActivity_ProfileView.this).load(response.data.profilepics.get(0).profilepic).into(profileImage);
                                        }
                                    } else {
                                        // Only "male" or "Male" gets the boy placeholder; any
                                        // other value, including "MALE", gets the girl
                                        // placeholder. A null gender throws, the catch below
                                        // swallows it, and the image is left unchanged.
                                        if (response.data.gender.equals("male") || response.data.gender.equals("Male")) {
                                            profileImage.setImageDrawable(getResources().getDrawable(R.drawable.demo_boy_profile));
                                        } else {
                                            profileImage.setImageDrawable(getResources().getDrawable(R.drawable.demo_girl));
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    // Status 1, 2 and 0 select the online, busy and offline icons.
                                    // Any other value leaves the icon from the layout in place.
                                    if (response.data.status == 1) {
                                        onLineFriend.setImageDrawable(getResources().getDrawable(R.drawable.ic_online));
                                    } else if (response.data.status == 2) {
                                        onLineFriend.setImageDrawable(getResources().getDrawable(R.drawable.ic_bussy));
                                    } else if (response.data.status == 0) {
                                        onLineFriend.setImageDrawable(getResources().getDrawable(R.drawable.ic_offline));
                                    }
                                    personName.setText("" + response.data.name);
                                    personName1.setText("" + response.data.name);
                                    // For example, age 24, gender "female" and location "Pune" are
                                    // shown as "24 - female,Pune".
                                    normalDetail.setText("" + response.data.age + " - " + response.data.gender + "," + response.data.location);

                                    name = "" + response.data.nickname;
                                    // If followersCounts is null, this throws a
                                    // NullPointerException and the handler returns. The name and
                                    // detail texts set above stay on screen, and only the counts
                                    // keep their layout values.
                                    followingCount.setText("" + response.followersCounts.following);
                                    followercount.setText("" + response.followersCounts.followers);
                                } catch (NullPointerException no) {
                                    return;
                                } catch (JsonSyntaxException js) {
                                    js.printStackTrace();
                                    return;
                                } catch (Exception e) {
                                    return;
                                }
                            } else {
                                Toast.makeText(BoboActivity_ProfileView.this, "" + response.message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (NullPointerException no) {

                        } catch (JsonSyntaxException js) {
                            js.printStackTrace();
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        Bobo_General.dismissLoader();
                        Toast.makeText(BoboActivity_ProfileView.this, "Profile could not be loaded", Toast.LENGTH_SHORT).show();
                        try {
                            // On a network failure responseBody can be null, and then new String
                            // throws. The catch keeps that from ending the callback after the
                            // toast has been shown.
                            String data = new String(responseBody);
                            Log.e("Error", "" + data);
                        } catch (Exception e) {

                        }
                    }
                });
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void clickMethod() {
        // Opens the detail screen for the same profile and passes on the ProfileId, Status and
        // Stars extras exactly as they were received.
        btnDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(BoboActivity_ProfileView.this, BoboActivity_ProfileDetail.class);
                    intent.putExtra("ProfileId", data.getIntExtra("ProfileId", 0));
                    intent.putExtra("Status", data.getStringExtra("Status"));
                    intent.putExtra("Stars", data.getStringExtra("Stars"));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        btnChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // username is the viewer's own id from preferences and friendname is the viewed
                // id, both converted to strings. roomid is always the fixed literal "nathi".
                Intent intent = new Intent(BoboActivity_ProfileView.this, BoboActivity_ChatInPerson.class);
                intent.putExtra("username", "" + Bobo_Pref.getInt(BoboActivity_ProfileView.this, "ProfileId"));
                intent.putExtra("friendname", "" + data.getIntExtra("ProfileId", 0));
                intent.putExtra("roomid", "nathi");
                intent.putExtra("name", name);
                // The intent is handed to the Facebook interstitial helper. Every callback of its
                // listener is empty, so this screen does nothing more once the helper has the
                // intent.
                new FBPreLoadAds().ShowIntertistialWithIntentAds(BoboActivity_ProfileView.this, intent, new FBPreLoadAds.OnIntertistialAdsListner() {
                            @Override
                            public void onAdsLoaded() {

                            }

                            @Override
                            public void onAdsFailedToLoad(int i) {

                            }

                            @Override
                            public void onAdClicked() {

                            }

                            @Override
                            public void onLoggingImpression() {

                            }

                            @Override
                            public void onAdsDismissed() {

                            }

                            @Override
                            public void onAllEmpty() {

                            }
                        }
                );

            }
        });
        btn_Videocall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A video call always costs 85 coins.
                    int chatcoins = 85;
                    // The balance is checked against the locally stored personCoins only. For
                    // example, with 100 coins the check passes, and with 60 coins the low-balance
                    // dialog opens instead.
                    if (chatcoins <= Bobo_Pref.getInt(BoboActivity_ProfileView.this, "personCoins")) {
                        try {
                            if (asyncHttpClient != null) {
                                asyncHttpClient.cancelRequests(BoboActivity_ProfileView.this, true);
                            }
                            asyncHttpClient = new AsyncHttpClient();
                            JSONObject params = new JSONObject();
                            // The spend is recorded against the viewer's own profile id, with a
                            // fixed reason and the expense type "Exit".
                            params.put("profileid", Bobo_Pref.getInt(BoboActivity_ProfileView.this, "ProfileId"));
                            params.put("coins", chatcoins);
                            params.put("transactionreason", "one to one randomvideocall");
                            params.put("expencetype", "Exit");
                            StringEntity entity = null;
                            entity = new StringEntity(params.toString());
                            asyncHttpClient.post(BoboActivity_ProfileView.this, Bobo_Constant.api + "/coins/AddCoinsHistoryToProfile", entity, "application/json", new AsyncHttpResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                    String data = new String(responseBody);
                                    try {
                                        BoboRes_AddCoin response = new Gson().fromJson(data, BoboRes_AddCoin.class);
                                        // The local balance is lowered only after the server
                                        // confirms. For example, 100 becomes 15, and then the
                                        // caller side of the call screen starts.
                                        if (response.success == true) {
                                            Bobo_Pref.putInt(BoboActivity_ProfileView.this, "personCoins", (Bobo_Pref.getInt(BoboActivity_ProfileView.this, "personCoins") - chatcoins));
                                            Intent intent = new Intent(BoboActivity_ProfileView.this, ProfileId.class);
                                            intent.putExtra("profileid", "" + Bobo_Pref.getInt(BoboActivity_ProfileView.this, "ProfileId"));
                                            // The outer class is named here because the local
                                            // String data in this callback hides the field that
                                            // holds the intent.
                                            intent.putExtra("friendid", "" + BoboActivity_ProfileView.this.data.getIntExtra("ProfileId", 0));
                                            intent.putExtra("type", "caller");
                                            startActivity(intent);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                                    try {
                                        String data = new String(responseBody);
                                        Log.e("Error", "" + data);
                                    } catch (Exception e) {

                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Low-balance path. The dialog shows the current balance and the 85-coin
                        // minimum, and it offers a way to recharge.
                        final Dialog dialog = new Dialog(BoboActivity_ProfileView.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setCancelable(false);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.setContentView(R.layout.bobodialog_low_balance);
                        TextView myCoins = dialog.findViewById(R.id.myCoins);
                        TextView textCoins = dialog.findViewById(R.id.textCoins);
                        LinearLayout btnRecharge = dialog.findViewById(R.id.btnRecharge);
                        ImageView btnClose = dialog.findViewById(R.id.btnClose);
                        textCoins.setText("You have to need minimum " + chatcoins + " coins.");
                        btnClose.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                        myCoins.setText("" + Bobo_Pref.getInt(BoboActivity_ProfileView.this, "personCoins"));
                        // Recharge closes the dialog and opens the shop with page "Chat".
                        btnRecharge.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                Intent intent = new Intent(BoboActivity_ProfileView.this, BoboActivity_Shop.class);
                                intent.putExtra("page", "Chat");
                                startActivity(intent);
                            }
                        });
                        dialog.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        btnFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label text itself serves as the follow state. It reads "Followed" either
                // because the Status extra was "1" or because an earlier follow request here
                // succeeded.
                if (followetext.getText().toString().equals("Followed")) {
                    Toast.makeText(BoboActivity_ProfileView.this, "Already Follow.", Toast.LENGTH_SHORT).show();
                } else {
                    Bobo_General.showLoader(BoboActivity_ProfileView.this);
                    if (asyncHttpClient != null) {
                        asyncHttpClient.cancelRequests(BoboActivity_ProfileView.this, true);
                    }
                    asyncHttpClient = new AsyncHttpClient();
                    JSONObject params = new JSONObject();
                    try {
                        // whofollow is the viewer's own id and whomfollow is the viewed profile.
                        params.put("whofollow", Bobo_Pref.getInt(BoboActivity_ProfileView.this, "ProfileId"));
                        params.put("whomfollow", data.getIntExtra("ProfileId", 0));
                        StringEntity entity = null;
                        try {
                            entity = new StringEntity(params.toString());
                            asyncHttpClient.post(BoboActivity_ProfileView.this, Bobo_Constant.api + "/follower/SendFollowRequest", entity, "application/json", new AsyncHttpResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                    String data = new String(responseBody);
                                    try {
                                        BoboRes_SendRequest response = new Gson().fromJson(data, BoboRes_SendRequest.class);
                                        // The label changes only when the server reports success,
                                        // so after a false response the user can tap again.
                                        if (response.success) {
                                            followetext.setText("Followed");
                                        }
                                        Bobo_General.dismissLoader();
                                    } catch (NullPointerException no) {

                                    } catch (JsonSyntaxException js) {
                                        js.printStackTrace();
                                    } catch (Exception e) {

                                    }
                                }

                                @Override
                                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                                    // On failure the loader is dismissed and a retry toast is
                                    // shown; the label stays as it was.
                                    Bobo_General.dismissLoader();
                                    Toast.makeText(BoboActivity_ProfileView.this, "Follow failed, try again", Toast.LENGTH_SHORT).show();
                                    try {
                                        String data = new String(responseBody);
                                        Log.e("Error", "" + data);
                                    } catch (Exception e) {

                                    }
                                }
                            });
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        btnReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on every tap and stored in the field that reportUserApi
                // later dismisses.
                dialog = new Dialog(BoboActivity_ProfileView.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(false);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.bobodialog_report);
                ImageView btnClose = dialog.findViewById(R.id.btnClose);
                LinearLayout reason1 = dialog.findViewById(R.id.reason1);
                LinearLayout reason2 = dialog.findViewById(R.id.reason2);
                LinearLayout reason3 = dialog.findViewById(R.id.reason3);
                LinearLayout reason4 = dialog.findViewById(R.id.reason4);
                ImageView reasonSelect1 = dialog.findViewById(R.id.reasonSelect1);
                ImageView reasonSelect2 = dialog.findViewById(R.id.reasonSelect2);
                ImageView reasonSelect3 = dialog.findViewById(R.id.reasonSelect3);
                ImageView reasonSelect4 = dialog.findViewById(R.id.reasonSelect4);
                TextView btnSubmit = dialog.findViewById(R.id.btnSubmit);
                // Each reason row sets reasonNo and shows only its own check mark, so the mark on
                // screen matches the reason that will be sent.
                reason1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reasonNo = 1;
                        reasonSelect1.setVisibility(View.VISIBLE);
                        reasonSelect2.setVisibility(View.GONE);
                        reasonSelect3.setVisibility(View.GONE);
                        reasonSelect4.setVisibility(View.GONE);
                    }
                });
                reason2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reasonNo = 2;
                        reasonSelect1.setVisibility(View.GONE);
                        reasonSelect2.setVisibility(View.VISIBLE);
                        reasonSelect3.setVisibility(View.GONE);
                        reasonSelect4.setVisibility(View.GONE);
                    }
                });
                reason3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reasonNo = 3;
                        reasonSelect1.setVisibility(View.GONE);
                        reasonSelect2.setVisibility(View.GONE);
                        reasonSelect3.setVisibility(View.VISIBLE);
                        reasonSelect4.setVisibility(View.GONE);
                    }
                });
                reason4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reasonNo = 4;
                        reasonSelect1.setVisibility(View.GONE);
                        reasonSelect2.setVisibility(View.GONE);
                        reasonSelect3.setVisibility(View.GONE);
                        reasonSelect4.setVisibility(View.VISIBLE);
                    }
                });
                // Reasons 1 to 4 map to "Fake Gender", "Pornography", "Cheat" and "Others". With
                // reasonNo still 0, nothing is sent and the dialog stays open.
                btnSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (reasonNo == 1) {
                            reportUserApi("Fake Gender");
                        } else if (reasonNo == 2) {
                            reportUserApi("Pornography");
                        } else if (reasonNo == 3) {
                            reportUserApi("Cheat");
                        } else if (reasonNo == 4) {
                            reportUserApi("Others");
                        }
                    }
                });
                btnClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This runs the overridden onBackPressed below rather than the default back
                // behaviour.
                onBackPressed();
            }
        });
    }

    /**
     * Posts a report against the viewed profile with the given reason text and today's date, and
     * closes the report dialog when the server accepts it.
     */
    private void reportUserApi(String reason) {
        // The date is formatted as yyyy-MM-dd from the device clock, using the default locale.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String currentDateandTime = sdf.format(new Date());
        if (asyncHttpClient != null) {
            asyncHttpClient.cancelRequests(BoboActivity_ProfileView.this, true);
        }
        asyncHttpClient = new AsyncHttpClient();
        JSONObject params = new JSONObject();
        try {
            // whoreporter is the viewer's own id and towhomreporter is the viewed profile's id
            // from the intent.
            params.put("whoreporter", Bobo_Pref.getInt(BoboActivity_ProfileView.this, "ProfileId"));
            params.put("towhomreporter", data.getIntExtra("ProfileId", 0));
            params.put("reason", reason);
            params.put("reasondate", currentDateandTime);
            StringEntity entity = null;
            try {
                entity = new StringEntity(params.toString());
                asyncHttpClient.post(BoboActivity_ProfileView.this, Bobo_Constant.api + "/user/SendReport", entity, "application/json", new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        String data = new String(responseBody);
                        try {
                            BoboRes_SendReport response = new Gson().fromJson(data, BoboRes_SendReport.class);
                            // Either way the server's message is shown as a toast, but the dialog
                            // is dismissed only on success so the user can retry after a refusal.
                            if (response.success == true) {
                                Toast.makeText(BoboActivity_ProfileView.this, "" + response.message, Toast.LENGTH_SHORT).show();
                                dialog.dismiss();
                            } else {
                                Toast.makeText(BoboActivity_ProfileView.this, "" + response.message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (NullPointerException no) {

                        } catch (JsonSyntaxException js) {
                            js.printStackTrace();
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        // A failed request is only logged. The report dialog stays open and no
                        // toast is shown.
                        try {
                            String data = new String(responseBody);
                            Log.e("Error", "" + data);
                        } catch (Exception e) {

                        }
                    }
                });
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the profile views and reads the launching intent. It has to run before clickMethod and
     * callApi, which both use these fields.
     */
    private void findControls() {
        btnReport = findViewById(R.id.btnReport);
        btnFollow = findViewById(R.id.btnFollow);
        personName = findViewById(R.id.personName);
        personName1 = findViewById(R.id.personName1);
        normalDetail = findViewById(R.id.normalDetail);
        btnDetails = findViewById(R.id.btnDetails);
        personeStar = findViewById(R.id.personeStar);
        profileImage = findViewById(R.id.profileImage);
        btnChat = findViewById(R.id.btnChat);
        btn_Videocall = findViewById(R.id.btn_Videocall);
        followetext = findViewById(R.id.followetext);
        onLineFriend = findViewById(R.id.onLineFriend);
        btnBack = findViewById(R.id.btnBack);
        callLayout = findViewById(R.id.callLayout);
        followercount = findViewById(R.id.followercount);
        followingCount = findViewById(R.id.followingCount);
        data = getIntent();
        Log.e(TAG, "" + data.getStringExtra("Status"));
        // A Status extra of "1" means the viewer already follows this profile, so the follow label
        // starts as "Followed".
        if (data.getStringExtra("Status").equals("1")) {
            followetext.setText("Followed");
        }
        // The Stars extra is shown as given. A missing extra is displayed as the text "null".
        personeStar.setText("" + data.getStringExtra("Stars"));
    }

    @Override
    public void onBackPressed() {
        if (Bobo_Pref.getBoolean(this, "userSubscribed")) {
            startActivity(new Intent(BoboActivity_ProfileView.this, BoboActivity_Friend.class));
        } else {
            new FBPreLoadAds().ShowIntertistialAds(this, BoboActivity_Friend.class,
                    new FBPreLoadAds.OnIntertistialAdsListner() {
                        @Override
                        public void onAdsLoaded() {

                        }

                        @Override
                        public void onAdsFailedToLoad(int i) {

                        }

                        @Override
                        public void onAdClicked() {

                        }

                        @Override
                        public void onLoggingImpression() {

                        }

                        @Override
                        public void onAdsDismissed() {

                        }

                        @Override
                        public void onAllEmpty() {

                        }
                    });
        }
    }

    /**
     * Receives the receiver id and the caller id, wires the accept and reject buttons with those
     * ids, then loads the caller's profile. callLayout becomes visible only after that profile has
     * loaded.
     */
    private void getCallerDetails(String profileid, String friendid) {
        incomeingcallprofile = findViewById(R.id.incomeingcallprofile);
        incomeingProfileName = findViewById(R.id.incomeingProfileName);
        callLayout = findViewById(R.id.callLayout);
        btnAcceptCall = findViewById(R.id.btnAcceptCall);
        btnRejectCall = findViewById(R.id.btnRejectCall);
        // An empty click listener makes the overlay clickable, so taps on it are consumed and do
        // not reach the profile buttons underneath.
        callLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        btnRejectCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reject hides the overlay and sends "rejectvideocall" over the socket with the
                // two ids received in the request. Any JSON or emit error is swallowed.
                callLayout.setVisibility(View.GONE);
                JSONObject dataobject = new JSONObject();
                try {
                    dataobject.put("callerprofileid", profileid);
                    dataobject.put("callrecieverprofileid", friendid);
                    mApp.socket.emit("rejectvideocall", dataobject);
                } catch (Exception e) {

                }
            }
        });
        btnAcceptCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accept hides the overlay and opens the call screen in receiver mode ("recive"),
                // passing the two ids from the request unchanged.
                callLayout.setVisibility(View.GONE);
                Intent intent = new Intent(BoboActivity_ProfileView.this, ProfileId.class);
                intent.putExtra("profileid", profileid);
                intent.putExtra("friendid", friendid);
                intent.putExtra("type", "recive");
                startActivity(intent);
            }
        });
        // Cancels whatever request this activity has in flight, such as a profile load or a follow
        // request that has not yet finished.
        if (asyncHttpClient != null) {
            asyncHttpClient.cancelRequests(this, true);
        }
        asyncHttpClient = new AsyncHttpClient();
        JSONObject params = new JSONObject();
        try {
            params.put("selfprofileid", Bobo_Pref.getInt(this, "ProfileId"));
            params.put("role", "user");
            // The caller's id is sent as profileid together with the viewer's own id and the role
            // "user".
            params.put("profileid", friendid);
            StringEntity entity = null;
            try {
                entity = new StringEntity(params.toString());
                asyncHttpClient.post(BoboActivity_ProfileView.this, Bobo_Constant.api + "/user/GetProfileDetail", entity, "application/json", new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        String data = new String(responseBody);
                        try {
                            BoboRes_Profile response = new Gson().fromJson(data, BoboRes_Profile.class);
                            try {
                                // Applies the same 20-character picture rule as callApi. When
                                // there are no pictures, the placeholder comes from index 1 of the
                                // male or female array.
                                if (response.data.profilepics.size() > 0) {
                                    if (response.data.profilepics.get(0).profilepic.length() <= 20) {
                                        String profilepic = Bobo_Constant.liveProfileImage + response.data.profilepics.get(0).profilepic;
                                        Glide.with(BoboActivity_ProfileView.this).load(profilepic).into(incomeingcallprofile);
                                    } else {
                                        Glide.with(BoboActivity_ProfileView.this).load(response.data.profilepics.get(0).profilepic).into(incomeingcallprofile);
                                    }
                                } else {
                                    if (response.data.gender.equals("male") || response.data.gender.equals("Male")) {
                                        incomeingcallprofile.setImageDrawable(getResources().getDrawable(manArray[1]));
                                    } else {
                                        incomeingcallprofile.setImageDrawable(getResources().getDrawable(femalArray[1]));
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // An empty or missing nickname shows a blank name rather than the text
                            // "null".
                            if (response.data.nickname == null || response.data.nickname.toString().length() == 0) {
                                incomeingProfileName.setText("");
                            } else {
                                incomeingProfileName.setText("" + response.data.nickname);
                            }
                            // The overlay appears only here. If the profile request fails or
                            // parsing throws, the incoming call is never shown.
                            callLayout.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!mApp.socket.connected()) {
            mApp.socketConnection();
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    JSONObject dataobject = new JSONObject();
                    try {
                        dataobject.put("username", "" + Bobo_Pref.getInt(BoboActivity_ProfileView.this, "ProfileId"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The emit happens after the fixed delay whether or not the reconnection has
                    // finished by then.
                    mApp.socket.emit("connected", dataobject);
                }
            }, 2000);
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the two listeners added in onCreate. mApp.socket outlives this activity, so
        // without this it would keep calling into a destroyed screen.
        super.onDestroy();
        mApp.socket.off("requestforvideocall", onCallRequest);
        mApp.socket.off("rejectvideocall", onCallRejected);
    }

    /**
     * Fills the banner slot by trying ad networks in turn: a Facebook native banner first, an
     * AdMob banner when Facebook reports an error, and a Unity banner when AdMob fails too.
     */
    private void Load250NativeBanner(RelativeLayout relativeLayout, NativeAdLayout native_banner_ad_container) {

        // The AdMob unit id comes from the ads_data preferences; the default is used when the key
        // is absent.
        String AM_BANNER = sharedPreferences.getString("AM_BANNER_ID", "");
        try {
            final NativeBannerAd nativeBannerAd = new NativeBannerAd(BoboActivity_ProfileView.this, getString(R.string.fb_app_Native_Banner));
            // Load the Native Banner Ad
            nativeBannerAd.loadAd(nativeBannerAd.buildLoadAdConfig()
                    .withAdListener(new NativeAdListener() {
                        @Override
                        public void onMediaDownloaded(Ad ad) {

                        }

                        // A Facebook error moves on to AdMob, using a standard AdSize.BANNER view
                        // with the unit id read above.
                        @Override
                        public void onError(Ad ad, AdError adError) {
                            Log.w(TAG, "Fb 250 Failed To Load " + adError.getErrorMessage());
                            // Admob (250banner)
                            admob_banner250 = new AdView(BoboActivity_ProfileView.this);
                            admob_banner250.setAdSize(AdSize.BANNER);
                            admob_banner250.setAdUnitId(AM_BANNER);
                            AdRequest adRequest = new AdRequest.Builder().build();
                            admob_banner250.setAdListener(new AdListener() {
                                @Override
                                public void onAdLoaded() {
                                    super.onAdLoaded();
                                    try {
                                        // On load the banner row is made visible, and whatever was
                                        // in the slot is replaced by the AdMob view.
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

                                // An AdMob failure moves on to Unity. Any existing Unity banner is
                                // destroyed, a new one is requested, and then the listener is set.
                                // That listener puts the loaded Unity view into banner_250 in
                                // place of its current children.
                                @Override
                                public void onAdFailedToLoad(int i) {
                                    super.onAdFailedToLoad(i);
                                    UnityBanners.destroy();
                                    UnityBanners.loadBanner(BoboActivity_ProfileView.this, getString(R.string.banner));
                                    IUnityBannerListener iUnityBannerListener = new IUnityBannerListener() {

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
                                    };
                                    UnityBanners.setBannerListener(iUnityBannerListener);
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
                            // Callbacks for any ad other than the one requested here are ignored.
                            if (nativeBannerAd == null || nativeBannerAd != ad) {
                                return;
                            } else {
                                // Inflate Native Banner Ad into Container
                                banner.setVisibility(View.VISIBLE);
                                // The loaded ad is stored in the field and then drawn into the
                                // container.
                                BoboActivity_ProfileView.this.nativeBannerAd = nativeBannerAd;
                                inflateNativeBannerAd(nativeBannerAd, native_banner_ad_container);
                            }

                        }

                        @Override
                        public void onAdClicked(Ad ad) {

                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {

                        }
                    }).build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws a loaded Facebook native banner into the container with the native_banner_ad_layout
     * views and registers them for clicks.
     */
    private void inflateNativeBannerAd(final NativeBannerAd nativeBannerAd, NativeAdLayout native_banner_ad_container) {
        // Unregister last ad
        nativeBannerAd.unregisterView();

        // Add the Ad view into the ad container.
        LayoutInflater inflater = LayoutInflater.from(BoboActivity_ProfileView.this);
        // Inflate the Ad view.
        adView = (LinearLayout) inflater.inflate(R.layout.native_banner_ad_layout, native_banner_ad_container, false);
        // The layout is inflated without attaching it (attachToRoot is false) and then added to
        // the container explicitly.
        native_banner_ad_container.addView(adView);

        // Add the AdOptionsView
        RelativeLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        // Adds the ad options view to its container, first clearing whatever that container held.
        AdOptionsView adOptionsView = new AdOptionsView(BoboActivity_ProfileView.this, nativeBannerAd, native_banner_ad_container);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        MediaView nativeAdIconView = adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // Setting the Text
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // Without a call to action the button is made INVISIBLE rather than GONE, so it still
        // keeps its space in the layout.
        nativeAdCallToAction.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        // Register the Title and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        // Only the title and the call-to-action button are registered as clickable. The icon is
        // passed as the ad's media view.
        nativeBannerAd.registerViewForInteraction(
                adView, nativeAdIconView, clickableViews);
    }
}
