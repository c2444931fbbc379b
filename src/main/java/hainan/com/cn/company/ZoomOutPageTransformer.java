/*
 * Gives ViewPager pages a zoom-out transition: pages within one page-width of centre shrink to no
 * less than 85% and fade to no less than half opacity, and pages further off are fully
 * transparent.
 */
package hainan.com.cn.company;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 认证页面的切换效果：两边的页面缩小、变淡，中间的正常大小
 */
public class ZoomOutPageTransformer implements ViewPager.PageTransformer {

	private static final float MIN_SCALE = 0.85f;
	private static final float MIN_ALPHA = 0.5f;

	@Override
	public void transformPage(View view, float position) {
		int pageWidth = view.getWidth();
		int pageHeight = view.getHeight();

		if (position < -1) { // 左边看不见的页面
			view.setAlpha(0);
		} else if (position <= 1) {
			// Scale falls with distance but stops at MIN_SCALE: position 0.1 gives 0.9, and 0.5
			// gives max(0.85, 0.5) = 0.85.
			float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
			float vertMargin = pageHeight * (1 - scaleFactor) / 2;
			float horzMargin = pageWidth * (1 - scaleFactor) / 2;
			if (position < 0) {
				view.setTranslationX(horzMargin - vertMargin / 2);
			} else {
				view.setTranslationX(-horzMargin + vertMargin / 2);
			}
			view.setScaleX(scaleFactor);
			view.setScaleY(scaleFactor);
			// Maps scale 0.85..1 linearly onto alpha 0.5..1, so scale 0.9 gives about 0.67.
			view.setAlpha(MIN_ALPHA + (scaleFactor - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
		} else { // 右边看不见的页面
			view.setAlpha(0);
		}
	}
}
