/*
 * Holds five fixed groups of sixteen emoji, built once when the class loads, each emoji wrapping
 * the string form of one Unicode code point.
 */
package com.cydera.ui.emoji;

/**
 * One emoji of the emoji keyboard, and the five groups it shows.
 */
public class Emoji {

    public static final Emoji[] people = of(128513, 128514, 128515, 128516, 128517, 128518, 128521, 128522,
            128523, 128524, 128525, 128527, 128530, 128531, 128532, 128534);

    public static final Emoji[] nature = of(127793, 127796, 127797, 127799, 127800, 127801, 127802, 127803,
            127804, 127808, 128013, 128014, 128017, 128018, 128020, 128023);

    public static final Emoji[] objects = of(127873, 127874, 127875, 127876, 127880, 127881, 127908, 127911,
            127912, 127918, 128161, 128176, 128187, 128241, 128247, 128250);

    public static final Emoji[] places = of(127968, 127969, 127970, 127973, 127974, 127976, 127978, 127979,
            127981, 127983, 127984, 128640, 128643, 128645, 128657, 128658);

    public static final Emoji[] symbols = of(10084, 128147, 128148, 128149, 128150, 128151, 128152, 128153,
            128154, 128155, 128156, 10004, 10006, 10067, 10071, 11088);

    private final String text;

    public Emoji(int codePoint) {
        // Character.toChars gives one char below 0x10000 and a surrogate pair above it, so 10084
        // yields a 1-char string and 128513 a 2-char one; an invalid code point throws
        // IllegalArgumentException.
        this.text = new String(Character.toChars(codePoint));
    }

    private static Emoji[] of(int... codePoints) {
        // Builds one Emoji per argument in argument order; with no arguments the array is empty.
        Emoji[] emojis = new Emoji[codePoints.length];
        for (int i = 0; i < codePoints.length; i++) {
            emojis[i] = new Emoji(codePoints[i]);
        }
        return emojis;
    }

    public String getText() {
        return text;
    }
}
