// REST half of the server stand-in (see StandInServer): the JSON POST endpoints the app calls, answered as
// {"success":..,"message":..,"data":..}; the two multipart uploads; GET /uploads/<name> serves the stored files.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLConnection;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import static stubserver.StandInServer.num;

class Rest implements HttpHandler {
    private final StandInServer s;
    private long nextFile = System.currentTimeMillis();

    Rest(StandInServer s) {
        this.s = s;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.startsWith("/uploads/")) {
                serve(ex, path.substring("/uploads/".length()));
                return;
            }
            byte[] body = ex.getRequestBody().readAllBytes();
            JSONObject answer;
            synchronized (s) {
                if (s.failing.contains(path)) throw new IOException("failing");
                answer = path.startsWith("/user/Upload")
                        ? upload(path, multipart(body, ex.getRequestHeaders().getFirst("Content-Type")))
                        : call(path, new JSONObject(text(body)));
            }
            if (answer == null) {
                reply(ex, 404, "text/plain", "No such endpoint".getBytes());
            } else {
                reply(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            String error = "{\"success\":false,\"message\":" + JSONObject.quote("" + e) + "}";
            reply(ex, 400, "application/json; charset=utf-8", error.getBytes(StandardCharsets.UTF_8));
        }
    }

    private JSONObject call(String path, JSONObject b) throws Exception {
        int id = num(b.opt("profileid"));
        JSONObject p = s.profiles.get(id);
        switch (path) {
            case "/user/GetApplication": {
                String name = b.optString("packagename");
                if (name.isEmpty()) return fail("packagename is required");
                if (!s.applications.containsKey(name)) s.applications.put(name, s.applications.size() + 1);
                return ok(new JSONObject().put("applicationid", s.applications.get(name)).put("packagename", name), "Application found");
            }
            case "/user/login": {
                if (b.optString("nickname").isEmpty()) return fail("nickname is required");
                String device = b.optString("deviceid");
                for (JSONObject q : s.profiles.values())
                    if (!device.isEmpty() && device.equals(q.optString("deviceid"))) p = q;
                if (p == null) p = s.newProfile();
                b.remove("profileid");
                b.remove("coins");
                copy(b, p);
                return ok(p, "Login successful");
            }
            case "/user/GetProfileDetail": {
                JSONObject c = s.card(id);
                if (c == null) return fail("Profile not found");
                return ok(c, "Profile found").put("followersCounts", new JSONObject()
                        .put("followers", count(s.follows, "whomfollow", id)).put("following", count(s.follows, "whofollow", id)));
            }
            case "/user/SendReport": {
                if (!s.profiles.containsKey(num(b.opt("whoreporter"))) || !s.profiles.containsKey(num(b.opt("towhomreporter"))))
                    return fail("Profile not found");
                if (b.optString("reason").isEmpty()) return fail("reason is required");
                s.reports.add(b);
                return ok(b, "Report submitted");
            }
            case "/user/GetInventory":
                return p == null ? fail("Profile not found") : ok(p.getJSONArray("gifts"), "Inventory");
            case "/follower/SendFollowRequest": {
                int who = num(b.opt("whofollow")), whom = num(b.opt("whomfollow"));
                if (!s.profiles.containsKey(who) || !s.profiles.containsKey(whom) || who == whom) return fail("Cannot follow");
                for (JSONObject f : s.follows)
                    if (f.getInt("whofollow") == who && f.getInt("whomfollow") == whom) return ok(f, "Already followed");
                JSONObject f = new JSONObject().put("whofollow", who).put("whomfollow", whom);
                s.follows.add(f);
                // Following someone also asks them for friendship, unless the two already have a request or are friends.
                if (friendship(who, whom) == null)
                    s.friends.add(new JSONObject().put("sprofileid", who).put("rprofileid", whom).put("friendstatus", 0));
                return ok(f, "Followed");
            }
            case "/follower/VerifyFriendRequest": {
                int sp = num(b.opt("sprofileid")), rp = num(b.opt("rprofileid")), status = b.optInt("status");
                JSONObject f = friendship(sp, rp);
                if (f == null || f.getInt("sprofileid") != sp) return fail("No such friend request");
                if (status == 1) f.put("friendstatus", 1);
                else if (status == -1) s.friends.remove(f);
                else return fail("status must be 1 or -1");
                return ok(f, status == 1 ? "Friend request accepted" : "Friend request rejected");
            }
            case "/follower/GetFriendList": {
                JSONArray list = new JSONArray();
                for (JSONObject f : s.friends) {
                    int sp = f.getInt("sprofileid"), rp = f.getInt("rprofileid");
                    JSONObject c = sp == id || rp == id ? s.card(sp == id ? rp : sp) : null;
                    if (c != null) list.put(copy(f, c));
                }
                return ok(list, "Friends");
            }
            case "/follower/GetFollowerFollowing": {
                JSONArray followers = new JSONArray(), following = new JSONArray();
                for (JSONObject f : s.follows) {
                    if (f.getInt("whomfollow") == id) add(followers, s.card(f.getInt("whofollow")));
                    if (f.getInt("whofollow") == id) add(following, s.card(f.getInt("whomfollow")));
                }
                return ok(new JSONObject().put("followers", followers).put("following", following), "Followers and following");
            }
            case "/coins/AddCoinsHistoryToProfile": {
                int coins = b.optInt("coins");
                if (p == null || coins <= 0) return fail("Unknown profile or amount");
                int balance = p.getInt("coins");
                if ("Entry".equals(b.optString("expencetype"))) balance += coins;
                else if (!"Exit".equals(b.optString("expencetype"))) return fail("expencetype must be Entry or Exit");
                else if (balance < coins) return fail("Not enough coins");
                else balance -= coins;
                p.put("coins", balance);
                return ok(new JSONObject().put("profileid", id).put("coins", balance), "Coins updated");
            }
            case "/coins/SaveCrownUser": {
                if (p == null) return fail("Profile not found");
                p.put("crowns", p.getInt("crowns") + 1).put("crowndays", p.getInt("crowndays") + b.optInt("duration"));
                return ok(new JSONObject().put("profileid", id).put("crowns", p.getInt("crowns"))
                        .put("crowndays", p.getInt("crowndays")), "Crown saved");
            }
            case "/call/GetAllVideoCallHistory": {
                JSONArray list = new JSONArray();
                for (int i = s.history.size() - 1; i >= 0; i--) {
                    JSONObject h = s.history.get(i), c = h.getInt("profileid") == id ? s.card(h.getInt("friendid")) : null;
                    if (c != null) list.put(c.put("calldatetime", h.get("calldatetime")));
                }
                return ok(list, "Call history");
            }
            case "/chat/GetChatList": {
                Map<String, Integer> last = new HashMap<>();
                for (int i = 0; i < s.messages.size(); i++) last.put(s.messages.get(i).getString("roomid"), i);
                List<JSONObject> list = new ArrayList<>();
                for (JSONObject room : s.rooms) {
                    String other = other(room, "" + id);
                    JSONObject c = other == null ? null : s.card(num(other));
                    if (c == null || !last.containsKey(room.getString("chatroomid"))) continue;
                    JSONObject m = s.messages.get(last.get(room.getString("chatroomid")));
                    int unread = 0;
                    for (JSONObject n : s.messages)
                        if (n.getString("roomid").equals(m.getString("roomid")) && n.getString("username").equals(other) && !n.getBoolean("read")) unread++;
                    list.add(copy(room, c).put("chatmessage", m.get("msg")).put("type", m.get("type"))
                            .put("chatdatetime", "" + m.get("dateTime")).put("unread", "" + unread));
                }
                list.sort((x, y) -> Integer.compare(last.get(y.optString("chatroomid")), last.get(x.optString("chatroomid"))));
                return ok(new JSONArray(list), "Chats");
            }
            case "/chat/GetMessages": {
                JSONObject room = room(b);
                JSONArray list = new JSONArray();
                for (JSONObject m : s.messages) {
                    if (room == null || !m.getString("roomid").equals(room.getString("chatroomid"))) continue;
                    if (!m.getString("username").equals("" + id)) m.put("read", true);
                    list.put(m);
                }
                return ok(list, "Messages");
            }
            case "/chat/SendMessage": {
                String text = b.optString("message");
                JSONObject room = room(b);
                if (text.isEmpty() || p == null) return fail("message and profileid are required");
                if (room == null) {
                    int friend = num(b.opt("friendid"));
                    if (!s.profiles.containsKey(friend) || friend == id) return fail("Unknown friend");
                    room = new JSONObject().put("chatroomid", "" + (s.rooms.size() + 1))
                            .put("roomcreatorprofileid", "" + id).put("roomjoinprofileid", "" + friend);
                    s.rooms.add(room);
                }
                JSONObject m = new JSONObject().put("roomid", room.getString("chatroomid")).put("username", "" + id)
                        .put("msg", text).put("type", b.optString("type", "msg"))
                        .put("dateTime", System.currentTimeMillis() / 1000).put("read", false);
                s.messages.add(m);
                s.signalling.send(other(room, "" + id), "newmessage", m);
                return ok(m, "Message sent");
            }
            default:
                return null;
        }
    }

