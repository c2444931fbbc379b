/*
 * Helpers that hide or show the soft keyboard for a given view and set a TextView's left drawable.
 */
package hainan.com.cn.common.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

/**
 * 软键盘、控件图标等小工具
 */
public class Util {

	/**
	 * 隐藏软键盘
	 */
	public static void hideSoftKeyboard(Context context, View view) {
		if (view == null) {
			return;
		}
		// Hiding goes through the view's window token, so it only has an effect while the view is
		// attached to a window.
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * 弹出软键盘
	 */
	public static void showSoftKeyboard(Context context, View view) {
		if (view == null) {
			return;
		}
		// Focus is requested first because the input method shows the keyboard for the focused
		// view.
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	/**
	 * 设置TextView左边的图标
	 */
	public static void setDrowableLeft(Context context, TextView textView, int resId) {
		Drawable drawable = context.getResources().getDrawable(resId);
		// setCompoundDrawables draws nothing unless bounds are set, so the drawable's minimum size
		// is used here. Passing null for the other three sides clears any top, right or bottom
		// drawable.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		textView.setCompoundDrawables(drawable, null, null, null);
	}
}
