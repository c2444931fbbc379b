/*
 * Draws its image clipped to a rounded rectangle that covers the whole view. CENTER_CROP is set so
 * the picture fills that rectangle before clipping.
 */
package hainan.com.cn.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片（公司logo）
 */
public class RoundImageView2 extends ImageView {

	private Path mPath = new Path();
	private RectF mRect = new RectF();
	private float mRadius;

	public RoundImageView2(Context context) {
		super(context);
		init();
	}

	public RoundImageView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RoundImageView2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// The corner radius is 8 dp converted to pixels, for example 16 px at density 2 or 24 px
		// at density 3.
		mRadius = 8 * getResources().getDisplayMetrics().density;
		setScaleType(ScaleType.CENTER_CROP);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (getWidth() == 0 || getHeight() == 0) {
			return;
		}
		// The rectangle is rebuilt on every draw so a size change is picked up.
		mRect.set(0, 0, getWidth(), getHeight());
		mPath.reset();
		mPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(mPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
