// Stand-in for EaseMob chat SDK 2.x's PathUtil: the chat's image, voice, video and file folders, under the app's files dir, one set per chat user.
package com.easemob.util;

import android.content.Context;

import com.easemob.chat.EMChatManager;

import java.io.File;

public class PathUtil {
	private static PathUtil instance = new PathUtil();

	private File baseDir;

	public static PathUtil getInstance() {
		return instance;
	}

	/** 以context的files目录为根目录 */
	public synchronized void initDirs(Context context) {
		if (context != null && context.getFilesDir() != null)
			baseDir = new File(context.getFilesDir(), "easemob");
	}

	public File getImagePath() {
		return dir("image");
	}

	public File getVoicePath() {
		return dir("voice");
	}

	public File getVideoPath() {
		return dir("video");
	}

	public File getFilePath() {
		return dir("file");
	}

	private synchronized File dir(String name) {
		if (baseDir == null)// 还没有init时用临时目录
			baseDir = new File(System.getProperty("java.io.tmpdir"), "easemob");
		String user = EMChatManager.getInstance().getCurrentUser();
		File dir = new File(new File(baseDir, user == null ? "guest" : user), name);
		if (!dir.exists())
			dir.mkdirs();
		return dir;
	}
}
