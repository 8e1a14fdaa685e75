/*
 * Runs an Android bound service that owns one socket.io connection to a chat server. It turns
 * socket events and server replies into numbered EventMessage codes posted on the EventBus, and
 * keeps chat messages in a local database through MessageDao. onBind builds the socket, registers
 * the listeners and connects. onDestroy sends a close request, detaches and disconnects, stops
 * every timer and clears the database. Each outgoing send goes through ackMessage and starts a
 * 60-second timer keyed by the message mark; a successful ack cancels the timer, and a timeout
 * marks the stored message with state -1.
 */
package com.zaldarix.service;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.blueware.agent.android.instrumentation.JSONObjectInstrumentation;
import com.zaldarix.model.Agent;
import com.zaldarix.model.Attachment;
import com.zaldarix.model.ChatMessage;
import com.zaldarix.model.EventMessage;
import com.zaldarix.model.MessageType;
import com.zaldarix.request.RequestBuilder;
import com.cyvelix.db.MessageDao;
import com.cyvelix.model.json.JsonUtils;
import com.cyvelix.model.json.ModelParser;
import com.cyvelix.utils.MimeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import de.greenrobot.event.EventBus;
import org.json.JSONObject;

public class MessageService extends BaseService {

  /**
   * One Timer per outstanding send, keyed by mark. A fired timer does not remove its own entry, so
   * its mark stays here until cancelTimer or cancelAllTimers removes it.
   */
  private TreeMap<String, Timer> timers = new TreeMap<String, Timer>();
  /**
   * Assigned in onBind to EventBus.getDefault(), so posts through this field and through
   * EventBus.getDefault() reach the same subscribers.
   */
  private EventBus eventBus;

