/*
 * Stands in for the app's servers (part of StubServer): the help desk's REST calls
 * (com.cyvelix.network.RequestManager / ApiUrls / UploadUtils, com.zaldarix ChatUrls), served on
 * plain HTTP at the stand-in's base URL. Forums, categories, posts and the first ticket come from
 * seed.json; tickets, their comments and attachments live in StubState. Success answers carry no
 * "error" key (attachments carry "error":0); failures are {"error":1,"message":...}.
 *
 * Endpoints (GET, paged by page/per_page, next_page/previous_page only when there is one):
 *   /sdkmobile/forums/list, categories/list, categories/forums?category_id, forums/posts?forum_id,
 *   posts/list, posts/search?query, posts/view?post_id, requests/list, requests/view?ticket_id,
 *   requests/comments?ticket_id
 * POST (form): /sdkmobile/requests/create (title, content, uploads), requests/update (ticket_id,
 *   content, uploads = JSON array of tokens)
 * POST (multipart): /sdkmobile/attachments/create (file parts keyed by name) -> datas[]
 * POST /chat/upload (ChatUrls.getUploadUrl): multipart with a file and "tag" -> {upload_tag,
 *   data{token,url}}; a form without a file registers the chat customer -> Customer keys.
 */
package net.symemex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.symemex.server.StubState.Ticket;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class HelpDesk {

    private final StubServer server;
    private final StubState st;

    HelpDesk(StubServer server, StubState state) {
        this.server = server;
        this.st = state;
    }

    JsonObject handle(String path, Map<String, String> q, Map<String, byte[]> files) {
        if (path.equals("/chat/upload")) return chatUpload(q, files);
        String p = path.substring("/sdkmobile/".length());
        switch (p) {
            case "forums/list":
                return page("forums", all("forums", null, null), q);
            case "categories/list":
                return page("categories", all("categories", null, null), q);
            case "categories/forums":
                return page("forums", all("forums", "category_id", q.get("category_id")), q);
            case "forums/posts":
                return page("posts", all("helpPosts", "forum_id", q.get("forum_id")), q);
            case "posts/list":
                return page("posts", all("helpPosts", null, null), q);
            case "posts/search": {
                String word = String.valueOf(q.get("query")).trim();
                List<JsonElement> hits = new ArrayList<JsonElement>();
                for (JsonElement e : st.catalogue("helpPosts")) {
                    JsonObject o = e.getAsJsonObject();
                    if (!word.isEmpty() && (StubServer.str(o, "title") + StubServer.str(o, "content")).contains(word)) hits.add(o);
                }
                return page("posts", hits, q);
            }
            case "posts/view":
                for (JsonElement e : st.catalogue("helpPosts")) {
                    if (StubServer.str(e.getAsJsonObject(), "id").equals(q.get("post_id"))) return with("post", e);
                }
                return error("文档不存在");
            case "requests/list": {
                List<JsonElement> mine = new ArrayList<JsonElement>();
                for (Ticket t : st.tickets) if (t.email == null || t.email.isEmpty() || t.email.equals(q.get("email"))) mine.add(summary(t));
                return page("requests", mine, q);
            }
            case "requests/view": {
                Ticket t = ticket(q.get("ticket_id"));
                return t == null ? error("工单不存在") : with("request", summary(t));
            }
            case "requests/comments": {
                Ticket t = ticket(q.get("ticket_id"));
                if (t == null) return error("工单不存在");
                List<JsonElement> cs = new ArrayList<JsonElement>();
                for (JsonObject c : t.comments) {
                    JsonObject o = c.deepCopy();
                    o.add("request", summary(t));
                    cs.add(o);
                }
                JsonObject r = page("comments", cs, q);
                r.add("request", summary(t));
                r.addProperty("count", cs.size());
                return r;
            }
            case "requests/create":
            case "requests/update": {
                String content = String.valueOf(q.get("content")).trim();
                if (q.get("content") == null || content.isEmpty()) return error("内容不能为空");
                Ticket t;
                if (p.equals("requests/create")) {
                    t = new Ticket();
                    t.id = st.id("");
                    t.email = q.get("email");
                    t.title = q.containsKey("title") ? q.get("title") : content.substring(0, Math.min(20, content.length()));
                    t.description = content;
                    t.created_at = StubServer.date(System.currentTimeMillis());
                    st.tickets.add(t);
                } else {
                    t = ticket(q.get("ticket_id"));
                    if (t == null) return error("工单不存在");
                    if ("已关闭".equals(t.status)) return error("工单已关闭");
                }
                JsonObject c = StubServer.obj("content", content);
                c.addProperty("author_name", q.containsKey("name") ? q.get("name") : q.containsKey("email") ? q.get("email") : "");
                c.addProperty("created_at", StubServer.date(System.currentTimeMillis()));
                JsonArray atts = new JsonArray();
                JsonElement tokens = StubServer.parse(String.valueOf(q.get("uploads")));
                if (tokens != null && tokens.isJsonArray()) {
                    for (JsonElement tok : tokens.getAsJsonArray()) {
                        String token = tok.getAsString();
                        if (st.uploads.containsKey(token)) atts.add(attachment(token));
                    }
                }
                c.add("attachments", atts);
                t.comments.add(c);
                t.updated_at = c.get("created_at").getAsString();
                return with("request", summary(t));
            }
            case "attachments/create": {
                if (files.isEmpty()) return error("没有文件");
                JsonObject r = StubServer.obj("error", 0);
                r.addProperty("message", "");
                JsonArray datas = new JsonArray();
                for (Map.Entry<String, byte[]> f : files.entrySet()) {
                    JsonObject a = attachment(server.storeUpload(f.getKey(), f.getValue()));
                    a.addProperty("name", f.getKey());
                    datas.add(a);
                }
                r.add("datas", datas);
                return r;
            }
            default:
                return error("接口不存在");
        }
    }

    private JsonObject chatUpload(Map<String, String> q, Map<String, byte[]> files) {
        if (!files.isEmpty()) {
            Map.Entry<String, byte[]> f = files.entrySet().iterator().next();
            String token = server.storeUpload(f.getKey(), f.getValue());
            JsonObject r = StubServer.obj("upload_tag", String.valueOf(q.get("tag")));
            JsonObject data = StubServer.obj("token", token);
            data.addProperty("url", server.baseUrl() + "/files/" + token);
            r.add("data", data);
            return r;
        }
        String id = st.id("");
        JsonObject c = StubServer.obj("id", Integer.parseInt(id));
        c.addProperty("company_id", "1");
        c.addProperty("display_name", q.containsKey("name") ? q.get("name") : "访客" + id);
        c.addProperty("created", System.currentTimeMillis() / 1000);
        c.addProperty("email", String.valueOf(q.get("email")));
        c.addProperty("notes", "");
        c.addProperty("phone", "");
        c.addProperty("vid", "v" + id);
        c.addProperty("kf5_user_id", id);
        c.addProperty("appid", String.valueOf(q.get("appid")));
        c.addProperty("from", "sdk");
        c.addProperty("metadata", q.containsKey("metadata") ? q.get("metadata") : "");
        c.addProperty("kchatid", id);
        return c;
    }

    private JsonObject attachment(String token) {
        JsonObject a = StubServer.obj("content_url", server.baseUrl() + "/files/" + token);
        a.addProperty("token", token);
        a.addProperty("name", token);
        return a;
    }

    private Ticket ticket(String id) {
        for (Ticket t : st.tickets) if (t.id.equals(id)) return t;
        return null;
    }

    private static JsonObject summary(Ticket t) {
        JsonObject o = StubServer.obj("id", t.id);
        o.addProperty("title", t.title);
        o.addProperty("description", t.description);
        o.addProperty("created_at", t.created_at);
        o.addProperty("status", t.status);
        o.addProperty("updated_at", t.updated_at == null ? t.created_at : t.updated_at);
        return o;
    }

    private List<JsonElement> all(String catalogue, String key, String value) {
        List<JsonElement> l = new ArrayList<JsonElement>();
        for (JsonElement e : st.catalogue(catalogue)) if (key == null || StubServer.str(e.getAsJsonObject(), key).equals(value)) l.add(e);
        return l;
    }

    private static JsonObject page(String name, List<JsonElement> all, Map<String, String> q) {
        int page = Math.max(1, StubServer.num(q.get("page"), 1)), size = Math.max(1, StubServer.num(q.get("per_page"), 100));
        JsonArray a = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) a.add(all.get(i));
        JsonObject o = new JsonObject();
        o.add(name, a);
        if (page * size < all.size()) o.addProperty("next_page", page + 1);
        if (page > 1) o.addProperty("previous_page", page - 1);
        return o;
    }

    private static JsonObject with(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    private static JsonObject error(String message) {
        JsonObject o = StubServer.obj("error", 1);
        o.addProperty("message", message);
        return o;
    }
}
