// Stand-in for AdMob's banner AdView: no ad service here, so loadAd() logs the failure (tag Ads, as AdMob
// does) and ends in onAdFailedToLoad (3, AdMob's ERROR_CODE_NO_FILL) on the main thread; the view stays empty.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

public class AdView extends View {
    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * AdMob throws on unset size or ID; this doesn't.
     */
    public void loadAd(AdRequest adRequest) {
        Log.w("Ads", "Ad failed to load : 3");
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onAdFailedToLoad(3));
        }
    }
}
