package bobo.livevideochat.randomvideocall.Supportive;

import android.app.ProgressDialog;
import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Bobo_General {
    /**
     * One loader for the whole app. A second showLoader replaces the first, and one dismiss closes
     * it whichever screen showed it.
     */
    static ProgressDialog progressDialog;

    /**
     * Shows one non-cancelable wait dialog; a loader still showing from before is closed first.
     */
    public static void showLoader(Context context) {
        dismissLoader();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void dismissLoader() {
        // Dismiss can throw once the dialog's window is gone. The reference is cleared either way.
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        progressDialog = null;
    }

    /**
     * Formats a Unix time stamp in seconds (chatdatetime, dateTime) as e.g. "05 Mar 2024, 04:30 PM".
     */
    public static String getDateFromUnixTimeStemp(long time) {
        // The product stays a long, so 1700000000 s becomes 1700000000000 ms. The device's time
        // zone and locale apply.
        return new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault()).format(new Date(time * 1000));
    }
}
