// Stand-in for Facebook Audience Network's NativeAdView.render: reached only when an adapter is handed a
// NativeAd (no native ad ever loads here); gives an empty view.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class NativeAdView {

    public enum Type {
        HEIGHT_300
    }

    public static View render(Context context, NativeAd nativeAd, Type type) {
        return new View(context);
    }
}
