/*
 * Shows the guide as a ViewPager of three full-screen images plus a last page taken from a
 * PageFourFragment's view, with a PageIndicator bound to the pager. The fragment is added in
 * onCreate and its view is read in onStart, after the fragment has started; the pager is built
 * once per activity instance. The type extra goes to the adapter and is readable through getType.
 */
package hainan.com.cn;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import hainan.com.cn.common.adapter.ViewPagerAdapter;
import hainan.com.cn.common.view.PageIndicator;
import hainan.com.cn.fragment.PageFourFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页 type 0:第一次进入 1:设置里的使用帮助
 */
public class GuideActivity extends BaseActivity {
	private static final String TAG_FOUR = "page_four";
	private ViewPager guide_viewpager;
	private PageIndicator guide_indicator;
	private ViewPagerAdapter adapter;
	private int type = 0;
	/**
	 * This array order is the page order; the fragment's page is appended after these.
	 */
	private int[] pics = { R.mipmap.guide_page_one, R.mipmap.guide_page_two, R.mipmap.guide_page_three };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		type = getIntent().getIntExtra("type", 0);
		guide_viewpager = (ViewPager) findViewById(R.id.guide_viewpager);
		guide_indicator = (PageIndicator) findViewById(R.id.guide_indicator);

		// 最后一页由PageFourFragment提供，它的view在onStart里生成
		FragmentManager fm = getSupportFragmentManager();
		// The tag check keeps a recreated activity, whose fragment was restored, from adding a
		// second copy; commitNow attaches it synchronously so it exists by onStart.
		if (fm.findFragmentByTag(TAG_FOUR) == null) {
			fm.beginTransaction().add(new PageFourFragment(), TAG_FOUR).commitNow();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The null check keeps a restart, which calls onStart again, from rebuilding the pager and
		// re-adding the fragment's view.
		if (adapter == null) {
			List<View> views = new ArrayList<View>();
			for (int i = 0; i < pics.length; i++) {
				ImageView iv = new ImageView(this);
				iv.setScaleType(ImageView.ScaleType.FIT_XY);
				iv.setImageResource(pics[i]);
				views.add(iv);
			}
			Fragment four = getSupportFragmentManager().findFragmentByTag(TAG_FOUR);
			// If the fragment has no view, the guide has only the three image pages.
			if (four != null && four.getView() != null)
				views.add(four.getView());
			adapter = new ViewPagerAdapter(views, this, type);
			guide_viewpager.setAdapter(adapter);
			guide_indicator.setViewPager(guide_viewpager);
		}
	}

	public int getType() {
		return type;
	}
}
