/*
 * Drives ZaldaRixActivity against StubServer's chat: opening with history and cache, the no-agent
 * path to FeedBackActivity, sending text, emoji, pictures and voice, resending an unacknowledged
 * message, and handling agent messages, ratings and the ticket menu. Each test first calls open,
 * which builds the activity and polls until the agent-name view shows a given title. It then acts
 * through clicks and checks results through rows and the server's recorded chatMessages. The
 * bindRealServices property is set before each test and cleared after it, once close has destroyed
 * the activity.
 */
package com.valvavia.cyvelix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zaldarix.model.ChatMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ZaldaRixActivityTest extends HelpDeskTestBase {

    /**
     * Kept so close and the cache test can pause, stop and destroy the same activity that open
     * built.
     */
    private ActivityController<ZaldaRixActivity> controller;
    private ZaldaRixActivity activity;
    private ListView list;

    /**
     * Set before any activity is built, so bindService during setup creates the real service.
     */
    @Before
    public void bindRealServices() {
        // The host creates the bound MessageService, as Android does.
        System.setProperty("robolectric.bindRealServices", "true");
    }

    /** Closes the chat (unbinding the service), so no chat event reaches the next test. */
    @After
    public void close() {
        // Skipped when a test already destroyed the activity itself, so the controller does not
        // drive the lifecycle past destroy twice.
        if (!activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
        // Idling after destroy runs the work the teardown posts before the property is cleared.
        ShadowLooper.idleMainLooper();
        System.clearProperty("robolectric.bindRealServices");
    }

    /** Opens the chat as nothing but an Intent does, and waits until the title shows the given text. */
    private void open(final String title) throws Exception {
        // setup() runs the activity through create, start and resume. The title changes only after
        // the server answers, hence the wait.
        controller = Robolectric.buildActivity(ZaldaRixActivity.class, new Intent(app, ZaldaRixActivity.class)).setup();
        activity = controller.get();
        list = (ListView) view(activity, "kf5_listview");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return title.equals(((TextView) view(activity, "kf5_textview_agent_name")).getText().toString());
            }
        });
    }

    @Test
    public void opensWithTheAgentHistoryAndTheCache() throws Exception {
        // Pushed before the screen opens, so the message is already on the server when the chat
        // first loads.
        server.chat().pushAgentMessage("之前的消息");
        open("小云");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return rows(list).size() == 2;
            }
        });
        assertEquals(Arrays.asList("您好,请问有什么可以帮您?", "之前的消息"), rows(list));

        // Opened again: the earlier message comes from the cache, and history adds nothing twice.
        controller.pause().stop().destroy();
        open("小云");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return rows(list).size() == 2;
            }
        });
        // On the second open the order flips, with the cached message first and the welcome after
        // it. The count stays 2, which shows history did not add the same message again.
        assertEquals(Arrays.asList("之前的消息", "您好,请问有什么可以帮您?"), rows(list));
    }

    @Test
    public void withNoAgentOnlineSendingLeadsToFeedback() throws Exception {
        // With no agent the title reads the no-agent text. Sending opens a dialog whose positive
        // button starts FeedBackActivity.
        server.state().agent = null;
        open("没有客服在线");
        ((EditText) view(activity, "kf5_chat_with_text")).setText("有人吗");
        view(activity, "kf5_textview_send_message").performClick();
        clickDialog("当前没有客服在线,请提交留言。", DialogInterface.BUTTON_POSITIVE);
        assertEquals(FeedBackActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sendsTextAndEmoji() throws Exception {
        open("小云");
        send("你好");
        // waitForSent counts own messages with status 0, so 1 means the first text has been
        // acknowledged.
        waitForSent(1);
        nextSecond();

        // The emoji panel: its full page, the first emoji, then send.
        view(activity, "kf5_chat_by_emoji").performClick();
        ShadowLooper.idleMainLooper();
        GridView grid = emojiGrid((ViewGroup) view(activity, "kf5_layout_container"));
        // Clicks position 0 with id 0 and no view, which picks the first emoji of the grid found
        // by emojiGrid and puts it into the input.
        grid.performItemClick(null, 0, 0);
        assertEquals("\u2600", ((EditText) view(activity, "kf5_chat_with_text")).getText().toString());
        view(activity, "kf5_textview_send_message").performClick();
        waitForSent(2);
        assertEquals(Arrays.asList("您好,请问有什么可以帮您?", "你好", "\u2600"), rows(list));
        // lastChat reads the last JSON the server recorded, so this checks the emoji itself went
        // over the wire.
        assertEquals("\u2600", lastChat().get("msg").getAsString());
    }

    @Test
    public void anUnacknowledgedMessageFailsAndIsResent() throws Exception {
        open("小云");
        // Turned on after open, so the welcome and title have already arrived and only the next
        // send goes unanswered.
        server.state().chatSilent = true;
        send("在吗");
        // No acknowledgement within the service's 60 s: the row shows the resend button.
        for (int i = 0; i < 700 && !rows(list).contains("重发|在吗"); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("重发|在吗", rows(list).get(1));

        // Acknowledgements are back on before the resend click, so waitForSent(1) can see the
        // message marked sent.
        server.state().chatSilent = false;
        row(1, "重发").performClick();
        clickDialog("是否重发消息?", DialogInterface.BUTTON_POSITIVE);
        waitForSent(1);
        // The list still holds two rows, so the resent message replaces the failed row instead of
        // being added again.
        assertEquals(Arrays.asList("您好,请问有什么可以帮您?", "在吗"), rows(list));
    }

    @Test
    public void sendsAPictureAndAVoiceNote() throws Exception {
        open("小云");
        File picture = new File(app.getCacheDir(), "photo.png");
        InputStream in = new URL(server.baseUrl() + "/img/photo.png?w=64&h=64").openStream();
        FileOutputStream out = new FileOutputStream(picture);
        // Copies the PNG fetched with w=64 and h=64 byte by byte into the app's cache dir, so the
        // picker result can point at a real file URI.
        for (int b; (b = in.read()) != -1; ) {
            out.write(b);
        }
        out.close();

        // From the album: the others panel, "相册", then the picked file.
        view(activity, "kf5_chat_by_others").performClick();
        ShadowLooper.idleMainLooper();
        view(activity, "kf5_textview_choice_from_image").performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // Clearing the queue makes the later getNextStartedActivity return the browser Intent the
        // tap starts, not this picker.
        shadowOf(activity).clearNextStartedActivities();
        // Delivers the file URI to the activity's result handling as the picker would, which leads
        // to the chat.upload message checked below.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        waitForSent(1);
        JsonObject upload = lastChat();
        assertEquals("chat.upload", upload.get("type").getAsString());
        assertTrue(upload.getAsJsonObject("Upload").get("name").getAsString().endsWith("photo.png"));

        // A tap opens the picture; a long press offers to save it (a copy is already kept).
        row(1, null).performClick();
        // row(1, null) returns the row's third child, and tapping it starts ImageBrowerActivity
        // with the file's URL under url.
        Intent browse = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageBrowerActivity.class.getName(), browse.getComponent().getClassName());
        assertTrue(browse.getStringExtra("url").endsWith("photo.png"));
        row(1, null).performLongClick();
        clickDialog("是否保存文件?", DialogInterface.BUTTON_POSITIVE);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("文件保存在"));
        // Keeps the voice note's mark from falling in the same whole second as the picture's.
        nextSecond();

        // A voice note: voice mode, hold for 1.5 s, release.
        view(activity, "kf5_chat_by_voice").performClick();
        View hold = view(activity, "kf5_layout_voice");
        long now = SystemClock.uptimeMillis();
        hold.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Advancing the looper clock by 1.5 s between down and up gives the recording that hold
        // time before release.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        hold.dispatchTouchEvent(MotionEvent.obtain(now, now + 1500, MotionEvent.ACTION_UP, 10, 10, 0));
        waitForSent(2);
        assertTrue(lastChat().getAsJsonObject("Upload").get("name").getAsString().endsWith(".amr"));

        // Tapping the voice row plays the recorded file.
        final ChatMessage voice = (ChatMessage) list.getItemAtPosition(list.getHeaderViewsCount() + 2);
        // Registers a 2000 ms MediaInfo for the recorded file's path; ShadowMediaPlayer needs
        // media info for a source before it can play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getAttachment().getPath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
        // A one-element array lets the anonymous listener hand the created shadow back to the
        // test.
        final ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            public void onCreate(android.media.MediaPlayer mp, ShadowMediaPlayer shadow) {
                player[0] = shadow;
            }
        });
        ((View) row(2, "语音").getParent()).performClick();
        // row(2, "语音") finds the label's text view and its parent row area is clicked. The looper
        // then gets 100 ms for playback to start.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(ShadowMediaPlayer.State.STARTED, player[0].getState());
    }

    @Test
    public void showsAgentMessagesCopiesRatesAndOpensFeedback() throws Exception {
        open("小云");
        server.chat().pushAgentMessage("还有其他问题吗?");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return rows(list).contains("还有其他问题吗?");
            }
        });
        // Position 1 is the first row after the welcome. A long press on its text offers copying,
        // and the clipboard then holds that exact text.
        row(1, "还有其他问题吗?").performLongClick();
        clickDialog("是否复制文本?", DialogInterface.BUTTON_POSITIVE);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("还有其他问题吗?", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The agent asks for a rating: "满意" is sent, and thanked for.
        JsonObject rating = new JsonObject();
        rating.addProperty("rating", 1);
        // A pushed object with rating 1 makes the chat show a list dialog; waitFor polls until it
        // is showing.
        server.chat().push(rating);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing();
            }
        });
        // Clicks item 0, the first choice. The server then records a chatRating of 0, and a
        // thank-you row appears.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return rows(list).contains("感谢您的评价");
            }
        });
        assertEquals(0, server.state().chatRating);

        // The ticket button: its menu's first option opens a new feedback.
        view(activity, "kf5_textview_ticket").performClick();
        // The ticket button opens a PopupWindow, and the menu's first option is its kf5_textview1
        // view.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(com.cyvelix.utils.ResourceUtils.getId("kf5_textview1")).performClick();
        assertEquals(FeedBackActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private void send(String text) {
        ((EditText) view(activity, "kf5_chat_with_text")).setText(text);
        view(activity, "kf5_textview_send_message").performClick();
    }

    /** Waits until the n-th own message (after the welcome) shows as sent. */
    private void waitForSent(final int n) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                int sent = 0;
                // Starts after the header views. Only own messages (isCom false) with status 0
                // count, so pending or failed ones do not. The count must equal n exactly.
                for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
                    ChatMessage m = (ChatMessage) list.getItemAtPosition(i);
                    sent += !m.isCom() && m.getStatus() == 0 ? 1 : 0;
                }
                return sent == n;
            }
        });
    }

    /** Marks are whole seconds: the next message goes out a second later. */
    private static void nextSecond() throws InterruptedException {
        // Sleeps a real second and idles a second of looper time, so both clocks move past the
        // current whole second.
        Thread.sleep(1000);
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
    }

    private JsonObject lastChat() {
        List<JsonObject> messages = server.state().chatMessages;
        // Throws if the server has recorded nothing yet, so callers first wait for a sent message.
        return messages.get(messages.size() - 1);
    }

    /** The row at this message position, or its shown text view with this text. */
    private View row(int position, String text) {
        // Builds a fresh row view from the adapter instead of reading the list's children, so it
        // works for rows not laid out.
        View row = list.getAdapter().getView(list.getHeaderViewsCount() + position, null, list);
        // With no text, returns the third child, which these tests tap as the picture. With text,
        // returns the first visible text view holding exactly that text, or null.
        return text == null ? ((ViewGroup) row).getChildAt(2) : find(row, text);
    }

    private static View find(View view, String text) {
        // Depth-first with children in order, so the first match wins. Unlike texts, hidden
        // ancestors are not skipped; only the matching view itself must be visible.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.getVisibility() == View.VISIBLE) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static GridView emojiGrid(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // Empty grids are passed over, so the first grid with items is returned.
            if (child instanceof GridView && ((GridView) child).getAdapter().getCount() > 0) {
                return (GridView) child;
            } else if (child instanceof ViewGroup && emojiGrid((ViewGroup) child) != null) {
                return emojiGrid((ViewGroup) child);
            }
        }
        return null;
    }

    private static void clickDialog(String message, int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Checks the latest dialog's message before clicking, so a stale or unexpected dialog
        // fails the test. Idling afterwards runs the click's posted work.
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }
}
