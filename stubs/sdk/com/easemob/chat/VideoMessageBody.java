// Stand-in for EaseMob chat SDK 2.x's VideoMessageBody: a video file, its thumbnail, length (seconds) and size (bytes).
package com.easemob.chat;

import java.io.File;

public class VideoMessageBody extends FileMessageBody {
	private String localThumb;
	private int length;
	private long fileLength;

	public VideoMessageBody(File videoFile, String thumbPath, int length, long fileLength) {
		super(videoFile);
		this.localThumb = thumbPath;
		this.length = length;
		this.fileLength = fileLength;
	}

	public String getLocalThumb() {
		return localThumb;
	}

	public String getThumbnailUrl() {
		return localThumb;
	}

	public int getLength() {
		return length;
	}

	public long getVideoFileLength() {
		return fileLength;
	}
}
