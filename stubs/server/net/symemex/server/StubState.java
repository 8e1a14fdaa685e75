/*
 * Stands in for the app's servers (with StubServer and ChatPeer): the in-memory state of the
 * stand-in server, which a test may read and set. Catalogues come from seed.json (beside this
 * file); everything else starts empty and changes only through the requests the server gets.
 * Field names of the record classes are the JSON keys the app reads.
 */
package net.symemex.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps the whole server state in public collections and flags that request handlers and tests
 * read and change directly. The constructor reads seed.json from the class path and replaces every
 * {base} with baseUrl before parsing it. It then creates each seed user through newUser, so seed
 * users get the same coins, unbind times, welcome messages and coupons as later sign-ups. Seed
 * posts are bound to their author by phone number and given publish times one hour apart, going
 * back from now. Every generated id (users, messages, coupons) comes from the synchronized id
 * counter, which adds a prefix to a number that keeps rising. newUser files a user under its phone
 * number, or under "oauth:" plus the openid when there is no phone.
 */
public class StubState {

    public static class User {
        public String userId, phoneNumber, password, openid, nickname, head = "", symemexNo, invitationCode;
        public String siteId = "", invitedBy, pushId;
        public int sex, vipFlag, coins, remainUnbindTimes;
        public long expiredAt;
    }

    public static class Img {
        public boolean hide;
        public String url;
        public Img(boolean hide, String url) { this.hide = hide; this.url = url; }
    }

    public static class Post {
        public String id, userId, userSymemexNo, userHead, userNickName, content = "", topicId = "", topicContent = "";
        public String hideContent = "", targetNo;
        public int type, up, down, commentCount, rewardCount, status, sayed, rewardCoins;
        public long publishTime;
        public List<Img> imgs = new ArrayList<Img>();
        public transient Set<String> upUsers = new HashSet<String>(), downUsers = new HashSet<String>(),
                rewardUsers = new HashSet<String>();
    }

    public static class Comment {
        public String id, postId, userId, userSymemexNo, userHead, userNickName, content, replyUserId, replyUserNickName;
        public int floor, up, down, replyFloor;
        public long commentTime;
        public transient Set<String> upUsers = new HashSet<String>(), downUsers = new HashSet<String>();
    }

    /** One like, down vote, comment or reward: a participation of its actor, a message to the post's author. */
    public static class Interaction {
        public String id, actorId, targetUserId, postId, comment = "";
        public int type; // 0 comment, 1 reward, 2 up, 3 down
        public int coins;
        public long time;
        public boolean read;
    }

    /** A site message to one user (UserMsg). */
    public static class Msg {
        public String messageId, userId, content;
        public long time;
        public boolean isRead;
    }

    public static class Coupon {
        public String id, userId, name;
        public int type, vipDays;
        public long startAt, endAt;
        public boolean used, expired;
    }

    public static class Order {
        public String orderId, userId, subject, body, paymentChannel, phoneNumber;
        public int productId, orderType, productNum, vipDays;
        public double totalFee;
        public long created;
        public boolean paid;
    }

    public static class Terminal {
        public String terminal_id, userId, brand = "", model = "", bind_at;
        public int client_type; // 1 phone, 3 computer (QR login)
    }

    public static class Ticket {
        public String id, email, title, description, status = "处理中", created_at, updated_at;
        public List<JsonObject> comments = new ArrayList<JsonObject>();
    }

