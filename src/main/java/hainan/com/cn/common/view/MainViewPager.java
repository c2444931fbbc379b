/*
 * ViewPager that ignores all touch input, so pages change only through setCurrentItem, and that
 * call jumps without animation.
 */
package hainan.com.cn.common.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 不能左右滑动的ViewPager，只通过顶部的tab切换页面
 */
public class MainViewPager extends ViewPager {

	public MainViewPager(Context context) {
		super(context);
	}

	public MainViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning false here and in onTouchEvent means swipes never move pages; touches can
		// still reach the page's child views.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}

	/**
	 * Applies to callers of the one-argument form; setCurrentItem(item, true) still animates.
	 */
	@Override
	public void setCurrentItem(int item) {
		// 切换时不要滑动动画
		super.setCurrentItem(item, false);
	}
}
