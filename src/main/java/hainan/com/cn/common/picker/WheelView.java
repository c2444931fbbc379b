/*
 * Draws a vertical wheel of numeric items from a NumericWheelAdapter and lets the user drag it to
 * change the selected index. The selected item sits in the centre between two divider lines, with
 * its neighbours above and below. Dragging builds up a pixel offset that moves currentItem by one
 * each time the offset passes half an item height. On release the offset snaps to zero, so the
 * wheel settles on the nearest item, and registered listeners hear when a drag starts and ends. In
 * cyclic mode indices wrap at both ends; otherwise they stop at the first and last item.
 */
package hainan.com.cn.common.picker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 数字滚轮（年、月、日）：上下拖动，松手停在最近的一项
 */
public class WheelView extends View {

	/**
	 * Five rows set the measured height. onDraw may draw more rows if the view is given extra
	 * space.
	 */
	private static final int VISIBLE_ITEMS = 5;

	private NumericWheelAdapter adapter;
	private int currentItem = 0;
	private String label;
	private boolean isCyclic = false;
	private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	/**
	 * Pixel drag offset of the centred item; positive means dragged down. The stepping loops in
	 * onTouchEvent keep it within about half an item height of zero.
	 */
	private float mOffset = 0;
	private float mLastY;
	private boolean isScrolling = false;
	private float mItemHeight;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mSelectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mLinePaint = new Paint();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float density = context.getResources().getDisplayMetrics().density;
		mItemHeight = 36 * density;
		mPaint.setTextSize(15 * density);
		mPaint.setColor(0xFF999999);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mSelectPaint.setTextSize(17 * density);
		mSelectPaint.setColor(0xFF333333);
		mSelectPaint.setTextAlign(Paint.Align.CENTER);
		mLinePaint.setColor(0xFFDDDDDD);
		mLinePaint.setStrokeWidth(density);
	}

	public void setAdapter(NumericWheelAdapter adapter) {
		this.adapter = adapter;
		// Keeps the selection inside a shorter range: with item 30 and a new 28-item adapter, it
		// becomes 27.
		if (adapter != null && currentItem >= adapter.getItemsCount()) {
			currentItem = Math.max(0, adapter.getItemsCount() - 1);
		}
		invalidate();
	}

	public NumericWheelAdapter getAdapter() {
		return adapter;
	}

	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		if (adapter != null && adapter.getItemsCount() > 0) {
			int count = adapter.getItemsCount();
			if (isCyclic) {
				// Wraps negative values too: with 12 items, -1 becomes 11 and 13 becomes 1. With
				// no adapter the index is stored unchecked.
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				// When not cyclic, an out-of-range index is ignored and the old selection stays.
				return;
			}
		}
		currentItem = index;
		invalidate();
	}

	private int count() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private String textAt(int index) {
		int count = count();
		if (count == 0) {
			return null;
		}
		if (isCyclic) {
			index = ((index % count) + count) % count;
		}
		// When not cyclic, an index past either end reaches the adapter, which returns null, so
		// onDraw leaves that row blank.
		return adapter.getItem(index);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Height is five item rows plus padding. Width needs no more than the suggested minimum
		// plus padding.
		int h = (int) (mItemHeight * VISIBLE_ITEMS) + getPaddingTop() + getPaddingBottom();
		int w = getSuggestedMinimumWidth() + getPaddingLeft() + getPaddingRight();
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		canvas.drawLine(0, cy - mItemHeight / 2, getWidth(), cy - mItemHeight / 2, mLinePaint);
		canvas.drawLine(0, cy + mItemHeight / 2, getWidth(), cy + mItemHeight / 2, mLinePaint);
		// Rows drawn on each side of the centre. A 180 px tall view with 36 px items gives
		// 180/36/2 = 2.5, truncated to 2, plus 1 = 3. The extra row covers the partly visible rows
		// at the edges during a drag.
		int half = (int) (getHeight() / mItemHeight / 2) + 1;
		for (int i = -half; i <= half; i++) {
			String text = textAt(currentItem + i);
			if (text == null) {
				continue;
			}
			Paint paint = i == 0 ? mSelectPaint : mPaint;
			if (i == 0 && label != null) {
				text = text + label;
			}
			Paint.FontMetrics fm = paint.getFontMetrics();
			// Subtracting half of ascent plus descent centres the glyphs vertically on the row's
			// middle line.
			canvas.drawText(text, cx, cy + i * mItemHeight + mOffset - (fm.ascent + fm.descent) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int count = count();
		if (count == 0) {
			// Touches are consumed even with no items, so nothing beneath reacts.
			return true;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Stops a parent, such as a scroll view, from taking over the vertical drag.
				getParent().requestDisallowInterceptTouchEvent(true);
				mLastY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				if (!isScrolling) {
					isScrolling = true;
					for (OnWheelScrollListener l : scrollingListeners) {
						l.onScrollingStarted(this);
					}
				}
				mOffset += event.getY() - mLastY;
				mLastY = event.getY();
				// Dragging down by more than half a row selects the previous item and pulls the
				// offset back by one row. With 36 px rows, a 40 px offset becomes the previous
				// item with an offset of 4. When not cyclic, this stops at item 0.
				while (mOffset > mItemHeight / 2 && (isCyclic || currentItem > 0)) {
					currentItem = (currentItem - 1 + count) % count;
					mOffset -= mItemHeight;
				}
				while (mOffset < -mItemHeight / 2 && (isCyclic || currentItem < count - 1)) {
					currentItem = (currentItem + 1) % count;
					mOffset += mItemHeight;
				}
				// At the ends of a non-cyclic wheel, the offset cannot pull past the first or last
				// item.
				if (!isCyclic) {
					if (currentItem == 0 && mOffset > 0) {
						mOffset = 0;
					}
					if (currentItem == count - 1 && mOffset < 0) {
						mOffset = 0;
					}
				}
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// The offset is reset rather than animated, so the wheel snaps to the current item
				// at once.
				mOffset = 0;
				invalidate();
				if (isScrolling) {
					isScrolling = false;
					for (OnWheelScrollListener l : scrollingListeners) {
						l.onScrollingFinished(this);
					}
				}
				break;
		}
		return true;
	}
}
