/*
 * Shows the signed-in user's video call history in a list and, while this screen is open, handles
 * incoming call requests and rejections that arrive on the shared socket. onCreate loads a banner
 * ad for non-subscribers, binds views in findControls, then fetches the history by posting the
 * stored profile id; the response feeds a one-column grid adapter. The socket listeners registered
 * in onCreate are removed in onDestroy, and onResume reconnects the socket when needed and
 * announces the user after a delay. An incoming request triggers a profile lookup whose result
 * fills and reveals the call popup, from which the user accepts or rejects. Both HTTP calls go
 * through the asyncHttpClient field, so starting one cancels whatever the previous client still
 * runs for this activity.
 */
package bobo.livevideochat.randomvideocall.Bobo_Activity;

import android.app.Dialog;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bobo.livevideochat.randomvideocall.Adpater.BoboAdpater_Histrory;
import bobo.livevideochat.randomvideocall.Advertise.AdmobPreLoadAds;
import bobo.livevideochat.randomvideocall.Advertise.FBPreLoadAds;
import bobo.livevideochat.randomvideocall.OneVideoCall.ProfileId;
import bobo.livevideochat.randomvideocall.R;
import bobo.livevideochat.randomvideocall.Response.BoboRes_Profile;
import bobo.livevideochat.randomvideocall.Response.BoboRes_VideoCallHistory;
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
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.unity3d.services.banners.IUnityBannerListener;
import com.unity3d.services.banners.UnityBanners;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import de.hdodenhof.circleimageview.CircleImageView;

import io.socket.emitter.Emitter;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener only for the back button, which findControls wires to this activity.
 */
public class BoboActivity_History extends AppCompatActivity implements View.OnClickListener {

    /**
     * Log tag used for the ad-loading warning.
     */
    public static String TAG = "msg";

    RecyclerView history_list;
    ImageView btnBack;
    RelativeLayout noData;

    /**
     * Placeholder avatars for male profiles without a picture; getCallerDetails reads only index
     * 1, the second image.
     */
    public int[] manArray = new int[]{
            R.drawable.ic_male1, R.drawable.ic_male2,
            R.drawable.ic_male3, R.drawable.ic_male4,
            R.drawable.ic_male5
    };

    /**
     * Female counterpart of manArray, also read only at index 1; any gender other than the two
     * accepted male spellings falls here.
     */
    public int[] femalArray = new int[]{
            R.drawable.ic_female1, R.drawable.ic_female2, R.drawable.ic_female3,
            R.drawable.ic_female4, R.drawable.ic_female5};

    ImageView vipBagde;
    /**
     * One client is reused per request: callApi and getCallerDetails each cancel the previous
     * client's requests for this activity before replacing it.
     */
    AsyncHttpClient asyncHttpClient;
    /**
     * Parsed history from the last successful fetch; its data list backs the adapter.
     */
    BoboRes_VideoCallHistory response;

    //Popup
    CircleImageView incomeingcallprofile;
    TextView incomeingProfileName;
    /**
     * Incoming-call overlay: hidden on accept, on reject, or when the rejected-call dialog is
     * closed, and shown once the caller's details load.
     */
    RelativeLayout callLayout;
    ImageView btnAcceptCall, btnRejectCall;


