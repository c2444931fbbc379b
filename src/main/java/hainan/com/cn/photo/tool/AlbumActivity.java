/*
 * Lets the user pick a limited number of images from the device's media store and hands the picks
 * back through the shared Bimp.tempSelectBitmap list. onCreate reads the limit from the max extra
 * into Bimp.max and loads every image path once. A grid then toggles selection on tap, while the
 * top-right button shows the running count. Confirming replaces the shared list with the picks and
 * returns RESULT_OK; the back button returns RESULT_CANCELED and leaves the shared list untouched.
 */
package hainan.com.cn.photo.tool;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import hainan.com.cn.BaseActivity;
import hainan.com.cn.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 相册：从手机图片中选择，最多max张，选中的放入Bimp.tempSelectBitmap
 */
public class AlbumActivity extends BaseActivity implements View.OnClickListener {
	private GridView album_grid;
	private TextView album_empty;
	private Button comm_top_bar_right_btn;
	/**
	 * Holds every image found, newest first; selectList refers to the same ImageItem objects, so a
	 * change to isSelected is visible to the adapter.
	 */
	private List<ImageItem> imageList = new ArrayList<ImageItem>();
	private List<ImageItem> selectList = new ArrayList<ImageItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album);
		// Defaults to 1 when the caller passes no max; the value goes into the shared Bimp field,
		// so other screens read the same limit.
		Bimp.max = getIntent().getIntExtra("max", 1);
		findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(this);
		((TextView) findViewById(R.id.comm_top_bar_mid_text)).setText("相册");
		comm_top_bar_right_btn = (Button) findViewById(R.id.comm_top_bar_right_btn);
		comm_top_bar_right_btn.setOnClickListener(this);
		album_grid = (GridView) findViewById(R.id.album_grid);
		album_empty = (TextView) findViewById(R.id.album_empty);

		loadImages();
		// Decided once after loading; the list is not reloaded while the screen is open.
		album_empty.setVisibility(imageList.size() == 0 ? View.VISIBLE : View.GONE);
		// adapter is set by a field initializer, so it already exists here even though it is
		// declared further down.
		album_grid.setAdapter(adapter);
		album_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ImageItem item = imageList.get(position);
				if (item.isSelected()) {
					item.setSelected(false);
					// ImageItem does not override equals, so remove matches this exact object.
					selectList.remove(item);
				} else if (selectList.size() >= Bimp.max) {
					showToastMsg("最多只能选择" + Bimp.max + "张");
					return;
				} else {
					item.setSelected(true);
					selectList.add(item);
				}
				adapter.notifyDataSetChanged();
				setFinishText();
			}
		});
		setFinishText();
	}

	private void setFinishText() {
		comm_top_bar_right_btn.setText("完成(" + selectList.size() + "/" + Bimp.max + ")");
	}

	/**
	 * 读取手机里的图片
	 */
	private void loadImages() {
		Cursor cursor = null;
		try {
			// Only the id and file path columns are requested, sorted by modification time
			// descending so the newest images come first.
			cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA },
					null, null, MediaStore.Images.Media.DATE_MODIFIED + " desc");
			if (cursor != null) {
				while (cursor.moveToNext()) {
					// Column 1 is DATA, the file path, following the order of the projection
					// above; rows without a path are skipped.
					String path = cursor.getString(1);
					if (path == null)
						continue;
					ImageItem item = new ImageItem();
					item.setImageId(cursor.getString(0));
					item.setImagePath(path);
					imageList.add(item);
				}
			}
		} catch (SecurityException e) {
			showToastMsg("请开启sdk读写权限");
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comm_top_bar_left_btn:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.comm_top_bar_right_btn:
			if (selectList.size() == 0) {
				showToastMsg("请选择图片");
				return;
			}
			// Cleared first so earlier picks are replaced, not added to.
			Bimp.tempSelectBitmap.clear();
			Bimp.tempSelectBitmap.addAll(selectList);
			setResult(RESULT_OK);
			finish();
			break;
		default:
			break;
		}
	}

	private BaseAdapter adapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return imageList.size();
		}

		@Override
		public Object getItem(int position) {
			return imageList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null)
				convertView = getLayoutInflater().inflate(R.layout.album_grid_item, parent, false);
			ImageItem item = imageList.get(position);
			ImageView img = (ImageView) convertView.findViewById(R.id.album_item_img);
			ImageView check = (ImageView) convertView.findViewById(R.id.album_item_check);
			// Images are decoded at 200x200 with a center crop to keep the grid light; files that
			// cannot be read fall back to the banner image.
			Picasso.with(AlbumActivity.this).load(new File(item.getImagePath())).resize(200, 200).centerCrop()
					.error(R.mipmap.banner).into(img);
			check.setImageResource(item.isSelected() ? R.mipmap.img_tc_selected : R.mipmap.img_tc_unselect);
			return convertView;
		}
	};
}
