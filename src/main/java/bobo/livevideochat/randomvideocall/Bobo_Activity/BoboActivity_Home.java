/*
 * Launcher screen. A stored ProfileId of 0 means no profile yet, so it sends the user to
 * BoboActivity_Details as a guest and closes itself before any layout is set. Otherwise its
 * buttons open matching, friends, history, spin, shop and VIP. On every resume it reconnects the
 * socket and shows the cached coin count. It then replaces that count with the server's from
 * /user/GetProfileDetail and caches the new value.
 */
package bobo.livevideochat.randomvideocall.Bobo_Activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONObject;

import java.util.UUID;

import bobo.livevideochat.randomvideocall.R;
import bobo.livevideochat.randomvideocall.RandomVideoCall.BoboActivity_Matching;
import bobo.livevideochat.randomvideocall.Response.BoboRes_Profile;
import bobo.livevideochat.randomvideocall.Supportive.Bobo_Constant;
import bobo.livevideochat.randomvideocall.Supportive.Bobo_Pref;
import bobo.livevideochat.randomvideocall.Supportive.mApp;
import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

/**
 * The launcher. Without a stored ProfileId it sends the user to profile setup as a guest;
 * otherwise it is the hub, and on resume it loads the user's coins into personCoins.
 */
public class BoboActivity_Home extends AppCompatActivity {
    /**
     * Stays null when onCreate left for profile setup, and onResume uses that to skip its work.
     */
    TextView personCoins;
    AsyncHttpClient asyncHttpClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 0 is the "no profile" value. Only this check decides between setup and the hub.
        if (Bobo_Pref.getInt(this, "ProfileId") == 0) {
            Intent intent = new Intent(this, BoboActivity_Details.class);
            // A guest has no name, email or Facebook id, so these are sent empty and only the
            // device id identifies the user.
            intent.putExtra("DeviceId", deviceId());
            intent.putExtra("Usertype", "guest");
            intent.putExtra("Firstname", "");
            intent.putExtra("Lastname", "");
            intent.putExtra("Email", "");
            intent.putExtra("FacebookId", "");
            startActivity(intent);
            finish();
            // Returning before setContentView leaves personCoins null; this finishing instance
            // must not bind views.
            return;
        }
        setContentView(R.layout.boboactivity_home);
        personCoins = findViewById(R.id.personCoins);
        findViewById(R.id.btnRandomChat).setOnClickListener(v -> {
            Intent intent = new Intent(this, BoboActivity_Matching.class);
            // The profile id is passed as text. The stored gender goes with it under the key
            // userGnder.
            intent.putExtra("userName", "" + Bobo_Pref.getInt(this, "ProfileId"));
            intent.putExtra("userGnder", Bobo_Pref.getString(this, "gender"));
            startActivity(intent);
        });
        findViewById(R.id.btnFriends).setOnClickListener(v -> startActivity(new Intent(this, BoboActivity_Friend.class)));
        findViewById(R.id.btnHistory).setOnClickListener(v -> startActivity(new Intent(this, BoboActivity_History.class)));
        findViewById(R.id.btnSpin).setOnClickListener(v -> startActivity(new Intent(this, BoboActivity_Spin.class)));
        findViewById(R.id.btnShop).setOnClickListener(v -> {
            Intent intent = new Intent(this, BoboActivity_Shop.class);
            intent.putExtra("page", "Home");
            startActivity(intent);
        });
        findViewById(R.id.btnVip).setOnClickListener(v -> startActivity(new Intent(this, BoboActivity_Platinum.class)));
    }

    /** ANDROID_ID, or an id made once and kept when the device has none. */
    String deviceId() {
        // ANDROID_ID can be null. The fallback id is stored, so the same value is returned on
        // later launches instead of a new UUID each time.
        String id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id == null) {
            id = Bobo_Pref.getString(this, "DeviceId");
            // A random UUID is made only when the stored DeviceId is empty, then saved for reuse.
            if (id.isEmpty()) {
                id = UUID.randomUUID().toString();
                Bobo_Pref.putString(this, "DeviceId", id);
            }
        }
        return id;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (personCoins == null) {
            return;
        }
        // Connects, or tells the server again who this user is (needed right after profile setup).
        mApp.socketConnection();
        // The cached count is shown first so the label is filled while the request runs.
        personCoins.setText("Coins: " + Bobo_Pref.getInt(this, "personCoins"));
        // A resume while an earlier profile request is still pending cancels it, so only one reply
        // updates the label.
        if (asyncHttpClient != null) {
            asyncHttpClient.cancelRequests(this, true);
        }
        asyncHttpClient = new AsyncHttpClient();
        try {
            JSONObject params = new JSONObject();
            // selfprofileid and profileid are both this user's id, asking for the user's own
            // profile.
            params.put("selfprofileid", Bobo_Pref.getInt(this, "ProfileId"));
            params.put("role", "user");
            params.put("profileid", Bobo_Pref.getInt(this, "ProfileId"));
            StringEntity entity = new StringEntity(params.toString());
            asyncHttpClient.post(this, Bobo_Constant.api + "/user/GetProfileDetail", entity, "application/json", new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        BoboRes_Profile response = new Gson().fromJson(new String(responseBody), BoboRes_Profile.class);
                        // When success is false the cached count stays on screen and in
                        // preferences.
                        if (response.success) {
                            Bobo_Pref.putInt(BoboActivity_Home.this, "personCoins", response.data.coins);
                            personCoins.setText("Coins: " + response.data.coins);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    Log.e("Error", "" + error);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
