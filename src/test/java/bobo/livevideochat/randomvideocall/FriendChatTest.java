package bobo.livevideochat.randomvideocall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.socket.client.Socket;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.facebook.ads.NativeAd;

import bobo.livevideochat.randomvideocall.Adpater.BoboAdpater_Chat;
import bobo.livevideochat.randomvideocall.Adpater.BoboAdpater_Follower;
import bobo.livevideochat.randomvideocall.Adpater.BoboAdpater_Following;
import bobo.livevideochat.randomvideocall.Adpater.BoboAdpater_Friend;
import bobo.livevideochat.randomvideocall.Bobo_Activity.BoboActivity_ChatInPerson;
import bobo.livevideochat.randomvideocall.Bobo_Activity.BoboActivity_Friend;
import bobo.livevideochat.randomvideocall.Bobo_Activity.BoboActivity_ProfileView;
import bobo.livevideochat.randomvideocall.Supportive.Bobo_General;
import bobo.livevideochat.randomvideocall.Supportive.Bobo_Pref;
import stubserver.StandInServer;

/** Friends, followers, following and chats; a chat between two users (the second one over HTTP + socket). */
@RunWith(RobolectricTestRunner.class)
public class FriendChatTest {
    /**
     * The second user's socket, set only by the message test. It is kept in a field so tearDown
     * can disconnect it even when an assertion fails midway.
     */
    private Socket other;

    @After
    public void tearDown() {
        if (other != null) other.disconnect();
        TestSupport.closeSocket();
    }

    @Test
    public void followIsAFriendRequestAcceptedOrRejected() throws Exception {
        StandInServer s = TestSupport.server();
        int a = login("Asha", "female"), b = login("Ben", "male"), c = login("Cyd", "male");
        as(a);
        Intent profile = new Intent(RuntimeEnvironment.getApplication(), BoboActivity_ProfileView.class)
                .putExtra("ProfileId", b).putExtra("Status", "0").putExtra("Stars", "0");
        Activity view = Robolectric.buildActivity(BoboActivity_ProfileView.class, profile).setup().get();
        // Asha follows Ben through the app's own button. The label turning to "Followed" marks
        // that the request reached the server.
        view.findViewById(R.id.btnFollow).performClick();
        assertTrue(TestSupport.idleUntil(() -> "Followed".equals(text(view, R.id.followetext)), 10000));
        // Cyd's request to Ben goes straight over HTTP, so Ben ends up with two pending requests,
        // Asha's first.
        post("/follower/SendFollowRequest", new JSONObject().put("whofollow", c).put("whomfollow", b));

        // The sender sees "requested"; its following list holds Ben, its followers list nobody.
        Activity screen = friendScreen();
        RecyclerView list = screen.findViewById(R.id.friend_list);
        assertEquals(1, list.getAdapter().getItemCount());
        assertShown(row(list, 0), R.id.requestedText, R.id.friendButton, R.id.nonFriendButton);
        assertEquals("Ben", text(row(list, 0), R.id.name));
        assertNames(tab(screen, R.id.btnFollowing), "Ben");
        assertNames(tab(screen, R.id.btnFollowers));

        // The receiver accepts Asha and rejects Cyd; its followers are both, it follows nobody.
        as(b);
        screen = friendScreen();
        list = screen.findViewById(R.id.friend_list);
        // An effectively final copy for the lambdas below, because list is reassigned further
        // down.
        RecyclerView received = list;
        for (int i = 0; i < 2; i++) {
            assertEquals(i == 0 ? "Asha" : "Cyd", text(row(list, i), R.id.name));
            // Both rows start as plain requests: the non-friend buttons are shown, and the friend
            // and requested views are GONE.
            assertShown(row(list, i), R.id.nonFriendButton, R.id.friendButton, R.id.requestedText);
        }
        row(list, 0).findViewById(R.id.aceeptRequest).performClick();
        assertTrue(TestSupport.idleUntil(() -> row(received, 0).findViewById(R.id.friendButton).getVisibility() == View.VISIBLE, 10000));
        // A native ad that arrives now goes between the two rows; rejecting Cyd still takes out Cyd's row.
        ((BoboAdpater_Friend) list.getAdapter()).addNativeAd(0, new NativeAd(screen, "placement"));
        // With the ad inserted, Cyd's row has moved from position 1 to 2, which is why reject is
        // tapped on row 2.
        row(list, 2).findViewById(R.id.rejectRequest).performClick();
        // Rejecting asks for confirmation first. The answer is only sent once the confirm button
        // in the latest dialog is tapped.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
        // Three items (Asha, ad, Cyd) drop to two once Cyd's row is removed.
        assertTrue(TestSupport.idleUntil(() -> received.getAdapter().getItemCount() == 2, 10000));
        assertEquals("Asha", text(row(list, 0), R.id.name));
        assertEquals("the ad row stays", 1, list.getAdapter().getItemViewType(1));
        List<JSONObject> friendships = s.friends();
        assertEquals(1, friendships.size());
        assertEquals(a, friendships.get(0).getInt("sprofileid"));
        assertEquals(1, friendships.get(0).getInt("friendstatus"));
        assertNames(tab(screen, R.id.btnFollowers), "Asha", "Cyd");
        assertNames(tab(screen, R.id.btnFollowing));

        // After the accept the sender sees Ben as a friend, and the row opens his profile.
        as(a);
        screen = friendScreen();
        list = screen.findViewById(R.id.friend_list);
        assertShown(row(list, 0), R.id.friendButton, R.id.nonFriendButton, R.id.requestedText);
        row(list, 0).findViewById(R.id.personDetails).performClick();
        // The row opens ProfileView with Ben's id and status "1".
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(BoboActivity_ProfileView.class.getName(), next.getComponent().getClassName());
        assertEquals(b, next.getIntExtra("ProfileId", 0));
        assertEquals("1", next.getStringExtra("Status"));
    }

