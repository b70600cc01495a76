/*
 * Robolectric tests that run the History screen against the server from TestSupport. Two users log
 * in, one accepts a call from the other so the server records it, and History then opens for user
 * 1 with userSubscribed on or off. Ad loads fail there, so the tests read which ad services were
 * tried from the log tags in AD_TAGS and check that navigation still happens. A third test calls
 * the list adapters' addNativeAd directly to check where ad rows land.
 */
package bobo.livevideochat.randomvideocall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import io.socket.client.Socket;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import com.facebook.ads.NativeAd;

import bobo.livevideochat.randomvideocall.Adpater.BoboAdpater_Chat;
import bobo.livevideochat.randomvideocall.Adpater.BoboAdpater_Follower;
import bobo.livevideochat.randomvideocall.Adpater.BoboAdpater_Following;
import bobo.livevideochat.randomvideocall.Adpater.BoboAdpater_Friend;
import bobo.livevideochat.randomvideocall.Adpater.BoboAdpater_Histrory;
import bobo.livevideochat.randomvideocall.Bobo_Activity.BoboActivity_ChatInPerson;
import bobo.livevideochat.randomvideocall.Bobo_Activity.BoboActivity_History;
import bobo.livevideochat.randomvideocall.Bobo_Activity.BoboActivity_Home;
import bobo.livevideochat.randomvideocall.Modal.BoboModal_Chat;
import bobo.livevideochat.randomvideocall.Modal.BoboModal_Friend;
import bobo.livevideochat.randomvideocall.Response.BoboRes_Following;
import bobo.livevideochat.randomvideocall.Response.BoboRes_VideoCallHistory;
import bobo.livevideochat.randomvideocall.Supportive.Bobo_Constant;
import bobo.livevideochat.randomvideocall.Supportive.Bobo_Pref;
import stubserver.StandInServer;

