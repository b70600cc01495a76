/*
 * Robolectric tests of the random-match and one-to-one call screens against a local server, where
 * each other user is a Peer. A Peer is a separate socket.io connection that announces itself with
 * connected, records the events it receives, and emits with an ack so its events reach the server
 * in the test's order. REST helpers log profiles in and read their coins and online status; home()
 * sets the device's ProfileId and opens Home so the app's shared socket registers that user.
 * frontCamera gives the call screens a camera. Each test pumps the paused main looper through
 * idleUntil, and tearDown disconnects every peer and the shared socket.
 */
package bobo.livevideochat.randomvideocall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.hardware.Camera;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import io.socket.client.Ack;
import io.socket.client.Socket;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import bobo.livevideochat.randomvideocall.Bobo_Activity.BoboActivity_History;
import bobo.livevideochat.randomvideocall.Bobo_Activity.BoboActivity_Home;
import bobo.livevideochat.randomvideocall.Bobo_Activity.BoboActivity_ProfileView;
import bobo.livevideochat.randomvideocall.Bobo_Activity.BoboActivity_Shop;
import bobo.livevideochat.randomvideocall.OneVideoCall.ProfileId;
import bobo.livevideochat.randomvideocall.RandomVideoCall.BoboActivity_Matching;
import bobo.livevideochat.randomvideocall.RandomVideoCall.VideoCallFragment;
import bobo.livevideochat.randomvideocall.Supportive.Bobo_Pref;
import bobo.livevideochat.randomvideocall.Supportive.mApp;
import stubserver.StandInServer;

/** Random video chat and one-to-one calls, each against a second user on a plain socket. */
@RunWith(RobolectricTestRunner.class)
public class VideoCallTest {
    /**
     * Every peer made through peer(), kept so tearDown can disconnect them all.
     */
    private final List<Peer> peers = new ArrayList<>();

    @After
    public void tearDown() {
        // Peers are disconnected so their sockets do not carry into the next test's server state.
        for (Peer p : peers) p.socket.disconnect();
        TestSupport.closeSocket();
    }

    @Test
    public void randomChatPairsSignalsSwipesToTheNextAndLeaves() throws Exception {
        // Only empties the server; this test pairs usernames over sockets and logs no profiles in.
        TestSupport.server();
        frontCamera();
        Peer p3 = peer("3"), p2 = peer("2");
        // 3 waits and leaves the queue with findnext, so the app is paired with 2, who waits after it.
        p3.emit("createvideocallchannel", "username", "3", "lastConnectedUser", "").next("nouser");
        p3.emit("findnext", "username", "3");
        p2.emit("createvideocallchannel", "username", "2", "lastConnectedUser", "").next("nouser");
        ActivityController<BoboActivity_Matching> c = Robolectric.buildActivity(BoboActivity_Matching.class,
                new Intent(RuntimeEnvironment.getApplication(), BoboActivity_Matching.class).putExtra("userName", "1").putExtra("userGnder", "Female")).setup();
        // 2 is told its partner is 1 and that it is not the creator, so the app side sends the
        // offer.
        JSONObject start = p2.next("videocallstart");
        assertEquals("1", start.getString("username"));
        assertFalse(start.getBoolean("iscreator"));
        assertTrue(p2.next("videomessage:offer").getString("sdp").contains("m=video"));
        // 2 answers with one video stream and sends one ICE candidate; the app must send its own
        // candidate before page 0 shows Connected with a visible remote view.
        p2.emit("videomessage", "type", "answer", "sdp", sdp("s2"));
        p2.emit("videomessage", "type", "candidate", "label", 0, "id", "0", "candidate", "candidate:1 1 udp 1 127.0.0.1 5000 typ host");
        p2.next("videomessage:candidate");
        Fragment page0 = page(c.get(), 0);
        waitStatus(page0, "Connected to 2", View.VISIBLE);

        // Swiping releases page 0 (its partner hears videocallend) and starts page 1, which finds nobody.
        ((ViewPager) c.get().findViewById(R.id.match_preview_viewpager)).setCurrentItem(1);
        // Releasing page 0 reaches 2's socket as videocallend.
        p2.next("videocallend");
        Fragment page1 = page(c.get(), 1);
        // Page 1 joins the queue after 2 was released and 3 had left with findnext, so nobody is
        // waiting.
        waitStatus(page1, "No one is there right now", View.INVISIBLE);
        // Page 0's handlers left the shared socket with it.
        assertEquals(1, mApp.socket.listeners("nouser").size());
        // 3 joins again and is paired with page 1 as creator, so this time 3 sends the offer and
        // the app answers with an audio section.
        JSONObject again = p3.emit("createvideocallchannel", "username", "3", "lastConnectedUser", "").next("videocallstart");
        assertTrue(again.getBoolean("iscreator"));
        p3.emit("videomessage", "type", "offer", "sdp", sdp("s3"));
        assertTrue(p3.next("videomessage:answer").getString("sdp").contains("m=audio"));
        waitStatus(page1, "Connected to 3", View.VISIBLE);
        // A bye from the partner turns page 1 back to waiting with the remote view hidden.
        p3.emit("bye", "username", "3");
        waitStatus(page1, "Your partner left. Swipe for the next one", View.INVISIBLE);
        // The released page ignored every event meant for page 1.
        assertEquals("Connected to 2", status(page0));
        page1.getView().findViewById(R.id.btnLeave).performClick();
        // Leave on the live page finishes the whole matching activity.
        assertTrue(c.get().isFinishing());
    }

