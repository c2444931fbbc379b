/*
 * Shows one candidate's resume to the signed-in user and drives the actions on it: favouriting,
 * sharing, and opening a chat with the candidate. onCreate binds the views first, then initData
 * reads the intent extras and starts LoadDataAsynctask. Its success callback stores resId,
 * easemobUserName, personalName and personalPhoto, fills the header through setBasicData, and
 * builds the education, project and work lists from expjson. The click handlers depend on those
 * stored fields, so favourite, share and contact only carry real data once the load has succeeded.
 * Contacting can chain viewResume, then saveRight, then AddFriendTask before ChatActivity opens.
 */
package hainan.com.cn.company;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import hainan.com.cn.AppManager;
import hainan.com.cn.BaseActivity;
import hainan.com.cn.R;
import hainan.com.cn.common.http.BaseCallBack;
import hainan.com.cn.common.http.OkHttpManager;
import hainan.com.cn.common.util.CommonUtils;
import hainan.com.cn.common.util.ShareUtil;
import hainan.com.cn.common.util.SharedPreferencesKeeper;
import hainan.com.cn.common.view.AutomaticWrapLayout;
import hainan.com.cn.common.view.ResumeToastDialog;
import hainan.com.cn.company.pay.RechargeActivity;
import hainan.com.cn.dao.CommonGetDataDao;
import hainan.com.cn.dao.UserDetailDao;
import hainan.com.cn.common.util.DeviceInfo;
import hainan.com.cn.user.activity.ChatActivity;
import hainan.com.cn.user.activity.LoginActivity;
import hainan.com.cn.user.activity.PhotoPreview;
import hainan.com.cn.user.entity.CompanyConfig;
import hainan.com.cn.user.entity.ImageDetail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * resume详细页面
 */
