/*
 * Shows one person's profile by the int extra ProfileId (0 when absent), with the star count from
 * the Stars extra. Two independent POSTs with the same profileid go out at once, to
 * GetProfileDetail and GetInventory. Each reply is routed by its path to show(), so they may
 * arrive in either order and each fills only its own views.
 */
package bobo.livevideochat.randomvideocall.Bobo_Activity;

import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bobo.livevideochat.randomvideocall.Adpater.BoboAdpater_Inventory;
import bobo.livevideochat.randomvideocall.Adpater.BoboAdpater_PersonInterests;
import bobo.livevideochat.randomvideocall.R;
import bobo.livevideochat.randomvideocall.Response.BoboRes_Inventory;
import bobo.livevideochat.randomvideocall.Response.BoboRes_Profile;
import bobo.livevideochat.randomvideocall.Supportive.Bobo_Constant;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import org.json.JSONObject;

/**
 * A person's details: name, age, gender, place, stars, about, interests and the gifts received.
 */
public class BoboActivity_ProfileDetail extends AppCompatActivity {
    TextView personName, normalDetail, personAbout;
    RecyclerView interest_list, inventory_list;
    AsyncHttpClient asyncHttpClient = new AsyncHttpClient();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.boboactivity_profiledetail);
        personName = findViewById(R.id.personName);
        normalDetail = findViewById(R.id.normalDetail);
        personAbout = findViewById(R.id.personAbout);
        ((TextView) findViewById(R.id.personeStar)).setText("" + getIntent().getStringExtra("Stars"));
        interest_list = findViewById(R.id.interest_list);
        interest_list.setLayoutManager(new LinearLayoutManager(this));
        inventory_list = findViewById(R.id.inventory_list);
        inventory_list.setLayoutManager(new LinearLayoutManager(this));
        post("/user/GetProfileDetail");
        post("/user/GetInventory");
    }

    private void post(String path) {
        try {
            JSONObject params = new JSONObject();
            params.put("profileid", getIntent().getIntExtra("ProfileId", 0));
            asyncHttpClient.post(this, Bobo_Constant.api + path, new StringEntity(params.toString()), "application/json", new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        show(path, new String(responseBody));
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

    private void show(String path, String response) {
        // Routing is by the path captured with the request, since both replies arrive through the
        // same handler shape.
        if (path.endsWith("GetInventory")) {
            inventory_list.setAdapter(new BoboAdpater_Inventory(this, new Gson().fromJson(response, BoboRes_Inventory.class).data));
            return;
        }
        // A reply without data throws here. The exception surfaces in onSuccess's catch, which
        // only prints it, so the views stay as they were.
        BoboRes_Profile.Data data = new Gson().fromJson(response, BoboRes_Profile.class).data;
        personName.setText("" + data.name);
        // For age 24, gender "Female" and location "Lyon" the line reads "24 - Female,Lyon".
        normalDetail.setText(data.age + " - " + data.gender + "," + data.location);
        personAbout.setText(data.about == null ? "" : data.about);
        // Without interests the list gets no adapter and shows nothing.
        if (data.interests != null) {
            interest_list.setAdapter(new BoboAdpater_PersonInterests(this, data.interests));
        }
    }
}