    @Test
    public void withoutACameraTheCallScreensOnlyToast() {
        TestSupport.server();
        // Clearing all camera info leaves no camera, so both call screens fail to start media.
        ShadowCamera.clearCameraInfo();
        BoboActivity_Matching matching = Robolectric.buildActivity(BoboActivity_Matching.class).setup().get();
        assertEquals("Can't initiate media source (Camera/Mic)", ShadowToast.getTextOfLatestToast());
        // No adapter means the pager never created a call page.
        assertNull(((ViewPager) matching.findViewById(R.id.match_preview_viewpager)).getAdapter());
        ShadowToast.reset();
        Intent call = new Intent(RuntimeEnvironment.getApplication(), ProfileId.class)
                .putExtra("profileid", "1").putExtra("friendid", "2").putExtra("type", "caller");
        // The one-to-one call screen finishes during setup and shows the same toast.
        assertTrue(Robolectric.buildActivity(ProfileId.class, call).setup().get().isFinishing());
        assertEquals("Can't initiate media source (Camera/Mic)", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void calleeOnHistoryRejectsThenAcceptsAndBothSidesConnect() throws Exception {
        StandInServer server = TestSupport.server();
        frontCamera();
        // a is the caller; b is the device user whose History screen receives the call.
        int a = login("Alice"), b = login("Bob");
        // Home opened as b registers b on the shared socket; its History button yields the intent
        // used to build History twice.
        Intent open = next(home(b), R.id.btnHistory);
        // This first History is destroyed at once; closeTheOnlyRejectedDialog later checks it did
        // not also show a dialog.
        Robolectric.buildActivity(BoboActivity_History.class, open).setup().pause().stop().destroy();
        BoboActivity_History history = Robolectric.buildActivity(BoboActivity_History.class, open).setup().get();
        Peer caller = peer("" + a);
        // A reject before any call was shown: Close works, and a History closed before shows no dialog.
        caller.emit("rejectvideocall", "callerprofileid", "" + a, "callrecieverprofileid", "" + b);
        assertFalse(TestSupport.closeTheOnlyRejectedDialog().isShowing());
        ring(caller, a, b, history);
        history.findViewById(R.id.btnRejectCall).performClick();
        // Rejecting from History sends rejectvideocall to the caller with the ids swapped: b as
        // caller id and a as receiver.
        JSONObject rejected = caller.next("rejectvideocall");
        assertEquals("" + b, rejected.getString("callerprofileid"));
        assertEquals("" + a, rejected.getString("callrecieverprofileid"));
        // The caller leaving while it rings: the dialog's Close hides the overlay.
        ring(caller, a, b, history);
        caller.emit("rejectvideocall", "callerprofileid", "" + a, "callrecieverprofileid", "" + b);
        Dialog[] shown = new Dialog[1];
        assertTrue(TestSupport.idleUntil(() -> (shown[0] = ShadowDialog.getLatestDialog()) != null && shown[0].isShowing()
                && shown[0].findViewById(R.id.btnClose) != null, 10000));
        shown[0].findViewById(R.id.btnClose).performClick();
        assertEquals(View.GONE, history.findViewById(R.id.callLayout).getVisibility());

        ring(caller, a, b, history);
        history.findViewById(R.id.btnAcceptCall).performClick();
        Intent accept = shadowOf(history).getNextStartedActivity();
        // Accepting starts the call screen with type "recive", the value the receiving side is
        // given.
        assertEquals("recive", accept.getStringExtra("type"));
        ActivityController<ProfileId> call = Robolectric.buildActivity(ProfileId.class, accept).setup();
        // The caller is told it is the creator with b as partner, so it sends the offer and waits
        // for the answer and a candidate.
        JSONObject start = caller.next("videocallstart");
        assertTrue(start.getBoolean("iscreator"));
        assertEquals("" + b, start.getString("username"));
        caller.emit("videomessage", "type", "offer", "sdp", sdp("sa"));
        caller.next("videomessage:answer");
        caller.next("videomessage:candidate");
        Fragment f = call.get().getSupportFragmentManager().getFragments().get(0);
        waitStatus(f, "Connected to " + a, View.VISIBLE);
        assertEquals(2, server.history().size());
        // Hanging up ends the call for the other side too.
        f.getView().findViewById(R.id.btnLeave).performClick();
        assertTrue(call.get().isFinishing());
        call.pause().stop().destroy();
        // videocallend reaches the caller after the screen has been destroyed.
        caller.next("videocallend");
    }

    @Test
    public void callButtonNeeds85CoinsChargesThemAndRingsTheOther() throws Exception {
        StandInServer server = TestSupport.server();
        frontCamera();
        int a = login("Alice"), b = login("Bob");
        Peer callee = peer("" + b);
        // 84 is one below the 85 coins a call needs, so the call button opens the low-balance
        // dialog instead.
        server.seed(a, "coins", 84);
        // Home loads the server balance of 84 into the personCoins preference that the button
        // checks.
        home(a);
        BoboActivity_ProfileView view = Robolectric.buildActivity(BoboActivity_ProfileView.class,
                new Intent(RuntimeEnvironment.getApplication(), BoboActivity_ProfileView.class).putExtra("ProfileId", b).putExtra("Status", "1").putExtra("Stars", "0")).setup().get();
        view.findViewById(R.id.btn_Videocall).performClick();
        Dialog low = ShadowDialog.getLatestDialog();
        assertEquals("84", ((TextView) low.findViewById(R.id.myCoins)).getText().toString());
        low.findViewById(R.id.btnRecharge).performClick();
        assertEquals(BoboActivity_Shop.class.getName(), shadowOf(view).getNextStartedActivity().getComponent().getClassName());
        // Recharge only opens the shop; the balance is unchanged.
        assertEquals(84, server.profile(a).getInt("coins"));

        // One more coin makes 85; home(a) again reloads the balance into preferences before the
        // button is tried.
        post("/coins/AddCoinsHistoryToProfile", "profileid", a, "coins", 1, "expencetype", "Entry");
        home(a);
        view.findViewById(R.id.btn_Videocall).performClick();
        Intent[] started = new Intent[1];
        assertTrue(TestSupport.idleUntil(() -> (started[0] = shadowOf(view).getNextStartedActivity()) != null, 10000));
        // Server and preference balances both drop from 85 to 0, so the full 85 was charged.
        assertEquals(0, server.profile(a).getInt("coins"));
        assertEquals(0, Bobo_Pref.getInt(view, "personCoins"));
        assertEquals("caller", started[0].getStringExtra("type"));
        ActivityController<ProfileId> rejectedCall = Robolectric.buildActivity(ProfileId.class, started[0]).setup();
        ProfileId call = rejectedCall.get();
        JSONObject ring = callee.next("requestforvideocall");
        assertEquals("" + a, ring.getString("callerprofileid"));
        assertEquals("" + b, ring.getString("callrecieverprofileid"));
        // The callee's reject names itself as caller; the dialog is picked by its base context so
        // only the call screen's dialog counts.
        callee.emit("rejectvideocall", "callerprofileid", "" + b, "callrecieverprofileid", "" + a);
        Dialog[] shown = new Dialog[1];
        assertTrue(TestSupport.idleUntil(() -> (shown[0] = ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing()
                && ((ContextWrapper) d.getContext()).getBaseContext() == call).findFirst().orElse(null)) != null, 10000));
        shown[0].findViewById(R.id.btnClose).performClick();
        // Close on the rejected-call dialog finishes the call screen.
        assertTrue(call.isFinishing());
        rejectedCall.pause().stop().destroy();

        // A started call hung up ends with videocallend only.
        ActivityController<ProfileId> talk = Robolectric.buildActivity(ProfileId.class, started[0]).setup();
        // The same intent rings again; the callee's accept makes the caller screen send its offer.
        callee.next("requestforvideocall");
        callee.emit("acceptvideocall", "callerprofileid", "" + b, "callrecieverprofileid", "" + a);
        callee.next("videomessage:offer");
        leave(talk);
        callee.next("videocallend");

        // Leaving while it rings stops the other's ringing; the rejected and the started call sent nothing before.
        ActivityController<ProfileId> left = Robolectric.buildActivity(ProfileId.class, started[0]).setup();
        callee.next("requestforvideocall");
        // seen is locked as in the listeners, because socket threads append to it; no reject was
        // recorded from the two earlier calls.
        synchronized (callee.seen) {
            assertTrue(callee.seen.stream().noneMatch(e -> e[0].equals("rejectvideocall")));
        }
        // Leaving before the callee answers sends rejectvideocall with the caller's own id first.
        leave(left);
        JSONObject stop = callee.next("rejectvideocall");
        assertEquals("" + a, stop.getString("callerprofileid"));
        assertEquals("" + b, stop.getString("callrecieverprofileid"));
    }

    /**
     * Clicks Leave on the call screen's first fragment, then destroys the activity.
     */
    private static void leave(ActivityController<ProfileId> call) {
        call.get().getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.btnLeave).performClick();
        call.pause().stop().destroy();
    }

