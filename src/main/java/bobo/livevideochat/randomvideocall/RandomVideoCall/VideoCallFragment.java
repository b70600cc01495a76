/*
 * Runs one WebRTC peer connection per page. startSession builds it from the host's factory, ICE
 * servers and sources. The SignallingClient handlers, wired up by init or called directly by the
 * host, drive the offer, answer and candidate exchange through the shared sendLocal observer. The
 * released flag is read on socket and WebRTC threads, so each handler checks it before touching
 * the peer connection. Status changes go through onUi to reach the UI thread only while a view
 * exists.
 */
package bobo.livevideochat.randomvideocall.RandomVideoCall;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import bobo.livevideochat.randomvideocall.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.AudioSource;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.VideoSource;

/**
 * One call: matches over the socket (SignallingClient) and runs the peer connection with the host's
 * factory and sources. Argument "direct" (one-to-one call): the host delivers the socket events and no
 * random match is asked for. Once released, the page takes SignallingClient's handlers off the shared
 * socket and ignores any event still under way.
 */
public class VideoCallFragment extends Fragment implements SignallingClient.SignalingInterface, PeerConnection.Observer {

    public static String remoteUserId;

    /**
     * The hosting activity; it must be set before startSession or any click, since both call it
     * without a null check.
     */
    private CallingFragmentListener listener;
    /**
     * Null until startSession; it also serves as the started flag there and in release.
     */
    private SignallingClient signallingClient;
    private PeerConnection peerConnection;
    /**
     * Volatile because socket and WebRTC callbacks read it off the UI thread; once true it never
     * goes back.
     */
    private volatile boolean released;
    private TextView txtStatus;
    private View remoteView;
    // Sets the offer or answer just made as the local description and sends it to the partner.
    private final SdpObserver sendLocal = new Sdp() {
        @Override
        public void onCreateSuccess(SessionDescription sdp) {
            // The observer for setting is a no-op, and the description is sent at once rather than
            // after setLocalDescription reports success.
            peerConnection.setLocalDescription(new Sdp(), sdp);
            signallingClient.emitMessage(sdp);
        }
    };

    /**
     * What the host activity supplies: the shared WebRTC objects, camera control, and memory of
     * the last partner across pages.
     */
    public interface CallingFragmentListener {
        PeerConnectionFactory getConnectionFactory();

        EglBase getEGLBase();

        List<PeerConnection.IceServer> getIceServers();

        VideoSource getVideoSource();

        AudioSource getAudioSource();

        void setRemoteUserName(String userName);

        void flipCamera();

        String getLastRemoteUser();
    }

