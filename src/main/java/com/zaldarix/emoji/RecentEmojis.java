/*
 * A callback that lets a grid page record picked emojis without depending on the recents page.
 */
package com.zaldarix.emoji;

import android.content.Context;

import com.zaldarix.model.emoji.EmojiItem;

/**
 * Takes an emoji the user picked into the recent ones.
 */
public interface RecentEmojis {
    void addRecentEmoji(Context context, EmojiItem emoji);
}