    //Admob Ad
    private AdmobPreLoadAds preLoadAds;
    UnifiedNativeAd AdmobNativeAd;
    RelativeLayout native_ADmobAds_Layout;
    String friendid, name;
    public AdView admob_banner250;
    RelativeLayout banner_250;
    private NativeAd nativeAd;
    /**
     * Holds the Facebook native banner once it loads, so the ad stays referenced after
     * Load250NativeBanner returns.
     */
    private NativeBannerAd nativeBannerAd;
    private NativeAdLayout nativeAdLayout;
    /**
     * Inflated native banner layout, rebuilt on each inflateNativeBannerAd call.
     */
    private LinearLayout adView;
    RelativeLayout banner;
    /**
     * Ad configuration store; Load250NativeBanner reads the AdMob banner unit id from it.
     */
    SharedPreferences sharedPreferences;
    /**
     * Kept as fields so onDestroy can pass the same listener instances to socket.off; a freshly
     * written lambda would not match, and the handlers would stay registered.
     */
    Emitter.Listener onCallRequest, onCallRejected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.boboactivity_history);

        mApp.mFirebaseAnalytics.setCurrentScreen(BoboActivity_History.this, "ScreenHistory", null /* class override */);

        // Must be assigned before Load250NativeBanner runs, because that method reads the AdMob
        // unit id from these preferences.
        sharedPreferences = getSharedPreferences("ads_data", MODE_PRIVATE);

        //Admob AD initializing
        if (!Bobo_Pref.getBoolean(BoboActivity_History.this, "userSubscribed")) {
            banner_250 = findViewById(R.id.banner_250);
            banner = findViewById(R.id.banner);

            NativeAdLayout native_banner_ad_container = findViewById(R.id.native_banner_ad_container);

            // Starts the fallback chain: Facebook native banner, then AdMob, then Unity.
            Load250NativeBanner(banner_250, native_banner_ad_container);
        }

        // Views must be bound before callApi, whose callbacks write to history_list and noData,
        // and before vipBagde gets its listener below.
        findControls();
        callApi();

        // Socket events arrive off the main thread, so the popup work is posted to the UI thread.
        // The payload's receiver id becomes getCallerDetails' profileid and the caller id becomes
        // its friendid; a missing key throws JSONException, which is caught and only printed.
        mApp.socket.on("requestforvideocall", onCallRequest = args -> {
            JSONObject dataobject = (JSONObject) args[0];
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
        });

        // On a rejectvideocall event, shows a dialog that the back key cannot dismiss; only its
        // close button does, and that also hides the call popup.
        mApp.socket.on("rejectvideocall", onCallRejected = args -> {
            BoboActivity_History.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    final Dialog dialog = new Dialog(BoboActivity_History.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setCancelable(false);
                    // A transparent window background lets the dialog layout's own shape show
                    // instead of the default dialog frame.
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.setContentView(R.layout.bobodialog_callrejected);

                    ImageView btnClose = dialog.findViewById(R.id.btnClose);
                    btnClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // callLayout is looked up in findControls, so this also works when no
                            // incoming call has been shown yet.
                            callLayout.setVisibility(View.GONE);
                            dialog.dismiss();
                        }
                    });

                    // show() throws when the activity's window is no longer valid, for example
                    // after it has finished; the catch keeps that from crashing.
                    try {
                        dialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        });

        // Subscribers go straight to the platinum screen; others go through FBPreLoadAds with the
        // same target class, and every listener callback is left empty.
        vipBagde.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Bobo_Pref.getBoolean(BoboActivity_History.this, "userSubscribed")) {
                    Intent intent = new Intent(BoboActivity_History.this, BoboActivity_Platinum.class);
                    startActivity(intent);
                } else {

                    new FBPreLoadAds().ShowIntertistialAds(BoboActivity_History.this, BoboActivity_Platinum.class, new FBPreLoadAds.OnIntertistialAdsListner() {
                        @Override
                        public void onLoggingImpression() {

                        }

                        @Override
                        public void onAdsLoaded() {

                        }

                        @Override
                        public void onAllEmpty() {

                        }

                        @Override
                        public void onAdClicked() {

                        }

                        @Override
                        public void onAdsDismissed() {

                        }

                        @Override
                        public void onAdsFailedToLoad(int errorCode) {

                        }
                    });

                }
            }
        });

    }

    /**
     * Fetches the history for the stored ProfileId and fills the list, showing the loader first
     * and dismissing it once a response or failure comes back.
     */
    private void callApi() {

        Bobo_General.showLoader(BoboActivity_History.this);
        // Cancels any request the previous client still runs for this activity, such as a caller
        // lookup, before replacing it.
        if (asyncHttpClient != null) {
            asyncHttpClient.cancelRequests(BoboActivity_History.this, true);
        }

        asyncHttpClient = new AsyncHttpClient();
        JSONObject jsonObject = new JSONObject();

        try {
            // The body is a single field; for example, a stored id of 42 sends {"profileid":42}.
            jsonObject.put("profileid", Bobo_Pref.getInt(BoboActivity_History.this, "ProfileId"));

            StringEntity entity = null;
            try {
                entity = new StringEntity(jsonObject.toString());
                asyncHttpClient.post(BoboActivity_History.this, Bobo_Constant.api + "/call/GetAllVideoCallHistory", entity, "application/json", new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        // The body is decoded with the platform default charset before Gson parses
                        // it.
                        String responseString = new String(responseBody);
                        try {
                            // Any exception here, from parsing or from reading the first entry,
                            // jumps to the catch, which shows noData and dismisses the loader.
                            response = new Gson().fromJson(responseString, BoboRes_VideoCallHistory.class);
                            friendid = "" + response.data.get(0).profileid;
                            name = "" + response.data.get(0).nickname;

                            // A span count of 1 makes the grid a single-column list.
                            GridLayoutManager gridLayoutManager = new GridLayoutManager(BoboActivity_History.this, 1);
                            history_list.setLayoutManager(gridLayoutManager);
                            BoboAdpater_Histrory adapter = new BoboAdpater_Histrory(BoboActivity_History.this, response.data);
                            history_list.setAdapter(adapter);

                            // Native ads inside the list are set up only for non-subscribers,
                            // after the adapter is attached.
                            if (!Bobo_Pref.getBoolean(BoboActivity_History.this, "userSubscribed")) {
                                adapter.initNativeAds();
                            }
                            Bobo_General.dismissLoader();

                            if (response.data.size() > 0) {
                            } else {
                                noData.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            noData.setVisibility(View.VISIBLE);
                            Bobo_General.dismissLoader();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        // If responseBody is null, new String throws; the empty catch absorbs that
                        // after the loader has already been dismissed.
                        try {
                            Bobo_General.dismissLoader();
                            Log.e("Error", new String(responseBody));
                        } catch (Exception ex) {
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


    @Override
    public void onClick(View view) {
        // Only the back button is routed here.
        switch (view.getId()) {
            case R.id.btnBack:
                onBackPressed();
                break;
        }
    }

    /**
     * Binds the views shared by the rest of the activity and routes the back button to onClick;
     * callLayout is bound here and again in getCallerDetails.
     */
    private void findControls() {
        btnBack = findViewById(R.id.btnBack);
        callLayout = findViewById(R.id.callLayout);
        noData = findViewById(R.id.noData);
        history_list = findViewById(R.id.history_list);
        vipBagde = findViewById(R.id.vipBagde);

        btnBack.setOnClickListener(this);
    }

    /**
     * Does not call super, so back does not finish this activity by itself: subscribers start the
     * home screen directly, and others go through FBPreLoadAds with the home class as the target.
     */
    @Override
    public void onBackPressed() {
        try {

            if (Bobo_Pref.getBoolean(BoboActivity_History.this, "userSubscribed")) {
                startActivity(new Intent(BoboActivity_History.this, BoboActivity_Home.class));
            } else {
                new FBPreLoadAds().ShowIntertistialAds(BoboActivity_History.this, BoboActivity_Home.class, new FBPreLoadAds.OnIntertistialAdsListner() {
                    @Override
                    public void onLoggingImpression() {

                    }

                    @Override
                    public void onAdsLoaded() {

                    }

                    @Override
                    public void onAllEmpty() {

                    }

                    @Override
                    public void onAdClicked() {

                    }

                    @Override
                    public void onAdsDismissed() {

                    }

                    @Override
                    public void onAdsFailedToLoad(int errorCode) {

                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tries a Facebook native banner first. On its error, an AdMob banner is built with the unit
     * id from preferences, and if that also fails, a Unity banner is loaded. AdMob and Unity views
     * replace banner_250's children, while the Facebook ad is inflated into the native container.
     */
    private void Load250NativeBanner(RelativeLayout banner_250, NativeAdLayout native_banner_ad_container) {
        // Defaults to empty when no id is stored; the value is used only if the Facebook ad fails.
        String AM_BANNER = sharedPreferences.getString("AM_BANNER_ID", "");
        try {
            // This local shadows the field; the field is set only once this ad loads.
            NativeBannerAd nativeBannerAd = new NativeBannerAd(this, getString(R.string.fb_app_Native_Banner));
            nativeBannerAd.loadAd(nativeBannerAd.buildLoadAdConfig().withAdListener(new NativeAdListener() {
                @Override
                public void onMediaDownloaded(Ad ad) {

                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    Log.w(TAG, "Fb 250 Failed To Load " + adError.getErrorMessage());

                    admob_banner250 = new AdView(BoboActivity_History.this);
                    // Uses the standard banner size.
                    admob_banner250.setAdSize(AdSize.BANNER);
                    admob_banner250.setAdUnitId(AM_BANNER);
                    AdRequest adRequest = new AdRequest.Builder().build();
                    admob_banner250.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            try {
                                // banner is the outer container, made visible only once an ad
                                // actually loads.
                                banner.setVisibility(View.VISIBLE);

                                banner_250.removeAllViews();
                                banner_250.addView(admob_banner250);

                            } catch (Exception e) {

                            }

                        }

                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                        }

                        @Override
                        public void onAdFailedToLoad(int i) {
                            super.onAdFailedToLoad(i);

                            // Destroys any earlier Unity banner before loading a new one whose
                            // view goes into banner_250.
                            UnityBanners.destroy();
                            UnityBanners.loadBanner(BoboActivity_History.this, getString(R.string.banner));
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
                    // Ignores callbacks for any ad other than the one this call created.
                    if (nativeBannerAd == null || nativeBannerAd != ad) {
                        return;
                    }
                    banner.setVisibility(View.VISIBLE);
                    // Inflate Native Banner Ad into Container
                    BoboActivity_History.this.nativeBannerAd = nativeBannerAd;
                    inflateNativeBannerAd(nativeBannerAd, native_banner_ad_container);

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
     * Drops any earlier view registration, then inflates the native banner layout into the
     * container. Fills the title, social context, sponsored label and call-to-action, and
     * registers the title and button as clickable views, with the icon as the media view.
     */
    private void inflateNativeBannerAd(NativeBannerAd nativeBannerAd, NativeAdLayout nativeAdLayout) {
        nativeBannerAd.unregisterView();
        // attachToRoot is false, so the view is added explicitly on the next line.
        adView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.native_banner_ad_layout, nativeAdLayout, false);
        nativeAdLayout.addView(adView);
        RelativeLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        // The container is cleared before the AdChoices view is placed first in it, so repeated
        // inflation does not stack copies.
        AdOptionsView adOptionsView = new AdOptionsView(this, nativeBannerAd, nativeAdLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        MediaView nativeAdIconView = adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());

        // INVISIBLE keeps the button's space in the layout when there is no call to action.
        nativeAdCallToAction.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        nativeBannerAd.registerViewForInteraction(adView, nativeAdIconView, clickableViews);
    }


    /**
     * Looks up the caller's profile and fills the incoming-call popup. profileid is the receiver
     * id and friendid the caller id from the socket payload; friendid is the profile requested
     * from the server, and the buttons' handlers capture both ids. The popup is made visible only
     * after a successful parse, so a failed request leaves it hidden.
     */
    private void getCallerDetails(String profileid, String friendid) {

        incomeingcallprofile = findViewById(R.id.incomeingcallprofile);
        incomeingProfileName = findViewById(R.id.incomeingProfileName);
        callLayout = findViewById(R.id.callLayout);
        btnAcceptCall = findViewById(R.id.btnAcceptCall);
        btnRejectCall = findViewById(R.id.btnRejectCall);

        // Giving the overlay a click listener makes it clickable, so taps on it are consumed
        // instead of reaching the views beneath it.
        callLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });


        // Hides the popup and emits rejectvideocall with the two ids; if building the JSON fails,
        // nothing is sent.
        btnRejectCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callLayout.setVisibility(View.GONE);
                JSONObject object = new JSONObject();
                try {
                    object.put("callerprofileid", profileid);
                    object.put("callrecieverprofileid", friendid);
                    mApp.socket.emit("rejectvideocall", object);
                } catch (Exception e) {
                }
            }
        });
        // Hides the popup and opens ProfileId with both ids and type "recive", passing the values
        // exactly as received.
        btnAcceptCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                callLayout.setVisibility(View.GONE);

                Intent intent = new Intent(BoboActivity_History.this, ProfileId.class);
                intent.putExtra("profileid", profileid);
                intent.putExtra("friendid", friendid);
                intent.putExtra("type", "recive");
                startActivity(intent);

            }


        });


        // This also cancels a history fetch still running for this activity, since both requests
        // use the same context.
        if (asyncHttpClient != null) {
            asyncHttpClient.cancelRequests(this, true);
        }
        asyncHttpClient = new AsyncHttpClient();


        JSONObject jsonObject = new JSONObject();
        try {
            // Asks for friendid's profile as seen by the stored user, with role "user".
            jsonObject.put("selfprofileid", Bobo_Pref.getInt(BoboActivity_History.this, "ProfileId"));
            jsonObject.put("role", "user");
            jsonObject.put("profileid", friendid);

            StringEntity entity = null;
            try {
                entity = new StringEntity(jsonObject.toString());
                asyncHttpClient.post(BoboActivity_History.this, Bobo_Constant.api + "/user/GetProfileDetail", entity, "application/json", new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        String responseString = new String(responseBody);
                        try {
                            BoboRes_Profile profile = new Gson().fromJson(responseString, BoboRes_Profile.class);

                            // The inner catch keeps an image error, such as a null gender, from
                            // skipping the name and popup steps below.
                            try {
                                if (profile.data.profilepics.size() > 0) {

                                    // A picture value of at most 20 characters is treated as a
                                    // file name under liveProfileImage; longer values are loaded
                                    // as full addresses. For example, the 9-character pic12.jpg
                                    // becomes liveProfileImage followed by pic12.jpg.
                                    if (profile.data.profilepics.get(0).profilepic.length() <= 20) {
                                        String strURl = Bobo_Constant.liveProfileImage + profile.data.profilepics.get(0).profilepic;
                                        Glide.with(BoboActivity_History.this).load(strURl).into(incomeingcallprofile);
                                    } else {
                                        Glide.with(BoboActivity_History.this).load(profile.data.profilepics.get(0).profilepic).into(incomeingcallprofile);
                                    }
                                } else {
                                    // With no pictures, a fixed placeholder is chosen by gender.
                                    // Any gender other than "male" or "Male", including a
                                    // different case, gets the female image.
                                    if (profile.data.gender.equals("male") || profile.data.gender.equals("Male")) {
                                        incomeingcallprofile.setImageDrawable(getResources().getDrawable(manArray[1]));
                                    } else {
                                        incomeingcallprofile.setImageDrawable(getResources().getDrawable(femalArray[1]));
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                            // A null or empty nickname clears the name text, so a previous
                            // caller's name is not left showing.
                            if (profile.data.nickname != null && profile.data.nickname.toString().length() != 0) {
                                incomeingProfileName.setText("" + profile.data.nickname);
                            } else {
                                incomeingProfileName.setText("");
                            }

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

    /**
     * Reconnects the socket when it is down and, after 2000 ms, emits connected with the stored
     * profile id as a string username; for example, id 42 sends {"username":"42"}. The delay is
     * fixed and is not tied to the connection finishing.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!mApp.socket.connected()) {
            mApp.socketConnection();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    JSONObject object = new JSONObject();
                    try {
                        object.put("username", "" + Bobo_Pref.getInt(BoboActivity_History.this, "ProfileId"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mApp.socket.emit("connected", object);
                }
            }, 2000);
        }
    }

    /**
     * Removes this activity's two socket handlers, so the shared socket stops calling into a
     * destroyed screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mApp.socket.off("requestforvideocall", onCallRequest);
        mApp.socket.off("rejectvideocall", onCallRejected);
    }
}
