/*
 * Immutable, Serializable wrapper around one emoji's text, fixed at construction.
 */
package com.zaldarix.model.emoji;

import java.io.Serializable;

/**
 * One emoji: its text.
 */
public class EmojiItem implements Serializable {
    private final String emoji;

    public EmojiItem(String emoji) {
        this.emoji = emoji;
    }

    public String getEmoji() {
        return emoji;
    }
}