  /**
   * One connect event can post one or two code-1 events, and a code 11 in between when the
   * reconnect listener had set the reconnecting flag; clearing the flag here means only the first
   * connect after a reconnect reports code 11.
   */
  private io.socket.emitter.Emitter.Listener connectListener = new io.socket.emitter.Emitter.Listener() {
    @Override
    public void call(Object... args) {
      Log.i("ChatSdk", "1");
      if (args != null && args.length > 0) {
        eventBus.post(new EventMessage(1, args[0]));
      }

      if (reconnecting) {
        EventMessage eventMessage = new EventMessage();
        eventMessage.setCode(11);
        eventMessage.setData("重连成功");
        eventBus.post(eventMessage);
        reconnecting = false;
      }

      eventBus.post(new EventMessage(1, "连接成功"));
    }
  };
  /**
   * Forwards the first argument, when there is one, as code 2; the next three listeners do the
   * same with codes 3 and 4.
   */
  private io.socket.emitter.Emitter.Listener connectErrorListener = new io.socket.emitter.Emitter.Listener() {
    @Override
    public void call(Object... args) {
      Log.i("ChatSdk", "2");
      if (args != null && args.length > 0) {
        eventBus.post(new EventMessage(2, args[0]));
      }
    }
  };
  private io.socket.emitter.Emitter.Listener connectTimeoutListener = new io.socket.emitter.Emitter.Listener() {
    @Override
    public void call(Object... args) {
      Log.i("ChatSdk", "3");
      if (args != null && args.length > 0) {
        eventBus.post(new EventMessage(3, args[0]));
      }
    }
  };
  private io.socket.emitter.Emitter.Listener disconnectListener = new io.socket.emitter.Emitter.Listener() {
    @Override
    public void call(Object... args) {
      Log.i("ChatSdk", "4");
      if (args != null && args.length > 0) {
        eventBus.post(new EventMessage(4, args[0]));
      }
    }
  };
  /**
   * Posts code 5 with a fixed text instead of the server's payload, which only goes to the log.
   */
  private io.socket.emitter.Emitter.Listener errorListener = new io.socket.emitter.Emitter.Listener() {
    @Override
    public void call(Object... args) {
      Log.i("ChatSdk", "5" + args[0].toString());
      if (args != null && args.length > 0) {
        eventBus.post(new EventMessage(5, "未连接"));
      }
    }
  };
  /**
   * Parses the payload as JSON and reads its "value" object, then runs only the first branch whose
   * key is present, checked in the order agents, messages, has_online_agent, agent, rating. Any
   * exception in parsing or storing is dropped, so a bad frame produces no event.
   */
  private io.socket.emitter.Emitter.Listener messageListener = new io.socket.emitter.Emitter.Listener() {
    @Override
    public void call(Object... args) {
      Log.i("ChatSdk", "0");
      // Any incoming message clears the flag, so a message that arrives before the connect event
      // suppresses the code-11 notice.
      if (reconnecting) {
        reconnecting = false;
      }
      if (args != null && args.length > 0) {
        try {
          JSONObject resultJson = JSONObjectInstrumentation.init(args[0].toString());
          JSONObject json = JsonUtils.getJsonObject(resultJson, "value");
          if (json == null) {
            return;
          }
          // An agent list is posted as code 200 and is not stored.
          if (json.has("agents")) {

            List<Agent> agents = ModelParser.parseAgents(json);
            EventMessage eventMessage = new EventMessage();
            eventMessage.setCode(200);
            eventMessage.setData(agents);
            eventBus.post(eventMessage);
          } else if (json.has("messages")) {

            List<ChatMessage> messages = ModelParser.parseMessages(json);
            int cnt = messages.size();
            // An empty batch ends the handler without posting anything.
            if (cnt < 1) {
              return;
            }
            for (int i = 0; i < cnt; i++) {
              ChatMessage msg = messages.get(i);
              // Plain chat messages are stored and posted as code 300. Types other than chat.msg,
              // chat.upload and chat.system are skipped.
              if (TextUtils.equals("chat.msg", msg.getType())) {

                MessageDao.insertMessage(getApplicationContext(), msg);

                EventMessage eventMessage = new EventMessage();
                eventMessage.setCode(300);
                eventMessage.setData(msg);

                eventBus.post(eventMessage);
              } else if (TextUtils.equals("chat.upload", msg.getType())) {

                Attachment attachment = msg.getAttachment();
                // An upload with a supported MIME type is stored and posted as code 400. Any other
                // upload is turned into a text chat.msg whose body is the attachment URL, so the
                // UI shows it as an ordinary chat line with code 300.
                if (MimeUtils.isSupportedType(attachment.getType())) {
                  EventMessage eventMessage = new EventMessage();
                  MessageDao.insertMessage(getApplicationContext(), msg);
                  eventMessage.setCode(400);
                  eventMessage.setData(msg);

                  eventBus.post(eventMessage);
                } else {
                  msg.setMessageType(MessageType.TEXT);
                  msg.setType("chat.msg");
                  msg.setMessage(attachment.getUrl());
                  MessageDao.insertMessage(getApplicationContext(), msg);

                  EventMessage eventMessage = new EventMessage();
                  eventMessage.setCode(300);
                  eventMessage.setData(msg);

                  eventBus.post(eventMessage);
                }
              } else if (TextUtils.equals("chat.system", msg.getType())) {

                EventMessage eventMessage = new EventMessage();
                eventMessage.setCode(1700);
                eventMessage.setData(resultJson);
                EventBus.getDefault().post(eventMessage);

                MessageDao.insertMessage(getApplicationContext(), msg);
              }
            }
          } else if (json.has("has_online_agent")) {

            EventMessage eventMessage = new EventMessage();
            eventMessage.setCode(800);
            // Unboxes the flag, so a null result from JsonUtils.getBoolean throws into the catch
            // and no event is posted.
            eventMessage.setData(JsonUtils.getBoolean(json, "has_online_agent").booleanValue());

            eventBus.post(eventMessage);
          } else if (json.has("agent")) {

            // A null agent ends handling with no event. A positive id counts as an online agent
            // (code 900); any other id gives code 2200 with no data.
            Agent agent = ModelParser.parseAgent(JsonUtils.getJsonObject(json, "agent"));
            if (agent == null) {
              return;
            }
            if (agent.getId() > 0) {

              // 有在线客服
              EventMessage eventMessage = new EventMessage();
              eventMessage.setCode(900);
              eventMessage.setData(agent);

              eventBus.post(eventMessage);
            } else {
              // 没有客服在线
              EventMessage eventMessage = new EventMessage();
              eventMessage.setCode(2200);
              eventBus.post(eventMessage);
            }
          } else if (json.has("rating")) {

            // 客服点评
            String path = resultJson.getString("path");
            // Code 2400 is posted only when the outer "path" equals "sdk.push". If "path" is
            // missing, getString throws into the catch and nothing is posted.
            if (!TextUtils.isEmpty(path) && TextUtils.equals("sdk.push", path)) {
              EventMessage eventMessage = new EventMessage();
              eventMessage.setCode(2400);
              eventBus.post(eventMessage);
            }
          }
        } catch (Exception e) {
          // parse exception
        }
      }
      Log.i("ChatSdk", args[0].toString());
    }
  };
  /**
   * Besides forwarding code 6, sets reconnecting so the next connect event adds the code-11
   * notice.
   */
  private io.socket.emitter.Emitter.Listener reconnectListener = new io.socket.emitter.Emitter.Listener() {
    @Override
    public void call(Object... args) {
      Log.i("ChatSdk", "6+" + socket.id());
      if (args != null && args.length > 0) {
        eventBus.post(new EventMessage(6, args[0]));
      }
      reconnecting = true;
    }
  };
  /**
   * Forwards the first argument as code 7; the next three listeners use codes 8, 9 and 10.
   */
  private io.socket.emitter.Emitter.Listener reconnectAttemptListener = new io.socket.emitter.Emitter.Listener() {
    @Override
    public void call(Object... args) {
      Log.i("ChatSdk", "7");
      if (args != null && args.length > 0) {
        eventBus.post(new EventMessage(7, args[0]));
      }
    }
  };
  private io.socket.emitter.Emitter.Listener reconnectErrorListener = new io.socket.emitter.Emitter.Listener() {
    @Override
    public void call(Object... args) {
      Log.i("ChatSdk", "8");
      if (args != null && args.length > 0) {
        eventBus.post(new EventMessage(8, args[0]));
      }
    }
  };
  private io.socket.emitter.Emitter.Listener reconnectFailedListener = new io.socket.emitter.Emitter.Listener() {
    @Override
    public void call(Object... args) {
      Log.i("ChatSdk", "9");
      if (args != null && args.length > 0) {
        eventBus.post(new EventMessage(9, args[0]));
      }
    }
  };
  private io.socket.emitter.Emitter.Listener reconnectingListener = new io.socket.emitter.Emitter.Listener() {
    @Override
    public void call(Object... args) {
      Log.i("ChatSdk", "10");
      if (args != null && args.length > 0) {
        eventBus.post(new EventMessage(10, args[0]));
      }
    }
  };
  /**
   * Marks whose timers fired before their ack arrived; ackMessage removes a mark when a late ack
   * comes in.
   */
  private List<String> pendingMessages = new ArrayList<String>();

