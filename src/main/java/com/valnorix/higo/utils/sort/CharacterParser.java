package com.valnorix.higo.utils.sort;

import java.nio.charset.Charset;

/**
 * Spells Chinese text by the initials of its characters' pinyin, found from the characters' place
 * in GB2312, whose first level is ordered by pinyin; other characters stay as they are.
 */
public class CharacterParser {

    /** The GB2312 codes at which each initial's characters start, and the end of the first level. */
    private static final int[] STARTS = {0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE, 0xBBF7,
            0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA, 0xCDDA, 0xCEF4,
            0xD1B9, 0xD4D1, 0xD7FA};
    private static final char[] INITIALS = "abcdefghjklmnopqrstwxyz".toCharArray();
    private static final Charset GB2312 = Charset.forName("GB2312");

    /** The text with each Chinese character replaced by its pinyin initial (lower case). */
    public static String getSelling(String text) {
        StringBuilder sb = new StringBuilder();
        if (text == null) {
            return "";
        }
        for (char c : text.toCharArray()) {
            sb.append(c < 128 ? c : initialOf(c));
        }
        return sb.toString();
    }

    private static char initialOf(char c) {
        byte[] bytes = String.valueOf(c).getBytes(GB2312);
        if (bytes.length != 2) {
            return c;
        }
        int code = (bytes[0] & 0xff) << 8 | (bytes[1] & 0xff);
        for (int i = 0; i < INITIALS.length; i++) {
            if (code >= STARTS[i] && code < STARTS[i + 1]) {
                return INITIALS[i];
            }
        }
        return c;
    }
}
