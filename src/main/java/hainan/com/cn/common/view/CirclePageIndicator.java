/*
 * Row of dots for a ViewPager, with the current page's dot drawn in the darker paint. setViewPager
 * makes this view the pager's page-change listener and reads the page count from the pager's
 * adapter. Page events update the current index and are then passed on to a listener set with
 * setOnPageChangeListener. The width depends on the page count, so adapter changes need
 * notifyDataSetChanged to measure again.
 */
package hainan.com.cn.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆点页面指示器，跟随绑定的ViewPager
 */
public class CirclePageIndicator extends View implements PageIndicator {

	private float mRadius;
	private float mGap;
	private final Paint mPaintPage = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewPager mViewPager;
	/**
	 * Gets each page event after this view has handled it, because this view holds the pager's own
	 * listener.
	 */
	private ViewPager.OnPageChangeListener mListener;
	/**
	 * Index of the filled dot. Binding, setCurrentItem and onPageSelected set it, and onDraw
	 * clamps it.
	 */
	private int mCurrentPage;

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float density = context.getResources().getDisplayMetrics().density;
		mRadius = 3 * density;
		mGap = 8 * density;
		mPaintPage.setStyle(Paint.Style.FILL);
		mPaintPage.setColor(0xFFCCCCCC);
		mPaintFill.setStyle(Paint.Style.FILL);
		mPaintFill.setColor(0xFF888888);
	}

	private int getCount() {
		// 0 when unbound or without an adapter; onDraw then draws nothing and onMeasure sizes for
		// padding only.
		if (mViewPager == null || mViewPager.getAdapter() == null) {
			return 0;
		}
		return mViewPager.getAdapter().getCount();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		if (count == 0) {
			return;
		}
		// Clamps the index after the adapter has shrunk.
		if (mCurrentPage >= count) {
			mCurrentPage = count - 1;
		}
		float step = mRadius * 2 + mGap;
		float total = count * mRadius * 2 + (count - 1) * mGap;
		// Centres the row. With radius 6px, gap 16px, 3 pages and a 200px width without padding,
		// total is 68 and the first centre is (200-68)/2+6 = 72, so the centres are 72, 100 and
		// 128.
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - total) / 2 + mRadius;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * step, cy, mRadius, i == mCurrentPage ? mPaintFill : mPaintPage);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getCount();
		// The extra 1 covers the truncation of the float sum.
		int w = (int) (getPaddingLeft() + getPaddingRight() + count * mRadius * 2 + Math.max(0, count - 1) * mGap + 1);
		int h = (int) (getPaddingTop() + getPaddingBottom() + mRadius * 2 + 1);
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	public void setViewPager(ViewPager view) {
		// Binding the same pager again does nothing.
		if (mViewPager == view) {
			return;
		}
		if (view.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		mViewPager = view;
		// Replaces any listener the pager already had.
		mViewPager.setOnPageChangeListener(this);
		mCurrentPage = mViewPager.getCurrentItem();
		requestLayout();
		invalidate();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		// setCurrentItem throws unless a pager is bound, which the line above has just done.
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		if (mViewPager == null) {
			throw new IllegalStateException("ViewPager has not been bound.");
		}
		mViewPager.setCurrentItem(item);
		// Set directly so the dot moves without waiting for onPageSelected.
		mCurrentPage = item;
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		// The page count may have changed, so size and dots are computed again.
		requestLayout();
		invalidate();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		mCurrentPage = position;
		invalidate();
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}
}
