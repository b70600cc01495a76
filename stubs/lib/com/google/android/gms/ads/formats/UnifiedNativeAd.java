// Stand-in for AdMob's UnifiedNativeAd: only a field type in the app, never loaded (no ad service here).
package com.google.android.gms.ads.formats;

public abstract class UnifiedNativeAd {
}
