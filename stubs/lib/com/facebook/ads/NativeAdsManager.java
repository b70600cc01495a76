// Stand-in for Facebook Audience Network's NativeAdsManager: no ad service here, so loadAds() logs the failure
// (tag FBAudienceNetwork), ends in onAdError (NO_FILL) on the main thread and it holds no ads.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class NativeAdsManager {

    public interface Listener {
        void onAdsLoaded();

        void onAdError(AdError adError);
    }

    private Listener listener;

    public NativeAdsManager(Context context, String placementId, int numAdsRequested) {
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void loadAds() {
        Log.w("FBAudienceNetwork", "NativeAdsManager failed to load: " + AdError.NO_FILL.getErrorMessage());
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onAdError(AdError.NO_FILL));
        }
    }

    public int getUniqueNativeAdCount() {
        return 0;
    }

    public NativeAd nextNativeAd() {
        return null;
    }
}
