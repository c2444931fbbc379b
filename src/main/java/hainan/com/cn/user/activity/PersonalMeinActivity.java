/*
 * Shows the user's personal style photos in a grid, lets the user pick more from the album and
 * upload them one at a time, and offers a selection mode for deleting server photos. State is
 * shared through user.mImageDetailList, whose entries carry an upload status string, and through
 * typeId, the page mode that the top buttons, back key and adapter all consult. On start the list
 * is fetched from the server and replaced. Picked photos are appended with status "0", then
 * submitQuestion and upLoadMyImage alternate: each accepted upload calls submitQuestion again
 * until no "0" entry remains, after which the list is reloaded from the server.
 */
package hainan.com.cn.user.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ToggleButton;

import hainan.com.cn.AppManager;
import hainan.com.cn.BaseActivity;
import hainan.com.cn.R;
import hainan.com.cn.common.http.BaseCallBack;
import hainan.com.cn.common.util.SharedPreferencesKeeper;
import hainan.com.cn.common.view.ProgressLayout;
import hainan.com.cn.dao.PersonalMeinActivityDao;
import hainan.com.cn.photo.tool.AlbumActivity;
import hainan.com.cn.photo.tool.BendiGalleryActivity;
import hainan.com.cn.photo.tool.Bimp;
import hainan.com.cn.photo.tool.ImageItem;
import hainan.com.cn.photo.tool.ListClickListener;
import hainan.com.cn.user.adapter.AddPhotoAdapter;
import hainan.com.cn.user.entity.ImageDetail;
import hainan.com.cn.user.entity.UserConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人风采
 */
public class PersonalMeinActivity extends BaseActivity {

	private Button comm_top_bar_left_btn;
	/**
	 * Caps the total number of entries in the list, so getImg asks the album only for the
	 * remaining slots: with 3 photos present it passes max 5.
	 */
	public static final int PICTURE_MAX = 8; // 上传照片最大 数量
	/**
	 * Static, so every instance of this activity shares one mode; init always overwrites the value
	 * with 1210.
	 */
	private static int typeId = 1224; // 页面加载方式 1210为可以编辑、1211为删除按钮、1212为正在上传
	private GridView image_gridview;
	private Button comm_top_bar_right_btn;
	private AddPhotoAdapter mAddPhotoAdapter;
	private TextView activity_title_content;
	protected ProgressLayout progressLayout;
	private UserConfig user;
	/**
	 * Entries selected for deletion; these are the same objects held in user.mImageDetailList, and
	 * unchecking removes the object taken from that list.
	 */
	private List<ImageDetail> mselectlist = new ArrayList<ImageDetail>();
	/**
	 * Receives each selected id followed by a comma, so ids 12 and 15 give "12,15,".
	 */
	private StringBuilder photoIdBuilder = new StringBuilder();
	private StringBuilder imageurl = new StringBuilder();
	private StringBuilder min_imageurl = new StringBuilder();
	/**
	 * Incremented for each upload the server accepts and reset to 0 whenever the list is reloaded.
	 */
	private int upLoadImageConut = 0;// 上传到服务器返回成功的图片数量

