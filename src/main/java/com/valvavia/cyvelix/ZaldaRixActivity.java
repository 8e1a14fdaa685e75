/*
 * Runs a customer-service chat screen. On create it loads views, then finds a customer identity,
 * either cached settings or one fetched over HTTP, and binds MessageService with a query string
 * built from it. When the binding connects, cached messages fill the list. After that, the service
 * posts EventMessage objects through EventBus, and onEventMainThread routes each one by its
 * integer type. Those handlers change mDataArrays, the list behind ChatAdapter, and the
 * agent-online flags that decide whether sending is allowed. A global layout listener measures how
 * far the soft keyboard covers the window and resizes the root frame and the bottom panel. The
 * showWhat field records which panel is open: the keyboard, emoji or the "others" chooser.
 */
package com.valvavia.cyvelix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blueware.agent.android.instrumentation.JSONObjectInstrumentation;
import com.zaldarix.adapter.ChatAdapter;
import com.zaldarix.model.emoji.EmojiItem;
import com.zaldarix.api.ChatUrls;
import com.cyvelix.network.FileDownloader;
import com.zaldarix.http.ImageUploadTask;
import com.zaldarix.http.VoiceUploadTask;
import com.zaldarix.emoji.ChatUiHelper;
import com.zaldarix.emoji.EmojiFragment;
import com.zaldarix.emoji.EmojiUtils;
import com.zaldarix.model.Agent;
import com.zaldarix.model.Attachment;
import com.zaldarix.model.ChatMessage;
import com.zaldarix.model.DirConfig;
import com.zaldarix.model.EventMessage;
import com.zaldarix.model.MessageType;
import com.zaldarix.model.VoiceRecorder;
import com.zaldarix.service.MessageService;
import com.cyvelix.fragment.ChoiceFragment;
import com.cyvelix.feedback.FeedBackNavigator;
import com.cyvelix.utils.ImageCompressor;
import com.cyvelix.utils.FileSizeUtils;
import com.cyvelix.utils.HashUtils;
import com.cyvelix.utils.MimeUtils;
import com.cyvelix.utils.ResourceUtils;
import com.cyvelix.utils.SdkSettings;
import com.cyvelix.utils.UriUtils;
import com.cyvelix.model.Account;
import com.cyvelix.model.ModelHolder;
import com.cyvelix.model.PagingState;
import com.cyvelix.model.SessionHolder;
import com.cyvelix.model.json.ModelParser;
import com.cyvelix.model2.Customer;
import com.cyvelix.network.RequestManager;
import com.cyvelix.network.ResponseCallback;
import com.cyvelix.view.AlertDialogBuilder;
import com.cyvelix.view.ChatListView;
import com.cyvelix.view.ChatPopMenu;
import com.cyvelix.view.EmojiconEditText;
import com.cyvelix.view.RatingDialog;
import com.cyvelix.view.VoiceRecordPopup;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * The activity implements many listener interfaces itself, so `this` is handed to views, the popup
 * menu, the rating dialog and the fragments, and their callbacks land in the methods below.
 */
