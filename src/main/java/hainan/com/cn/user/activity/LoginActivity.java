/*
 * Login screen that checks the phone number and password, posts them with the push device token to
 * the login service, saves the returned profile into numbered SharedPreferencesKeeper slots, and
 * then routes the user by the role held in slot 5. After the server login succeeds, it calls
 * sendAppType and updateRights, both of which read the user id just stored in slot 2, and then
 * login(String) signs into the chat SDK with the chat user name chosen for that role. A chat
 * session that ends because the account signed in elsewhere comes back through the "conflict"
 * intent extra or MyConnectionListener. Either path calls showConflictDialog, which logs out and
 * shows a notice.
 */
package hainan.com.cn.user.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMValueCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroupManager;
import com.umeng.message.PushAgent;

import hainan.com.cn.AppManager;
import hainan.com.cn.BaseActivity;
import hainan.com.cn.R;
import hainan.com.cn.TwoChoiceActivity;
import hainan.com.cn.WuerbaApplication;
import hainan.com.cn.common.chat.HXSDKHelper;
import hainan.com.cn.common.chat.User;
import hainan.com.cn.common.chat.UserDao;
import hainan.com.cn.common.http.BaseCallBack;
import hainan.com.cn.common.http.HttpNet;
import hainan.com.cn.common.util.CommonUtils;
import hainan.com.cn.common.util.LogUtil;
import hainan.com.cn.common.util.SharedPreferencesKeeper;
import hainan.com.cn.common.view.CustomDialog;
import hainan.com.cn.common.view.ToastDialog;
import hainan.com.cn.company.CompanyMainActivity;
import hainan.com.cn.dao.CommonGetDataDao;
import hainan.com.cn.dao.LoginDao;
import hainan.com.cn.task.UpdateLocationTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登入界面
 *
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "LoginActivity";
	private Button login_btn;
	private EditText usernameEditText;
	private EditText passwordEditText;

	private ToastDialog dialog;// 帐号被挤掉的时候提示框
	private boolean isConflictDialogShow;// 正常登入时，如果被挤掉，其他页面跳转到本页面，所以要标识正常登入不弹窗，不是正常情况才弹出提示框
	private TextView btn_register;
	private TextView forget_psw;
	public static final int REQUEST_CODE_SETNICK = 1;
	private final int REQUST_EXCHANGE = 2;

	public boolean isConflict = false;// 是否因冲突而被踢,用于其他页面判断
									  // 本页面如果已经显示被踢对话框，不再跳转页面
	private Context mContext;
	/**
	 * Only assigned in onCreate when slot 14 is empty; otherwise it stays null.
	 */
	private PushAgent mPushAgent;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_login);

		mContext=this;


		// The push agent is started and its registration id stored only while slot 14 is empty, so
		// later launches reuse the saved token that login() sends as deviceToken.
		if (SharedPreferencesKeeper.readInfomation(mContext, 14).equals("")) {
			//友盟推送功能
			mPushAgent= PushAgent.getInstance(mContext);
			mPushAgent.onAppStart();
			mPushAgent.enable();

			String device_tokens = mPushAgent.getRegistrationId();

			SharedPreferencesKeeper.writeInfomation(mContext, 14, device_tokens);
		}


		
		// When another screen reopens this one with the "conflict" extra, every other activity is
		// closed and the conflict notice is shown, unless one is already showing.
		if (getIntent().getBooleanExtra("conflict", false)
				&& !isConflictDialogShow) {
			// 账号在别处登录了
			AppManager.getAppManager().finishAllBesides(LoginActivity.class);
			SharedPreferencesKeeper.writeInfomation(mContext, 3, "-1");
			showConflictDialog();
		}

		usernameEditText = (EditText) findViewById(R.id.username);
		passwordEditText = (EditText) findViewById(R.id.password);

		btn_register = (TextView) findViewById(R.id.btn_register);
		btn_register.setOnClickListener(this);
		forget_psw = (TextView) findViewById(R.id.forget_psw);
		forget_psw.setOnClickListener(this);
		// Any edit to the user name clears the password, so a saved password is never submitted
		// with a different account.
		usernameEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				passwordEditText.setText(null);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// The user name must be restored before the password: the watcher above would clear a
		// password set first when this setText fires.
		if (!SharedPreferencesKeeper.readInfomation(mContext, 0).equals("")){
			usernameEditText.setText(SharedPreferencesKeeper.readInfomation(mContext, 0));
		}
		if (!SharedPreferencesKeeper.readInfomation(mContext, 1).equals("")) {
			passwordEditText.setText(SharedPreferencesKeeper.readInfomation(mContext, 1));
		}

		login_btn = (Button) findViewById(R.id.login_btn);
		login_btn.setOnClickListener(this);
	}

	/**
	 * 获取黑名单
	 */
	static void asyncFetchBlackListFromServer() {
		// On success the list is saved locally before listeners are told, so a listener that sees
		// true can read the saved list; on error listeners get false and nothing is saved.
		HXSDKHelper.getInstance().asyncFetchBlackListFromServer(
				new EMValueCallBack<List<String>>() {

					@Override
					public void onSuccess(List<String> value) {
						EMContactManager.getInstance().saveBlackList(value);
						HXSDKHelper.getInstance()
								.notifyBlackListSyncListener(true);
					}

					@Override
					public void onError(int error, String errorMsg) {
						HXSDKHelper.getInstance().notifyBlackListSyncListener(
								false);
					}

				});
	}


	/**
	 * 帐号在别的设备登录 或 登录过后，前后台切换，做SDK连接提示(被挤掉)的dilog实现
	 */
	private void showConflictDialog() {
		// The flag is set before anything else, so onCreate will not open a second notice if this
		// screen is reached again with the conflict extra.
		isConflictDialogShow = true;
		WuerbaApplication.getInstance().logout(null);
		if (!isFinishing()) {
			try {
				// The dialog is created once and reused, so repeated disconnect events show the
				// same notice and do not stack new ones.
				if(dialog==null)
					dialog = new ToastDialog(mContext);
				if(dialog!=null&&!isFinishing())
					dialog.show();
				dialog.setClickListenerInterface(new ToastDialog.ClickListenerInterface() {

					@Override
					public void doConfirm() {
						dialog.dismiss();
					}
				});

				// Set only when the notice was shown without an exception; the comment on the
				// field says other screens read it.
				isConflict = true;
			} catch (Exception e) {
				LogUtil.e(TAG, "---------dialog error" + e.getMessage());
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.forget_psw:

				Intent intent=new Intent(mContext, RetrievePwdActivity.class);
				// Passes the typed number so the recovery screen can start with it filled in.
				intent.putExtra("mobile",usernameEditText.getText().toString());
				startActivity(intent);
				break;

			case R.id.login_btn:
				login();
				break;

			case R.id.btn_register:
				Intent it = new Intent(this, RegisterActivity.class);
				startActivity(it);
				break;
			default:
				break;
		}
	}

	private void login() {
		// Both fields are checked after trimming, so a value of only spaces counts as empty, but
		// the untrimmed text is what gets sent.
		if (usernameEditText.getText().toString().trim().equals("")) {
			showToastMsg("请输入手机号");
		} else if (passwordEditText.getText().toString().trim().equals("")) {
			showToastMsg("请输入密码");
		} else {
			// Without a network, no progress dialog is shown, but the request is still sent;
			// failed() hides the dialog in either case.
			if (AppManager.isNetworkConnected(mContext)) {
				showProgressDialog(mContext,"正在登录");
			}
			final String mobile = usernameEditText.getText().toString();
			final String password = passwordEditText.getText().toString();
			String url = "http://server.example/user/userLogin.do";
			HashMap<String, String> param = new HashMap<>();
			param.put("mobile",mobile);
			param.put("password",password);
			param.put("deviceToken", SharedPreferencesKeeper.readInfomation(mContext, 14));
			param.put("platForm","1");
			LoginDao.login(1, url, param, new BaseCallBack() {
				@Override
				public void success(Object data1) {
					String data = data1.toString();
					hideProgressDialog();
					// A body of exactly "0" is treated as a failed request and shows the
					// app_get_fail dialog instead of being parsed.
					if (!"0".equals(data)) {
						try {
							JSONObject jsonObject = new JSONObject(data);
							int code = jsonObject.getInt("code");
							if (code == 0) {
								JSONObject jsonObject1 = jsonObject.getJSONObject("data");
								int userId = jsonObject1.getInt("userId");
								// The user id must be stored before the next three calls, because
								// sendAppType and updateRights both read it from slot 2.
								SharedPreferencesKeeper.writeInfomation(mContext, 2,userId+"");
								UpdateLocationTask.update(mContext);
								sendAppType();
								updateRights();
								String userName = jsonObject1.getString("userName");
								String psw = jsonObject1.getString("password");
								String mobile = jsonObject1.getString("mobile");
								String userPhoto = jsonObject1.getString("userPhoto");
								// A JSON null comes back from getString as the text "null", so
								// such values are not saved over the stored name or photo.
								if(!userName.equals("null"))
									SharedPreferencesKeeper.writeInfomation(mContext, 10,userName);
								if (!userPhoto.equals("null")&&!userPhoto.equals(""))
									SharedPreferencesKeeper.writeInfomation(mContext,13,userPhoto);
								String resumePer = jsonObject1.getString("resumePer");//100:有简历权限(已完善)
								String companyPer = jsonObject1.getString("companyPer");//100:有企业权限(已完善)
								SharedPreferencesKeeper.writeInfomation(mContext,22,resumePer);
								SharedPreferencesKeeper.writeInfomation(mContext, 23,companyPer);


								// The saved password is the one the server returns, not the text
								// the user typed.
								SharedPreferencesKeeper.writeInfomation(mContext, 0, usernameEditText.getText().toString());
								SharedPreferencesKeeper.writeInfomation(mContext, 1, psw);
								SharedPreferencesKeeper.writeInfomation(mContext, 3, "0");
								//处理环信的id
								JSONArray easemo = jsonObject1.getJSONArray("easemobList");
								// Type 1 goes to slot 15 and every other type to slot 16; if two
								// entries share a slot, the last one wins. An empty list leaves
								// both slots as they were.
								for (int i = 0; i < easemo.length(); i++) {
									JSONObject object = easemo.getJSONObject(i);
									int easemobType = object.getInt("userType");
									if (easemobType == 1) {//求职
										String easemobUserName = object.getString("easemobUserName");
										SharedPreferencesKeeper.writeInfomation(mContext, 15, easemobUserName);
									} else {//招聘（企业）
										String easemobUserName = object.getString("easemobUserName");
										SharedPreferencesKeeper.writeInfomation(mContext, 16, easemobUserName);
									}
								}

								// Example: slot 5 is "2" and slot 23 is "100", so
								// CompanyMainActivity opens; with slot 23 at anything else,
								// TwoChoiceActivity opens. A slot 5 value other than "1" or "2",
								// including empty, always goes to TwoChoiceActivity.
								if (SharedPreferencesKeeper.readInfomation(mContext, 5).equals("1")) {//如果是求职
									if (!"100".equals(SharedPreferencesKeeper.readInfomation(mContext, 22))) {
										startActivity(new Intent(mContext, TwoChoiceActivity.class));
									} else {
										startActivity(new Intent(mContext, MainActivity
												.class));
									}

								} else if (SharedPreferencesKeeper.readInfomation(mContext, 5).equals("2")) {//是招聘
									if (!"100".equals(SharedPreferencesKeeper.readInfomation(mContext, 23))) {
										startActivity(new Intent(mContext, TwoChoiceActivity.class));
									} else {
										startActivity(new Intent(mContext, CompanyMainActivity.class));

									}
								} else {
									startActivity(new Intent(mContext, TwoChoiceActivity.class));
								}

								//登录环信
								if(SharedPreferencesKeeper.readInfomation(mContext, 5).equals("1")){
									login(SharedPreferencesKeeper.readInfomation(mContext, 15));
								}else if (SharedPreferencesKeeper.readInfomation(mContext, 5).equals("2")){
									login(SharedPreferencesKeeper.readInfomation(mContext, 16));
								}

								// The login screen closes right after the next screen starts, so
								// Back does not return to it; the chat login keeps running through
								// its own callback.
								finish();
							} else if("密码不正确".equals(jsonObject.getString("msg"))){
								final CustomDialog dialog=new CustomDialog(mContext,jsonObject.getString("msg"),"找回密码","知道了",false);
                                if(dialog!=null&&!isFinishing())
                                    dialog.show();
								dialog.setClickListenerInterface(new CustomDialog.ClickListenerInterface() {
									@Override
									public void doConfirm() {
										Intent intent=new Intent(mContext, RetrievePwdActivity.class);
										intent.putExtra("mobile",usernameEditText.getText().toString());
										startActivity(intent);
										if(dialog!=null&&dialog.isShowing())
											dialog.dismiss();
									}

									@Override
									public void doCancel() {
										if(dialog!=null&&dialog.isShowing())
											dialog.dismiss();

									}
								});
							}else {
								// Any other non-zero code just shows the server's message with a
								// single button.
								CustomDialog dialog=new CustomDialog(mContext,jsonObject.getString("msg"),"","知道了",true);
                                if(dialog!=null&&!isFinishing())
                                    dialog.show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						CustomDialog dialog=new CustomDialog(mContext,getString(R.string.app_get_fail),"找回密码","知道了",true);
                        if(dialog!=null&&!isFinishing())
                            dialog.show();
					}
				}

				// The failure payload is shown as a toast after the progress dialog is hidden.
				@Override
				public void failed(Object data) {
					hideProgressDialog();
					showToastMsg(data.toString());
				}
			});
		}
	}


	private void updateRights() {
		String unrl = "http://server.example/rights/saveMemberRights.do";
		HashMap<String, String> params = new HashMap<>();
		// Sends the user id stored during login, so this is only meaningful after slot 2 has been
		// written.
		params.put("userId",SharedPreferencesKeeper.readInfomation(mContext, 2));

		CommonGetDataDao.saveDataInfo(1, unrl, params, new BaseCallBack() {
			@Override
			public void success(Object data) {
			}

			@Override
			public void failed(Object data) {

			}
		});

	}


	/**
	 * 更新登录设备
	 */
	public void sendAppType() {
		String url = "http://server.example/user/updateSendAppType.do";
		HashMap<String, String> params = new HashMap<>();
		params.put("userId",SharedPreferencesKeeper.readInfomation(mContext, 2));
		params.put("sendAppType", "HN");

		// Marks the logged-in user with the app type "HN"; success and failure are both ignored.
		HttpNet.doHttpRequestWithType(1, url, params, new BaseCallBack() {
			@Override
			public void success(Object data) {

			}

			@Override
			public void failed(Object data) {

			}
		});
	}


	/**
	 * 登录
	 *
	 * @param username
	 */
	public void login(String username) {

		// The network check comes before the user name check, so an offline call shows only the
		// network message.
		if (!CommonUtils.isNetWorkConnected(this)) {
			Toast.makeText(this, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
			return;
		}

		if (TextUtils.isEmpty(username)) {
			Toast.makeText(this, R.string.User_name_cannot_be_empty, Toast.LENGTH_SHORT).show();
			return;
		}

		if (TextUtils.isEmpty("EASEMOB_PASSWORD")) {
			Toast.makeText(this, R.string.Password_cannot_be_empty, Toast.LENGTH_SHORT).show();
			return;
		}

		final long start = System.currentTimeMillis();
		// 调用sdk登陆方法登陆聊天服务器
		EMChatManager.getInstance().login(username, "EASEMOB_PASSWORD", new EMCallBack() {

			@Override
			public void onSuccess() {

				// 登陆成功，保存用户名密码
				WuerbaApplication.getInstance().setUserName(username);
				WuerbaApplication.getInstance().setPassword("EASEMOB_PASSWORD");

				// Groups, conversations and contacts load inside one try block; a failure in any
				// step logs the user out and returns before the nickname update.
				try {
					// ** 第一次登录或者之前logout后再登录，加载所有本地群和回话
					EMGroupManager.getInstance().loadAllGroups();
					EMChatManager.getInstance().loadAllConversations();
					// 处理好友和群聊
					initializeContacts();
				} catch (Exception e) {
					e.printStackTrace();
					//取好友或者群聊失败，不让进入主页面
					runOnUiThread(new Runnable() {
						public void run() {
						WuerbaApplication.getInstance().logout(null);
							Toast.makeText(getApplicationContext(), R.string.login_failure_failed, Toast.LENGTH_SHORT).show();
						}
					});
					return;
				}
				// A failed nickname update is only logged and does not undo the login.
				boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick(
						WuerbaApplication.currentUserNick.trim());
				if (!updatenick) {
					Log.e("LoginActivity", "update current user nick fail");
				}
			}

			@Override
			public void onProgress(int progress, String status) {

			}

			@Override
			public void onError(int code, final String message) {
				// The SDK's error message is added to the localized failure text.
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(getApplicationContext(), getString(R.string.Login_failed) + message,
								Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}

	/**
	 * 好友页面
	 */
	@SuppressWarnings("unchecked")
	private void initializeContacts() {
		// Only the two fixed entries, each keyed by its own user name, are built here. The same
		// map goes into memory, and its values are saved through UserDao.
		Map<String, User> userlist = new HashMap<String, User>();
		// 添加user"申请与通知"
		User newFriends = new User();
		newFriends.setUsername("item_new_friends");
		String strChat = getResources().getString(
				R.string.Application_and_notify);
		newFriends.setNick(strChat);

		userlist.put("item_new_friends", newFriends);

		// 添加"Robot"
		User robotUser = new User();
		String strRobot = getResources().getString(R.string.robot_chat);
		robotUser.setUsername("item_robots");
		robotUser.setNick(strRobot);
		// The robot entry gets an empty header; the new-friends entry sets none.
		robotUser.setHeader("");
		userlist.put("item_robots", robotUser);

		// 存入内存
		WuerbaApplication.getInstance().setContactList(userlist);
		// 存入db
		UserDao dao = new UserDao(LoginActivity.this);
		List<User> users = new ArrayList<User>(userlist.values());
		dao.saveContactList(users);


	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result for REQUST_EXCHANGE closes this screen; other results and request
		// codes leave it open.
		if (resultCode == RESULT_OK)
			if (requestCode == REQUST_EXCHANGE) {
				finish();
			}
	}


	public class MyConnectionListener implements EMConnectionListener {
		@Override
		public void onConnected() {
			// we are connected to server
			// 处理好友和群组
			boolean groupSynced = HXSDKHelper.getInstance()
					.isContactsSyncedWithServer();
			// When contacts are already synced, notifyForRecevingEvents runs on a new background
			// thread. Otherwise only the blacklist is fetched, and only if it is not yet synced.
			if (groupSynced) {
				new Thread() {
					@Override
					public void run() {
						HXSDKHelper.getInstance()
								.notifyForRecevingEvents();
					}
				}.start();
			} else {
				if (!HXSDKHelper.getInstance()
						.isBlackListSyncedWithServer()) {
					asyncFetchBlackListFromServer();
				}
			}

		}

		@Override
		public void onDisconnected(final int error) {
			// The check is posted to the UI thread because showConflictDialog shows a dialog. Only
			// error -1014, which the comment below describes, triggers it, and any other
			// disconnect is ignored.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (error == -1014) {
						// 帐号在其他设备登录
						showConflictDialog();
					}
				}
			});
		}

	}


}
