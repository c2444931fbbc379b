package hainan.com.cn.common.http;

import android.os.Build;
import android.os.Handler;

import hainan.com.cn.AppManager;
import hainan.com.cn.WuerbaApplication;
import hainan.com.cn.common.util.ToastDialog;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class HttpNet {

	/**
	 * Handler() binds to the Looper of the thread that loads this class, and that thread must have
	 * one.
	 */
	public static Handler handler = new Handler();

	public final static int GET = 0;

	public final static int POST = 1;

	private static String appUserAgent;
	
	/**
	 * 请求，公用
	 * 
	 * @method doHttpRequest
	 * @param url
	 * @param callBack
	 * @param requestType
	 *            0.代表GET方式请求 1.代表POST方式请求
	 * @param map
	 *            请求参数
	 * 
	 */
	public static void doHttpRequest(final int requestType, final String url, HashMap<String, String> map,
			final BaseCallBack callBack) {
		// With no network only a toast is shown, and callBack is never called, so callers must not
		// wait on it.
		if (AppManager.isNetworkConnected(WuerbaApplication.getApplication())) {
			// Any other requestType sends nothing and never calls callBack; GET and POST both go
			// through _postAsyn.
			if (requestType == POST || requestType == GET) {
				// Writes into the caller's map, so the map must be non-null and mutable; a
				// deviceInfo the caller put is overwritten.
				map.put("deviceInfo", getUserAgent());
				OkHttpManager.getInstance()._postAsyn(url, callBack, map);
			}
		} else {
			ToastDialog.showToast(WuerbaApplication.getApplication(), "当前无网络，请检查网络");
		}

	}
	/**
	 * 请求，公用-包括type
	 *
	 * @param requestType
	 *            0.代表GET方式请求 1.代表POST方式请求
	 * @param url
     * @param map 请求参数
     * @param callBack
     */
	public static void doHttpRequestWithType(final int requestType, final String url, HashMap<String, String> map,
										   final BaseCallBack callBack) {
		if (AppManager.isNetworkConnected(WuerbaApplication.getApplication())) {
			if (requestType == POST || requestType == GET) {
				map.put("deviceInfo", getUserAgent());
				// Same as doHttpRequest but also sets appType, replacing any value the caller put.
				map.put("appType", "HN");
				OkHttpManager.getInstance()._postAsyn(url, callBack, map);
			}
		} else {
			ToastDialog.showToast(WuerbaApplication.getApplication(), "当前无网络，请检查网络");
		}

	}
	/**
	 * 请求，公用-带tag标记
	 *
	 * @method doHttpRequestWithTag
	 * @param url
	 * @param callBack
	 * @param requestType
	 *            0.代表GET方式请求 1.代表POST方式请求
	 * @param map
	 *            请求参数
	 *
	 */
	public static void doHttpRequestWithTag(final int requestType, final String url, HashMap<String, String> map,final String tag,
			final BaseCallBack callBack) {
		if (AppManager.isNetworkConnected(WuerbaApplication.getApplication())) {
			if (requestType == POST || requestType == GET) {
				map.put("deviceInfo", getUserAgent());
				OkHttpManager.getInstance()._postAsynWithTag(url, callBack, map,tag);
			}
		} else {
			ToastDialog.showToast(WuerbaApplication.getApplication(), "当前无网络，请检查网络");
		}

	}
	/**
	 * 请求，公用-带tag标记，包括type
	 *
	 * @param requestType
	 *            0.代表GET方式请求 1.代表POST方式请求
	 * @param url
     * @param map 请求参数
     * @param tag 标签
     * @param callBack
     */
	public static void doHttpRequestWithTagAndType(final int requestType, final String url, HashMap<String, String> map,final String tag,
											   final BaseCallBack callBack) {
		if (AppManager.isNetworkConnected(WuerbaApplication.getApplication())) {
			if (requestType == POST || requestType == GET) {
				map.put("deviceInfo", getUserAgent());
				map.put("appType", "HN");
				OkHttpManager.getInstance()._postAsynWithTag(url, callBack, map,tag);
			}
		} else {
			ToastDialog.showToast(WuerbaApplication.getApplication(), "当前无网络，请检查网络");
		}

	}
	/**
	 * 带文件请求，公用
	 * 
	 * @method doHttpRequestWithFile
	 * @param url
	 * @param params
	 *            请求参数
	 * @param files
	 *            请求文件
	 * @param callBack
	 * 
	 */
	public static void doHttpRequestWithFile(final String url,
			HashMap<String, Object> params, Map<String, File> files,
			final BaseCallBack callBack) {
		if (AppManager.isNetworkConnected(WuerbaApplication.getApplication())) {
			try {
				OkHttpManager.getInstance()._postAsyn(url, callBack, files,
						params);
			} catch (IOException e) {
				// The failure is only printed; callBack gets neither failed nor success.
				e.printStackTrace();
			}
		} else {
			ToastDialog.showToast(WuerbaApplication.getApplication(), "当前无网络，请检查网络");
		}

	}

	/**
	 * 得到UserAgent
	 * @return
     */
	private static String getUserAgent() {
		// Built once, then the cached string is reused, for example
		// hainan/1.0_1/Android/release/model.
		if (appUserAgent == null || appUserAgent == "") {
			StringBuilder ua = new StringBuilder("hainan"); // app name ------
															// 名称

			ua.append('/' + WuerbaApplication.getInstance().getPackageInfo().versionName + "_" + WuerbaApplication.getInstance().getPackageInfo().versionCode);// app.versionName
																								// -------
																								// 版本
			ua.append('/' + "Android");// system os name ------ 手机系统
			// A char plus a String is string concatenation, so '/' stays a character in the text.
			ua.append('/' + Build.VERSION.RELEASE);// system os
																// version
																// -------
																// 手机系统版本号
			ua.append('/' + Build.MODEL);// model or product ------ 型号

			appUserAgent = ua.toString();
		}
		return appUserAgent;
	}

}
