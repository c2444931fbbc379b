// Stand-in for EaseMob chat SDK 2.x's ImageMessageBody: a picture file; the thumbnail is the picture itself.
package com.easemob.chat;

import java.io.File;

public class ImageMessageBody extends FileMessageBody {

	public ImageMessageBody(File imageFile) {
		super(imageFile);
	}

	public String getThumbnailUrl() {
		return remoteUrl;
	}
}
