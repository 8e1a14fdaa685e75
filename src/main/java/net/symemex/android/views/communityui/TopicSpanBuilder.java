/*
 * Wraps a post's text in a SpannableString and puts a PressedSpan over its leading #...# marker.
 */
package net.symemex.android.views.communityui;

import android.text.SpannableString;
import android.text.Spanned;

/**
 * Marks the leading "#topic#" of a post's text as a PressedSpan for that topic.
 */
public class TopicSpanBuilder {

    public static CharSequence build(String content, String topicId) {
        SpannableString text = new SpannableString(content);
        // For "#ab# hi" end is 3, and the span covers 0 to 4, both hashes included. Text without a
        // leading # or a closing # gets no span.
        int end = content.startsWith("#") ? content.indexOf('#', 1) : -1;
        if (end > 0) {
            text.setSpan(new PressedSpan(topicId), 0, end + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }
}
