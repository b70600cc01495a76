// Stand-in for Facebook Audience Network's Ad: the common type of its ads (no ad service here).
package com.facebook.ads;

public interface Ad {
    /** The SDK's load config builder and config in one: it keeps the listener until loadAd(config). */
    class LoadAdConfig {
        AdListener listener;

        public LoadAdConfig withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public LoadAdConfig build() {
            return this;
        }
    }
}
