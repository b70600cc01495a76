// Stand-in for WebRTC's Camera1Enumerator: lists the cameras android.hardware.Camera reports; its capturer
// opens the camera and runs its preview while capturing, but no frames go anywhere (nothing renders here).
package org.webrtc;

import android.hardware.Camera;

public class Camera1Enumerator implements CameraEnumerator {
    public Camera1Enumerator(boolean captureToTexture) {
    }

    @Override
    public String[] getDeviceNames() {
        String[] names = new String[Camera.getNumberOfCameras()];
        for (int i = 0; i < names.length; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            // Names leave out the orientation WebRTC appends, so isFrontFacing can read the facing
            // from the name's end.
            names[i] = "Camera " + i + ", Facing " + (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? "front" : "back");
        }
        return names;
    }

    @Override
    public boolean isFrontFacing(String deviceName) {
        return deviceName.endsWith("front");
    }

    @Override
    public CameraVideoCapturer createCapturer(String deviceName, CameraVideoCapturer.CameraEventsHandler eventsHandler) {
        // eventsHandler is dropped, so no camera events reach the caller as in WebRTC; "Camera 1,
        // Facing back" splits to index 1.
        return new Capturer(Integer.parseInt(deviceName.split("[ ,]")[1]));
    }

    private static class Capturer implements CameraVideoCapturer {
        private int id;
        private Camera camera;

        Capturer(int id) {
            this.id = id;
        }

        @Override
        public void startCapture(int width, int height, int framerate) {
            try {
                camera = Camera.open(id);
                camera.startPreview();
            } catch (RuntimeException e) {
                Logging.d("Camera1Capturer", "Camera " + id + " failed: " + e);
            }
        }

        @Override
        public void stopCapture() {
            if (camera != null) {
                camera.stopPreview();
                camera.release();
                camera = null;
            }
        }

        @Override
        public void dispose() {
            stopCapture();
        }

        @Override
        public void switchCamera(CameraSwitchHandler switchEventsHandler) {
            boolean capturing = camera != null;
            stopCapture();
            id = (id + 1) % Camera.getNumberOfCameras();
            if (capturing) {
                startCapture(0, 0, 0);
            }
        }
    }
}
