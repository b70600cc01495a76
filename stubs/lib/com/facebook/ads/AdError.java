// Stand-in for Facebook Audience Network's AdError. No ad service here, so every load ends in NO_FILL,
// logged (tag FBAudienceNetwork) and delivered on the main thread as the SDK delivers its callbacks.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class AdError {
    public static final AdError NO_FILL = new AdError("No fill");

    private final String message;

    private AdError(String message) {
        this.message = message;
    }

    public String getErrorMessage() {
        return message;
    }

    static void noFill(Ad ad, AdListener listener) {
        Log.w("FBAudienceNetwork", ad.getClass().getSimpleName() + " failed to load: " + NO_FILL.message);
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onError(ad, NO_FILL));
        }
    }
}
