/*
 * Stateless screen helpers. They check network and storage, map work-experience codes to display
 * labels, fill a wrapping layout with tag views, and show the update dialog whose confirm button
 * starts the download service.
 */
package hainan.com.cn.common.util;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import hainan.com.cn.R;
import hainan.com.cn.common.view.AutomaticWrapLayout;
import hainan.com.cn.update.UpdateDialog;

public class CommonUtils {

	/**
	 * 检测网络是否可用
	 */
	public static boolean isNetWorkConnected(Context context) {
		if (context != null) {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// A missing ConnectivityManager and the absence of an active network both fall through
			// to false.
			NetworkInfo ni = cm == null ? null : cm.getActiveNetworkInfo();
			if (ni != null) {
				return ni.isAvailable() && ni.isConnected();
			}
		}
		return false;
	}

	/**
	 * 检测Sdcard是否存在
	 */
	public static boolean isExitsSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 职位要求的工作经验（BottomView.work_exp 的取值）
	 */
	public static String initWorkYearByPos(String workYear) {
		// Null, empty and the literal "null" all give an empty label, so a field missing from the
		// JSON shows nothing.
		if (workYear == null || "".equals(workYear) || "null".equals(workYear)) {
			return "";
		}
		// For a position, -2 and 0 both mean no requirement, -1 means fresh graduates and 10 means
		// 10 years or more; any other n becomes "n年以上", so "3" gives "3年以上".
		if ("-2".equals(workYear) || "0".equals(workYear)) {
			return "经验不限";
		} else if ("-1".equals(workYear)) {
			return "应届生";
		} else if ("10".equals(workYear)) {
			return "10年以上";
		}
		return workYear + "年以上";
	}

	/**
	 * 求职者的工作经验（BottomView.workExp 的取值）
	 */
	public static String initWorkYearByUser(String workYear) {
		if (workYear == null || "".equals(workYear) || "null".equals(workYear)) {
			return "";
		}
		// For a job seeker, -1 and 0 both mean fresh graduate, and other values get "年" without
		// 以上, so "3" gives "3年" while "10" still reads "10年以上".
		if ("-1".equals(workYear) || "0".equals(workYear)) {
			return "应届生";
		} else if ("10".equals(workYear)) {
			return "10年以上";
		}
		return workYear + "年";
	}

	/**
	 * 显示标签（以逗号分隔）
	 */
	public static void initWels(Context context, String wels, AutomaticWrapLayout layout) {
		// Cleared first, even when wels is empty, so repeated calls replace the tags instead of
		// adding to them.
		layout.removeAllViews();
		if (wels == null || "".equals(wels) || "null".equals(wels)) {
			return;
		}
		// Full-width commas are turned into ASCII ones before splitting, so "五险，双休,包吃" gives three
		// tags; blank pieces from ",," or a trailing comma are skipped in the loop.
		String[] tags = wels.replace("，", ",").split(",");
		// 8dp horizontal and 3dp vertical padding are converted to pixels once and shared by every
		// tag.
		int padH = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
		int padV = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, context.getResources().getDisplayMetrics());
		for (int i = 0; i < tags.length; i++) {
			if ("".equals(tags[i].trim())) {
				continue;
			}
			TextView textView = new TextView(context);
			textView.setText(tags[i].trim());
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			textView.setTextColor(context.getResources().getColor(R.color.tag_text));
			textView.setBackgroundResource(R.drawable.item_tag_bg);
			textView.setPadding(padH, padV, padH, padV);
			layout.addView(textView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}

	/**
	 * 新版本提示框，确定后启动下载服务
	 */
	public static void showDialog(final Context context, final int ver, String appLog) {
		final UpdateDialog dialog = new UpdateDialog(context, ver, appLog, "0");
		dialog.setClickListenerInterface(new UpdateDialog.ClickListenerInterface() {
			@Override
			public void doCancel() {
				dialog.dismiss();
			}

			@Override
			public void doConfirm() {
				dialog.dismiss();
				Intent intent = new Intent();
				// The service is started by its class-name string, and ver is handed on as the
				// "ver" extra.
				intent.setClassName(context, "hainan.com.cn.update.UpdateService");
				intent.putExtra("ver", ver);
				context.startService(intent);
				ToastDialog.showToast(context, "正在后台下载新版本");
			}
		});
		dialog.show();
	}
}
