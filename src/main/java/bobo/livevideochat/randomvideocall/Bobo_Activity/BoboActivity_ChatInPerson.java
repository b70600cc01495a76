/*
 * Opens a one-to-one chat from the intent extras username, friendname, roomid and name. It loads
 * the history with POST /chat/GetMessages and sends text with /chat/SendMessage, and it listens
 * for the socket event "newmessage". HTTP replies and socket events both go through add(), which
 * appends to the list backing the adapter and scrolls to the end. add() also takes roomid from
 * each message, so later requests use the room the server reported. The socket listener is
 * registered in onCreate and removed in onDestroy with the same instance.
 */
package bobo.livevideochat.randomvideocall.Bobo_Activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bobo.livevideochat.randomvideocall.Adpater.BoboAdpater_ChatBox;
import bobo.livevideochat.randomvideocall.Modal.BoboModal_Message;
import bobo.livevideochat.randomvideocall.R;
import bobo.livevideochat.randomvideocall.Supportive.Bobo_Constant;
import bobo.livevideochat.randomvideocall.Supportive.mApp;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import io.socket.emitter.Emitter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The conversation with one person: loads it, sends text messages and shows the other
 * person's messages as they arrive over the socket.
 */
public class BoboActivity_ChatInPerson extends AppCompatActivity {
    /**
     * username and friendname hold numeric profile ids as text, and post() parses them with
     * Integer.parseInt. A non-numeric or missing value throws inside post's try, so the request is
     * never sent.
     */
    String username, friendname, roomid;
    /**
     * Shared with the adapter and changed only through add(), so every append is followed by its
     * notifyItemInserted.
     */
    ArrayList<BoboModal_Message> messages = new ArrayList<>();
    BoboAdpater_ChatBox adapter;
    RecyclerView chat_list;
    EditText messageText;
    AsyncHttpClient asyncHttpClient = new AsyncHttpClient();

    // Socket events arrive off the main thread; only the other person's messages belong here.
    Emitter.Listener onNewMessage = args -> runOnUiThread(() -> {
        JSONObject message = (JSONObject) args[0];
        // friendname must be set by the intent. Events from anyone other than the open friend are
        // dropped here.
        if (friendname.equals(message.optString("username"))) {
            add(message);
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.boboactivity_chatinperson);
        Intent data = getIntent();
        username = data.getStringExtra("username");
        friendname = data.getStringExtra("friendname");
        roomid = data.getStringExtra("roomid");
        ((TextView) findViewById(R.id.personName)).setText(data.getStringExtra("name"));
        messageText = findViewById(R.id.messageText);
        chat_list = findViewById(R.id.chat_list);
        chat_list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BoboAdpater_ChatBox(messages, this);
        chat_list.setAdapter(adapter);
        // Whitespace-only text is ignored, and text is trimmed, so "  hi " sends "hi". The field
        // is cleared at once, but the message appears in the list only when the server answers
        // with the stored message.
        findViewById(R.id.btnSend).setOnClickListener(v -> {
            String text = messageText.getText().toString().trim();
            if (!text.isEmpty()) {
                messageText.setText("");
                post("/chat/SendMessage", text);
            }
        });
        // The socket is connected before the listener is added. The listener is registered before
        // the history request, so events arriving while it loads are still caught.
        mApp.socketConnection();
        mApp.socket.on("newmessage", onNewMessage);
        post("/chat/GetMessages", null);
    }

    // GetMessages answers a list, SendMessage the stored message; a null message is left out.
    private void post(String path, String message) {
        try {
            JSONObject params = new JSONObject();
            params.put("roomid", roomid);
            params.put("profileid", Integer.parseInt(username));
            params.put("friendid", Integer.parseInt(friendname));
            params.put("message", message);
            // The body is encoded as UTF-8 so that non-ASCII message text is sent intact.
            asyncHttpClient.post(this, Bobo_Constant.api + path, new StringEntity(params.toString(), "UTF-8"), "application/json", new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        // GetMessages answers with an array under "data", and SendMessage answers
                        // with one object there.
                        Object data = new JSONObject(new String(responseBody)).get("data");
                        if (data instanceof JSONArray) {
                            for (int i = 0; i < ((JSONArray) data).length(); i++) {
                                add(((JSONArray) data).getJSONObject(i));
                            }
                        } else {
                            // Any other shape of "data" fails the cast. The catch below only
                            // prints it, so nothing is added.
                            add((JSONObject) data);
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

    // A message carries its room, so a chat opened without one ("nathi") takes the real one.
    private void add(JSONObject message) {
        roomid = message.optString("roomid", roomid);
        // Gson maps the JSON fields onto BoboModal_Message by field name.
        messages.add(new Gson().fromJson(message.toString(), BoboModal_Message.class));
        // The new item's index is size minus one: after a third message, position 2 is inserted
        // and scrolled to.
        adapter.notifyItemInserted(messages.size() - 1);
        chat_list.scrollToPosition(messages.size() - 1);
    }

    @Override
    protected void onDestroy() {
        // This must be the same listener object that was passed to on(), or the socket keeps
        // calling into this finished screen.
        mApp.socket.off("newmessage", onNewMessage);
        super.onDestroy();
    }
}
