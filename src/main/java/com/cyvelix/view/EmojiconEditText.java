package com.cyvelix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The chat's input, which takes emojis as text.
 */
public class EmojiconEditText extends EditText {

    /**
     * Has the (Context, AttributeSet) constructor, so layouts can inflate it; emojis enter as
     * ordinary characters of its text.
     */
    public EmojiconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
