// Stand-in for WebRTC's VideoSource (the served WebRTC is native code that cannot load here): no frames flow.
package org.webrtc;

public class VideoSource {
    /**
     * Does nothing here, while WebRTC's dispose frees the native source.
     */
    public void dispose() {
    }
}