    @Test
    public void friendRequestAnswersThatFailCloseTheLoaderAndTheDialog() throws Exception {
        StandInServer s = TestSupport.server();
        int a = login("Asha", "female"), b = login("Ben", "male");
        // Asha's request to Ben is made directly, so it is row 0 when Ben opens his Friend screen.
        post("/follower/SendFollowRequest", new JSONObject().put("whofollow", a).put("whomfollow", b));
        as(b);
        RecyclerView list = friendScreen().findViewById(R.id.friend_list);
        // Ben rejects Asha on another device while this list still shows her request: the server answers success false.
        post("/follower/VerifyFriendRequest", new JSONObject().put("sprofileid", a).put("rprofileid", b).put("status", -1));
        // On the stale row both answers get success false. answer only checks that the loader and
        // any confirm dialog close.
        answer(row(list, 0), R.id.aceeptRequest);
        answer(row(list, 0), R.id.rejectRequest);
        // The server can't be reached.
        s.fail("/follower/VerifyFriendRequest");
        answer(row(list, 0), R.id.aceeptRequest);
        answer(row(list, 0), R.id.rejectRequest);
        // Neither the false answers nor the failed requests removed the request row.
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void twoUsersExchangeMessages() throws Exception {
        StandInServer s = TestSupport.server();
        int a = login("Asha", "female"), b = login("Ben", "male");
        // Filled from the socket's own callback thread, so a copy-on-write list lets the test
        // thread read it while it grows.
        List<JSONObject> bGot = new CopyOnWriteArrayList<>();
        other = TestSupport.otherUser();
        other.on("newmessage", args -> bGot.add((JSONObject) args[0]));
        other.on(Socket.EVENT_CONNECT, args -> other.emit("connected", json("username", "" + b)));
        other.connect();
        // Waits until GetProfileDetail reports Ben's status as 1 before Asha sends anything.
        assertTrue(TestSupport.idleUntil(() -> online(b), 10000));
        post("/follower/SendFollowRequest", new JSONObject().put("whofollow", a).put("whomfollow", b));

        // Asha opens the chat from her following list: no room yet.
        as(a);
        Activity friends = friendScreen();
        row(tab(friends, R.id.btnFollowing), 0).findViewById(R.id.btnChat).performClick();
        // Polled rather than read once; see the note on started.
        Intent open = started(friends);
        // No room exists yet, so the roomid extra carries the fixed value the app uses before a
        // room is created.
        assertEquals("nathi", open.getStringExtra("roomid"));
        ActivityController<BoboActivity_ChatInPerson> chat = Robolectric.buildActivity(BoboActivity_ChatInPerson.class, open).setup();
        Activity screen = chat.get();
        assertEquals("Ben", text(screen, R.id.personName));
        RecyclerView messages = screen.findViewById(R.id.chat_list);
        // Spaces only. The counts of exactly one row and one stored message below show it was
        // never sent.
        send(screen, "   ");
        send(screen, "Hi Ben");
        assertTrue(TestSupport.idleUntil(() -> messages.getAdapter().getItemCount() == 1 && bGot.size() == 1, 10000));
        assertBubble(row(messages, 0), true, "Hi Ben");
        assertEquals("Hi Ben", bGot.get(0).getString("msg"));
        assertEquals(1, s.messages().size());

        // Ben answers while Asha's chat is open: it arrives live on the receiver side.
        assertTrue(TestSupport.idleUntil(() -> online(a), 10000));
        // Ben replies into the room created by the first message; its id is read from the socket
        // event, so both users share one room.
        post("/chat/SendMessage", new JSONObject().put("roomid", bGot.get(0).getString("roomid"))
                .put("profileid", b).put("friendid", a).put("message", "Hello Asha"));
        assertTrue(TestSupport.idleUntil(() -> messages.getAdapter().getItemCount() == 2, 10000));
        assertBubble(row(messages, 1), false, "Hello Asha");
        // The chat is taken through pause, stop and destroy before Asha's chat list is read.
        chat.pause().stop().destroy();

        // Her chat list shows the last message, its time and the unread count; the row opens the room.
        RecyclerView chats = tab(friends, R.id.btnChats);
        assertTrue(chats.getAdapter() instanceof BoboAdpater_Chat);
        View r = row(chats, 0);
        assertEquals("Ben", text(r, R.id.userName));
        assertEquals("Hello Asha", text(r, R.id.lastMsg));
        assertEquals(Bobo_General.getDateFromUnixTimeStemp(s.messages().get(1).getLong("dateTime")), text(r, R.id.msgDateTime));
        // One unread message, Ben's reply; Asha's own message is not counted.
        assertEquals("1", text(r, R.id.remainMsg));
        r.findViewById(R.id.mainContainer).performClick();
        open = shadowOf(friends).getNextStartedActivity();
        assertEquals(bGot.get(0).getString("roomid"), open.getStringExtra("roomid"));
        // friendname carries Ben's profile id as text, not his nickname.
        assertEquals("" + b, open.getStringExtra("friendname"));
        RecyclerView reopened = Robolectric.buildActivity(BoboActivity_ChatInPerson.class, open).setup().get().findViewById(R.id.chat_list);
        // The reopened room loads both messages from the server in order: Asha's own first, then
        // Ben's.
        assertTrue(TestSupport.idleUntil(() -> reopened.getAdapter().getItemCount() == 2, 10000));
        assertBubble(row(reopened, 0), true, "Hi Ben");
        assertBubble(row(reopened, 1), false, "Hello Asha");
    }

    // ---- helpers ----

    /** Taps accept, or reject and confirm, on a request row; the loader and the confirm dialog close once the answer is in. */
    private static void answer(View row, int button) {
        row.findViewById(button).performClick();
        // For accept no confirm dialog appears, so confirm and loader end up as the same dialog.
        // For reject, the confirm dialog is captured before its button brings up the loader.
        Dialog confirm = ShadowDialog.getLatestDialog();
        if (button == R.id.rejectRequest) confirm.findViewById(R.id.btnConfirm).performClick();
        Dialog loader = ShadowDialog.getLatestDialog();
        assertTrue(TestSupport.idleUntil(() -> !loader.isShowing() && !confirm.isShowing(), 10000));
    }

    private static void as(int profileId) {
        // Every screen built after this call reads the signed-in user from this preference.
        Bobo_Pref.putInt(RuntimeEnvironment.getApplication(), "ProfileId", profileId);
    }

    /** The Friend screen (as Home opens it), once its first list (friends) has arrived. */
    private static Activity friendScreen() {
        Activity screen = Robolectric.buildActivity(BoboActivity_Friend.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.friend_list);
        // A non-null adapter is taken as the sign that the first list has loaded.
        assertTrue(TestSupport.idleUntil(() -> list.getAdapter() != null, 10000));
        return screen;
    }

    /** Switches the Friend screen to a tab and waits for that tab's list. */
    private static RecyclerView tab(Activity screen, int tab) {
        RecyclerView list = screen.findViewById(R.id.friend_list);
        RecyclerView.Adapter<?> before = list.getAdapter();
        screen.findViewById(tab).performClick();
        // Each tab installs a new adapter instance, so a change of instance marks the tab's data
        // as in.
        assertTrue(TestSupport.idleUntil(() -> list.getAdapter() != before, 10000));
        return list;
    }

    private static View row(RecyclerView list, int i) {
        // Measuring and laying out at 1080x1920 makes the RecyclerView bind view holders.
        // findViewHolderForAdapterPosition returns null for any position that is not bound.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    private static void assertNames(RecyclerView list, String... names) {
        // Either adapter type is accepted, because the followers and following tabs use different
        // adapters.
        assertTrue(list.getAdapter() instanceof BoboAdpater_Follower || list.getAdapter() instanceof BoboAdpater_Following);
        assertEquals(names.length, list.getAdapter().getItemCount());
        for (int i = 0; i < names.length; i++) assertEquals(names[i], text(row(list, i), R.id.name));
    }

    /** The first view is shown, the others are hidden. */
    private static void assertShown(View row, int shown, int... hidden) {
        assertEquals(View.VISIBLE, row.findViewById(shown).getVisibility());
        // Hidden means exactly GONE; a view that is INVISIBLE fails the check.
        for (int id : hidden) assertEquals(View.GONE, row.findViewById(id).getVisibility());
    }

    private static void assertBubble(View row, boolean own, String message) {
        // Own messages use the sender bubble and the message view. The other side's messages use
        // the receiver bubble and message1.
        assertShown(row, own ? R.id.messageSender : R.id.messageReciver, own ? R.id.messageReciver : R.id.messageSender);
        assertEquals(message, text(row, own ? R.id.message : R.id.message1));
    }

    private static void send(Activity chat, String message) {
        ((EditText) chat.findViewById(R.id.messageText)).setText(message);
        chat.findViewById(R.id.btnSend).performClick();
    }

    /** The next started activity; an interstitial that does not fill hands on to it from the main looper. */
    private static Intent started(Activity from) {
        Intent[] next = new Intent[1];
        // The assignment inside the condition keeps the first non-null intent. The one-element
        // array lets the lambda write it.
        TestSupport.idleUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null, 10000);
        assertNotNull(next[0]);
        return next[0];
    }

