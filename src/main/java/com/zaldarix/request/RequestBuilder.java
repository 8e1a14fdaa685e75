/*
 * Every request goes through one private helper that pairs its arguments into a "value" object and
 * wraps that with its path. The text-message, upload, agent, rating and close builders return JSON
 * text. The history builder returns the JSONObject itself, so a caller can still change it.
 */
package com.zaldarix.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The requests MessageService emits to the chat server as "message" events:
 * {"path": "chat.msg|chat.upload|chat.agent|chat.history|chat.close|chat.rating", "value": {...}}.
 */
public class RequestBuilder {

    /**
     * keyValues alternates a String key and its value, so it needs an even length; for example
     * ("msg", "hi", "mark", "m1") gives {"path":"chat.msg","value":{"msg":"hi","mark":"m1"}}. A
     * JSONException from put, such as one for a non-finite number, comes out as
     * IllegalArgumentException.
     */
    private static JSONObject request(String path, Object... keyValues) {
        JSONObject value = new JSONObject();
        JSONObject request = new JSONObject();
        try {
            for (int i = 0; i < keyValues.length; i += 2) {
                value.put((String) keyValues[i], keyValues[i + 1]);
            }
            request.put("path", path).put("value", value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return request;
    }

    /** A text message; mark is the sender's mark the server's answer carries back. */
    public static String buildMessageRequest(String message, String mark) {
        return request("chat.msg", "msg", message, "mark", mark).toString();
    }

    /** A message of the uploaded file with this token. */
    public static String buildUploadRequest(String token, String mark) {
        return request("chat.upload", "token", token, "mark", mark).toString();
    }

    /** The uploaded file with this token, as the message of the row marked tag. */
    public static String buildTagRequest(String token, String tag) {
        return request("chat.upload", "token", token, "tag", tag).toString();
    }

    /** Asks for an agent: a given one (by id), or any online one. */
    public static String buildAgentRequest(String agentId, boolean force) {
        // org.json drops a key that is put with a null value, so a null agentId is sent as
        // JSONObject.NULL to keep "agent_id" present as JSON null.
        return request("chat.agent", "agent_id", agentId == null ? JSONObject.NULL : agentId, "force", force).toString();
    }

    /** The messages after the one with id fromId, in the order given ("asc" or "desc"). */
    public static JSONObject buildMoreHistoryRequest(int fromId, String order, int limit) {
        return request("chat.history", "from_id", fromId, "order", order, "limit", limit);
    }

    /** The customer's rating of the agent. */
    public static String buildRatingRequest(int rating) {
        return request("chat.rating", "rating", rating).toString();
    }

    public static String buildCloseRequest() {
        // No pairs are given, so value is an empty object.
        return request("chat.close").toString();
    }
}
