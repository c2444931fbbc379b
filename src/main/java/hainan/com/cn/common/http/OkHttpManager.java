/*
 * Sends POST requests through one shared OkHttpClient and reports each outcome to a BaseCallBack,
 * either as the response body text or as a user-facing error message. Form posts and multipart
 * posts both build a request and hand it to deliverResult, which enqueues it. Optional tags let
 * cancle stop matching calls that are queued or running. Cancelled calls get no callback, and a
 * request that fails before sending, such as one with a missing file, reports through the same
 * failed method.
 */
package hainan.com.cn.common.http;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * OkHttp 请求管理：表单提交、带文件的提交、按tag取消
 * 结果在OkHttp的线程回调 BaseCallBack，需要更新界面的调用者自己切换到主线程（如 HttpNet.handler）
 */
public class OkHttpManager {

	private static OkHttpManager mInstance;
	private OkHttpClient mOkHttpClient;

	private OkHttpManager() {
		mOkHttpClient = new OkHttpClient.Builder()
				.connectTimeout(15, TimeUnit.SECONDS)
				.readTimeout(30, TimeUnit.SECONDS)
				.writeTimeout(60, TimeUnit.SECONDS)
				.build();
	}

	public static OkHttpManager getInstance() {
		// Created lazily on the first call. The lock keeps two threads from each building a
		// client.
		if (mInstance == null) {
			synchronized (OkHttpManager.class) {
				if (mInstance == null) {
					mInstance = new OkHttpManager();
				}
			}
		}
		return mInstance;
	}

	/**
	 * 异步的post请求
	 */
	public void _postAsyn(String url, BaseCallBack callBack, Map<String, String> params) {
		Request request = new Request.Builder().url(url).post(buildFormBody(params)).build();
		deliverResult(callBack, request);
	}

	/**
	 * 异步的post请求，带tag标记，可用 cancle(tag) 取消
	 */
	public void _postAsynWithTag(String url, BaseCallBack callBack, Map<String, String> params, String tag) {
		Request request = new Request.Builder().url(url).post(buildFormBody(params)).tag(tag).build();
		deliverResult(callBack, request);
	}

	/**
	 * 异步的带文件的post请求（multipart）
	 */
	public void _postAsyn(String url, BaseCallBack callBack, Map<String, File> files, HashMap<String, Object> params)
			throws IOException {
		MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
		if (params != null) {
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				// A null value is sent as an empty string; any other value uses its toString.
				builder.addFormDataPart(entry.getKey(), entry.getValue() == null ? "" : entry.getValue().toString());
			}
		}
		if (files != null) {
			for (Map.Entry<String, File> entry : files.entrySet()) {
				File file = entry.getValue();
				// One missing file aborts the whole request. failed is called synchronously on the
				// caller's thread and nothing is sent, even if the other files exist.
				if (file == null || !file.exists()) {
					if (callBack != null) {
						callBack.failed("上传的文件不存在");
					}
					return;
				}
				builder.addFormDataPart(entry.getKey(), file.getName(),
						RequestBody.create(guessMediaType(file.getName()), file));
			}
		}
		Request request = new Request.Builder().url(url).post(builder.build()).build();
		deliverResult(callBack, request);
	}

	/**
	 * 取消带该tag的请求（排队中及进行中的）
	 */
	public void cancle(String tag) {
		if (tag == null) {
			return;
		}
		// Both lists are checked because a call may still be waiting for a dispatcher slot or may
		// already be in flight. Requests without a tag never match.
		for (Call call : mOkHttpClient.dispatcher().queuedCalls()) {
			if (tag.equals(call.request().tag())) {
				call.cancel();
			}
		}
		for (Call call : mOkHttpClient.dispatcher().runningCalls()) {
			if (tag.equals(call.request().tag())) {
				call.cancel();
			}
		}
	}

	private RequestBody buildFormBody(Map<String, String> params) {
		FormBody.Builder builder = new FormBody.Builder();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// A null value becomes an empty field instead of being dropped.
				builder.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
			}
		}
		return builder.build();
	}

	private MediaType guessMediaType(String name) {
		// Only the file name's extension is checked, ignoring case. "A.JPG" gives image/jpeg, and
		// anything unlisted gives application/octet-stream.
		String lower = name.toLowerCase();
		if (lower.endsWith(".png")) {
			return MediaType.parse("image/png");
		} else if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
			return MediaType.parse("image/jpeg");
		} else if (lower.endsWith(".gif")) {
			return MediaType.parse("image/gif");
		}
		return MediaType.parse("application/octet-stream");
	}

	private void deliverResult(final BaseCallBack callBack, Request request) {
		mOkHttpClient.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				// 被取消的请求不再回调
				if (call.isCanceled()) {
					return;
				}
				if (callBack != null) {
					callBack.failed("网络连接失败，请稍后重试");
				}
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				try {
					if (call.isCanceled()) {
						return;
					}
					// A non-2xx status is reported as a failure with the HTTP code appended; a
					// 500, for example, yields the busy message ending in (500).
					if (response.isSuccessful()) {
						// string() reads the whole body. An IOException while reading it is
						// reported like a network failure.
						String body = response.body() == null ? "" : response.body().string();
						if (callBack != null) {
							callBack.success(body);
						}
					} else {
						if (callBack != null) {
							callBack.failed("服务器繁忙，请稍后重试(" + response.code() + ")");
						}
					}
				} catch (IOException e) {
					if (callBack != null && !call.isCanceled()) {
						callBack.failed("网络连接失败，请稍后重试");
					}
				} finally {
					// Closing in finally releases the response on every path, including the early
					// return for a cancelled call.
					response.close();
				}
			}
		});
	}
}
