// Stand-in for Facebook Audience Network's NativeAd: NativeAdsManager never hands one out here (no ad service);
// the adapters place and render what they are given.
package com.facebook.ads;

import android.content.Context;

public class NativeAd implements Ad {
    public NativeAd(Context context, String placementId) {
    }

    public void unregisterView() {
    }
}
