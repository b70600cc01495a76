package bobo.livevideochat.randomvideocall.Advertise;

/** Only a field type in the screens: AdMob interstitials are not preloaded (no ad service here). */
public class AdmobPreLoadAds {
}
