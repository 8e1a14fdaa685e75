package com.zaldarix.model.emoji;

/**
 * The emoji sets the emoji panel shows.
 */
public class EmojiCategory {

    public static final EmojiItem[] EMOJIS = items(0x1F600, 0x1F64F);

    private static EmojiItem[] items(int first, int last) {
        EmojiItem[] items = new EmojiItem[last - first + 1];
        for (int i = 0; i < items.length; i++) {
            items[i] = new EmojiItem(new String(Character.toChars(first + i)));
        }
        return items;
    }
}
