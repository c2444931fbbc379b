// Stand-in for EaseMob chat SDK 2.x's EMValueCallBack: a call that answers with a value.
package com.easemob;

public interface EMValueCallBack<T> {

	void onSuccess(T value);

	void onError(int error, String errorMsg);
}
