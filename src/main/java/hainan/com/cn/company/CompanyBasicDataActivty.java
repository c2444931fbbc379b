/*
 * Runs a three-step wizard that fills in an employer's company profile, with one layout per step
 * shown according to flag; each step's button checks its fields and posts them to a server
 * endpoint before moving on. When started with type 1, DataTask loads the saved profile into the
 * shared CompanyConfig singleton and initData copies it into the views. Single-field editors and
 * pickers are opened with startActivityForResult, and onActivityResult writes their results back
 * into the views. The head image goes through camera or gallery, then crop, then upload, and the
 * result is kept in preference key 13. Step one (BasicTask) hands off to UpdatePosActivity, while
 * step three (saveData) opens CompanyMainActivity and closes every activity.
 */
package hainan.com.cn.company;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import hainan.com.cn.AppManager;
import hainan.com.cn.BaseActivity;
import hainan.com.cn.R;
import hainan.com.cn.TwoChoiceActivity;
import hainan.com.cn.common.db.DatabaseService;
import hainan.com.cn.common.http.BaseCallBack;
import hainan.com.cn.common.util.BottomView;
import hainan.com.cn.common.util.CheckUtil;
import hainan.com.cn.common.util.FileUtils;
import hainan.com.cn.common.util.PopupWindowUtil;
import hainan.com.cn.common.util.SharedPreferencesKeeper;
import hainan.com.cn.common.util.ToastDialog;
import hainan.com.cn.common.view.CircleImageView;
import hainan.com.cn.dao.CompanyBasicDataDao;
import hainan.com.cn.user.activity.EditInputActivity;
import hainan.com.cn.user.activity.NewChoiceActivity;
import hainan.com.cn.user.entity.CompanyConfig;
import hainan.com.cn.user.entity.ImageDetail;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 企业
 * 企业头像、联系人、联系人职位、联系人邮箱、公司简称、行业、公司规模
 */
