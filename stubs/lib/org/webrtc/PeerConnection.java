// Stand-in for WebRTC's PeerConnection (the served WebRTC is native code that cannot load here). It writes SDP text
// announcing the local streams, hands out host candidates on 127.0.0.1 once the local description is set and, once
// both descriptions are set, reports the stream the remote SDP announces. No media flows.
// Callbacks run on the factory's signaling thread, never after close().
package org.webrtc;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

public class PeerConnection {
    public static class IceServer {
        public final String uri;

        private IceServer(String uri) {
            this.uri = uri;
        }

        public static Builder builder(String uri) {
            return new Builder(uri);
        }

        public static class Builder {
            private final String uri;

            private Builder(String uri) {
                this.uri = uri;
            }

            public IceServer createIceServer() {
                return new IceServer(uri);
            }
        }
    }

    /**
     * Only two callbacks here; WebRTC's Observer declares many more, such as onIceConnectionChange
     * and onRemoveStream.
     */
    public interface Observer {
        void onIceCandidate(IceCandidate candidate);

        void onAddStream(MediaStream stream);
    }

    private static final Random random = new Random();
    private final Executor signalingThread;
    private final Observer observer;
    private final List<MediaStream> localStreams = new ArrayList<>();
    private final String ufrag = String.format("%08x", random.nextInt());
    private final String pwd = String.format("%016x%016x", random.nextLong(), random.nextLong());
    private SessionDescription local, remote;
    private volatile boolean closed;
    private boolean connected;

    PeerConnection(Executor signalingThread, Observer observer) {
        this.signalingThread = signalingThread;
        this.observer = observer;
    }

    public boolean addStream(MediaStream stream) {
        return localStreams.add(stream);
    }

    /**
     * The constraints are ignored here, unlike WebRTC, which applies them when building the offer.
     */
    public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        run(() -> sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, sdp("actpass"))));
    }

    public void createAnswer(SdpObserver sdpObserver, MediaConstraints constraints) {
        run(() -> {
            if (remote == null || remote.type != SessionDescription.Type.OFFER) {
                sdpObserver.onCreateFailure("No remote offer to answer");
            } else {
                sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, sdp("active")));
            }
        });
    }

    public void setLocalDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        run(() -> {
            local = sdp;
            sdpObserver.onSetSuccess();
            // Two host candidates are made up here, one per media section, with ports from 49152
            // to 65535 (49152 plus 0 to 16383); WebRTC gathers real ones.
            for (int mid = 0; mid < 2; mid++) {
                observer.onIceCandidate(new IceCandidate("" + mid, mid, "candidate:" + (mid + 1) + " 1 udp 2122260223 127.0.0.1 "
                        + (49152 + random.nextInt(16384)) + " typ host generation 0 ufrag " + ufrag));
            }
            connect();
        });
    }

    public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        run(() -> {
            remote = sdp;
            sdpObserver.onSetSuccess();
            connect();
        });
    }

    public boolean addIceCandidate(IceCandidate candidate) {
        // Only the closed flag and the "candidate:" prefix are checked and the candidate is
        // dropped, unlike WebRTC, which hands it to ICE.
        return !closed && candidate.sdp.startsWith("candidate:");
    }

    public void close() {
        closed = true;
    }

    private void connect() {
        if (local == null || remote == null || connected) {
            return;
        }
        connected = true;
        MediaStream stream = null;
        boolean video = false;
        for (String line : remote.description.split("\r\n")) {
            if (line.startsWith("m=")) {
                video = line.startsWith("m=video");
            } else if (line.startsWith("a=msid:")) {
                String[] ids = line.substring(7).split(" ");
                if (stream == null) {
                    stream = new MediaStream(ids[0]);
                }
                if (video) {
                    stream.addTrack(new VideoTrack(ids[1]));
                } else {
                    stream.addTrack(new AudioTrack(ids[1]));
                }
            }
        }
        if (stream != null) {
            observer.onAddStream(stream);
        }
    }

    private String sdp(String setup) {
        StringBuilder sdp = new StringBuilder("v=0\r\no=- " + (random.nextLong() >>> 1) + " 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\na=group:BUNDLE 0 1\r\n");
        for (int mid = 0; mid < 2; mid++) {
            sdp.append(mid == 0 ? "m=audio 9 UDP/TLS/RTP/SAVPF 111" : "m=video 9 UDP/TLS/RTP/SAVPF 96")
                    .append("\r\nc=IN IP4 0.0.0.0\r\na=ice-ufrag:").append(ufrag).append("\r\na=ice-pwd:").append(pwd)
                    .append("\r\na=setup:").append(setup).append("\r\na=mid:").append(mid).append("\r\na=sendrecv\r\n");
            for (MediaStream stream : localStreams) {
                for (MediaStreamTrack track : mid == 0 ? stream.audioTracks : stream.videoTracks) {
                    sdp.append("a=msid:").append(stream.getId()).append(' ').append(track.id()).append("\r\n");
                }
            }
            sdp.append(mid == 0 ? "a=rtpmap:111 opus/48000/2\r\n" : "a=rtpmap:96 VP8/90000\r\n");
        }
        return sdp.toString();
    }

    private void run(Runnable task) {
        try {
            signalingThread.execute(() -> {
                if (!closed) {
                    task.run();
                }
            });
        } catch (RejectedExecutionException e) {
            // The factory was disposed: like a closed connection, nothing more is reported.
        }
    }
}
