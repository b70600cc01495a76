// Stand-in for Facebook Audience Network's banner AdView: no ad service here, so loadAd(config) ends in
// onError (NO_FILL) on the main thread for the listener the config carries, and the view stays empty.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public Ad.LoadAdConfig buildLoadAdConfig() {
        return new Ad.LoadAdConfig();
    }

    public void loadAd(Ad.LoadAdConfig config) {
        AdError.noFill(this, config.listener);
    }
}
