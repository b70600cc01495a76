/*
 * Runs a once-a-day prize wheel. A tap spins an image for seven seconds, and the final angle is
 * turned into one of twelve sector labels. A result dialog then posts the matching coin or crown
 * reward to the server. A successful claim, or a losing sector, starts a 24-hour countdown: each
 * tick writes "running" to the "DailySpin" preference, and onStop saves the countdown to a private
 * preferences file so the lock outlives the screen. The screen also listens on the shared socket
 * for incoming video calls, fetches the caller's profile to fill an overlay, and lets the user
 * accept or reject. Non-subscribers get a banner that falls back from Facebook to AdMob to Unity,
 * and an interstitial before leaving.
 */
package bobo.livevideochat.randomvideocall.Bobo_Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import bobo.livevideochat.randomvideocall.Advertise.AdmobPreLoadAds;
import bobo.livevideochat.randomvideocall.Advertise.NoActivityPreLoadAds;
import bobo.livevideochat.randomvideocall.OneVideoCall.ProfileId;
import bobo.livevideochat.randomvideocall.R;
import bobo.livevideochat.randomvideocall.Response.BoboRes_AddCoin;
import bobo.livevideochat.randomvideocall.Response.BoboRes_Crown;
import bobo.livevideochat.randomvideocall.Response.BoboRes_Profile;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONObject;

/**
 * One AsyncHttpClient field serves both the reward posts and the caller lookup. Each new request
 * first cancels whatever the previous client still has pending for this activity, then replaces
 * it.
 */
public class BoboActivity_Spin extends AppCompatActivity {
    TextView btnSpin,incomeingProfileName;
    public static String TAG = "msg";
    SharedPreferences sharedPreferences;
    public ImageView imgWheel;

    AsyncHttpClient asyncHttpClient;
    RelativeLayout banner_250, banner, native_ADmobAds_Layout,callLayout;
    /**
     * Fifteen degrees: 360 split into 12 sectors of 30 degrees, halved. This lets getSector test
     * sector i against (2i+1) to (2i+3) half-sectors, that is 15+30i up to 45+30i degrees.
     */
    private static final float HALF_SECTOR = 360f / 12 / 2;
    public static final Random RANDOM = new Random();
    /**
     * Absolute end angle of the last spin, 7000 to 7359 after any spin. degreeOld is that angle
     * modulo 360 and becomes the start of the next animation, so the wheel resumes from where
     * fillAfter left it drawn.
     */
    public int degree = 0;
    public int degreeOld = 0;
    public boolean isRunning = false;
    ImageView btnBack, btnAcceptCall, btnRejectCall;
    /**
     * 86,400,000 ms is 24 hours. It is the length of the lock after a prize, and the default
     * onStart uses when nothing was saved.
     */
    private static final long START_TIME_IN_MILLIS = 86400000;
    private TextView mTextViewCountDown;
    private CountDownTimer mCountDownTimer;
    /**
     * Whether a countdown is active. onStop saves it and onStart reads it to decide whether to
     * resume a timer.
     */
    private boolean mTimerRunning = true;
    private long mTimeLeftInMillis;
    /**
     * Wall-clock millisecond at which the countdown reaches zero. onStart uses it to recompute the
     * remaining time after the screen was away.
     */
    private long mEndTime;
    CircleImageView incomeingcallprofile;
    public AdView admob_banner250;
    private LinearLayout adView;
    private AdmobPreLoadAds preLoadAds;
    /**
     * Holds the "DailySpin" preference with "null" prepended; see the spin button handler.
     */
    String checkClick;
    UnifiedNativeAd AdmobNativeAd;
    private NativeAdLayout nativeAdLayout;
    private NativeAd nativeAd;
    private NativeBannerAd nativeBannerAd;
    /**
     * Both listeners are kept in fields so onDestroy can pass the same instances to socket.off.
     * Without that removal, these handlers would keep running for a destroyed screen.
     */
    Emitter.Listener onCallRequest, onCallRejected;