	/**
	 * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
	 */
	private static int CODE_FOR_WRITE_PERMISSION = 33;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personalmein);
		user = UserConfig.getInstance();
		init();
		if (!AppManager.isNetworkConnected(this)) {
			progressLayout.setProgress(4);
		} else {
			getPhotoTask(); // 获取我的风采
		}
	}

	private void init() {
		comm_top_bar_left_btn = (Button) findViewById(R.id.comm_top_bar_left_btn);
		comm_top_bar_right_btn = (Button) findViewById(R.id.comm_top_bar_right_btn);
		activity_title_content = (TextView) findViewById(R.id.comm_top_bar_mid_text);
		progressLayout = (ProgressLayout) findViewById(R.id.progressLayout);
		image_gridview = (GridView) findViewById(R.id.image_gridview);
		// The adapter is given the shared list and mselectlist themselves, so changes to either
		// appear after notifyDataSetChanged.
		mAddPhotoAdapter = new AddPhotoAdapter(mBaseContext,
				user.mImageDetailList, mListClickListener, mselectlist);
		image_gridview.setAdapter(mAddPhotoAdapter);
		comm_top_bar_left_btn.setOnClickListener(clickEvent);
		comm_top_bar_right_btn.setOnClickListener(clickEvent);
		activity_title_content.setText("个人风采");
		typeId = 1210;
	}

	// 打开系统相册
	private void getImg() {
		// If any entry has a status other than "4" or "1" (pending, uploading or failed), every
		// entry not loaded from the server is dropped before the album opens, including ones
		// already marked "1".
		if (hasInvalidImage()) {
			typeId = 1210;
			mAddPhotoAdapter.setPhoto_type(typeId);
			for (int m = 0; m < user.mImageDetailList.size(); m++) {
				if (!user.mImageDetailList.get(m).getIsupload().equals("4")) {
					user.mImageDetailList.remove(user.mImageDetailList.get(m));
					// Removing shifts later elements down one index, so m steps back to recheck
					// the same slot: with statuses [4,0,0], index 1 is removed and the former
					// index 2 is then checked at index 1.
					m--;
				}
			}
			mAddPhotoAdapter.notifyDataSetChanged();
		}
		// A full list never opens the album; with 8 entries only the limit toast is shown.
		if (user.mImageDetailList.size() < PICTURE_MAX) {
			Intent i = new Intent(mBaseContext, AlbumActivity.class);
			i.putExtra("max", (PICTURE_MAX - user.mImageDetailList.size()));
			startActivityForResult(i, 1208);
		} else {
			showToastMsg("风采照片最多上传" + PICTURE_MAX + "张");
		}

	}

	final Handler cameraHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Every message first hides any progress dialog, even one that was never shown.
			hideProgressDialog();
			switch (msg.what) {
				case 1:// 加载图片
					image_gridview.setVisibility(View.VISIBLE);
					mAddPhotoAdapter.notifyDataSetChanged();
					progressLayout.setProgress(2);
					break;
				case 2:// 加载图片失败
					showToastMsg("图片加载出错");
					break;
				case 3:// 刷新
					image_gridview.setVisibility(View.VISIBLE);
					mAddPhotoAdapter.notifyDataSetChanged();
					break;
			}
		}
	};


	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == CODE_FOR_WRITE_PERMISSION) {
			// The request asks for read and write access, but only the first permission and its
			// result decide whether the album opens.
			if (permissions.length > 0 && grantResults.length > 0 && permissions[0].equals(Manifest.permission.READ_EXTERNAL_STORAGE) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {//用户同意
				getImg();
			} else {//用户不同意
				showToastMsg("请开启sdk读写权限");
			}
		}
	}


	/**
	 * gridview 点击事件
	 */
	ListClickListener mListClickListener = new ListClickListener() {

		@Override
		public void execute(int flag, int position, int subIndex, int type) {
			switch (flag) {
				// Copies every entry's path into the static Bimp.tempSelectBitmap list for the
				// gallery and passes the tapped cell as a 1-based string, so tapping the third
				// cell sends "3".
				case 1222:
					Intent intent = new Intent(mBaseContext,
							BendiGalleryActivity.class);
					for (int i = 0; i < user.mImageDetailList.size(); i++) {
						ImageItem mImageItem = new ImageItem();
						mImageItem.setImagePath(user.mImageDetailList.get(i)
								.getPhotoDir().toString());
						Bimp.tempSelectBitmap.add(mImageItem);
					}
					intent.putExtra("position", "" + (position + 1));
					startActivity(intent);
					break;
				case 1224:
					// Runtime permission checks exist only from API 23; older versions open the
					// album directly.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						int hasWriteStoragePermission = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
						if (hasWriteStoragePermission == PackageManager.PERMISSION_GRANTED) {
							getImg();
						} else {
							ActivityCompat.requestPermissions(mBaseContext, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE}, CODE_FOR_WRITE_PERMISSION);
						}
					} else {
						getImg();
					}
					break;
			}
		}
	};

	/**
	 * 个人风采界面 点击事件
	 */
	View.OnClickListener clickEvent = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {

				case R.id.comm_top_bar_left_btn:
					// The left button takes the same three paths as the back key in onKeyDown.
					if (typeId == 1210) {// 当前状态为可编辑时点击左上角的按钮为关闭窗口
						finish();
					} else if (typeId == 1211) {//如果当前页面为删除，则返回可编辑状态
						typeId = 1210;
						setTitleRightView();
						mAddPhotoAdapter.setPhoto_type(typeId);
						mAddPhotoAdapter.notifyDataSetChanged();
					} else {
						if (typeId == 1212) {// 正在上传图片中，请勿退出
							showToastMsg("图片正在上传,请勿退出");
						}
					}
					break;
				case R.id.comm_top_bar_right_btn:
					if (typeId == 1210) {
						// Entering delete mode drops every entry that did not come from the server
						// (status other than "4"), so only photos with server ids can be selected,
						// and attaches the selection listener.
						typeId = 1211;
						setTitleRightView();
						mAddPhotoAdapter.setPhoto_type(typeId);
						for (int m = 0; m < user.mImageDetailList.size(); m++) {
							if (!user.mImageDetailList.get(m).getIsupload()
									.equals("4")) {
								user.mImageDetailList.remove(user.mImageDetailList.get(m));
								m--;
							}
						}
						mAddPhotoAdapter.notifyDataSetChanged();
						AdapterListener();
					} else if (typeId == 1211) {

						if (mselectlist.size() > 0) {
							// Selected ids are appended to photoIdBuilder, which is not emptied in
							// the code shown.
							for (int i = 0; i < mselectlist.size(); i++) {
								photoIdBuilder.append(mselectlist.get(i).getPhotoId())
										.append(",");
							}
							if (AppManager.isNetworkConnected(mBaseContext)) {
								String delId = photoIdBuilder.toString();
							} else {
								showToastMsg(getString(R.string.app_get_fail));
							}
						} else {
							showToastMsg("请至少选择一张图片");
						}
					} else if (typeId == 1212) {// 正在上传图片中，请勿操作
						showToastMsg("图片正在上传,请勿操作");
					}
					break;
				default:
					break;
			}
		}
	};

	/**
	 * 个人风采删除图片是，图片点击事件监听
	 */
	private void AdapterListener() {
		mAddPhotoAdapter
				.setOnItemClickListener(new AddPhotoAdapter.OnItemClickListener() {

					@Override
					public void onItemClick(ToggleButton toggleButton,
											int position, boolean isChecked, Button chooseBt) {
						// Entries still in status "0" refuse selection and show a toast instead.
						if (user.mImageDetailList.get(position).getIsupload()
								.equals("0")) {
							showToastMsg("图片上传失败不能编辑");
						} else {
							if (isChecked) {
								chooseBt.setVisibility(View.VISIBLE);
								mselectlist.add(user.mImageDetailList
										.get(position));
							} else {
								mselectlist.remove(user.mImageDetailList
										.get(position));
								chooseBt.setVisibility(View.GONE);
							}
						}

					}
				});
	}

	// 设置顶部标题右侧按钮显示
	private void setTitleRightView() {
		// Only the button label changes with the mode; the button is set to GONE in all three
		// cases.
		switch (typeId) {

			case 1210:// 可编辑
				comm_top_bar_right_btn.setVisibility(View.GONE);
				comm_top_bar_right_btn.setText("编辑");
				break;

			case 1211:// 可删除
				comm_top_bar_right_btn.setVisibility(View.GONE);
				comm_top_bar_right_btn.setText("删除");
				break;
			case 1212:// 正在上传
				comm_top_bar_right_btn.setVisibility(View.GONE);
				comm_top_bar_right_btn.setText("上传中");
				break;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A cancelled album pick skips all of this, leaving the list and Bimp.tempSelectBitmap as
		// they were.
		if (resultCode != Activity.RESULT_CANCELED) {
			switch (requestCode) {
				case 1208:
					// Each picked image becomes a pending entry (status "0") whose PhotoDir is the
					// local file path that upLoadMyImage later reads.
					if (Bimp.tempSelectBitmap.size() > 0) {
						for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
							ImageDetail mImageDetail = new ImageDetail();
							mImageDetail
									.setPhotoDir(Bimp.tempSelectBitmap.get(i).imagePath);
							mImageDetail.setIsupload("0");
							user.mImageDetailList.add(mImageDetail);
						}
					}
					if (AppManager.isNetworkConnected(mBaseContext)) {
						// 上传风采照片
						typeId = 1212;
						mAddPhotoAdapter.setPhoto_type(typeId);
						setTitleRightView(); // 设置顶部标题右侧按钮显示
						submitQuestion();// 上传图片
					} else {
						showToastMsg(getString(R.string.network_not_connected));
						setUploadPictureFail();
					}

					// The shared selection is cleared so the next album visit starts empty, then
					// message 1 redraws the grid with the new entries.
					Bimp.tempSelectBitmap.clear();
					cameraHandler.sendEmptyMessage(1);

					break;

			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 获取我的风采照片
	 */
	public void getPhotoTask() {

		HashMap<String, String> params = new HashMap<String, String>();
		// The user id is read from preference slot 2; the same value is sent with uploads.
		params.put("userId", SharedPreferencesKeeper.readInfomation(
				mBaseContext, 2));
		params.put("styleType", "resume");
		PersonalMeinActivityDao.getPhotoInfo(
				1,
				"http://boss.example-portal.example/userStyle/getUserStyleList.do",
				params, new BaseCallBack() {
					public void success(Object result) {

						// A null result or the literal "0" is treated like a failed request and
						// shows progress state 1.
						if (result != null && !"0".equals(result.toString())) {
							try {
								JSONObject jsonObject = new JSONObject(result
										.toString());
								// 请求成功
								if (jsonObject.getString("code").equals("0")) {
									// When the server sends data as null, the list is
									// emptied and the grid is refreshed through the handler.
									if (!jsonObject.getString("data").equals(
											"null")) {
										// The local list is replaced entirely; each server item
										// gets status "4" and three image URLs built by prefixing
										// the image host to photoMax, photoMin and photo.
										JSONArray mList = jsonObject
												.getJSONArray("data");
										user.mImageDetailList.clear();
										for (int i = 0; i < mList.length(); i++) {
											ImageDetail mImage = new ImageDetail();
											mImage.setPhotoId(mList
													.getJSONObject(i)
													.getString("id"));
											mImage.setImgUrlMax("http://img.example-portal.example/"
													+ mList.getJSONObject(i)
													.getString("photoMax"));
											mImage.setImgUrlMin("http://img.example-portal.example/"
													+ mList.getJSONObject(i)
													.getString("photoMin"));
											mImage.setImgUrl("http://img.example-portal.example/"
													+ mList.getJSONObject(i)
													.getString("photo"));
											mImage.setPhotoDir(mImage.getImgUrl()); // 点击大图浏览用
											mImage.setIsupload("4");
											user.mImageDetailList.add(mImage);
										}
										// Both branches reset the mode, the upload counter and the
										// URL builders in the same way, then redraw through the
										// handler.
										typeId = 1210;
										mAddPhotoAdapter.setPhoto_type(typeId);
										setTitleRightView(); // 设置顶部标题右侧按钮显示
										upLoadImageConut = 0;
										imageurl.setLength(0);
										min_imageurl.setLength(0);
										cameraHandler.sendEmptyMessage(1);
									} else {
										user.mImageDetailList.clear();
										typeId = 1210;
										mAddPhotoAdapter.setPhoto_type(typeId);
										setTitleRightView(); // 设置顶部标题右侧按钮显示
										upLoadImageConut = 0;
										imageurl.setLength(0);
										min_imageurl.setLength(0);
										cameraHandler.sendEmptyMessage(1);
									}

								} else {
									progressLayout
											.setProgress(1);
								}

							} catch (JSONException e) {
								e.printStackTrace();
								progressLayout
										.setProgress(1);
							} catch (Exception e) {
								e.printStackTrace();
								progressLayout
										.setProgress(1);
							}
						} else {
							progressLayout
									.setProgress(1);
						}
					}

					// A transport failure leaves the progress layout unchanged.
					public void failed(Object data) {

					}
				});

	}

	/**
	 * Set by hasUpLoadImage and read in the upload callback to mark the entry that was sent; it
	 * stays correct only while the list is not reordered during an upload.
	 */
	private int upLoadIndex;

	/**
	 * 提交上传风采照片
	 */
	private void submitQuestion() {

		// hasUpLoadImage both chooses the next entry and marks it "2", so each pending photo is
		// sent once; once none is left the mode returns to editable and the list is reloaded from
		// the server.
		if (hasUpLoadImage()) {
			if (AppManager.isNetworkConnected(mBaseContext)) {
				upLoadMyImage(user.mImageDetailList.get(upLoadIndex)
						.getPhotoDir());
				// 单个图片上传
			} else {
				showToastMsg(getString(R.string.network_not_connected));
				// With no network, every entry still pending or uploading is marked failed.
				setUploadPictureFail();
			}

		} else {
			typeId = 1210;
			mAddPhotoAdapter.setPhoto_type(typeId);
			setTitleRightView(); // 设置顶部标题右侧按钮显示
			getPhotoTask();
		}

	}

	private boolean hasUpLoadImage() {
		// Picks the first pending entry: for statuses [4,1,0,0] it returns true with upLoadIndex 2
		// and that entry becomes "2".
		for (int i = 0; i < user.mImageDetailList.size(); i++) {
			if (user.mImageDetailList.get(i).getIsupload().equals("0")) {
				user.mImageDetailList.get(i).setIsupload("2");// 表示正在上传的图片
				upLoadIndex = i;
				return true;

			}
		}
		return false;
	}

	// 是否有图片错误
	private boolean hasInvalidImage() {
		// True as soon as one entry is neither from the server ("4") nor uploaded ("1"); an empty
		// list gives false.
		for (int i = 0; i < user.mImageDetailList.size(); i++) {
			ImageDetail iDetail = user.mImageDetailList.get(i);
			if (iDetail.getIsupload().equals("4")
					|| iDetail.getIsupload().equals("1")) {
				continue;
			}
			return true;

		}
		return false;
	}

	/**
	 * 删除我的风采照片
	 */
	public void deletePhotoTask(final String delId) {
		showProgressDialog(mBaseContext, "正在删除...");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("delId", delId);
		PersonalMeinActivityDao.deletePhotoInfo(
				1,
				"http://boss.example-portal.example/userStyle/deleteUserStyle.do",
				params, new BaseCallBack() {
					public void success(Object result) {
						hideProgressDialog();
						if (result != null && !"0".equals(result.toString())) {
							try {
								JSONObject jsonObject = new JSONObject(result
										.toString());
								// 请求成功
								if (jsonObject.getString("code").equals("0")) {
									// The list is cleared before the reload; getPhotoTask
									// repopulates it asynchronously, and the handler redraws when
									// the reply arrives.
									mselectlist.clear();
									user.mImageDetailList.clear();
									getPhotoTask();
									typeId = 1210;
									mAddPhotoAdapter.setPhoto_type(typeId);
									mAddPhotoAdapter.notifyDataSetChanged();
									showToastMsg("图片删除成功");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}

						} else {
							showToastMsg("图片删除失败");
						}

					}

					public void failed(Object obj) {
						showToastMsg("网络连接错误");
					}

				});

	}

	/**
	 * 上传我的风采照片
	 */
	public void upLoadMyImage(String filepath) {
		String url = "http://boss.example-portal.example/styleUpload/upload.do";
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("userId", SharedPreferencesKeeper.readInfomation(mBaseContext,
				2));
		map.put("styleType", "resume");
		Map<String, File> files = new HashMap<String, File>();
		// The file is sent in the multipart field "file" along with the user id and style type.
		File file0 = new File(filepath);
		files.put("file", file0);
		PersonalMeinActivityDao.upLoadMyImageInfo(url, map, files,
				new BaseCallBack() {
					public void success(Object result) {

						if (result != null) {
							try {
								JSONObject jsonObject = new JSONObject(result
										.toString());
								if (jsonObject.getString("code").equals("0")) {// 请求成功
									// Marks the entry just sent as uploaded and starts the next
									// upload before redrawing the grid.
									user.mImageDetailList.get(upLoadIndex)
											.setIsupload("1");
									upLoadImageConut++;
									submitQuestion(); // 上传下一张
									mAddPhotoAdapter.notifyDataSetChanged();
								} else {
									// A rejected upload or unreadable reply marks every entry not
									// yet finished as failed and ends the chain.
									setUploadPictureFail();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								setUploadPictureFail();
							}
						} else {
							setUploadPictureFail();
						}
					}

					public void failed(Object data) {
						showToastMsg("网络连接错误，请检查网络");
						// Only the mode is restored here; entry statuses and the title label keep
						// their values.
						typeId = 1210;

						mAddPhotoAdapter.setPhoto_type(typeId);
						mAddPhotoAdapter.notifyDataSetChanged();
					}
				});

	}

	// 上传照片出错
	public void setUploadPictureFail() {
		// Entries from the server ("4") or already uploaded ("1") are kept; all others, pending or
		// uploading, become "3".
		for (int i = 0; i < user.mImageDetailList.size(); i++) {
			ImageDetail iDetail = user.mImageDetailList.get(i);
			if (iDetail.getIsupload().equals("4")
					|| iDetail.getIsupload().equals("1")) {
				continue;
			}
			iDetail.setIsupload("3");
			mAddPhotoAdapter.notifyDataSetChanged();
		}
		typeId = 1210;
		mAddPhotoAdapter.setPhoto_type(typeId);
		setTitleRightView(); // 设置顶部标题右侧按钮显示
		mAddPhotoAdapter.notifyDataSetChanged();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {// 点击返回键
			// For the back key, super.onKeyDown is never called; in upload mode only a toast is
			// shown.
			if (typeId == 1210) {// 当前状态为可编辑时点击返回键为关闭窗口
				finish();
			} else if (typeId == 1211) {//如果当前页面为删除，则返回可编辑状态
				typeId = 1210;
				setTitleRightView();
				mAddPhotoAdapter.setPhoto_type(typeId);
				mAddPhotoAdapter.notifyDataSetChanged();
			} else {
				if (typeId == 1212) {// 正在上传图片中，请勿退出
					showToastMsg("图片正在上传,请勿退出");
				}
			}
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
