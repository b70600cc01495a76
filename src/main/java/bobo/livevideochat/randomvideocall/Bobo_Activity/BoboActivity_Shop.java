/*
 * Coin shop with packs of 100, 500 and 1000. Each button buys the product "coins_" plus its count.
 * A paid result is recorded on the server through /coins/AddCoinsHistoryToProfile. Only when the
 * server reports success is the count added to the cached personCoins and the label redrawn. Home
 * later replaces the cache with the server's total on resume.
 */
package bobo.livevideochat.randomvideocall.Bobo_Activity;

import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONObject;

import billing.BillingStandIn;
import bobo.livevideochat.randomvideocall.R;
import bobo.livevideochat.randomvideocall.Response.BoboRes_AddCoin;
import bobo.livevideochat.randomvideocall.Supportive.Bobo_Constant;
import bobo.livevideochat.randomvideocall.Supportive.Bobo_General;
import bobo.livevideochat.randomvideocall.Supportive.Bobo_Pref;
import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

public class BoboActivity_Shop extends AppCompatActivity {
    TextView myCoins;
    AsyncHttpClient asyncHttpClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.boboactivity_shop);
        myCoins = findViewById(R.id.myCoins);
        showCoins();
        findViewById(R.id.btnBack).setOnClickListener(v -> onBackPressed());
        setPack(R.id.btnPack100, 100);
        setPack(R.id.btnPack500, 500);
        setPack(R.id.btnPack1000, 1000);
    }

    void showCoins() {
        myCoins.setText("Coins: " + Bobo_Pref.getInt(this, "personCoins"));
    }

    void setPack(int id, int coins) {
        // For R.id.btnPack500 the product id is "coins_500" and 500 coins are recorded when it is
        // paid.
        findViewById(id).setOnClickListener(v -> BillingStandIn.purchase(this, "coins_" + coins, (productId, paid) -> {
            if (paid) {
                addCoins(coins);
            } else {
                Toast.makeText(this, "Payment not completed", Toast.LENGTH_SHORT).show();
            }
        }));
    }

    void addCoins(int coins) {
        try {
            JSONObject json = new JSONObject();
            json.put("profileid", Bobo_Pref.getInt(this, "ProfileId"));
            json.put("coins", coins);
            json.put("transactionreason", "coin purchase");
            json.put("expencetype", "Entry");
            Bobo_General.showLoader(this);
            // Each purchase gets its own client and nothing is cancelled, so two quick purchases
            // each record their coins.
            asyncHttpClient = new AsyncHttpClient();
            asyncHttpClient.post(this, Bobo_Constant.api + "/coins/AddCoinsHistoryToProfile", new StringEntity(json.toString()), "application/json", new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    Bobo_General.dismissLoader();
                    try {
                        BoboRes_AddCoin response = new Gson().fromJson(new String(responseBody), BoboRes_AddCoin.class);
                        if (response.success) {
                            // The pack size is added to the cached count rather than read back
                            // from the server: a cache of 120 plus a 500 pack shows 620.
                            Bobo_Pref.putInt(BoboActivity_Shop.this, "personCoins", Bobo_Pref.getInt(BoboActivity_Shop.this, "personCoins") + coins);
                            showCoins();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // On failure, or when success is false, the cached count is left unchanged.
                    Bobo_General.dismissLoader();
                    Log.e("Error", "" + error);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
