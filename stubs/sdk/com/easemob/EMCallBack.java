// Stand-in for EaseMob chat SDK 2.x's EMCallBack: result of login, logout and sending a message.
package com.easemob;

public interface EMCallBack {

	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
