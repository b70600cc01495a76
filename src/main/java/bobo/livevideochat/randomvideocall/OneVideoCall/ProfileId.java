/*
 * Runs a one-to-one call screen. onCreate builds the WebRTC factory, EGL context, camera capturer
 * and audio and video sources, then adds a VideoCallFragment that pulls them back through the
 * CallingFragmentListener methods below. Socket listeners registered through listen pass the
 * server's call events on to that fragment, and only after they are in place is the request or
 * accept emitted. The ringing field is shared between the socket threads and onDestroy, which
 * removes the listeners, sends any pending reject and disposes the media objects.
 */
package bobo.livevideochat.randomvideocall.OneVideoCall;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import bobo.livevideochat.randomvideocall.R;
import bobo.livevideochat.randomvideocall.RandomVideoCall.BoboActivity_Matching;
import bobo.livevideochat.randomvideocall.RandomVideoCall.VideoCallFragment;
import bobo.livevideochat.randomvideocall.Supportive.mApp;

import io.socket.emitter.Emitter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.webrtc.AudioSource;
import org.webrtc.Camera1Enumerator;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.DefaultVideoDecoderFactory;
import org.webrtc.DefaultVideoEncoderFactory;
import org.webrtc.EglBase;
import org.webrtc.MediaConstraints;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoSource;

/**
 * One-to-one video call. Extras: "profileid" (self), "friendid" (the other), "type" ("caller" rings the
 * other, "recive" accepts their call). Once the server sends videocallstart the call runs in a
 * VideoCallFragment in direct mode, fed with the socket events from here; leaving ends the call. A caller
 * that ends while it still rings, not rejected, sends the other side rejectvideocall to stop the ringing.
 */
public class ProfileId extends AppCompatActivity implements VideoCallFragment.CallingFragmentListener {

