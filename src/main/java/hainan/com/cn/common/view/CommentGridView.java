/*
 * GridView that measures to the height of all its rows, for use inside a scrolling parent.
 */
package hainan.com.cn.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 不滚动的GridView，嵌在ListView或ScrollView里时显示全部内容
 */
public class CommentGridView extends GridView {

	public CommentGridView(Context context) {
		super(context);
	}

	public CommentGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CommentGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with a very large size lets GridView report its full content height. The value
		// is shifted right by 2 because a MeasureSpec keeps its mode in the top two bits, which
		// leaves 30 bits for the size.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
