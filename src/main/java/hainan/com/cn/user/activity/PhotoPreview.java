/*
 * Shows a swipeable full-screen gallery of images passed in the intent, starting at a given index,
 * with a "current/total" counter. The pager adapter builds one ImageView per page from pathList
 * and removes it when the page is destroyed. Tapping any image closes the screen. Both the
 * page-change listener and the initial setup write the counter text.
 */
package hainan.com.cn.user.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import hainan.com.cn.BaseActivity;
import hainan.com.cn.R;

import java.io.File;
import java.util.ArrayList;

/**
 * 图片预览 type 0:网络图片 1:本地图片 pos:从第几张开始 pathList:图片地址
 */
public class PhotoPreview extends BaseActivity {
	private ViewPager preview_pager;
	private TextView preview_index_txt;
	/**
	 * Filled once in onCreate from the intent. It stays empty when no list is passed, which gives
	 * a pager with zero pages.
	 */
	private ArrayList<String> pathList = new ArrayList<String>();
	private int type = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_preview);
		preview_pager = (ViewPager) findViewById(R.id.preview_pager);
		preview_index_txt = (TextView) findViewById(R.id.preview_index_txt);

		type = getIntent().getIntExtra("type", 0);
		int pos = getIntent().getIntExtra("pos", 0);
		ArrayList<String> list = getIntent().getStringArrayListExtra("pathList");
		if (list != null)
			pathList.addAll(list);
		// An out-of-range start index falls back to the first page. For example, pos 5 with three
		// paths becomes 0.
		if (pos < 0 || pos >= pathList.size())
			pos = 0;

		preview_pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pathList.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView iv = new ImageView(PhotoPreview.this);
				iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
				String path = pathList.get(position);
				// Blank or "null" paths show the banner placeholder. When type is 0, or the path
				// starts with http or file:, the path is loaded as a URI string. Any other path is
				// loaded as a local File.
				if (path == null || "".equals(path) || "null".equals(path)) {
					iv.setImageResource(R.mipmap.banner);
				} else if (type == 0 || path.startsWith("http") || path.startsWith("file:")) {
					Picasso.with(PhotoPreview.this).load(path).error(R.mipmap.banner).into(iv);
				} else {
					Picasso.with(PhotoPreview.this).load(new File(path)).error(R.mipmap.banner).into(iv);
				}
				iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				container.addView(iv);
				return iv;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		preview_pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				preview_index_txt.setText((position + 1) + "/" + pathList.size());
			}
		});
		// The counter is also set directly here, so the starting page shows its position without
		// waiting for a page change (pos 2 of 4 shows "3/4"). With no images the counter stays
		// empty rather than showing "1/0".
		preview_pager.setCurrentItem(pos);
		preview_index_txt.setText(pathList.size() == 0 ? "" : (pos + 1) + "/" + pathList.size());
	}
}
