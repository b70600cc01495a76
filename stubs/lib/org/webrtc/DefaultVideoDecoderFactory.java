// Stand-in for WebRTC's DefaultVideoDecoderFactory: no codecs, nothing is decoded here.
package org.webrtc;

public class DefaultVideoDecoderFactory {
    /**
     * The context is ignored here, while WebRTC's factory uses it for hardware decoders.
     */
    public DefaultVideoDecoderFactory(EglBase.Context context) {
    }
}
