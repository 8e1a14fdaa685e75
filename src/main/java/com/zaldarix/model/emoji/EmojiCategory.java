/*
 * Builds the emoji panel's single set once, at class load, as a fixed array of one-character
 * items.
 */
package com.zaldarix.model.emoji;

/**
 * The emoji sets the emoji panel shows: the symbols of U+2600 to U+263F (within the BMP, so each
 * is one char).
 */
public class EmojiCategory {

    public static final EmojiItem[] EMOJIS = items(0x2600, 0x263F);

    private static EmojiItem[] items(int first, int last) {
        // The range is inclusive: 0x263F - 0x2600 + 1 gives 64 items.
        EmojiItem[] items = new EmojiItem[last - first + 1];
        for (int i = 0; i < items.length; i++) {
            items[i] = new EmojiItem(new String(Character.toChars(first + i)));
        }
        return items;
    }
}
