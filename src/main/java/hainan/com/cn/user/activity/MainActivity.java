package hainan.com.cn.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.EMConnectionListener;
import com.easemob.chat.EMChatManager;

import hainan.com.cn.AppManager;
import hainan.com.cn.BaseActivity;
import hainan.com.cn.R;
import hainan.com.cn.WuerbaApplication;
import hainan.com.cn.common.http.BaseCallBack;
import hainan.com.cn.common.http.HttpUrlConstants;
import hainan.com.cn.common.util.SharedPreferencesKeeper;
import hainan.com.cn.dao.MainActivityDao;
import hainan.com.cn.fragment.NewZhaoPinFregment;
import hainan.com.cn.user.fragment.UserTabFourFragment;
import hainan.com.cn.user.fragment.UserTabOneFragment;
import hainan.com.cn.user.fragment.UserTabThreeFragment;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 求职者主页：首页、公司、说说、我的四个模块
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
	/** 底部tab栏，说说评论时隐藏 */
	public LinearLayout tab_lay;
	private TextView shuoshuo_msg_number;
	private TextView[] textViews;
	private int[] ids = new int[]{R.id.tab_home, R.id.tab_company, R.id.tab_shuoshuo, R.id.tab_mine};
	private Fragment[] fragments = new Fragment[4];
	private int currentIndex = -1;
	private long exitTime = 0;
	private MyConnectionListener connectionListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initViews();
		showTab(0);
		connectionListener = new MyConnectionListener();
		EMChatManager.getInstance().addConnectionListener(connectionListener);
	}

	@Override
	protected void onDestroy() {
		if (connectionListener != null) {
			EMChatManager.getInstance().removeConnectionListener(connectionListener);
		}
		super.onDestroy();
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
						WuerbaApplication.getInstance().logout(null);
						showToastMsg("您的帐号已被移除");
						startActivity(new Intent(mBaseContext, LoginActivity.class));
						finish();
					} else if (error == -1014) {
						// 帐号在其他设备登录，登录页弹提示
						startActivity(new Intent(mBaseContext, LoginActivity.class).putExtra("conflict", true));
						finish();
					}
				}
			});
		}
	}

	private void initViews() {
		tab_lay = (LinearLayout) findViewById(R.id.tab_lay);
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
			case R.id.tab_home:
				showTab(0);
				break;
			case R.id.tab_company:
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
					fragments[index] = new UserTabOneFragment();
					break;
				case 1:
					fragments[index] = new NewZhaoPinFregment();
					break;
				case 2:
					fragments[index] = new UserTabFourFragment();
					break;
				default:
					fragments[index] = new UserTabThreeFragment();
					break;
			}
			ft.add(R.id.main_container, fragments[index]);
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
		// UserTabOneFragment（附近）以Activity申请定位权限，结果交给它处理
		fragments[0].onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadNewDynamics();
	}

	/**
	 * 说说未读的评论和点赞数
	 */
	private void loadNewDynamics() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", SharedPreferencesKeeper.readInfomation(mBaseContext, 2));
		MainActivityDao.loadDataInfo(1, HttpUrlConstants.URL_29, params, new BaseCallBack() {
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 说说评论框打开时先关闭
			if (tab_lay.getVisibility() != View.VISIBLE) {
				tab_lay.setVisibility(View.VISIBLE);
				if (fragments[2] != null) {
					((UserTabFourFragment) fragments[2]).bottom_input.setVisibility(View.GONE);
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