public class CompanyBasicDataActivty extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Request codes for runtime permissions; onRequestPermissionsResult matches them to resume the
	 * camera or the gallery once access is granted.
	 */
	private static int CODE_FOR_CAMARE_PERMISSION = 32;
	private static int CODE_FOR_WRITE_PERMISSION = 33;
	/**
	 * Held so the anonymous callbacks and listeners can pass this activity as a Context, since
	 * inside them "this" refers to the callback object.
	 */
	private Activity activity;
	private Button comm_top_bar_left_btn;
	private TextView comm_top_bar_mid_text;
	/**
	 * Step-one fields (name, position, email) plus the short name; their text is read directly
	 * when a step is submitted.
	 */
	private EditText company_for_short, company_position, company_email, name;
	/**
	 * Clickable rows that open pickers or editors for the matching TextView below.
	 */
	private LinearLayout company_profession_lay, headpic_lay, com_desc_lay,
			company_bright_lay, company_scale_lay, company_full_name_lay,
			company_address_lay, company_website_lay;
	/**
	 * company_profession and company_scale show a label while their tag holds the id sent to the
	 * server; com_desc keeps the introduction text in its tag, and its visible text stays empty.
	 */
	private TextView company_profession, company_full_name, company_address,
			company_website, com_desc, company_bright, company_scale;
	/**
	 * Shows the head image, loaded by Picasso from preference key 13 or from the local file that
	 * was just uploaded.
	 */
	private CircleImageView headpic;

	// 相机拍照照片存储的Uri
	private Uri origPicUri;
	// 回调上的照片剪切后存储的Uri
	private Uri cutPicUri;
	// 上传的头像路径

	private Bitmap protraitBitmap;
	/**
	 * Target file for the cropped head image, set by initPicData or by a default-avatar click;
	 * uploadAndSaveCuttedPic only uploads if this file exists.
	 */
	private File protraitFile;
	private String protraitPath;

	/**
	 * Camera result leads to the crop request; crop and gallery results both lead to the upload.
	 */
	private final int REQUEST_CODE_GETIMAGE_BYCAMERA = 0;
	private final int REQUEST_CODE_GETIMAGE_BYSDCARD = 1;
	private final int REQUEST_CODE_GETIMAGE_BYCROP = 2;
	/**
	 * The highlight picker returns a "tag" string and a "num" count; the single-field editors use
	 * the literal codes 100 to 105 instead.
	 */
	private final int REQUEST_TAG = 3;

	/**
	 * Comma-separated highlight values, sent as companyLables in step two and compared with
	 * config's tag to decide whether step two can be skipped.
	 */
	private String tag = "";
	/**
	 * One container per wizard step; every transition makes exactly one of them visible and keeps
	 * flag in step with it.
	 */
	private View com_basic_ui_one, com_basic_ui_two, com_basic_ui_three;
	private Button nextBtn_one, nextBtn_two, saveBtn;

	/**
	 * Read by both back handlers to decide between finishing the activity and stepping back one
	 * step.
	 */
	private int flag = 1;// 1: 第一步 2:第二部 3第三部
	/**
	 * Shared by the scale picker and the head-image dialog, so the dismiss after an upload acts on
	 * whichever of the two was created last.
	 */
	private BottomView bottomView;
	/**
	 * An intent extra; the value 1 makes onCreate load the existing profile from the server.
	 */
	private int type = 0;
	private CompanyConfig config;
	/**
	 * An intent extra; after step one succeeds it decides whether TwoChoiceActivity (0) or
	 * NewChoiceActivity (any other value) is finished.
	 */
	private int fromNew = 0;

	/**
	 * is_img must be true before step one can pass; it is set when key 13 is non-empty, when the
	 * server returns a photo, or when an upload succeeds. is_save is true while step one's request
	 * is in flight, so repeated taps do not send it again.
	 */
	private boolean is_img = false, is_save = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The views must be bound before DataTask runs, because its callback writes into them
		// through initData.
		setContentView(R.layout.company_basic_data_ui);
		activity = this;
		config = CompanyConfig.getInstance();
		initView();

		// The highlight list is fetched only when the network is up and the shared config has no
		// list yet.
		if (AppManager.isNetworkConnected(this)) {
			if (config.getTagList() == null)
				GetCompanyTagTask();
		}
		// Any exception from reading the extras or starting the load is swallowed, leaving an
		// empty form.
		try {
			type = getIntent().getIntExtra("type", 0);
			fromNew = getIntent().getIntExtra("fromNew", 0);
			if (type == 1) {

				// 线上数据
				DataTask();

			}
		}  catch (Exception e) {

		}
	}
	/**
	 * 获取个人信息
	 * */
	private void DataTask() {
		// Fetches the current user's company profile, keyed by the user id in preference key 2,
		// and fills CompanyConfig from it.
		String url = "http://api.recruit.example/company/getMyCompanyBaseInfo.do";
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("userId",
				SharedPreferencesKeeper.readInfomation(activity, 2));
		CompanyBasicDataDao.DataTask(1, url, param, new BaseCallBack() {

			@Override
			public void success(Object data) {
				String result = data.toString();
				// A result of "0" means the request failed, so a generic failure toast is shown
				// instead of parsing.
				if (!"0".equals(result)) {
					try {
						JSONObject object = new JSONObject(result);
						String code = object.getString("code");
						// org.json reads a JSON null back as the text "null", which is why every
						// field below is compared with "null" and not with Java null.
						if ("0".equals(code)
								&& !object.getString("data").equals("null")) {
							JSONObject companyInfo = object
									.getJSONObject("data");
							String companyShortName = companyInfo
									.getString("companyShortName");// 公司简称
							String companyLongName = companyInfo
									.getString("companyLongName");// 公司全称

							String companyUserPosition = companyInfo
									.getString("companyUserPosition");// 用户的职位
							String companyScale = companyInfo
									.getString("companyScale");// 公司规模
							String companyWebPage = companyInfo
									.getString("companyWebPage");// 公司网址

							String companyAddress = companyInfo
									.getString("companyAddress");// 公司地址

							// Stored without a null check, so a JSON null becomes the string
							// "null".
							String pcMemId = companyInfo.getString("pcMemId");
							// 保存企业id
							config.setPcMemId(pcMemId);
							// 保存缓存
							if (!"null".equals(companyAddress)) {
								config.setCom_address(companyAddress);
							} else {
								config.setCom_address("");
							}

							// 全称
							if (!"null".equals(companyLongName)) {
								config.setCom_full_name(companyLongName);
							} else {
								config.setCom_full_name("");
							}
							// 简称

							if ("null".equals(companyShortName)) {
								config.setCom_simple_name("");
							} else {
								config.setCom_simple_name(companyShortName);
							}

							if (!"null".equals(companyScale)) {
								config.setCom_size_id(companyScale);
								// The server sends the scale id; the visible label is found
								// through idToName.
								config.setCom_size(idToName(companyScale));
							}
							// 网址
							if (!"null".equals(companyWebPage)) {
								config.setCom_web(companyWebPage);
							} else {
								config.setCom_web("");
							}
							// 职位
							if (!"null".equals(companyUserPosition)) {
								config.setHold_post(companyUserPosition);
							}

							// The industry id is stored unconditionally, while its display name
							// comes from the local database and replaces the cached name only when
							// that lookup returns something non-empty.
							config.setCallings_id(companyInfo
									.getString("calling"));
							if (!"null".equals(companyInfo
									.getString("companyLables"))) {
								config.setTag(companyInfo
										.getString("companyLables"));
							}

							DatabaseService service = new DatabaseService(
									activity);
							String name = service.getCallingName(companyInfo
									.getString("calling"));
							if (!"".equals(name)) {
								config.setCallings(name);
							}

							if (!companyInfo.getString("companyIntroduce")
									.equals("null")) {
								config.setCom_shortIntro(companyInfo
										.getString("companyIntroduce"));
							}

							JSONObject obj = companyInfo
									.getJSONObject("myUsers");
							// An empty photo path or a null one means no head image. Otherwise the
							// relative path is prefixed with the image host, saved to key 13 and
							// config, and is_img lets step one pass without a new upload.
							if (!"null".equals(obj.getString("userPhoto"))
									&& !"".equals(obj.getString("userPhoto"))) {
								is_img = true;
								SharedPreferencesKeeper.writeInfomation(
										activity, 13, "http://img.recruit.example/"
										+ obj.getString("userPhoto"));
								config.setHead_img("http://img.recruit.example/"
										+ obj.getString("userPhoto"));
							}

							if (!"null".equals(obj.getString("userName"))) {
								config.setUser_name(obj.getString("userName"));
							}
							// 公司图片
					if (!"null".equals(companyInfo
							.getString("userStyleList"))) {
						// Each style photo becomes an ImageDetail with three host-prefixed sizes,
						// appended to config's list, which this method does not clear first.
						JSONArray array = companyInfo
								.getJSONArray("userStyleList");
						for (int i = 0; i < array.length(); i++) {
							JSONObject jsonObject = array.getJSONObject(i);
							String photo = jsonObject.getString("photo");
							String photoMin = jsonObject
									.getString("photoMin");
							String photoMax = jsonObject
									.getString("photoMax");
							ImageDetail image = new ImageDetail();
							image.setImgUrl("http://img.recruit.example/"
									+ photo);
							image.setImgUrlMin("http://img.recruit.example/"
									+ photoMin);
							image.setImgUrlMax("http://img.recruit.example/"
									+ photoMax);
							image.setIsupload("4");
							config.getmImageDetailList().add(image);
						}
					}
							// initData runs only after a successful parse with non-null data.
							initData();

						} else {
							// On a non-zero code or null data, only the name is filled, from
							// preference key 10.
							name.setText(SharedPreferencesKeeper
									.readInfomation(activity, 10));
						}

					} catch (JSONException e) {
						e.printStackTrace();
						ToastDialog.showToast(activity,
								getString(R.string.xml_parser_failed));
					}
				} else {
					ToastDialog.showToast(activity,
							getString(R.string.app_get_fail));
				}
			}

			@Override
			public void failed(Object data) {

			}
		});
	}

	/**
	 * Scans the parallel arrays com_scale_value and com_scale and returns the label at the index
	 * where the id matches, e.g. an id equal to com_scale_value[2] returns com_scale[2]. If
	 * nothing matches it returns "", and if the id appears twice the later match wins. id must be
	 * non-null.
	 */
	private String idToName(String id) {
		String name = "";
		for (int i = 0; i < BottomView.com_scale_value.length; i++) {
			if (id.equals(BottomView.com_scale_value[i])) {
				name = BottomView.com_scale[i];
			}
		}
		return name;
	}

	// 初始化
	private void initData() {
		// If the URL in key 13 fails to load, Picasso shows user_default; any exception from
		// building the request is only printed.
		try {
		Picasso.with(activity)
		.load(SharedPreferencesKeeper.readInfomation(
				activity, 13)).error(R.mipmap.user_default)
		.into(headpic);
	} catch (Exception e) {

		e.printStackTrace();
	}
		name.setText(config.getUser_name());

		// 姓名
				company_position.setText(config.getHold_post());// 职位

				// 公司亮点

				tag = config.getTag();
				// The raw tag string is kept on the view and the text shows a count: "a,b,c"
				// splits into 3 parts and gives "3个标签". An empty tag leaves the text empty, which
				// step two rejects.
				company_bright.setTag(tag);
				if (!"".equals(tag)) {
					if (tag.contains(",")) {
						company_bright.setText(tag.split(",").length + "个标签");
					} else {
						company_bright.setText("1个标签");
					}
				}
				// 公司简介
				if (!"".equals(config.getCom_shortIntro())
						&& config.getCom_shortIntro()!=null) {
					com_desc.setTag(config.getCom_shortIntro());
					Drawable leftDrawable = getResources().getDrawable(R.mipmap.green_gou);
					leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
					com_desc.setCompoundDrawables(leftDrawable,null,null,null);
					com_desc.setHint("");
				}else{
					com_desc.setTag("");
				}
		// 公司简称
		company_for_short.setText(config.getCom_simple_name());
		company_profession.setText(config.getCallings());
		// Industry and scale ids ride on the views' tags so the step-two submit can send them and
		// compare them with config.
		company_profession.setTag(config.getCallings_id());
		// 公司规模
		company_scale.setText(config.getCom_size());
		company_scale.setTag(config.getCom_size_id());
		// 公司地址
		company_full_name.setText(config.getCom_full_name());
		company_website.setText(config.getCom_web());
		company_address.setText(config.getCom_address());
	}

	/**
	 * 获取公司标签
	 * */
	private void GetCompanyTagTask() {
		// Fetches the highlight dictionary and stores the highLightsValue of each entry, in order,
		// as config's tag list. A non-zero code shows the server's message, and a parse error or a
		// failed request shows a toast.
		String url = "http://api.recruit.example/dic/getCompanyDicHighLightsList.do";// 获取公司标签列表
		HashMap<String, String> param = new HashMap<String, String>();
		CompanyBasicDataDao.GetCompanyTagTask(1, url, param,
				new BaseCallBack() {

					@Override
					public void success(Object data) {
						String result = data.toString();
						if (!"0".equals(result)) {
							try {
								JSONObject object = new JSONObject(result);
								int code = object.getInt("code");
								if (code == 0) {
									JSONArray tagArray = object
											.getJSONArray("data");
									List<String> list = new ArrayList<String>();
									for (int i = 0; i < tagArray.length(); i++) {
										JSONObject obj = tagArray
												.getJSONObject(i);
										list.add(obj
												.getString("highLightsValue"));
									}
									config.setTagList(list);
								} else {
									ToastDialog.showToast(activity,
											object.getString("msg"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
								ToastDialog.showToast(activity,
										getString(R.string.xml_parser_failed));
							}
						} else {
							ToastDialog.showToast(activity,
									getString(R.string.app_get_fail));
						}
					}

					@Override
					public void failed(Object data) {
						ToastDialog.showToast(activity,
								getString(R.string.app_get_fail));
					}
				});
	}

	// 初始化UI
	private void initView() {
		// Binds every view and sets the click listeners; step one is pre-filled with the name from
		// key 10, and with the head image when key 13 is non-empty.
		comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);
		comm_top_bar_mid_text.setText(R.string.company_data);

		comm_top_bar_left_btn = (Button) findViewById(R.id.comm_top_bar_left_btn);
		comm_top_bar_left_btn.setOnClickListener(this);

		com_basic_ui_one = findViewById(R.id.com_basic_ui_one);
		company_position = (EditText) findViewById(R.id.company_position);
		nextBtn_one = (Button) findViewById(R.id.nextBtn_one);
		headpic_lay = (LinearLayout) findViewById(R.id.headpic_lay);
		headpic = (CircleImageView) findViewById(R.id.headpic);

		name = (EditText) findViewById(R.id.name);
		name.setText(SharedPreferencesKeeper.readInfomation(activity, 10));
		if(!"".equals(SharedPreferencesKeeper.readInfomation(activity, 13))){
			// A head image from an earlier session already counts as uploaded for step one.
			is_img = true;
			Picasso.with(activity)
				.load(SharedPreferencesKeeper.readInfomation(
						activity, 13))
				.error(R.mipmap.user_default).into(headpic);
		}
		company_email = (EditText) findViewById(R.id.company_email);

		// ----------
		com_basic_ui_two = findViewById(R.id.com_basic_ui_two);
		company_profession = (TextView) findViewById(R.id.company_profession);
		company_profession_lay = (LinearLayout) findViewById(R.id.company_profession_lay);
		// Tags start as "" so the later getTag().toString() calls work before anything is picked.
		company_profession.setTag("");

		company_for_short = (EditText) findViewById(R.id.company_for_short);
		company_for_short.setTag("");
		company_bright_lay = (LinearLayout) findViewById(R.id.company_bright_lay);
		company_bright = (TextView) findViewById(R.id.company_bright);
		company_scale_lay = (LinearLayout) findViewById(R.id.company_scale_lay);
		company_scale = (TextView) findViewById(R.id.company_scale);
		company_scale.setTag("");

		nextBtn_two = (Button) findViewById(R.id.nextBtn_two);

		// ----------
		com_basic_ui_three = findViewById(R.id.com_basic_ui_three);
		saveBtn = (Button) findViewById(R.id.saveBtn);
		company_website_lay = (LinearLayout) findViewById(R.id.company_website_lay);
		company_website = (TextView) findViewById(R.id.company_website);
		company_full_name_lay = (LinearLayout) findViewById(R.id.company_full_name_lay);
		company_full_name = (TextView) findViewById(R.id.company_full_name);
		company_address_lay = (LinearLayout) findViewById(R.id.company_address_lay);
		company_address = (TextView) findViewById(R.id.company_address);

		com_desc_lay = (LinearLayout) findViewById(R.id.com_desc_lay);
		com_desc = (TextView) findViewById(R.id.com_desc);
		com_desc.setTag("");

		// Every registered view routes through the single onClick switch below.
		nextBtn_one.setOnClickListener(this);
		nextBtn_two.setOnClickListener(this);
		saveBtn.setOnClickListener(this);
		company_profession_lay.setOnClickListener(this);
		company_scale_lay.setOnClickListener(this);
		company_website_lay.setOnClickListener(this);
		company_full_name_lay.setOnClickListener(this);
		company_address_lay.setOnClickListener(this);
		company_bright_lay.setOnClickListener(this);
		com_desc_lay.setOnClickListener(this);
		headpic_lay.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// Steps back one step, the same way onKeyDown does: step 1 finishes, step 2 returns to 1,
		// and step 3 returns to 2.
		case R.id.comm_top_bar_left_btn:
			// 返回时判断当前是第2、3 还是第1步 1.2返回上一级 3返回第二步
			if (flag == 1) {
				finish();
			} else if (flag == 2) {
				flag = 1;
				com_basic_ui_one.setVisibility(View.VISIBLE);
				com_basic_ui_two.setVisibility(View.GONE);
				com_basic_ui_three.setVisibility(View.GONE);
			} else {
				flag = 2;
				com_basic_ui_one.setVisibility(View.GONE);
				com_basic_ui_two.setVisibility(View.VISIBLE);
				com_basic_ui_three.setVisibility(View.GONE);
			}

			break;
		// Checks fields from all three steps in a fixed order, toasts the first empty one, and
		// otherwise sends the step-three save.
		case R.id.save:
			if ("".equals(name.getText().toString()))
				ToastDialog.showToast(activity, "请填写姓名");
			else if ("".equals(company_position.getText().toString()))
				ToastDialog.showToast(activity, "请填写担任职位");
			else if ("".equals(company_bright.getText().toString()))
				ToastDialog.showToast(activity, "请选择公司亮点");
			else if ("".equals(com_desc.getTag().toString()))
				ToastDialog.showToast(activity, "请填写公司简介");
			else if ("".equals(company_for_short.getText().toString()))
				ToastDialog.showToast(activity, "请填写公司简称");
			else if ("".equals(company_profession.getText().toString()))
				ToastDialog.showToast(activity, "请选择公司行业");
			else if ("".equals(company_scale.getText().toString()))
				ToastDialog.showToast(activity, "请选择公司规模");
			else
				saveData();
			break;
		case R.id.headpic_lay:
			// 发送头像
			sendUserImg();
			break;
		case R.id.company_position_lay:
			// Single-field editor: mid_txt is the title, value the current text, max the length
			// limit; the result comes back as the "name" extra under the same request code.
			intent = new Intent(activity, EditInputActivity.class);
			intent.putExtra("mid_txt", getString(R.string.company_position));
			intent.putExtra("value", company_position.getText().toString());
			intent.putExtra("max", 20);
			intent.putExtra("type", 0);
			startActivityForResult(intent, 101);
			break;

		case R.id.company_bright_lay:
			// 公司亮点
			intent = new Intent(activity, CompanyTagActivity.class);
			intent.putExtra("tag", tag);
			intent.putExtra("type", 1);
			startActivityForResult(intent, REQUEST_TAG);
			break;
		case R.id.com_desc_lay:
			// 公司描述
			intent = new Intent(activity, EditInputActivity.class);
			intent.putExtra("mid_txt", getString(R.string.com_desc));
			// The current introduction is taken from the tag, since com_desc's text is never
			// filled.
			intent.putExtra("value", com_desc.getTag().toString());
			intent.putExtra("max", 140);
			intent.putExtra("type", 2);
			startActivityForResult(intent, 105);
			break;
		case R.id.company_for_short_lay:
			// 公司简称
			intent = new Intent(activity, EditInputActivity.class);
			intent.putExtra("mid_txt", getString(R.string.company_for_short));
			intent.putExtra("value", company_for_short.getText().toString());
			intent.putExtra("max", 10);
			intent.putExtra("type", 0);
			startActivityForResult(intent, 100);
			break;
		case R.id.company_profession_lay:
			// Opens the industry list as a popup anchored on company_profession.
			PopupWindowUtil popupWindowUtil = new PopupWindowUtil(activity,
					R.layout.comm_pop_listview);
			popupWindowUtil.show(company_profession, "选择行业");
			break;
		case R.id.company_scale_lay:
			// 公司规模
			bottomView = new BottomView(activity, BottomView.com_scale,
					BottomView.com_scale_value,
					getString(R.string.company_scale), company_scale.getText()
							.toString(), company_scale);
			bottomView.show();
			break;
		case R.id.company_full_name_lay:
			// 公司名称
			intent = new Intent(activity, EditInputActivity.class);
			intent.putExtra("mid_txt", getString(R.string.company_full_name));
			intent.putExtra("value", company_full_name.getText().toString());
			intent.putExtra("max", 30);
			intent.putExtra("type", 0);
			startActivityForResult(intent, 103);
			break;
		case R.id.company_website_lay:
			// 公司网址
			intent = new Intent(activity, EditInputActivity.class);
			intent.putExtra("mid_txt", getString(R.string.company_website));
			intent.putExtra("value", company_website.getText().toString());
			intent.putExtra("max", 45);
			intent.putExtra("type", 2);
			startActivityForResult(intent, 102);
			break;
		case R.id.company_address_lay:
			// 公司地址
			intent = new Intent(activity, EditInputActivity.class);
			intent.putExtra("mid_txt", getString(R.string.company_address));
			intent.putExtra("value", company_address.getText().toString());
			intent.putExtra("max", 40);
			intent.putExtra("type", 2);
			startActivityForResult(intent, 104);
			break;
		case R.id.nextBtn_one:{
			//第一步保存
			if(!is_img){
				showToastMsg("请先上传头像");
			}else if ("".equals(name.getText().toString().trim())) {
				showToastMsg("请填写姓名");
			} else if(!CheckUtil.isUserName(name.getText().toString().trim())){
				showToastMsg("对不起，您输入的姓名格式有误");
			}else if ("".equals(company_position.getText().toString().trim())) {
				showToastMsg("请填写担任职位");
			} else if ("".equals(company_for_short.getText().toString().trim())) {
				showToastMsg("请填写公司名称");
			} else if (!"".equals(company_email.getText().toString().trim()) && !company_email.getText().toString().contains("@")){
				showToastMsg("邮箱格式不正确");
			} else {
				if (AppManager.isNetworkConnected(activity)) {
					if(!is_save)
						BasicTask();
				} else {
					showToastMsg(getString(R.string.network_not_connected));
				}
			}
		}
			break;
		case R.id.saveBtn:
			// Only the introduction is required here; website, full name and address may be sent
			// empty.
			if ("".equals(com_desc.getTag().toString())) 
				ToastDialog.showToast(activity, "请填写公司简介");
			else {
				if (AppManager.isNetworkConnected(activity)) {
					saveData();
				} else {
					showToastMsg(getString(R.string.network_not_connected));
				}
			}
			
			break;
		case R.id.nextBtn_two:
			// If short name, tags, industry id and scale id all equal what config holds from
			// DataTask, the request is skipped and step three is shown directly; any change sends
			// BasicTwoTask first.
			if ("".equals(company_for_short.getText().toString().trim())) {
				showToastMsg("公司简称不能为空");
			}else if ("".equals(company_bright.getText().toString().trim())) {
				showToastMsg("请选择公司亮点");
			} else if ("".equals(company_profession.getText().toString()))
				ToastDialog.showToast(activity, "请选择公司行业");
			else if ("".equals(company_scale.getText().toString()))
				ToastDialog.showToast(activity, "请选择公司规模");
			else if (config.getCom_simple_name()
					.equals(company_for_short.getText().toString())
					&& config.getTag().equals(tag)
					&& config.getCallings_id().equals(
							company_profession.getTag().toString())
					&& config.getCom_size_id().equals(
							company_scale.getTag().toString())) {
				flag = 3;
				com_basic_ui_one.setVisibility(View.GONE);
				com_basic_ui_two.setVisibility(View.GONE);
				com_basic_ui_three.setVisibility(View.VISIBLE);
			} else {
				//第二步保存
				if (AppManager.isNetworkConnected(activity)) {
					BasicTwoTask();
				} else {
					showToastMsg(getString(R.string.network_not_connected));
				}
			}
			break;
		default:
			break;
		}
	}

	// 发送头像
	private void sendUserImg() {
		// Bottom dialog with camera and album buttons. On API 23 and later, a missing permission
		// triggers a request and an early return, which leaves the dialog open;
		// onRequestPermissionsResult then continues the flow.
		bottomView = new BottomView(this, R.style.BottomViewTheme_Defalut,
				R.layout.dialog_select_headpic);
		bottomView.setAnimation(R.style.BottomToTopAnim);
		bottomView.setTop(false);
		bottomView.setCanceledOnTouchOutside(true);
		bottomView.show();
		Button from_camera_btn = (Button) bottomView.getView().findViewById(
				R.id.from_camera_btn);
		
		from_camera_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (Build.VERSION.SDK_INT >= 23) {
					// Only CAMERA is checked, but storage access is requested alongside it.
					int hasWriteContactsPermission = checkSelfPermission(Manifest.permission.CAMERA);
					if (hasWriteContactsPermission != PackageManager.PERMISSION_GRANTED) {
						ActivityCompat
								.requestPermissions(
										activity,
										new String[] { Manifest.permission.CAMERA,
												Manifest.permission.READ_EXTERNAL_STORAGE,
												Manifest.permission.WRITE_EXTERNAL_STORAGE },
										CODE_FOR_CAMARE_PERMISSION);
						return;
					}
					toGetPicFromCamera();
				} else {
					toGetPicFromCamera();
				}
				bottomView.dismiss();

			}
		});
		Button from_album_btn = (Button) bottomView.getView().findViewById(
				R.id.from_album_btn);
		from_album_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Build.VERSION.SDK_INT >= 23) {
					int hasWriteContactsPermission = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
					if (hasWriteContactsPermission != PackageManager.PERMISSION_GRANTED) {
						ActivityCompat
								.requestPermissions(
										activity,
										new String[] { Manifest.permission.READ_EXTERNAL_STORAGE,
												Manifest.permission.WRITE_EXTERNAL_STORAGE },
										CODE_FOR_WRITE_PERMISSION);
						return;
					}

					toGetPicFromGallery();
				} else {
					toGetPicFromGallery();
				}

				bottomView.dismiss();
			}
		});
	}
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		// Only the first permission's result is checked: CAMERA for the camera request and
		// READ_EXTERNAL_STORAGE for the gallery request, so the storage results that follow do not
		// change the outcome.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == CODE_FOR_CAMARE_PERMISSION) {
			if (grantResults.length > 0 && permissions[0].equals(Manifest.permission.CAMERA)
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				toGetPicFromCamera();
			} else {
				showToastMsg("请开启相机权限");
			}
		}

		if (requestCode == CODE_FOR_WRITE_PERMISSION) {
			if (grantResults.length > 0 && permissions[0].equals(Manifest.permission.READ_EXTERNAL_STORAGE)
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				toGetPicFromGallery();
			} else {
				showToastMsg("请开启sdk读写权限");
			}
		}
	}

	// 默认头像界面
	private void initDefaultHeadPic() {
		// Builds the default-avatar panel inside bottomView's layout; cancel first returns from
		// the avatar panel to the main panel, and a second cancel dismisses the dialog.
		Button default_headpic = (Button) bottomView.getView().findViewById(
				R.id.default_headpic);
		final LinearLayout main_lay = (LinearLayout) bottomView.getView()
				.findViewById(R.id.main_lay);
		final LinearLayout default_headpic_lay = (LinearLayout) bottomView
				.getView().findViewById(R.id.default_headpic_lay);

		default_headpic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				main_lay.setVisibility(View.GONE);
				default_headpic_lay.setVisibility(View.VISIBLE);
			}
		});

		TextView cancel = (TextView) bottomView.getView().findViewById(
				R.id.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (main_lay.getVisibility() == View.GONE) {
					main_lay.setVisibility(View.VISIBLE);
					default_headpic_lay.setVisibility(View.GONE);
				} else {
					bottomView.dismiss();
				}
			}
		});

		// Each CircleImageView child is saved once as a PNG under the app data directory, named by
		// its child index (the child at index 2 becomes user_default2.png), so the upload has a
		// real file. Clicking one points protraitPath and protraitFile at that file and uploads
		// it.
		for (int i = 0; i < default_headpic_lay.getChildCount(); i++) {
			if (default_headpic_lay.getChildAt(i) instanceof CircleImageView) {
				CircleImageView imageView = (CircleImageView) default_headpic_lay
						.getChildAt(i);
				final String path = "/data/data/hainan.com.cn/user_default" + i
						+ ".png";
				final File file = new File(path);
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ToastDialog.showToast(activity, "响应点击");
						protraitPath = path;
						protraitFile = file;
						showProgressDialog(activity, "图片上传中..");
						uploadAndSaveCuttedPic();
					}
				});
				if (!file.exists()) {
					// The cast requires each image view's drawable to be a BitmapDrawable.
					Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable())
							.getBitmap();

					try {
						BufferedOutputStream bos = new BufferedOutputStream(
								new FileOutputStream(file));
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
						bos.flush();
						bos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	// 拍照获取相片
	private void toGetPicFromCamera() {
		// initPicData runs first so origPicUri and cutPicUri name fresh files. The camera writes
		// the full photo to origPicUri, and its result triggers the crop.
		initPicData();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, origPicUri);
		startActivityForResult(intent, REQUEST_CODE_GETIMAGE_BYCAMERA);
	}

	// 从相册中获取图片
	private void toGetPicFromGallery() {
		initPicData();
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		// Asks the picker to crop to a 300x300 square and write it to cutPicUri. If no file
		// appears there, onActivityResult copies the returned Uri into protraitFile instead.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cutPicUri);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		startActivityForResult(Intent.createChooser(intent, "选择图片"),
				REQUEST_CODE_GETIMAGE_BYSDCARD);
	}

	private void initPicData() {
		FileUtils.mkPhotoDir();
		// Names are stamped to the second (14 digits), so two picks within the same second reuse
		// the same file names. The crop file is the one that gets uploaded.
		String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss")
				.format(new Date());
		String origFileName = "hainan_" + timeStamp + ".png";
		String cropFileName = "hainan_crop_" + timeStamp + ".png";
		protraitPath = FileUtils.getPhotoPath() + cropFileName;
		protraitFile = new File(protraitPath);

		origPicUri = Uri.fromFile(new File(FileUtils.getPhotoPath(),
				origFileName));
		cutPicUri = Uri.fromFile(protraitFile);
	}

	// 裁剪拍摄的照片
	private void toCutOriginalPic(Uri origUri, Uri cutUri) {
		// System crop action with a 1:1 aspect and a 300x300 output written to cutUri; its result
		// comes back as REQUEST_CODE_GETIMAGE_BYCROP.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(origUri, "image/*");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cutUri);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		startActivityForResult(intent, REQUEST_CODE_GETIMAGE_BYCROP);
	}

	// 上传保存头像图片
	private void uploadAndSaveCuttedPic() {
		// Uploads only when protraitPath is not blank and the file exists, posting userId from key
		// 2, type userHead and the file under the field "file0"; otherwise it asks the user to
		// choose again.
		if (!isEmpty(protraitPath) && protraitFile.exists()) {
			String url = "http://api.recruit.example/pic/androidUpload.do";
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("userId",
					SharedPreferencesKeeper.readInfomation(mBaseContext, 2));
			map.put("type", "userHead");
			Map<String, File> files_map = new HashMap<String, File>();
			if (files_map.size() == 0) {
				files_map.put("file0", new File(protraitPath));
			} else {
				files_map.clear();
				files_map.put("file0", new File(protraitPath));
			}
			CompanyBasicDataDao.uploadAndSaveCuttedPic(url, map, files_map,
					new BaseCallBack() {

						@Override
						public void success(Object data) {
							hideProgressDialog();
							// The callback receives a message string. Two known failure texts map
							// to resource strings, and any text other than the success one is
							// shown as is.
							if (data.toString().equals("数据解析异常")) {
								showToastMsg(getString(R.string.xml_parser_failed));
							} else if (data.toString()
									.equals("当前网络繁忙，请稍后再试")) {
								showToastMsg(getString(R.string.app_get_fail));
							} else if (data.toString().equals("上传成功")) {
								is_img = true;
								Picasso.with(activity)
										.load("file://" + protraitPath)
										.error(R.mipmap.user_default)
										.into(headpic);
								SharedPreferencesKeeper.writeInfomation(activity, 13, "file://" + protraitPath);
								if (bottomView != null)
									bottomView.dismiss();
								showToastMsg("上传成功");
							} else {
								showToastMsg(data.toString());
							}
						}

						@Override
						public void failed(Object data) {
							hideProgressDialog();
							showToastMsg(data.toString());
						}
					});
		} else {
			showToastMsg("图片裁剪保存失败，请重新选择图片");
		}
	}

	/**
	 * 保存资料
	 */
	private void saveData() {
		// Step-three save: sends the introduction from com_desc's tag together with the website,
		// full name and address, and hides the progress dialog in both callbacks.
		showProgressDialog(activity, "正在保存");
		String url = "http://api.recruit.example/company/saveMyCompanyByThirdStep.do";
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("userId",
				SharedPreferencesKeeper.readInfomation(activity, 2));
		param.put("companyIntroduce", com_desc.getTag().toString());
		param.put("companyWebPage", company_website.getText().toString());
		param.put("companyLongName", company_full_name.getText().toString());
		param.put("companyAddress", company_address.getText().toString());
		CompanyBasicDataDao.saveData(1, url, param, new BaseCallBack() {

			@Override
			public void success(Object data) {
				String result = data.toString();
				hideProgressDialog();
				if (!"0".equals(result)) {

					try {
						JSONObject obj = new JSONObject(result);
						// On code "0" it stores the name under key 10 and fixed values under keys
						// 5 and 23, opens CompanyMainActivity and then finishes all activities
						// through AppManager.
						if (obj.getString("code").equals("0")) {
							showToastMsg("保存成功");

							SharedPreferencesKeeper
									.writeInfomation(activity, 10, name
											.getText().toString());

							SharedPreferencesKeeper
									.writeInfomation(activity, 5, "2");
							SharedPreferencesKeeper
									.writeInfomation(activity, 23, "100");
							startActivity(new Intent(activity,
									CompanyMainActivity.class));
							AppManager.getAppManager().finishAllActivity();
						} else {
							showToastMsg(obj.getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					ToastDialog.showToast(activity, "当前网络繁忙，请稍后再试");
				}
			}

			@Override
			public void failed(Object data) {
				hideProgressDialog();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are ignored, so cancelling an editor or a picker leaves the
		// current values unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_GETIMAGE_BYCAMERA:
				// 拍照
				toCutOriginalPic(origPicUri, cutPicUri);
				break;
			case REQUEST_CODE_GETIMAGE_BYCROP:
			case REQUEST_CODE_GETIMAGE_BYSDCARD:
				// 选择图片，编辑后
				if (!isEmpty(protraitPath) && protraitFile.exists()) {
					uploadAndSaveCuttedPic();
				} else {
					FileUtils.copyUriToFile(this, data == null ? null : data.getData(), protraitFile);
					uploadAndSaveCuttedPic();
				}
				break;
			case REQUEST_TAG:
				// 公司亮点

				tag = data.getStringExtra("tag");
				company_bright.setText(data.getStringExtra("num") + "个标签");
				break;
			case 103:
				// 公司全称
				company_full_name.setText(data.getStringExtra("name"));
				break;
			case 100:
				// 公司简称
				company_for_short.setText(data.getStringExtra("name"));
				break;
			case 101:
				// 担任职位
				company_position.setText(data.getStringExtra("name"));
				break;
			case 102:
				// 公司网址
				company_website.setText(data.getStringExtra("name"));
				break;
			case 104:
				// 公司地址
				company_address.setText(data.getStringExtra("name"));
				break;
			case 105:
				// 公司简介
				Drawable leftDrawable = getResources().getDrawable(R.mipmap.green_gou);
				leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
				com_desc.setCompoundDrawables(leftDrawable,null,null,null);
				com_desc.setHint("");
				com_desc.setTag(data.getStringExtra("name"));
				break;
			case 107:
				//我的名字
				name.setText(data.getStringExtra("name"));
				break;
			default:
				break;

			}
		}
	}

	/**
	 * True for null or for text made only of spaces, tabs, CR or LF: "" passes because the loop
	 * never runs, "\t " gives true, and " a" gives false. The single-space test is a shortcut that
	 * the loop would reach anyway.
	 */
	private boolean isEmpty(String str) {
		if (str == null || str.equals(" ")) {
			return true;
		}
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if (c != ' ' && c != '\t' && c != '\r' && c != '\n') {
				return false;
			}
		}
		return true;
	}

	// 监听手机的事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 这里重写了Back方法
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// The back key mirrors the top-bar button, and returning true consumes the event so
			// the default back action cannot finish the activity during steps 2 and 3.
			if (flag == 1) {
				finish();
			} else if (flag == 2) {
				flag = 1;
				com_basic_ui_one.setVisibility(View.VISIBLE);
				com_basic_ui_two.setVisibility(View.GONE);
				com_basic_ui_three.setVisibility(View.GONE);
			} else {
				flag = 2;
				com_basic_ui_one.setVisibility(View.GONE);
				com_basic_ui_two.setVisibility(View.VISIBLE);
				com_basic_ui_three.setVisibility(View.GONE);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 第一步保存
	 * */
	private void BasicTask() {
		// is_save is set before the request, blocking repeat submits until either callback clears
		// it.
		is_save = true;
		String url = "http://api.recruit.example/company/saveMyCompanyByFirstStep.do";
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("userId",
				SharedPreferencesKeeper.readInfomation(activity, 2));
		param.put("userName", name.getText().toString());
		param.put("companyUserPosition", company_position.getText().toString());
		param.put("companyShortName", company_for_short.getText().toString());
		param.put("email", company_email.getText().toString());
		CompanyBasicDataDao.BasicTask(1, url, param, new BaseCallBack() {

			@Override
			public void success(Object data) {
				is_save = false;
				String result = data.toString();
				if (!"0".equals(result)) {
					try {
						JSONObject object = new JSONObject(result);
						// On success it stores the short name under key 30 and the name under key
						// 10, plus fixed values under keys 23 and 5. It then finishes the choice
						// activity selected by fromNew, opens UpdatePosActivity with from=1 and
						// first=1, and finishes itself.
						if (object.getString("code").equals("0")) {
							showToastMsg("保存成功");

							SharedPreferencesKeeper
									.writeInfomation(activity, 30, company_for_short
											.getText().toString());
							SharedPreferencesKeeper
									.writeInfomation(activity, 10, name
											.getText().toString());
							
							SharedPreferencesKeeper
									.writeInfomation(activity, 23, "100");
							SharedPreferencesKeeper
									.writeInfomation(activity, 5, "2");

							if (fromNew == 0) {
								AppManager.getAppManager().finishActivity(
										TwoChoiceActivity.class);
							} else {
								AppManager.getAppManager().finishActivity(
										NewChoiceActivity.class);
							}
							is_save =false;
							Intent intent = new Intent(activity,
									UpdatePosActivity.class);

							intent.putExtra("from", 1);
							// 是否第一次
							intent.putExtra("first", 1);

							startActivity(intent);
							finish();
						} else {
							showToastMsg(object.getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					showToastMsg(getString(R.string.app_get_fail));
				}
			}

			@Override
			public void failed(Object data) {
				is_save = false;
			}
		});
	}

	/**
	 * 第二步保存
	 * */
	private void BasicTwoTask() {
		// Step-two save: sends the scale id and industry id from the views' tags, the industry
		// name, the tag string, the short name and the user name. Code "0" moves to step three,
		// another code shows the server's message, and a failed request leaves the step unchanged.
		String url = "http://api.recruit.example/company/saveMyCompanyBySecondStep.do";
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("userId",
				SharedPreferencesKeeper.readInfomation(activity, 2));
		param.put("userName", name.getText().toString());
		param.put("companyScale", company_scale.getTag().toString());
		param.put("calling", company_profession.getTag().toString());
		param.put("callingName", company_profession.getText().toString());
		param.put("companyLables", tag);
		param.put("companyShortName", company_for_short.getText().toString());
		CompanyBasicDataDao.BasicTwoTask(1, url, param, new BaseCallBack() {

			@Override
			public void success(Object data) {
				String result = data.toString();
				if (!"0".equals(result)) {
					try {
						JSONObject object = new JSONObject(result);
						if (object.getString("code").equals("0")) {
							flag = 3;
							com_basic_ui_one.setVisibility(View.GONE);
							com_basic_ui_two.setVisibility(View.GONE);
							com_basic_ui_three.setVisibility(View.VISIBLE);
						} else {
							showToastMsg(object.getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					showToastMsg(getString(R.string.app_get_fail));
				}
			}

			@Override
			public void failed(Object data) {

			}
		});
	}

}
