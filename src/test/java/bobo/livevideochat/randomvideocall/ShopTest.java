/*
 * Robolectric tests of the shop and VIP screens, where BillingStandIn.setPaid decides whether a
 * purchase completes. An unpaid try must leave the server coins, the coin preference, the shown
 * balance and the subscription flag unchanged. A paid coin pack must raise both the server balance
 * and the local balance. A paid subscription must set userSubscribed and close Platinum, after
 * which History builds no banner and goes home at once. tearDown sets payment back to unpaid so
 * one test's setting does not reach the next.
 */
package bobo.livevideochat.randomvideocall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import billing.BillingStandIn;
import bobo.livevideochat.randomvideocall.Bobo_Activity.BoboActivity_History;
import bobo.livevideochat.randomvideocall.Bobo_Activity.BoboActivity_Home;
import bobo.livevideochat.randomvideocall.Bobo_Activity.BoboActivity_Platinum;
import bobo.livevideochat.randomvideocall.Bobo_Activity.BoboActivity_ProfileView;
import bobo.livevideochat.randomvideocall.Bobo_Activity.BoboActivity_Shop;
import bobo.livevideochat.randomvideocall.Supportive.Bobo_Pref;
import stubserver.StandInServer;

/** Coin packs and VIP, bought through the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {
    /**
     * Application context used to read the preferences the screens write.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @Before
    public void setUp() {
        // Fetched before each test so every test reads its own server state.
        server = TestSupport.server();
    }

    @After
    public void tearDown() {
        BillingStandIn.setPaid(false);
        TestSupport.closeSocket();
    }

    /** Builds the activity the given one started last, with its intent. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Unlike the waiting next in ProfileTest, this reads the queue at once, so the start must
        // already have happened when it is called.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void assertToast(String text) {
        // Resetting after a match means the next assertToast cannot pass on a toast already seen;
        // both unpaid purchases produce the same text.
        assertTrue(TestSupport.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 2000));
        ShadowToast.reset();
    }

    @Test
    public void unpaidPurchasesChangeNothing() throws Exception {
        int me = SpinTest.login("Buyer");
        BoboActivity_Home home = Robolectric.buildActivity(BoboActivity_Home.class).setup().get();
        home.findViewById(R.id.btnShop).performClick();
        BoboActivity_Shop shop = next(home, BoboActivity_Shop.class);
        shop.findViewById(R.id.btnPack100).performClick();
        assertToast("Payment not completed");
        home.findViewById(R.id.btnVip).performClick();
        BoboActivity_Platinum vip = next(home, BoboActivity_Platinum.class);
        vip.findViewById(R.id.btnSubscribe).performClick();
        assertToast("Payment not completed");

        // The condition is never true, so this only runs the looper for 500 ms, and its result is
        // ignored.
        TestSupport.idleUntil(() -> false, 500); // room for a request that should not have been sent
        assertEquals(0, server.profile(me).getInt("coins"));
        assertEquals(0, Bobo_Pref.getInt(app, "personCoins"));
        assertEquals("Coins: 0", ((TextView) shop.findViewById(R.id.myCoins)).getText().toString());
        assertFalse(Bobo_Pref.getBoolean(app, "userSubscribed"));
        // An unpaid subscribe keeps the Platinum screen open.
        assertFalse(vip.isFinishing());
    }

    @Test
    public void paidCoinPackFromTheLowBalanceDialogRaisesTheBalance() throws Exception {
        int callee = SpinTest.login("Callee");
        int me = SpinTest.login("Caller");
        Intent profile = new Intent(app, BoboActivity_ProfileView.class)
                .putExtra("ProfileId", callee).putExtra("Status", "0").putExtra("Stars", "0");
        BoboActivity_ProfileView view = Robolectric.buildActivity(BoboActivity_ProfileView.class, profile).setup().get();
        // The caller starts at zero coins, so the call button opens a dialog offering a recharge
        // instead of placing the call.
        view.findViewById(R.id.btn_Videocall).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRecharge).performClick();
        BoboActivity_Shop shop = next(view, BoboActivity_Shop.class);

        // Payment is switched on only after reaching the shop, and it applies to the purchase that
        // follows.
        BillingStandIn.setPaid(true);
        shop.findViewById(R.id.btnPack500).performClick();
        // For the 500 pack, both the server profile and the local personCoins preference must go
        // from 0 to 500.
        assertTrue(TestSupport.idleUntil(() -> server.profile(me).optInt("coins") == 500
                && Bobo_Pref.getInt(app, "personCoins") == 500, 10000));
        assertEquals("Coins: 500", ((TextView) shop.findViewById(R.id.myCoins)).getText().toString());
    }

    @Test
    public void paidVipEmptiesHistorysBannerAndBackGoesStraightHome() throws Exception {
        SpinTest.login("Vip");
        BoboActivity_History history = Robolectric.buildActivity(BoboActivity_History.class).setup().get();
        history.findViewById(R.id.vipBagde).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the interstitial finds no ad, then Platinum opens
        BoboActivity_Platinum vip = next(history, BoboActivity_Platinum.class);
        BillingStandIn.setPaid(true);
        vip.findViewById(R.id.btnSubscribe).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A paid subscribe sets the flag and finishes Platinum within one looper pass.
        assertTrue(Bobo_Pref.getBoolean(app, "userSubscribed"));
        assertTrue(vip.isFinishing());

        BoboActivity_History again = Robolectric.buildActivity(BoboActivity_History.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(again.admob_banner250); // no banner waterfall was even tried
        assertEquals(0, ((ViewGroup) again.findViewById(R.id.banner_250)).getChildCount());
        again.findViewById(R.id.btnBack).performClick();
        // No interstitial in between: Home is started at once, before the looper runs.
        assertEquals(BoboActivity_Home.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
