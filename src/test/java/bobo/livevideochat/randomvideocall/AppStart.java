package bobo.livevideochat.randomvideocall;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import bobo.livevideochat.randomvideocall.Bobo_Activity.BoboActivity_Home;

/**
 * The README's start command (not part of the test suite): starts the server stand-in, opens the launcher as the
 * app would on a new device, follows where it leads, prints the texts of that first screen and saves a screenshot
 * of it to target/first-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        TestSupport.server();
        Activity launcher = Robolectric.buildActivity(BoboActivity_Home.class).setup().get();
        // Null when the launcher itself stays on screen, as it does for a returning user.
        // Otherwise the started class is loaded by name and built with the same intent, so its
        // extras arrive.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        Activity screen = launcher;
        if (next != null) {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(type, next).setup().get();
        }
        // The condition never holds, so this runs the main looper for the whole 1500 ms timeout.
        // That gives server answers time to fill the screen before it is read.
        TestSupport.idleUntil(() -> false, 1500);
        View root = screen.getWindow().getDecorView();
        System.out.println("First screen: " + screen.getClass().getSimpleName());
        printTexts(root);
        // The decor view is measured and laid out by hand at exactly 1080x1920, so its children
        // get bounds that match the bitmap they are drawn into.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // This is a relative path, resolved against the working directory. FileOutputStream fails
        // to open it if the target folder does not exist.
        File out = new File("target/first-screen.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screenshot: " + out.getAbsolutePath());
        TestSupport.closeSocket();
    }

    /**
     * Depth-first walk. A view that is not VISIBLE (INVISIBLE or GONE) is skipped together with
     * its whole subtree. TextViews with empty text, buttons included, print nothing.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
