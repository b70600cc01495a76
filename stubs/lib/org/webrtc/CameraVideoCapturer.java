// Stand-in for WebRTC's CameraVideoCapturer interface.
package org.webrtc;

public interface CameraVideoCapturer extends VideoCapturer {
    /**
     * Empty here, unlike WebRTC, whose handler interfaces declare camera callbacks.
     */
    interface CameraEventsHandler {
    }

    interface CameraSwitchHandler {
    }

    void switchCamera(CameraSwitchHandler switchEventsHandler);
}
