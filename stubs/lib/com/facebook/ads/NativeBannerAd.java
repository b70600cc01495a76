// Stand-in for Facebook Audience Network's NativeBannerAd: no ad service here, so loadAd() ends in
// onError (NO_FILL) on the main thread; with no ad loaded it has no texts and registers nothing.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

public class NativeBannerAd implements Ad {
    private AdListener listener;

    public NativeBannerAd(Context context, String placementId) {
    }

    public NativeBannerAd buildLoadAdConfig() {
        return this;
    }

    public NativeBannerAd withAdListener(NativeAdListener listener) {
        this.listener = listener;
        return this;
    }

    public void loadAd() {
        AdError.noFill(this, listener);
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
