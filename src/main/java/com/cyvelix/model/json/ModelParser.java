/*
 * Converts server JSON into the app's model objects through the null-tolerant getters inherited
 * from JsonUtils, so absent keys become null, -100, 0 or false rather than errors. Single-object
 * parsers accept a null object and return an empty model instead of null. Reply parsing nests
 * Attachment and Ticket parsing. The message, history and agent list parsers each pull a named
 * array, parse every element on its own and skip elements that are not objects.
 */
package com.cyvelix.model.json;

import android.text.TextUtils;

import com.zaldarix.model.Agent;
import com.zaldarix.model.ChatMessage;
import com.zaldarix.model.MessageType;
import com.zaldarix.model.Upload;
import com.cyvelix.model2.Article;
import com.cyvelix.model2.Attachment;
import com.cyvelix.model2.Customer;
import com.cyvelix.model2.NameValue;
import com.cyvelix.model2.Reply;
import com.cyvelix.model2.SendStatus;
import com.cyvelix.model2.Ticket;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 解析相关的对象
 */
public class ModelParser extends JsonUtils {
    /**
     * With a null json every field stays null, since each getter checks for null itself.
     */
    public static Article parseArticle(JSONObject json) {
        Article article = new Article();
        article.setId(JsonUtils.getString(json, "id"));
        article.setTitle(JsonUtils.getString(json, "title"));
        article.setContent(JsonUtils.getString(json, "content"));
        article.setCreatedAt(JsonUtils.getString(json, "created_at"));
        return article;
    }

    /**
     * Unlike parseMessages, a non-object element makes getJSONObject throw, and the JSONException
     * leaves this method and discards the whole list; a null array yields an empty list.
     */
    public static List<NameValue> parseNameValues(JSONArray jsonArray) throws JSONException {
        List<NameValue> nameValues = new ArrayList<>();
        if (jsonArray != null) {
            int size = jsonArray.length();
            for (int i = 0; i < size; i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                nameValues.add(parseNameValue(object));
            }
        }
        return nameValues;
    }

    public static Attachment parseAttachment(JSONObject json) throws JSONException {
        Attachment attachment = new Attachment();
        if (json != null) {
            attachment.setContentUrl(JsonUtils.getString(json, "content_url"));
            attachment.setToken(JsonUtils.getString(json, "token"));
            attachment.setName(JsonUtils.getString(json, "name"));
        }
        return attachment;
    }

