// Stand-in for Unity Ads' UnityBanners: no ad service here, so loadBanner() logs the failure (tag UnityAds)
// and ends in onUnityBannerError on the main thread, given to the listener set by then (the app sets it right
// after loadBanner).
package com.unity3d.services.banners;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class UnityBanners {
    private static IUnityBannerListener listener;

    public static void setBannerListener(IUnityBannerListener bannerListener) {
        listener = bannerListener;
    }

    public static void loadBanner(Activity activity, String placementId) {
        String error = "No fill for placement " + placementId;
        Log.w("UnityAds", error);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onUnityBannerError(error);
            }
        });
    }

    public static void destroy() {
    }
}
