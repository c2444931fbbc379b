package hainan.com.cn.company;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;

import hainan.com.cn.AppManager;
import hainan.com.cn.BaseActivity;
import hainan.com.cn.R;
import hainan.com.cn.WuerbaApplication;
import hainan.com.cn.common.http.BaseCallBack;
import hainan.com.cn.common.http.HttpUrlConstants;
import hainan.com.cn.common.util.SharedPreferencesKeeper;
import hainan.com.cn.company.fragment.CompanyTabFourFragment;
import hainan.com.cn.company.fragment.CompanyTabOneFragment;
import hainan.com.cn.company.fragment.CompanyTabThreeFragment;
import hainan.com.cn.company.fragment.CompanyTabTwoFragment;
import hainan.com.cn.dao.CompanyMainDao;
import hainan.com.cn.user.activity.LoginActivity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 企业主页：发现、消息、说说、我的四个模块
 */
public class CompanyMainActivity extends BaseActivity implements View.OnClickListener {
	/** 底部tab栏，说说评论时隐藏 */
	public LinearLayout tab_lay;
	/** 消息tab上的新动态提示，消息模块里看过动态后隐藏 */
	public static TextView trends_msg_number;
	/** 帐号在别处登录 */
	public boolean isConflict = false;
	/** 帐号被删除 */
	private boolean isCurrentAccountRemoved = false;

