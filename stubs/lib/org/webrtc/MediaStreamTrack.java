// Stand-in for WebRTC's MediaStreamTrack: an id only, no media flows here.
package org.webrtc;

public class MediaStreamTrack {
    private final String id;

    MediaStreamTrack(String id) {
        this.id = id;
    }

    public String id() {
        return id;
    }
}