    /** The room named by roomid ("nathi" = none yet), else the one between profileid and friendid. */
    private JSONObject room(JSONObject b) throws Exception {
        String me = "" + num(b.opt("profileid")), friend = "" + num(b.opt("friendid"));
        for (JSONObject room : s.rooms) {
            if (room.getString("chatroomid").equals(b.optString("roomid"))) return room;
            if (friend.equals(other(room, me))) return room;
        }
        return null;
    }

    private static String other(JSONObject room, String me) throws Exception {
        String creator = room.getString("roomcreatorprofileid"), join = room.getString("roomjoinprofileid");
        return me.equals(creator) ? join : me.equals(join) ? creator : null;
    }

    private JSONObject friendship(int a, int b) throws Exception {
        for (JSONObject f : s.friends) {
            int sp = f.getInt("sprofileid"), rp = f.getInt("rprofileid");
            if (sp == a && rp == b || sp == b && rp == a) return f;
        }
        return null;
    }

    private static int count(List<JSONObject> list, String key, int id) throws Exception {
        int n = 0;
        for (JSONObject o : list) if (o.getInt(key) == id) n++;
        return n;
    }

    private static void add(JSONArray list, JSONObject o) {
        if (o != null) list.put(o);
    }

    private static JSONObject copy(JSONObject from, JSONObject to) throws Exception {
        for (Iterator<String> k = from.keys(); k.hasNext(); ) {
            String key = k.next();
            to.put(key, from.get(key));
        }
        return to;
    }

