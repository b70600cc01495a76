/*
 * Robolectric tests of the daily-spin screen, run against a local server. setUp empties the
 * server, logs a fresh profile in through the REST login and stores its id in preferences, so
 * every activity built afterwards acts as that user. The server's profile record is then read back
 * to check coins and crown days. Tests either call dialogSpinResult directly or click the spin
 * button, then pump the paused main looper until answers posted from other threads have arrived.
 * tearDown drops the shared socket so the next test's application connects again.
 */
package bobo.livevideochat.randomvideocall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import bobo.livevideochat.randomvideocall.Bobo_Activity.BoboActivity_Spin;
import bobo.livevideochat.randomvideocall.Supportive.Bobo_Constant;
import bobo.livevideochat.randomvideocall.Supportive.Bobo_Pref;
import bobo.livevideochat.randomvideocall.Supportive.mApp;
import io.socket.client.Socket;
import stubserver.StandInServer;

/** The daily spin: the wheel's sectors, the prize dialog and what its OK does, the 24 h lock. */
@RunWith(RobolectricTestRunner.class)
public class SpinTest {
    // The prize of sectors 1..12 as the dialog names it.
    private static final String[] PRIZES = {"1 Day Crown", "Bad Luck", "10 Coins", "Respin", "7 Day Crown",
            "Bad Luck", "10 Coins", "Respin", "5 Coins", "Bad Luck", "25 Coins", "Respin"};
    /**
     * Emptied in setUp before each login, so coin and crown counts start from nothing in every
     * test.
     */
    private StandInServer server;
    /**
     * Profile id of the logged-in user, the same id the screen reads from the ProfileId
     * preference.
     */
    private int me;

    /** Makes a profile on the server through the app's /user/login and stores it as this device's user. */
    static int login(String name) throws Exception {
        // Bobo_Constant.api is the app's own base URL, so this request reaches the server the
        // screens talk to.
        HttpURLConnection c = (HttpURLConnection) new URL(Bobo_Constant.api + "/user/login").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write(new JSONObject().put("nickname", name).put("deviceid", name).put("gender", "male")
                .toString().getBytes());
        // The id comes from data.profileid of the reply; an error status or a reply without it
        // throws here and fails setUp.
        int id = new JSONObject(new String(c.getInputStream().readAllBytes())).getJSONObject("data").getInt("profileid");
        // Stored under the key the app reads, so every activity built after this call acts as the
        // new profile.
        Bobo_Pref.putInt(RuntimeEnvironment.getApplication(), "ProfileId", id);
        return id;
    }

    @Before
    public void setUp() throws Exception {
        // The server is emptied before the login, so the new profile is the only one on it.
        server = TestSupport.server();
        me = login("Spinner");
    }

    @After
    public void tearDown() {
        TestSupport.closeSocket();
    }

    /**
     * Reads the balance from the server's record rather than from preferences, so it proves the
     * coin request arrived; optInt gives 0 when the field is absent.
     */
    private int coins() {
        return server.profile(me).optInt("coins");
    }

    /** Opens the prize dialog of a sector, checks that it names the prize, and presses OK. */
    private static Dialog pressOk(BoboActivity_Spin spin, int sector) {
        // Opens the dialog for sector 1..12 without animating the wheel; PRIZES[sector - 1] names
        // the prize, e.g. sector 11 gives "25 Coins".
        spin.dialogSpinResult(sector);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("You Win " + PRIZES[sector - 1] + " points!",
                ((TextView) dialog.findViewById(R.id.np_tvwinpoint)).getText().toString());
        dialog.findViewById(R.id.np_btnok).performClick();
        return dialog;
    }

    private static String clickSpin(BoboActivity_Spin spin) {
        // Resetting first makes the result null when the click shows no toast, which is how a
        // started spin is told apart from a locked wheel.
        ShadowToast.reset();
        spin.findViewById(R.id.btnSpin).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void getSectorNamesTheSectorUnderThePointerAtItsEdges() {
        BoboActivity_Spin spin = Robolectric.buildActivity(BoboActivity_Spin.class).get();
        // Angles on both sides of each expected boundary: 44 and 45 fall in 02 and 03, 344 and 345
        // in 12 and 01, and 360 lands in 01, so sectors are 30 degrees wide.
        int[] angles = {15, 44, 45, 74, 315, 344, 345, 360};
        String[] sectors = {"02", "02", "03", "03", "12", "12", "01", "01"};
        for (int i = 0; i < angles.length; i++) {
            assertEquals("angle " + angles[i], sectors[i], spin.getSector(angles[i]));
        }
    }

    @Test
    public void spinShowsItsSectorsPrizeAndACoinPrizeLocksTheWheelAcrossReopening() {
        ActivityController<BoboActivity_Spin> controller = Robolectric.buildActivity(BoboActivity_Spin.class).setup();
        BoboActivity_Spin spin = controller.get();
        // Without VIP the Facebook banner's error goes on to AdMob.
        assertTrue(TestSupport.idleUntil(() -> spin.admob_banner250 != null, 10000));
        // A null toast means the click started the wheel instead of reporting the lock.
        assertNull(clickSpin(spin));
        // Eight seconds of looper time let the wheel's animation end and its prize dialog open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        // The pointer reads the wheel at 360 minus its rotation modulo 360; e.g. degree 725 gives
        // 5, then 355, which is sector 01. A null sector is taken as sector 1.
        String sector = spin.getSector(360 - spin.degree % 360);
        int n = sector == null ? 1 : Integer.parseInt(sector);
        assertEquals("You Win " + PRIZES[n - 1] + " points!",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.np_tvwinpoint)).getText().toString());
        // Back does not close the prize dialog: its OK takes the prize (and starts the lock).
        ShadowDialog.getLatestDialog().onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Dismissed by hand so the next latest dialog is the one pressOk opens.
        ShadowDialog.getLatestDialog().dismiss();

