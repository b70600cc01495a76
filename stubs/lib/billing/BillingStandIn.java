// Stand-in for the store's billing service, which is not rebuilt here: no store, so every purchase answers
// unpaid. Only a test's own call to setPaid(true) makes it answer paid; nothing in the app calls setPaid.
package billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class BillingStandIn {

    public interface Listener {
        void onResult(String productId, boolean paid);
    }

    private static boolean paid;

    public static void setPaid(boolean value) {
        paid = value;
    }

    public static void purchase(Activity activity, String productId, Listener listener) {
        final boolean result = paid;
        new Handler(Looper.getMainLooper()).post(() -> listener.onResult(productId, result));
    }
}
