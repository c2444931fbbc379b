/*
 * A vertical picker wheel over a list of ItemEntity names. Each touch move adds to mOffset, the
 * pixel shift of the rows. Whenever that shift passes half a row, the selected index steps by one
 * and the shift drops by a row, so the selection is always the row nearest the centre. On release
 * the shift returns to zero, snapping the wheel to that row, and endSelect fires; selecting fires
 * on every move. The cyclic flag makes indexes wrap around the list instead of stopping at its
 * ends.
 */
package hainan.com.cn.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import hainan.com.cn.user.entity.ItemEntity;

import java.util.ArrayList;

/**
 * 滚轮选择控件：上下拖动选择，松手后停在最近的一项，选中项在中间
 */
public class WheelViews extends View {

	/** 一屏显示的条数 */
	private static final int VISIBLE_ITEMS = 5;

	private ArrayList<ItemEntity> mData = new ArrayList<ItemEntity>();
	private int mSelected = 0;
	/**
	 * The pixel shift of the rows during a drag, where positive moves them down. Outside the
	 * non-cyclic ends, where it is clamped to zero, it stays within half a row of zero.
	 */
	private float mOffset = 0;
	private float mLastY;
	private float mItemHeight;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mSelectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mLinePaint = new Paint();
	/** 是否循环滚动 */
	protected boolean cyclic = false;
	private OnSelectListener onSelectListener;

	/**
	 * Both callbacks receive the selected row's index as the first argument, not the entity's id.
	 * The second argument is its name, or "" when the name is null.
	 */
	public interface OnSelectListener {
		/** 松手停下后 */
		public void endSelect(int id, String text);

		/** 滚动中 */
		public void selecting(int id, String text);
	}

	public WheelViews(Context context) {
		this(context, null);
	}

	public WheelViews(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelViews(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float density = context.getResources().getDisplayMetrics().density;
		mItemHeight = 40 * density;
		mPaint.setTextSize(15 * density);
		mPaint.setColor(0xFF999999);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mSelectPaint.setTextSize(18 * density);
		mSelectPaint.setColor(0xFF333333);
		mSelectPaint.setTextAlign(Paint.Align.CENTER);
		mLinePaint.setColor(0xFFDDDDDD);
		mLinePaint.setStrokeWidth(density);
	}

	public void setData(ArrayList<ItemEntity> list) {
		// A null list is replaced by an empty one, so the size checks elsewhere never see null.
		// The selection always resets to the first row.
		mData = list == null ? new ArrayList<ItemEntity>() : list;
		mSelected = 0;
		mOffset = 0;
		invalidate();
	}

	/**
	 * 设置默认选中项
	 */
	public void setDefault(int index) {
		// An out-of-range index is ignored and leaves the current selection unchanged.
		if (index >= 0 && index < mData.size()) {
			mSelected = index;
			mOffset = 0;
			invalidate();
		}
	}

	public String getSelectedText() {
		if (mData.size() == 0 || mData.get(mSelected).getName() == null) {
			return "";
		}
		return mData.get(mSelected).getName();
	}

	public String getSelectedId() {
		if (mData.size() == 0 || mData.get(mSelected).getId() == null) {
			return "";
		}
		return mData.get(mSelected).getId();
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		this.onSelectListener = onSelectListener;
	}

	private String textAt(int index) {
		int size = mData.size();
		if (cyclic && size > 0) {
			// The double modulo also maps negative indexes: with 24 items, -1 becomes 23 and 25
			// becomes 1.
			index = ((index % size) + size) % size;
		}
		// On a non-cyclic wheel an out-of-range index, or any item without a name, gives null, and
		// onDraw leaves that slot empty.
		if (index < 0 || index >= size || mData.get(index).getName() == null) {
			return null;
		}
		return mData.get(index).getName();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The preferred height fits exactly five rows plus padding.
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
		// One extra row is drawn on each side so that shifted rows at the edges are filled in. For
		// example, a 200 px view with 40 px rows gives half = 3, so rows -3 to 3 are drawn.
		int half = (int) (getHeight() / mItemHeight / 2) + 1;
		for (int i = -half; i <= half; i++) {
			String text = textAt(mSelected + i);
			if (text == null) {
				continue;
			}
			Paint paint = i == 0 ? mSelectPaint : mPaint;
			float y = cy + i * mItemHeight + mOffset;
			Paint.FontMetrics fm = paint.getFontMetrics();
			// Subtracting half of ascent plus descent centres the text on y rather than putting
			// its baseline there.
			canvas.drawText(text, cx, y - (fm.ascent + fm.descent) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With no data, every touch is consumed and ignored, which keeps mData.get from running on
		// an empty list.
		if (mData.size() == 0) {
			return true;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// This stops a scrolling parent from taking over the vertical drag.
				getParent().requestDisallowInterceptTouchEvent(true);
				mLastY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				mOffset += event.getY() - mLastY;
				mLastY = event.getY();
				int size = mData.size();
				// Dragging down selects earlier items: with 80 px rows, an offset of 100 moves
				// back one row and leaves 20. A fast move can step several rows at once. The loops
				// stop at the list ends unless the wheel is cyclic.
				while (mOffset > mItemHeight / 2 && (cyclic || mSelected > 0)) {
					mSelected = (mSelected - 1 + size) % size;
					mOffset -= mItemHeight;
				}
				while (mOffset < -mItemHeight / 2 && (cyclic || mSelected < size - 1)) {
					mSelected = (mSelected + 1) % size;
					mOffset += mItemHeight;
				}
				// 到头了不能再拉
				if (!cyclic) {
					if (mSelected == 0 && mOffset > 0) {
						mOffset = 0;
					}
					if (mSelected == size - 1 && mOffset < 0) {
						mOffset = 0;
					}
				}
				if (onSelectListener != null) {
					onSelectListener.selecting(mSelected, getSelectedText());
				}
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// The selection already switched at the half-row mark, so zeroing the offset snaps
				// to the nearest row.
				mOffset = 0;
				invalidate();
				if (onSelectListener != null) {
					onSelectListener.endSelect(mSelected, getSelectedText());
				}
				break;
		}
		return true;
	}
}
