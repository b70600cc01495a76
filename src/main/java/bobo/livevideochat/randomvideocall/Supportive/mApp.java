package bobo.livevideochat.randomvideocall.Supportive;

import android.app.Application;
import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.engineio.client.transports.WebSocket;

import org.json.JSONObject;

/**
 * The application: one socket.io connection shared by every screen, and analytics.
 */
public class mApp extends Application {
    public static Socket socket;
    public static FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Set in onCreate. sendConnected reads the stored ProfileId through it.
     */
    static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        socketConnection();
    }

    /**
     * Creates the socket once (screens keep their listeners on it), connects it, and tells the
     * server who this user is ("connected" {username: "<ProfileId>"}) on every connect; if it is
     * already connected, it tells it again now, e.g. right after the profile was made.
     */
    public static void socketConnection() {
        try {
            if (socket == null) {
                IO.Options options = new IO.Options();
                // WebSocket only, with no long-polling fallback.
                options.transports = new String[]{WebSocket.NAME};
                socket = IO.socket(Bobo_Constant.socketUrl, options);
                // Added once, with the socket, so the user is announced again after every
                // reconnect too.
                socket.on(Socket.EVENT_CONNECT, args -> sendConnected());
            }
            if (socket.connected()) {
                sendConnected();
            } else {
                socket.connect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void sendConnected() {
        int profileId = Bobo_Pref.getInt(context, "ProfileId");
        // 0 means no profile is stored yet, so nothing is sent.
        if (profileId == 0) {
            return;
        }
        try {
            JSONObject object = new JSONObject();
            // Sent as a string, e.g. 42 becomes "42".
            object.put("username", "" + profileId);
            socket.emit("connected", object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