/** Ads for users without VIP (banner waterfall, interstitials that go on, native ads every fifth row); none for VIP. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * Log tags the ad libraries write under when a load fails; adLogs filters on them.
     */
    private static final List<String> AD_TAGS = Arrays.asList("FBAudienceNetwork", "Ads", "UnityAds");

    @After
    public void tearDown() {
        // Closes the shared socket so each test starts with its own connection.
        TestSupport.closeSocket();
    }

    @Test
    public void withoutVipTheBannerFallsBackToAdmobThenUnityAndInterstitialsGoOn() throws Exception {
        BoboActivity_History history = historyWithOneCall(false);
        // The banner chain is asynchronous and Unity is tried last, so its log means the whole
        // fallback has run; up to 10 seconds are allowed.
        assertTrue(TestSupport.idleUntil(() -> !adLogs("UnityAds").isEmpty(), 10000));
        assertNotNull("AdMob asked after the Facebook error", history.admob_banner250);
        // Unity's failure log must end with the app's banner string resource.
        assertTrue(adLogs("UnityAds").get(0).msg.endsWith(history.getString(R.string.banner)));
        assertTrue("the list asked NativeAdsManager", adLogs("FBAudienceNetwork").stream().anyMatch(l -> l.msg.startsWith("NativeAdsManager")));
        // No ad filled: the screen still shows its list, with no ad row and no banner.
        assertFalse(history.isFinishing());
        assertEquals(View.GONE, history.findViewById(R.id.banner).getVisibility());
        assertEquals(0, ((ViewGroup) history.findViewById(R.id.banner_250)).getChildCount());
        assertEquals(View.GONE, history.findViewById(R.id.noData).getVisibility());
        assertEquals(1, list(history).getAdapter().getItemCount());

        // Chat on a row goes through ShowIntertistialWithIntentAds, back through ShowIntertistialAds: both open their target.
        chatButton(history).performClick();
        Intent chat = next(history);
        assertEquals(BoboActivity_ChatInPerson.class.getName(), chat.getComponent().getClassName());
        // friendname is the other user's profile id, 2.
        assertEquals("2", chat.getStringExtra("friendname"));
        history.onBackPressed();
        // Back from History leads to Home once the interstitial has failed to load.
        assertEquals(BoboActivity_Home.class.getName(), next(history).getComponent().getClassName());
    }

    @Test
    public void vipUserGetsNoAds() throws Exception {
        BoboActivity_History history = historyWithOneCall(true);
        chatButton(history).performClick();
        // With VIP no interstitial is loaded, so the chat screen starts at once, with no idling.
        assertEquals(BoboActivity_ChatInPerson.class.getName(), shadowOf(history).getNextStartedActivity().getComponent().getClassName());
        history.onBackPressed();
        assertEquals(BoboActivity_Home.class.getName(), shadowOf(history).getNextStartedActivity().getComponent().getClassName());
        assertNull(history.admob_banner250);
        assertEquals(0, ((ViewGroup) history.findViewById(R.id.banner_250)).getChildCount());
        // No ad service logged anything, so none was asked.
        assertEquals(Collections.emptyList(), adLogs(null));
    }

    @Test
    public void nativeAdsGoAfterTheFirstRowAndThenEveryFifth() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Twelve rows and three ads: ads sit at position 1 and then every fifth position, 6 and
        // 11, giving 15 items; the null added at index 3 adds no row.
        BoboAdpater_Histrory longList = new BoboAdpater_Histrory(activity, rows(12));
        for (int i = 0; i < 3; i++) {
            longList.addNativeAd(i, new NativeAd(activity, "placement"));
        }
        longList.addNativeAd(3, null);
        assertEquals(Arrays.asList(1, 6, 11), adRows(longList));
        assertEquals(15, longList.getItemCount());
        // An ad row shows the rendered ad in native_ads_row's container.
        RecyclerView parent = new RecyclerView(activity);
        parent.setLayoutManager(new LinearLayoutManager(activity));
        // The view type of position 6 selects the ad layout.
        RecyclerView.ViewHolder holder = longList.createViewHolder(parent, longList.getItemViewType(6));
        longList.bindViewHolder(holder, 6);
        assertEquals(1, ((ViewGroup) holder.itemView.findViewById(R.id.adContainer)).getChildCount());

        // A short list takes only the ads whose slot it reaches.
        BoboAdpater_Histrory shortList = new BoboAdpater_Histrory(activity, rows(3));
        shortList.addNativeAd(0, new NativeAd(activity, "placement"));
        shortList.addNativeAd(1, new NativeAd(activity, "placement"));
        // Three rows give row, ad, row, row; the ad for slot 6 is never reached, so the list has 4
        // items.
        assertEquals(Collections.singletonList(1), adRows(shortList));

        // Ads that load again take the first ones' places in every list; the one a short list doesn't reach stays out.
        for (RecyclerView.Adapter<?> list : Arrays.asList(shortList,
                new BoboAdpater_Follower(activity, Collections.nCopies(3, new BoboRes_Following.Follower())),
                new BoboAdpater_Following(activity, Collections.nCopies(3, new BoboRes_Following.Following())),
                new BoboAdpater_Chat(activity, new ArrayList<>(Collections.nCopies(3, new BoboModal_Chat()))),
                new BoboAdpater_Friend(activity, new ArrayList<>(Collections.nCopies(3, new BoboModal_Friend()))))) {
            for (int load = 0; load < 2; load++) {
                // Reflection lets one loop call addNativeAd on five adapter classes; the second
                // load reuses indexes 0 and 1, so it replaces ads rather than adding them.
                for (int i = 0; i < 2; i++) list.getClass().getMethod("addNativeAd", int.class, NativeAd.class).invoke(list, i, new NativeAd(activity, "placement"));
            }
            assertEquals(Collections.singletonList(1), adRows(list));
            assertEquals(4, list.getItemCount());
        }
    }

    /** Two users (1 = this app's user, 2 = the other) put in a call by the server, then History opened for user 1. */
    private BoboActivity_History historyWithOneCall(boolean vip) throws Exception {
        StandInServer server = TestSupport.server();
        login("Ann", "female");
        login("Bob", "male");
        Socket other = TestSupport.otherUser().connect();
        other.emit("acceptvideocall", new JSONObject().put("callerprofileid", "2").put("callrecieverprofileid", "1"));
        // Waits until the server has recorded the call as two history entries before the other
        // socket goes away.
        assertTrue(TestSupport.idleUntil(() -> server.history().size() == 2, 10000));
        other.disconnect();
        // Set after both logins, so History loads the call list of user 1.
        Bobo_Pref.putInt(RuntimeEnvironment.getApplication(), "ProfileId", 1);
        Bobo_Pref.putBoolean(RuntimeEnvironment.getApplication(), "userSubscribed", vip);
        BoboActivity_History history = Robolectric.buildActivity(BoboActivity_History.class).setup().get();
        assertTrue(TestSupport.idleUntil(() -> list(history).getAdapter() != null, 10000));
        RecyclerView list = list(history);
        // Measuring and laying out makes the RecyclerView create its view holders, which
        // chatButton needs; without it findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return history;
    }

    private static void login(String nickname, String gender) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(Bobo_Constant.api + "/user/login").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            // Each login sends a distinct deviceid, the nickname itself.
            out.write(new JSONObject().put("nickname", nickname).put("gender", gender).put("deviceid", nickname)
                    .toString().getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
    }

    private static RecyclerView list(Activity history) {
        return history.findViewById(R.id.history_list);
    }

    private static View chatButton(Activity history) {
        // The chat button of the first row; it exists only after the layout done in
        // historyWithOneCall.
        return list(history).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnChat);
    }

    /** The next screen started: the interstitial helpers open it once the ad load has failed. */
    private static Intent next(Activity activity) {
        // A one-element array lets the lambda keep the intent it polled, since
        // getNextStartedActivity removes it from the queue.
        Intent[] started = new Intent[1];
        assertTrue(TestSupport.idleUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null, 3000));
        return started[0];
    }

    /** What the ad stand-ins logged for failed loads (all three services when tag is null). */
    private static List<ShadowLog.LogItem> adLogs(String tag) {
        List<ShadowLog.LogItem> logs = new ArrayList<>();
        for (ShadowLog.LogItem l : ShadowLog.getLogs()) {
            // A null tag matches any of the three AD_TAGS; otherwise only that tag matches.
            if (tag == null ? AD_TAGS.contains(l.tag) : tag.equals(l.tag)) logs.add(l);
        }
        return logs;
    }

    private static List<BoboRes_VideoCallHistory.Datum> rows(int n) {
        List<BoboRes_VideoCallHistory.Datum> rows = new ArrayList<>();
        // Empty rows: only their count matters for the ad positions.
        for (int i = 0; i < n; i++) rows.add(new BoboRes_VideoCallHistory.Datum());
        return rows;
    }

    private static List<Integer> adRows(RecyclerView.Adapter<?> adapter) {
        List<Integer> ads = new ArrayList<>();
        for (int p = 0; p < adapter.getItemCount(); p++) {
            // View type 1 marks an ad row in these adapters.
            if (adapter.getItemViewType(p) == 1) ads.add(p);
        }
        return ads;
    }
}
