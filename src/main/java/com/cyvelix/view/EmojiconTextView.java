package com.cyvelix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Shows an emoji as text, in the system's emoji font.
 */
public class EmojiconTextView extends TextView {

    /**
     * Only the inflation constructor is provided, so the view comes from layouts. Emojis are plain
     * characters of its text and need no extra drawing step here.
     */
    public EmojiconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The system's font always draws the emojis here, so the choice changes nothing. */
    public void setUseSystemDefault(boolean useSystemDefault) {
    }
}
