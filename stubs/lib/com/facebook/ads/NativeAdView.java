// Stand-in for Facebook Audience Network's NativeAdView.render: never reached here (no native ad
// ever loads); it would give an empty view.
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