  /**
   * The "url" extra from the bind intent, used as the connection's query string.
   */
  private String url;

  private io.socket.client.Socket socket;

  /**
   * A mark that already has an entry is skipped, so resending does not restart its countdown.
   * After 60000 ms the task runs on the Timer's own thread: it posts code 500 with the mark,
   * records the mark as pending and sets its stored state to -1.
   */
  private void startSendTimer(final String mark) {
    if (!timers.containsKey(mark)) {
      Timer timer = new Timer();
      timers.put(mark, timer);
      timer.schedule(new TimerTask() {
        @Override
        public void run() {
          EventMessage eventMessage = new EventMessage();
          eventMessage.setCode(500);
          eventMessage.setData(mark);
          eventBus.post(eventMessage);
          pendingMessages.add(mark);

          MessageDao.updateState(getApplicationContext(), mark, -1);
          Log.i("ChatSdk", "通知发送失败");
        }
      }, 60000L);
    }
  }

  /**
   * A mark without a timer is a no-op apart from the log line.
   */
  private void cancelTimer(String mark) {
    Log.i("ChatSdk", "移除计时器");
    if (timers.containsKey(mark)) {
      timers.get(mark).cancel();
      timers.remove(mark);
    }
  }

  /**
   * Cancels every timer before clearing the map, so no code 500 fires after this runs.
   */
  private void cancelAllTimers() {
    for (String mark : timers.keySet()) {
      timers.get(mark).cancel();
      Log.i("ChatSdk", "移除所有计时器" + mark);
    }
    timers.clear();
  }

