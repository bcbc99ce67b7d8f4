/*
 * Walks a character sequence one code point at a time and, unless ApiLevel reports native emoji
 * support, returns a spannable copy in which every code point accepted by isEmojiCodePoint carries
 * its own EmojiTypefaceSpan. Supplementary code points are recognised only at their low surrogate,
 * by pairing it with the char before it, so each span covers one or two chars. Every span shares
 * the single Typeface held by the lazily created EmojiFont, which loads it once from the app
 * assets. The span swaps the typeface during both measuring and drawing, and fakes bold or italic
 * when the surrounding text's style asks for them.
 */
package com.cydera.ui.emoji;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import com.cydera.ui.util.ApiLevel;

/**
 * Draws emoji characters with a bundled typeface by wrapping them
 * in a span, unless the platform supports emoji natively.
 *
 */
public class EmojiSpanner {

	/**
	 * Returns the input object itself for null or native support, otherwise a new builder even
	 * when nothing matched, so callers can't rely on getting back the same instance.
	 */
	public static CharSequence applyEmojiSpans(Context context, CharSequence cs) {
	    // The null check comes first, so a null input returns null without consulting the API
	    // level.
	    if (cs == null || ApiLevel.supportsNativeEmoji()) {
	        return cs;
        }

		// Spans go on the copy while all reads use the original cs; setSpan never changes the
		// text, so indices in both stay aligned.
		SpannableStringBuilder builder = new SpannableStringBuilder(cs);
		// The index advances one char at a time, so a surrogate pair is visited twice, once at
		// each half.
		for (int index = 0; index < cs.length(); index++) {
			// A high surrogate is skipped here and handled one step later, when the loop reaches
			// the low surrogate that follows it.
			if (Character.isHighSurrogate(cs.charAt(index))) {
				// A lone high surrogate at the end of the text, or one followed by a
				// non-surrogate, is never seen again and gets no span.
				continue;
			}
			// Tells the span step whether the match covers two chars or one, so the start index
			// can move back by one.
			boolean surrogatePair = false;
			int codePoint;
			// A low surrogate can only form a code point with the char before it, so that is the
			// only place the pair is looked for.
			if (Character.isLowSurrogate(cs.charAt(index))) {
                // Guards index - 1 against running off the start and rejects a low surrogate not
                // preceded by a high one; such an unpaired char is skipped rather than tested as a
                // value of its own.
                if (index <= 0 || !Character.isSurrogatePair(cs.charAt(index - 1), cs.charAt(index))) {
                    continue;
                }

				// Example: chars at indices 4 and 5 forming a pair give one code point above
				// 65535; index 5 is the current position.
				codePoint = Character.toCodePoint(cs.charAt(index - 1), cs.charAt(index));
				surrogatePair = true;
			} else {
				// A char that is not a surrogate is its own code point, always 65535 or below.
				codePoint = cs.charAt(index);
			}

			// Each matching code point gets a separate span, so a run of three such characters
			// yields three adjacent spans instead of one merged span.
			if (isEmojiCodePoint(codePoint)) {
				// Fetched inside the loop but cheap after the first call, since EmojiFont caches
				// its instance and typeface; the first match pays for loading the font file.
				Typeface emojiTypeface = EmojiFont.getInstance(context).getTypeface();
				// A new span object is needed per range because a Spannable holds a given span
				// object at only one range at a time.
				EmojiTypefaceSpan span = new EmojiTypefaceSpan(emojiTypeface);

				// Continuing the example, a pair at 4 and 5 starts at 4 and ends at 6, while a
				// single char at 2 spans 2 to 3.
				int startIndex = surrogatePair ? index - 1 : index;
				// SPAN_EXCLUSIVE_INCLUSIVE makes text later inserted right after the character
				// fall inside its span, while text inserted before it stays outside.
				builder.setSpan(span, startIndex, index + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			}
		}
		// The builder is returned as a CharSequence, with the original text unchanged and only
		// spans added.
		return builder;
	}

	/**
	 * Code points that are drawn with the bundled emoji typeface.
	 * */
	private static boolean isEmojiCodePoint(int cp) {
		// A flat chain of equality tests against literal values, with no ranges. Values above
		// 65535 can only match when the caller has combined a surrogate pair, since a single char
		// never exceeds that. The result depends on the value alone and not on the characters
		// around it.
		return cp == 169 || cp == 174 || cp == 8194 || cp == 8195 || cp == 8197 || cp == 8252 || cp == 8265 || cp == 8482
            || cp == 8505 || cp == 8596 || cp == 8597 || cp == 8598 || cp == 8599 || cp == 8600 || cp == 8601 || cp == 8617
            || cp == 8618 || cp == 8986 || cp == 8987 || cp == 9193 || cp == 9194 || cp == 9195 || cp == 9196 || cp == 9200
            || cp == 9203 || cp == 9410 || cp == 9642 || cp == 9643 || cp == 9654 || cp == 9664 || cp == 9723 || cp == 9724
            || cp == 9725 || cp == 9726 || cp == 9728 || cp == 9729 || cp == 9742 || cp == 9745 || cp == 9748 || cp == 9749
            || cp == 9757 || cp == 9786 || cp == 9800 || cp == 9801 || cp == 9802 || cp == 9803 || cp == 9804 || cp == 9805
            || cp == 9806 || cp == 9807 || cp == 9808 || cp == 9809 || cp == 9810 || cp == 9811 || cp == 9824 || cp == 9827
            || cp == 9829 || cp == 9830 || cp == 9832 || cp == 9851 || cp == 9855 || cp == 9875 || cp == 9888 || cp == 9889
            || cp == 9898 || cp == 9899 || cp == 9917 || cp == 9918 || cp == 9924 || cp == 9925 || cp == 9934 || cp == 9940
            || cp == 9962 || cp == 9970 || cp == 9971 || cp == 9973 || cp == 9978 || cp == 9981 || cp == 9986 || cp == 9989
            || cp == 9992 || cp == 9993 || cp == 9994 || cp == 9995 || cp == 9996 || cp == 9999 || cp == 10002
            || cp == 10004 || cp == 10006 || cp == 10024 || cp == 10035 || cp == 10036 || cp == 10052 || cp == 10055
            || cp == 10060 || cp == 10062 || cp == 10067 || cp == 10068 || cp == 10069 || cp == 10071 || cp == 10084
            || cp == 10133 || cp == 10134 || cp == 10135 || cp == 10145 || cp == 10160 || cp == 10548 || cp == 10549
            || cp == 11013 || cp == 11014 || cp == 11015 || cp == 11035 || cp == 11036 || cp == 11088 || cp == 11093
            || cp == 12336 || cp == 12349 || cp == 12951 || cp == 12953 || cp == 126980 || cp == 127183 || cp == 127344
            || cp == 127345 || cp == 127358 || cp == 127359 || cp == 127374 || cp == 127377 || cp == 127378 || cp == 127379
            || cp == 127380 || cp == 127381 || cp == 127382 || cp == 127383 || cp == 127384 || cp == 127385 || cp == 127386
            || cp == 127464 || cp == 127475 || cp == 127465 || cp == 127466 || cp == 127466 || cp == 127480 || cp == 127467
            || cp == 127479 || cp == 127468 || cp == 127463 || cp == 127470 || cp == 127481 || cp == 127471 || cp == 127477
            || cp == 127472 || cp == 127479 || cp == 127479 || cp == 127482 || cp == 127482 || cp == 127480 || cp == 127489
            || cp == 127490 || cp == 127514 || cp == 127535 || cp == 127538 || cp == 127539 || cp == 127540 || cp == 127541
            || cp == 127542 || cp == 127543 || cp == 127544 || cp == 127545 || cp == 127546 || cp == 127568 || cp == 127569
            || cp == 127744 || cp == 127745 || cp == 127746 || cp == 127747 || cp == 127748 || cp == 127749 || cp == 127750
            || cp == 127751 || cp == 127752 || cp == 127753 || cp == 127754 || cp == 127755 || cp == 127756 || cp == 127759
            || cp == 127761 || cp == 127763 || cp == 127764 || cp == 127765 || cp == 127769 || cp == 127771 || cp == 127775
            || cp == 127776 || cp == 127792 || cp == 127793 || cp == 127796 || cp == 127797 || cp == 127799 || cp == 127800
            || cp == 127801 || cp == 127802 || cp == 127803 || cp == 127804 || cp == 127805 || cp == 127806 || cp == 127807
            || cp == 127808 || cp == 127809 || cp == 127810 || cp == 127811 || cp == 127812 || cp == 127813 || cp == 127814
            || cp == 127815 || cp == 127816 || cp == 127817 || cp == 127818 || cp == 127820 || cp == 127821 || cp == 127822
            || cp == 127823 || cp == 127825 || cp == 127826 || cp == 127827 || cp == 127828 || cp == 127829 || cp == 127830
            || cp == 127831 || cp == 127832 || cp == 127833 || cp == 127834 || cp == 127835 || cp == 127836 || cp == 127837
            || cp == 127838 || cp == 127839 || cp == 127840 || cp == 127841 || cp == 127842 || cp == 127843 || cp == 127844
            || cp == 127845 || cp == 127846 || cp == 127847 || cp == 127848 || cp == 127849 || cp == 127850 || cp == 127851
            || cp == 127852 || cp == 127853 || cp == 127854 || cp == 127855 || cp == 127856 || cp == 127857 || cp == 127858
            || cp == 127859 || cp == 127860 || cp == 127861 || cp == 127862 || cp == 127863 || cp == 127864 || cp == 127865
            || cp == 127866 || cp == 127867 || cp == 127872 || cp == 127873 || cp == 127874 || cp == 127875 || cp == 127876
            || cp == 127877 || cp == 127878 || cp == 127879 || cp == 127880 || cp == 127881 || cp == 127882 || cp == 127883
            || cp == 127884 || cp == 127885 || cp == 127886 || cp == 127887 || cp == 127888 || cp == 127889 || cp == 127890
            || cp == 127891 || cp == 127904 || cp == 127905 || cp == 127906 || cp == 127907 || cp == 127908 || cp == 127909
            || cp == 127910 || cp == 127911 || cp == 127912 || cp == 127913 || cp == 127914 || cp == 127915 || cp == 127916
            || cp == 127917 || cp == 127918 || cp == 127919 || cp == 127920 || cp == 127921 || cp == 127922 || cp == 127923
            || cp == 127924 || cp == 127925 || cp == 127926 || cp == 127927 || cp == 127928 || cp == 127929 || cp == 127930
            || cp == 127931 || cp == 127932 || cp == 127933 || cp == 127934 || cp == 127935 || cp == 127936 || cp == 127937
            || cp == 127938 || cp == 127939 || cp == 127940 || cp == 127942 || cp == 127944 || cp == 127946 || cp == 127968
            || cp == 127969 || cp == 127970 || cp == 127971 || cp == 127973 || cp == 127974 || cp == 127975 || cp == 127976
            || cp == 127977 || cp == 127978 || cp == 127979 || cp == 127980 || cp == 127981 || cp == 127982 || cp == 127983
            || cp == 127984 || cp == 128012 || cp == 128013 || cp == 128014 || cp == 128017 || cp == 128018 || cp == 128020
            || cp == 128023 || cp == 128024 || cp == 128025 || cp == 128026 || cp == 128027 || cp == 128028 || cp == 128029
            || cp == 128030 || cp == 128031 || cp == 128032 || cp == 128033 || cp == 128034 || cp == 128035 || cp == 128036
            || cp == 128037 || cp == 128038 || cp == 128039 || cp == 128040 || cp == 128041 || cp == 128043 || cp == 128044
            || cp == 128045 || cp == 128046 || cp == 128047 || cp == 128048 || cp == 128049 || cp == 128050 || cp == 128051
            || cp == 128052 || cp == 128053 || cp == 128054 || cp == 128055 || cp == 128056 || cp == 128057 || cp == 128058
            || cp == 128059 || cp == 128060 || cp == 128061 || cp == 128062 || cp == 128064 || cp == 128066 || cp == 128067
            || cp == 128068 || cp == 128069 || cp == 128070 || cp == 128071 || cp == 128072 || cp == 128073 || cp == 128074
            || cp == 128075 || cp == 128076 || cp == 128077 || cp == 128078 || cp == 128079 || cp == 128080 || cp == 128081
            || cp == 128082 || cp == 128083 || cp == 128084 || cp == 128085 || cp == 128086 || cp == 128087 || cp == 128088
            || cp == 128089 || cp == 128090 || cp == 128091 || cp == 128092 || cp == 128093 || cp == 128094 || cp == 128095
            || cp == 128096 || cp == 128097 || cp == 128098 || cp == 128099 || cp == 128100 || cp == 128102 || cp == 128103
            || cp == 128104 || cp == 128105 || cp == 128106 || cp == 128107 || cp == 128110 || cp == 128111 || cp == 128112
            || cp == 128113 || cp == 128114 || cp == 128115 || cp == 128116 || cp == 128117 || cp == 128118 || cp == 128119
            || cp == 128120 || cp == 128121 || cp == 128122 || cp == 128123 || cp == 128124 || cp == 128125 || cp == 128126
            || cp == 128127 || cp == 128128 || cp == 128129 || cp == 128130 || cp == 128131 || cp == 128132 || cp == 128133
            || cp == 128134 || cp == 128135 || cp == 128136 || cp == 128137 || cp == 128138 || cp == 128139 || cp == 128140
            || cp == 128141 || cp == 128142 || cp == 128143 || cp == 128144 || cp == 128145 || cp == 128146 || cp == 128147
            || cp == 128148 || cp == 128149 || cp == 128150 || cp == 128151 || cp == 128152 || cp == 128153 || cp == 128154
            || cp == 128155 || cp == 128156 || cp == 128157 || cp == 128158 || cp == 128159 || cp == 128160 || cp == 128161
            || cp == 128162 || cp == 128163 || cp == 128164 || cp == 128165 || cp == 128166 || cp == 128167 || cp == 128168
            || cp == 128169 || cp == 128170 || cp == 128171 || cp == 128172 || cp == 128174 || cp == 128175 || cp == 128176
            || cp == 128177 || cp == 128178 || cp == 128179 || cp == 128180 || cp == 128181 || cp == 128184 || cp == 128185
            || cp == 128186 || cp == 128187 || cp == 128188 || cp == 128189 || cp == 128190 || cp == 128191 || cp == 128192
            || cp == 128193 || cp == 128194 || cp == 128195 || cp == 128196 || cp == 128197 || cp == 128198 || cp == 128199
            || cp == 128200 || cp == 128201 || cp == 128202 || cp == 128203 || cp == 128204 || cp == 128205 || cp == 128206
            || cp == 128207 || cp == 128208 || cp == 128209 || cp == 128210 || cp == 128211 || cp == 128212 || cp == 128213
            || cp == 128214 || cp == 128215 || cp == 128216 || cp == 128217 || cp == 128218 || cp == 128219 || cp == 128220
            || cp == 128221 || cp == 128222 || cp == 128223 || cp == 128224 || cp == 128225 || cp == 128226 || cp == 128227
            || cp == 128228 || cp == 128229 || cp == 128230 || cp == 128231 || cp == 128232 || cp == 128233 || cp == 128234
            || cp == 128235 || cp == 128238 || cp == 128240 || cp == 128241 || cp == 128242 || cp == 128243 || cp == 128244
            || cp == 128246 || cp == 128247 || cp == 128249 || cp == 128250 || cp == 128251 || cp == 128252 || cp == 128259
            || cp == 128266 || cp == 128267 || cp == 128268 || cp == 128269 || cp == 128270 || cp == 128271 || cp == 128272
            || cp == 128273 || cp == 128274 || cp == 128275 || cp == 128276 || cp == 128278 || cp == 128279 || cp == 128280
            || cp == 128281 || cp == 128282 || cp == 128283 || cp == 128284 || cp == 128285 || cp == 128286 || cp == 128287
            || cp == 128288 || cp == 128289 || cp == 128290 || cp == 128291 || cp == 128292 || cp == 128293 || cp == 128294
            || cp == 128295 || cp == 128296 || cp == 128297 || cp == 128298 || cp == 128299 || cp == 128302 || cp == 128303
            || cp == 128304 || cp == 128305 || cp == 128306 || cp == 128307 || cp == 128308 || cp == 128309 || cp == 128310
            || cp == 128311 || cp == 128312 || cp == 128313 || cp == 128314 || cp == 128315 || cp == 128316 || cp == 128317
            || cp == 128336 || cp == 128337 || cp == 128338 || cp == 128339 || cp == 128340 || cp == 128341 || cp == 128342
            || cp == 128343 || cp == 128344 || cp == 128345 || cp == 128346 || cp == 128347 || cp == 128507 || cp == 128508
            || cp == 128509 || cp == 128510 || cp == 128511 || cp == 128513 || cp == 128514 || cp == 128515 || cp == 128516
            || cp == 128517 || cp == 128518 || cp == 128521 || cp == 128522 || cp == 128523 || cp == 128524 || cp == 128525
            || cp == 128527 || cp == 128530 || cp == 128531 || cp == 128532 || cp == 128534 || cp == 128536 || cp == 128538
            || cp == 128540 || cp == 128541 || cp == 128542 || cp == 128544 || cp == 128545 || cp == 128546 || cp == 128547
            || cp == 128548 || cp == 128549 || cp == 128552 || cp == 128553 || cp == 128554 || cp == 128555 || cp == 128557
            || cp == 128560 || cp == 128561 || cp == 128562 || cp == 128563 || cp == 128565 || cp == 128567 || cp == 128568
            || cp == 128569 || cp == 128570 || cp == 128571 || cp == 128572 || cp == 128573 || cp == 128574 || cp == 128575
            || cp == 128576 || cp == 128581 || cp == 128582 || cp == 128583 || cp == 128584 || cp == 128585 || cp == 128586
            || cp == 128587 || cp == 128588 || cp == 128589 || cp == 128590 || cp == 128591 || cp == 128640 || cp == 128643
            || cp == 128644 || cp == 128645 || cp == 128647 || cp == 128649 || cp == 128652 || cp == 128655 || cp == 128657
            || cp == 128658 || cp == 128659 || cp == 128661 || cp == 128663 || cp == 128665 || cp == 128666 || cp == 128674
            || cp == 128676 || cp == 128677 || cp == 128679 || cp == 128680 || cp == 128681 || cp == 128682 || cp == 128683
            || cp == 128684 || cp == 128685 || cp == 128690 || cp == 128694 || cp == 128697 || cp == 128698 || cp == 128699
            || cp == 128700 || cp == 128701 || cp == 128702 || cp == 128704;
	}

	/**
	 * Extending MetricAffectingSpan rather than a draw-only span makes the layout measure glyph
	 * widths with the same typeface it draws with, so line breaks and cursor positions match what
	 * is painted.
	 */
	public static class EmojiTypefaceSpan extends MetricAffectingSpan {
		/**
		 * Shared by every span created in one call, because all of them receive the cached
		 * EmojiFont typeface.
		 */
		private final Typeface typeface;

		public EmojiTypefaceSpan(Typeface typeface) {
			this.typeface = typeface;
		}

		/**
		 * Changes the paint in place; the text layout hands each span a paint to change, so
		 * nothing is restored here.
		 */
		private void applyTypeface(Paint paint) {
			Typeface oldTypeface = paint.getTypeface();
			// A paint with no typeface counts as style 0, so nothing is faked.
			int oldStyle = oldTypeface != null ? oldTypeface.getStyle() : 0;
			int desiredStyle = this.typeface.getStyle();
			// Keeps only the style bits the current text wants but the emoji typeface lacks.
			// Example: bold italic text (3) with a normal typeface (0) gives 3, so both are faked.
			// Bold text with a bold typeface gives 0, so nothing is faked.
			int fake = oldStyle & ~desiredStyle;

			// Faking is only ever switched on here, never off, so the paint's existing fake bold
			// is left as it was when the bit is clear.
			if ((fake & Typeface.BOLD) != 0) {
				paint.setFakeBoldText(true);
			}
			if ((fake & Typeface.ITALIC) != 0) {
				// The negative skew slants the glyph tops to the right, imitating italic for a
				// typeface that has none.
				paint.setTextSkewX(-0.25f);
			}
			// Set after the style check, because the check has to read the typeface the paint had
			// before this span took effect.
			paint.setTypeface(this.typeface);
		}

		/**
		 * Called for drawing; it must make the same change as updateMeasureState, or drawn glyphs
		 * would not fit the measured widths.
		 */
		@Override
		public void updateDrawState(TextPaint ds) {
			applyTypeface(ds);
		}

		/**
		 * Called for measuring, so widths and line breaks use the emoji typeface too.
		 */
		@Override
		public void updateMeasureState(TextPaint paint) {
			applyTypeface(paint);
		}
	}

	/**
	 * Holds one typeface for the whole process, so each applyEmojiSpans call after the first
	 * reuses it instead of reading the asset again.
	 */
	public static class EmojiFont {
		/**
		 * Created on first use and then kept for the life of the process; nothing here ever clears
		 * it.
		 */
		private static EmojiFont instance;
		private Typeface typeface;

		private EmojiFont(Context context) {
			// Reads the font from the app's assets; this is the only place the file is loaded.
			typeface = Typeface.createFromAsset(context.getAssets(), "fonts/emoji.ttf");
		}

		/**
		 * The context is used only on the first call; later calls return the cached instance
		 * whatever context they pass.
		 */
		public static EmojiFont getInstance(Context context) {
			if (instance == null) {
				// The application context is passed so that the cached instance does not keep a
				// shorter-lived context, such as an Activity, reachable from a static field.
				instance = new EmojiFont(context.getApplicationContext());
			}
			return instance;
		}

		/**
		 * Returns the same Typeface on every call, the one loaded when the instance was built.
		 */
		public Typeface getTypeface() {
			return typeface;
		}
	}
}