@SuppressLint("NewApi")
public class ZaldaRixActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, AbsListView.OnScrollListener,
		EmojiFragment.OnEmojiSelectedListener, ChatUiHelper.ChatChoiceListener, EmojiUtils.OnEmojiconClickedListener,
		ChoiceFragment.ChoiceListener, RatingDialog.RatingClickListener, ChatPopMenu.OnOptionClickListener {
	private static final String TAG = "KF5";
	/**
	 * Set only in onServiceConnected and cleared on disconnect. It stays null from onCreate until
	 * the binding completes, and the many calls on it below assume that has already happened.
	 */
	private MessageService messageService;
	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult to tell
	 * camera, gallery and file results apart.
	 */
	private static final int CHOICE_IMG_FROM_CAMERA = 100;
	private static final int CHOICE_IMG_FROM_FILE = 200;
	private static final int CHOICE_FILE = 300;
	private VoiceRecordPopup recordDialog;
	/**
	 * The file the camera app writes into. It is created in capturePicture, then either sent or
	 * deleted in onActivityResult depending on the result code.
	 */
	private File picFile;
	/**
	 * Read from ModelHolder.getChatConfig in setViewInitialData. Its getters supply the title bar
	 * colour, the text sizes and colours of tvName and tvTicket, and what tapping tvTicket does.
	 * It may be null, and every use checks for that.
	 */
	private PagingState activityUIConfig;
	/**
	 * 五大内容 输入框 语音框 语音输入框 表情输入框 更多内容输入框
	 */
	private EmojiconEditText editText;
	private TextView textViewSend;
	private ImageView imageViewEmoji;
	private ImageView imageViewChatByOthers;
	private ChatListView listview;
	private RelativeLayout layoutVoice;
	private ImageView imageViewChatByVoice;
	private RelativeLayout layoutWithText;
	private ImageView backImg;

	/**
	 * Which bottom panel the user selected: 0 for none, or one of SHOW_KEYBOARD, SHOW_EMOTION or
	 * SHOW_OTHER. The layout listener reads it to decide whether the panel container stays
	 * visible.
	 */
	private int showWhat;
	private TextView textViewVoiceHint;


	/**
	 * Keyboard state derived in detectKeyBoardState. mLastCoverHeight holds the previous cover
	 * height, so an unchanged measurement skips re-deriving the state.
	 */
	private boolean mIsKeyboardShow;
	private int mLastCoverHeight;

	private ChatAdapter mAdapter;

	/**
	 * container is the panel FrameLayout, sized to the keyboard height so that switching between
	 * keyboard and panel does not make the layout jump. frame is the root LinearLayout whose
	 * height refreshFrame adjusts. btnKeyBoard is the send text view.
	 */
	private View container;
	private View frame;
	private View btnKeyBoard;
	private View rootView;

	/**
	 * Fourteen recording-level drawables. The recorder's Handler picks one by msg.what, so
	 * msg.what must stay within 0..13; an index outside that is caught and only logged.
	 */
	private int[] micImages;


	private FrameLayout layoutContainer;


	/**
	 * Starts at 400 px as a guess and is replaced by the first real measurement of the keyboard's
	 * cover height.
	 */
	private int keyboardHeight = 400;

	/**
	 * mHiddenHeight is the cover height while the keyboard is hidden, such as a navigation bar.
	 * mShownHeight is the keyboard's own height, i.e. the total cover minus that baseline.
	 */
	private int mShownHeight;
	private int mHiddenHeight;
	LinearLayout linearLayout;

	/**
	 * Maps each panel button to its panel type and panel view; filled in init and read in onClick.
	 */
	private Map<View, ViewHolder> viewMapping;

	/**
	 * Views that hideAllViewExceptKeyBoard hides. init adds layoutContainer twice, so the list
	 * holds the same view two times.
	 */
	private List<View> showViewList;

	/**
	 * The list shown by ChatAdapter. Every add, remove or status change below is followed by
	 * notifyDataSetChanged or notifyDataSetInvalidated so the list redraws.
	 */
	private List<ChatMessage> mDataArrays = new ArrayList<ChatMessage>();

	private RatingDialog ratingDialog;

	private TextView tvName;
	/**
	 * True while the send button is showing. It keeps the scale animation to one play per change
	 * from empty to non-empty text, instead of one per keystroke.
	 */
	private boolean isChangeText = false;
	/**
	 * isAgentOnline gates sending text, voice and images; events 700, 1000 and 2200 set it.
	 * isOtherAgentOnline comes from event 800 and decides whether a lost agent is re-requested at
	 * once.
	 */
	private boolean isAgentOnline = false;
	private boolean isOtherAgentOnline = false;
	private VoiceRecorder recorder;
	private TextView tvTicket;
	private ChatPopMenu popwindow;
	private boolean serviceTest = true;
	private com.android.volley.RequestQueue requestQueue;
	private RequestManager httpRequest;
	private RelativeLayout layoutTitle;
	/**
	 * Navigation bar height in pixels, computed in bindListener. A cover height above it is
	 * treated as the soft keyboard being open.
	 */
	private int mNavigationBarHeight;
	/**
	 * onServiceConnected unwraps the local binder to reach the MessageService instance, then calls
	 * initData, which loads cached messages and attaches the adapter.
	 */
	ServiceConnection mServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			messageService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			com.nostra13.universalimageloader.utils.L.i(TAG, "绑定成功");
			messageService = ((MessageService.LocalBinder) service).getService();
			initData();
		}
	};

	/**
	 * Needs initView, which finds the views, and bindListener, which measures the navigation bar,
	 * to have run first, because the listener registered here reads both.
	 */
	private void init() {
		tvName.setText("正在连接...");
		viewMapping = new HashMap<View, ViewHolder>();
		showViewList = new ArrayList<View>();

		if (getBaseContext() instanceof Activity) {
			rootView = this.getWindow().getDecorView();
		} else {
			rootView = linearLayout;
		}

		container = layoutContainer;

		frame = linearLayout;
		btnKeyBoard = textViewSend;

		// Runs after every layout pass. detectKeyBoardState first updates mIsKeyboardShow and
		// showWhat and resizes the frame. The container is then shown whenever the keyboard is up,
		// because it reserves the keyboard's height underneath. When the keyboard is down, the
		// container stays only if a panel is selected (showWhat != 0).
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override public void onGlobalLayout() {
				detectKeyBoardState();
				if (mIsKeyboardShow) {
					// If the keyboard itself was chosen, any open emoji or "others" panel is
					// hidden so it does not sit under the keyboard.
					if (showWhat == SHOW_KEYBOARD) {
						hideAllViewExceptKeyBoard();
						listview.onKeyboardShown();
					}
					showView(container);
				} else {
					if (showWhat == 0) {
						hideView(container);
					} else {
						showView(container);
					}
				}
			}
		});


		// Registers the panel views to hide and the button-to-panel pairs. Both buttons share
		// layoutContainer; the fragment placed in it by onClick decides what it shows.
		add2ShowViewList(layoutContainer);

		add2MappingMap(imageViewChatByOthers, SHOW_OTHER, layoutContainer);


		add2ShowViewList(layoutContainer);

		add2MappingMap(imageViewEmoji, SHOW_EMOTION, layoutContainer);

	}

	/**
	 * Touching the text box scrolls the chat to its newest message. The listener returns false so
	 * the EditText still handles the touch itself, for focus and cursor placement.
	 */
	private void bindListener() {
		mNavigationBarHeight = getNavigationBarHeight(this);
		backImg.setOnClickListener(this);
		editText.addTextChangedListener(textWatcher);
		editText.setOnTouchListener(new View.OnTouchListener() {
			@Override public boolean onTouch(View v, MotionEvent event) {
				listview.scrollToBottom();
				return false;
			}
		});
		imageViewChatByOthers.setOnClickListener(this);
		imageViewEmoji.setOnClickListener(this);
		textViewSend.setOnClickListener(this);
		listview.setOnScrollListener(this);
		layoutVoice.setOnTouchListener(this);
		imageViewChatByVoice.setOnClickListener(this);
		tvTicket.setOnClickListener(this);
	}

	/**
	 * 绑定服务
	 */
	private void bindMessageService(String kchatId, String kf5UserId, String appId) {
		// Builds the service's query string and hands it over as the "url" extra. For example, ids
		// A, B and C give "kchatid=A&kf5_user_id=B&appid=C&version=1.1". Values are appended
		// without URL encoding. BIND_AUTO_CREATE starts the service if it is not already running,
		// and mServiceConnection receives the binder.
		Intent mIntent = new Intent(this, MessageService.class);
		try {
			StringBuffer sb = new StringBuffer();
			sb.append("kchatid=").append(kchatId).append("&").append("kf5_user_id=").append(kf5UserId).append("&").append("appid=").append(appId)
					.append("&").append("version=1.1");
			mIntent.putExtra("url", sb.toString());
			bindService(mIntent, mServiceConnection, BIND_AUTO_CREATE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Swaps the fragment inside the panel container: an emoji grid for the emoji button,
	 * ChoiceFragment for the "others" button.
	 */
	private void changeFragment(android.support.v4.app.Fragment fragment) {
		getSupportFragmentManager().beginTransaction().replace(ResourceUtils.getId("kf5_layout_container"), fragment).commit();
	}

	/**
	 * Works out whether the soft keyboard is up by comparing the root view's hit rectangle with
	 * the visible window frame. Example: hit bottom 1920 and visible bottom 1200 give a cover of
	 * 720. With a navigation bar of 96 that counts as shown, and with a hidden-state baseline of
	 * 96 the keyboard height is 720 - 96 = 624. A cover of exactly 96 counts as hidden and becomes
	 * the new baseline.
	 */
	@SuppressLint("NewApi")
	private void detectKeyBoardState() {
		Rect r1 = new Rect();
		rootView.getWindowVisibleDisplayFrame(r1);
		Rect r2 = new Rect();
		rootView.getHitRect(r2);
		int coverHeight = r2.bottom - r1.bottom;
		// The same cover as last time means no state change, so only the frame height is
		// reapplied, extended by the keyboard height while it is shown.
		if (mLastCoverHeight == coverHeight) {
			refreshFrame(mIsKeyboardShow ? r1.bottom + mShownHeight : r1.bottom);
		} else {
			mLastCoverHeight = coverHeight;
			// Covers no larger than the navigation bar are treated as hidden. Without this
			// threshold a visible navigation bar would read as an open keyboard.
			if (coverHeight > mNavigationBarHeight) {
				mShownHeight = coverHeight - mHiddenHeight;
				// The container is resized only when the measured height changes, so the panels
				// match the keyboard and no extra layout is requested.
				if (keyboardHeight != mShownHeight) {
					keyboardHeight = mShownHeight;
					container.getLayoutParams().height = mShownHeight;
					container.requestLayout();
				}
				mIsKeyboardShow = true;
				showWhat = SHOW_KEYBOARD;
				// The frame extends past the visible bottom by the keyboard height, keeping the
				// root the same size while the keyboard overlays it.
				refreshFrame(r1.bottom + mShownHeight);
			} else {
				if (coverHeight != mHiddenHeight) {
					mHiddenHeight = coverHeight;
				}
				refreshFrame(r1.bottom);
				mIsKeyboardShow = false;
				// Only a keyboard selection is cleared when the keyboard closes. An emoji or
				// "others" choice survives, so that panel stays open.
				if (showWhat == SHOW_KEYBOARD) {
					showWhat = 0;
				}
			}
		}
	}

	/**
	 * Reads the platform dimension "navigation_bar_height". It returns 0 when the resource id is
	 * missing or when any lookup throws, and detectKeyBoardState uses the result as its threshold.
	 */
	private static int getNavigationBarHeight(Context context) {
		int result = 0;
		try {
			Resources res = context.getResources();
			int resourceId = res.getIdentifier("navigation_bar_height", "dimen", "android");
			if (resourceId > 0) {
				result = res.getDimensionPixelSize(resourceId);
			}
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * 处理图片消息发送事件
	 */
	private void handleImageMessageSend(String filePath) {
		// Queues an outgoing image. The message id is the current epoch time in seconds as a
		// string, so 1234 s gives "1234". The message is added to the list, saved through the
		// service, and then an ImageUploadTask uploads the file under that id. The upload-result
		// events 1600 and 2100 find this entry by matching their upload_tag against message ids.
		ChatMessage chatMessage = new ChatMessage();
		chatMessage.setSelf(false);
		chatMessage.setContent("");
		long ts = System.currentTimeMillis() / 1000;
		String messageId = ts + "";
		chatMessage.setMessageId(messageId);
		chatMessage.setStatus(1);
		chatMessage.setSent(true);
		chatMessage.setType(MessageType.IMAGE);
		chatMessage.setTimestamp(ts);
		chatMessage.setTag("chat.upload");
		chatMessage.setDirection(1);
		File file = new File(filePath);
		Attachment attachment = new Attachment();
		attachment.setPath(filePath);
		attachment.setName(file.getName());
		attachment.setMimeType(MimeUtils.getMimeType(file.getName()));
		chatMessage.setAttachment(attachment);
		mDataArrays.add(chatMessage);
		listview.scrollToBottom();
		mAdapter.notifyDataSetChanged();
		messageService.saveMessage(chatMessage);
		ImageUploadTask task = new ImageUploadTask(activity, file, chatMessage.getMessageId());
		task.execute(ChatUrls.getUploadUrl(activity));
	}

	/**
	 * Appends a message that came from the service and redraws the whole list.
	 */
	private void handleMessageReceive(ChatMessage message) {
		mDataArrays.add(message);
		listview.scrollToBottom();
		mAdapter.notifyDataSetInvalidated();
	}

	/**
	 * 重发消息
	 */
	private void handleMessageRecend(String text, String messageId) {

		// Re-sends the text as a brand-new message with a fresh id, passing the old id to
		// sendMessageWithToken. The 600 handler removes the old entry before calling this. Empty
		// text sends nothing, and a null text ends in the caught exception.
		try {
			if (text.length() > 0) {

				ChatMessage chatMessage = new ChatMessage();
				chatMessage.setSelf(false);
				chatMessage.setContent(text);
				long ts = System.currentTimeMillis() / 1000;
				String msgId = ts + "";
				chatMessage.setMessageId(msgId);
				chatMessage.setStatus(1);
				chatMessage.setSent(true);
				chatMessage.setType(MessageType.TEXT);
				chatMessage.setTimestamp(ts);
				chatMessage.setTag("chat.msg");
				mDataArrays.add(chatMessage);
				listview.scrollToBottom();
				mAdapter.notifyDataSetChanged();
				messageService.sendMessageWithToken(chatMessage, messageId);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 处理文本消息发送事件
	 */
	private void handleMessageSend() {
		// An empty text box sends nothing. Clearing the box fires textWatcher, which swaps the
		// send button back to the "others" button.
		String text = editText.getText().toString();

		try {
			if (text.length() > 0) {
				ChatMessage chatMessage = new ChatMessage();
				chatMessage.setSelf(false);
				chatMessage.setContent(text);
				long ts = System.currentTimeMillis() / 1000;
				String messageId = ts + "";
				chatMessage.setMessageId(messageId);
				chatMessage.setStatus(1);
				chatMessage.setSent(true);
				chatMessage.setType(MessageType.TEXT);
				chatMessage.setTimestamp(ts);
				chatMessage.setTag("chat.msg");
				mDataArrays.add(chatMessage);
				listview.scrollToBottom();
				mAdapter.notifyDataSetChanged();
				editText.setText("");
				messageService.sendMessage(chatMessage);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 语音消息重发
	 */
	private void handleVoiceMessageRecend(String token, String path, String messageId) {

		// Re-sends a voice message whose file already has a token, i.e. the content set by event
		// 2100. The new entry carries the path but no upload task is started; the token and old id
		// go to sendTaggedMessage. Without an agent online only the reminder dialog shows.
		try {
			if (isAgentOnline) {
				ChatMessage chatMessage = new ChatMessage();
				chatMessage.setSelf(false);
				chatMessage.setStatus(1);
				chatMessage.setType(MessageType.VOICE);
				long ts = System.currentTimeMillis() / 1000;
				String msgId = ts + "";
				chatMessage.setMessageId(msgId);
				chatMessage.setSent(true);
				chatMessage.setDirection(1);
				chatMessage.setTag("chat.upload");
				File file = new File(path);
				Attachment attachment = new Attachment();
				attachment.setName(file.getName());
				attachment.setPath(path);
				attachment.setMimeType(MimeUtils.getMimeType(file.getName()));
				chatMessage.setAttachment(attachment);
				mDataArrays.add(chatMessage);
				listview.scrollToBottom();
				mAdapter.notifyDataSetChanged();
				messageService.sendTaggedMessage(chatMessage, token, messageId);
			} else {
				showReminderDialog();
			}
		} catch (Exception e) {

		}
	}

	/**
	 * 处理语音消息发送
	 */
	private void handleVoiceSend(String path) {
		// Sends a newly recorded voice file: a list entry, a stored copy, then a VoiceUploadTask
		// keyed by the new message id. This runs only while an agent is online.
		if (isAgentOnline) {
			ChatMessage chatMessage = new ChatMessage();
			chatMessage.setSelf(false);
			chatMessage.setStatus(1);
			chatMessage.setType(MessageType.VOICE);
			long ts = System.currentTimeMillis() / 1000;
			String messageId = ts + "";
			chatMessage.setMessageId(messageId);
			chatMessage.setSent(true);
			chatMessage.setDirection(1);
			chatMessage.setTag("chat.upload");
			Attachment attachment = new Attachment();

			File file = new File(path);
			attachment.setPath(path);
			attachment.setName(file.getName());
			attachment.setMimeType(MimeUtils.getMimeType(file.getName()));
			chatMessage.setAttachment(attachment);
			mDataArrays.add(chatMessage);
			listview.scrollToBottom();
			mAdapter.notifyDataSetChanged();
			messageService.saveMessage(chatMessage);
			VoiceUploadTask task = new VoiceUploadTask(activity, file, chatMessage.getMessageId());
			task.execute(ChatUrls.getUploadUrl(activity));
		} else {
			showReminderDialog();
		}
	}

	/**
	 * 根据指定的文件路径和消息Id进行发送
	 */
	private void handleVoiceSendWithPath(String path, String messageId) {
		// Same as handleVoiceSend, except the stored record under the old messageId is removed
		// before the replacement is saved. Called from the 2300 handler when no upload token
		// exists yet.
		if (isAgentOnline) {
			ChatMessage chatMessage = new ChatMessage();
			chatMessage.setSelf(false);
			chatMessage.setStatus(1);
			chatMessage.setType(MessageType.VOICE);
			long ts = System.currentTimeMillis() / 1000;
			String msgId = ts + "";
			chatMessage.setMessageId(msgId);
			chatMessage.setSent(true);
			chatMessage.setDirection(1);
			chatMessage.setTag("chat.upload");
			Attachment attachment = new Attachment();

			File file = new File(path);
			attachment.setPath(path);
			attachment.setMimeType(MimeUtils.getMimeType(file.getName()));
			attachment.setName(file.getName());
			chatMessage.setAttachment(attachment);
			mDataArrays.add(chatMessage);
			listview.scrollToBottom();
			mAdapter.notifyDataSetChanged();
			messageService.removeMessages(messageId);
			messageService.saveMessage(chatMessage);
			VoiceUploadTask task = new VoiceUploadTask(activity, file, chatMessage.getMessageId());
			task.execute(ChatUrls.getUploadUrl(activity));
		} else {
			showReminderDialog();
		}
	}

	/**
	 * Keeps only the last path component, so "a/b/photo.jpg" gives "photo.jpg". This is how
	 * attachments are looked up under DirConfig.path. A null name stays null.
	 */
	private static String localFileName(String name) {
		return name == null ? null : new File(name).getName();
	}

	/**
	 * Hides every registered panel view; the soft keyboard itself is left alone.
	 */
	private void hideAllViewExceptKeyBoard() {
		View v = null;
		for (int i = 0; i < showViewList.size(); i++) {
			v = showViewList.get(i);
			hideView(v);

		}
	}

	/**
	 * HIDE_NOT_ALWAYS closes the keyboard unless the user opened it explicitly. Nothing happens
	 * before editText has been found.
	 */
	@SuppressLint("NewApi")
	private void hideSoftInput() {
		if (editText != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Skips null views and views that are already gone.
	 */
	private void hideView(View v) {
		if (v != null && v.getVisibility() != View.GONE) {
			v.setVisibility(View.GONE);
		}

	}

	/**
	 * Runs from onServiceConnected. The adapter is attached here rather than in initModel, so the
	 * list stays empty until cached messages can be read from the service.
	 */
	private void initData() {
		mDataArrays.addAll(messageService.getCachedMessages());
		listview.setAdapter(mAdapter);
		listview.scrollToBottom();
	}

	/**
	 * The adapter is built over mDataArrays. Registering with EventBus makes the onEvent* methods
	 * below subscribers by the library's naming convention, and onDestroy must unregister them.
	 * The Volley queue feeds sendRequest.
	 */
	private void initModel() {
		mAdapter = new ChatAdapter(this, mDataArrays);
		// 注册EventBus
		de.greenrobot.event.EventBus.getDefault().register(this);
		requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(activity);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		// Every view is looked up by resource name through ResourceUtils, which onCreate
		// initialises first. A missing id would leave the field null.
		tvName = (TextView) findViewById(ResourceUtils.getId("kf5_textview_agent_name"));
		linearLayout = (LinearLayout) findViewById(ResourceUtils.getId("kf5_root_view"));
		editText = (EmojiconEditText) findViewById(ResourceUtils.getId("kf5_chat_with_text"));
		textViewSend = (TextView) findViewById(ResourceUtils.getId("kf5_textview_send_message"));

		imageViewEmoji = (ImageView) findViewById(ResourceUtils.getId("kf5_chat_by_emoji"));
		imageViewChatByOthers = (ImageView) findViewById(ResourceUtils.getId("kf5_chat_by_others"));

		listview = (ChatListView) findViewById(ResourceUtils.getId("kf5_listview"));

		layoutVoice = (RelativeLayout) findViewById(ResourceUtils.getId("kf5_layout_voice"));

		textViewVoiceHint = (TextView) findViewById(ResourceUtils.getId("kf5_voice_hint_textview"));

		imageViewChatByVoice = (ImageView) findViewById(ResourceUtils.getId("kf5_chat_by_voice"));

		layoutWithText = (RelativeLayout) findViewById(ResourceUtils.getId("kf5_layout_edittext_and_emoji"));
		layoutContainer = (FrameLayout) findViewById(ResourceUtils.getId("kf5_layout_container"));
		tvTicket = (TextView) findViewById(ResourceUtils.getId("kf5_textview_ticket"));

		backImg = (ImageView) findViewById(ResourceUtils.getId("kf5_return_img"));
		layoutTitle = (RelativeLayout) findViewById(ResourceUtils.getId("kf5_title_layout"));
	}

	/**
	 * Used for files picked through CHOICE_FILE. It only adds a list entry holding the file's
	 * absolute path and name; nothing is saved through the service or uploaded here.
	 */
	private void sendImage(File file) {
		ChatMessage chatMessage = new ChatMessage();
		chatMessage.setSelf(false);
		chatMessage.setType(MessageType.IMAGE);
		chatMessage.setTag("chat.upload");
		Attachment attachment = new Attachment();
		attachment.setPath(file.getAbsolutePath());
		attachment.setName(file.getName());
		attachment.setMimeType(MimeUtils.getMimeType(file.getName()));
		chatMessage.setAttachment(attachment);
		long ts = System.currentTimeMillis() / 1000;
		String messageId = ts + "";
		chatMessage.setMessageId(messageId);
		chatMessage.setSent(true);
		chatMessage.setStatus(1);
		mDataArrays.add(chatMessage);
		listview.scrollToBottom();
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Decides which tag sendRequest may send. The account token is passed on only when its hash
	 * differs from the one saved before, and the new hash is saved then. The first launch with
	 * token T sends T; later launches with the same T send "". No account or an empty token also
	 * sends "".
	 */
	private void sendInternetRequest() {
		Account account = SessionHolder.getAccount();
		Customer customer = SdkSettings.getCustomer(activity);
		if (account != null) {
			String token = account.getToken();
			if (!TextUtils.isEmpty(token)) {
				String tokenHash = HashUtils.hash(token);

				if (TextUtils.equals(SdkSettings.getSavedTokenHash(activity), tokenHash)) {
					sendRequestOrBindService(customer, "");
				} else {
					SdkSettings.saveTokenHash(activity, tokenHash);
					sendRequestOrBindService(customer, token);
				}
			} else {
				sendRequestOrBindService(customer, "");
			}
		} else {
			sendRequestOrBindService(customer, "");
		}
	}

	/**
	 * Asks the server for a customer identity, adding "metadata" only for a non-empty tag. On
	 * success a reply without an "error" key is parsed, saved and used to bind the service. A
	 * reply with "error" shows its "message" as a toast. Parse errors are swallowed and HTTP
	 * failures are only logged, so the screen keeps its waiting state.
	 */
	private void sendRequest(String tag) {
		Map<String, String> params = new HashMap<String, String>();
		if (!TextUtils.isEmpty(tag)) {
			params.put("metadata", tag);
		}
		httpRequest.uploadAttachment(activity, params, requestQueue, new ResponseCallback() {

			@Override public void onFailure(String error) {
				com.nostra13.universalimageloader.utils.L.i("KF5", "KF5httperror" + error);
			}

			@Override public void onSuccess(String responseBody) {
				try {
					JSONObject json = JSONObjectInstrumentation.init(responseBody);
					if (!json.has("error")) {
						Customer customer = ModelParser.parseCustomer(json);
						SdkSettings.saveCustomer(activity, customer);
						bindMessageService(customer.getKchatId(), customer.getKf5UserId(), customer.getAppId());
					} else {
						String msgString = json.getString("message");
						Toast.makeText(activity, msgString, Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
				}

			}
		});
	}

	/**
	 * With the app id, chat id and user id all saved, the service is bound straight away, using
	 * the app id from SdkSettings.getAppInfo. Otherwise the network request runs first and binds
	 * when it succeeds.
	 */
	private void sendRequestOrBindService(Customer customer, String tag) {
		if (!TextUtils.isEmpty(customer.getAppId()) && !TextUtils.isEmpty(customer.getKchatId()) && !TextUtils.isEmpty(customer.getKf5UserId())) {
			bindMessageService(customer.getKchatId(), customer.getKf5UserId(), SdkSettings.getAppInfo(activity).getAppId());
		} else {
			sendRequest(tag);
		}
	}

	/**
	 * Applies the optional chat configuration to the title bar. Without a configuration the
	 * layout's defaults stay. Any exception is only logged.
	 */
	private void setViewInitialData() {
		try {
			activityUIConfig = ModelHolder.getChatConfig();
			if (activityUIConfig != null) {
				layoutTitle.setBackgroundColor(activityUIConfig.getLimit());
				if (activityUIConfig.isEnabled()) {
					tvName.setVisibility(View.VISIBLE);
					tvName.setTextSize(activityUIConfig.getPageIndex());
					tvName.setTextColor(activityUIConfig.getTotal());
				} else {
					tvName.setVisibility(View.INVISIBLE);
				}

				if (activityUIConfig.isVisible()) {
					tvTicket.setVisibility(View.VISIBLE);
					tvTicket.setTextSize(activityUIConfig.getPageCount());
					tvTicket.setTextColor(activityUIConfig.getOffset());
					if (!TextUtils.isEmpty(activityUIConfig.getTitle())) {
						tvTicket.setText(activityUIConfig.getTitle());
					}
				} else {
					tvTicket.setVisibility(View.INVISIBLE);
				}
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Shown whenever an action needs an agent and none is online. Confirming closes the dialog and
	 * opens the feedback screen.
	 */
	private void showReminderDialog() {
		new AlertDialogBuilder(activity).setMessage("当前没有客服在线,请提交留言。").setNegativeButton("取消", null)

				.setPositiveButton("确定", new AlertDialogBuilder.OnDialogClickListener() {
					@Override public void onClick(AlertDialogBuilder dialog) {
						dialog.dismiss();
						FeedBackNavigator.INSTANCE.openFeedBack(activity);

					}

				}).show();
	}

	/**
	 * Focus is requested first because the input method only opens for the view that holds focus.
	 */
	private void showSoftInput() {
		if (editText != null) {
			editText.requestFocus();
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(editText, 0);
		}
	}

	/**
	 * Skips null views and views that are already visible.
	 */
	private void showView(View v) {
		if (v != null && v.getVisibility() != View.VISIBLE) {
			v.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * unbindService throws when the connection was never bound, for example if the identity
	 * request failed; that exception is swallowed here.
	 */
	private void unBindMessageService() {
		try {

			unbindService(mServiceConnection);
		} catch (Exception e) {

		}
	}

	/**
	 * Pairs a panel button with its panel type and view for the lookups in onClick.
	 */
	protected void add2MappingMap(View btn, int SHOW_TYPE, View showView) {
		viewMapping.put(btn, new ViewHolder(SHOW_TYPE, showView));
	}

	protected void add2ShowViewList(View v) {
		showViewList.add(v);
	}

	/**
	 * Only delegates to the superclass.
	 */
	@Override public boolean bindService(Intent service, ServiceConnection conn, int flags) {
		return super.bindService(service, conn, flags);
	}

	/**
	 * Creates a uniquely named empty .jpg under DirConfig.path and asks a camera app to write into
	 * it. The result arrives in onActivityResult under CHOICE_IMG_FROM_CAMERA. A failure to create
	 * the file is only logged.
	 */
	public void capturePicture() {
		picFile = new File(DirConfig.path + UUID.randomUUID() + ".jpg");
		try {
			if (!picFile.exists()) {
				picFile.createNewFile();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		Intent intent = new Intent();
		intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(picFile));
		startActivityForResult(intent, CHOICE_IMG_FROM_CAMERA);
	}

	/**
	 * Opens a picker for any content type. The result comes back under CHOICE_FILE.
	 */
	public void chooseFile() {
		Intent intent = new Intent();
		intent.setType("*/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intent, CHOICE_FILE);
	}

	/**
	 * Opens an image picker. The result comes back under CHOICE_IMG_FROM_FILE.
	 */
	public void chooseImage() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intent, CHOICE_IMG_FROM_FILE);
	}

	/**
	 * Option 1 opens the feedback form and option 2 the list of submitted feedback. Any other
	 * index is ignored.
	 */
	@Override
	public void clickIndex(int index) {
		if (index == 1) {
			FeedBackNavigator.INSTANCE.openFeedBack(activity);
		} else if (index == 2) {
			FeedBackNavigator.INSTANCE.openLookFeedBack(activity);
		}
	}

	/**
	 * 隐藏软键盘和底部面板
	 */
	public void hideKeyBoardView() {
		// showWhat is cleared before the keyboard hides, so the layout pass that follows also
		// keeps the container gone.
		showWhat = 0;
		hideSoftInput();

		hideView(container);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			File file = null;
			switch (requestCode) {
			case CHOICE_IMG_FROM_FILE:
				if (data != null) {
					try {
						// The picked image is copied into DirConfig.path under its own name, so
						// the 1300 and 2000 handlers can later find a local copy. The original
						// path is what gets sent. Failures are only logged.
						String path = UriUtils.getPath(this, data.getData());
						file = new File(path);
						MimeUtils.copyFile(file, new File(DirConfig.path + file.getName()));
						handleImageMessageSend(path);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case CHOICE_FILE:
				if (data != null) {
					String path = UriUtils.getPath(this, data.getData());
					file = new File(path);
					String name = file.getName();

					// Everything after the last dot: "report.pdf" gives "pdf". A name without a
					// dot has lastIndexOf -1, so the whole name is checked as the suffix.
					String suffix = name.substring(name.lastIndexOf(".") + 1, name.length());
					if (!MimeUtils.isBlocked(suffix) && MimeUtils.isAllowed(suffix)) {
						sendImage(file);
					}
				}
				break;
			case CHOICE_IMG_FROM_CAMERA:
				try {
					// The photo is sent as-is when FileSizeUtils.getFileSize(path, 1) reports less
					// than 30 * 1024 = 30720; otherwise the compressed file from ImageCompressor
					// is sent.
					file = FileSizeUtils.getFileSize(picFile.getAbsolutePath(), 1) < 30 * 1024 ? picFile : ImageCompressor
							.compress(picFile.getAbsolutePath());
					handleImageMessageSend(file.getAbsolutePath());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		} else {
			switch (requestCode) {
			case CHOICE_IMG_FROM_CAMERA:
				// A cancelled capture leaves the empty placeholder from capturePicture, so it is
				// deleted here.
				if (picFile != null) {
					picFile.delete();
				}
				break;
			}
		}

	}

	public void onBtnClick(View view) {
	}

	/**
	 * Called by the "others" chooser. Type 1 takes a photo and type 2 picks an image from the
	 * gallery. Both need an online agent; otherwise the reminder dialog shows.
	 */
	@Override
	public void onChoice(int type) {
		if (isAgentOnline) {

			if (type == 1) {
				capturePicture();
			} else if (type == 2) {
				chooseImage();
			}
		} else {
			showReminderDialog();
		}
	}

	@Override
	public void onClick(View v) {
		// Sending text needs an online agent; otherwise the user is sent to the reminder dialog.
		if (v == btnKeyBoard) {
			if (isAgentOnline) {
				handleMessageSend();
			} else {
				showReminderDialog();
			}
		} else if (v == imageViewChatByVoice) {
			// Switches to voice mode. The icon rotates 0 to 90 degrees and keeps that pose. At
			// animation start the keyboard and panels close and the icon becomes the text icon.
			// The hold-to-talk area then replaces the text row.
			if (layoutVoice.getVisibility() == View.GONE) {
				RotateAnimation animation = new RotateAnimation(0, 90, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
						0.5f);
				animation.setDuration(200);
				animation.setFillAfter(true);
				animation.setAnimationListener(new Animation.AnimationListener() {

					@Override public void onAnimationEnd(Animation animation) {
					}

					@Override public void onAnimationRepeat(Animation animation) {
					}

					@Override public void onAnimationStart(Animation animation) {
						hideSoftInput();
						hideAllViewExceptKeyBoard();

						hideKeyBoardView();
						imageViewChatByVoice.setImageDrawable(getResources().getDrawable(ResourceUtils.getDrawableId("kf5_chat_by_text")));
					}
				});
				imageViewChatByVoice.setAnimation(animation);
				animation.start();
				layoutVoice.setVisibility(View.VISIBLE);
				layoutWithText.setVisibility(View.GONE);
			} else {
				// Switches back to text mode. The rotation runs 90 to 0 degrees, the voice icon
				// returns at the start, and the keyboard reopens once the animation ends.
				RotateAnimation animation = new RotateAnimation(90, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				animation.setDuration(200);
				animation.setFillAfter(false);
				imageViewChatByVoice.setAnimation(animation);
				animation.setAnimationListener(new Animation.AnimationListener() {
					@Override public void onAnimationEnd(Animation animation) {
						showSoftInput();
					}

					@Override public void onAnimationRepeat(Animation animation) {
					}

					@Override public void onAnimationStart(Animation animation) {
						imageViewChatByVoice.setImageDrawable(getResources().getDrawable(ResourceUtils.getDrawableId("kf5_chat_by_voice")));
					}
				});
				animation.start();
				layoutVoice.setVisibility(View.GONE);
				layoutWithText.setVisibility(View.VISIBLE);

			}
		} else if (v == backImg) {
			this.finish();
		} else if (v == tvTicket) {
			// With a configuration that enables the popup, or with no configuration at all,
			// tapping shows the popup menu, created once and reused. Otherwise status 1 opens the
			// feedback form, status 2 the feedback list, and anything else does nothing.
			if (activityUIConfig != null) {
				if (activityUIConfig.isLoading()) {
					if (popwindow == null) {
						popwindow = new ChatPopMenu(activity, tvTicket,this);
					}
					popwindow.show();
				} else {
					int status = activityUIConfig.getStatus();
					if (status > 0) {
						if (status == 1) {
							FeedBackNavigator.INSTANCE.openFeedBack(activity);
						} else if (status == 2) {
							FeedBackNavigator.INSTANCE.openLookFeedBack(activity);
						}
					}
				}
			}else {
				if (popwindow == null) {
					popwindow = new ChatPopMenu(activity, tvTicket,this);
				}
				popwindow.show();
			}
		} else if (v == imageViewEmoji) { 
			// Toggles the emoji panel. Tapping it while it is already selected clears showWhat and
			// reopens the keyboard; the container stays visible, and the layout listener resizes
			// it for the keyboard. Coming from the keyboard, the keyboard is hidden and the panel
			// shown. Coming from another panel, all panels are hidden first.
			ViewHolder viewTag = viewMapping.get(v);
			if (viewTag != null) {
				int SHOW_TYPE = viewTag.getSHOW_TYPE();
				View showView = viewTag.getShowView();
				if (showWhat == SHOW_TYPE) {
					showWhat = 0;

					showView(container);
					showSoftInput();
				} else {
					if (showWhat == SHOW_KEYBOARD) {
						showWhat = SHOW_TYPE;
						hideSoftInput();
						showView(showView);
						showView(container);
					} else {
						showWhat = SHOW_TYPE;
						hideAllViewExceptKeyBoard();
						showView(showView);
						showView(container);
					}
				}
			}
			// The emoji fragment replaces the container's contents on every tap, including when
			// the tap toggles the panel off.
			changeFragment(EmojiFragment.newInstance(false));
		} else if (v == imageViewChatByOthers) {
			// Leaves voice mode first if it is showing, restoring the text row and the voice icon,
			// so the "others" panel opens above the text input.
			if (layoutVoice.isShown()) {
				layoutVoice.setVisibility(View.GONE);
				layoutWithText.setVisibility(View.VISIBLE);
				layoutWithText.setFocusable(false);
				RotateAnimation animation = new RotateAnimation(90, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				animation.setDuration(200);
				animation.setFillAfter(false);
				imageViewChatByVoice.setAnimation(animation);
				animation.setAnimationListener(new Animation.AnimationListener() {
					@Override public void onAnimationEnd(Animation animation) {
					}

					@Override public void onAnimationRepeat(Animation animation) {
					}

					@Override public void onAnimationStart(Animation animation) {
						imageViewChatByVoice.setImageDrawable(getResources().getDrawable(ResourceUtils.getDrawableId("kf5_chat_by_voice")));
					}
				});
				animation.start();
			}
			// Same toggle as the emoji button, using the SHOW_OTHER mapping. The chooser fragment
			// is then placed in the container.
			ViewHolder viewTag = viewMapping.get(v);
			if (viewTag != null) {
				int SHOW_TYPE = viewTag.getSHOW_TYPE();
				View showView = viewTag.getShowView();
				if (showWhat == SHOW_TYPE) {
					showWhat = 0;

					showView(container);
					showSoftInput();
				} else {
					if (showWhat == SHOW_KEYBOARD) {
						showWhat = SHOW_TYPE;
						hideSoftInput();
						showView(showView);
						showView(container);
					} else {
						showWhat = SHOW_TYPE;
						hideAllViewExceptKeyBoard();
						showView(showView);
						showView(container);
					}
				}
			}
			changeFragment(ChoiceFragment.newInstance());
		}
	}

	/**
	 * ResourceUtils must be initialised before any lookup by name. A layout id of 0 means the
	 * layout is missing, so only a toast is shown. Otherwise the steps run in order: model, views,
	 * listeners, keyboard handling, title configuration, and finally the identity request that
	 * leads to binding. The progress dialog stays until event 1 closes it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ResourceUtils.init(activity);
		int id = ResourceUtils.getLayoutId("kf5_activity_chat");
		if (id > 0) {
			setContentView(id);
			showDialog("请稍后...");
			httpRequest = RequestManager.getInstance();
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 竖屏显示
			initModel();
			initView();
			bindListener();
			init();
			setViewInitialData();
			sendInternetRequest();
			micImages = new int[] { ResourceUtils.getDrawableId("kf5_record_animate_1"),
					ResourceUtils.getDrawableId("kf5_record_animate_2"), ResourceUtils.getDrawableId("kf5_record_animate_3"),
					ResourceUtils.getDrawableId("kf5_record_animate_4"), ResourceUtils.getDrawableId("kf5_record_animate_5"),
					ResourceUtils.getDrawableId("kf5_record_animate_6"), ResourceUtils.getDrawableId("kf5_record_animate_7"),
					ResourceUtils.getDrawableId("kf5_record_animate_8"), ResourceUtils.getDrawableId("kf5_record_animate_9"),
					ResourceUtils.getDrawableId("kf5_record_animate_10"), ResourceUtils.getDrawableId("kf5_record_animate_11"),
					ResourceUtils.getDrawableId("kf5_record_animate_12"), ResourceUtils.getDrawableId("kf5_record_animate_13"),
					ResourceUtils.getDrawableId("kf5_record_animate_14") };
			// The recorder posts its level as msg.what, and the handler shows the matching frame
			// in the recording popup.
			recorder = new VoiceRecorder(new Handler() {
				@Override public void handleMessage(Message msg) {
					super.handleMessage(msg);
					try {
						recordDialog.setVoiceImage(micImages[msg.what]);
					} catch (Exception e) {

						e.printStackTrace();
					}

				}
			});
		} else {
			Toast.makeText(this, "kf5_activity_chat 布局不存在", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Releases the adapter, unbinds the service and unregisters from EventBus, so no more events
	 * reach a destroyed activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mAdapter.release();
		unBindMessageService();
		de.greenrobot.event.EventBus.getDefault().unregister(this);
		System.gc();
	}

	@Override
	public void onEmojiconBackspaceClicked(View v) {
	}

	/**
	 * Inserts the tapped emoji into the text box at the cursor through EmojiUtils.
	 */
	@Override
	public void onEmojiconClicked(EmojiItem emojicon) {
		EmojiUtils.inputEmoji(editText, emojicon);
	}

	/**
	 * These subscriber methods take any posted object and do nothing. Only onEventMainThread with
	 * an EventMessage acts on events.
	 */
	public void onEvent(Object message) {
	}

	public void onEventAsync(Object message) {
	}

	public void onEventBackgroundThread(Object message) {
	}

	/**
	 * EventBus delivers these on the main thread, so the UI can be changed directly. getType()
	 * selects the action and getData() carries a payload whose runtime type depends on the case.
	 * Most cases catch every exception, so a payload of the wrong type is skipped quietly.
	 */
	public void onEventMainThread(final EventMessage socketConnectMessage) {
		if (socketConnectMessage != null) {
			switch (socketConnectMessage.getType()) {
			// On connection the dialog closes and an agent is requested. History loads from the
			// last cached message whose index is positive, found by scanning from the end: indices
			// 3, 7, 0 give 7. With no messages it loads from 0. Then every outgoing text
			// (direction 1, tag "chat.msg") is re-sent.
			case 1:// 连接成功
				try {

					closeDialog();
					tvName.setText("正在分配客服...");
					messageService.requestAgent();
					if (mDataArrays.size() > 0) {
						for (int i = mDataArrays.size() - 1; i >= 0; i--) {
							ChatMessage message = mDataArrays.get(i);
							if (message != null && message.getIndex() > 0) {

								messageService.loadMessageHistory(message.getIndex(), "asc", 0);
								break;
							}
						}
					} else {
						messageService.loadMessageHistory(0, "asc", 0);
					}

					for (ChatMessage chatMessage : mDataArrays) {
						if (chatMessage.getDirection() == 1 && TextUtils.equals("chat.msg", chatMessage.getTag())) {
							messageService.resendMessage(chatMessage);
						}
					}
				} catch (Exception e) {
				}
				break;
			// Closes the waiting dialog and shows the payload text as the title.
			case 5:
				try {
					closeDialog();
					tvName.setText((CharSequence) socketConnectMessage.getData());
				} catch (Exception e) {

				}
				break;
			// Re-sends every outgoing text message, using the same selection as case 1.
			case 11:
				try {
					for (ChatMessage chatMessage : mDataArrays) {
						if (chatMessage.getDirection() == 1 && TextUtils.equals("chat.msg", chatMessage.getTag())) {
							messageService.resendMessage(chatMessage);
						}
					}
				} catch (Exception e) {
				}
				break;
			// Appends a received message, ignoring a null payload.
			case 300:// 消息接收

				try {
					ChatMessage message = (ChatMessage) socketConnectMessage.getData();
					if (message != null) {
						handleMessageReceive(message);
					}
				} catch (Exception e) {
				}
				break;
			// Appends the payload as it is, without the null check used in case 300.
			case 400:
				try {
					handleMessageReceive((ChatMessage) socketConnectMessage.getData());
				} catch (Exception e) {
				}
				break;
			// The payload is a message id. The first entry with that id gets status -1, which the
			// adapter uses to mark a failed send.
			case 500:// 消息发送失败
				try {
					String messageId = (String) socketConnectMessage.getData();
					for (ChatMessage message : mDataArrays) {
						if (TextUtils.equals(messageId, message.getMessageId())) {
							message.setStatus(-1);
							break;
						}
					}
					mAdapter.notifyDataSetInvalidated();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// The payload is a list position. It is read only when the user confirms, then that
			// entry is removed and re-sent as new text.
			case 600:
				try {
					new AlertDialogBuilder(activity).setMessage("是否重发消息?").setNegativeButton("取消", null)
							.setPositiveButton("重发", new AlertDialogBuilder.OnDialogClickListener() {
								@Override public void onClick(AlertDialogBuilder dialog) {
									dialog.dismiss();
									int position = (Integer) socketConnectMessage.getData();
									ChatMessage message = mDataArrays.get(position);
									com.nostra13.universalimageloader.utils.L.i(TAG, "重发的消息内容" + message.getContent());
									mDataArrays.remove(message);
									handleMessageRecend(message.getContent(), message.getMessageId());
								}

							}).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// An agent is assigned: their name goes into the title, and sending is enabled.
			case 700:// 已有联系客服
				try {
					Agent agent = (Agent) socketConnectMessage.getData();
					tvName.setText(agent.getName());
					isAgentOnline = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Records whether another agent is available and asks for one if none is assigned. A
			// payload that is not a Boolean lands in the catch, which marks the agent offline.
			case 800:// 客服状态改变
				try {
					boolean isOnline = (Boolean) socketConnectMessage.getData();
					isOtherAgentOnline = isOnline;
					if (!isAgentOnline) {
						messageService.requestAgent();
					}
				} catch (Exception e) {
					isAgentOnline = false;
				}
				break;
			// No agent is online. Sending is disabled, but if another agent was reported
			// available, one is requested again straight away.
			case 1000:// 没有客服在线
				try {

					tvName.setText("没有客服在线");
					isAgentOnline = false;
					if (isOtherAgentOnline) {
						messageService.requestAgent();
					}
				} catch (Exception e) {

				}
				break;
			// The payload is a list position. The image viewer gets the local copy under
			// DirConfig.path when it exists, otherwise the attachment's own path.
			case 1300:
				try {
					int position = (Integer) socketConnectMessage.getData();
					Attachment message = mDataArrays.get(position).getAttachment();
					Intent intent = new Intent();
					intent.setClass(activity, ImageBrowerActivity.class);
					File file = new File(DirConfig.path + localFileName(message.getName()));
					if (file.exists()) {
						intent.putExtra("url", file.getAbsolutePath());
					} else {
						intent.putExtra("url", message.getPath());
					}

					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Marks the matching message with status 0 and redraws.
			case 1400:
				try {
					ChatMessage chatMessage = (ChatMessage) socketConnectMessage.getData();
					for (ChatMessage message : mDataArrays) {
						if (TextUtils.equals(message.getMessageId(), chatMessage.getMessageId())) {
							message.setStatus(0);
							break;
						}
					}
					mAdapter.notifyDataSetInvalidated();
				} catch (Exception e) {

				}
				break;
			// The payload is an upload result in JSON. upload_tag holds the message id used for
			// the upload. Success acknowledges the returned token with that tag. An "error" key
			// marks every entry with that id as -1, both in the list and in storage. A missing
			// upload_tag throws and is only logged.
			case 1600:
				try {
					String result = (String) socketConnectMessage.getData();
					JSONObject json = JSONObjectInstrumentation.init(result);
					String uploadTag = json.getString("upload_tag");
					if (!json.has("error")) {
						JSONObject value = json.getJSONObject("data");
						String token = value.getString("token");
						messageService.sendTagAck(token, uploadTag);
					} else {
						for (ChatMessage message : mDataArrays) {
							if (!TextUtils.isEmpty(uploadTag) && TextUtils.equals(uploadTag, message.getMessageId())) {
								message.setStatus(-1);
								messageService.updateStatus(uploadTag, -1);
							}
						}
						mAdapter.notifyDataSetInvalidated();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Restores a conversation. The agent's name comes from value.agent, and each parsed
			// message is appended one at a time.
			case 1700:
				try {
					JSONObject json = (JSONObject) socketConnectMessage.getData();
					Agent agent = ModelParser.parseAgent(json.getJSONObject("value").getJSONObject("agent"));
					tvName.setText(agent.getName());
					List<ChatMessage> chatMessages = ModelParser.parseMessages(json.getJSONObject("value"));
					int size = chatMessages.size();
					if (size >= 1) {
						for (int i = 0; i < size; i++) {
							handleMessageReceive(chatMessages.get(i));
						}
					}
				} catch (Exception e) {
				}
				break;
			// The payload is a list position. If the attachment already exists under
			// DirConfig.path, the user is told where it is; otherwise it is downloaded there under
			// its last path component.
			case 1800:
				try {
					new AlertDialogBuilder(activity).setTitle("温馨提示").setMessage("是否保存文件?").setNegativeButton("取消", null)
							.setPositiveButton("保存", new AlertDialogBuilder.OnDialogClickListener() {
								@Override public void onClick(AlertDialogBuilder dialog) {
									dialog.dismiss();
									int position = (Integer) socketConnectMessage.getData();
									ChatMessage chatMessage = mDataArrays.get(position);
									if (chatMessage != null) {
										Attachment attachment = chatMessage.getAttachment();
										if (attachment != null) {
											String fileName = localFileName(attachment.getName());
											File file = new File(DirConfig.path + fileName);
											if (file.exists()) {
												Toast.makeText(activity, "文件保存在:\n" + DirConfig.path, Toast.LENGTH_SHORT).show();
											} else {
												FileDownloader.download(activity, attachment.getPath(), fileName, null);
											}
										}
									}

								}
							}).show();
				} catch (Exception e) {

				}
				break;
			// The payload is a list position. After confirmation, that message's text goes to the
			// clipboard through MimeUtils.copyText.
			case 1900:
				try {
					new AlertDialogBuilder(activity).setMessage("是否复制文本?").setNegativeButton("取消", null)
							.setPositiveButton("复制", new AlertDialogBuilder.OnDialogClickListener() {
								@Override public void onClick(AlertDialogBuilder dialog) {
									dialog.dismiss();
									int position = (Integer) socketConnectMessage.getData();
									String copy = mDataArrays.get(position).getContent();
									MimeUtils.copyText(copy, activity);
									Toast.makeText(activity, "已复制", Toast.LENGTH_SHORT).show();
								}
							}).show();
				} catch (Exception e) {

				}

				break;
			// If the entry's content holds a token (stored by case 2100) and it has an id, the
			// image is announced again with a new timestamp, without a new upload. Otherwise the
			// local copy is re-uploaded as a new message, after the old stored record is removed.
			// Without a local copy, only a toast shows.
			case 2000:
				try {
					new AlertDialogBuilder(activity).setMessage("是否重发图片?").setNegativeButton("取消", null)
							.setPositiveButton("重发", new AlertDialogBuilder.OnDialogClickListener() {
								@Override public void onClick(AlertDialogBuilder dialog) {
									dialog.dismiss();
									int position = (Integer) socketConnectMessage.getData();
									ChatMessage message = mDataArrays.get(position);

									if (message != null) {
										String token = message.getContent();
										String messageId = message.getMessageId();
										if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(messageId)) {
											mDataArrays.remove(message);
											messageService.sendTagNotice(token, messageId, System.currentTimeMillis() / 1000 + "");
										} else {
											Attachment attachment = message.getAttachment();
											if (attachment != null) {
												File file = new File(DirConfig.path + localFileName(attachment.getName()));
												if (file.exists()) {
													mDataArrays.remove(message);
													messageService.removeMessages(messageId);
													handleImageMessageSend(file.getAbsolutePath());
												} else {
													Toast.makeText(activity, "图片不存在", Toast.LENGTH_LONG).show();
												}
											}
										}
									}
								}
							}).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Like 1600, but a successful upload revokes the tag and stores the returned token as
			// the content of the matching entries. Cases 2000 and 2300 later reuse that token to
			// re-send without uploading again.
			case 2100:
				try {
					String result = (String) socketConnectMessage.getData();
					JSONObject json = JSONObjectInstrumentation.init(result);
					String uploadTag = json.getString("upload_tag");
					if (!json.has("error")) {
						JSONObject value = json.getJSONObject("data");
						String token = value.getString("token");
						messageService.sendTagRevoke(token, uploadTag);
						for (ChatMessage message : mDataArrays) {
							if (!TextUtils.isEmpty(uploadTag) && TextUtils.equals(uploadTag, message.getMessageId())) {
								message.setContent(token);
							}
						}
					} else {
						for (ChatMessage message : mDataArrays) {
							if (!TextUtils.isEmpty(uploadTag) && TextUtils.equals(uploadTag, message.getMessageId())) {
								message.setStatus(-1);
								messageService.updateStatus(uploadTag, -1);
							}
						}
						mAdapter.notifyDataSetInvalidated();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// The session ended. Sending is disabled, and an agent is requested again if another
			// one was reported available.
			case 2200:// 会话断开
				try {
					tvName.setText("会话已结束");
					isAgentOnline = false;
					if (isOtherAgentOnline) {
						messageService.requestAgent();
					}
				} catch (Exception e) {
				}
				break;
			// The payload is a list position. The old entry is removed first. A stored token
			// re-sends without uploading; otherwise the local audio file is uploaded again under
			// the old id, and a missing file only shows a toast.
			case 2300:// 重发语音消息
				try {
					new AlertDialogBuilder(activity).setMessage("是否重发消息?").setNegativeButton("取消", null)
							.setPositiveButton("重发", new AlertDialogBuilder.OnDialogClickListener() {
								@Override public void onClick(AlertDialogBuilder dialog) {
									dialog.dismiss();
									int position = (Integer) socketConnectMessage.getData();
									ChatMessage message = mDataArrays.get(position);
									mDataArrays.remove(message);
									String token = message.getContent();
									Attachment attachment = message.getAttachment();
									if (!TextUtils.isEmpty(token) && attachment != null) {
										handleVoiceMessageRecend(token, attachment.getPath(), message.getMessageId());
									} else {
										if (attachment != null) {
											File file = new File(attachment.getPath());
											if (file.exists()) {
												handleVoiceSendWithPath(file.getAbsolutePath(), message.getMessageId());
											} else {
												Toast.makeText(activity, "音频文件不存在", Toast.LENGTH_LONG).show();
											}
										}
									}
								}
							}).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// The rating dialog is created once, with this activity as its listener, and is not
			// shown a second time while already open.
			case 2400:
				if (ratingDialog == null) {
					ratingDialog = new RatingDialog(activity);
					ratingDialog.setOnRatingClickListener(this);
				}
				if (!ratingDialog.isShowing()) {
					ratingDialog.show();
				}
				break;
			// Adds a local system line thanking the user; nothing is stored or sent.
			case 2500: {
				ChatMessage chatMessage = new ChatMessage();
				chatMessage.setType(MessageType.SYSTEM);
				chatMessage.setContent("感谢您的评价");
				mDataArrays.add(chatMessage);
				mAdapter.notifyDataSetChanged();
				break;
			}
			// Appends the payload list at the end of the conversation. The cast is unchecked, so a
			// payload of another type fails only when its elements are used.
			case 2600:
				try {

					List<ChatMessage> chatMessages = (List<ChatMessage>) socketConnectMessage.getData();
					mDataArrays.addAll(mDataArrays.size(), chatMessages);
					mAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Back first closes an open panel and the keyboard; only when none is open does it finish the
	 * activity. Returning false leaves the event to any other handling.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (container.getVisibility() == View.VISIBLE) {
				hideAllViewExceptKeyBoard();
				hideKeyBoardView();
			} else {
				this.finish();
			}
		}

		return false;
	}

	/**
	 * Levels 0 and 1 are submitted through the service. Any other level only closes the dialog.
	 */
	@Override
	public void onRatingClick(RatingDialog dialog, int level) {
		dialog.dismiss();
		switch (level) {
		case 0:
			messageService.submitRating(0);
			break;
		case 1:
			messageService.submitRating(1);
			break;

		default:
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	/**
	 * Any scroll state change closes the keyboard and panels. When scrolling stops at the top row,
	 * the cached messages are prepended in reversed order. setSelection(size) keeps the user's
	 * view in place: with 5 added, the previous first row moves to position 5 and stays on screen.
	 * An empty cache shows the "no more history" state.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		hideKeyBoardView();
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			if (listview.getFirstVisiblePosition() == 0) {
				listview.showLoading();
				List<ChatMessage> chatMessages = messageService.getCachedMessages();
				if (chatMessages != null) {
					if (chatMessages.size() < 1) {
						listview.showNoMoreHistory();
					} else {
						listview.hideLoading();
						List<ChatMessage> messages = new ArrayList<ChatMessage>();
						for (int i = chatMessages.size() - 1; i >= 0; i--) {
							messages.add(chatMessages.get(i));
						}
						mDataArrays.addAll(0, messages);
						mAdapter.notifyDataSetChanged();
						listview.setSelection(chatMessages.size());
					}

				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Press and hold to record. Returning true consumes ACTION_DOWN, which the platform requires
	 * before it delivers the MOVE and UP events that follow. A negative Y means the finger has
	 * moved above the voice bar, so the popup switches to its release hint and lifting there
	 * cancels. Without an agent, each touch event opens the reminder dialog instead.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v == layoutVoice) {
			if (isAgentOnline) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					try {
						if (recordDialog == null) {
							recordDialog = new VoiceRecordPopup(activity, listview);
						}
						recordDialog.show();
						textViewVoiceHint.setText(ResourceUtils.getString("kf5_release_and_finish"));
						recorder.start();
					} catch (Exception e) {
						if (recorder != null) {
							recorder.cancel();
						}
					}
					break;
				case MotionEvent.ACTION_MOVE:
					if (event.getY() < 0) {
						recordDialog.showReleaseHint();
					} else {
						recordDialog.showScrollHint();
					}
					break;
				case MotionEvent.ACTION_UP:
					try {
						textViewVoiceHint.setText(ResourceUtils.getString("kf5_hold_on_and_say_something"));
						// Lifting above the bar cancels. Otherwise a recording longer than 1.0 is
						// sent, a duration of -100 is reported as missing record permission, and
						// anything else is too short.
						if (event.getY() < 0) {
							recorder.cancel();
						} else {
							float duration = recorder.getDuration();
							if (duration > 1.0f) {

								handleVoiceSend(recorder.getFilePath());

							} else if (duration == -100) {

								Toast.makeText(activity, "无录音权限", Toast.LENGTH_SHORT).show();
							} else {

								Toast.makeText(getApplicationContext(), "录音时间太短", Toast.LENGTH_SHORT).show();
							}
						}

						recordDialog.dismiss();

					} catch (Exception e) {
						e.printStackTrace();
					}
					break;

				// Any other action, such as the gesture being cancelled, stops the recording
				// without sending it.
				default:
					if (recorder != null) {
						recorder.cancel();
					}
					break;
				}
			} else {
				showReminderDialog();
			}

		}
		return true;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * Sets the root frame's height so that its bottom lands at frameBottom. The second location
	 * call overwrites the first with the frame's position in the window. Example: frameBottom
	 * 1200, hit top 0 and window Y 72 give 1128. The height is written only when it changes,
	 * because the layout listener calls this on every pass and an unconditional requestLayout
	 * would schedule yet another pass.
	 */
	public void refreshFrame(int frameBottom) {
		Rect r1 = new Rect();
		frame.getHitRect(r1);
		int location[] = new int[2];
		frame.getLocationOnScreen(location);
		frame.getLocationInWindow(location);
		int frameNewHeight = frameBottom - r1.top - location[1];
		if (frameNewHeight != frame.getLayoutParams().height) {
			frame.getLayoutParams().height = frameNewHeight;
			frame.requestLayout();
		}
	}

	/**
	 * Holds the panel type a button selects and the view that panel uses; viewMapping stores one
	 * per button.
	 */
	public static class ViewHolder {
		private int SHOW_TYPE;
		private View showView;

		public ViewHolder(int SHOW_TYPE, View showView) {
			super();
			this.SHOW_TYPE = SHOW_TYPE;
			this.showView = showView;
		}

		public int getSHOW_TYPE() {
			return SHOW_TYPE;
		}

		public View getShowView() {
			return showView;
		}

	}

	/**
	 * Values compared against showWhat, with 0 meaning no panel. Each must be distinct and
	 * non-zero.
	 */
	public static final int SHOW_KEYBOARD = 1;
	public static final int SHOW_EMOTION = 16;
	public static final int SHOW_OTHER = 17;
	/**
	 * Swaps the "others" button and the send button as text appears or disappears. Whitespace-only
	 * text counts as empty. The send button's animation plays only on the change from empty,
	 * tracked by isChangeText, while the "others" button animates again on every change that
	 * leaves the text blank.
	 */
	private TextWatcher textWatcher = new TextWatcher() {

		@Override public void afterTextChanged(Editable s) {
			if (s == null || TextUtils.equals(s.toString().trim(), "")) {
				isChangeText = false;
				ScaleAnimation animation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				imageViewChatByOthers.setAnimation(animation);

				animation.setDuration(200);
				animation.setFillAfter(false);
				animation.start();
				textViewSend.setVisibility(View.GONE);
				imageViewChatByOthers.setVisibility(View.VISIBLE);

			} else {
				if (!isChangeText) {
					isChangeText = true;
					ScaleAnimation animation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
							0.5f);
					textViewSend.setAnimation(animation);

					animation.setDuration(200);
					animation.setFillAfter(false);
					animation.start();
					imageViewChatByOthers.setVisibility(View.GONE);
					textViewSend.setVisibility(View.VISIBLE);
				}
			}

		}

		@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	};
}
