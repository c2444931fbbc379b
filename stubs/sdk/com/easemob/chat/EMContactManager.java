// Stand-in for EaseMob chat SDK 2.x's EMContactManager: the black list, kept in memory (the in-process "server" holds the same list).
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMContactManager {
	private static EMContactManager instance = new EMContactManager();

	private final List<String> blackList = new ArrayList<String>();

	public static EMContactManager getInstance() {
		return instance;
	}

	public synchronized void saveBlackList(List<String> usernames) {
		blackList.clear();
		if (usernames != null)
			blackList.addAll(usernames);
	}

	public synchronized List<String> getBlackListUsernames() {
		return new ArrayList<String>(blackList);
	}

	/**
	 * Makes no network call and never throws, unlike the SDK's, which asks the server and can
	 * throw EaseMobException.
	 */
	public List<String> getBlackListUsernamesFromServer() {
		return getBlackListUsernames();
	}
}