  /**
   * Set by the reconnect listener; cleared by the connect listener and by any incoming message.
   */
  private boolean reconnecting = false;

  @Override
  public void onCreate() {
    super.onCreate();
    Log.i("ChatSdk", "service create");
  }

  /**
   * The close request is emitted before unregisterListeners disconnects the socket. Timers are
   * cancelled before the database is cleared, so no timeout can touch rows after they are wiped.
   */
  @Override
  public void onDestroy() {
    super.onDestroy();
    Log.d("ChatSdk", "service destroy");
    ackMessage(new Object[] { RequestBuilder.buildCloseRequest() });
    unregisterListeners();
    cancelAllTimers();
    MessageDao.clearDatabase(getApplicationContext());
  }

  /**
   * Binder that gives clients access to this service.
   */
  public class LocalBinder extends Binder {

    /**
     * Returns the running instance, so a bound client calls the public methods below directly.
     */
    public MessageService getService() {
      return MessageService.this;
    }
  }

  /**
   * The same binder instance is returned from every onBind call.
   */
  private IBinder mBinder = new LocalBinder();

  @Override
  public void onRebind(Intent intent) {
    super.onRebind(intent);
    Log.i("ChatSdk", "service onRebind");
  }

  /**
   * Get all messages in database
   *
   * @return All messages of app
   */
  public List<ChatMessage> getCachedMessages() {
    // Returns whatever MessageDao.initDatabase reads for this application.
    return MessageDao.initDatabase(getApplicationContext());
  }

  /**
   * 评价客服
   *
   * @param direction 评价
   */
  public void submitRating(int direction) {
    // Sends the rating request; a reply whose first argument is null counts as success and posts
    // code 2500. Nothing is posted on failure.
    String request = RequestBuilder.buildRatingRequest(direction);
    socket.emit("message", request, new io.socket.client.Ack() {
      @Override
      public void call(Object... objects) {
        if (objects[0] == null) {
          EventMessage eventMessage = new EventMessage();
          eventMessage.setCode(2500);
          EventBus.getDefault().post(eventMessage);
        }
      }
    });
  }

  /**
   * 更多聊天记录
   *
   * @param direction 消息方向
   * @param mark 消息的唯一标示
   * @param messageId 消息id
   */
  public void loadMessageHistory(final int direction, final String mark, int messageId) {
    // The reply's first argument must be null for the second to be parsed as the history page. A
    // non-empty page is posted whole as code 2600 before any of its messages are stored.
    JSONObject jsonObject = RequestBuilder.buildMoreHistoryRequest(direction, mark, messageId);
    emitRaw(JSONObjectInstrumentation.toString(jsonObject), new io.socket.client.Ack() {
      @Override
      public void call(Object... args) {
        if (args != null) {
          int cnt = args.length;
          if (cnt > 0) {
            if (args[0] == null) {
              try {
                List<ChatMessage> messages = ModelParser.parseHistory(JSONObjectInstrumentation.init(args[1].toString()));
                if (messages != null) {
                  int size = messages.size();
                  if (size > 0) {
                    EventMessage eventMessage = new EventMessage();
                    eventMessage.setCode(2600);
                    eventMessage.setData(messages);
                    EventBus.getDefault().post(eventMessage);
                  }

                  for (int i = 0; i < size; i++) {
                    ChatMessage message = messages.get(i);
                    if (message != null) {
                      if (TextUtils.equals("chat.upload", message.getType())) {
                        Attachment attachment = message.getAttachment();
                        // An upload without an attachment ends the whole callback, so later
                        // messages in the same page are not stored.
                        if (attachment == null) {
                          return;
                        }
                        // 录音不保存
                        if (!TextUtils.equals("amr", attachment.getType())
                            && !MessageDao.hasMessage(getApplicationContext(), message.getId())) {
                          MessageDao.insertMessage(getApplicationContext(), message);
                        }
                      } else {

                        // Messages already stored under the same id are skipped, so reloading a
                        // page adds no duplicates.
                        if (!MessageDao.hasMessage(getApplicationContext(), message.getId())) {
                          MessageDao.insertMessage(getApplicationContext(), message);
                        }
                      }
                    }
                  }
                }
              } catch (Exception e) {
              }
            }
          }
        }
      }
    });
  }

