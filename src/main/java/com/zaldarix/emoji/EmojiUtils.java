package com.zaldarix.emoji;

import android.view.View;
import android.widget.EditText;

import com.zaldarix.model.emoji.EmojiItem;

/**
 * Types emojis into the chat's input.
 */
public class EmojiUtils {

    public interface OnEmojiconClickedListener {
        void onEmojiconClicked(EmojiItem emojicon);

        void onEmojiconBackspaceClicked(View v);
    }

    /** Puts the emoji in place of the selection (or at the cursor). */
    public static void inputEmoji(EditText editText, EmojiItem emojicon) {
        // A null view or emoji does nothing.
        if (editText == null || emojicon == null) {
            return;
        }
        // The selection ends are -1 when the view has none, so clamping to 0 inserts at the start
        // instead of throwing. The min and max order a selection made backwards. For example,
        // start 5 and end 2 replace the range 2..5.
        int start = Math.max(editText.getSelectionStart(), 0);
        int end = Math.max(editText.getSelectionEnd(), 0);
        editText.getText().replace(Math.min(start, end), Math.max(start, end), emojicon.getEmoji());
    }
}
