/*
 * Adapts the chat message list to ListView rows. getItemViewType sorts each message into one of
 * four kinds, and getView builds the matching row. System rows reuse a centred TextView through a
 * holder. Other rows reuse only the outer LinearLayout and rebuild its children each time. Status
 * views come first and the message view last, and agent rows are then reordered so the message
 * leads. The listeners receive the row position at bind time, so they refer to the list as it was
 * when the row was drawn.
 */
package com.zaldarix.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvelix.utils.DisplayUtils;
import com.cyvelix.utils.MimeUtils;
import com.cyvelix.view.MaskImage;
import com.cyvelix.view.RichTextView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zaldarix.holders.MaskImageHolder;
import com.zaldarix.holders.RichTextHolder;
import com.zaldarix.holders.TextViewHolder;
import com.zaldarix.holders.VoiceHolder;
import com.zaldarix.listeners.ActionClickListener;
import com.zaldarix.listeners.ActionLongClickListener;
import com.zaldarix.listeners.AudioClickListener;
import com.zaldarix.listeners.AudioPlayer;
import com.zaldarix.listeners.VoiceRetryClickListener;
import com.zaldarix.listeners.MessageClickListener;
import com.zaldarix.listeners.MessageLongClickListener;
import com.zaldarix.listeners.RetryClickListener;
import com.zaldarix.model.Attachment;
import com.zaldarix.model.ChatMessage;
import com.zaldarix.model.MessageType;

import java.util.List;

/**
 * The chat's rows: system notes in the middle, the agent's messages on the left and the
 * customer's on the right (text, picture or voice note), with a progress bar while sending and
 * a "重发" button when sending failed. Taps and long presses post the listeners' events with the
 * row's position.
 */
public class ChatAdapter extends BaseAdapter {

    /**
     * These values are the view types returned to ListView and must stay in
     * 0..getViewTypeCount()-1.
     */
    private static final int SYSTEM = 0, TEXT = 1, IMAGE = 2, VOICE = 3;

    private final Context context;
    /**
     * The list is held by reference, not copied. Callers change it and then call
     * notifyDataSetChanged.
     */
    private final List<ChatMessage> list;

    public ChatAdapter(Context context, List<ChatMessage> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ChatMessage getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so it is not stable when messages are added or removed.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Four types let ListView hand getView only a recycled view of the same kind. This is why
        // a non-system convertView can be cast to LinearLayout below.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        ChatMessage m = list.get(position);
        Attachment a = m.getAttachment();
        String type = a == null ? null : a.getType();
        // The order of the checks decides the kind. SYSTEM and DATE win first, then voice, then
        // image. For example, an attachment of type "audio/amr" sent as IMAGE still becomes VOICE.
        // A message with no attachment is TEXT even when marked IMAGE or VOICE, so the later
        // branches can read the attachment without a null check.
        if (m.getMessageType() == MessageType.SYSTEM || m.getMessageType() == MessageType.DATE) {
            return SYSTEM;
        } else if (a != null && (m.getMessageType() == MessageType.VOICE || "amr".equals(type)
                || type != null && type.startsWith("audio/"))) {
            return VOICE;
        } else if (a != null && (m.getMessageType() == MessageType.IMAGE || MimeUtils.isImage(type))) {
            return IMAGE;
        }
        return TEXT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChatMessage m = list.get(position);
        int kind = getItemViewType(position);
        if (kind == SYSTEM) {
            TextViewHolder h;
            // Only system rows keep a holder across reuse; the tag lets a recycled TextView be
            // bound again without new views.
            if (convertView == null) {
                h = new TextViewHolder();
                h.primaryText = new TextView(context);
                h.primaryText.setGravity(Gravity.CENTER);
                convertView = h.primaryText;
                convertView.setTag(h);
            } else {
                h = (TextViewHolder) convertView.getTag();
            }
            h.primaryText.setText(m.getContent());
            return convertView;
        }
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(context);
            row.setGravity(Gravity.CENTER_VERTICAL);
            int pad = DisplayUtils.dpToPx(context, 8);
            row.setPadding(pad, pad, pad, pad);
        }
        // The recycled row's children are removed and new ones created on every call. The holders
        // below are therefore new each time and serve only as the row's tag.
        row.removeAllViews();
        // isCom marks the agent's side: its row aligns left, and the customer's aligns right.
        row.setGravity(Gravity.CENTER_VERTICAL | (m.isCom() ? Gravity.LEFT : Gravity.RIGHT));
        ProgressBar progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        // Status 1 shows the spinner and status -1 the resend button. Both show only on the
        // customer's own messages; agent messages never show either.
        progress.setVisibility(!m.isCom() && m.getStatus() == 1 ? View.VISIBLE : View.GONE);
        TextView retry = new TextView(context);
        retry.setText("重发");
        retry.setVisibility(!m.isCom() && m.getStatus() == -1 ? View.VISIBLE : View.GONE);
        // Progress and retry are added first, so the message view always ends up as child index 2.
        // The reorder below depends on this.
        row.addView(progress);
        row.addView(retry);
        Attachment a = m.getAttachment();
        if (kind == IMAGE) {
            MaskImageHolder h = new MaskImageHolder();
            h.progress = progress;
            h.text = retry;
            h.image = new MaskImage(context);
            // The picture is a fixed 120dp square, converted to pixels for the screen's density.
            int size = DisplayUtils.dpToPx(context, 120);
            row.addView(h.image, new LinearLayout.LayoutParams(size, size));
            String path = a.getPath();
            if (path != null) {
                ImageLoader.getInstance().displayImage(path.startsWith("http") ? path : "file://" + path, h.image);
            }
            h.image.setOnClickListener(new MessageClickListener(position));
            h.image.setOnLongClickListener(new MessageLongClickListener(position));
            retry.setOnClickListener(new ActionClickListener(position));
            row.setTag(h);
        } else if (kind == VOICE) {
            VoiceHolder h = new VoiceHolder();
            h.progress = progress;
            h.container = new RelativeLayout(context);
            h.durationText = new TextView(context);
            h.durationText.setText("语音");
            h.container.addView(h.durationText);
            row.addView(h.container);
            // The click listener gets the message itself as well as its position. Playback goes
            // through the shared AudioPlayer singleton, which release stops.
            h.container.setOnClickListener(new AudioClickListener(m, AudioPlayer.getInstance(), position));
            // Voice rows use their own retry listener, and the retry view is not stored in
            // VoiceHolder.
            retry.setOnClickListener(new VoiceRetryClickListener(position));
            row.setTag(h);
        } else {
            RichTextHolder h = new RichTextHolder();
            h.progress = progress;
            h.text = retry;
            h.richText = new RichTextView(context);
            h.richText.setText(m.getContent());
            row.addView(h.richText);
            h.richText.setOnLongClickListener(new ActionLongClickListener(position));
            retry.setOnClickListener(new RetryClickListener(position));
            row.setTag(h);
        }
        if (m.isCom()) {
            // The agent's side: the message first, the status views after it.
            View message = row.getChildAt(2);
            row.removeView(message);
            row.addView(message, 0);
        }
        return row;
    }

    /** Stops a voice note that is playing. */
    public void release() {
        AudioPlayer.getInstance().stop();
    }
}
