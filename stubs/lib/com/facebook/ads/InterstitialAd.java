// Stand-in for Facebook Audience Network's InterstitialAd: no ad service here, so loadAd() ends in
// onError (NO_FILL) on the main thread and show() has nothing to show.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        AdError.noFill(this, listener);
    }

    public boolean show() {
        return false;
    }
}
