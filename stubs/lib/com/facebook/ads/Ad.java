// Stand-in for Facebook Audience Network's Ad: the common type of its ads (no ad service here).
package com.facebook.ads;

public interface Ad {
}
