// Stand-in for Facebook Audience Network's NativeBannerAd: no ad service here, so loadAd(config) ends in
// onError (NO_FILL) on the main thread for the listener the config carries; with no ad loaded it has no texts
// and registers nothing.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

public class NativeBannerAd implements Ad {
    public NativeBannerAd(Context context, String placementId) {
    }

    public Ad.LoadAdConfig buildLoadAdConfig() {
        return new Ad.LoadAdConfig();
    }

    public void loadAd(Ad.LoadAdConfig config) {
        AdError.noFill(this, config.listener);
    }

    public void unregisterView() {
    }

    public void registerViewForInteraction(View view, MediaView iconView, List<View> clickableViews) {
    }

    public String getAdCallToAction() {
        return null;
    }

    public boolean hasCallToAction() {
        return false;
    }

    public String getAdvertiserName() {
        return null;
    }

    public String getAdSocialContext() {
        return null;
    }

    public String getSponsoredTranslation() {
        return null;
    }
}
