/*
 * Stands in for the app's servers, which cannot be had: one small HTTP server on the JDK's
 * com.sun.net.httpserver, on a free loopback port (127.0.0.1, port 0), keeping its state in
 * memory (StubState, seeded from seed.json) and doing the work from the requests it gets. The
 * help desk's REST calls are in HelpDesk, its live-chat socket.io peer in ChatPeer.
 *
 * Use: StubServer s = new StubServer(); s.start(); s.baseUrl(); s.chatUrl(); s.state(); s.stop();
 *
 * Requests: the app POSTs the signed envelope {pv, platform, timestamp, versionCode, data, sign}
 * (api.response.BaseRequest) as a JSON body, or (uploads) as one text part of a multipart body
 * whose other parts are the files. sign = Base64 of the digest of pv+platform+timestamp+
 * versionCode+the data values in key order (see signOf); a wrong sign gets code 2.
 * Answers: {"code":0,"codeDesc":"","timestamp":...,"data":...}. Codes: 2 bad sign, 4 unknown user,
 * 7 missing field, 1204 wrong SMS code, 1401 phone of no user (products), 1603 no unbind left,
 * 2003 unknown portal session, 2007 unknown QR session, 2008 a computer is already bound,
 * 5001/5002 post/comment already liked, 5003 not the confession's target, 5004 not enough coins; other failures 1001 + codeDesc.
 *
 * Path rule (shared with the network layer): a request class whose model.* twin names a path uses
 * that path (UserInfoRequest -> /user/info, ProfileRequest -> /user/profile, ...); any other
 * XxxYyyRequest uses "/" + the class name without "Request", first letter lower-cased
 * (BannerRequest -> /banner, request.api.DeviceInfoRequest -> /deviceInfo). The plain form of the
 * twins (/userInfo, /login, ...) is served too.
 *
 * Endpoints (POST envelope):
 *   /install /siteImage /user/request_sms /user/login /user/signup /bindPhone /logout
 *   /user/info (/userInfo, /userDetail) /userInfoUpdate /headUpload(multipart "head")
 *   /user/profile (/profile) /banner /communityBanner /siteMessage /news /activities /products
 *   /order/create (/createOrder) /deviceInfo /client/update_check (/updateCheck)
 *   /user/query_terminals (/queryTerminals) /user/unbind_terminal (/unbindTerminal)
 *   /user/bind_pushid (/bindPushId) /user/requestAuthorizePermission /user/actionStatistics
 *   /user/gameLists (data is an array) /tedList /cartoonMenu /topic /topicDetail /post
 *   /postDetail /createPost(multipart fileN, hideN) /commentList /createComment /likePost
 *   /likeComment /rewardPost /tipoff /mimeParticipation /mimeParticipationRead /mimeMessage
 *   /messageList /readMessage /deleteMessage /coupon /useCoupon /coupon/remove /log/oneKeyTest
 *   / (the base URL itself, videoId) /authorize (the Wi-Fi portal, portalHost = this server)
 * Plain HTTP: GET /ncsi.txt (portal probe, envelope with the portal data; while state.portalOpen is
 * false it answers 302 to /portal, which gives that envelope), GET /files/NAME
 * (uploads; *.apk gives the game package game.apk), GET /img/*, /oss/* and any other *.png/*.jpg/*.jpeg path
 * (a PNG, size ?w=&h=, default 240x240), GET /download/* (speed-test payload),
 * POST /log/uploadTest (upload sink), GET /user/help/, /invite, /page/* (HTML pages),
 * /sdkmobile/... and POST /chat/upload (help desk, see HelpDesk), /socket.io/ (Engine.IO polling,
 * handed on to ChatPeer, so the live chat also works at baseUrl()).
 */
