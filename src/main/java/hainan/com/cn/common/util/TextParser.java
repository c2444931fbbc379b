/*
 * Builds one styled string from text pieces queued with append and puts it into a TextView with
 * parse. Each piece gets a size span in dip. It also gets either a colour span or, when it has a
 * listener, a clickable span that paints the same colour without an underline. Pieces are never
 * cleared, so each call to parse renders every piece appended so far.
 */
package hainan.com.cn.common.util;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 拼接不同字号、颜色、可点击的文字，显示到一个TextView中
 */
public class TextParser {

	/**
	 * Pieces in append order; parse reads all of them on each call.
	 */
	private List<Piece> pieces = new ArrayList<Piece>();

	public void append(String text, int size, int color) {
		append(text, size, color, null);
	}

	public void append(String text, int size, int color, OnClickListener listener) {
		Piece piece = new Piece();
		// Null text becomes "", which gives an empty range that still receives its spans.
		piece.text = text == null ? "" : text;
		piece.size = size;
		piece.color = color;
		piece.listener = listener;
		pieces.add(piece);
	}

	public void parse(Context context, TextView textView) {
		SpannableStringBuilder builder = new SpannableStringBuilder();
		boolean clickable = false;
		for (final Piece piece : pieces) {
			// Ranges follow from the running length: appending "abc" and then "de" gives [0,3) and
			// [3,5).
			int start = builder.length();
			builder.append(piece.text);
			int end = builder.length();
			// true means the size is read as dip, not pixels.
			builder.setSpan(new AbsoluteSizeSpan(piece.size, true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			if (piece.listener != null) {
				clickable = true;
				// The clickable span sets the colour itself in updateDrawState, so no
				// ForegroundColorSpan is added for this piece.
				builder.setSpan(new ClickableSpan() {
					@Override
					public void onClick(View widget) {
						piece.listener.onClick(widget);
					}

					@Override
					public void updateDrawState(TextPaint ds) {
						ds.setColor(piece.color);
						ds.setUnderlineText(false);
					}
				}, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else {
				builder.setSpan(new ForegroundColorSpan(piece.color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		textView.setText(builder);
		if (clickable) {
			// Clickable spans only receive taps once a LinkMovementMethod is set. The transparent
			// highlight hides the pressed-link background.
			textView.setMovementMethod(LinkMovementMethod.getInstance());
			textView.setHighlightColor(Color.TRANSPARENT);
		}
	}

	private static class Piece {
		String text;
		int size;
		int color;
		OnClickListener listener;
	}
}
