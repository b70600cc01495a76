// Stand-in for AdMob's AdSize: the banner size the app asks for.
package com.google.android.gms.ads;

public enum AdSize {
    BANNER
}