        // Sector 11 is 25 Coins, so the server balance must reach 25 and the dialog close once the
        // request succeeds.
        Dialog prize = pressOk(spin, 11);
        assertTrue(TestSupport.idleUntil(() -> coins() == 25 && !prize.isShowing(), 10000));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("Time Is Running", clickSpin(spin));

        // Destroying and rebuilding the screen shows the lock is kept outside the activity's
        // fields.
        controller.pause().stop().destroy();
        BoboActivity_Spin again = Robolectric.buildActivity(BoboActivity_Spin.class).setup().get();
        // A countdown at 23:59:5x shows the lock began seconds ago and runs for 24 hours.
        assertTrue(((TextView) again.findViewById(R.id.text_view_countdown)).getText().toString().startsWith("23:59:5"));
        assertEquals("Time Is Running", clickSpin(again));
        // No animation on the wheel confirms the locked click did not start a spin.
        assertNull(again.imgWheel.getAnimation());

        // Back, without VIP: the interstitial (none fills) comes first, then the screen closes.
        again.findViewById(R.id.btnBack).performClick();
        // The screen finishes only once the looper runs the work the Back click posted.
        assertFalse(again.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(again.isFinishing());
    }

    @Test
    public void eachPrizesOkDoesWhatItNames() {
        BoboActivity_Spin spin = Robolectric.buildActivity(BoboActivity_Spin.class).setup().get();
        // Sector 4 is Respin: OK closes the dialog and DailySpin is not set to running, so the
        // wheel stays free.
        assertFalse(pressOk(spin, 4).isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        assertNotEquals("running", Bobo_Pref.getString(spin, "DailySpin"));

        // Sector 2 is Bad Luck: OK closes the dialog and the next spin click reports the lock.
        assertFalse(pressOk(spin, 2).isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Time Is Running", clickSpin(spin));

        // Sectors 3 and 9 add 10 and then 5 coins, 15 in all; sectors 1 and 5 then add 1 and 7
        // crown days, 8 in all, while coins stay at 15.
        pressOk(spin, 3);
        assertTrue(TestSupport.idleUntil(() -> coins() == 10, 10000));
        pressOk(spin, 9);
        assertTrue(TestSupport.idleUntil(() -> coins() == 15, 10000));
        pressOk(spin, 1);
        assertTrue(TestSupport.idleUntil(() -> server.profile(me).optInt("crowndays") == 1, 10000));
        Dialog crown = pressOk(spin, 5);
        assertTrue(TestSupport.idleUntil(() -> server.profile(me).optInt("crowndays") == 8 && !crown.isShowing(), 10000));
        assertEquals(15, coins());

        // The coins request fails: the loader closes and the prize dialog stays for another OK.
        server.fail("/coins/AddCoinsHistoryToProfile");
        Dialog prize = pressOk(spin, 7);
        Dialog loader = ShadowDialog.getLatestDialog();
        // The latest dialog is now the loader that the coins request opened over the prize dialog.
        assertTrue(loader instanceof ProgressDialog);
        assertTrue(TestSupport.idleUntil(() -> !loader.isShowing(), 10000));
        assertTrue(prize.isShowing());
        // The failed request left the server balance at 15.
        assertEquals(15, coins());
    }

    @Test
    public void aRejectWithNoCallShownClosesAndAClosedSpinHearsNoMoreCalls() throws Exception {
        // A screen built and destroyed first must not react to the later socket event.
        Robolectric.buildActivity(BoboActivity_Spin.class).setup().pause().stop().destroy();
        BoboActivity_Spin spin = Robolectric.buildActivity(BoboActivity_Spin.class).setup().get();
        // Connects the app's shared socket and waits until the server lists this profile online,
        // so the reject event can reach it.
        mApp.socketConnection();
        assertTrue(TestSupport.idleUntil(() -> VideoCallTest.online(me), 10000));
        Socket caller = TestSupport.otherUser().connect();
        // The reject names a caller one id above this user and comes with no ring before it, so no
        // call overlay was ever shown.
        caller.emit("rejectvideocall", new JSONObject().put("callerprofileid", "" + (me + 1)).put("callrecieverprofileid", "" + me));
        Dialog[] shown = new Dialog[1];
        assertTrue(TestSupport.idleUntil(() -> (shown[0] = ShadowDialog.getLatestDialog()) != null && shown[0].isShowing(), 10000));
        caller.disconnect();
        // Exactly one shown dialog proves the destroyed first screen did not open one as well.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        shown[0].findViewById(R.id.btnClose).performClick();
        assertFalse(shown[0].isShowing());
        assertEquals(View.GONE, spin.findViewById(R.id.callLayout).getVisibility());
    }
}
