/*
 * Gives static typed get and put pairs over a single private SharedPreferences file named
 * bobo_pref, and each call looks the file up again from the given context.
 */
package bobo.livevideochat.randomvideocall.Supportive;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored values (ProfileId, personCoins, userSubscribed, gender, ...), all in one
 * preferences file; a missing key reads as 0, false or "".
 */
public class Bobo_Pref {

    /**
     * Any Context works here; Android hands back the same shared instance for the same file name.
     */
    private static SharedPreferences pref(Context context) {
        return context.getSharedPreferences("bobo_pref", Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, String key) {
        return pref(context).getInt(key, 0);
    }

    public static void putInt(Context context, String key, int value) {
        // apply updates memory at once and writes to disk in the background, so a get right after
        // sees the new value.
        pref(context).edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        return pref(context).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        pref(context).edit().putBoolean(key, value).apply();
    }

    public static String getString(Context context, String key) {
        return pref(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        pref(context).edit().putString(key, value).apply();
    }
}
