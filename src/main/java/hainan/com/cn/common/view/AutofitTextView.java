/*
 * Single-line TextView that shrinks its text size until the text fits the width between its
 * paddings. init stores the starting text size as the maximum and 8sp as the minimum. Each text
 * change or width change runs the fit again from that maximum, using a separate paint that is only
 * used for measuring.
 */
package hainan.com.cn.common.view;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * 单行自适应字号的TextView：文字过长时缩小字号，直到放得下或到最小字号
 */
public class AutofitTextView extends TextView {

	private float mMaxTextSize;
	private float mMinTextSize;
	private TextPaint mPaint;

	public AutofitTextView(Context context) {
		super(context);
		init();
	}

	public AutofitTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public AutofitTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mPaint = new TextPaint();
		// Copying the view's paint lets measurements use its typeface without changing the paint
		// that draws.
		mPaint.set(getPaint());
		// Read only once, so each later fit starts from this size rather than from an earlier
		// shrunk size.
		mMaxTextSize = getTextSize();
		mMinTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8,
				getResources().getDisplayMetrics());
		setSingleLine(true);
	}

	private void refitText(String text, int width) {
		// mPaint is null if this runs before init, and the width is 0 before the first layout;
		// onSizeChanged runs the fit later.
		if (mPaint == null || width <= 0 || text == null) {
			return;
		}
		int avail = width - getPaddingLeft() - getPaddingRight();
		float size = mMaxTextSize;
		mPaint.setTextSize(size);
		// Steps down 1px at a time: with a 40px maximum and text measuring 300 in 250 available,
		// it tries 39, 38 and so on until the text fits or the minimum stops it.
		while (size > mMinTextSize && mPaint.measureText(text) > avail) {
			size -= 1;
			mPaint.setTextSize(size);
		}
		super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		refitText(text.toString(), getWidth());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Only the width matters for a single line, so a change in height alone skips the fit.
		if (w != oldw) {
			refitText(getText().toString(), w);
		}
	}
}
