/*
 * Lets the user pick a local video. loadVideos reads all videos from the external media store into
 * list once, in onCreate. The grid adapter shows each item's name and duration. A tap returns the
 * file's path and its duration in milliseconds with RESULT_OK, but items whose file is missing or
 * that exceed MAX_SIZE are refused with a message and the screen stays open.
 */
package hainan.com.cn.user.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import hainan.com.cn.BaseActivity;
import hainan.com.cn.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择本地视频，返回路径(path)和时长(dur，毫秒)
 */
public class ImageGridActivity extends BaseActivity {
	/**
	 * 10 * 1024 * 1024 = 10485760 bytes, compared against the size column from the media store.
	 */
	private static final long MAX_SIZE = 10 * 1024 * 1024;
	private GridView image_grid;
	private TextView image_grid_empty;
	private List<VideoItem> list = new ArrayList<VideoItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_grid);
		findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.comm_top_bar_mid_text)).setText("选择视频");
		image_grid = (GridView) findViewById(R.id.image_grid);
		image_grid_empty = (TextView) findViewById(R.id.image_grid_empty);

		// The list must be filled before the empty-label check below, which reads its size only
		// once; the adapter field already exists because field initializers run before onCreate.
		loadVideos();
		image_grid.setAdapter(adapter);
		image_grid_empty.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
		image_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				VideoItem item = list.get(position);
				// The path comes from the media index, so existence is checked on disk before it
				// is returned.
				if (!new File(item.path).exists()) {
					showToastMsg("视频文件不存在");
					return;
				}
				if (item.size > MAX_SIZE) {
					showToastMsg("视频不能超过10M");
					return;
				}
				Intent intent = new Intent();
				intent.putExtra("path", item.path);
				intent.putExtra("dur", item.duration);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	/**
	 * 从媒体库读取视频
	 */
	private void loadVideos() {
		Cursor cursor = null;
		try {
			// Columns are read by index in projection order (0 path, 1 display name, 2 duration, 3
			// size), and rows come newest-modified first.
			cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME,
							MediaStore.Video.Media.DURATION, MediaStore.Video.Media.SIZE },
					null, null, MediaStore.Video.Media.DATE_MODIFIED + " desc");
			if (cursor != null) {
				while (cursor.moveToNext()) {
					VideoItem item = new VideoItem();
					item.path = cursor.getString(0);
					item.name = cursor.getString(1);
					item.duration = cursor.getInt(2);
					item.size = cursor.getLong(3);
					// Rows without a file path are dropped.
					if (item.path != null)
						list.add(item);
				}
			}
		} catch (SecurityException e) {
			// Without storage permission the query throws and the grid is left empty.
			showToastMsg("请开启sdk读写权限");
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}

	private BaseAdapter adapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null)
				convertView = getLayoutInflater().inflate(R.layout.image_grid_item, parent, false);
			VideoItem item = list.get(position);
			((TextView) convertView.findViewById(R.id.grid_item_name)).setText(item.name);
			// Whole seconds formatted as mm:ss: 125000 ms gives 125 s and shows 02:05, while a
			// 3700 s video shows 61:40.
			int sec = item.duration / 1000;
			((TextView) convertView.findViewById(R.id.grid_item_time)).setText(String.format("%02d:%02d", sec / 60, sec % 60));
			return convertView;
		}
	};

	private static class VideoItem {
		String path;
		String name;
		int duration;
		long size;
	}
}
