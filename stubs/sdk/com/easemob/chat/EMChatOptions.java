// Stand-in for EaseMob chat SDK 2.x's EMChatOptions: chat settings the app sets and its notifier reads (sound, vibrate, notification click).
package com.easemob.chat;

public class EMChatOptions {
	private OnNotificationClickListener onNotificationClickListener;
	private boolean notifyBySoundAndVibrate = true;
	private boolean noticeBySound = true;
	private boolean noticedByVibrate = true;
	private boolean useSpeaker = true;
	private boolean showNotificationInBackgroud = true;
	private boolean requireAck = true;
	private boolean requireDeliveryAck = true;

	public void setOnNotificationClickListener(OnNotificationClickListener listener) {
		onNotificationClickListener = listener;
	}

	public OnNotificationClickListener getOnNotificationClickListener() {
		return onNotificationClickListener;
	}

	public void setNotifyBySoundAndVibrate(boolean notify) {
		notifyBySoundAndVibrate = notify;
	}

	public boolean getNotifyBySoundAndVibrate() {
		return notifyBySoundAndVibrate;
	}

	public void setNoticeBySound(boolean sound) {
		noticeBySound = sound;
	}

	public boolean getNoticedBySound() {
		return noticeBySound;
	}

	public void setNoticedByVibrate(boolean vibrate) {
		noticedByVibrate = vibrate;
	}

	public boolean getNoticedByVibrate() {
		return noticedByVibrate;
	}

	public void setUseSpeaker(boolean speaker) {
		useSpeaker = speaker;
	}

	public boolean getUseSpeaker() {
		return useSpeaker;
	}

	public void setShowNotificationInBackgroud(boolean show) {
		showNotificationInBackgroud = show;
	}

	public boolean isShowNotificationInBackgroud() {
		return showNotificationInBackgroud;
	}

	public void setRequireAck(boolean requireAck) {
		this.requireAck = requireAck;
	}

	public boolean getRequireAck() {
		return requireAck;
	}

	public void setRequireDeliveryAck(boolean requireDeliveryAck) {
		this.requireDeliveryAck = requireDeliveryAck;
	}

	public boolean getRequireDeliveryAck() {
		return requireDeliveryAck;
	}
}