	private TextView unread_msg_number, shuoshuo_msg_number;
	private TextView[] textViews;
	private int[] ids = new int[]{R.id.tab_find, R.id.tab_msg, R.id.tab_shuoshuo, R.id.tab_mine};
	private Fragment[] fragments = new Fragment[4];
	private int currentIndex = -1;
	private long exitTime = 0;
	private MyConnectionListener connectionListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 被挤掉或帐号被删后，界面被系统回收再进来时回登录页
		if (savedInstanceState != null && (savedInstanceState.getBoolean("account_removed", false)
				|| savedInstanceState.getBoolean("isConflict", false))) {
			WuerbaApplication.getInstance().logout(null);
			finish();
			startActivity(new Intent(this, LoginActivity.class));
			return;
		}
		setContentView(R.layout.activity_company_main);
		initViews();
		showTab(0);
		connectionListener = new MyConnectionListener();
		EMChatManager.getInstance().addConnectionListener(connectionListener);
	}

	private void initViews() {
		tab_lay = (LinearLayout) findViewById(R.id.tab_lay);
		trends_msg_number = (TextView) findViewById(R.id.trends_msg_number);
		unread_msg_number = (TextView) findViewById(R.id.unread_msg_number);
		shuoshuo_msg_number = (TextView) findViewById(R.id.shuoshuo_msg_number);
		textViews = new TextView[ids.length];
		for (int i = 0; i < ids.length; i++) {
			textViews[i] = (TextView) findViewById(ids[i]);
			textViews[i].setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tab_find:
				showTab(0);
				break;
			case R.id.tab_msg:
				showTab(1);
				break;
			case R.id.tab_shuoshuo:
				shuoshuo_msg_number.setVisibility(View.GONE);
				showTab(2);
				break;
			case R.id.tab_mine:
				showTab(3);
				break;
		}
	}

	/**
	 * 切换模块，fragment第一次显示时才创建
	 */
	private void showTab(int index) {
		if (index == currentIndex) {
			return;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (currentIndex != -1 && fragments[currentIndex] != null) {
			ft.hide(fragments[currentIndex]);
		}
		if (fragments[index] == null) {
			switch (index) {
				case 0:
					fragments[index] = new CompanyTabOneFragment();
					break;
				case 1:
					fragments[index] = new CompanyTabTwoFragment();
					break;
				case 2:
					fragments[index] = new CompanyTabFourFragment();
					break;
				default:
					fragments[index] = new CompanyTabThreeFragment();
					break;
			}
			ft.add(R.id.company_main_container, fragments[index]);
		} else {
			ft.show(fragments[index]);
		}
		ft.commitAllowingStateLoss();
		currentIndex = index;
		tab_lay.setVisibility(View.VISIBLE);
		for (int i = 0; i < textViews.length; i++) {
			textViews[i].setTextColor(i == index ? getResources().getColor(R.color.tab_focus) : getResources().getColor(R.color.new_text_gray));
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// CompanyTabOneFragment（附近）以Activity申请定位权限，结果交给它处理
		fragments[0].onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!isConflict && !isCurrentAccountRemoved) {
			updateUnreadLabel();
			EMChatManager.getInstance().registerEventListener(eventListener,
					new EMNotifierEvent.Event[]{EMNotifierEvent.Event.EventNewMessage, EMNotifierEvent.Event.EventOfflineMessage});
		}
		loadTrendsCount();
		loadNewDynamics();
	}

	@Override
	protected void onStop() {
		EMChatManager.getInstance().unregisterEventListener(eventListener);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		if (connectionListener != null) {
			EMChatManager.getInstance().removeConnectionListener(connectionListener);
		}
		super.onDestroy();
	}

	/**
	 * 新消息：刷新未读数和消息列表
	 */
	private EMEventListener eventListener = new EMEventListener() {
		@Override
		public void onEvent(EMNotifierEvent event) {
			switch (event.getEvent()) {
				case EventNewMessage:
				case EventOfflineMessage:
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							updateUnreadLabel();
							if (fragments[1] != null) {
								((CompanyTabTwoFragment) fragments[1]).refresh();
							}
						}
					});
					break;
				default:
					break;
			}
		}
	};

	/**
	 * 刷新未读消息数
	 */
	public void updateUnreadLabel() {
		int count = EMChatManager.getInstance().getUnreadMsgsCount();
		if (count > 0) {
			unread_msg_number.setText(count > 99 ? "99+" : String.valueOf(count));
			unread_msg_number.setVisibility(View.VISIBLE);
		} else {
			unread_msg_number.setVisibility(View.INVISIBLE);
		}
	}

	public boolean getCurrentAccountRemoved() {
		return isCurrentAccountRemoved;
	}

	/**
	 * 新动态数量（看过、感兴趣、新加入）
	 */
	private void loadTrendsCount() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("bossId", SharedPreferencesKeeper.readInfomation(mBaseContext, 2));
		CompanyMainDao.DataTask(1, HttpUrlConstants.URL_74, params, new BaseCallBack() {
			@Override
			public void success(Object data) {
				if ("0".equals(data.toString())) {
					return;
				}
				try {
					JSONObject object = new JSONObject(data.toString());
					if (object.getInt("code") == 0 && !"0".equals(object.getString("data"))) {
						JSONObject json = object.getJSONObject("data");
						int count = json.optInt("zero") + json.optInt("one") + json.optInt("two");
						trends_msg_number.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
					} else {
						trends_msg_number.setVisibility(View.GONE);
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
	 * 说说未读的评论和点赞数
	 */
	private void loadNewDynamics() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", SharedPreferencesKeeper.readInfomation(mBaseContext, 2));
		CompanyMainDao.DataTask(1, HttpUrlConstants.URL_29, params, new BaseCallBack() {
			@Override
			public void success(Object data) {
				if ("0".equals(data.toString())) {
					return;
				}
				try {
					JSONObject object = new JSONObject(data.toString());
					if (object.getInt("code") == 0) {
						int count = object.optInt("data", 0);
						if (count > 0 && currentIndex != 2) {
							shuoshuo_msg_number.setText(count > 99 ? "99+" : count + "");
							shuoshuo_msg_number.setVisibility(View.VISIBLE);
						} else {
							shuoshuo_msg_number.setVisibility(View.GONE);
						}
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
	 * 聊天连接：帐号在别处登录或被删除时退回登录页
	 */
	private class MyConnectionListener implements EMConnectionListener {
		@Override
		public void onConnected() {
		}

		@Override
		public void onDisconnected(final int error) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (error == -1023) {
						// 帐号被删除
						isCurrentAccountRemoved = true;
						WuerbaApplication.getInstance().logout(null);
						showToastMsg("您的帐号已被移除");
						startActivity(new Intent(mBaseContext, LoginActivity.class));
						finish();
					} else if (error == -1014) {
						// 帐号在其他设备登录，登录页弹提示
						isConflict = true;
						startActivity(new Intent(mBaseContext, LoginActivity.class).putExtra("conflict", true));
						finish();
					}
				}
			});
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putBoolean("isConflict", isConflict);
		outState.putBoolean("account_removed", isCurrentAccountRemoved);
		super.onSaveInstanceState(outState);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 说说评论框打开时先关闭
			if (tab_lay.getVisibility() != View.VISIBLE) {
				tab_lay.setVisibility(View.VISIBLE);
				if (fragments[2] != null) {
					((CompanyTabFourFragment) fragments[2]).bottom_input.setVisibility(View.GONE);
				}
				return true;
			}
			if (System.currentTimeMillis() - exitTime > 2000) {
				showToastMsg("再按一次退出程序");
				exitTime = System.currentTimeMillis();
			} else {
				AppManager.getAppManager().finishAllActivity();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