  /**
   * 发送即时消息需调用此方法
   *
   * @param message 消息体
   */
  public void sendMessage(ChatMessage message) {
    // A null message is only logged. Otherwise the order is: send, start the 60-second timer, then
    // store the message locally so a timeout or ack can update its row.
    if (message == null) {
      Log.e("ChatSdk", "IMMessage can not be null");
    } else {
      ackMessage(new Object[] { RequestBuilder.buildMessageRequest(message.getMessage(), message.getMark()) });
      startSendTimer(message.getMark());
      MessageDao.insertMessage(getApplicationContext(), message);
    }
  }

  public void sendMessageWithToken(ChatMessage message, String token) {
    if (message == null) {
      Log.e("ChatSdk", "IMMessage can not be null");
    } else {
      // Deletes the earlier failed record that has the same body and token first, so a retry
      // leaves only one row.
      MessageDao.deleteFailedMessage(getApplicationContext(), message.getMessage(), token);
      ackMessage(new Object[] { RequestBuilder.buildMessageRequest(message.getMessage(), message.getMark()) });
      startSendTimer(message.getMark());
      MessageDao.insertMessage(getApplicationContext(), message);
    }
  }

  /**
   * 发送带token的消息，并删除tag对应的旧记录
   *
   * @param message 消息体
   * @param token token
   * @param tag 消息标记
   */
  public void sendTaggedMessage(ChatMessage message, String token, String tag) {
    // Checks the token and the message's mark, not tag, and calls getMark on message, so message
    // must not be null. Rows under tag are deleted before the new message is sent and stored.
    if (TextUtils.isEmpty(token) || TextUtils.isEmpty(message.getMark())) {
      Log.e("ChatSdk", "token or tag can not be null");
    } else {
      MessageDao.deleteByMark(getApplicationContext(), tag);
      ackMessage(new Object[] { RequestBuilder.buildUploadRequest(token, message.getMark()) });
      MessageDao.insertMessage(getApplicationContext(), message);
      startSendTimer(message.getMark());
    }
  }

  /**
   * Emits the object as-is on the "message" event and hands the reply to the caller's Ack. It
   * needs the socket that onBind creates.
   */
  public void emitRaw(Object object, io.socket.client.Ack handler) {
    socket.emit("message", object, handler);
  }

  public void removeMessages(String mark) {
    MessageDao.deleteByMark(getApplicationContext(), mark);
  }

  public void updateStatus(String mark, int status) {
    MessageDao.updateState(getApplicationContext(), mark, status);
  }

  /**
   * Sends the tag request, writes the token onto the local row for mark through markRead, then
   * starts the timer for mark.
   */
  public void sendTagAck(String token, String mark) {
    if (TextUtils.isEmpty(token) || TextUtils.isEmpty(mark)) {
      Log.e("ChatSdk", "token or tag can not be null");
    } else {
      ackMessage(new Object[] { RequestBuilder.buildTagRequest(token, mark) });
      markRead(token, mark);
      startSendTimer(mark);
    }
  }