    /**
     * Registers one front-facing camera at index 0; with no camera info the call screens toast and
     * finish.
     */
    private static void frontCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, info);
    }

    /** Opens Home as this user: it registers the socket and loads the coins; waits until the server sees the user. */
    private static BoboActivity_Home home(int id) throws Exception {
        // Set before Home is built, since Home registers and loads coins for the stored id.
        Bobo_Pref.putInt(RuntimeEnvironment.getApplication(), "ProfileId", id);
        BoboActivity_Home home = Robolectric.buildActivity(BoboActivity_Home.class).setup().get();
        // The expected coins are read from the server, then the wait holds until Home has stored
        // them and the server marks the user online.
        int coins = post("/user/GetProfileDetail", "profileid", id).getJSONObject("data").getInt("coins");
        assertTrue(TestSupport.idleUntil(() -> Bobo_Pref.getInt(home, "personCoins") == coins && online(id), 10000));
        return home;
    }

    /** Whether the server counts this profile as online (its socket announced itself). */
    static boolean online(int id) {
        // Any request or parse error counts as offline, so idleUntil keeps polling instead of
        // failing.
        try {
            return post("/user/GetProfileDetail", "profileid", id).getJSONObject("data").getInt("status") == 1;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns the intent of the next activity the click started, or null if it started none.
     */
    private static Intent next(Activity from, int button) {
        from.findViewById(button).performClick();
        return shadowOf(from).getNextStartedActivity();
    }

    /**
     * Clears the caller's name first, so the wait sees the name set by this ring and not by an
     * earlier one; the wait expects the caller's nickname on a visible call overlay.
     */
    private static void ring(Peer caller, int a, int b, Activity screen) throws Exception {
        ((TextView) screen.findViewById(R.id.incomeingProfileName)).setText("");
        caller.emit("requestforvideocall", "callerprofileid", "" + a, "callrecieverprofileid", "" + b);
        assertTrue(TestSupport.idleUntil(() -> screen.findViewById(R.id.callLayout).getVisibility() == View.VISIBLE
                && ((TextView) screen.findViewById(R.id.incomeingProfileName)).getText().toString().equals("Alice"), 10000));
    }

    private static int login(String nickname) throws Exception {
        return post("/user/login", "nickname", nickname, "deviceid", nickname, "gender", "Female").getJSONObject("data").getInt("profileid");
    }

    /**
     * Posts the pairs as a JSON body to the REST port on localhost and parses the reply; an error
     * status makes getInputStream throw.
     */
    private static JSONObject post(String path, Object... kv) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:" + StandInServer.REST_PORT + path).openConnection();
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = http.getOutputStream()) {
            out.write(json(kv).toString().getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    private static JSONObject json(Object... kv) {
        JSONObject o = new JSONObject();
        try {
            // Pairs are read two at a time; an odd count or a non-string key throws, and that or a
            // JSONException is rethrown as IllegalStateException.
            for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return o;
    }

    /** An answer or offer announcing one stream with one video track. */
    private static String sdp(String stream) {
        return "v=0\r\no=- 1 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\nm=video 9 UDP/TLS/RTP/SAVPF 96\r\na=msid:" + stream + " v\r\n";
    }

    /**
     * Waits until the adapter has registered the fragment at this position and its view exists,
     * since both appear only after the looper runs.
     */
    private static Fragment page(BoboActivity_Matching matching, int position) {
        ViewPager pager = matching.findViewById(R.id.match_preview_viewpager);
        Fragment[] f = new Fragment[1];
        assertTrue(TestSupport.idleUntil(() -> (f[0] = ((BoboActivity_Matching.CallingPagerAdapter) pager.getAdapter())
                .getRegisteredFragment(position)) != null && f[0].getView() != null, 10000));
        return f[0];
    }

    private static String status(Fragment f) {
        return ((TextView) f.getView().findViewById(R.id.txtStatus)).getText().toString();
    }

    /** Waits until the page shows this text and the partner's area is in this state. */
    private static void waitStatus(Fragment f, String text, int remote) {
        // On time-out the failure message shows the status the page last had.
        assertTrue("status: " + status(f), TestSupport.idleUntil(() -> status(f).equals(text)
                && f.getView().findViewById(R.id.remoteView).getVisibility() == remote, 10000));
    }

    private Peer peer(String id) {
        Peer p = new Peer(id);
        peers.add(p);
        return p;
    }

    /** The other user: a plain socket that keeps every event it gets (videomessage by its type). */
    private static class Peer {
        final Socket socket;
        /**
         * Each entry is {name, data}; socket threads add to it and the test thread takes from it,
         * so every access locks the list.
         */
        final List<Object[]> seen = new ArrayList<>();

        Peer(String id) {
            try {
                socket = TestSupport.otherUser();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            // Only these events are recorded; anything else the server sends this socket is
            // ignored.
            for (String event : new String[]{"nouser", "videocallstart", "videomessage", "videocallend", "requestforvideocall", "rejectvideocall"}) {
                socket.on(event, args -> {
                    // An event without a JSON payload is recorded with an empty object.
                    JSONObject data = args.length > 0 && args[0] instanceof JSONObject ? (JSONObject) args[0] : new JSONObject();
                    synchronized (seen) {
                        // A videomessage is filed by its type, e.g. an offer as
                        // videomessage:offer, so next can wait for one kind.
                        seen.add(new Object[]{event.equals("videomessage") ? event + ":" + data.optString("type") : event, data});
                    }
                });
            }
            socket.connect();
            // The connect runs asynchronously; emit waits for the ack, so the server knows this id
            // before the test goes on.
            emit("connected", "username", id);
        }

        /** Emits and waits for the server's automatic ack, so events of two sockets reach it in the test's order. */
        Peer emit(String event, Object... kv) {
            AtomicBoolean handled = new AtomicBoolean();
            socket.emit(event, json(kv), (Ack) args -> handled.set(true));
            // Without an ack within ten seconds the test fails, naming the event.
            assertTrue("no ack for " + event, TestSupport.idleUntil(handled::get, 10000));
            return this;
        }

        /** Waits for the first not yet taken event of this name and takes it. */
        JSONObject next(String name) {
            JSONObject[] found = new JSONObject[1];
            assertTrue("no " + name, TestSupport.idleUntil(() -> {
                synchronized (seen) {
                    for (Object[] e : seen) {
                        if (e[0].equals(name)) {
                            // The first match is removed and the loop returns at once, so the
                            // iterator is never used after the removal and events are taken in
                            // arrival order.
                            seen.remove(e);
                            found[0] = (JSONObject) e[1];
                            return true;
                        }
                    }
                    return false;
                }
            }, 10000));
            return found[0];
        }
    }
}