    public void setListener(CallingFragmentListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_videocall, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        txtStatus = view.findViewById(R.id.txtStatus);
        remoteView = view.findViewById(R.id.remoteView);
        // Without a status argument the layout's own text stays.
        if (getArguments().getString("status") != null) {
            txtStatus.setText(getArguments().getString("status"));
        }
        view.findViewById(R.id.btnFlip).setOnClickListener(v -> listener.flipCamera());
        // Back is disabled on the matching screen; leaving ends the call through onDestroy.
        view.findViewById(R.id.btnLeave).setOnClickListener(v -> requireActivity().finish());
        // Only a page marked isFirst starts on its own; the others wait for an explicit
        // startSession.
        if (getArguments().getBoolean("isFirst")) {
            startSession();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // release runs after super and does nothing if it already ran.
        release();
    }

    public void startSession() {
        // A second call, or one after release, does nothing, so the host and isFirst cannot start
        // two sessions.
        if (signallingClient != null || released) {
            return;
        }
        PeerConnectionFactory factory = listener.getConnectionFactory();
        // In direct mode no userGnder argument is set, so null is passed.
        signallingClient = new SignallingClient(getArguments().getString("userName"), getArguments().getString("userGnder"));
        peerConnection = factory.createPeerConnection(listener.getIceServers(), this);
        MediaStream stream = factory.createLocalMediaStream("stream");
        stream.addTrack(factory.createVideoTrack("video", listener.getVideoSource()));
        stream.addTrack(factory.createAudioTrack("audio", listener.getAudioSource()));
        // Local tracks are added before any offer or answer is created, so both include them.
        peerConnection.addStream(stream);
        if (!getArguments().getBoolean("direct")) {
            signallingClient.init(this);
        }
    }

    /**
     * Marks the page released first so that callbacks already under way return. Then, only if a
     * session started, it tells SignallingClient to move on, removes its socket handlers and
     * closes the peer connection.
     */
    public void release() {
        if (released) {
            return;
        }
        released = true;
        if (signallingClient != null) {
            signallingClient.findNext();
            signallingClient.off();
            peerConnection.close();
        }
    }

    /**
     * Drops the change if the fragment is detached, and also if the view was never created, since
     * txtStatus is set in onViewCreated.
     */
    private void onUi(Runnable change) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> {
                if (txtStatus != null) {
                    change.run();
                }
            });
        }
    }

    /**
     * Returns true once the description is handed to the peer connection, and false when released
     * or when data lacks type or sdp. Example: type "answer" becomes an ANSWER description through
     * fromCanonicalForm.
     */
    private boolean setRemoteDescription(JSONObject data) {
        if (released) {
            return false;
        }
        try {
            peerConnection.setRemoteDescription(new Sdp(), new SessionDescription(SessionDescription.Type.fromCanonicalForm(data.getString("type")), data.getString("sdp")));
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void onNewPeerJoined() {
        if (!released) {
            peerConnection.createOffer(sendLocal, new MediaConstraints());
        }
    }

    @Override
    public void onOfferReceived(JSONObject data) {
        if (setRemoteDescription(data)) {
            // Requested only after the offer was set; sendLocal then sets the answer locally and
            // sends it.
            peerConnection.createAnswer(sendLocal, new MediaConstraints());
        }
    }

    @Override
    public void onAnswerReceived(JSONObject data) {
        setRemoteDescription(data);
    }

    @Override
    public void onIceCandidateReceived(JSONObject data) {
        if (released) {
            return;
        }
        try {
            // The JSON carries the sdpMid as id and the m-line index as label.
            peerConnection.addIceCandidate(new IceCandidate(data.getString("id"), data.getInt("label"), data.getString("candidate")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPeerDisconnected() {
        if (!released) {
            onUi(() -> {
                txtStatus.setText("Your partner left. Swipe for the next one");
                remoteView.setVisibility(View.INVISIBLE);
            });
        }
    }

    @Override
    public void setRemoteUser(String userName) {
        if (released) {
            return;
        }
        // An empty name means no partner was found; it is shown but not stored, so
        // getLastRemoteUser keeps the previous partner.
        onUi(() -> txtStatus.setText(userName.isEmpty() ? "No one is there right now" : "Connected to " + userName));
        if (!userName.isEmpty()) {
            listener.setRemoteUserName(userName);
        }
    }

    @Override
    public String getLastConnectedUser() {
        return listener.getLastRemoteUser();
    }

    /**
     * Called on a WebRTC thread for each local candidate; after release they are dropped.
     */
    @Override
    public void onIceCandidate(IceCandidate candidate) {
        if (!released) {
            signallingClient.emitIceCandidate(candidate);
        }
    }

    @Override
    public void onAddStream(MediaStream stream) {
        // Nothing is rendered here: the partner's area appears once their stream arrives.
        onUi(() -> remoteView.setVisibility(View.VISIBLE));
    }

    /**
     * A no-op observer: results and create errors are ignored, and sendLocal overrides only
     * onCreateSuccess.
     */
    private static class Sdp implements SdpObserver {
        @Override
        public void onCreateSuccess(SessionDescription sdp) {
        }

        @Override
        public void onSetSuccess() {
        }

        @Override
        public void onCreateFailure(String error) {
        }
    }
}
