package bobo.livevideochat.randomvideocall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import bobo.livevideochat.randomvideocall.Bobo_Activity.BoboActivity_Details;
import bobo.livevideochat.randomvideocall.Bobo_Activity.BoboActivity_Home;
import bobo.livevideochat.randomvideocall.RandomVideoCall.BoboActivity_Matching;
import bobo.livevideochat.randomvideocall.Supportive.Bobo_Pref;

/** The launcher sends a new user to profile setup and shows a returning one the hub. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    @After
    public void tearDown() {
        TestSupport.closeSocket();
    }

    @Test
    public void newUserGoesToProfileSetupAsGuest() {
        TestSupport.server();
        BoboActivity_Home home = Robolectric.buildActivity(BoboActivity_Home.class).setup().get();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(BoboActivity_Details.class.getName(), next.getComponent().getClassName());
        assertEquals("guest", next.getStringExtra("Usertype"));
        // For a guest, Firstname is present but empty rather than missing.
        assertEquals("", next.getStringExtra("Firstname"));
        // Only the presence of a device id is checked, not its value.
        assertNotNull(next.getStringExtra("DeviceId"));
        assertTrue(home.isFinishing());
    }

    @Test
    public void returningUserSeesTheHubAndStartsRandomChat() {
        TestSupport.server();
        // Preferences start empty in each Robolectric test, so only this test has a stored profile
        // id, which makes Home treat the user as returning.
        Bobo_Pref.putInt(RuntimeEnvironment.getApplication(), "ProfileId", 7);
        Bobo_Pref.putString(RuntimeEnvironment.getApplication(), "gender", "Female");
        BoboActivity_Home home = Robolectric.buildActivity(BoboActivity_Home.class).setup().get();
        assertTrue(!home.isFinishing());
        home.findViewById(R.id.btnRandomChat).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(BoboActivity_Matching.class.getName(), next.getComponent().getClassName());
        // userName is the stored profile id as text, and the gender is passed on exactly as
        // stored.
        assertEquals("7", next.getStringExtra("userName"));
        assertEquals("Female", next.getStringExtra("userGnder"));
    }
}
