/*
 * Keeps a process-wide static stack of live activities so screens can be finished one at a time,
 * by class, all but one class, or all at once. BaseActivity adds each screen on create and removes
 * it on destroy; the finish methods remove entries and call finish. A static helper also reports
 * whether an active network is connected.
 */
package hainan.com.cn;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 应用程序Activity管理类：用于Activity管理和应用程序退出
 */
public class AppManager {

	/**
	 * Created lazily by addActivity; until then every finish method returns without doing
	 * anything.
	 */
	private static Stack<Activity> activityStack;
	private static AppManager instance;

	private AppManager() {
	}

	/**
	 * 单一实例
	 */
	public static AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	/**
	 * 添加Activity到堆栈
	 */
	public void addActivity(Activity activity) {
		if (activityStack == null) {
			activityStack = new Stack<Activity>();
		}
		// The same activity is never stored twice, so a repeated add has no effect.
		if (!activityStack.contains(activity)) {
			activityStack.add(activity);
		}
	}

	/**
	 * 从堆栈移除Activity（不结束它）
	 */
	public void removeActivity(Activity activity) {
		if (activityStack != null && activity != null) {
			activityStack.remove(activity);
		}
	}

	/**
	 * 结束指定的Activity
	 */
	public void finishActivity(Activity activity) {
		if (activity != null) {
			if (activityStack != null) {
				// Removed before finish, so the stack stops listing it even though onDestroy runs
				// later.
				activityStack.remove(activity);
			}
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/**
	 * 结束指定类名的Activity
	 */
	public void finishActivity(Class<?> cls) {
		if (activityStack == null) {
			return;
		}
		// Iterates over a copy because finishActivity removes from activityStack, which would
		// break iteration over the stack itself. Only exact class matches count; subclasses are
		// not finished.
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			if (activity.getClass().equals(cls)) {
				finishActivity(activity);
			}
		}
	}

	/**
	 * 结束除指定类名外的所有Activity
	 */
	public void finishAllBesides(Class<?> cls) {
		if (activityStack == null) {
			return;
		}
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			// Same copy-and-finish pattern; every activity whose exact class differs from cls is
			// finished.
			if (!activity.getClass().equals(cls)) {
				finishActivity(activity);
			}
		}
	}

	/**
	 * 结束所有Activity
	 */
	public void finishAllActivity() {
		if (activityStack == null) {
			return;
		}
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		// Cleared in one step after the loop instead of removing each activity as it is finished.
		activityStack.clear();
	}

	/**
	 * 检测网络是否可用
	 */
	public static boolean isNetworkConnected(Context context) {
		if (context == null) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// True only when an active network exists and reports itself connected; a null context or
		// manager gives false.
		return ni != null && ni.isConnected();
	}
}
