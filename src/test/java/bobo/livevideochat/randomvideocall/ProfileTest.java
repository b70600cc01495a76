/*
 * Robolectric tests that drive the call-history, profile view and profile detail screens against a
 * StandInServer, which each test fills through HTTP posts and socket joins. Helpers at the end
 * create profiles through /user/login and pair users by emitting createvideocallchannel from extra
 * sockets. They also read back started intents, RecyclerView rows, texts and drawable resource
 * ids. Each test stores its own user in the ProfileId preference before building an activity, so
 * the screens load data for that user. Sockets opened during a test are collected and disconnected
 * in tearDown.
 */
package bobo.livevideochat.randomvideocall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import bobo.livevideochat.randomvideocall.Bobo_Activity.BoboActivity_ChatInPerson;
import bobo.livevideochat.randomvideocall.Bobo_Activity.BoboActivity_Friend;
import bobo.livevideochat.randomvideocall.Bobo_Activity.BoboActivity_History;
import bobo.livevideochat.randomvideocall.Bobo_Activity.BoboActivity_Home;
import bobo.livevideochat.randomvideocall.Bobo_Activity.BoboActivity_Platinum;
import bobo.livevideochat.randomvideocall.Bobo_Activity.BoboActivity_ProfileDetail;
import bobo.livevideochat.randomvideocall.Bobo_Activity.BoboActivity_ProfileView;
import bobo.livevideochat.randomvideocall.Supportive.Bobo_Constant;
import bobo.livevideochat.randomvideocall.Supportive.Bobo_Pref;
import bobo.livevideochat.randomvideocall.Supportive.mApp;
import io.socket.client.Socket;
import stubserver.StandInServer;

