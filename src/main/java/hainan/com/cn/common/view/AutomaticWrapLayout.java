/*
 * ViewGroup that places children left to right and starts a new row when the next child would pass
 * the content width. onMeasure and onLayout walk the children with the same wrapping rule and
 * spacing, so a change to one must be copied to the other. Measuring finds the widest row and the
 * total height; layout then puts each child at the position that rule gives. Gone children take no
 * space.
 */
package hainan.com.cn.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 自动换行的布局（标签用）：子view从左到右排，一行放不下就换到下一行
 */
public class AutomaticWrapLayout extends ViewGroup {

	private int mSpacing;

	public AutomaticWrapLayout(Context context) {
		this(context, null);
	}

	public AutomaticWrapLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AutomaticWrapLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// 6dp in pixels, used both between children in a row and between rows.
		mSpacing = (int) (6 * context.getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// With no width limit, every child stays on the first row.
		int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int x = 0, y = 0, lineHeight = 0, usedWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			int cw = child.getMeasuredWidth();
			int ch = child.getMeasuredHeight();
			// The x > 0 test lets a child wider than the row sit alone on its own row. Example
			// with maxWidth 100, spacing 6 and three 40px children: x goes 0, 46, 92, and since 92
			// + 40 > 100 the third child starts a new row.
			if (x > 0 && x + cw > maxWidth) {
				x = 0;
				y += lineHeight + mSpacing;
				lineHeight = 0;
			}
			x += cw + mSpacing;
			// x includes a trailing spacing, which is taken off here; in the example, usedWidth
			// becomes 86.
			usedWidth = Math.max(usedWidth, x - mSpacing);
			lineHeight = Math.max(lineHeight, ch);
		}
		// EXACTLY takes the given width, AT_MOST caps the content width below, and UNSPECIFIED
		// keeps the content width.
		int width = widthMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(widthMeasureSpec)
				: usedWidth + getPaddingLeft() + getPaddingRight();
		if (widthMode == MeasureSpec.AT_MOST) {
			width = Math.min(width, MeasureSpec.getSize(widthMeasureSpec));
		}
		// y is the top of the last row, so adding that row's height gives the full content height.
		int height = resolveSize(y + lineHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Uses the width actually assigned, which can differ from the width used while measuring.
		int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
		int x = 0, y = 0, lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int cw = child.getMeasuredWidth();
			int ch = child.getMeasuredHeight();
			if (x > 0 && x + cw > maxWidth) {
				x = 0;
				y += lineHeight + mSpacing;
				lineHeight = 0;
			}
			int left = getPaddingLeft() + x;
			int top = getPaddingTop() + y;
			child.layout(left, top, left + cw, top + ch);
			x += cw + mSpacing;
			lineHeight = Math.max(lineHeight, ch);
		}
	}
}
