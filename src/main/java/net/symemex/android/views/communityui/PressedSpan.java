/*
 * Clickable span for a topic marker, drawn in blue without an underline. A tap starts
 * BindPhoneActivity with the extras type 4 and the topic id.
 */
package net.symemex.android.views.communityui;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import net.symemex.android.activity.BindPhoneActivity;

/**
 * A highlighted #topic# in a post; a tap opens that topic's page.
 */
public class PressedSpan extends ClickableSpan {

    private final String topicId;

    public PressedSpan(String topicId) {
        this.topicId = topicId;
    }

    @Override
    public void onClick(View widget) {
        Intent intent = new Intent(widget.getContext(), BindPhoneActivity.class);
        intent.putExtra("type", 4);
        // A null id is sent as an empty string, so the topicId extra is always present.
        intent.putExtra("topicId", topicId == null ? "" : topicId);
        widget.getContext().startActivity(intent);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(Color.rgb(0x3F, 0x9F, 0xE0));
        ds.setUnderlineText(false);
    }
}
