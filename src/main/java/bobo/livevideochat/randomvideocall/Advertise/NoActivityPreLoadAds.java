package bobo.livevideochat.randomvideocall.Advertise;

import android.app.Activity;

/**
 * Shows a Facebook interstitial and stays on the current screen (no target); reports onAllEmpty when
 * none fills (always here: there is no ad service).
 */
public class NoActivityPreLoadAds {

    /**
     * Extends the FBPreLoadAds listener so it can be passed straight to FBPreLoadAds.
     */
    public interface OnIntertistialAdsListner extends FBPreLoadAds.OnIntertistialAdsListner {
    }

    public void FBShowIntertistialAds(Activity activity, OnIntertistialAdsListner listner) {
        new FBPreLoadAds().ShowIntertistialWithIntentAds(activity, null, listner);
    }
}