package net.symemex.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import net.symemex.server.StubState.Comment;
import net.symemex.server.StubState.Coupon;
import net.symemex.server.StubState.Img;
import net.symemex.server.StubState.Interaction;
import net.symemex.server.StubState.Msg;
import net.symemex.server.StubState.Order;
import net.symemex.server.StubState.Post;
import net.symemex.server.StubState.Terminal;
import net.symemex.server.StubState.User;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class StubServer {

    /** A failure answered with a non-zero code. */
    static class Fail extends RuntimeException {
        final int code;
        Fail(int code, String desc) { super(desc); this.code = code; }
    }

    private static final Map<String, String> ALIASES = new HashMap<String, String>();
    static {
        String[] a = {"/bindPushId", "/user/bind_pushid", "/createOrder", "/order/create", "/login", "/user/login",
                "/queryTerminals", "/user/query_terminals", "/requestSms", "/user/request_sms", "/unbindTerminal",
                "/user/unbind_terminal", "/updateCheck", "/client/update_check", "/userInfo", "/user/info",
                "/userDetail", "/user/info", "/profile", "/user/profile", "", "/"};
        for (int i = 0; i < a.length; i += 2) ALIASES.put(a[i], a[i + 1]);
    }

    final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random random = new Random();
    private HttpServer http;
    private ExecutorService executor;
    private StubState state;
    private HelpDesk helpDesk;
    private ChatPeer chat;
    private String base;
    private byte[] speedPayload;

    public synchronized void start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        state = new StubState(base, gson);
        helpDesk = new HelpDesk(this, state);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        });
        executor = Executors.newCachedThreadPool();
        http.setExecutor(executor);
        http.start();
        chat = new ChatPeer(this, state);
        chat.start();
    }

    public synchronized void stop() {
        if (http != null) http.stop(0);
        if (executor != null) executor.shutdownNow();
        if (chat != null) chat.stop();
        chat = null;
        http = null;
    }

    public String baseUrl() {
        return base;
    }

    /** The socket.io peer of the help desk's live chat. */
    public String chatUrl() {
        return chat.url();
    }

    public ChatPeer chat() {
        return chat;
    }

    public StubState state() {
        return state;
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = form(ex.getRequestURI().getRawQuery());
            if (path.equals("/download") || path.startsWith("/download/")) {
                synchronized (this) {
                    if (speedPayload == null || speedPayload.length != state.speedTestBytes) speedPayload = bytes(state.speedTestBytes);
                }
                count(path);
                send(ex, 200, "application/octet-stream", speedPayload);
                return;
            }
            byte[] body = readAll(ex.getRequestBody());
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (path.startsWith("/socket.io/")) {
                proxy(ex, body, type);
            } else if (path.startsWith("/files/")) {
                String name = path.substring(7);
                byte[] b;
                synchronized (state) { b = state.uploads.get(name); }
                if (b == null && name.endsWith(".apk")) b = gameApk();
                if (b != null) count(path);
                send(ex, b == null ? 404 : 200, "application/octet-stream", b == null ? new byte[0] : b);
            } else if (path.startsWith("/img/") || path.startsWith("/oss/") || path.matches(".*\\.(png|jpe?g)")) {
                send(ex, 200, "image/png", png(num(q.get("w"), 240), num(q.get("h"), 240), path));
            } else if (path.equals("/log/uploadTest")) {
                synchronized (state) { state.uploadTestBytes += body.length; }
                json(ex, envelope(0, "", obj("size", body.length)));
            } else if (path.equals("/ncsi.txt") && !state.portalOpen) {
                ex.getResponseHeaders().set("Location", base + "/portal");
                send(ex, 302, "text/plain", new byte[0]);
            } else if (path.equals("/ncsi.txt") || path.equals("/portal")) {
                JsonObject p = state.seed.getAsJsonObject("portal").deepCopy();
                String sid = UUID.randomUUID().toString();
                synchronized (state) { state.portalSessions.add(sid); }
                p.addProperty("sessionId", sid);
                p.addProperty("portalHost", base.substring(7));
                json(ex, envelope(0, "", p));
            } else if (state.seed.getAsJsonObject("pages").has(path)) {
                String t = state.seed.getAsJsonObject("pages").get(path).getAsString();
                send(ex, 200, "text/html; charset=utf-8", ("<html><head><meta charset=\"utf-8\"><title>" + t
                        + "</title></head><body><h3>" + t + "</h3></body></html>").getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/sdkmobile/") || path.equals("/chat/upload")) {
                Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
                if (type.startsWith("multipart/")) multipart(body, type, q, files);
                else if (type.contains("urlencoded")) q.putAll(form(new String(body, StandardCharsets.UTF_8)));
                JsonObject r;
                synchronized (state) { r = helpDesk.handle(path, q, files); }
                json(ex, r);
            } else {
                json(ex, api(ALIASES.containsKey(path) ? ALIASES.get(path) : path, body, type));
            }
        } catch (IOException e) { // the client went away
            ex.close();
        } catch (Throwable t) {
            t.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(t).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Hands socket.io (Engine.IO polling) requests on to the chat peer, so the chat works at baseUrl() too. */
    private void proxy(HttpExchange ex, byte[] body, String type) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(chat.url() + ex.getRequestURI()).openConnection();
        c.setRequestMethod(ex.getRequestMethod());
        c.setRequestProperty("Content-Type", type);
        byte[] answer;
        int status;
        try {
            if (body.length > 0) {
                c.setDoOutput(true);
                c.getOutputStream().write(body);
            }
            status = c.getResponseCode();
            InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
            answer = in == null ? new byte[0] : readAll(in);
        } catch (IOException e) { // the peer is stopping
            status = 502;
            answer = new byte[0];
        }
        send(ex, status, String.valueOf(c.getContentType()), answer);
    }

    private JsonObject api(String path, byte[] body, String type) {
        JsonObject env = new JsonObject();
        Map<String, String> fields = new LinkedHashMap<String, String>();
        Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
        try {
            if (type.startsWith("multipart/")) {
                multipart(body, type, fields, files);
                for (Iterator<String> i = fields.values().iterator(); i.hasNext(); ) {
                    JsonElement e = parse(i.next());
                    if (e != null && e.isJsonObject() && (e.getAsJsonObject().has("sign") || e.getAsJsonObject().has("data"))) { env = e.getAsJsonObject(); i.remove(); }
                }
            } else if (body.length > 0) {
                JsonElement e = parse(new String(body, StandardCharsets.UTF_8));
                if (e == null || !e.isJsonObject()) throw new Fail(7, "数据格式错误");
                env = e.getAsJsonObject();
            }
            if (state.checkSign && !signOf(env).equals(str(env, "sign"))) throw new Fail(2, "签名校验失败");
            JsonObject d = env.has("data") && env.get("data").isJsonObject() ? env.getAsJsonObject("data") : new JsonObject();
            for (Map.Entry<String, String> f : fields.entrySet()) if (!d.has(f.getKey())) d.addProperty(f.getKey(), f.getValue());
            Object data;
            synchronized (state) { data = call(path, d, files); }
            return envelope(0, "", data);
        } catch (Fail f) {
            return envelope(f.code, f.getMessage(), "");
        }
    }

    /**
     * The sign the app computes (ApiBase/BaseApiService): Base64 of the digest of
     * pv+platform+timestamp+versionCode+data values sorted by key (nulls skipped), over the bytes
     * of that text in the platform charset ("Unknown" when blank).
     */
    static String signOf(JsonObject env) {
        StringBuilder src = new StringBuilder();
        for (String k : new String[] {"pv", "platform", "timestamp", "versionCode"}) src.append(env.has(k) && !env.get(k).isJsonNull() ? env.get(k).getAsString() : "null");
        if (env.has("data") && env.get("data").isJsonObject()) {
            TreeMap<String, JsonElement> sorted = new TreeMap<String, JsonElement>();
            for (Map.Entry<String, JsonElement> e : env.getAsJsonObject("data").entrySet()) sorted.put(e.getKey(), e.getValue());
            for (JsonElement v : sorted.values()) if (!v.isJsonNull()) src.append(v.isJsonPrimitive() ? v.getAsString() : v.toString());
        }
        String s = src.toString();
        return Base64.getEncoder().encodeToString(signDigest(s.trim().isEmpty() ? "Unknown".getBytes() : s.getBytes()));
    }

    /** The digest of security.Digest: MD5, as the native stand-in (stubs/native/symemex.c) computes it. */
    static byte[] signDigest(byte[] in) {
        return md5(in);
    }

    // ---- the app's API ----

    private Object call(String p, JsonObject d, Map<String, byte[]> files) {
        StubState st = state;
        User u;
        switch (p) {
            case "/install": {
                String cid = st.id("c");
                st.devices.put(cid, d);
                return obj("clientId", cid);
            }
            case "/siteImage": {
                JsonObject s = st.seed.getAsJsonObject("splash").deepCopy();
                URI img = URI.create(s.get("imageUrl").getAsString());
                Map<String, String> q = form(img.getRawQuery());
                s.addProperty("fileDigest", hex(md5(png(num(q.get("w"), 240), num(q.get("h"), 240), img.getPath()))));
                return s;
            }
            case "/user/request_sms": {
                String code = String.format("%06d", random.nextInt(1000000));
                st.smsCodes.put(need(d, "cellPhone"), code);
                return obj("securityCode", code);
            }
            case "/user/login": {
                int type = num(str(d, "loginType"), 3);
                if (type == 2) {
                    String openid = need(d, "openid");
                    u = st.byPhone("oauth:" + openid);
                    if (u == null) u = st.newUser(null, openid);
                } else {
                    String phone = need(d, "phoneNumber"), pw = need(d, "password");
                    u = st.byPhone(phone);
                    if (type == 1) {
                        if (u == null) throw new Fail(4, "用户不存在");
                        if (!pw.equals(u.password)) throw new Fail(1001, "密码错误");
                    } else {
                        checkCode(phone, pw);
                        if (u == null) {
                            u = st.newUser(phone, null);
                            u.invitedBy = str(d, "invitationCode");
                        }
                    }
                }
                bindTerminal(u, str(d, "clientId"), 1);
                JsonObject r = obj("userId", u.userId);
                r.addProperty("rememberToken", UUID.randomUUID().toString());
                r.addProperty("expires", st.seed.get("loginExpires").getAsLong());
                return r;
            }
            case "/user/signup": {
                String phone = need(d, "cellPhone");
                checkCode(phone, need(d, "securityCode"));
                if (st.byPhone(phone) != null) throw new Fail(1001, "该号码已注册");
                st.newUser(phone, null).password = need(d, "password");
                return obj("phoneNumber", phone);
            }
            case "/bindPhone": {
                u = me(d);
                String phone = need(d, "phoneNumber");
                checkCode(phone, need(d, "securityCode"));
                User other = st.byPhone(phone);
                if (other != null && other != u) throw new Fail(1001, "该号码已被绑定");
                st.usersByPhone.values().remove(u);
                u.phoneNumber = phone;
                st.usersByPhone.put(phone, u);
                return obj("phoneNumber", phone);
            }
            case "/logout":
            case "/log/oneKeyTest":
            case "/":
                return new JsonObject();
            case "/user/info":
                return userJson(me(d));
            case "/userInfoUpdate":
                u = me(d);
                if (!str(d, "nickname").isEmpty()) u.nickname = str(d, "nickname"); // blank: unchanged
                if (d.has("sex") && d.get("sex").getAsInt() < 2) u.sex = d.get("sex").getAsInt(); // 2: unchanged
                return userJson(u);
            case "/headUpload": {
                u = me(d);
                if (!files.containsKey("head")) throw new Fail(7, "数据格式错误");
                u.head = base + "/files/" + storeUpload("head.jpg", files.get("head"));
                return obj("head", u.head);
            }
            case "/user/profile":
                if (d.has("nickname")) {
                    u = me(d);
                    String code = str(d, "code");
                    if (!code.isEmpty()) {
                        User inviter = null;
                        for (User x : st.usersByPhone.values()) if (code.equals(x.invitationCode)) inviter = x;
                        if (inviter == null || inviter == u) throw new Fail(1001, "邀请码不存在");
                        u.invitedBy = code;
                    }
                    u.nickname = need(d, "nickname");
                }
                return items(st.catalogue("uiBanners"));
            case "/banner":
            case "/communityBanner":
                return items(st.catalogue("banners"));
            case "/siteMessage":
                if (d.has("platform")) st.pingReports.add(d.deepCopy());
                return items(st.catalogue("notices"));
            case "/activities":
                return items(st.catalogue("activities"));
            case "/news":
                return page(filter(st.catalogue("news"), "cid", str(d, "cid")), d, "page", "size");
            case "/tedList": { // pageIndex counts from 0; cid "all" is every category
                JsonObject q = d.deepCopy();
                q.addProperty("pageIndex", num(str(d, "pageIndex"), 0) + 1);
                return page(filter(st.catalogue("videos"), "cid", "all".equals(str(d, "cid")) ? "" : str(d, "cid")), q, "pageIndex", "pageSize");
            }
            case "/cartoonMenu":
                return obj("url", st.seed.get("cartoonUrl").getAsString());
            case "/user/gameLists":
                return st.catalogue("games");
            case "/user/actionStatistics": {
                JsonObject a = d.deepCopy();
                a.addProperty("time", System.currentTimeMillis());
                st.actions.add(a);
                return new JsonObject();
            }
            case "/products": {
                String phone = str(d, "phoneNumber");
                if (!phone.isEmpty() && st.byPhone(phone) == null) throw new Fail(1401, "此号码不是示例用户");
                JsonObject r = new JsonObject();
                r.add("products", st.catalogue("products"));
                return r;
            }
            case "/order/create":
                return createOrder(me(d), d);
            case "/deviceInfo": {
                u = me(d);
                JsonArray a = new JsonArray();
                for (Order o : st.orders) {
                    if (!o.paid || !o.userId.equals(u.userId)) continue;
                    JsonObject h = obj("order_id", o.orderId);
                    h.addProperty("body", o.body);
                    h.addProperty("subject", o.subject);
                    h.addProperty("product_id", o.productId);
                    h.addProperty("total_fee", o.totalFee);
                    h.addProperty("vip_days", o.vipDays * o.productNum);
                    h.addProperty("created_at", date(o.created));
                    h.addProperty("updated_at", o.created);
                    a.add(h);
                }
                return items(a);
            }
            case "/client/update_check":
                return st.seed.get("version");
            case "/user/query_terminals": {
                u = me(d);
                JsonArray a = new JsonArray();
                for (Terminal t : st.terminals) if (t.userId.equals(u.userId)) a.add(gson.toJsonTree(t));
                JsonObject r = items(a);
                r.addProperty("remainUnbindTimes", u.remainUnbindTimes);
                return r;
            }
            case "/user/unbind_terminal": {
                u = me(d);
                Terminal t = terminal(u, need(d, "terminalId"));
                if (t == null) throw new Fail(1001, "设备不存在");
                if (u.remainUnbindTimes <= 0) throw new Fail(1603, "解绑失败,您本月解绑次数已用完");
                st.terminals.remove(t);
                u.remainUnbindTimes--;
                return obj("remainUnbindTimes", u.remainUnbindTimes);
            }
            case "/user/bind_pushid": {
                String reg = need(d, "registrationId");
                u = st.byId(str(d, "userId"));
                if (u != null) u.pushId = reg;
                if (st.devices.containsKey(str(d, "clientId"))) st.devices.get(str(d, "clientId")).addProperty("registrationId", reg);
                return new JsonObject();
            }
            case "/user/requestAuthorizePermission": {
                u = me(d);
                String os = st.qrSessions.get(need(d, "sessionId"));
                if (os == null) throw new Fail(2007, "二维码已失效,请刷新后重试");
                if (num(str(d, "requestType"), 1) == 2) {
                    for (Terminal t : st.terminals) if (t.userId.equals(u.userId) && t.client_type == 3) throw new Fail(2008, "已绑定电脑或平板");
                    Terminal t = bindTerminal(u, need(d, "sessionId"), 3);
                    t.model = os;
                    st.qrSessions.remove(str(d, "sessionId"));
                }
                return obj("os", os);
            }
            case "/authorize": {
                if (!st.portalSessions.remove(need(d, "sessionId"))) throw new Fail(2003, "认证会话无效");
                st.portalOpen = true;
                u = st.byId(str(d, "userId"));
                boolean first = u != null && u.siteId.isEmpty();
                if (u != null) u.siteId = need(d, "siteId");
                JsonObject r = obj("duration", st.seed.getAsJsonObject("portal").get("duration").getAsInt());
                r.addProperty("isFirst", first);
                return r;
            }
            case "/topic":
                return page(list(st.catalogue("topics")), d, "pageIndex", "pageSize");
            case "/topicDetail":
                return topic(need(d, "topicId"));
            case "/post": {
                User v = st.byId(str(d, "userId"));
                boolean mine = d.has("mime") && d.get("mime").getAsBoolean();
                if (mine) v = me(d);
                String topicId = str(d, "topicId");
                JsonArray types = d.has("type") && d.get("type").isJsonArray() ? d.getAsJsonArray("type") : new JsonArray();
                List<JsonElement> a = new ArrayList<JsonElement>();
                for (Post x : st.posts) {
                    if (mine && !x.userId.equals(v.userId)) continue;
                    if (!topicId.isEmpty() && !topicId.equals(x.topicId)) continue;
                    boolean typeOk = types.size() == 0;
                    for (JsonElement t : types) typeOk |= t.getAsInt() == x.type;
                    if (typeOk) a.add(postJson(x, v));
                }
                return page(a, d, "pageIndex", "pageSize");
            }
            case "/postDetail":
                return postJson(post(need(d, "id")), st.byId(str(d, "userId")));
            case "/createPost":
                return createPost(me(d), d, files);
            case "/commentList": {
                String postId = need(d, "postId");
                List<JsonElement> a = new ArrayList<JsonElement>();
                for (Comment c : st.comments) if (c.postId.equals(postId)) a.add(gson.toJsonTree(c));
                return page(a, d, "pageIndex", "pageSize");
            }
            case "/createComment": {
                u = me(d);
                Post x = post(need(d, "postId"));
                Comment c = new Comment();
                c.id = st.id("cm");
                c.postId = x.id;
                c.userId = u.userId;
                c.userSymemexNo = u.symemexNo;
                c.userHead = u.head;
                c.userNickName = u.nickname;
                c.content = need(d, "content");
                c.floor = ++x.commentCount;
                c.commentTime = System.currentTimeMillis();
                c.replyFloor = num(str(d, "replyFloor"), 0);
                c.replyUserId = str(d, "replyUserId");
                c.replyUserNickName = str(d, "replyUserNickName");
                st.comments.add(c);
                interact(u, x, 0, c.content, 0);
                return gson.toJsonTree(c);
            }
            case "/likePost": {
                u = me(d);
                Post x = post(need(d, "postId"));
                int type = num(need(d, "type"), 1);
                if (type > 1) { // 2 accept, 3 refuse a confession to this user
                    if (!u.phoneNumber.equals(x.targetNo) || x.sayed != 0) throw new Fail(5003, "您不能回应此表白");
                    x.sayed = type;
                    return obj("sayed", type);
                }
                if (x.upUsers.contains(u.userId) || x.downUsers.contains(u.userId)) throw new Fail(5001, "您已经对此贴做过操作,不能重复");
                boolean up = type == 1;
                (up ? x.upUsers : x.downUsers).add(u.userId);
                if (up) x.up++; else x.down++;
                interact(u, x, up ? 2 : 3, "", 0);
                return obj("up", x.up);
            }
            case "/likeComment": {
                u = me(d);
                String id = need(d, "commentId");
                Comment c = null;
                for (Comment y : st.comments) if (y.id.equals(id)) c = y;
                if (c == null) throw new Fail(1001, "评论不存在");
                if (c.upUsers.contains(u.userId) || c.downUsers.contains(u.userId)) throw new Fail(5002, "您已经对此贴做过操作,不能重复");
                boolean up = num(need(d, "type"), 1) == 1;
                (up ? c.upUsers : c.downUsers).add(u.userId);
                if (up) c.up++; else c.down++;
                return obj("up", c.up);
            }
            case "/rewardPost": {
                u = me(d);
                Post x = post(need(d, "postId"));
                int coins = num(need(d, "coins"), 0);
                if (coins <= 0) throw new Fail(7, "数据格式错误");
                if (coins > u.coins) throw new Fail(5004, "布咖币不足");
                u.coins -= coins;
                User author = st.byId(x.userId);
                if (author != null) author.coins += coins;
                x.rewardCount++;
                x.rewardUsers.add(u.userId);
                interact(u, x, 1, "", coins);
                return obj("coins", u.coins);
            }
            case "/tipoff": {
                me(d);
                need(d, "typeId");
                if (str(d, "postId").isEmpty() && str(d, "commented").isEmpty()) throw new Fail(7, "数据格式错误");
                st.tipoffs.add(d);
                return new JsonObject();
            }
            case "/mimeParticipation":
            case "/mimeMessage": {
                u = me(d);
                boolean mine = p.equals("/mimeParticipation");
                List<JsonElement> a = new ArrayList<JsonElement>();
                for (int i = st.interactions.size() - 1; i >= 0; i--) {
                    Interaction x = st.interactions.get(i);
                    if (u.userId.equals(mine ? x.actorId : x.targetUserId)) a.add(interactionJson(x, mine));
                }
                return page(a, d, "pageIndex", "pageSize");
            }
            case "/mimeParticipationRead": {
                me(d);
                String id = need(d, "participationId");
                for (Interaction x : st.interactions) if (x.id.equals(id)) { x.read = true; return new JsonObject(); }
                throw new Fail(1001, "记录不存在");
            }
            case "/messageList": {
                u = me(d);
                JsonArray a = new JsonArray();
                for (Msg m : st.messages) if (m.userId.equals(u.userId)) a.add(gson.toJsonTree(m));
                return items(a);
            }
            case "/readMessage":
            case "/deleteMessage": {
                u = me(d);
                String id = need(d, "messageId");
                for (Iterator<Msg> i = st.messages.iterator(); i.hasNext(); ) {
                    Msg m = i.next();
                    if (!m.userId.equals(u.userId) || !m.messageId.equals(id)) continue;
                    if (p.equals("/readMessage")) m.isRead = true; else i.remove();
                    return new JsonObject();
                }
                throw new Fail(1001, "消息不存在");
            }
            case "/coupon": {
                u = me(d);
                boolean usable = d.has("usable") && d.get("usable").getAsBoolean();
                List<JsonElement> a = new ArrayList<JsonElement>();
                for (Coupon c : st.coupons) {
                    if (!c.userId.equals(u.userId)) continue;
                    c.expired = c.endAt < System.currentTimeMillis();
                    if (usable != (c.used || c.expired)) a.add(gson.toJsonTree(c));
                }
                return page(a, d, "pageIndex", "pageSize");
            }
            case "/useCoupon":
            case "/coupon/remove": {
                u = me(d);
                String id = need(d, "couponId");
                Coupon c = null;
                for (Coupon y : st.coupons) if (y.userId.equals(u.userId) && y.id.equals(id)) c = y;
                if (c == null) throw new Fail(1001, "优惠券不存在");
                if (p.equals("/coupon/remove")) {
                    st.coupons.remove(c);
                    return new JsonObject();
                }
                if (c.used || c.endAt < System.currentTimeMillis()) throw new Fail(1001, "优惠券已使用或已过期");
                c.used = true;
                addVip(u, c.vipDays);
                return userJson(u);
            }
            default:
                throw new Fail(1001, "接口不存在: " + p);
        }
    }

    private void checkCode(String phone, String code) {
        if (code.isEmpty() || !code.equals(state.smsCodes.get(phone))) throw new Fail(1204, "验证码错误");
        state.smsCodes.remove(phone);
    }

    private User me(JsonObject d) {
        User u = state.byId(str(d, "userId"));
        if (u == null) throw new Fail(4, "用户不存在");
        return u;
    }

    private Terminal terminal(User u, String id) {
        for (Terminal t : state.terminals) if (t.userId.equals(u.userId) && t.terminal_id.equals(id)) return t;
        return null;
    }

    private Terminal bindTerminal(User u, String id, int clientType) {
        Terminal t = id.isEmpty() ? null : terminal(u, id);
        if (t == null && !id.isEmpty()) {
            t = new Terminal();
            t.terminal_id = id;
            t.userId = u.userId;
            t.client_type = clientType;
            t.bind_at = date(System.currentTimeMillis());
            JsonObject dev = state.devices.get(id);
            if (dev != null) {
                t.brand = decode(str(dev, "brand"));
                t.model = decode(str(dev, "model"));
            }
            state.terminals.add(t);
        }
        return t;
    }

    private JsonObject userJson(User u) {
        JsonObject o = obj("nickname", u.nickname);
        o.addProperty("phoneNumber", u.phoneNumber);
        o.addProperty("siteId", u.siteId);
        o.addProperty("vipFlag", u.vipFlag);
        o.addProperty("expiredAt", u.expiredAt);
        o.addProperty("head", u.head);
        o.addProperty("symemexNo", u.symemexNo);
        o.addProperty("invitationCode", u.invitationCode);
        o.addProperty("sex", u.sex);
        o.addProperty("coins", u.coins);
        return o;
    }

    private void addVip(User u, int days) {
        u.vipFlag = 1;
        u.expiredAt = Math.max(u.expiredAt, System.currentTimeMillis()) + days * 86400000L;
    }

    private JsonObject createOrder(User u, JsonObject d) {
        JsonObject product = null;
        String id = need(d, "productId");
        for (JsonElement e : state.catalogue("products")) if (e.getAsJsonObject().get("product_id").getAsString().equals(id)) product = e.getAsJsonObject();
        if (product == null) throw new Fail(1001, "商品不存在");
        Order o = new Order();
        o.orderId = state.id("o") + System.currentTimeMillis();
        o.userId = u.userId;
        o.productId = product.get("product_id").getAsInt();
        o.productNum = Math.max(1, num(str(d, "productNum"), 1));
        o.orderType = num(str(d, "orderType"), 0);
        o.phoneNumber = str(d, "phoneNumber");
        o.paymentChannel = str(d, "paymentChannel");
        o.subject = product.get("product_name").getAsString();
        o.body = product.get("description").getAsString();
        o.vipDays = product.get("vip_days").getAsInt();
        o.totalFee = product.get("price").getAsDouble() * o.productNum;
        o.created = System.currentTimeMillis();
        state.orders.add(o);
        String nonce = UUID.randomUUID().toString().replace("-", "");
        JsonObject pay;
        String info;
        if (o.paymentChannel.contains("wechat")) {
            pay = obj("appid", "stub-app");
            pay.addProperty("partnerid", "stub-partner");
            pay.addProperty("prepayid", o.orderId);
            pay.addProperty("noncestr", nonce);
            pay.addProperty("timestamp", String.valueOf(o.created / 1000));
            pay.addProperty("package", "Sign=WXPay");
            info = pay.toString();
        } else if (o.paymentChannel.contains("qq") || o.paymentChannel.equals("qpay")) {
            pay = obj("appId", "stub-app");
            pay.addProperty("tokenId", o.orderId);
            pay.addProperty("nonce", nonce);
            pay.addProperty("timeStamp", o.created / 1000);
            pay.addProperty("bargainorId", "stub-merchant");
            info = pay.toString();
        } else {
            info = "out_trade_no=" + o.orderId + "&subject=" + o.subject + "&total_fee=" + o.totalFee;
        }
        JsonObject r = obj("orderId", o.orderId);
        r.addProperty("subject", o.subject);
        r.addProperty("body", o.body);
        r.addProperty("totalFee", o.totalFee);
        r.addProperty("orderInfo", info);
        r.addProperty("orderSign", hex(md5(info.getBytes(StandardCharsets.UTF_8))));
        return r;
    }

    private JsonObject topic(String id) {
        for (JsonElement e : state.catalogue("topics")) if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        throw new Fail(1001, "话题不存在");
    }

    private Post post(String id) {
        for (Post x : state.posts) if (x.id.equals(id)) return x;
        throw new Fail(1001, "帖子不存在");
    }

    private JsonObject createPost(User u, JsonObject d, Map<String, byte[]> files) {
        Post x = new Post();
        x.id = state.id("p");
        x.userId = u.userId;
        x.type = num(need(d, "type"), 1);
        x.content = str(d, "content");
        x.topicId = str(d, "topicId");
        if (!x.topicId.isEmpty()) x.topicContent = topic(x.topicId).get("content").getAsString();
        x.hideContent = str(d, "hideContent");
        x.rewardCoins = num(str(d, "rewardCoins"), 0);
        x.targetNo = str(d, "targetNo");
        x.publishTime = System.currentTimeMillis();
        for (Map.Entry<String, byte[]> f : files.entrySet()) {
            x.imgs.add(new Img(f.getKey().startsWith("hide"), base + "/files/" + storeUpload(f.getKey() + ".jpg", f.getValue())));
        }
        if (x.content.isEmpty() && x.imgs.isEmpty()) throw new Fail(7, "数据格式错误");
        state.posts.add(0, x);
        return obj("id", x.id);
    }

    /** A post under the keys EntityJsonParser.parsePosts reads, as the viewer sees it. */
    private JsonObject postJson(Post x, User viewer) {
        User a = state.byId(x.userId);
        if (a != null) {
            x.userHead = a.head;
            x.userNickName = a.nickname;
            x.userSymemexNo = a.symemexNo;
        }
        String v = viewer == null ? "" : viewer.userId;
        JsonObject o = gson.toJsonTree(x).getAsJsonObject();
        o.addProperty("uped", x.upUsers.contains(v));
        o.addProperty("downed", x.downUsers.contains(v));
        o.addProperty("rewarded", x.rewardUsers.contains(v));
        JsonArray cs = new JsonArray();
        boolean commented = false;
        for (Comment c : state.comments) {
            if (!c.postId.equals(x.id)) continue;
            commented |= c.userId.equals(v);
            cs.add(gson.toJsonTree(c));
        }
        o.addProperty("commented", commented);
        o.add("comments", cs);
        // A confession: 1 (unanswered) for its target, then 2 accepted or 3 refused for everyone.
        // The hidden part of a secret post is sent; the app shows it once rewarded.
        if (x.type == 2 && x.sayed == 0 && viewer != null && viewer.phoneNumber.equals(x.targetNo)) o.addProperty("sayed", 1);
        return o;
    }

    private void interact(User actor, Post x, int type, String comment, int coins) {
        Interaction i = new Interaction();
        i.id = state.id("a");
        i.actorId = actor.userId;
        i.targetUserId = x.userId;
        i.postId = x.id;
        i.type = type;
        i.comment = comment;
        i.coins = coins;
        i.time = System.currentTimeMillis();
        state.interactions.add(i);
    }

    /** A participation (Paryticipation, for the actor) or a message (MineMsg, for the post's author). */
    private JsonObject interactionJson(Interaction x, boolean participation) {
        User other = state.byId(participation ? x.targetUserId : x.actorId);
        String name = other == null ? "" : other.nickname;
        JsonObject o = obj(participation ? "participationId" : "messageId", x.id);
        o.addProperty("type", x.type);
        o.addProperty(participation ? "targetNickname" : "userNickname", name);
        if (!participation) {
            o.addProperty("userHead", other == null ? "" : other.head);
            o.addProperty("postId", x.postId);
        }
        o.addProperty("partTime", x.time);
        o.addProperty("comment", x.comment);
        o.addProperty("coins", x.coins);
        return o;
    }

    // ---- helpers ----

    JsonObject envelope(int code, String desc, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("codeDesc", desc);
        o.addProperty("timestamp", System.currentTimeMillis());
        o.add("data", data instanceof JsonElement ? (JsonElement) data : gson.toJsonTree(data));
        return o;
    }

    static JsonObject obj(String key, Object value) {
        JsonObject o = new JsonObject();
        if (value instanceof Number) o.addProperty(key, (Number) value);
        else o.addProperty(key, String.valueOf(value));
        return o;
    }

    static JsonObject items(JsonArray a) {
        JsonObject o = new JsonObject();
        o.add("items", a);
        o.addProperty("total", a.size());
        return o;
    }

    private static List<JsonElement> list(JsonArray a) {
        List<JsonElement> l = new ArrayList<JsonElement>();
        for (JsonElement e : a) l.add(e);
        return l;
    }

    private static List<JsonElement> filter(JsonArray a, String key, String value) {
        List<JsonElement> l = new ArrayList<JsonElement>();
        for (JsonElement e : a) if (value.isEmpty() || value.equals(str(e.getAsJsonObject(), key))) l.add(e);
        return l;
    }

    /** One page (1-based) of a list: {items, total}. */
    private static JsonObject page(List<JsonElement> all, JsonObject d, String pageKey, String sizeKey) {
        int size = Math.max(1, num(str(d, sizeKey), 20)), from = (Math.max(1, num(str(d, pageKey), 1)) - 1) * size;
        JsonArray a = new JsonArray();
        for (int i = from; i < Math.min(all.size(), from + size); i++) a.add(all.get(i));
        JsonObject o = items(a);
        o.addProperty("total", all.size());
        return o;
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? (o.get(key).isJsonPrimitive() ? o.get(key).getAsString() : o.get(key).toString()) : "";
    }

    static String need(JsonObject o, String key) {
        String v = str(o, key);
        if (v.isEmpty()) throw new Fail(7, "数据格式错误");
        return v;
    }

    static int num(String s, int def) {
        try {
            return s == null || s.isEmpty() ? def : (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static JsonElement parse(String s) {
        try {
            return new JsonParser().parse(s);
        } catch (RuntimeException e) {
            return null;
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    static Map<String, String> form(String raw) {
        Map<String, String> m = new LinkedHashMap<String, String>();
        if (raw != null) for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) m.put(decode(kv.substring(0, i)), decode(kv.substring(i + 1)));
        }
        return m;
    }

    /** Splits a multipart body: parts with a filename go to files (by part name), the others to fields. */
    static void multipart(byte[] body, String type, Map<String, String> fields, Map<String, byte[]> files) {
        String boundary = "--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = part.substring(0, h), content = part.substring(h + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            String name = head.replaceAll("(?s).*[; ]name=\"([^\"]*)\".*", "$1");
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (head.contains("filename=")) files.put(name, bytes);
            else fields.put(name, new String(bytes, StandardCharsets.UTF_8));
        }
    }

    String storeUpload(String name, byte[] bytes) {
        String stored = state.id("f") + "-" + name.replaceAll("[^A-Za-z0-9._-]", "_");
        state.uploads.put(stored, bytes);
        return stored;
    }

    static String date(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
    }

    static byte[] md5(byte[] in) {
        try {
            return MessageDigest.getInstance("MD5").digest(in);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    /** A PNG of w x h: a gradient in two colours taken from the name. */
    static byte[] png(int w, int h, String name) {
        try {
            int c = name.hashCode();
            BufferedImage im = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = im.createGraphics();
            g.setPaint(new GradientPaint(0, 0, new Color(c & 0xffffff), w, h, new Color(~c & 0xffffff)));
            g.fillRect(0, 0, w, h);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(im, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The game package the build makes with aapt (package net.symemex.game), else plain bytes. */
    private byte[] gameApk() throws IOException {
        InputStream in = StubServer.class.getResourceAsStream("game.apk");
        return in == null ? bytes(state.apkBytes) : readAll(in);
    }

    private static byte[] bytes(int n) {
        byte[] b = new byte[n];
        new Random(n).nextBytes(b);
        return b;
    }

    private void count(String path) {
        synchronized (state) {
            Integer n = state.downloads.get(path);
            state.downloads.put(path, n == null ? 1 : n + 1);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[65536];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private void json(HttpExchange ex, JsonObject o) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
        if (b.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(b);
            out.close();
        }
        ex.close();
    }
}
