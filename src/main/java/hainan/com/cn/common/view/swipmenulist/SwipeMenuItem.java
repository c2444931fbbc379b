/*
 * Plain settings for one menu button: label, background, text colour, text size and width, with
 * Java defaults until a setter runs. SwipeMenuListView reads them only when it builds a row, so
 * later changes do not reach rows already built.
 */
package hainan.com.cn.common.view.swipmenulist;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 侧滑菜单的一个按钮
 */
public class SwipeMenuItem {

	private Context mContext;
	private String title;
	private Drawable background;
	private int titleColor;
	/**
	 * The default of 0 leaves the button at the TextView's default text size.
	 */
	private int titleSize;
	private int width;

	public SwipeMenuItem(Context context) {
		mContext = context;
	}

	public Context getContext() {
		return mContext;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Drawable getBackground() {
		return background;
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	public int getTitleColor() {
		return titleColor;
	}

	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}

	/** sp */
	public int getTitleSize() {
		return titleSize;
	}

	public void setTitleSize(int titleSize) {
		this.titleSize = titleSize;
	}

	/** px */
	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}
}
