/*
 * Pages full screen through the images in the shared Bimp.tempSelectBitmap list and titles each
 * page as current number over total. It starts at a 1-based position passed as a string extra.
 * Local paths are loaded as files and paths with a scheme as URIs. The shared list is emptied when
 * the screen is destroyed, so the caller has to fill it again before each launch.
 */
package hainan.com.cn.photo.tool;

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

/**
 * 浏览Bimp.tempSelectBitmap里的图片，position从1开始，退出时清空
 */
public class BendiGalleryActivity extends BaseActivity {
	private ViewPager gallery_pager;
	private TextView comm_top_bar_mid_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bendi_gallery);
		findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);
		gallery_pager = (ViewPager) findViewById(R.id.gallery_pager);

		int position = 0;
		try {
			// The extra is a 1-based string, so "3" becomes index 2; a missing or non-numeric
			// extra throws, the exception is swallowed, and the index stays 0.
			position = Integer.parseInt(getIntent().getStringExtra("position")) - 1;
		} catch (Exception e) {
		}
		// Also covers an empty list, where any index is out of range and 0 is used.
		if (position < 0 || position >= Bimp.tempSelectBitmap.size())
			position = 0;

		gallery_pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return Bimp.tempSelectBitmap.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int pos) {
				ImageView iv = new ImageView(BendiGalleryActivity.this);
				iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
				String path = Bimp.tempSelectBitmap.get(pos).imagePath;
				if (path == null || "".equals(path)) {
					iv.setImageResource(R.mipmap.banner);
				} else if (path.startsWith("http") || path.startsWith("file:")) {
					Picasso.with(BendiGalleryActivity.this).load(path).error(R.mipmap.banner).into(iv);
				} else {
					Picasso.with(BendiGalleryActivity.this).load(new File(path)).error(R.mipmap.banner).into(iv);
				}
				// The view itself serves as the page key, which is why isViewFromObject compares
				// by identity.
				container.addView(iv);
				return iv;
			}

			@Override
			public void destroyItem(ViewGroup container, int pos, Object object) {
				container.removeView((View) object);
			}
		});
		gallery_pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int pos) {
				setTitleText(pos);
			}
		});
		gallery_pager.setCurrentItem(position);
		// Set directly because the page listener may not fire for the starting page, for example
		// when it is page 0.
		setTitleText(position);
	}

	private void setTitleText(int pos) {
		// An empty list shows no counter instead of 1/0.
		if (Bimp.tempSelectBitmap.size() == 0)
			comm_top_bar_mid_text.setText("");
		else
			comm_top_bar_mid_text.setText((pos + 1) + "/" + Bimp.tempSelectBitmap.size());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 打开时调用方把所有图片放进来，退出时清空，下次相册从空开始
		Bimp.tempSelectBitmap.clear();
	}
}