    /**
     * Created in onCreate before the camera check, so onDestroy can dispose it unconditionally;
     * the fragment builds its peer connection from it.
     */
    private PeerConnectionFactory peerConnectionFactory;
    /**
     * One EGL context shared by the encoder and decoder factories and handed to the fragment; it
     * is released last in onDestroy.
     */
    private EglBase rootEglBase;
    /**
     * Null when no camera could be opened; onDestroy then skips the sources, which were never
     * created.
     */
    private VideoCapturer videoCapturer;
    private VideoSource videoSource;
    private AudioSource audioSource;
    /**
     * The last non-empty partner name the fragment reported; empty until the first match.
     */
    private String lastConnectedUser = "";
    /**
     * One listener per event name, kept so onDestroy can remove exactly these from the shared
     * socket and leave other screens' listeners in place.
     */
    private final Map<String, Emitter.Listener> socketListeners = new HashMap<>();
    /** The caller's request while it rings: until videocallstart or rejectvideocall comes. */
    private volatile JSONObject ringing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String self = getIntent().getStringExtra("profileid");
        boolean caller = "caller".equals(getIntent().getStringExtra("type"));
        // The WebRTC library must be initialized before any PeerConnectionFactory is built.
        PeerConnectionFactory.initialize(PeerConnectionFactory.InitializationOptions.builder(this).createInitializationOptions());
        rootEglBase = EglBase.create();
        peerConnectionFactory = new PeerConnectionFactory(new PeerConnectionFactory.Options(),
                new DefaultVideoEncoderFactory(rootEglBase.getEglBaseContext(), true, true), new DefaultVideoDecoderFactory(rootEglBase.getEglBaseContext()));
        videoCapturer = BoboActivity_Matching.createCameraCapturer(new Camera1Enumerator(false));
        if (videoCapturer == null) {
            Toast.makeText(this, "Can't initiate media source (Camera/Mic)", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        videoSource = peerConnectionFactory.createVideoSource(videoCapturer);
        // Capture starts before the fragment exists, so the local video track has frames as soon
        // as startSession adds it.
        videoCapturer.startCapture(BoboActivity_Matching.PREVIEW_WIDTH, BoboActivity_Matching.PREVIEW_HEIGHT, BoboActivity_Matching.PREVIEW_FPS);
        audioSource = peerConnectionFactory.createAudioSource(new MediaConstraints());

        VideoCallFragment fragment = new VideoCallFragment();
        Bundle arguments = new Bundle();
        // Direct mode keeps the fragment from starting its own random match; this activity feeds
        // it the events instead.
        arguments.putBoolean("direct", true);
        arguments.putString("userName", self);
        arguments.putString("status", caller ? "Calling..." : "Connecting...");
        fragment.setArguments(arguments);
        fragment.setListener(this);
        // Added at once, so the events the emit below brings find the fragment attached.
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Started here rather than through an isFirst argument, and before any listener exists, so
        // the peer connection is ready for the first offer, answer or candidate.
        fragment.startSession();

        // Reconnects the shared socket if needed; socketConnection reuses the existing socket
        // object.
        if (!mApp.socket.connected()) {
            mApp.socketConnection();
        }
        listen("videocallstart", args -> {
            // The call has started, so a later onDestroy must not send a reject.
            ringing = null;
            JSONObject data = (JSONObject) args[0];
            fragment.setRemoteUser(data.optString("username"));
            // Only the side the server marks as creator makes the offer; a missing flag reads as
            // false, and that side waits for the offer in videomessage.
            if (data.optBoolean("iscreator")) {
                fragment.onNewPeerJoined();
            }
        });
        listen("videomessage", args -> {
            JSONObject data = (JSONObject) args[0];
            String type = data.optString("type");
            // Types other than offer, answer and candidate are ignored; optString gives an empty
            // string when type is absent.
            if (type.equals("offer")) {
                fragment.onOfferReceived(data);
            } else if (type.equals("answer")) {
                fragment.onAnswerReceived(data);
            } else if (type.equals("candidate")) {
                fragment.onIceCandidateReceived(data);
            }
        });
        // Socket callbacks arrive off the UI thread, so the toast and finish are posted to it.
        listen("videocallend", args -> runOnUiThread(() -> {
            Toast.makeText(this, "Call ended", Toast.LENGTH_LONG).show();
            finish();
        }));
        listen("rejectvideocall", args -> {
            // Cleared so onDestroy does not send the reject back to the side that rejected.
            ringing = null;
            runOnUiThread(this::showRejected);
        });
        JSONObject message = new JSONObject();
        try {
            message.put("callerprofileid", self);
            message.put("callrecieverprofileid", getIntent().getStringExtra("friendid"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Set before the emit so that a fast videocallstart or rejectvideocall reply clears it
        // rather than being overwritten; only a caller keeps the request.
        ringing = caller ? message : null;
        mApp.socket.emit(caller ? "requestforvideocall" : "acceptvideocall", message);
    }

    /**
     * Registers the listener on the shared socket and records the pair so that onDestroy can
     * remove it.
     */
    private void listen(String event, Emitter.Listener listener) {
        socketListeners.put(event, listener);
        mApp.socket.on(event, listener);
    }

    private void showRejected() {
        // A reject that arrives while the activity is already finishing shows no dialog.
        if (isFinishing()) {
            return;
        }
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so the close button is the only way out, and it always finishes the
        // screen.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.bobodialog_callrejected);
        dialog.findViewById(R.id.btnClose).setOnClickListener(v -> {
            dialog.dismiss();
            finish();
        });
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        // Destroying the fragment ends the call on the server (the partner gets videocallend).
        super.onDestroy();
        // Listeners are removed first, so no further event reaches this torn-down activity or its
        // fragment.
        for (Map.Entry<String, Emitter.Listener> entry : socketListeners.entrySet()) {
            mApp.socket.off(entry.getKey(), entry.getValue());
        }
        // Still ringing means the caller left before any answer; the reject stops the ringing on
        // the other side.
        if (ringing != null) {
            mApp.socket.emit("rejectvideocall", ringing);
        }
        if (videoCapturer != null) {
            videoCapturer.dispose();
            videoSource.dispose();
            audioSource.dispose();
        }
        peerConnectionFactory.dispose();
        rootEglBase.release();
    }

    @Override
    public PeerConnectionFactory getConnectionFactory() {
        return peerConnectionFactory;
    }

    @Override
    public EglBase getEGLBase() {
        return rootEglBase;
    }

    /**
     * No STUN or TURN servers are configured for the direct call.
     */
    @Override
    public List<PeerConnection.IceServer> getIceServers() {
        return new ArrayList<>();
    }

    @Override
    public VideoSource getVideoSource() {
        return videoSource;
    }

    @Override
    public AudioSource getAudioSource() {
        return audioSource;
    }

    @Override
    public void setRemoteUserName(String userName) {
        lastConnectedUser = userName;
    }

    /**
     * Relies on the capturer from createCameraCapturer being a CameraVideoCapturer; the null
     * handler means no switch result is reported.
     */
    @Override
    public void flipCamera() {
        ((CameraVideoCapturer) videoCapturer).switchCamera(null);
    }

    @Override
    public String getLastRemoteUser() {
        return lastConnectedUser;
    }
}
