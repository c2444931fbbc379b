// Stand-in for EaseMob chat SDK 2.x's EMConnectionListener: told when the chat user logs in (connects).
package com.easemob;

public interface EMConnectionListener {

	void onConnected();

	void onDisconnected(int error);
}
