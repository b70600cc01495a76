// Stand-in for Facebook Audience Network's NativeAd: only handed out by NativeAdsManager, which never
// loads one here (no ad service).
package com.facebook.ads;

public class NativeAd implements Ad {
    public void unregisterView() {
    }
}
