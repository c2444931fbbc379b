// Stand-in for EaseMob chat SDK 2.x's VoiceMessageBody: a recorded voice file and its length in seconds.
package com.easemob.chat;

import java.io.File;

public class VoiceMessageBody extends FileMessageBody {
	private int length;

	public VoiceMessageBody(File voiceFile, int length) {
		super(voiceFile);
		this.length = length;
	}

	public int getLength() {
		return length;
	}
}