    private static String text(Object in, int id) {
        // Accepts either an activity or a view, so one helper reads both screen fields and row
        // fields. The view found must be a TextView.
        View v = in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    private static int login(String nickname, String gender) throws Exception {
        // The nickname doubles as the device id, so each test user gets its own device id.
        return post("/user/login", new JSONObject().put("nickname", nickname).put("name", nickname).put("gender", gender)
                .put("age", 25).put("deviceid", nickname).put("usertype", "guest")).getJSONObject("data").getInt("profileid");
    }

    private static boolean online(int id) {
        try {
            // Exceptions from the request count as offline, so the caller keeps polling. An
            // AssertionError from post's success check is an Error, not an Exception, and is not
            // caught here.
            return post("/user/GetProfileDetail", json("profileid", id)).getJSONObject("data").getInt("status") == 1;
        } catch (Exception e) {
            return false;
        }
    }

    private static JSONObject json(String key, Object value) {
        // JSONObject.put throws the checked JSONException. Wrapping it lets this helper be used
        // inside lambdas.
        try {
            return new JSONObject().put(key, value);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A JSON POST as the app sends it (for the user the test plays over HTTP). */
    private static JSONObject post(String path, JSONObject body) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:" + StandInServer.REST_PORT + path).openConnection();
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = http.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // Reading the input stream sends the request. HttpURLConnection throws an IOException here
        // for an error status.
        JSONObject answer = new JSONObject(new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        // Any answer without success true fails the test, with the whole answer as the failure
        // message.
        assertTrue(answer.toString(), answer.getBoolean("success"));
        return answer;
    }
}
