// Stand-in for Facebook Audience Network's banner AdView: no ad service here, so loadAd(config) ends in
// onError (NO_FILL) on the main thread for the listener the config carries, and the view stays empty.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public LoadAdConfig buildLoadAdConfig() {
        return new LoadAdConfig();
    }

    /** The SDK's load config builder and config in one: it keeps the listener until loadAd(config). */
    public static class LoadAdConfig {
        private AdListener listener;

        public LoadAdConfig withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public LoadAdConfig build() {
            return this;
        }
    }

    public void loadAd(LoadAdConfig config) {
        AdError.noFill(this, config.listener);
    }
}
