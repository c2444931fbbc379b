// Stand-in for EaseMob chat SDK 2.x's FileMessageBody: a body that carries a local file (no upload, so the remote url is the local path).
package com.easemob.chat;

import java.io.File;

public abstract class FileMessageBody extends MessageBody {
	protected String fileName;
	protected String localUrl;
	protected String remoteUrl;

	protected FileMessageBody(File file) {
		if (file != null) {
			fileName = file.getName();
			localUrl = file.getAbsolutePath();
			remoteUrl = localUrl;
		}
	}

	public String getFileName() {
		return fileName;
	}

	public String getLocalUrl() {
		return localUrl;
	}

	public void setLocalUrl(String localUrl) {
		this.localUrl = localUrl;
	}

	public String getRemoteUrl() {
		return remoteUrl;
	}
}
