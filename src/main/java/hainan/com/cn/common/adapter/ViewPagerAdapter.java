/*
 * Supplies the pages of a ViewPager from a fixed list of views and turns the last page into a tap
 * target that leaves the pager. When type is 0, tapping the last page writes a preference flag,
 * may log in to chat or reload chat groups and conversations, then opens LoginActivity and
 * finishes the host activity; any other type only finishes the activity. On success, the login
 * callback stores the user name in the application, loads local groups and conversations, and
 * seeds two fixed contact entries into memory and the database. The activity passed in serves
 * every step for preferences, resources, toasts and navigation.
 */
package hainan.com.cn.common.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;

import hainan.com.cn.R;
import hainan.com.cn.WuerbaApplication;
import hainan.com.cn.common.chat.ChatHXSDKHelper;
import hainan.com.cn.common.chat.User;
import hainan.com.cn.common.chat.UserDao;
import hainan.com.cn.common.util.CommonUtils;
import hainan.com.cn.common.util.SharedPreferencesKeeper;
import hainan.com.cn.user.activity.LoginActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 引导介绍页翻页效果
 * 
 */
public class ViewPagerAdapter extends PagerAdapter {

	// 界面列表
	private List<View> views;
	/**
	 * Host activity used for preferences, resources, toasts, starting LoginActivity and being
	 * finished.
	 */
	private Activity activity;
	/**
	 * 0 selects the goHome path on the last page; any other value only finishes the activity.
	 */
	private int type;

	public ViewPagerAdapter(List<View> views, Activity activity, int type) {
		this.views = views;
		this.activity = activity;
		this.type = type;
	}

	// 销毁position位置的界面
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(views.get(position));
	}

	@Override
	public void finishUpdate(View container) {
	}

	// 获得当前界面数
	@Override
	public int getCount() {
		// A null list yields zero pages, so the pager shows nothing instead of failing.
		if (views != null) {
			return views.size();
		}

		return 0;
	}

	// 初始化position位置的界面
	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(views.get(position), 0);
		// Only the last page gets a click listener; with three views, position 2 is wired and
		// positions 0 and 1 stay inert.
		if (position == views.size() - 1) {
			views.get(position).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (type == 0) {
						// Key 4 is written before navigating, so it is stored even if no login
						// starts.
						SharedPreferencesKeeper.writeInfomation(activity, 4, "false");
						goHome();
					} else {
						activity.finish();
					}
				}
			});
		}
		return views.get(position);
	}

	private void goHome() {
		// Chat work runs only when key 3 holds "0"; in every case the code below still opens
		// LoginActivity and finishes the host.
		if (SharedPreferencesKeeper.readInfomation(activity, 3).equals("0") == true) {

			if (ChatHXSDKHelper.getInstance().isLogined()) {

				EMGroupManager.getInstance().loadAllGroups();
				EMChatManager.getInstance().loadAllConversations();
			} else {

				// Key 5 picks which stored name to log in with: "1" uses key 15, "2" uses key 16,
				// and any other value skips login.
				if (SharedPreferencesKeeper.readInfomation(activity, 5).equals("1") == true) {
					login(SharedPreferencesKeeper.readInfomation(activity, 15));
				} else if (SharedPreferencesKeeper.readInfomation(activity, 5).equals(
						"2") == true) {
					login(SharedPreferencesKeeper.readInfomation(activity, 16));
				}
			}
		}
		// 跳转页面
		activity.startActivity(new Intent(activity, LoginActivity.class));
		// Finishing right after starting LoginActivity removes this screen from the back stack;
		// the asynchronous login callback may still run afterwards.
		activity.finish();
	}

	public void login(String username) {
		// Each early return shows a toast and skips the chat login entirely.
		if (!CommonUtils.isNetWorkConnected(activity)) {
			Toast.makeText(activity, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
			return;
		}

		String currentUsername = username;
		String currentPassword = "123456";
		if (TextUtils.isEmpty(currentUsername)) {
			Toast.makeText(activity, R.string.User_name_cannot_be_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(currentPassword)) {
			Toast.makeText(activity, R.string.Password_cannot_be_empty, Toast.LENGTH_SHORT).show();
			return;
		}

		System.currentTimeMillis();
		EMChatManager.getInstance().login(currentUsername, currentPassword, new EMCallBack() {

			@Override
			public void onSuccess() {
				WuerbaApplication.getInstance().setUserName(username);
				WuerbaApplication.getInstance().setPassword("123456");
				try {
					// ** 第一次登录或者之前logout后，加载所有本地群和回话
					EMGroupManager.getInstance().loadAllGroups();
					EMChatManager.getInstance().loadAllConversations();

					// Contacts are seeded only if group and conversation loading did not throw; on
					// an exception the catch logs out on the UI thread and returns before the
					// nickname update.
					initializeContacts();
				} catch (Exception e) {
					e.printStackTrace();
					// 加载失败时退出登录
					activity.runOnUiThread(new Runnable() {
						public void run() {
							WuerbaApplication.getInstance().logout(null);
							Toast.makeText(activity, R.string.login_failure_failed, 1).show();
						}
					});
					return;
				}

				// 更新当前用户的nickname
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
				// The callback can arrive off the UI thread, so the toast is posted through
				// runOnUiThread.
				activity.runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(activity, activity.getString(R.string.Login_failed) + message, 0).show();
					}
				});
			}
		});
	}

	/**
	 * 初始化contact list
	 */
	private void initializeContacts() {
		// Each entry is keyed by the same string as its username, so a later put with either key
		// replaces that entry.
		Map<String, User> userlist = new HashMap<String, User>();
		// 添加user"申请与通知"
		User newFriends = new User();
		newFriends.setUsername("item_new_friends");
		String strChat = activity.getResources().getString(R.string.Application_and_notify);
		newFriends.setNick(strChat);

		userlist.put("item_new_friends", newFriends);

		// 添加"Robot"
		User robotUser = new User();
		String strRobot = activity.getResources().getString(R.string.robot_chat);
		robotUser.setUsername("item_robots");
		robotUser.setNick(strRobot);
		robotUser.setHeader("");
		userlist.put("item_robots", robotUser);

		// 存入内存
		WuerbaApplication.getInstance().setContactList(userlist);
		// 存入db
		UserDao dao = new UserDao(activity);
		// The map's values are copied into a list because saveContactList takes a List.
		List<User> users = new ArrayList<User>(userlist.values());
		dao.saveContactList(users);
	}

	// 判断是否由对象生成界面
	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself, so identity comparison matches a page to
		// its view.
		return (view == object);
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		// Returning null saves no pager state, matching restoreState, which ignores what it is
		// given.
		return null;
	}

	@Override
	public void startUpdate(View container) {

	}
}
