// Stand-in for WebRTC's DefaultVideoEncoderFactory: no codecs, nothing is encoded here.
package org.webrtc;

public class DefaultVideoEncoderFactory {
    /**
     * All three arguments are ignored here, unlike WebRTC.
     */
    public DefaultVideoEncoderFactory(EglBase.Context context, boolean enableIntelVp8Encoder, boolean enableH264HighProfile) {
    }
}
