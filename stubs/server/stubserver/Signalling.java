// Socket.io half of the server stand-in (see StandInServer), on netty-socketio 1.7.25: registers each profile's
// socket, pairs users for random chat, relays call signalling and routes one-to-one call requests.
package stubserver;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

class Signalling {
    private final StandInServer s;
    private final SocketIOServer io;
    private final Map<String, SocketIOClient> users = new HashMap<>();
    private final Map<String, String> partner = new HashMap<>();
    /** Users waiting for a random partner, oldest first, each with the lastConnectedUser it sent. */
    private final Map<String, String> waiting = new LinkedHashMap<>();

    private interface Handler {
        void on(SocketIOClient client, Object data) throws Exception;
    }

    Signalling(StandInServer s, int port) {
        this.s = s;
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        config.getSocketConfig().setReuseAddress(true);
        io = new SocketIOServer(config);
        on("connected", (c, d) -> register(c, str(d, "username")));
        on("createvideocallchannel", (c, d) -> match(c, str(d, "username"), str(d, "lastConnectedUser")));
        on("videomessage", (c, d) -> send(partner.get(user(c)), "videomessage", d));
        on("findnext", (c, d) -> leave(str(d, "username") != null ? str(d, "username") : user(c)));
        on("bye", (c, d) -> leave(user(c)));
        on("requestforvideocall", (c, d) -> send(str(d, "callrecieverprofileid"), "requestforvideocall", d));
        on("rejectvideocall", (c, d) -> send(str(d, "callrecieverprofileid"), "rejectvideocall", d));
        // Sent by the callee: callerprofileid is the callee itself, callrecieverprofileid the original caller.
        on("acceptvideocall", (c, d) -> {
            register(c, str(d, "callerprofileid"));
            pair(str(d, "callrecieverprofileid"), str(d, "callerprofileid"));
        });
        io.addDisconnectListener(c -> {
            synchronized (s) {
                String u = user(c);
                if (u != null && users.get(u) == c) {
                    leave(u);
                    users.remove(u);
                }
            }
        });
        io.start();
    }

    private void on(String event, Handler handler) {
        io.addEventListener(event, Object.class, (client, data, ack) -> {
            synchronized (s) {
                handler.on(client, data);
            }
        });
    }

    /** 1 online, 2 in a call, 0 offline. */
    int status(String u) {
        return !users.containsKey(u) ? 0 : partner.containsKey(u) ? 2 : 1;
    }

    void reset() {
        ArrayList<SocketIOClient> clients;
        synchronized (s) {
            clients = new ArrayList<>(users.values());
            users.clear();
            partner.clear();
            waiting.clear();
        }
        for (SocketIOClient c : clients) c.disconnect();
    }

    private void register(SocketIOClient c, String u) {
        if (u == null) return;
        c.set("user", u);
        users.put(u, c);
    }

    /** Pairs u with the oldest waiting user that is neither u nor the last partner of either, else queues u. */
    private void match(SocketIOClient c, String u, String last) throws Exception {
        if (u == null) return;
        register(c, u);
        leave(u);
        for (Iterator<Map.Entry<String, String>> it = waiting.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, String> w = it.next();
            if (!users.containsKey(w.getKey())) {
                it.remove();
            } else if (!w.getKey().equals(u) && !w.getKey().equals(last) && !u.equals(w.getValue())) {
                pair(u, w.getKey());
                return;
            }
        }
        waiting.put(u, last == null ? "" : last);
        send(u, "nouser", new HashMap<>());
    }

    /** Puts a and b in one call; a is the creator (makes the offer). */
    private void pair(String a, String b) throws Exception {
        if (a == null || b == null || a.equals(b)) return;
        leave(a);
        leave(b);
        partner.put(a, b);
        partner.put(b, a);
        send(a, "videocallstart", start(true, b));
        send(b, "videocallstart", start(false, a));
        s.recordCall(a, b);
    }

    private static Map<String, Object> start(boolean creator, String other) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("iscreator", creator);
        m.put("username", other);
        return m;
    }

    /** Takes u out of the queue and out of its call; the partner gets videocallend. */
    private void leave(String u) {
        if (u == null) return;
        waiting.remove(u);
        String other = partner.remove(u);
        if (other != null) {
            partner.remove(other);
            send(other, "videocallend", new HashMap<>());
        }
    }

    /** Sends to the socket registered for profile u; a JSONObject goes as a map so the client gets a JSON object. */
    void send(String u, String event, Object data) {
        SocketIOClient c = u == null ? null : users.get(u);
        if (c == null) return;
        if (data instanceof JSONObject) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (Iterator<String> k = ((JSONObject) data).keys(); k.hasNext(); ) {
                String key = k.next();
                m.put(key, ((JSONObject) data).opt(key));
            }
            data = m;
        }
        c.sendEvent(event, data);
    }

    private static String user(SocketIOClient c) {
        return c.get("user");
    }

    /** A value of the event payload as text (ids come as numbers or strings). */
    private static String str(Object data, String key) {
        Object v = data instanceof Map ? ((Map<?, ?>) data).get(key) : null;
        return v == null ? null : v instanceof Number ? "" + ((Number) v).longValue() : v.toString();
    }
}
