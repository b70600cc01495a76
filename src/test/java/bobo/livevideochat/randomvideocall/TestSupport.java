package bobo.livevideochat.randomvideocall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowDialog;

import bobo.livevideochat.randomvideocall.Supportive.Bobo_Constant;
import bobo.livevideochat.randomvideocall.Supportive.mApp;
import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.engineio.client.transports.WebSocket;
import stubserver.StandInServer;

/** Shared by the tests: the server stand-in, waiting on the paused main looper, and the shared socket. */
public final class TestSupport {
    /**
     * Holds only static helpers and is never instantiated.
     */
    private TestSupport() {
    }

    /** The server stand-in, started once and emptied for this test. */
    public static StandInServer server() {
        StandInServer server = StandInServer.start();
        server.reset();
        return server;
    }

    /** Runs the main looper until the condition holds (answers from other threads are posted to it); false on time-out. */
    public static boolean idleUntil(BooleanSupplier condition, long millis) {
        // A wall-clock deadline, because replies arrive on other threads in real time while the
        // main looper stays paused.
        long end = System.currentTimeMillis() + millis;
        while (true) {
            // Idles before every check, so posted replies are seen. The condition is checked at
            // least once, even with millis 0.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                // The short sleep gives other threads time to post without busy spinning.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interruption counts as a time-out.
                return false;
            }
        }
    }

    /** Waits for the call-rejected dialog, checks that no other screen showed one too, and taps its Close. */
    public static Dialog closeTheOnlyRejectedDialog() {
        Dialog[] shown = new Dialog[1];
        // Requiring a Close button keeps ad and loader dialogs from matching.
        assertTrue(idleUntil(() -> (shown[0] = ShadowDialog.getLatestDialog()) != null && shown[0].isShowing()
                && shown[0].findViewById(R.id.btnClose) != null, 10000));
        // Counts every dialog with Close shown so far, so a second screen reacting to the same
        // reject fails here.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.btnClose) != null).count());
        shown[0].findViewById(R.id.btnClose).performClick();
        return shown[0];
    }

    /** A socket of another user (a second device): its own connection to the server stand-in, as the app's. */
    public static Socket otherUser() throws Exception {
        IO.Options options = new IO.Options();
        // forceNew gives this socket its own connection instead of sharing the app's connection to
        // the same URL.
        options.forceNew = true;
        options.transports = new String[]{WebSocket.NAME};
        // Not connected yet; the caller connects it.
        return IO.socket(Bobo_Constant.socketUrl, options);
    }

    /** Drops the app's shared socket, so the next test's application connects anew. */
    public static void closeSocket() {
        if (mApp.socket != null) {
            // Removing every listener stops late events from reaching screens of a finished test.
            mApp.socket.off();
            mApp.socket.disconnect();
            mApp.socket = null;
        }
    }
}
