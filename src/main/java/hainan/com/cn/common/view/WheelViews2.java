/*
 * A WheelViews that wraps around, so scrolling past the last item comes back to the first. Each
 * constructor turns cyclic on after the parent constructor has run.
 */
package hainan.com.cn.common.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 循环滚动的滚轮（时、分选择）
 */
public class WheelViews2 extends WheelViews {

	public WheelViews2(Context context) {
		super(context);
		cyclic = true;
	}

	public WheelViews2(Context context, AttributeSet attrs) {
		super(context, attrs);
		cyclic = true;
	}

	public WheelViews2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		cyclic = true;
	}
}
