// Stand-in for EaseMob chat SDK 2.x's EMGroupManager: the app has no group chats, so there is nothing to load.
package com.easemob.chat;

public class EMGroupManager {
	private static EMGroupManager instance = new EMGroupManager();

	public static EMGroupManager getInstance() {
		return instance;
	}

	/** 没有群组 */
	public void loadAllGroups() {
	}
}