public class UserDetailActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Tag passed with the load request so that OkHttpManager.cancle(tag) can later cancel that
	 * same request.
	 */
	private static final String tag = "LoadDataAsynctask";
	private Button  comm_top_bar_left_btn;
	private TextView sex_txt;
	private ImageView user_img;
	private TextView user_name;
	private TextView bright_txt;
	private TextView work_txt;
	private TextView pro_txt;
	private TextView edu_txt;
	private TextView des_txt;
	private TextView invite_pos_txt;
	private TextView degree_txt;
	private TextView editresume;
	private TextView personmein_txt;
	private TextView comm_top_bar_mid_text;
	private TextView item_city;
	private AutomaticWrapLayout item_user_wel;
	private TextView item_work_year;
	/**
	 * The activity itself, set first in onCreate; used for intents, dialogs, Picasso and every
	 * SharedPreferencesKeeper read.
	 */
	private Activity context;

	private TextView salary_txt;

	private TextView focus_view;

	private TextView share_view;

	private LinearLayout to_contact_btn;

	/**
	 * Resume owner's id from the "userId" extra, or "" if reading the extras throws. It is passed
	 * to Integer.parseInt when chat intents are built, so it must be numeric on those paths.
	 */
	private String userId;
	private View pro_view;

	private TextView current_status;

	private TextView self_txt;

	private LinearLayout des_lay;

	private LinearLayout work_exp_layout;

	private LinearLayout edu_exp_layout;
	
	private LinearLayout pro_exp_layout;
	
	

	/**
	 * The "data" object of the last successful load; initEdu, initPro and initWork read their
	 * lists from it, so they must run after it is assigned.
	 */
	private JSONObject expjson = null;

	private View footer;

	/**
	 * Resume id from the load response, sent by both favourite add and delete; it stays "" until a
	 * load succeeds.
	 */
	private String resId = "";

	/**
	 * Mirrors the server's favourite state: set from "isFavorite" on load, changed only when a
	 * favourite add or delete returns code 0, and read by the focus_view click to pick add or
	 * delete.
	 */
	private boolean is_favire = false;

	/**
	 * Chat user name from the load response; sent as the "userid" extra to chat screens and as
	 * friendUserName in AddFriendTask.
	 */
	private String easemobUserName = "";

	private String personalName = "";

	/**
	 * Either "" or a full image URL built in setBasicData; when "" the avatar click does nothing
	 * and sharing falls back to a default head image.
	 */
	private String personalPhoto = "";

	/**
	 * Shared singleton whose favourite and friend counters are adjusted here after successful
	 * server calls.
	 */
	private CompanyConfig config = null;

	/**
	 * Built in setBasicData from name, work years and first job intention; setSinaContent appends
	 * the share link to it.
	 */
	private String shareContent = ""; // 分享内容

	/**
	 * Set in setBasicData: a fixed string resource when the candidate has no self labels,
	 * otherwise a sentence built from the name and labels.
	 */
	private String desc = ""; // 分享文字

	/**
	 * Both load callbacks set this to true; while it is false, initData, onDestroy and onKeyDown
	 * cancel the request carrying tag.
	 */
	private boolean flag = true;

	/**
	 * The "from" extra, default 0. Value 1 reads posName, records a view on load, requires posId
	 * before contacting, and routes contact through viewResume; any other value opens
	 * ChoicePublishActivity instead.
	 */
	private int from = 0;

	/**
	 * Can be null when the extra is absent. Favouriting requires it to be non-empty, and the chat
	 * intents pass it to Integer.parseInt.
	 */
	private String posId;// 发布职位的id
	private String posName = "";

	/**
	 * The "um" boolean extra; when true, closing also reopens CompanyMainActivity if stored value
	 * 5 is "2".
	 */
	private boolean fromUm = false;

	private LinearLayout personmein_lay;

	private LinearLayout photo_lay;

	/**
	 * Rebuilt from "userStyleList" in setBasicData; the thumbnail click handlers read it to build
	 * the full-size preview list.
	 */
	private List<ImageDetail> styleList;

	private LinearLayout add_personmein_view;

	private LinearLayout bright_lay_title;

	private LinearLayout work_exp_lay_title;

	private LinearLayout edu_exp_lay_title;

	private TextView calling_text;

	private LinearLayout callingLine;

	private View bright_line;

	/**
	 * setContentView must come before initViews, which calls findViewById. initViews must come
	 * before initData, because the load callbacks write to those views, and config must be set
	 * before any callback uses it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_detail_ui);
		context = this;
		config = CompanyConfig.getInstance();
		initViews();
		initData();
	}

	/**
	 * Any exception while reading extras only resets userId to ""; fields read before the failure
	 * keep their values. Without a network connection nothing is loaded, and the screen keeps the
	 * hidden state initViews gave it.
	 */
	private void initData() {
		try {
			userId = this.getIntent().getStringExtra("userId");
			from = this.getIntent().getIntExtra("from", 0);
			posId = this.getIntent().getStringExtra("posId");
			// posName is only needed on the from == 1 chat paths; otherwise it stays "".
			if (from == 1) {
				posName = this.getIntent().getStringExtra("posName");
			}
			fromUm = this.getIntent().getBooleanExtra("um",false);
		} catch (Exception e) {
			userId = "";
		}

		if (AppManager.isNetworkConnected(context)) {
			if(!flag){
				OkHttpManager.getInstance().cancle(tag);
			}
			// The progress dialog opened here is hidden in both load callbacks.
			showProgressDialog(context, "加载中..");
			LoadDataAsynctask();
		} else {
			showToastMsg(getString(R.string.network_not_connected));
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(!flag){
			OkHttpManager.getInstance().cancle(tag);
		}
	}

	/**
	 * Handles back on ACTION_DOWN only and returns true, so the default back handling in super
	 * never runs for it.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Same close logic as the top-bar button: when opened with "um", reopen
			// CompanyMainActivity in a new task if stored value 5 is "2", then finish.
			if (fromUm) {
				String active = SharedPreferencesKeeper.readInfomation(context, 5);
				if ("2".equals(active)) {
					startActivity(new Intent(context, CompanyMainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				}
				finish();
			}else{
				if(!flag){
					OkHttpManager.getInstance().cancle(tag);
					finish();
				}else{
					finish();
				}
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Looks up every view this class uses and wires click listeners to the top-bar button,
	 * favourite, share, contact and avatar views, all handled by onClick.
	 */
	private void initViews() {
		comm_top_bar_left_btn = (Button) findViewById(R.id.comm_top_bar_left_btn);
		comm_top_bar_left_btn.setOnClickListener(this);
		comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);
		item_user_wel = (AutomaticWrapLayout) findViewById(R.id.item_user_wel);
		bright_line = findViewById(R.id.bright_line);
		user_img = (ImageView) findViewById(R.id.user_img);
		user_name = (TextView) findViewById(R.id.user_name);
		focus_view = (TextView) findViewById(R.id.focus_view);
		focus_view.setOnClickListener(this);
		share_view = (TextView) findViewById(R.id.share_view);
		share_view.setOnClickListener(this);
		to_contact_btn = (LinearLayout) findViewById(R.id.to_contact_btn);
		to_contact_btn.setOnClickListener(this);
		pro_view = (View) findViewById(R.id.pro_view);
		current_status = (TextView) findViewById(R.id.current_status);
		self_txt = (TextView) findViewById(R.id.self_txt);
		work_exp_layout = (LinearLayout) findViewById(R.id.work_exp);
		edu_exp_layout = (LinearLayout) findViewById(R.id.edu_exp);
		pro_exp_layout = (LinearLayout) findViewById(R.id.pro_exp);
		footer = (View) findViewById(R.id.footer);
		sex_txt = (TextView) findViewById(R.id.sex);
		invite_pos_txt = (TextView) findViewById(R.id.invite_pos_txt);
		salary_txt = (TextView) findViewById(R.id.salary_txt);
		item_city = (TextView) findViewById(R.id.item_city);
		item_work_year = (TextView) findViewById(R.id.item_work_year);
		degree_txt = (TextView) findViewById(R.id.degree_txt);
		bright_lay_title = (LinearLayout) findViewById(R.id.bright_lay_title);
		work_exp_lay_title = (LinearLayout) findViewById(R.id.work_exp_lay_title);
		edu_exp_lay_title = (LinearLayout) findViewById(R.id.edu_exp_lay_title);
		calling_text = (TextView) findViewById(R.id.calling_text);
		callingLine = (LinearLayout) findViewById(R.id.calling_line);
		
		des_lay = (LinearLayout) findViewById(R.id.des_lay);
		
		editresume = (TextView) findViewById(R.id.editresume);
		personmein_lay = (LinearLayout) findViewById(R.id.personmein_lay);
		photo_lay = (LinearLayout) findViewById(R.id.photo_lay);
		add_personmein_view = (LinearLayout) findViewById(R.id.add_personmein_view);
		personmein_txt = (TextView) findViewById(R.id.personmein_txt);
		// Editing elements and section text labels are hidden here, and nothing in this class
		// makes them visible again.
		add_personmein_view.setVisibility(View.GONE);
		editresume.setVisibility(View.GONE);
		bright_txt = (TextView) findViewById(R.id.bright_txt);
		bright_txt.setVisibility(View.GONE);
		work_txt = (TextView) findViewById(R.id.work_txt);
		work_txt.setVisibility(View.GONE);
		edu_txt = (TextView) findViewById(R.id.edu_txt);
		edu_txt.setVisibility(View.GONE);
		pro_txt = (TextView) findViewById(R.id.pro_txt);
		pro_txt.setVisibility(View.GONE);
		des_txt = (TextView) findViewById(R.id.des_txt);
		des_txt.setVisibility(View.GONE);

		user_img.setOnClickListener(this);
		// The left top-bar button shows a close icon instead of its layout background.
		comm_top_bar_left_btn.setBackgroundResource(R.mipmap.close_right);
	}

	@Override
	public void onClick(View v) {
		// Every case branches on the clicked view's id; only the five views given this listener in
		// initViews reach this method.
		switch (v.getId()) {
		case R.id.comm_top_bar_left_btn:
			if (fromUm) {
				String active = SharedPreferencesKeeper.readInfomation(context, 5);
				if ("2".equals(active)) {
					startActivity(new Intent(context, CompanyMainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				}
				finish();
			}else{
				finish();
			}
			break;
		case R.id.user_img:
			// The avatar opens a preview only when a photo URL was set; null, the literal text
			// "null" and "" are all skipped.
			if (personalPhoto == null || "null".equals(personalPhoto)
					|| "".equals(personalPhoto)) {
				return;
			}
			// PhotoPreview gets type 0 and a one-item list holding the avatar URL.
			Intent intent2 = new Intent(context, PhotoPreview.class);
			intent2.putExtra("type", 0);
			ArrayList<String> pathList = new ArrayList<String>();
			pathList.add(personalPhoto);
			intent2.putStringArrayListExtra("pathList", pathList);
			startActivity(intent2);
			break;
		case R.id.focus_view:
			// Stored value 3 equal to "-1" is treated as not logged in: a toast is shown and
			// LoginActivity opens instead of favouriting.
			if (SharedPreferencesKeeper.readInfomation(context, 3).equals("-1")) {
				showToastMsg("对不起，你还未登录");
				Intent intent = new Intent(context, LoginActivity.class);
				startActivity(intent);
				return;
			}
			// Favouriting always needs a posId, whatever value from has, because posId is part of
			// the favourite request.
			if (posId == null || "".equals(posId)) {
				showToastMsg("请先发布职位");
				return;
			}
			// is_favire picks delete or add; the progress dialog shown here is hidden in that
			// task's callbacks.
			if (is_favire) {
				showProgressDialog(context, "取消关注中..");
				DeleteFavoriteTask();
			} else {
				showProgressDialog(context, "关注简历中..");
				FavoriteTask();
			}
			break;
		case R.id.to_contact_btn:
			if (SharedPreferencesKeeper.readInfomation(context, 3).equals("-1")) {
				showToastMsg("对不起，你还未登录");
				Intent intent = new Intent(context, LoginActivity.class);
				startActivity(intent);
				return;
			}
			// posId is only required when from is 1, because only that path later parses it as
			// bossPosId.
			if (from == 1 && (posId == null || "".equals(posId))) {
				showToastMsg("请先发布职位");
				return;
			}

			// Fired before either contact path and independent of its result, because its
			// callbacks do nothing.
			TalkFriendTask();
			
			// from == 1 goes through the view-history and member-rights checks in viewResume
			// before any chat opens.
			if (from == 1) {
				viewResume();
				return;
			}

			// Integer.parseInt throws NumberFormatException here if userId or stored value 2 is
			// not numeric, for example the "" set when reading the extras failed.
			Intent intent = new Intent(context, ChoicePublishActivity.class);
			intent.putExtra("personalName", personalName);
			intent.putExtra("personalPhoto", personalPhoto);
			intent.putExtra("personalUserid",
					Integer.parseInt(userId));
			intent.putExtra("bossUserId",
					Integer.parseInt(SharedPreferencesKeeper.readInfomation(context, 2)));
			intent.putExtra("bossName", SharedPreferencesKeeper.readInfomation(context, 10));
			intent.putExtra("bossPhoto", SharedPreferencesKeeper.readInfomation(context, 13));
			intent.putExtra("type", "fromUserDetail");
			intent.putExtra("userid", easemobUserName);
			startActivity(intent);

			break;
		case R.id.share_view:
			String img;
			// personalPhoto starts as "" and is only ever replaced by a full URL, so equals is
			// called on a non-null string here.
			if (personalPhoto.equals("")) {
				img = "http://img.hiring.example/upload/userHead/2015/12/31/default_head.png";
			} else {
				img = personalPhoto;
			}
			// Value 28 is set to "resume" before the share dialog is shown.
			SharedPreferencesKeeper.writeInfomation(context, 28, "resume");
			// The constructor receives the short text, the description, the text with the link
			// appended, the link itself and the image.
			ShareUtil shareUtil = new ShareUtil(context, shareContent, desc,
					setSinaContent(), getShareUrl(), img);
			shareUtil.showChooseDialog();
			break;
		}
	}

	/**
	 * Posts the value stored under 2 as userId with taskType "2"; both callbacks are empty, so the
	 * outcome never changes the flow.
	 */
	private void TalkFriendTask() {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("userId", SharedPreferencesKeeper.readInfomation(context, 2));
		param.put("taskType", "2");
		UserDetailDao.TalkFriendTask(1,
				"http://boss.hiring.example/task/signNewResume.do", param,
				new BaseCallBack() {
					@Override
					public void success(Object data) {

					}

					@Override
					public void failed(Object data) {

					}
				});

	}

	/**
	 * @Description: 点击查看简历
	 */
	private void viewResume() {
		// Asks the server whether a view record already exists for this pair of ids. Code 0 opens
		// ChatActivity directly, and any other code goes on to saveRight. The progress dialog is
		// hidden first in both callbacks.
		showProgressDialog(context,"");
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("bossId", SharedPreferencesKeeper.readInfomation(context, 2));
		param.put("userId", userId);
		CommonGetDataDao
				.getDataInfo(
						1,
						"http://boss.hiring.example/viewResume/isViewResumeHistoryExis.do",
						param, new BaseCallBack() {
							@Override
							public void success(Object data) {
								hideProgressDialog();
								String result = data.toString();
								JSONObject object;
								try {
									object = new JSONObject(result);
									int code;
									code = object.getInt("code");
									// Integer.parseInt(posId) can throw here; the catch below
									// swallows it, and then no chat opens and no message is shown.
									if (code == 0) {
										Intent intent = new Intent(context,
												ChatActivity.class);
										intent.putExtra("personalName",
												personalName);
										intent.putExtra("personalPhoto",
												personalPhoto);
										intent.putExtra("personalUserid",
												Integer.parseInt(userId));
										intent.putExtra(
												"bossUserId",
												Integer.parseInt(SharedPreferencesKeeper.readInfomation(context, 2)));
										intent.putExtra("bossName",SharedPreferencesKeeper.readInfomation(context, 10));
										intent.putExtra(
												"bossPosId",
												Integer.parseInt(posId));
										intent.putExtra("bossPhoto",SharedPreferencesKeeper.readInfomation(context, 13));
										intent.putExtra("type", "fromUserDetail");
										intent.putExtra("userid",
												easemobUserName);
										intent.putExtra("posName", posName);
										startActivity(intent);

									} else {
										// No existing record, so the member-rights request decides
										// whether the chat may open.
										saveRight();
									}

								} catch (Exception e) {

								}
							}

							@Override
							public void failed(Object data) {
								hideProgressDialog();
								showToastMsg(getString(R.string.http_exception_error));
							}
						});
	}

	/**
	 * Posts operType "1" for this pair of ids. A body of exactly "0" ends silently. Code 0 starts
	 * AddFriendTask and opens chat, code 1 opens chat without adding a friend, and any other code
	 * offers a recharge.
	 */
	private void saveRight() {
		showProgressDialog(context,"");
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("bossId", SharedPreferencesKeeper.readInfomation(context, 2));
		param.put("userId", userId);
		param.put("operType", "1");
		
		CommonGetDataDao
				.getDataInfo(
						1,
						"http://boss.hiring.example/rights/processMemberRights.do",
						param, new BaseCallBack() {
							@Override
							public void success(Object data) {
								String result = data.toString();
								hideProgressDialog();
								// The same "0" body check is made in AddFriendTask and
								// LoadDataAsynctask; here it leaves the user with no feedback,
								// since the dialog was already hidden.
								if ("0".equals(result)) {
									return;
								}
								JSONObject object;
								try {
									object = new JSONObject(result);
									hideProgressDialog();
									int code;
									code = object.getInt("code");
									if (code == 0) {
										// AddFriendTask runs asynchronously, so ChatActivity opens
										// without waiting for its result.
										AddFriendTask();
										Intent intent = new Intent(context,
												ChatActivity.class);
										intent.putExtra("personalName",
												personalName);
										intent.putExtra("personalPhoto",
												personalPhoto);
										intent.putExtra("personalUserid",
												Integer.parseInt(userId));
										intent.putExtra(
												"bossUserId",
												Integer.parseInt(SharedPreferencesKeeper.readInfomation(context, 2)));
										intent.putExtra("bossName",SharedPreferencesKeeper.readInfomation(context, 10));
										intent.putExtra(
												"bossPosId",
												Integer.parseInt(posId));
										intent.putExtra("bossPhoto",SharedPreferencesKeeper.readInfomation(context, 13));
										intent.putExtra("type", "fromUserDetail");
										intent.putExtra("userid",
												easemobUserName);
										intent.putExtra("posName", posName);
										startActivity(intent);
									} else if (code == 1) {
										Intent intent = new Intent(context,
												ChatActivity.class);
										intent.putExtra("personalName",
												personalName);
										intent.putExtra("personalPhoto",
												personalPhoto);
										intent.putExtra("personalUserid",
												Integer.parseInt(userId));
										intent.putExtra(
												"bossUserId",
												Integer.parseInt(SharedPreferencesKeeper.readInfomation(context, 2)));
										intent.putExtra("bossName",SharedPreferencesKeeper.readInfomation(context, 10));
										intent.putExtra(
												"bossPosId",
												Integer.parseInt(posId));
										intent.putExtra("bossPhoto",SharedPreferencesKeeper.readInfomation(context, 13));
										intent.putExtra("type", "fromUserDetail");
										intent.putExtra("userid",
												easemobUserName);
										intent.putExtra("posName", posName);
										startActivity(intent);
									} else {// 余额不足
										// Confirm opens RechargeActivity and then dismisses the
										// dialog; cancel only dismisses it.
										final ResumeToastDialog	dialog = new ResumeToastDialog(context, "友情提示", "您的余额不足，请充值","确定","取消");
										if (dialog != null
												&& !isFinishing()) {
											dialog.show();
										}
										dialog.setClickListenerInterface(new ResumeToastDialog.ClickListenerInterface() {
											@Override
											public void doConfirm() {
												startActivity(new Intent(context,RechargeActivity.class));
												dialog.dismiss();
											}

											@Override
											public void doCancel() {
												dialog.dismiss();
											}
										});
									}
								} catch (JSONException e) {
									// JSON errors are only printed; the progress dialog was
									// already hidden above, so the screen stays usable.
									e.printStackTrace();
								}
							}

							@Override
							public void failed(Object data) {
								hideProgressDialog();
								showToastMsg(getString(R.string.http_exception_error));
							}
						});
	}

	/**
	 * 
	 * @Description: 自动加好友
	 */
	private void AddFriendTask() {
		// Sends stored value 16 as easemobUserName, the candidate's easemobUserName as
		// friendUserName, and posId. A "0" body is ignored. The friend counter in config rises by
		// exactly 1 only when msg is "添加成功"; any other msg leaves it unchanged.
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("easemobUserName", SharedPreferencesKeeper.readInfomation(context, 16));
		param.put("friendUserName", easemobUserName);
		param.put("posId", posId);
		UserDetailDao.AddFriendTask(1,
				"http://boss.hiring.example/friends/saveMakeFriends.do", param,
				new BaseCallBack() {
					@Override
					public void success(Object data) {
						String result = data.toString();
						if ("0".equals(result)) {
							return;
						}
						JSONObject object;
						try {
							object = new JSONObject(result);
							String msg = object.getString("msg");
							if (msg.equals("添加成功")) {
								int n = config.getEasemobUserCount() + 1;
								config.setEasemobUserCount(n);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void failed(Object data) {
					}
				});
	}

	/**
	 * 获取分享内容
	 * 
	 * @return
	 */
	private String setSinaContent() {
		// Appends a label and the share URL to the field of the same name; for shareContent "X"
		// the result is "X  详情点击：" followed by getShareUrl().
		String shareContent = this.shareContent + "  详情点击："
				+ getShareUrl();
		return shareContent;
	}

	/**
	 * 获取分享URL
	 * 
	 * @return
	 */
	private String getShareUrl() {
		// Built from userId and the value stored under 2 sent as shareId. For userId "123" and
		// stored value "45" the query ends "?userId=123&shareId=45&appType=HN".
		String downloadApkUrl = "";
		downloadApkUrl = "http://boss.hiring.example/resume/getResumeInfoDetail.do?userId="
				+ userId
				+ "&shareId="
				+ SharedPreferencesKeeper.readInfomation(context, 2) + "&appType=HN";
		return downloadApkUrl;
	}

	/**
	 * Posts the value stored under 2 as userId, plus resId and posId. An empty body shows the
	 * network error toast. Code 0 marks the resume as favourited, updates the button, and raises
	 * the favourite counter by 1; any other code shows the server's msg.
	 */
	private void FavoriteTask() {
		String url = "http://boss.hiring.example/resumeFav/saveResumeFavorite.do";
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("userId", SharedPreferencesKeeper.readInfomation(context, 2));
		param.put("resId", resId);
		param.put("posId", posId);
		UserDetailDao.FavoriteTask(1, url,
				param, new BaseCallBack() {
					@Override
					public void success(Object data) {
						hideProgressDialog();
						String result=data.toString();
						JSONObject obj;
						if ("".equals(result)) {
							showToastMsg(getString(R.string.http_exception_error));
							return;
						}
						try {
							obj = new JSONObject(result);
							int code = obj.getInt("code");
							if (code == 0) {
								is_favire = true;
								focus_view.setText(getString(R.string.focud_txt));
								setDrowableTop(focus_view, R.mipmap.focus_press);
								// A history record with operation "0" is only saved when the
								// resume is not the viewer's own, that is, when userId differs
								// from stored value 2.
								if (!userId.equals(SharedPreferencesKeeper.readInfomation(context, 2))) {
									saveHistoryTask("0");// 操作类型 0 关注 1 ：查阅
								}
								int n = config
										.getFavouriteResumeCout() + 1;
								config.setFavouriteResumeCout(n);
							} else {
								showToastMsg(obj.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void failed(Object data) {
						hideProgressDialog();
						showToastMsg(getString(R.string.http_exception_error));
					}
				});
	}

	/**
	 * Sends userId and resId but no posId. On code 0 it clears the favourite state and button; the
	 * counter is lowered only while it is above 0, so this path never takes it below zero.
	 */
	private void DeleteFavoriteTask() {
		String url = "http://boss.hiring.example/resumeFav/deleteResumeFavorite.do";
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("userId", SharedPreferencesKeeper.readInfomation(context, 2));
		param.put("resId", resId);
		UserDetailDao.DeleteFavoriteTask(1,
				url, param, new BaseCallBack() {
					@Override
					public void success(Object data) {
						hideProgressDialog();
						String result=data.toString();
						JSONObject obj;
						if ("".equals(result)) {
							showToastMsg(getString(R.string.http_exception_error));
							return;
						}
						try {
							obj = new JSONObject(result);
							int code = obj.getInt("code");
							if (code == 0) {
								is_favire = false;
								focus_view.setText(getString(R.string.focus_txt));
								setDrowableTop(focus_view, R.mipmap.focus_nomal);
								if (config.getFavouriteResumeCout() > 0) {
									int n = config.getFavouriteResumeCout() - 1;
									config.setFavouriteResumeCout(n);
								}
							} else {
								showToastMsg(obj.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void failed(Object data) {
						hideProgressDialog();
						showToastMsg(getString(R.string.http_exception_error));
					}
				});
	}

	/**
	 * setCompoundDrawables uses the drawable's current bounds, so the bounds are first set to its
	 * minimum size; without them the icon would not be drawn. Only the top slot is filled, and any
	 * left, right or bottom drawables are cleared.
	 */
	private void setDrowableTop(TextView textView, int resid) {

		Drawable topDrawable = getResources().getDrawable(resid);
		topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(),
				topDrawable.getMinimumHeight());
		textView.setCompoundDrawables(null, topDrawable, null, null);
	}

	/**
	 * Passes tag so this request can be cancelled. Both callbacks set flag and hide the progress
	 * dialog. A "0" body shows an error toast. A non-"0" code shows nothing and leaves the page
	 * empty.
	 */
	private void LoadDataAsynctask() {
		String url = "http://boss.hiring.example/resume/getUserBaseInfo.do";
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("userId", userId);
		param.put("bossId", SharedPreferencesKeeper.readInfomation(context, 2));
		UserDetailDao.LoadDataAsynctask(1,
				url, param, tag , new BaseCallBack() {
					@Override
					public void success(Object data) {
						flag = true;
						hideProgressDialog();
						String result = data.toString();
						if (result.equals("0")) {
							showToastMsg(getString(R.string.http_exception_error));
							return;
						}
						JSONObject object;
						try {
							object = new JSONObject(result);
							String code = object.getString("code");
							if ("0".equals(code)) {
								final JSONObject json = object
										.getJSONObject("data");
								// resId and easemobUserName are read before setBasicData; if
								// either key is missing, getString throws and everything below is
								// skipped.
								resId = json.getString("resId");
								easemobUserName = json
										.getString("easemobUserName");
								setBasicData(json);
								// expjson is the same "data" object as json, and it must be
								// assigned before initEdu, initPro and initWork read from it.
								expjson = object.getJSONObject("data");
								// Only the string "1" counts as favourited; any other value sets
								// the unfavourited look.
								if (json.getString("isFavorite").equals("1")) {
									is_favire = true;
									focus_view
											.setText(getString(R.string.focud_txt));
									setDrowableTop(focus_view,
											R.mipmap.focus_press);
								} else {
									is_favire = false;
									focus_view
											.setText(getString(R.string.focus_txt));
									setDrowableTop(focus_view,
											R.mipmap.focus_nomal);
								}
								// Each of these catches its own exceptions, so a malformed list in
								// one section does not stop the others from being built.
								initEdu();
								initPro();
								initWork();
								// A view record with operation "1" is saved only when stored value
								// 3 is "0", the resume is not the viewer's own, and the page was
								// opened with from == 1.
								if (SharedPreferencesKeeper.readInfomation(context, 3).equals("0")
										&& !userId
												.equals(SharedPreferencesKeeper.readInfomation(context, 2))) {
									if (from == 1) {
										saveHistoryTask("1");
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void failed(Object data) {
						flag = true;
						hideProgressDialog();
						showToastMsg(getString(R.string.http_exception_error));
					}
				});
	}

	/**
	 * One try block covers the whole method and its catch is empty, so a missing key or a wrong
	 * type stops it silently, and every view after that point keeps its earlier state. In
	 * org.json, getString turns a JSON null into the text "null", which is why the checks compare
	 * against "null".
	 */
	private void setBasicData(JSONObject json) {
		try {
			JSONObject obj = json.getJSONObject("myUsers");// 个人信息
			if (!obj.getString("userPhoto").equals("null")) {
				String userPhoto = "http://img.hiring.example/"
						+ obj.getString("userPhoto");
				personalPhoto = userPhoto;
				Picasso.with(context).load(userPhoto)
						.error(R.mipmap.user_default).into(user_img);
			}
			
			personalName = obj.getString("userName");
			comm_top_bar_mid_text.setText(personalName);
			user_name.setText(obj.getString("userName"));

			// Sex id 1 shows 男 and 2 shows 女; any other id hides the label.
			int sexId = json.getInt("userSexId");
			if (sexId == 1) {
				sex_txt.setVisibility(View.VISIBLE);
				sex_txt.setText("男");
			} else if (sexId == 2) {
				sex_txt.setVisibility(View.VISIBLE);
				sex_txt.setText("女");
			} else {
				sex_txt.setVisibility(View.GONE);
			}
			// The same value feeds both the visible label, through CommonUtils, and the local year
			// text used in shareContent. "-1" gives 应届生, "10" gives 10年以上工作经验, and for example "3"
			// gives 3年工作经验.
			String year_of_work = json.getString("userWorkYear");
			item_work_year.setText(CommonUtils
					.initWorkYearByUser(year_of_work));
			String year;
			if ("-1".equals(year_of_work)) {
				year = "应届生";
			} else if ("10".equals(year_of_work)) {
				year = "10年以上工作经验";
			} else {
				year = year_of_work + "年工作经验";
			}

			if ("null".equals(json.getString("degreeName"))
					|| "".equals(json.getString("degreeName"))) {
				degree_txt.setVisibility(View.GONE);
			} else {
				degree_txt.setText(json.getString("degreeName"));
				degree_txt.setVisibility(View.VISIBLE);
			}

			// A work year of "0" hides the label altogether.
			if ("0".equals(year_of_work)) {
				item_work_year.setVisibility(View.GONE);
			} else {
				item_work_year.setVisibility(View.VISIBLE);
			}

			String wish_salary;
			// "-1" shows 面议; any other value gets a "k" suffix, so "8" becomes "8k".
			if (json.getString("expectSalary").equals("-1")) {
				wish_salary = "面议";
			} else {
				wish_salary = json.getString("expectSalary") + "k";
			}

			salary_txt.setText(wish_salary);
			if ("".equals(wish_salary)) {
				salary_txt.setVisibility(View.GONE);
			} else {
				salary_txt.setVisibility(View.VISIBLE);
			}

			String wish_position = "";
			if (!json.getString("jobIntentionTypeName").equals("null")) {
				wish_position = json.getString("jobIntentionTypeName");
			}

			String wish_position2 = "";
			if (!json.getString("secondJobIntentionName").equals("null")) {
				wish_position2 = json.getString("secondJobIntentionName");
			}

			String wish_position3 = "";
			if (!json.getString("thirdJobIntentionName").equals("null")) {
				wish_position3 = json.getString("thirdJobIntentionName");
			}

			// Joins the non-empty intentions with two spaces: "A", "B" and "" give "A  B", while
			// the first intention is added even when it is empty.
			StringBuilder sb = new StringBuilder(wish_position);
			if (!"".equals(wish_position2) && !"null".equals(wish_position2)) {
				sb.append("  " + wish_position2);
			}
			if (!"".equals(wish_position3) && !"null".equals(wish_position3)) {
				sb.append("  " + wish_position3);
			}

			invite_pos_txt.setText(sb);

			String str = new String(sb);
			// The first double space marks where the second intention starts, and everything from
			// there to the end is greyed. For "Java  Android", index is 4 and the span covers 4 to
			// 13.
			if (str.contains("  ")) {// 分段变色
				int index = str.indexOf("  ");
				SpannableStringBuilder builder = new SpannableStringBuilder(
						invite_pos_txt.getText().toString());
				ForegroundColorSpan secondSpan = new ForegroundColorSpan(
						getResources().getColor(R.color.new_text_gray));
				builder.setSpan(secondSpan, index, str.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				invite_pos_txt.setText(builder);
			}

			String work_city = "";

			// A non-empty industry shows its row with the 期望行业 prefix; "" or "null" hides both the
			// row and its text.
			String callingName = json.getString("callingName");
			if (!"".equals(callingName) && !"null".equals(callingName)) {
				callingLine.setVisibility(View.VISIBLE);
				calling_text.setVisibility(View.VISIBLE);
				calling_text.setText("期望行业:"+callingName);
			} else {
				callingLine.setVisibility(View.GONE);
				calling_text.setVisibility(View.GONE);
			}
			// The city text stays "" when the value is "null", and the visibility check below then
			// hides it.
			if (!json.getString("cityName").equals("null")) {// 意向城市
				work_city = json.getString("cityName");
			}

			item_city.setText(work_city);
			if ("".equals(item_city.getText().toString())
					|| "null".equals(item_city.getText().toString())) {
				item_city.setVisibility(View.GONE);
			} else {
				item_city.setVisibility(View.VISIBLE);
			}
			
			String current_state = "";
			// Work status ids 1 to 4 map to string resources; any other id leaves the status text
			// empty.
			switch (json.getInt("workStatusId")) {
			case 1:
				current_state = getString(R.string.always_ready);
				break;
			case 2:
				current_state = getString(R.string.no_consider_change);
				break;
			case 3:
				current_state = getString(R.string.consider_changer);
				break;
			case 4:
				current_state = getString(R.string.ready_for_month);
				break;
			default:
				break;
			}
			String bright = "";

			// The self labels drive both the share description and the label layout below.
			if (!json.getString("selfLable").equals("null")) {
				bright = json.getString("selfLable");
			}
			if (bright.equals("")) {
				desc = getString(R.string.share_desc);
			} else {
				desc = "牛人" + personalName + "是这样的：" + bright;
			}
			// Uses the year text built above and only the first intention; for name N, "3" years
			// and intention "Java" it reads "牛人N 3年工作经验 目标Java职位 求靠谱Boss带走".
			shareContent = "牛人" + personalName + " " + year + " 目标"
					+ wish_position + "职位 求靠谱Boss带走";

			// bright is never null at this point; an empty value clears the old labels and hides
			// the section title.
			if (bright == null || bright.length() == 0) {
				item_user_wel.removeAllViews();
				bright_lay_title.setVisibility(View.GONE);
			} else {
				bright_lay_title.setVisibility(View.VISIBLE);
				CommonUtils.initWels(context, bright, item_user_wel);
			}
			// The highlight section shows only when the value is neither "" nor "null".
			if ("".equals(json.getString("highLightDes"))
					|| "null".equals(json.getString("highLightDes"))) {
				des_lay.setVisibility(View.GONE);
			} else {
				des_lay.setVisibility(View.VISIBLE);
				self_txt.setText(json.getString("highLightDes"));
			}

			current_status.setText(current_state);
			// Each entry's three photo paths are prefixed with the image host. The text view is
			// made INVISIBLE rather than GONE, so it still takes up its space.
			if (!"null".equals(json.getString("userStyleList"))) {
				styleList = new ArrayList<ImageDetail>();
				JSONArray jsonArray = json.getJSONArray("userStyleList");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					String photo = jsonObject.getString("photo");
					String photoMin = jsonObject.getString("photoMin");
					String photoMax = jsonObject.getString("photoMax");
					ImageDetail image = new ImageDetail();
					image.setImgUrl("http://img.hiring.example/" + photo);
					image.setImgUrlMin("http://img.hiring.example/" + photoMin);
					image.setImgUrlMax("http://img.hiring.example/" + photoMax);
					styleList.add(image);
				}
				personmein_lay.setVisibility(View.VISIBLE);
				personmein_txt.setVisibility(View.INVISIBLE);
				// Clearing the layout first keeps a repeated load from adding duplicate
				// thumbnails.
				photo_lay.removeAllViews();
				for (int i = 0; i < styleList.size(); i++) {// 加照片
					// 绘制添加照片模块
					ImageView imageView = new ImageView(context);
					// Each thumbnail is a square one fifth of the screen width, so a
					// 1080-pixel-wide screen gives 216 by 216, with margins 0, 10, 10 and 10.
					int width = DeviceInfo.getScreenWidth(mBaseContext) / 5;

					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, width);
					layoutParams.setMargins(0, 10, 10, 10);
					imageView.setLayoutParams(layoutParams);
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					Picasso.with(context).load(styleList.get(i).getImgUrlMin())
							.error(R.mipmap.banner).into(imageView);
					// The loop index is copied into a final so that each listener opens the
					// preview at its own thumbnail, showing the full-size URLs rather than the
					// small ones.
					final int position = i;
					imageView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent2 = new Intent(context,
									PhotoPreview.class);
							ArrayList<String> pathList = new ArrayList<String>();
							for (int i = 0; i < styleList.size(); i++) {
								pathList.add(styleList.get(i).getImgUrl());
							}
							intent2.putExtra("type", 0);
							intent2.putExtra("pos", position);
							intent2.putExtra("pathList", pathList);
							startActivity(intent2);
						}
					});
					photo_lay.addView(imageView);
				}
			}
		} catch (Exception e1) {
		}
	}

	/**
	 * Clears the list and adds one item per entry in "myEducationList"; an empty array hides the
	 * section title. Dates show only the first four characters of each end, so "2012-09-01" and
	 * "2016-06-30" give "2012-2016", and if either end is "null" the date text is empty. The
	 * detail view is hidden for education items.
	 */
	private void initEdu() {
		try {
			edu_exp_layout.removeAllViews();
			JSONArray array = expjson.getJSONArray("myEducationList");
			if (array.length() > 0) {
				edu_exp_lay_title.setVisibility(View.VISIBLE);
				for (int i = 0; i < array.length(); i++) {
					View eduExpItem = View.inflate(context,
							R.layout.item_basic_exp, null);
					JSONObject object;

					object = array.getJSONObject(i);
					View detail = eduExpItem.findViewById(R.id.detail);
					detail.setVisibility(View.GONE);
					TextView title = (TextView) eduExpItem
							.findViewById(R.id.title);
					TextView time = (TextView) eduExpItem
							.findViewById(R.id.time);
					TextView small_title = (TextView) eduExpItem
							.findViewById(R.id.small_title);

					// The school name is set only when present, so a "null" name leaves the
					// layout's default text.
					if (!"null".equals(object.getString("schoolName"))) {
						title.setText(object.getString("schoolName"));
					}

					if ("null".equals(object.getString("startTime"))||"null".equals(object.getString("endTime"))) {
						
						time.setText("");
					}else{
						String startTime2 = "" ;
						if (object.getString("startTime").length() > 4) {
							startTime2 = object.getString("startTime").substring(0,
									4);
						} else {
							startTime2 = object.getString("startTime");
						}
						
						String endTime2 = "";
						if (object.getString("endTime").length() > 4) {
							endTime2 = object.getString("endTime").substring(0,
									4);
						} else {
							endTime2 = object.getString("endTime");
						}
						time.setText(startTime2+"-"+endTime2);
					}
					
					// Subject and degree are joined with "|" exactly as received.
					small_title.setText(object.getString("subjectName") + "|"
							+ object.getString("degreeName"));
					edu_exp_layout.addView(eduExpItem);
				}
			} else {
				edu_exp_lay_title.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * removeAllViews runs before the try, so old items are cleared even if reading "myWorkExpList"
	 * then fails. Dates are shortened the same way as in initEdu.
	 */
	private void initWork() {
		work_exp_layout.removeAllViews();
		try {
			JSONArray array = expjson.getJSONArray("myWorkExpList");
			if (array.length() > 0) {
				work_exp_lay_title.setVisibility(View.VISIBLE);
			for (int i = 0; i < array.length(); i++) {
				View eduExpItem = View.inflate(context,
						R.layout.item_basic_exp, null);
				JSONObject object = array.getJSONObject(i);
				TextView title = (TextView) eduExpItem
						.findViewById(R.id.title);
				TextView time = (TextView) eduExpItem
						.findViewById(R.id.time);
				TextView small_title = (TextView) eduExpItem
						.findViewById(R.id.small_title);
				TextView desc = (TextView) eduExpItem
						.findViewById(R.id.detail);

				title.setText(object.getString("companyName"));
				
				if ("null".equals(object.getString("startTime"))||"null".equals(object.getString("endTime"))) {
					
					time.setText("");
				}else{
					String startTime2 = "" ;
					if (object.getString("startTime").length() > 4) {
						startTime2 = object.getString("startTime").substring(0,
								4);
					} else {
						startTime2 = object.getString("startTime");
					}
					
					String endTime2 = "";
					if (object.getString("endTime").length() > 4) {
						endTime2 = object.getString("endTime").substring(0,
								4);
					} else {
						endTime2 = object.getString("endTime");
					}
					time.setText(startTime2+"-"+endTime2);
				}
				// The post name row is hidden when the value is "null" or "".
				if (object.getString("postName").equals("null") || object.getString("postName").equals("")) {
					small_title.setVisibility(View.GONE);
				}else{
					small_title.setVisibility(View.VISIBLE);
					small_title.setText(object.getString("postName"));
				}
				// The work description goes into the item's detail view and is hidden when the
				// value is "null" or "".
				if (!"null".equals(object.getString("workDes"))
						&& !"".equals(object.getString("workDes"))) {
					desc.setText(object.getString("workDes"));
					desc.setVisibility(View.VISIBLE);
				} else {
					desc.setVisibility(View.GONE);
				}

				work_exp_layout.addView(eduExpItem);
			}
			}else {
				work_exp_lay_title.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same pattern as initWork, but for "myProjectList": pro_view shows or hides the section, and
	 * a "null" project name becomes "".
	 */
	private void initPro() {
		pro_exp_layout.removeAllViews();
		try {
			JSONArray array = expjson.getJSONArray("myProjectList");
			if (array.length() > 0) {
				pro_view.setVisibility(View.VISIBLE);
			for (int i = 0; i < array.length(); i++) {
				View eduExpItem = View.inflate(context,
						R.layout.item_basic_exp, null);
				JSONObject object = array.getJSONObject(i);
				TextView title = (TextView) eduExpItem
						.findViewById(R.id.title);
				TextView time = (TextView) eduExpItem
						.findViewById(R.id.time);
				TextView small_title = (TextView) eduExpItem
						.findViewById(R.id.small_title);
				TextView desc = (TextView) eduExpItem
						.findViewById(R.id.detail);
				
				if (!"null".equals(object.getString("projectName"))) {
					title.setText(object.getString("projectName"));
				}else {
					title.setText("");
				}
				if ("null".equals(object.getString("startTime"))||"null".equals(object.getString("endTime"))) {
					
					time.setText("");
				}else{
					String startTime2 = "" ;
					if (object.getString("startTime").length() > 4) {
						startTime2 = object.getString("startTime").substring(0,
								4);
					} else {
						startTime2 = object.getString("startTime");
					}
					
					String endTime2 = "";
					if (object.getString("endTime").length() > 4) {
						endTime2 = object.getString("endTime").substring(0,
								4);
					} else {
						endTime2 = object.getString("endTime");
					}
					time.setText(startTime2+"-"+endTime2);
				}
				// Project items never show the small title; the detail view always shows "dutyDes"
				// as received.
				small_title.setVisibility(View.GONE);
				desc.setText(object.getString("dutyDes"));
				pro_exp_layout.addView(eduExpItem);
			}
			}else {
				pro_view.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * @param params
	 *            params[0] 操作类型 0 关注 1 ：查阅
	 * */
	private void saveHistoryTask(String...params) {// 保存操作记录
		HashMap<String, String> param = new HashMap<String, String>();
		String url = "http://boss.hiring.example/history/savePersonalHistory.do";// 保存操作记录

		param.put("personId", userId);
		param.put("bossId", SharedPreferencesKeeper.readInfomation(context, 2));
		param.put("posId", posId);
		param.put("operateType", params[0]);// 0 关注 1 ：查阅
		UserDetailDao.saveHistoryTask(1,
				url, param, new BaseCallBack() {
					@Override
					public void success(Object data) {

					}

					@Override
					public void failed(Object data) {
					}
				});
	}

	/**
	 * Every close of this screen, whether from back, the top-bar button or the chat flows, passes
	 * through here. The custom exit animation has to be set straight after super.finish() to take
	 * effect.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.push_up_stay, R.anim.push_up_out);
	}
}