/** Call history and profiles (ProfileView, ProfileDetail) against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * Obtained from TestSupport for each test instance; its history, follows and reports lists are
     * what the assertions read back.
     */
    private final StandInServer server = TestSupport.server();
    /**
     * Every socket made by join is added here so tearDown can disconnect it, even when an
     * assertion fails partway through a test.
     */
    private final List<Socket> sockets = new ArrayList<>();

    @After
    public void tearDown() {
        // The extra users are disconnected first, then the app's own socket through TestSupport,
        // so connections from one test do not carry into the next.
        for (Socket s : sockets) s.disconnect();
        TestSupport.closeSocket();
    }

    @Test
    public void historyListsCallsNewestFirstAndOpensProfileChatVipAndHome() throws Exception {
        // Three profiles are created in order; each id comes back from the server's login reply.
        int me = login("Me", "Male", 30), ali = login("Ali", "Male", 22), bea = login("Bea", "Female", 27);
        // Only Bea gets a location, so only the newest row's location is checked.
        server.seed(bea, "location", "Lyon");
        // The screens read the current user from this preference, so it must be set before any
        // activity is built.
        Bobo_Pref.putInt(RuntimeEnvironment.getApplication(), "ProfileId", me);
        // Two random-chat pairings, as the matching screen makes them: me with Ali, then me with Bea.
        Socket mine = join(me, "");
        join(ali, "");
        // One pairing writes two history entries, one per side, so the count goes from 0 to 2 here
        // and from 2 to 4 once Bea is paired.
        assertTrue(TestSupport.idleUntil(() -> server.history().size() == 2, 10000));
        // My socket asks for a new partner, naming Ali as lastConnectedUser, before Bea joins, so
        // that Bea is paired with me.
        mine.emit("createvideocallchannel", new JSONObject().put("username", "" + me).put("lastConnectedUser", "" + ali));
        join(bea, "");
        assertTrue(TestSupport.idleUntil(() -> server.history().size() == 4, 10000));

        BoboActivity_Home home = Robolectric.buildActivity(BoboActivity_Home.class).setup().get();
        home.findViewById(R.id.btnHistory).performClick();
        BoboActivity_History history = open(next(home, BoboActivity_History.class));
        RecyclerView list = history.findViewById(R.id.history_list);
        // The server holds four entries, but the list built for me shows two rows, one per
        // partner, with the latest pairing first.
        assertTrue(TestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2, 10000));
        assertEquals(View.GONE, history.findViewById(R.id.noData).getVisibility());
        // row lays the list out before each lookup, so both positions have a bound view holder.
        View newest = row(list, 0), older = row(list, 1);
        assertEquals("Bea", text(newest, R.id.name));
        assertEquals("27", text(newest, R.id.personAge));
        assertEquals("Lyon", text(newest, R.id.location));
        assertDrawable(R.drawable.ic_female1, newest, R.id.profileImage);
        assertDrawable(R.drawable.ic_female_dialog, newest, R.id.gender);
        assertDrawable(R.drawable.ic_bussy, newest, R.id.onLineFriend);
        assertEquals("Ali", text(older, R.id.name));
        assertDrawable(R.drawable.ic_male1, older, R.id.profileImage);
        assertDrawable(R.drawable.ic_online, older, R.id.onLineFriend);

        older.findViewById(R.id.personDetails).performClick();
        Intent profile = next(history, BoboActivity_ProfileView.class);
        assertEquals(ali, profile.getIntExtra("ProfileId", 0));
        // History passes Status "1" on to the profile; the followed test below shows that "1" puts
        // the profile screen into its Followed state.
        assertEquals("1", profile.getStringExtra("Status"));
        newest.findViewById(R.id.btnChat).performClick();
        Intent chat = next(history, BoboActivity_ChatInPerson.class);
        assertEquals("" + me, chat.getStringExtra("username"));
        assertEquals("" + bea, chat.getStringExtra("friendname"));
        assertEquals("nathi", chat.getStringExtra("roomid"));
        // The VIP badge and the back button each start one activity, and next removes each intent
        // as it checks it, so every check sees only its own start.
        history.findViewById(R.id.vipBagde).performClick();
        next(history, BoboActivity_Platinum.class);
        history.findViewById(R.id.btnBack).performClick();
        next(history, BoboActivity_Home.class);
    }

    @Test
    public void emptyHistoryShowsNoData() throws Exception {
        int me = login("Me", "male", 30);
        // Ali waits alone in the queue and gets no partner, so no call is recorded for me.
        join(login("Ali", "male", 22), "");
        Bobo_Pref.putInt(RuntimeEnvironment.getApplication(), "ProfileId", me);
        BoboActivity_History history = Robolectric.buildActivity(BoboActivity_History.class).setup().get();
        // With no entries the list gets no adapter at all rather than an empty one, as the next
        // line checks.
        assertTrue(TestSupport.idleUntil(() -> history.findViewById(R.id.noData).getVisibility() == View.VISIBLE, 10000));
        assertNull(((RecyclerView) history.findViewById(R.id.history_list)).getAdapter());
    }

    @Test
    public void profileShowsCountsFollowsReportsAndOpensChatAndDetails() throws Exception {
        int me = login("Me", "male", 30), sara = login("Sara", "female", 25), fan = login("Fan", "male", 40);
        // Follows in both directions give Sara one follower and one profile she follows, which the
        // screen shows as 1 and 1.
        follow(fan, sara);
        follow(sara, fan);
        server.seed(sara, "location", "Paris");
        server.seed(sara, "about", "Likes hiking");
        server.seed(sara, "interests", new JSONArray().put("music").put("travel"));
        // Each gift carries the fields the detail list binds: product name, image file, coin price
        // and times sent.
        server.seed(sara, "gifts", new JSONArray().put(gift("Rose", 10, 3)).put(gift("Ring", 500, 1)));
        Bobo_Pref.putInt(RuntimeEnvironment.getApplication(), "ProfileId", me);

        BoboActivity_ProfileView view = profileView(sara, "0");
        assertTrue(TestSupport.idleUntil(() -> "Sara".equals(text(view, R.id.personName)), 10000));
        assertEquals("25 - female,Paris", text(view, R.id.normalDetail));
        assertEquals("1", text(view, R.id.followercount));
        assertEquals("1", text(view, R.id.followingCount));
        // The expected "4" matches the Stars extra that profileView always sets.
        assertEquals("4", text(view, R.id.personeStar));
        assertDrawable(R.drawable.demo_girl, view.getWindow().getDecorView(), R.id.profileImage);
        assertDrawable(R.drawable.ic_offline, view.getWindow().getDecorView(), R.id.onLineFriend);
        assertNotNull("AdMob asked after the Facebook banner's error", view.admob_banner250);

        view.findViewById(R.id.btnFollow).performClick();
        assertTrue(TestSupport.idleUntil(() -> "Followed".equals(text(view, R.id.followetext)), 10000));
        // After my follow Sara has two followers: Fan and me.
        assertEquals(2, followers(sara));
        view.findViewById(R.id.btnFollow).performClick();
        assertEquals("Already Follow.", ShadowToast.getTextOfLatestToast());
        // Three follows exist in total: Fan to Sara, Sara to Fan, and mine. The second click only
        // shows a toast and sends nothing.
        assertEquals(3, server.follows().size());

        view.findViewById(R.id.btnReport).performClick();
        Dialog report = ShadowDialog.getLatestDialog();
        // Two reasons are clicked; the stored reason checked below is the one for reason2, the
        // later click.
        report.findViewById(R.id.reason3).performClick();
        report.findViewById(R.id.reason2).performClick();
        report.findViewById(R.id.btnSubmit).performClick();
        assertTrue(TestSupport.idleUntil(() -> !report.isShowing(), 10000));
        assertEquals("Report submitted", ShadowToast.getTextOfLatestToast());
        JSONObject stored = server.reports().get(0);
        assertEquals(1, server.reports().size());
        assertEquals("Pornography", stored.getString("reason"));
        assertEquals(me, stored.getInt("whoreporter"));
        assertEquals(sara, stored.getInt("towhomreporter"));

        view.findViewById(R.id.btnChat).performClick();
        Intent chat = next(view, BoboActivity_ChatInPerson.class);
        assertEquals("" + sara, chat.getStringExtra("friendname"));
        assertEquals("Sara", chat.getStringExtra("name"));
        view.findViewById(R.id.btnDetails).performClick();
        BoboActivity_ProfileDetail detail = open(next(view, BoboActivity_ProfileDetail.class));
        RecyclerView interests = detail.findViewById(R.id.interest_list), gifts = detail.findViewById(R.id.inventory_list);
        assertTrue(TestSupport.idleUntil(() -> interests.getAdapter() != null && gifts.getAdapter() != null, 10000));
        assertEquals("Sara", text(detail, R.id.personName));
        assertEquals("Likes hiking", text(detail, R.id.personAbout));
        assertEquals("4", text(detail, R.id.personeStar));
        assertEquals(2, interests.getAdapter().getItemCount());
        assertEquals("#music", text(row(interests, 0), R.id.personInterests));
        assertEquals("#travel", text(row(interests, 1), R.id.personInterests));
        assertEquals(2, gifts.getAdapter().getItemCount());
        View ring = row(gifts, 1);
        assertEquals("Ring", text(ring, R.id.inventoryName));
        assertEquals("500", text(ring, R.id.productPrice));
        assertEquals("1", text(ring, R.id.totalSent));

        // Back from this profile starts the friend list.
        view.onBackPressed();
        next(view, BoboActivity_Friend.class);
    }

    @Test
    public void followedOrUnknownProfileSendsNothingAndShowsTheServersRefusal() throws Exception {
        int me = login("Me", "male", 30);
        Bobo_Pref.putInt(RuntimeEnvironment.getApplication(), "ProfileId", me);
        // Profile 99 was never created, and Status "1" marks it as followed before anything loads.
        BoboActivity_ProfileView view = profileView(99, "1");
        assertTrue(TestSupport.idleUntil(() -> "Profile not found".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals("Followed", text(view, R.id.followetext));
        view.findViewById(R.id.btnFollow).performClick();
        assertEquals("Already Follow.", ShadowToast.getTextOfLatestToast());

        view.findViewById(R.id.btnReport).performClick();
        Dialog report = ShadowDialog.getLatestDialog();
        report.findViewById(R.id.reason1).performClick();
        report.findViewById(R.id.btnSubmit).performClick();
        // By now three toasts have been shown: the load refusal, Already Follow, and the report
        // refusal, which repeats the server's Profile not found.
        assertTrue(TestSupport.idleUntil(() -> "Profile not found".equals(ShadowToast.getTextOfLatestToast()) && ShadowToast.shownToastCount() == 3, 10000));
        // A refused report leaves its dialog open, and neither a report nor a follow reached the
        // server.
        assertTrue(report.isShowing());
        assertTrue(server.reports().isEmpty());
        assertTrue(server.follows().isEmpty());
    }

    @Test
    public void aClosedProfileHearsNoCallsAndFailedLoadOrFollowCloseTheLoaderAndSaySo() throws Exception {
        int me = login("Me", "male", 30), sara = login("Sara", "female", 25);
        Bobo_Pref.putInt(RuntimeEnvironment.getApplication(), "ProfileId", me);
        // A first screen for Sara runs its whole lifecycle through destroy before the call events
        // below, so only the screen built next is alive when they arrive.
        Robolectric.buildActivity(BoboActivity_ProfileView.class, new Intent(RuntimeEnvironment.getApplication(), BoboActivity_ProfileView.class)
                .putExtra("ProfileId", sara).putExtra("Status", "0").putExtra("Stars", "4")).setup().pause().stop().destroy();
        BoboActivity_ProfileView open = profileView(sara, "0");
        // This connects the app's own socket for me, and the test then polls VideoCallTest.online
        // until the server lists me.
        mApp.socketConnection();
        assertTrue(TestSupport.idleUntil(() -> VideoCallTest.online(me), 10000));
        Socket caller = join(sara, "");
        // Sara's socket sends a rejection addressed to me. Exactly one rejection dialog must
        // appear and be closed, while the open screen keeps its call layout hidden.
        caller.emit("rejectvideocall", new JSONObject().put("callerprofileid", "" + sara).put("callrecieverprofileid", "" + me));
        TestSupport.closeTheOnlyRejectedDialog();
        assertEquals(View.GONE, open.findViewById(R.id.callLayout).getVisibility());

        // From here on the server fails both endpoints, so the next profile screen meets errors on
        // loading and on following.
        server.fail("/user/GetProfileDetail");
        server.fail("/follower/SendFollowRequest");
        BoboActivity_ProfileView view = profileView(sara, "0");
        // Right after setup the latest dialog is the loader, which must close once the load fails.
        Dialog loader = ShadowDialog.getLatestDialog();
        assertTrue(TestSupport.idleUntil(() -> !loader.isShowing(), 10000));
        assertEquals("Profile could not be loaded", ShadowToast.getTextOfLatestToast());
        view.findViewById(R.id.btnFollow).performClick();
        Dialog following = ShadowDialog.getLatestDialog();
        assertTrue(TestSupport.idleUntil(() -> !following.isShowing(), 10000));
        assertEquals("Follow failed, try again", ShadowToast.getTextOfLatestToast());
        // A failed follow leaves the button label at Follow.
        assertEquals("Follow", text(view, R.id.followetext));
    }

    // ---- helpers ----

    private BoboActivity_ProfileView profileView(int id, String status) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BoboActivity_ProfileView.class);
        // Stars is always "4", which is where the tests' expected star text comes from.
        intent.putExtra("ProfileId", id).putExtra("Status", status).putExtra("Stars", "4");
        return Robolectric.buildActivity(BoboActivity_ProfileView.class, intent).setup().get();
    }

    /** A profile made through the server's /user/login as profile setup sends it. */
    private static int login(String nickname, String gender, int age) throws Exception {
        // The nickname is reused as the name and inside the device id, so each nickname gives a
        // distinct device. The new id is read from data.profileid in the reply.
        return post("/user/login", new JSONObject().put("nickname", nickname).put("name", nickname).put("gender", gender)
                .put("age", age).put("deviceid", "device-" + nickname)).getJSONObject("data").getInt("profileid");
    }

    private static void follow(int who, int whom) throws Exception {
        // The follow is posted straight to the server, so it counts in server.follows() like one
        // sent from the app.
        post("/follower/SendFollowRequest", new JSONObject().put("whofollow", who).put("whomfollow", whom));
    }

    private int followers(int id) throws Exception {
        // Counts the follows whose whomfollow matches id; who made the follow is not checked.
        int n = 0;
        for (JSONObject f : server.follows()) if (f.getInt("whomfollow") == id) n++;
        return n;
    }

    private static JSONObject gift(String name, int price, int sent) throws Exception {
        return new JSONObject().put("productname", name).put("productimage", name + ".png")
                .put("productcoinamount", price).put("totalsent", sent);
    }

    private static JSONObject post(String path, JSONObject body) throws Exception {
        // Requests go to Bobo_Constant.api, the same base URL the activities use.
        HttpURLConnection c = (HttpURLConnection) new URL(Bobo_Constant.api + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // A 4xx or 5xx reply makes getInputStream throw, so a refused setup call fails the test at
        // this point.
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** A second user's socket asking for a random partner, as the matching screen does. */
    private Socket join(int id, String last) throws Exception {
        // Each call gets a fresh socket from TestSupport, separate from the app's own connection.
        Socket s = TestSupport.otherUser();
        sockets.add(s);
        s.connect();
        // An empty last asks for any partner. username carries the profile id as a string.
        s.emit("createvideocallchannel", new JSONObject().put("username", "" + id).put("lastConnectedUser", last));
        return s;
    }

    private static Intent next(Activity from, Class<?> target) {
        // The wait of up to 10000 ms covers starts that follow a network reply or a looper task;
        // peek leaves the intent queued.
        assertTrue(TestSupport.idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null, 10000));
        // getNextStartedActivity removes the intent, so a later call sees only starts made after
        // this one.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(target.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T open(Intent intent) throws Exception {
        // The class comes from the intent's component, and the activity is built with that intent,
        // so it receives the extras the app passed.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static View row(RecyclerView list, int position) {
        // Measuring and laying out at 1080 by 1920 makes the RecyclerView bind view holders.
        // Without this, findViewHolderForAdapterPosition returns null and itemView throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static void assertDrawable(int expected, View parent, int id) {
        // Compares the resource id the shadow recorded when the drawable was created, not the
        // image itself.
        assertEquals(expected, shadowOf(((ImageView) parent.findViewById(id)).getDrawable()).getCreatedFromResId());
    }
}
