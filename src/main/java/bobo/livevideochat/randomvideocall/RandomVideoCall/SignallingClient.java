/*
 * Wraps the app-wide socket for one video-call session. init stores the callback, asks the server
 * for a call channel, and attaches handlers that turn server events into SignalingInterface calls.
 * The emit methods send local SDP, ICE candidates and next-match requests as JSON over the same
 * socket. Offers, answers and candidates all share the videomessage event and are told apart by
 * their type field. off detaches only the handlers this instance added, while close disconnects
 * the socket for every part of the app that uses it.
 */
package bobo.livevideochat.randomvideocall.RandomVideoCall;

import android.util.Log;

import bobo.livevideochat.randomvideocall.Supportive.mApp;

import io.socket.client.IO;
import io.socket.emitter.Emitter;

import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

class SignallingClient {

    private String userName, userGender;

    private String roomName = null;
    private SignalingInterface callback;
    // The handlers this session put on the shared socket, removed again by off().
    private final Map<String, Emitter.Listener> listeners = new HashMap<>();

    public SignallingClient(String userName, String userGender) {
        this.userName = userName;
        this.userGender = userGender;
    }

    public void init(SignalingInterface signalingInterface) {
        Log.d("SignallingClient", "init() called");
        // Must be set before createCallChannel runs, because createCallChannel reads
        // getLastConnectedUser from the callback.
        this.callback = signalingInterface;

        try {
            SSLContext sslContext;
            // TLS context backed by the platform's default trust managers
            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, null, null);
            IO.setDefaultSSLContext(sslContext);

            createCallChannel();
            // Each session's handlers stay on the shared socket until its off().
            on("nouser", args -> {
                Log.d("SignallingClient", "No user inside");
                // An empty name tells the callback there is currently no partner.
                callback.setRemoteUser("");
            }).on("videocallstart", args -> {
                JSONObject message = (JSONObject) args[0];
                Boolean isCreator;
                String remoteUserID;
                try {
                    // Only the side the server marks as creator calls onNewPeerJoined; the other
                    // side gets no call here. A missing field throws JSONException, which is
                    // logged and skips every callback call.
                    isCreator = (Boolean) message.get("iscreator");
                    remoteUserID = (String) message.get("username");
                    // Also stored in VideoCallFragment's static field, which every fragment
                    // instance shares.
                    VideoCallFragment.remoteUserId = remoteUserID;
                    callback.setRemoteUser(remoteUserID);
                    if (isCreator) {
                        callback.onNewPeerJoined();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }).on("videomessage", args -> {
                try {
                    JSONObject message = (JSONObject) args[0];
                    Log.d("SignallingClient", "Json Received :: " + message.toString());
                    String type = message.getString("type");
                    // Types are matched without regard to case, and any other type is ignored.
                    // emitMessage and emitIceCandidate produce the offer, answer and candidate
                    // types this branch reads.
                    if (type.equalsIgnoreCase("offer")) {
                        callback.onOfferReceived(message);
                    } else if (type.equalsIgnoreCase("answer")) {
                        callback.onAnswerReceived(message);
                    } else if (type.equalsIgnoreCase("candidate")) {
                        callback.onIceCandidateReceived(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }).on("videocallend", args -> {
                callback.onPeerDisconnected();
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records one listener per event name so off can detach exactly these handlers and leave other
     * listeners on the shared socket in place. Returns this so calls can be chained.
     */
    private SignallingClient on(String event, Emitter.Listener listener) {
        listeners.put(event, listener);
        mApp.socket.on(event, listener);
        return this;
    }

    public void off() {
        for (Map.Entry<String, Emitter.Listener> entry : listeners.entrySet()) {
            mApp.socket.off(entry.getKey(), entry.getValue());
        }
    }

    private void createCallChannel() {
        try {
            JSONObject object = new JSONObject();
            object.put("username", userName);
            object.put("gender", userGender);
            object.put("lastConnectedUser", callback.getLastConnectedUser());

            mApp.socket.emit("createvideocallchannel", object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void emitMessage(SessionDescription _message) {
        try {
            Log.d("SignallingClient", "emitMessage() called with: layout_message = [" + _message + "]");
            JSONObject message = new JSONObject();
            // canonicalForm yields the lowercase "offer" or "answer" that the videomessage handler
            // compares against.
            message.put("type", _message.type.canonicalForm());
            message.put("sdp", _message.description);
            Log.d("emitMessage", message.toString());
            mApp.socket.emit("videomessage", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void emitIceCandidate(IceCandidate _iceCandidate) {
        try {
            JSONObject message = new JSONObject();
            message.put("type", "candidate");
            // label is the m-line index and id is the media stream id. A receiver needs both of
            // these, along with the candidate string, to rebuild an IceCandidate.
            message.put("label", _iceCandidate.sdpMLineIndex);
            message.put("id", _iceCandidate.sdpMid);
            message.put("candidate", _iceCandidate.sdp);

            mApp.socket.emit("videomessage", message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void findNext() {
        try {
            JSONObject object = new JSONObject();
            object.put("username", userName);

            mApp.socket.emit("findnext", object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends bye, then disconnects and closes the shared socket, which affects every other user of
     * mApp.socket. BoboActivity_Matching.onResume reconnects the socket when it next finds it
     * disconnected.
     */
    public void close() {
        mApp.socket.emit("bye", roomName);
        mApp.socket.disconnect();
        mApp.socket.close();
    }

    /**
     * The socket client invokes these callbacks from its own event thread, not the Android main
     * thread, so implementations must post any UI work to the main thread.
     */
    interface SignalingInterface {
        void onNewPeerJoined();

        void onOfferReceived(JSONObject data);

        void onAnswerReceived(JSONObject data);

        void onIceCandidateReceived(JSONObject data);

        void onPeerDisconnected();

        void setRemoteUser(String userName);

        String getLastConnectedUser();
    }
}
