// Stand-in for EaseMob chat SDK 2.x's EMEventListener: gets chat events (new message, acks) on the main thread.
package com.easemob;

public interface EMEventListener {

	void onEvent(EMNotifierEvent event);
}
