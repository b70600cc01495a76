// Stand-in for WebRTC's EglBase: no GL context, nothing is rendered here.
package org.webrtc;

public class EglBase {
    public static class Context {
    }

    private final Context context = new Context();

    public static EglBase create() {
        return new EglBase();
    }

    public Context getEglBaseContext() {
        return context;
    }

    /**
     * Does nothing here, while WebRTC's release frees the EGL context.
     */
    public void release() {
    }
}
