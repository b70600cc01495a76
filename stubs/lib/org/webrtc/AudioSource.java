// Stand-in for WebRTC's AudioSource (the served WebRTC is native code that cannot load here): no audio is captured.
package org.webrtc;

public class AudioSource {
    public void dispose() {
    }
}