    /**
     * Label per sector, indexed by getSector's loop counter. Index 0 covers 15–45 degrees and
     * index 11 covers 345–375, so "01" is the sector that straddles zero. The label is parsed to
     * an int that dialogSpinResult maps to a prize.
     */
    private static final String[] sectors = new String[]{
            "02", "03",
            "04", "05", "06", "07", "08", "09", "10",
            "11", "12", "01"
    };
    int index = 0;
    /**
     * Placeholder avatars for a caller with no profile picture; getCallerDetails only ever uses
     * index 1 of each array.
     */
    public int[] manArray = {
            R.drawable.ic_male1, R.drawable.ic_male2, R.drawable.ic_male3,
            R.drawable.ic_male4, R.drawable.ic_male5};
    public int[] femalArray = {
            R.drawable.ic_female1, R.drawable.ic_female2, R.drawable.ic_female3,
            R.drawable.ic_female4, R.drawable.ic_female5
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.boboactivity_spin);
        mApp.mFirebaseAnalytics.setCurrentScreen(this, "ScreenSpin", null /* class override */);
        sharedPreferences = getSharedPreferences("ads_data", Context.MODE_PRIVATE);
        // Ads are set up only for non-subscribers, so banner and banner_250 stay null for
        // subscribers. Load250NativeBanner's callbacks use both views and need them found first.
        if (!Bobo_Pref.getBoolean(BoboActivity_Spin.this, "userSubscribed")) {
            banner_250 = findViewById(R.id.banner_250);
            banner = findViewById(R.id.banner);
            NativeAdLayout native_banner_ad_container = findViewById(R.id.native_banner_ad_container);

            Load250NativeBanner(banner_250, native_banner_ad_container);
        }
        btnSpin = findViewById(R.id.btnSpin);
        imgWheel = findViewById(R.id.imgWheel);
        btnBack = findViewById(R.id.btnBack);
        callLayout = findViewById(R.id.callLayout);
        mTextViewCountDown = findViewById(R.id.text_view_countdown);

