/*
 * Four tab buttons pick an index into paths, and callApi() posts the stored ProfileId to that
 * endpoint. showList() then parses the reply in the shape that tab expects and installs a new
 * adapter. The list reloads on every resume and tab tap, and any earlier request is cancelled
 * first. Native ads are started in the adapter unless userSubscribed is stored true. Back always
 * opens a fresh Home and closes this screen.
 */
package bobo.livevideochat.randomvideocall.Bobo_Activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bobo.livevideochat.randomvideocall.Adpater.BoboAdpater_Chat;
import bobo.livevideochat.randomvideocall.Adpater.BoboAdpater_Follower;
import bobo.livevideochat.randomvideocall.Adpater.BoboAdpater_Following;
import bobo.livevideochat.randomvideocall.Adpater.BoboAdpater_Friend;
import bobo.livevideochat.randomvideocall.Modal.BoboModal_Chat;
import bobo.livevideochat.randomvideocall.Modal.BoboModal_Friend;
import bobo.livevideochat.randomvideocall.R;
import bobo.livevideochat.randomvideocall.Response.BoboRes_Following;
import bobo.livevideochat.randomvideocall.Supportive.Bobo_Constant;
import bobo.livevideochat.randomvideocall.Supportive.Bobo_General;
import bobo.livevideochat.randomvideocall.Supportive.Bobo_Pref;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Friends (with friend requests), followers, following and chats: four tabs over one list.
 */
public class BoboActivity_Friend extends AppCompatActivity implements View.OnClickListener {
    /**
     * Indexed in the same order as tabs. Indexes 1 and 2 call the same endpoint and differ only in
     * which list showList reads from the reply.
     */
    static final String[] paths = {"/follower/GetFriendList", "/follower/GetFollowerFollowing", "/follower/GetFollowerFollowing", "/chat/GetChatList"};
    final int[] tabs = {R.id.btnFriends, R.id.btnFollowers, R.id.btnFollowing, R.id.btnChats};
    RecyclerView friend_list;
    AsyncHttpClient asyncHttpClient;
    /**
     * Kept across onResume, so returning to the screen reloads the tab last chosen.
     */
    int tab = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.boboactivity_friend);
        friend_list = findViewById(R.id.friend_list);
        friend_list.setLayoutManager(new LinearLayoutManager(this));
        for (int id : tabs) {
            findViewById(id).setOnClickListener(this);
        }
        findViewById(R.id.btnBack).setOnClickListener(v -> onBackPressed());
    }

    @Override
    protected void onResume() {
        super.onResume();
        callApi();
    }

    @Override
    public void onClick(View view) {
        // If no id matches, tab keeps its previous value and that tab is reloaded.
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] == view.getId()) {
                tab = i;
            }
        }
        callApi();
    }

    private void callApi() {
        Bobo_General.showLoader(this);
        // Cancelling the previous request (interrupting it if running) stops a slow earlier reply
        // from replacing the list the user just switched to.
        if (asyncHttpClient != null) {
            asyncHttpClient.cancelRequests(this, true);
        }
        asyncHttpClient = new AsyncHttpClient();
        // The response is parsed for the tab it was requested for. A tap from tab 1 to tab 3
        // during a request cannot make a follower reply be read as a chat list.
        final int shown = tab;
        try {
            JSONObject params = new JSONObject();
            params.put("profileid", Bobo_Pref.getInt(this, "ProfileId"));
            asyncHttpClient.post(this, Bobo_Constant.api + paths[shown], new StringEntity(params.toString()), "application/json", new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    Bobo_General.dismissLoader();
                    try {
                        showList(shown, new String(responseBody));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    Bobo_General.dismissLoader();
                    Log.e("Error", "" + error);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showList(int shown, String response) throws JSONException {
        Gson gson = new Gson();
        // Platinum stores userSubscribed true after a paid VIP purchase. Until then every tab's
        // adapter starts native ads.
        boolean ads = !Bobo_Pref.getBoolean(this, "userSubscribed");
        // Tabs 0 and 3 read a JSON array under "data". Tabs 1 and 2 parse the whole reply as
        // BoboRes_Following and take data.followers or data.following.
        if (shown == 0) {
            BoboAdpater_Friend adapter = new BoboAdpater_Friend(this, gson.fromJson(new JSONObject(response).getJSONArray("data").toString(), new TypeToken<ArrayList<BoboModal_Friend>>() {}.getType()));
            friend_list.setAdapter(adapter);
            if (ads) adapter.initNativeAds();
        } else if (shown == 3) {
            BoboAdpater_Chat adapter = new BoboAdpater_Chat(this, gson.fromJson(new JSONObject(response).getJSONArray("data").toString(), new TypeToken<ArrayList<BoboModal_Chat>>() {}.getType()));
            friend_list.setAdapter(adapter);
            if (ads) adapter.initNativeAds();
        } else if (shown == 1) {
            BoboAdpater_Follower adapter = new BoboAdpater_Follower(this, gson.fromJson(response, BoboRes_Following.class).data.followers);
            friend_list.setAdapter(adapter);
            if (ads) adapter.initNativeAds();
        } else {
            BoboAdpater_Following adapter = new BoboAdpater_Following(this, gson.fromJson(response, BoboRes_Following.class).data.following);
            friend_list.setAdapter(adapter);
            if (ads) adapter.initNativeAds();
        }
    }

    @Override
    public void onBackPressed() {
        // Back starts a new Home instead of returning to whatever screen opened this one.
        startActivity(new Intent(this, BoboActivity_Home.class));
        finish();
    }
}