    public static Reply parseReply(JSONObject json) throws JSONException {
        Reply reply = new Reply();
        if (json != null) {
            reply.setContent(JsonUtils.getString(json, "content"));
            reply.setAuthorName(JsonUtils.getString(json, "author_name"));
            reply.setCreatedAt(JsonUtils.getString(json, "created_at"));
            // Replies loaded from the server count as already sent; a reply parsed from null JSON
            // skips this and keeps a null status.
            reply.setStatus(SendStatus.SUCCESS);
        }
        // Runs even for null JSON, where getJsonArray returns null; when the key is absent the
        // Reply keeps its own initial empty list, so attachments is never null after parsing.
        JSONArray jsonArray = JsonUtils.getJsonArray(json, "attachments");
        if (jsonArray != null) {
            List<Attachment> attachmentList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                // A non-object element throws JSONException out of parseReply rather than being
                // skipped.
                attachmentList.add(parseAttachment(jsonArray.getJSONObject(i)));
            }
            reply.setAttachments(attachmentList);
        }
        // parseTicket tolerates null, so a reply without "request" still gets an empty Ticket,
        // never null.
        reply.setRequest(parseTicket(JsonUtils.getJsonObject(json, "request")));
        return reply;
    }

    public static Ticket parseTicket(JSONObject json) throws JSONException {
        Ticket ticket = new Ticket();
        if (json != null) {
            ticket.setId(JsonUtils.getString(json, "id"));
            ticket.setTitle(JsonUtils.getString(json, "title"));
            ticket.setDescription(JsonUtils.getString(json, "description"));
            ticket.setCreatedAt(JsonUtils.getString(json, "created_at"));
            ticket.setStatus(JsonUtils.getString(json, "status"));
            ticket.setUpdatedAt(JsonUtils.getString(json, "updated_at"));
        }
        return ticket;
    }

    public static NameValue parseNameValue(JSONObject json) throws JSONException {
        NameValue nameValue = new NameValue();
        nameValue.setName(JsonUtils.getString(json, "name"));
        nameValue.setValue(JsonUtils.getString(json, "value"));
        return nameValue;
    }

    //message
    public static ChatMessage parseChatMessage(JSONObject jsonObject) {
        ChatMessage message = new ChatMessage();
        if (jsonObject != null) {
            // Numeric fields go through getInt and getLong, so a missing chat_id, id or user_id
            // becomes -100 and a missing created becomes 0.
            message.setChatId(getInt(jsonObject, "chat_id"));
            message.setCreated(getLong(jsonObject, "created"));
            message.setId(getInt(jsonObject, "id"));
            message.setMessage(getString(jsonObject, "msg"));
            message.setName(getString(jsonObject, "name"));
            message.setRead(getInt(jsonObject, "is_read") != 0);
            message.setRole(getString(jsonObject, "role"));
            message.setType(getString(jsonObject, "type"));
            message.setUserId(getInt(jsonObject, "user_id"));
            message.setStatus(0);
            message.setRead(true);
            message.setV(getString(jsonObject, "v"));
            message.setMark(getString(jsonObject, "mark"));
            // TextUtils.equals tolerates null, so a missing role counts as not from an agent; only
            // the exact lowercase "agent" sets the flag.
            if (TextUtils.equals("agent", message.getRole())) {
                message.setFromAgent(true);
            } else {
                message.setFromAgent(false);
            }
            // The type decides the message kind: "chat.upload" also reads upload_id and the nested
            // object under the capitalised key "Upload" and is marked IMAGE, "chat.system" becomes
            // SYSTEM, and any other or missing type falls back to TEXT.
            if (TextUtils.equals("chat.upload", message.getType())) {
                message.setUploadId(getInt(jsonObject, "upload_id"));
                message.setUpload(parseUpload(getJsonObject(jsonObject, "Upload")));
                message.setMessageType(MessageType.IMAGE);
            } else if (TextUtils.equals("chat.system", message.getType())) {
                message.setMessageType(MessageType.SYSTEM);
            } else {
                message.setMessageType(MessageType.TEXT);
            }
        }
        return message;
    }

    public static List<ChatMessage> parseMessages(JSONObject object) {
        List<ChatMessage> list = new ArrayList<>();
        JSONArray jsonArray = getJsonArray(object, "messages");
        // Each element is parsed in its own try, so one non-object entry is logged and skipped
        // while the rest are kept; a missing "messages" key gives an empty list.
        if (jsonArray != null && jsonArray.length() > 0) {
            int size = jsonArray.length();
            for (int i = 0; i < size; i++) {
                try {
                    ChatMessage msg = parseChatMessage(jsonArray.getJSONObject(i));
                    list.add(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return list;
    }

    public static List<ChatMessage> parseHistory(JSONObject object) {
        List<ChatMessage> hisList = new ArrayList<>();
        // Uses the same element-by-element handling as parseMessages, reading the "history" array
        // instead.
        JSONArray jsonArray = getJsonArray(object, "history");
        if (jsonArray != null && jsonArray.length() > 0) {
            int size = jsonArray.length();
            for (int i = 0; i < size; i++) {
                try {
                    ChatMessage msg = parseChatMessage(jsonArray.getJSONObject(i));
                    hisList.add(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return hisList;
    }

    public static Upload parseUpload(JSONObject jsonObject) {
        Upload upload = new Upload();
        if (jsonObject != null) {
            upload.setId(getInt(jsonObject, "id"));
            upload.setName(getString(jsonObject, "name"));
            upload.setType(getString(jsonObject, "type"));
            upload.setUrl(getString(jsonObject, "url"));
            // size and created use getInt, so missing or non-integer values become -100.
            upload.setSize(getInt(jsonObject, "size"));
            upload.setCreated(getInt(jsonObject, "created"));
        }
        return upload;
    }

    public static Agent parseAgent(JSONObject jsonObject) {
        Agent agent = new Agent();
        if (jsonObject != null) {
            agent.setDisplayName(getString(jsonObject, "display_name"));
            agent.setId(getInt(jsonObject, "id"));
            agent.setName(getString(jsonObject, "name"));
            // The nickname is filled from the same "name" key as the name, so the two are equal
            // after parsing.
            agent.setNickName(getString(jsonObject, "name"));
        }
        return agent;
    }

    public static List<Agent> parseAgents(JSONObject object) {
        List<Agent> list = new ArrayList<>();
        // Uses the same skip-on-bad-element loop as parseMessages over the "agents" array.
        JSONArray jsonArray = getJsonArray(object, "agents");
        if (jsonArray != null && jsonArray.length() > 0) {
            int size = jsonArray.length();
            for (int i = 0; i < size; i++) {
                try {
                    Agent msg = parseAgent(jsonArray.getJSONObject(i));
                    list.add(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return list;
    }

    public static Customer parseCustomer(JSONObject jsonObject) {
        Customer customer = new Customer();
        if (jsonObject != null) {
            // A missing id becomes -100.
            customer.setId(getInt(jsonObject, "id"));
            customer.setCompanyId(getString(jsonObject, "company_id"));
            customer.setDisplayName(getString(jsonObject, "display_name"));
            // created is parsed as an int and then widened to long, so a missing key gives -100,
            // and a value above 2147483647, such as "3000000000", fails the int parse and also
            // gives -100.
            customer.setCreated((long) getInt(jsonObject, "created").intValue());
            customer.setEmail(getString(jsonObject, "email"));
            customer.setNotes(getString(jsonObject, "notes"));
            customer.setPhone(getString(jsonObject, "phone"));
            customer.setVid(getString(jsonObject, "vid"));
            customer.setKf5UserId(getString(jsonObject, "kf5_user_id"));
            customer.setAppId(getString(jsonObject, "appid"));
            customer.setFrom(getString(jsonObject, "from"));
            customer.setMetadata(getString(jsonObject, "metadata"));
            customer.setKchatId(getString(jsonObject, "kchatid"));
        }
        return customer;
    }
}
