/*
 * Converts between emoticon codes such as [smile] in message text and the matching image
 * resources. Codes and images sit in two parallel arrays, so the nth code maps to the nth image. A
 * static block compiles each code into a literal regex in that order. getSmiledText wraps text in
 * a Spannable and addSmiles lays ImageSpans over every match, while containsKey and getSmileIcon
 * answer single lookups from the same arrays.
 */
package hainan.com.cn.common.chat;

import android.content.Context;
import android.text.Spannable;
import android.text.Spannable.Factory;
import android.text.style.ImageSpan;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import hainan.com.cn.R;

/**
 * 表情：消息里的文字（如[smile]）与表情图片之间的转换。
 * 表情面板的第n个表情是字段ee_n（ChatActivity按名字取值）。
 */
public class SmileUtils {
	public static final String ee_1 = "[smile]";
	public static final String ee_2 = "[smiley]";
	public static final String ee_3 = "[joy]";
	public static final String ee_4 = "[laughing]";
	public static final String ee_5 = "[grin]";
	public static final String ee_6 = "[grinning]";
	public static final String ee_7 = "[blush]";
	public static final String ee_8 = "[wink]";
	public static final String ee_9 = "[heart_eyes]";
	public static final String ee_10 = "[kissing_heart]";
	public static final String ee_11 = "[kissing_smiling_eyes]";
	public static final String ee_12 = "[yum]";
	public static final String ee_13 = "[stuck_out_tongue]";
	public static final String ee_14 = "[stuck_out_tongue_winking_eye]";
	public static final String ee_15 = "[stuck_out_tongue_closed_eyes]";
	public static final String ee_16 = "[sunglasses]";
	public static final String ee_17 = "[smirk]";
	public static final String ee_18 = "[innocent]";
	public static final String ee_19 = "[sweat_smile]";
	public static final String ee_20 = "[sweat]";
	public static final String ee_21 = "[cold_sweat]";
	public static final String ee_22 = "[flushed]";
	public static final String ee_23 = "[confused]";
	public static final String ee_24 = "[confounded]";
	public static final String ee_25 = "[disappointed]";
	public static final String ee_26 = "[disappointed_relieved]";
	public static final String ee_27 = "[pensive]";
	public static final String ee_28 = "[worried]";
	public static final String ee_29 = "[sob]";
	public static final String ee_30 = "[scream]";
	public static final String ee_31 = "[fearful]";
	public static final String ee_32 = "[astonished]";
	public static final String ee_33 = "[angry]";
	public static final String ee_34 = "[rage]";
	public static final String ee_35 = "[sleepy]";

	/** ee_1 ... ee_35 依次对应的图片 */
	private static final String[] keys = { ee_1, ee_2, ee_3, ee_4, ee_5, ee_6, ee_7, ee_8, ee_9, ee_10, ee_11, ee_12, ee_13, ee_14, ee_15, ee_16, ee_17, ee_18, ee_19, ee_20, ee_21, ee_22, ee_23, ee_24, ee_25, ee_26, ee_27, ee_28, ee_29, ee_30, ee_31, ee_32, ee_33, ee_34, ee_35 };
	/**
	 * Must keep the same length and order as keys. The static block indexes both arrays with the
	 * same i, and getSmileIcon indexes this one directly.
	 */
	private static final int[] icons = {
			R.mipmap.smile,
			R.mipmap.smiley,
			R.mipmap.joy,
			R.mipmap.laughing,
			R.mipmap.grin,
			R.mipmap.grinning,
			R.mipmap.blush,
			R.mipmap.wink,
			R.mipmap.heart_eyes,
			R.mipmap.kissing_heart,
			R.mipmap.kissing_smiling_eyes,
			R.mipmap.yum,
			R.mipmap.stuck_out_tongue,
			R.mipmap.stuck_out_tongue_winking_eye,
			R.mipmap.stuck_out_tongue_closed_eyes,
			R.mipmap.sunglasses,
			R.mipmap.smirk,
			R.mipmap.innocent,
			R.mipmap.sweat_smile,
			R.mipmap.sweat,
			R.mipmap.cold_sweat,
			R.mipmap.flushed,
			R.mipmap.confused,
			R.mipmap.confounded,
			R.mipmap.disappointed,
			R.mipmap.disappointed_relieved,
			R.mipmap.pensive,
			R.mipmap.worried,
			R.mipmap.sob,
			R.mipmap.scream,
			R.mipmap.fearful,
			R.mipmap.astonished,
			R.mipmap.angry,
			R.mipmap.rage,
			R.mipmap.sleepy };

	private static final Factory spannableFactory = Spannable.Factory.getInstance();

	/**
	 * LinkedHashMap keeps the codes in array order, so addSmiles tries them from ee_1 to ee_35.
	 */
	private static final Map<Pattern, Integer> emoticons = new LinkedHashMap<Pattern, Integer>();

	static {
		for (int i = 0; i < keys.length; i++) {
			// Pattern.quote makes the brackets and underscores match literally instead of forming
			// a character class.
			emoticons.put(Pattern.compile(Pattern.quote(keys[i])), icons[i]);
		}
	}

	/**
	 * 把文字中的表情文字换成图片
	 * 
	 * @return 是否有替换
	 */
	public static boolean addSmiles(Context context, Spannable spannable) {
		boolean hasChanges = false;
		for (Entry<Pattern, Integer> entry : emoticons.entrySet()) {
			Matcher matcher = entry.getKey().matcher(spannable);
			while (matcher.find()) {
				boolean set = true;
				// Any ImageSpan lying wholly inside the match is removed first, so repeated calls
				// do not stack spans. A span that reaches past the match leaves the match
				// untouched. Example: a span on 0..7 and a match on 0..7 is replaced, but a span
				// on 0..9 blocks a match on 0..7.
				for (ImageSpan span : spannable.getSpans(matcher.start(), matcher.end(), ImageSpan.class))
					if (spannable.getSpanStart(span) >= matcher.start() && spannable.getSpanEnd(span) <= matcher.end())
						spannable.removeSpan(span);
					else {
						set = false;
						break;
					}
				if (set) {
					hasChanges = true;
					// EXCLUSIVE_EXCLUSIVE keeps text typed at either edge out of the image span.
					spannable.setSpan(new ImageSpan(context, entry.getValue()), matcher.start(), matcher.end(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		}
		return hasChanges;
	}

	public static Spannable getSmiledText(Context context, CharSequence text) {
		// A null text becomes an empty Spannable instead of throwing.
		Spannable spannable = spannableFactory.newSpannable(text == null ? "" : text);
		addSmiles(context, spannable);
		return spannable;
	}

	/**
	 * 是否是一个表情文字
	 */
	public static boolean containsKey(String key) {
		// Exact, case-sensitive comparison with the codes. Text with extra characters around a
		// code returns false.
		for (String k : keys) {
			if (k.equals(key)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 表情面板里名字（ee_n）对应的图片，不是表情时为0
	 */
	public static int getSmileIcon(String filename) {
		// Example: "ee_3" gives index 2 and the third image. "ee_0", "ee_36" and "ee_x" all fall
		// through and return 0.
		if (filename != null && filename.startsWith("ee_")) {
			try {
				int index = Integer.parseInt(filename.substring(3)) - 1;
				if (index >= 0 && index < icons.length) {
					return icons[index];
				}
			} catch (NumberFormatException e) {
			}
		}
		return 0;
	}
}
