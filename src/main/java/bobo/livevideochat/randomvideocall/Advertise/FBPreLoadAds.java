package bobo.livevideochat.randomvideocall.Advertise;

import android.app.Activity;
import android.content.Intent;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

/**
 * Shows a Facebook interstitial, then opens the target screen. When no ad fills (always here: there is
 * no ad service) it reports onAllEmpty and opens the target at once, so no screen waits on an ad.
 */
public class FBPreLoadAds {

    /**
     * Callbacks follow one ad's life. A load error is reported as onAllEmpty, and the screen opens
     * right after it.
     */
    public interface OnIntertistialAdsListner {
        void onLoggingImpression();

        void onAdsLoaded();

        void onAllEmpty();

        void onAdClicked();

        void onAdsDismissed();

        void onAdsFailedToLoad(int errorCode);
    }

    public void ShowIntertistialAds(Activity activity, Class<?> target, OnIntertistialAdsListner listner) {
        ShowIntertistialWithIntentAds(activity, new Intent(activity, target), listner);
    }

    // A null intent (NoActivityPreLoadAds) shows the ad and stays on the screen.
    public void ShowIntertistialWithIntentAds(Activity activity, Intent intent, OnIntertistialAdsListner listner) {
        // The placement id is read from the ads_data preferences on every call, so a changed id
        // takes effect on the next ad.
        String placementId = activity.getSharedPreferences("ads_data", Activity.MODE_PRIVATE).getString("FB_INTERSTITIAL_ID", "");
        InterstitialAd interstitialAd = new InterstitialAd(activity, placementId);
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // The listener hears of the dismiss before the target opens. The target opens
                // once, after either a dismiss or an error.
                listner.onAdsDismissed();
                open(activity, intent);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                listner.onAllEmpty();
                open(activity, intent);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                listner.onAdsLoaded();
                // The ad is shown as soon as it loads, so the target waits until the ad is
                // dismissed.
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
                listner.onAdClicked();
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                listner.onLoggingImpression();
            }
        });
        // Loading is asynchronous and this returns at once. Callers must not open the target
        // themselves, or it would open twice.
        interstitialAd.loadAd();
    }

    private static void open(Activity activity, Intent intent) {
        if (intent != null) {
            activity.startActivity(intent);
        }
    }
}