        // Call requests arrive on a socket thread, with the call JSON as the first argument. The
        // work moves to the UI thread because getCallerDetails touches views. The receiver id
        // becomes getCallerDetails' profileid and the caller id its friendid.
        mApp.socket.on("requestforvideocall", onCallRequest = new Emitter.Listener() {
            @Override
            public void call(Object... args) {

                JSONObject dataobject = (JSONObject) args[0];
                BoboActivity_Spin.this.runOnUiThread(new Runnable() {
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
        // When the other side rejects, a non-cancelable dialog appears, and only its close button
        // hides the incoming-call overlay and dismisses it. show() is wrapped so an exception from
        // showing the window is printed rather than thrown out of the runnable.
        mApp.socket.on("rejectvideocall", onCallRejected = new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                BoboActivity_Spin.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final Dialog dialog = new Dialog(BoboActivity_Spin.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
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
                        try {
                            dialog.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            }
        });
        btnSpin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Concatenating null means checkClick is never null. A stored "running" becomes
                // "nullrunning"; any other stored value, such as "finish", gives a different
                // string and allows a spin.
                checkClick = null + Bobo_Pref.getString(BoboActivity_Spin.this, "DailySpin");
                if (checkClick.equals("nullrunning")) {
                    Toast.makeText(BoboActivity_Spin.this,"Time Is Running",Toast.LENGTH_SHORT).show();
                } else {
                    // Resets the display to 24:00:00 before spinning. startTimer later counts down
                    // from this value, but only once the prize dialog's OK succeeds, so a Respin
                    // result leaves the wheel free.
                    mTimeLeftInMillis = START_TIME_IN_MILLIS;
                    updateCountDownText();
                    spinWheel();
                }

            }
        });
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void spinWheel() {
        // Disabled for the whole animation and re-enabled in onAnimationEnd, so a second tap
        // cannot start an overlapping spin.
        btnSpin.setEnabled(false);

        degreeOld = degree % 360;
        // At least 7000 degrees, over 19 full turns, plus a random 0–359 offset. Only degree % 360
        // decides the sector, so each of the 360 end angles is equally likely.
        degree = RANDOM.nextInt(360) + 7000;

        // Rotates about the image centre (0.5 of its own width and height). fillAfter keeps the
        // final angle drawn, and the decelerate interpolator slows the wheel to a stop over seven
        // seconds.
        RotateAnimation rotate = new RotateAnimation(degreeOld, degree,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(7000);
        rotate.setFillAfter(true);
        rotate.setInterpolator(new DecelerateInterpolator());
        rotate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isRunning = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // Starts at 1, so the 1-day crown applies when parsing fails. For degree 7123:
                // 7123 % 360 is 283, and 360 − 283 is 77, which falls in 75–105 and gives "04",
                // Respin. Inputs of 1–14 match no sector, so getSector returns null and
                // parseInt(null) throws NumberFormatException. The default 1 then stands, which
                // agrees with "01" covering 345–375.
                int value = 1;
                try {
                    value = Integer.parseInt(getSector(360 - (degree % 360)));
                } catch (NumberFormatException e) {

                }
                // The button is re-enabled as soon as the dialog opens. Later spins are blocked by
                // the "running" preference the countdown writes, not by this button.
                dialogSpinResult(value);
                isRunning = false;
                btnSpin.setEnabled(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        imgWheel.startAnimation(rotate);

    }

    // Maps the wheel angle to the label of the sector under the pointer.
    public String getSector(int degrees) {
        // Walks the sectors in order until one contains the angle. For 77: i=0 tests 15–45, i=1
        // tests 45–75, and i=2 tests 75–105 and matches "04". onAnimationEnd always passes 1 to
        // 360, so only 1–14 yields null; 360 lands in the last range.
        int i = 0;
        String text = null;

        do {
            int start = 2 * i + 1;
            int end = 2 * i + 3;
            if (degrees >= start * HALF_SECTOR && degrees < end * HALF_SECTOR) {
                try {
                    text = sectors[i];
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            i++;
        } while (text == null && i < sectors.length);
        return text;


    }

    /**
     * Inside this method, sectors is the int parameter parsed from a label (1 to 12), which hides
     * the static label array of the same name.
     */
    public void dialogSpinResult(int sectors) {

        // Non-cancelable and left open until the OK action succeeds. A reward post that fails or
        // returns success false keeps it showing, and tapping OK again repeats the post.
        final Dialog dialogResult = new Dialog(BoboActivity_Spin.this);
        dialogResult.setContentView(R.layout.bobodialog_result);
        dialogResult.setCancelable(false);
        dialogResult.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogResult.show();

        TextView np_tvtitle = dialogResult.findViewById(R.id.np_tvTitle1);
        TextView tvWinPoint = dialogResult.findViewById(R.id.np_tvwinpoint);
        TextView btnOk = dialogResult.findViewById(R.id.np_btnok);
        np_tvtitle.setText("Congratulations");
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("You Win ");
        // Prize table: 1 and 5 are crowns of 1 and 7 days; 3 and 7 give 10 coins, 9 gives 5 and 11
        // gives 25; 2, 6 and 10 are Bad Luck; 4, 8 and 12 are Respin. The OK handler below keys on
        // the same numbers, so both lists must change together. Example text: "You Win 10 Coins
        // points!".
        if (sectors == 1) {
            stringBuilder.append("1 Day Crown");

        } else if (sectors == 2) {
            stringBuilder.append("Bad Luck");

        } else if (sectors == 3) {

            stringBuilder.append("10 Coins");

        } else if (sectors == 4) {
            stringBuilder.append("Respin");

        } else if (sectors == 5) {
            stringBuilder.append("7 Day Crown");

        } else if (sectors == 6) {
            stringBuilder.append("Bad Luck");

        } else if (sectors == 7) {
            stringBuilder.append("10 Coins");

        } else if (sectors == 8) {
            stringBuilder.append("Respin");

        } else if (sectors == 9) {
            stringBuilder.append("5 Coins");
        } else if (sectors == 10) {
            stringBuilder.append("Bad Luck");

        } else if (sectors == 11) {
            stringBuilder.append("25 Coins");

        } else if (sectors == 12) {
            stringBuilder.append("Respin");
        }

        stringBuilder.append(" points!");
        tvWinPoint.setText(stringBuilder.toString());
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Respin only closes the dialog and starts no countdown, so the spin button stays
                // usable at once.
                if (sectors == 4 || sectors == 8 || sectors == 12) {
                    dialogResult.dismiss();
                } else if (sectors == 3 || sectors == 7) {
                    // Coin prizes show a loader and cancel the previous client's pending requests.
                    // They then post the profile id, coin count, reason and entry type as JSON to
                    // the coins endpoint. The loader is dismissed after the response is parsed, or
                    // on failure.
                    Bobo_General.showLoader(BoboActivity_Spin.this);

                    if (asyncHttpClient != null) {
                        asyncHttpClient.cancelRequests(BoboActivity_Spin.this, true);
                    }

                    asyncHttpClient = new AsyncHttpClient();
                    JSONObject json = new JSONObject();
                    try {
                        json.put("profileid", Bobo_Pref.getInt(BoboActivity_Spin.this, "ProfileId"));
                        json.put("coins", 10);
                        json.put("transactionreason", "daily spin");
                        json.put("expencetype", "Entry");

                        try {
                            StringEntity entity = new StringEntity(json.toString());
                            BoboActivity_Spin.this.asyncHttpClient.post(BoboActivity_Spin.this, Bobo_Constant.api + "/coins/AddCoinsHistoryToProfile", entity, "application/json",
                                    new AsyncHttpResponseHandler() {
                                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                            String response = new String(responseBody);
                                            try {
                                                BoboRes_AddCoin addCoin = new Gson().fromJson(response, BoboRes_AddCoin.class);
                                                Bobo_General.dismissLoader();
                                                // Only a response whose success flag is true starts
                                                // the countdown and closes the dialog.
                                                if (addCoin.success) {
                                                    startTimer();
                                                    dialogResult.dismiss();
                                                }
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }

                                        }

                                        // Logs the response body inside a try, so a missing body
                                        // is ignored. The dialog stays open either way.
                                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                                            Bobo_General.dismissLoader();
                                            try {
                                                String response = new String(responseBody);
                                                Log.e("Error", response);
                                            } catch (Exception e) {
                                            }
                                        }
                                    }
                            );
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                } else if (sectors == 1 || sectors == 5) {
                    // Crown prizes send a day count to the crown endpoint: 1 for sector 1, 7 for
                    // sector 5. This path shows no loader, and its empty failure handler leaves
                    // the dialog open.
                    int day;
                    if (sectors == 1) {
                        day = 1;
                    } else if (sectors == 5) {
                        day = 7;
                    } else {
                        day = 0;
                    }
                    if (asyncHttpClient != null) {
                        asyncHttpClient.cancelRequests(BoboActivity_Spin.this, true);
                    }

                    asyncHttpClient = new AsyncHttpClient();
                    JSONObject json = new JSONObject();
                    try {
                        json.put("profileid", Bobo_Pref.getInt(BoboActivity_Spin.this, "ProfileId"));
                        json.put("duration", day);

                        try {
                            StringEntity entity = new StringEntity(json.toString());
                            BoboActivity_Spin.this.asyncHttpClient.post(BoboActivity_Spin.this, Bobo_Constant.api + "/coins/SaveCrownUser", entity, "application/json",
                                    new AsyncHttpResponseHandler() {
                                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                            String response = new String(responseBody);
                                            try {
                                                BoboRes_Crown crown = new Gson().fromJson(response, BoboRes_Crown.class);
                                                if (crown.success) {
                                                    startTimer();

                                                    dialogResult.dismiss();
                                                }

                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }

                                        }

                                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                                        }
                                    }
                            );
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else if (sectors == 2 || sectors == 6 || sectors == 10) {
                    // Losing sectors need no server call: the countdown starts at once and the
                    // dialog closes.
                    startTimer();

                    dialogResult.dismiss();
                } else if (sectors == 9 ) {
                    // Same request shape as the 10-coin branch, with 5 coins.
                    Bobo_General.showLoader(BoboActivity_Spin.this);
                    if (asyncHttpClient != null) {
                        asyncHttpClient.cancelRequests(BoboActivity_Spin.this, true);
                    }

                    asyncHttpClient = new AsyncHttpClient();
                    JSONObject json = new JSONObject();
                    try {
                        json.put("profileid", Bobo_Pref.getInt(BoboActivity_Spin.this, "ProfileId"));
                        json.put("coins", 5);
                        json.put("transactionreason", "daily spin");
                        json.put("expencetype", "Entry");

                        try {
                            StringEntity entity = new StringEntity(json.toString());
                            BoboActivity_Spin.this.asyncHttpClient.post(BoboActivity_Spin.this, Bobo_Constant.api + "/coins/AddCoinsHistoryToProfile", entity, "application/json",
                                    new AsyncHttpResponseHandler() {
                                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                            String response = new String(responseBody);
                                            try {
                                                BoboRes_AddCoin addCoin = new Gson().fromJson(response, BoboRes_AddCoin.class);
                                                Bobo_General.dismissLoader();
                                                if (addCoin.success) {
                                                    startTimer();
                                                    dialogResult.dismiss();
                                                }
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }

                                        }

                                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                                            Bobo_General.dismissLoader();
                                            try {
                                                String response = new String(responseBody);
                                                Log.e("Error", response);
                                            } catch (Exception e) {
                                            }
                                        }
                                    }
                            );
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else if (sectors == 11 ) {
                    // Same request shape as the 10-coin branch, with 25 coins.
                    Bobo_General.showLoader(BoboActivity_Spin.this);
                    if (asyncHttpClient != null) {
                        asyncHttpClient.cancelRequests(BoboActivity_Spin.this, true);
                    }

                    asyncHttpClient = new AsyncHttpClient();
                    JSONObject json = new JSONObject();
                    try {
                        json.put("profileid", Bobo_Pref.getInt(BoboActivity_Spin.this, "ProfileId"));
                        json.put("coins", 25);
                        json.put("transactionreason", "daily spin");
                        json.put("expencetype", "Entry");

                        try {
                            StringEntity entity = new StringEntity(json.toString());
                            BoboActivity_Spin.this.asyncHttpClient.post(BoboActivity_Spin.this, Bobo_Constant.api + "/coins/AddCoinsHistoryToProfile", entity, "application/json",
                                    new AsyncHttpResponseHandler() {
                                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                            String response = new String(responseBody);
                                            try {
                                                BoboRes_AddCoin addCoin = new Gson().fromJson(response, BoboRes_AddCoin.class);
                                                Bobo_General.dismissLoader();
                                                if (addCoin.success) {
                                                    startTimer();
                                                    dialogResult.dismiss();
                                                }
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }

                                        }

                                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                                            Bobo_General.dismissLoader();
                                            try {
                                                String response = new String(responseBody);
                                                Log.e("Error", response);
                                            } catch (Exception e) {
                                            }
                                        }
                                    }
                            );
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });

    }

    //Fuction For Start Countdowntimer
    private void startTimer() {
        // mEndTime is wall-clock time, so onStart can tell how much of the day passed while no
        // timer object existed. The timer ticks every 1000 ms. Each tick stores the remaining
        // milliseconds and refreshes the text.
        mEndTime = System.currentTimeMillis() + mTimeLeftInMillis;
        mCountDownTimer = new CountDownTimer(mTimeLeftInMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mTimeLeftInMillis = millisUntilFinished;
                updateCountDownText();
                // This "running" value is what the spin button's check blocks on; the "finish"
                // written by onFinish releases it.
                Bobo_Pref.putString(BoboActivity_Spin.this, "DailySpin", "running");
            }

            @Override
            public void onFinish() {
                mTimerRunning = false;
                Bobo_Pref.putString(BoboActivity_Spin.this, "DailySpin", "finish");
            }
        }.start();
        mTimerRunning = true;
    }

    //Fuction For Update Countdown Text in Every Second
    private void updateCountDownText() {
        // For 86,400,000 ms: 86,400 s gives 24 h, 0 min, 0 s, shown as "24:00:00". For 3,725,000
        // ms: 3,725 s gives 1 h, (3,725 % 3,600) / 60 = 2 min and 3,725 % 60 = 5 s, shown as
        // "01:02:05". Hours are not wrapped modulo 24.
        int hours = (int) ((mTimeLeftInMillis / 1000) / 60) / 60;
        int minutes = (int) (((mTimeLeftInMillis / 1000) % 3600) / 60);
        int seconds = (int) ((mTimeLeftInMillis / 1000) % 60);
        String timeLeftFormatted = String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds);
        mTextViewCountDown.setText(timeLeftFormatted);

    }

    /**
     * Persists the countdown to the "prefs" file and cancels the live timer, so no ticks run while
     * the screen is not visible. onStart picks it up again from these keys.
     */
    @Override
    protected void onStop() {
        super.onStop();
        //Finish Time Save When Onstop...........
        SharedPreferences prefs = getSharedPreferences("prefs", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("dmillisLeft", mTimeLeftInMillis);
        editor.putBoolean("dtimerRunning", mTimerRunning);
        editor.putLong("dendTime", mEndTime);
        editor.apply();
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    // This Use for Retrive .
    @Override
    protected void onStart() {
        super.onStart();

        SharedPreferences prefs = getSharedPreferences("prefs", MODE_PRIVATE);
        // On first launch the defaults apply: 24 hours left and not running. That falls to the
        // last branch, which writes "finish" and leaves the spin unlocked.
        mTimeLeftInMillis = prefs.getLong("dmillisLeft", START_TIME_IN_MILLIS);
        mTimerRunning = prefs.getBoolean("dtimerRunning", false);
        updateCountDownText();
        if (mTimerRunning) {
            mEndTime = prefs.getLong("dendTime", 0);
            // Remaining time is rebuilt from the saved end time. An end time 3,600,000 ms after
            // now leaves one hour and restarts the timer. A negative result means the day elapsed
            // while the screen was away, so the value is clamped to zero and the lock is released.
            mTimeLeftInMillis = mEndTime - System.currentTimeMillis();
            if (mTimeLeftInMillis < 0) {
                mTimeLeftInMillis = 0;
                mTimerRunning = false;
                updateCountDownText();
                Bobo_Pref.putString(BoboActivity_Spin.this, "DailySpin", "finish");
            } else {
                startTimer();
                // startTimer sets mEndTime to now plus the remaining time, which reproduces the
                // saved end time.
                Bobo_Pref.putString(BoboActivity_Spin.this, "DailySpin", "running");
            }
        } else {
            Bobo_Pref.putString(BoboActivity_Spin.this, "DailySpin", "finish");
        }
    }

    @Override
    public void onBackPressed() {
        // Subscribers leave immediately; others see an interstitial first. The activity finishes
        // only from the dismissed or all-empty callbacks, not on load failure, click or
        // impression.
        if (Bobo_Pref.getBoolean(BoboActivity_Spin.this, "userSubscribed")) {
            finish();
        } else {
            NoActivityPreLoadAds ads = new NoActivityPreLoadAds();
            ads.FBShowIntertistialAds(this, new NoActivityPreLoadAds.OnIntertistialAdsListner() {
                @Override
                public void onAdsLoaded() {

                }

                @Override
                public void onAdsDismissed() {
                    finish();
                }

                @Override
                public void onAdsFailedToLoad(int i) {

                }

                @Override
                public void onAllEmpty() {
                    finish();
                }

                @Override
                public void onAdClicked() {

                }

                @Override
                public void onLoggingImpression() {

                }
            });

        }
    }







    /**
     * Views and click handlers are bound again on every request, so the buttons always act on the
     * latest call's ids.
     */
    private void getCallerDetails(String profileid, String friendid) {
        incomeingcallprofile = findViewById(R.id.incomeingcallprofile);
        incomeingProfileName = findViewById(R.id.incomeingProfileName);
        callLayout = findViewById(R.id.callLayout);
        btnAcceptCall = findViewById(R.id.btnAcceptCall);
        btnRejectCall = findViewById(R.id.btnRejectCall);
        // An empty click listener makes the overlay clickable. Taps on it are consumed instead of
        // reaching the wheel and buttons underneath.
        callLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        btnRejectCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callLayout.setVisibility(View.GONE);
                // Echoes both ids back over the socket: profileid under callerprofileid and
                // friendid under callrecieverprofileid. The overlay is hidden first.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("callerprofileid", profileid);
                    jsonObject.put("callrecieverprofileid", friendid);
                    mApp.socket.emit("rejectvideocall", jsonObject);
                } catch (Exception e) {

                }

            }
        });
        btnAcceptCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                callLayout.setVisibility(View.GONE);
                // Hands both ids and type "recive" to ProfileId. This activity is not finished, so
                // it stays underneath.
                Intent i = new Intent(BoboActivity_Spin.this, ProfileId.class);
                i.putExtra("profileid", profileid);
                i.putExtra("friendid", friendid);
                i.putExtra("type", "recive");
                startActivity(i);
            }
        });
        // Reuses the field the reward posts use, so an incoming call cancels any reward request
        // still pending for this activity.
        if (asyncHttpClient != null) {
            asyncHttpClient.cancelRequests(BoboActivity_Spin.this, true);
        }

        asyncHttpClient = new AsyncHttpClient();
        final JSONObject jsonobject = new JSONObject();
        try {
            // Asks for friendid's profile, the caller, with the user's own stored ProfileId as
            // selfprofileid.
            jsonobject.put("selfprofileid", Bobo_Pref.getInt(BoboActivity_Spin.this, "ProfileId"));
            jsonobject.put("role", "user");
            jsonobject.put("profileid", friendid);
            try {
                StringEntity entity = new StringEntity(jsonobject.toString());
                asyncHttpClient.post(BoboActivity_Spin.this, Bobo_Constant.api + "/user/GetProfileDetail", entity, "application/json",

                        new AsyncHttpResponseHandler() {

                            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                String response = new String(responseBody);
                                try {
                                    BoboRes_Profile profile = new Gson().fromJson(response, BoboRes_Profile.class);

//Profile Image.........
                                    try {
                                        // A picture value of at most 20 characters is treated as a
                                        // name and prefixed with the live image base; a longer
                                        // value is loaded as given. With no pictures, "male" or
                                        // "Male" selects manArray[1], and anything else
                                        // femalArray[1].
                                        if (profile.data.profilepics.size() > 0) {
                                            if (profile.data.profilepics.get(0).profilepic.length() <= 20) {
                                                final String image = Bobo_Constant.liveProfileImage + profile.data.profilepics.get(0).profilepic;
                                                Glide.with(BoboActivity_Spin.this).load(image).into(incomeingcallprofile);
                                            } else {
                                                Glide.with(BoboActivity_Spin.this).load(profile.data.profilepics.get(0).profilepic).into(incomeingcallprofile);
                                            }
                                        } else {
                                            if (profile.data.gender.equals("male") || profile.data.gender.equals("Male"))
                                                incomeingcallprofile.setImageDrawable(getResources().getDrawable(manArray[1]));
                                            else
                                                incomeingcallprofile.setImageDrawable(getResources().getDrawable(femalArray[1]));
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                    // A null or empty nickname leaves the name blank. The overlay
                                    // becomes visible only here, after a successful parse, so a
                                    // failed lookup (empty onFailure) never shows the call.
                                    if (profile.data.nickname != null && profile.data.nickname.toString().length() != 0) {
                                        incomeingProfileName.setText(profile.data.nickname + "");
                                    } else {
                                        incomeingProfileName.setText("");
                                    }
                                    callLayout.setVisibility(View.VISIBLE);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }

                            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                            }
                        });

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reconnects only when the shared socket is down. After 2,000 ms on the main looper, it
        // emits "connected" with the stored ProfileId as a string username.
        if (!mApp.socket.connected()) {
            mApp.socketConnection();

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("username", Bobo_Pref.getInt(BoboActivity_Spin.this, "ProfileId") + "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mApp.socket.emit("connected", jsonObject);
                }
            }, 2000);

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes exactly the listener instances registered in onCreate. Other listeners on these
        // events stay attached.
        mApp.socket.off("requestforvideocall", onCallRequest);
        mApp.socket.off("rejectvideocall", onCallRejected);
    }



    //.................Native Banner............
    private void Load250NativeBanner(RelativeLayout banner_250, NativeAdLayout native_banner_ad_container) {
        // The AdMob unit id comes from the "ads_data" preferences opened in onCreate, with an
        // empty default. It is only used if the Facebook native banner reports an error.
        String AM_BANNER = sharedPreferences.getString("AM_BANNER_ID", "");


        try {
            NativeBannerAd nativeBannerAd = new NativeBannerAd(this, getString(R.string.fb_app_Native_Banner));

            NativeAdListener nativeAdListener = new NativeAdListener() {

                @Override
                public void onMediaDownloaded(Ad ad) {
                    // Native ad finished downloading all assets
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Native ad failed to load
                    Log.w("msg", "Fb 250 Failed To Load " + adError.getErrorMessage());

                    // The AdMob view is built only after Facebook fails. Once loaded, it replaces
                    // whatever banner_250 holds and makes the outer banner visible.
                    admob_banner250 = new AdView(BoboActivity_Spin.this);
                    admob_banner250.setAdSize(AdSize.BANNER);
                    admob_banner250.setAdUnitId(AM_BANNER);
                    AdRequest adRequest = new AdRequest.Builder().build();

                    admob_banner250.setAdListener(new AdListener() {

                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            try {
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
                        public void onAdFailedToLoad(int error) {
                            super.onAdFailedToLoad(error);

                            // Destroys any previous Unity banner before loading a new one. The
                            // loaded view replaces banner_250's content.
                            UnityBanners.destroy();
                            UnityBanners.loadBanner(BoboActivity_Spin.this, getString(R.string.banner));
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
                    // Native ad is loaded and ready to be displayed
                    // Race condition, load() called again before last ad was displayed
                    if (nativeBannerAd == null || nativeBannerAd != ad) {
                        return;
                    }
                    banner.setVisibility(View.VISIBLE);
                    // Inflate Native Banner Ad into Container
                    BoboActivity_Spin.this.nativeBannerAd = nativeBannerAd;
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
            };

            // Loading is asynchronous, and the listener above does all the display work.
            nativeBannerAd.loadAd(nativeBannerAd.buildLoadAdConfig().withAdListener(nativeAdListener).build());


        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private void inflateNativeBannerAd(final NativeBannerAd nativeBannerAd, NativeAdLayout native_banner_ad_container) {

        // Unregister last ad
        nativeBannerAd.unregisterView();

        // Add the Ad view into the ad container.
        LayoutInflater inflater = LayoutInflater.from(this);

       // Inflating against the container with attachToRoot false gives the view the container's
       // layout parameters. addView then attaches it once.
       adView = (LinearLayout)inflater.inflate(R.layout.native_banner_ad_layout, native_banner_ad_container, false);
        native_banner_ad_container.addView(adView);


        // Add the AdChoices icon.
        RelativeLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        // The AdChoices container is cleared before the icon is added at index 0, so repeated
        // inflation shows one icon.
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
        // INVISIBLE rather than GONE keeps the button's space when the ad has no call to action.
        nativeAdCallToAction.setVisibility(
                nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());

        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());

        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        // Register the Title and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<View>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        // Only the title and the call-to-action button respond to clicks. The icon view fills the
        // ad's media slot, and the whole inflated layout is registered as the ad view.
        nativeBannerAd.registerViewForInteraction(
                adView, nativeAdIconView, clickableViews);
    }



}
