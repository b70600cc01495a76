// Stand-in for the app's own server, which can't be had here: REST (JSON POST, com.sun.net.httpserver) on
// 127.0.0.1:18080 and socket.io (netty-socketio 1.7.25, the protocol of the app's 0.8.3 client) on 127.0.0.1:18081.
// All state is in memory and computed from what the app sends; gifts, interests and the like, which the app never
// sends, are held as given by seed()/seedAll() (tests) or by the JSON file named to main (a person's run).
// Tests: StandInServer.start() (idempotent) then reset() between tests; the accessors below read the stored state.
package stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class StandInServer {
    public static final int REST_PORT = 18080, SOCKET_PORT = 18081;
    private static StandInServer running;

    // State; every access holds the lock of this object.
    final Map<Integer, JSONObject> profiles = new LinkedHashMap<>();
    final Map<String, Integer> applications = new LinkedHashMap<>();
    final List<JSONObject> reports = new ArrayList<>(), follows = new ArrayList<>(), friends = new ArrayList<>(),
            history = new ArrayList<>(), rooms = new ArrayList<>(), messages = new ArrayList<>();
    final Set<String> failing = new HashSet<>();
    JSONObject defaults = new JSONObject();
    int nextId = 1;
    final File uploads;
    final Signalling signalling;
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();

    private StandInServer() throws Exception {
        uploads = Files.createTempDirectory("standin-uploads").toFile();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", REST_PORT), 0);
        http.createContext("/", new Rest(this));
        http.setExecutor(pool);
        http.start();
        signalling = new Signalling(this, SOCKET_PORT);
    }

    public static synchronized StandInServer start() {
        if (running == null) {
            try {
                running = new StandInServer();
            } catch (Exception e) {
                throw new IllegalStateException("stand-in server did not start", e);
            }
        }
        return running;
    }

    /** Clears all state and drops every socket connection (the app reconnects and announces itself again). */
    public void reset() {
        synchronized (this) {
            profiles.clear();
            applications.clear();
            reports.clear();
            follows.clear();
            friends.clear();
            history.clear();
            rooms.clear();
            messages.clear();
            failing.clear();
            defaults = new JSONObject();
            nextId = 1;
            File[] files = uploads.listFiles();
            if (files != null) for (File f : files) f.delete();
        }
        signalling.reset();
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = start();
        if (args.length > 0) {
            JSONObject given = new JSONObject(new String(Files.readAllBytes(Paths.get(args[0])), StandardCharsets.UTF_8));
            for (Iterator<String> k = given.keys(); k.hasNext(); ) {
                String key = k.next();
                server.seedAll(key, given.get(key));
            }
        }
        System.out.println("Stand-in server: REST http://127.0.0.1:" + REST_PORT + ", socket.io http://127.0.0.1:" + SOCKET_PORT);
    }

    // ---- test API ----

    /** Sets a field the app never sends (interests, gifts, about, location, totalstar...) on one profile. */
    public synchronized void seed(int profileid, String key, Object value) throws Exception {
        profiles.get(profileid).put(key, value);
    }

    /** Sets a field on every profile, now and later. */
    public synchronized void seedAll(String key, Object value) throws Exception {
        defaults.put(key, value);
        for (JSONObject p : profiles.values()) p.put(key, value);
    }

    /** Answers every later request on this path with an HTTP error (400, success false) until reset(). */
    public synchronized void fail(String path) {
        failing.add(path);
    }

    public synchronized JSONObject profile(int profileid) {
        return profiles.get(profileid);
    }

    public synchronized List<JSONObject> reports() {
        return new ArrayList<>(reports);
    }

    public synchronized List<JSONObject> follows() {
        return new ArrayList<>(follows);
    }

    public synchronized List<JSONObject> friends() {
        return new ArrayList<>(friends);
    }

    public synchronized List<JSONObject> history() {
        return new ArrayList<>(history);
    }

    public synchronized List<JSONObject> messages() {
        return new ArrayList<>(messages);
    }

    // ---- shared by Rest and Signalling (callers hold the lock) ----

    JSONObject newProfile() throws Exception {
        int id = nextId++;
        JSONObject p = new JSONObject().put("profileid", id).put("referencecode", "BOBO" + id).put("coins", 0)
                .put("crowns", 0).put("crowndays", 0).put("totalstar", 0).put("about", "").put("location", "")
                .put("interests", new JSONArray()).put("gifts", new JSONArray()).put("profilepics", new JSONArray())
                .put("gallery", new JSONArray());
        for (Iterator<String> k = defaults.keys(); k.hasNext(); ) {
            String key = k.next();
            p.put(key, defaults.get(key));
        }
        profiles.put(id, p);
        return p;
    }

    /** A profile as the lists and detail screens read it: its fields, first photo and online status. */
    JSONObject card(int id) throws Exception {
        JSONObject p = profiles.get(id);
        if (p == null) return null;
        JSONObject c = new JSONObject(p.toString());
        JSONArray pics = p.getJSONArray("profilepics");
        c.put("profilepic", pics.length() > 0 ? pics.getJSONObject(0).getString("profilepic") : "");
        c.put("status", signalling.status("" + id));
        return c;
    }

    void recordCall(String a, String b) throws Exception {
        long now = System.currentTimeMillis() / 1000;
        int ia = num(a), ib = num(b);
        history.add(new JSONObject().put("profileid", ia).put("friendid", ib).put("calldatetime", now));
        history.add(new JSONObject().put("profileid", ib).put("friendid", ia).put("calldatetime", now));
    }

    /** An id the app sent as a number or as text; -1 when it is neither. */
    static int num(Object o) {
        if (o instanceof Number) return ((Number) o).intValue();
        try {
            return Integer.parseInt(String.valueOf(o).trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
