/*
 * Composes and publishes a short post made of text and up to PICTURE_MAX local images. Tapping the
 * add tile opens AlbumActivity for the remaining slots. onActivityResult copies the chosen paths
 * out of the shared Bimp.tempSelectBitmap list into photoList and redraws the thumbnails through
 * showPhotos. send uploads the text and every image file in one request and, when the server
 * answers with code 0, returns RESULT_PUBLISHED to the caller.
 */
package hainan.com.cn.user.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import hainan.com.cn.BaseActivity;
import hainan.com.cn.R;
import hainan.com.cn.common.http.BaseCallBack;
import hainan.com.cn.common.http.HttpUrlConstants;
import hainan.com.cn.common.util.SharedPreferencesKeeper;
import hainan.com.cn.dao.CommonGetDataDao;
import hainan.com.cn.photo.tool.AlbumActivity;
import hainan.com.cn.photo.tool.Bimp;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发表说说（文字加图片），成功后以结果码256返回
 */
public class EditShuoShuoActivity extends BaseActivity implements View.OnClickListener {
	private static final int PICTURE_MAX = 9;
	private static final int REQUEST_ALBUM = 1208;
	/** 发表成功的结果码，说说列表据此刷新 */
	private static final int RESULT_PUBLISHED = 256;
	private EditText content_edit;
	private LinearLayout photo_lay;
	private ImageView add_photo;
	private Button comm_top_bar_right_btn;
	/**
	 * Paths of the images picked so far, in display and upload order; showPhotos and send both
	 * read it.
	 */
	private List<String> photoList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_shuoshuo);
		findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(this);
		comm_top_bar_right_btn = (Button) findViewById(R.id.comm_top_bar_right_btn);
		comm_top_bar_right_btn.setOnClickListener(this);
		content_edit = (EditText) findViewById(R.id.content_edit);
		photo_lay = (LinearLayout) findViewById(R.id.photo_lay);
		add_photo = (ImageView) findViewById(R.id.add_photo);
		add_photo.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.comm_top_bar_left_btn:
				finish();
				break;
			case R.id.add_photo:
				if (photoList.size() < PICTURE_MAX) {
					Intent intent = new Intent(mBaseContext, AlbumActivity.class);
					// Only the free slots are offered, so with 3 photos already chosen the album
					// gets max 6.
					intent.putExtra("max", PICTURE_MAX - photoList.size());
					startActivityForResult(intent, REQUEST_ALBUM);
				} else {
					showToastMsg("最多选择" + PICTURE_MAX + "张图片");
				}
				break;
			case R.id.comm_top_bar_right_btn:
				send();
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_ALBUM && resultCode == RESULT_OK) {
			// Bimp.tempSelectBitmap is a static list shared with the album screen; it is emptied
			// right after copying so the next album visit does not add the same images again.
			for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
				photoList.add(Bimp.tempSelectBitmap.get(i).imagePath);
			}
			Bimp.tempSelectBitmap.clear();
			showPhotos();
		}
	}

	/**
	 * 显示选中的图片，点击删除
	 */
	private void showPhotos() {
		photo_lay.removeAllViews();
		// 70dp converted to pixels; at a density of 2.0 each thumbnail is 140px square with a 20px
		// right margin (140 / 7).
		int size = (int) (70 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < photoList.size(); i++) {
			final String path = photoList.get(i);
			ImageView imageView = new ImageView(mBaseContext);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			params.rightMargin = size / 7;
			imageView.setLayoutParams(params);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			try {
				// A thumbnail that fails to decode stays blank but is still added, so it can be
				// tapped to remove it.
				Bitmap bitmap = Bimp.revitionImageSize(path);
				if (bitmap != null) {
					imageView.setImageBitmap(bitmap);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Removes the first entry equal to this path and rebuilds the whole row from
					// photoList.
					photoList.remove(path);
					showPhotos();
				}
			});
			photo_lay.addView(imageView);
		}
		// The add tile hides once PICTURE_MAX images are shown and reappears when one is removed.
		add_photo.setVisibility(photoList.size() < PICTURE_MAX ? View.VISIBLE : View.GONE);
	}

	/**
	 * 发表说说
	 */
	private void send() {
		String content = content_edit.getText().toString().trim();
		// A post needs text or at least one image; whitespace-only text counts as empty because of
		// the trim.
		if ("".equals(content) && photoList.size() == 0) {
			showToastMsg("说点什么吧");
			return;
		}
		showProgressDialog(mBaseContext, "正在发表");
		// The send button stays disabled until either callback runs, so repeated taps cannot start
		// a second upload.
		comm_top_bar_right_btn.setEnabled(false);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userId", SharedPreferencesKeeper.readInfomation(mBaseContext, 2));
		params.put("talkContent", content);
		// LinkedHashMap keeps insertion order, so the parts are named file0, file1 and so on in
		// the same order as photoList.
		Map<String, File> files = new LinkedHashMap<String, File>();
		for (int i = 0; i < photoList.size(); i++) {
			files.put("file" + i, new File(photoList.get(i)));
		}
		CommonGetDataDao.upLoadAndSaveCuttedPicInfo(HttpUrlConstants.URL_26, params, files, new BaseCallBack() {
			@Override
			public void success(Object data) {
				hideProgressDialog();
				comm_top_bar_right_btn.setEnabled(true);
				// A reply of exactly "0" is treated as a busy network; otherwise the text must be
				// JSON with code and msg, and unparsable text shows 数据异常.
				if ("0".equals(data.toString())) {
					showToastMsg("当前网络繁忙，请稍后再试");
					return;
				}
				try {
					JSONObject object = new JSONObject(data.toString());
					if (object.getInt("code") == 0) {
						showToastMsg("发表成功");
						setResult(RESULT_PUBLISHED);
						finish();
					} else {
						showToastMsg(object.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToastMsg("数据异常");
				}
			}

			@Override
			public void failed(Object data) {
				hideProgressDialog();
				comm_top_bar_right_btn.setEnabled(true);
				// The failure payload's text is shown to the user as it is.
				showToastMsg(data.toString());
			}
		});
	}
}
