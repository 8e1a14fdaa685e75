/*
 * A process-wide singleton holding the recent emoji list in memory. It mirrors the list into
 * SharedPreferences as one space-separated string. The list is read once when the store is
 * created, and the whole string is rewritten on each add.
 */
package com.zaldarix.emoji;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zaldarix.model.emoji.EmojiItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The recently used emojis (at most 40, newest first) and the emoji panel's page, kept in the
 * help desk's preferences.
 */
public class RecentEmojiStore {

    private static RecentEmojiStore instance;
    private final SharedPreferences prefs;
    private final List<EmojiItem> emojis = new ArrayList<EmojiItem>();

    private RecentEmojiStore(Context context) {
        // The application context is used, so the singleton does not keep an activity alive.
        prefs = context.getApplicationContext().getSharedPreferences("kf5_emojis", Context.MODE_PRIVATE);
        String saved = prefs.getString("recent", "");
        // An empty saved string splits into one empty piece, and the check skips it, so a fresh
        // install starts with no recents. For example, "a b" becomes two items.
        for (String e : saved.split(" ")) {
            if (!e.isEmpty()) {
                emojis.add(new EmojiItem(e));
            }
        }
    }

    /**
     * synchronized ensures that only one store is built even if threads race on the first call.
     */
    public static synchronized RecentEmojiStore getInstance(Context context) {
        if (instance == null) {
            instance = new RecentEmojiStore(context);
        }
        return instance;
    }

    public int getRecentPage() {
        return prefs.getInt("page", 0);
    }

    public int size() {
        return emojis.size();
    }

    public List<EmojiItem> getEmojis() {
        // This is the live list, not a copy. A caller that changes it changes the store, but
        // preferences are updated only on the next add.
        return emojis;
    }

    public void add(EmojiItem item) {
        // Matches are removed by their emoji text, walking backwards so removals do not shift
        // unvisited indices. This keeps each emoji at most once.
        for (int i = emojis.size() - 1; i >= 0; i--) {
            if (emojis.get(i).getEmoji().equals(item.getEmoji())) {
                emojis.remove(i);
            }
        }
        // For example, with [A, B, C], adding B gives [B, A, C]. When an insert makes 41 items,
        // the oldest one at the end is dropped.
        emojis.add(0, item);
        while (emojis.size() > 40) {
            emojis.remove(emojis.size() - 1);
        }
        List<String> texts = new ArrayList<String>();
        for (EmojiItem e : emojis) {
            texts.add(e.getEmoji());
        }
        // apply writes to disk asynchronously, and the in-memory list is already updated for
        // immediate readers.
        prefs.edit().putString("recent", TextUtils.join(" ", texts)).apply();
    }
}