  /**
   * Validates token and tag, but the request and timer use mark; rows under tag are removed after
   * sending.
   */
  public void sendTagNotice(String token, String tag, String mark) {
    if (TextUtils.isEmpty(token) || TextUtils.isEmpty(tag)) {
      Log.e("ChatSdk", "token or tag can not be null");
    } else {
      ackMessage(new Object[] { RequestBuilder.buildTagRequest(token, mark) });
      startSendTimer(mark);
      MessageDao.deleteByMark(getApplicationContext(), tag);
    }
  }

  /**
   * Emits the arguments as one array on "message". A reply with a null first element is a success:
   * its second element holds a "message" object whose mark clears the pending entry and the timer.
   * The stored row is replaced by the server's version and code 1400 is posted, so a late ack
   * still corrects a row already marked -1.
   */
  public void ackMessage(Object... args) {
    socket.emit("message", args, new io.socket.client.Ack() {
      @Override
      public void call(Object... objects) {
        if (objects[0] == null) {
          try {
            Log.i("ChatSdk", objects[1].toString());
            JSONObject resultJson = JSONObjectInstrumentation.init(objects[1].toString());
            ChatMessage message = ModelParser.parseChatMessage(JsonUtils.getJsonObject(resultJson, "message"));
            if (pendingMessages.contains(message.getMark())) {
              pendingMessages.remove(message.getMark());
            }
            cancelTimer(message.getMark());
            // 修改发送成功的消息
            MessageDao.updateByMark(getApplicationContext(), message.getMark(), message);
            EventMessage eventMessage = new EventMessage();
            eventMessage.setCode(1400);
            eventMessage.setData(message);
            eventBus.post(eventMessage);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }
    });
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    // START_STICKY asks the system to recreate the service after it is killed.
    Log.i("ChatSdk", "serivice start command");
    return START_STICKY;
  }

  @Override
  public boolean onUnbind(Intent intent) {
    // Returning true makes the system call onRebind when clients bind again later.
    return true;
  }

  /**
   * Removes the exact listener instances registered in onBind, then disconnects; the socket must
   * already exist.
   */
  public void unregisterListeners() {
    socket.off("connect", connectListener);
    socket.off("connect_error", connectErrorListener);
    socket.off("connect_timeout", connectTimeoutListener);
    socket.off("disconnect", disconnectListener);
    socket.off("error", errorListener);
    socket.off("message", messageListener);
    socket.off("reconnect", reconnectListener);
    socket.off("reconnect_attempt", reconnectAttemptListener);
    socket.off("reconnect_error", reconnectErrorListener);
    socket.off("reconnect_failed", reconnectFailedListener);
    socket.off("reconnecting", reconnectingListener);
    socket.disconnect();
  }

  @Override
  public IBinder onBind(Intent intent) {
    Log.i("ChatSdk", "service onbind");
    try {
      // forceNew gives this socket its own connection instead of a shared one. The URI passed to
      // IO.socket is the stored user's id, and the url extra goes in as the query.
      url = intent.getStringExtra( "url" );
      io.socket.client.IO.Options options = new io.socket.client.IO.Options();
      options.forceNew = true;
      options.query = url;
      socket = io.socket.client.IO.socket(com.cyvelix.utils.SdkSettings.getUserInfo(this).getUserId(), options);

      Log.i("ChatSdk", url);

      // Listeners are attached before connect so the first connect event is caught.
      socket.on("connect", connectListener);
      socket.on("connect_error", connectErrorListener);
      socket.on("connect_timeout", connectTimeoutListener);
      socket.on("disconnect", disconnectListener);
      socket.on("error", errorListener);
      socket.on("message", messageListener);
      socket.on("reconnect", reconnectListener);
      socket.on("reconnect_attempt", reconnectAttemptListener);
      socket.on("reconnect_error", reconnectErrorListener);
      socket.on("reconnect_failed", reconnectFailedListener);
      socket.on("reconnecting", reconnectingListener);
      socket.connect();

      eventBus = EventBus.getDefault();

      // The value returned by getMaxMessageId is not used here.
      MessageDao.getMaxMessageId(getApplicationContext());
    } catch (Exception e) {
      e.printStackTrace();
    }
    return mBinder;
  }

  /**
   * 重新发送处于发送状态的消息
   *
   * @param message 消息体
   */
  public void resendMessage(ChatMessage message) {
    // Like sendMessage but without storing, since the row already exists; a new timer starts only
    // if the mark has no entry.
    if (message == null) {
      Log.e("ChatSdk", "IMMessage can not be null");
    } else {
      Log.e("ChatSdk", "重发处于发送状态的消息");
      ackMessage(new Object[] { RequestBuilder.buildMessageRequest(message.getMessage(), message.getMark()) });
      startSendTimer(message.getMark());
    }
  }

  /**
   * Sends an upload request built from token and tag, writes the token onto the row for tag, and
   * times the send under tag.
   */
  public void sendTagRevoke(String token, String tag) {
    if (TextUtils.isEmpty(token) || TextUtils.isEmpty(tag)) {
      Log.e("ChatSdk", "token or tag can not be null");
    } else {
      ackMessage(new Object[] { RequestBuilder.buildUploadRequest(token, tag) });
      markRead(token, tag);
      startSendTimer(tag);
    }
  }

  /**
   * 请求是否有客服在线
   */
  public void requestAgent() {
    // With a null first reply argument, the "agent" object decides the event. A null agent, or an
    // id of 0 or less, posts code 1000. A positive id posts code 700 after a 200 ms delay on a new
    // Timer thread. A welcome_msg is posted at once as an unsaved received text (code 300), so it
    // can reach subscribers before the code-700 event.
    emitRaw(RequestBuilder.buildAgentRequest(null, false), new io.socket.client.Ack() {
      @Override
      public void call(Object... objects) {
        if (objects != null && objects.length > 0) {
          try {
            if (objects[0] == null) {
              JSONObject resultJson = JSONObjectInstrumentation.init(objects[1].toString());
              JSONObject agentJson = resultJson.getJSONObject("agent");
              final Agent agent = ModelParser.parseAgent(agentJson);
              if (agent == null) {
                EventMessage eventMessage = new EventMessage();
                eventMessage.setCode(1000);
                eventMessage.setData("没有客服在线");
                EventBus.getDefault().post(eventMessage);
              } else {
                if (agent.getId() > 0) {
                  final EventMessage eventMessage = new EventMessage();
                  eventMessage.setCode(700);
                  eventMessage.setData(agent);
                  new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                      EventBus.getDefault().post(eventMessage);
                    }
                  }, 200);

                  if (agentJson.has("welcome_msg")) {
                   String welcome = agentJson.getString("welcome_msg");
                   ChatMessage message  = new ChatMessage();
                    message.setReceived(true);
                    message.setMessageType(MessageType.TEXT);
                    message.setMessage(welcome);
                   
                    EventMessage chatEvent = new EventMessage();
                    chatEvent.setCode(300);
                    chatEvent.setData(message);
                    
                    EventBus.getDefault().post(chatEvent);
                  }
                  
                } else {
                  EventMessage eventMessage = new EventMessage();
                  eventMessage.setCode(1000);
                  eventMessage.setData("没有客服在线");
                  EventBus.getDefault().post(eventMessage);
                }
              }
            }
          } catch (Exception e) {
          }
        }
      }
    });
  }

  /**
   * 保存或更新消息
   *
   * @param message 消息体
   */
  public void saveMessage(ChatMessage message) {
    // Passes the message straight to MessageDao.insertMessage.
    MessageDao.insertMessage(getApplicationContext(), message);
  }

  public void markRead(String token, String id) {
    // Passes the id first and the token second to MessageDao.updateMessage.
    MessageDao.updateMessage(getApplicationContext(), id, token);
  }

  public void deleteMessage(ChatMessage message) {
    // Deletes every stored row that shares this message's mark.
    MessageDao.deleteByMark(getApplicationContext(), message.getMark());
  }
}