    private static JSONObject ok(Object data, String message) throws Exception {
        return new JSONObject().put("success", true).put("message", message).put("data", data);
    }

    private static JSONObject fail(String message) throws Exception {
        return new JSONObject().put("success", false).put("message", message);
    }

    // ---- uploads ----

    private record Part(String name, String filename, byte[] data) {
    }

    /** Profile photo: one part named by the profile id. Gallery: parts named "<profileid>,<image|video>". */
    private JSONObject upload(String path, List<Part> parts) throws Exception {
        boolean photo = path.equals("/user/UploadProfilePictureForUser");
        if (!photo && !path.equals("/user/UploadGallery")) return null;
        if (parts.isEmpty()) return fail("No file");
        JSONObject data = new JSONObject();
        for (Part part : parts) {
            String[] key = String.valueOf(part.name).split(",");
            JSONObject p = s.profiles.get(num(key[0]));
            if (p == null) return fail("Profile not found");
            String name = store(part);
            if (photo) {
                JSONArray pics = new JSONArray().put(new JSONObject().put("profilepic", name)), old = p.getJSONArray("profilepics");
                for (int i = 0; i < old.length(); i++) pics.put(old.get(i));
                p.put("profilepics", pics);
            } else {
                p.getJSONArray("gallery").put(new JSONObject().put("file", name).put("type", key.length > 1 ? key[1] : "image"));
            }
            data.put(part.name, name);
        }
        return ok(data, "Uploaded");
    }

    /** Stores the file under a short unique name (the app takes names of 20 characters or less as file names). */
    private String store(Part part) throws IOException {
        String ext = "";
        int dot = part.filename == null ? -1 : part.filename.lastIndexOf('.');
        if (dot >= 0 && part.filename.length() - dot <= 5) ext = part.filename.substring(dot).toLowerCase();
        String name = Long.toString(nextFile++, 36) + ext.replaceAll("[^.a-z0-9]", "");
        Files.write(new File(s.uploads, name).toPath(), part.data);
        return name;
    }

    private static List<Part> multipart(byte[] body, String contentType) {
        List<Part> parts = new ArrayList<>();
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (at < 0) return parts;
        String boundary = contentType.substring(at + 9).split(";")[0].replace("\"", "").trim();
        byte[] first = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1), next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, first, 0);
        while (pos >= 0) {
            int start = pos + first.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int end = headEnd < 0 ? -1 : indexOf(body, next, headEnd);
            if (end < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            parts.add(new Part(attr(head, "name"), attr(head, "filename"), Arrays.copyOfRange(body, headEnd + 4, end)));
            pos = end + 2;
        }
        return parts;
    }

    private static String attr(String head, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] find, int from) {
        outer:
        for (int i = from; i <= data.length - find.length; i++) {
            for (int j = 0; j < find.length; j++) if (data[i + j] != find[j]) continue outer;
            return i;
        }
        return -1;
    }

    private void serve(HttpExchange ex, String name) throws IOException {
        File f = new File(s.uploads, name);
        if (name.contains("/") || name.contains("..") || !f.isFile()) {
            reply(ex, 404, "text/plain", "No such file".getBytes());
            return;
        }
        String type = URLConnection.guessContentTypeFromName(name);
        reply(ex, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(f.toPath()));
    }

    /** The app's StringEntity sends ISO-8859-1 bytes; UTF-8 is taken when the bytes are valid UTF-8. */
    private static String text(byte[] b) {
        try {
            return StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(b)).toString();
        } catch (CharacterCodingException e) {
            return new String(b, StandardCharsets.ISO_8859_1);
        }
    }

    private static void reply(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
