// Stand-in for Facebook Audience Network's banner AdView: no ad service here, so loadAd() ends in
// onError (NO_FILL) on the main thread and the view stays empty.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {
    private AdListener listener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public AdView buildLoadAdConfig() {
        return this;
    }

    public AdView withAdListener(AdListener listener) {
        this.listener = listener;
        return this;
    }

    public void loadAd() {
        AdError.noFill(this, listener);
    }
}