    public final Map<String, User> usersByPhone = new LinkedHashMap<String, User>();
    public final Map<String, String> smsCodes = new HashMap<String, String>();
    public final Map<String, JsonObject> devices = new LinkedHashMap<String, JsonObject>();
    public final List<Terminal> terminals = new ArrayList<Terminal>();
    public final List<Post> posts = new ArrayList<Post>();
    public final List<Comment> comments = new ArrayList<Comment>();
    public final List<Interaction> interactions = new ArrayList<Interaction>();
    public final List<Msg> messages = new ArrayList<Msg>();
    public final List<Coupon> coupons = new ArrayList<Coupon>();
    public final List<Order> orders = new ArrayList<Order>();
    public final List<JsonObject> tipoffs = new ArrayList<JsonObject>();
    /** Network diagnoses the ping screens report to /siteMessage (siteId, platform, internet). */
    public final List<JsonObject> pingReports = new ArrayList<JsonObject>();
    /** actionStatistics records (type, gameId, userId, clientId, time). */
    public final List<JsonObject> actions = new ArrayList<JsonObject>();
    /** Served downloads: path -> times served. */
    public final Map<String, Integer> downloads = new LinkedHashMap<String, Integer>();
    /** Uploaded files: name (also the token) -> bytes, served at /files/name. */
    public final Map<String, byte[]> uploads = new LinkedHashMap<String, byte[]>();
    /** Portal sessions the /ncsi.txt probe handed out, and QR-login sessions (sessionId -> os name). */
    public final Set<String> portalSessions = new HashSet<String>();
    /** false: the Wi-Fi portal holds this device until it authorizes (the probe answers 302). */
    public boolean portalOpen = true;
    public final Map<String, String> qrSessions = new HashMap<String, String>();
    public final List<Ticket> tickets = new ArrayList<Ticket>();
    /** Live chat: stored messages (the keys MessageService parses) and the agent, null when none is online. */
    public final List<JsonObject> chatMessages = new ArrayList<JsonObject>();
    public JsonObject agent;
    /** Whether a request's sign is checked (StubServer.signOf). */
    public boolean checkSign = true;
    public int chatRating = -1;
    /** While set, the chat peer acknowledges nothing (sends time out). */
    public volatile boolean chatSilent;
    public long uploadTestBytes;
    public int speedTestBytes = 4 << 20, apkBytes = 256 << 10;

    /** The seed catalogues: products, banners, uiBanners, notices, news, videos, games, activities, topics, ... */
    public final JsonObject seed;
    private int nextId = 1;

    StubState(String baseUrl, Gson gson) throws IOException {
        InputStream in = StubState.class.getResourceAsStream("seed.json");
        if (in == null) throw new IOException("seed.json is not on the class path beside StubState");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        in.close();
        seed = new JsonParser().parse(out.toString("UTF-8").replace("{base}", baseUrl)).getAsJsonObject();
        if (seed.has("agent")) agent = seed.getAsJsonObject("agent");
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            newUser(u.get("phoneNumber").getAsString(), null).nickname = u.get("nickname").getAsString();
        }
        for (JsonElement e : seed.getAsJsonArray("posts")) {
            Post p = gson.fromJson(e, Post.class);
            p.upUsers = new HashSet<String>(); p.downUsers = new HashSet<String>(); p.rewardUsers = new HashSet<String>();
            p.userId = byPhone(e.getAsJsonObject().get("phoneNumber").getAsString()).userId;
            p.publishTime = System.currentTimeMillis() - posts.size() * 3600000L;
            posts.add(p);
        }
        for (JsonElement e : seed.getAsJsonArray("tickets")) tickets.add(gson.fromJson(e, Ticket.class));
    }

    public synchronized String id(String prefix) {
        return prefix + (nextId++);
    }

    public JsonArray catalogue(String name) {
        return seed.getAsJsonArray(name);
    }

    public User byPhone(String phone) {
        return usersByPhone.get(phone);
    }

    public User byId(String userId) {
        for (User u : usersByPhone.values()) if (u.userId.equals(userId)) return u;
        return null;
    }

    /** A new user with the seed's coins, unbind times, welcome messages and coupons. */
    public User newUser(String phone, String openid) {
        User u = new User();
        u.userId = id("u");
        u.phoneNumber = phone == null ? "" : phone;
        u.openid = openid;
        u.nickname = "用户" + u.userId;
        u.symemexNo = String.valueOf(100000 + nextId);
        u.invitationCode = "I" + u.symemexNo;
        u.coins = seed.get("newUserCoins").getAsInt();
        u.remainUnbindTimes = seed.get("unbindTimes").getAsInt();
        usersByPhone.put(phone != null ? phone : "oauth:" + openid, u);
        for (JsonElement e : catalogue("welcomeMessages")) {
            Msg m = new Msg();
            m.messageId = id("m"); m.userId = u.userId; m.content = e.getAsString(); m.time = System.currentTimeMillis();
            messages.add(m);
        }
        for (JsonElement e : catalogue("coupons")) {
            JsonObject t = e.getAsJsonObject();
            Coupon c = new Coupon();
            c.id = id("cp"); c.userId = u.userId; c.name = t.get("name").getAsString();
            c.type = t.get("type").getAsInt(); c.vipDays = t.get("vipDays").getAsInt();
            c.startAt = System.currentTimeMillis();
            c.endAt = c.startAt + t.get("validDays").getAsLong() * 86400000L;
            coupons.add(c);
        }
        return u;
    }

    public static String utf8(byte[] b) {
        return new String(b, StandardCharsets.UTF_8);
    }
}
