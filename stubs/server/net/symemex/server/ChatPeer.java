/*
 * Stands in for the app's servers (part of StubServer): the socket.io peer of the help desk's live
 * chat (com.zaldarix.service.MessageService, socket.io-client 1.0.0 = Engine.IO 3 / socket.io 2),
 * on netty-socketio at chatUrl() (127.0.0.1, its own free port; StubServer hands /socket.io/ on
 * to it, so baseUrl() serves it too). Polling only, so no websocket upgrade is offered. The client
 * connects with the query kchatid=..&kf5_user_id=..&appid=..&version=1.1.
 *
 * It answers the "message" events the service emits (each one payload, a JSON object or its text,
 * as com.zaldarix.request.RequestBuilder builds it): {"path": P, "value": {...}} (fields may also
 * sit at the top level). P naming "agent" -> ack [null, {agent{id,name,display_name,welcome_msg}}]
 * (id 0 when no agent is online); "history" -> ack [null, {history[...]}] (the messages with an id
 * above value.from_id); "close" -> ack
 * [null, {}]; "rating" (value.rating) -> ack [null, {}]; anything else is a message: with
 * value.token (an upload stored by POST /chat/upload) a "chat.upload" message, else a "chat.msg"
 * of value.msg (or content); ack [null, {message{...}}], the message carrying the sender's mark
 * (value.mark or value.tag) as "mark" and "v". pushAgentMessage / push send server pushes
 * {"path":"sdk.push","value":{...}}. Message keys: id, chat_id, created, msg, name, is_read, role,
 * type, user_id, v, mark, upload_id, Upload{id,name,type,url,size,created}. While
 * StubState.chatSilent is set, the peer answers nothing (no acknowledgement).
 */
package net.symemex.server;

import com.corundumstudio.socketio.AckMode;
import com.corundumstudio.socketio.AckRequest;
import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.corundumstudio.socketio.Transport;
import com.corundumstudio.socketio.listener.DataListener;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.ServerSocket;

public class ChatPeer {

    private final StubServer server;
    private final StubState st;
    private final ObjectMapper mapper = new ObjectMapper();
    private SocketIOServer io;
    private int port;

    ChatPeer(StubServer server, StubState state) {
        this.server = server;
        this.st = state;
    }

    void start() throws IOException {
        ServerSocket probe = new ServerSocket(0);
        port = probe.getLocalPort();
        probe.close();
        Configuration c = new Configuration();
        c.setHostname("127.0.0.1");
        c.setPort(port);
        c.getSocketConfig().setReuseAddress(true);
        c.setTransports(Transport.POLLING);
        c.setAckMode(AckMode.MANUAL);
        io = new SocketIOServer(c);
        io.addEventListener("message", Object.class, new DataListener<Object>() {
            @Override
            public void onData(SocketIOClient client, Object data, AckRequest ack) throws Exception {
                JsonObject reply;
                synchronized (st) {
                    reply = answer(client.getHandshakeData().getSingleUrlParam("kchatid"), data);
                }
                if (ack.isAckRequested() && !st.chatSilent) ack.sendAckData(null, node(reply));
            }
        });
        io.start();
    }

    void stop() {
        io.stop();
    }

    public String url() {
        return "http://127.0.0.1:" + port;
    }

    /** Pushes an agent's text message to every connected client and stores it. */
    public void pushAgentMessage(String text) {
        JsonObject m;
        synchronized (st) {
            m = message(null, "agent", "chat.msg", text);
        }
        JsonArray a = new JsonArray();
        a.add(m);
        JsonObject v = new JsonObject();
        v.add("messages", a);
        push(v);
    }

    /** Pushes {"path":"sdk.push","value":value} (messages, agent, has_online_agent or rating) to every client. */
    public void push(JsonObject value) {
        JsonObject p = StubServer.obj("path", "sdk.push");
        p.add("value", value);
        io.getBroadcastOperations().sendEvent("message", node(p));
    }

    private JsonObject answer(String chatId, Object data) {
        JsonElement e = data instanceof String ? StubServer.parse((String) data) : server.gson.toJsonTree(data);
        JsonObject req = e != null && e.isJsonObject() ? e.getAsJsonObject() : StubServer.obj("msg", String.valueOf(data));
        JsonObject v = req.has("value") && req.get("value").isJsonObject() ? req.getAsJsonObject("value") : req;
        String path = StubServer.str(req, "path").toLowerCase();
        JsonObject reply = new JsonObject();
        if (path.contains("agent")) {
            reply.add("agent", st.agent != null ? st.agent : StubServer.obj("id", 0));
        } else if (path.contains("history")) {
            JsonArray h = new JsonArray();
            int from = StubServer.num(StubServer.str(v, "from_id"), 0);
            for (JsonObject m : st.chatMessages) if (m.get("id").getAsInt() > from) h.add(m);
            reply.add("history", h);
        } else if (path.contains("rating")) {
            st.chatRating = StubServer.num(StubServer.str(v, "rating"), 0);
        } else if (!path.contains("close")) {
            String mark = StubServer.str(v, v.has("mark") ? "mark" : "tag"), token = StubServer.str(v, "token");
            JsonObject m;
            if (token.isEmpty()) {
                m = message(chatId, "customer", "chat.msg", StubServer.str(v, v.has("msg") ? "msg" : "content"));
            } else {
                byte[] b = st.uploads.get(token);
                String url = server.baseUrl() + "/files/" + token;
                m = message(chatId, "customer", "chat.upload", url);
                JsonObject up = StubServer.obj("id", m.get("id").getAsInt());
                up.addProperty("name", token);
                up.addProperty("type", token.substring(token.lastIndexOf('.') + 1));
                up.addProperty("url", url);
                up.addProperty("size", b == null ? 0 : b.length);
                up.addProperty("created", m.get("created").getAsLong());
                m.addProperty("upload_id", m.get("id").getAsInt());
                m.add("Upload", up);
            }
            m.addProperty("mark", mark);
            m.addProperty("v", mark);
            reply.add("message", m);
        }
        return reply;
    }

    private JsonObject message(String chatId, String role, String type, String text) {
        int id = st.chatMessages.size() + 1;
        JsonObject m = StubServer.obj("id", id);
        m.addProperty("chat_id", StubServer.num(chatId, 0));
        m.addProperty("created", System.currentTimeMillis() / 1000);
        m.addProperty("msg", text);
        m.addProperty("name", role.equals("agent") && st.agent != null ? StubServer.str(st.agent, "name") : role);
        m.addProperty("is_read", 1);
        m.addProperty("role", role);
        m.addProperty("type", type);
        m.addProperty("user_id", role.equals("agent") && st.agent != null ? st.agent.get("id").getAsInt() : 0);
        st.chatMessages.add(m);
        return m;
    }

    private JsonNode node(JsonObject o) {
        try {
            return mapper.readTree(o.toString());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
