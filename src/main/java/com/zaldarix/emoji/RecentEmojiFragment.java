/*
 * Shows the recent emojis on a ChatUiHelper page. Its list is refilled from RecentEmojiStore on
 * attach and after each add, so the page always copies the store's current order.
 */
package com.zaldarix.emoji;

import android.content.Context;

import com.zaldarix.model.emoji.EmojiItem;

/**
 * The emoji panel's first page: the recently used emojis, newest first.
 */
public class RecentEmojiFragment extends ChatUiHelper {

    public static RecentEmojiFragment newInstance(boolean useSystemDefault) {
        return new RecentEmojiFragment();
    }

    @Override
    public void onAttach(Context context) {
        // Reloading on every attach means a page that is attached again picks up emojis added
        // while it was away.
        super.onAttach(context);
        emojis.clear();
        emojis.addAll(RecentEmojiStore.getInstance(context).getEmojis());
    }

    /**
     * The store is updated first and the page's list copied from it afterwards. The adapter exists
     * only after onCreateView, so an add before that only refills the list.
     */
    public void addRecentEmoji(Context context, EmojiItem item) {
        RecentEmojiStore.getInstance(context).add(item);
        emojis.clear();
        emojis.addAll(RecentEmojiStore.getInstance(context).getEmojis());
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
