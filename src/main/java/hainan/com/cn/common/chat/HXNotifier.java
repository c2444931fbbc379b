/*
 * Alerts the user to an incoming chat message by posting a status-bar notification and, depending
 * on the SDK's chat options and the ringer mode, vibrating and playing the default notification
 * sound. init must run first to fetch the system services and keep the context. onNewMsg then
 * posts the notification and runs the alert, in that order, and reset removes the notification.
 * Every message reuses the same notification id, so a newer message replaces the older one instead
 * of stacking.
 */
package hainan.com.cn.common.chat;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chat.EMMessage;
import com.easemob.chat.OnNotificationClickListener;

/**
 * 新消息提示：通知栏、声音和震动（按EMChatOptions的设置）
 */
public class HXNotifier {
	private static final String CHANNEL_ID = "chat_message";
	/**
	 * Static, so it is shared by every instance. notify, cancel and the PendingIntent request code
	 * all use it, so each post overwrites the previous notification.
	 */
	protected static int notifyID = 341; // 通知栏的id

	protected Context appContext;
	protected NotificationManager notificationManager;
	protected AudioManager audioManager;
	protected Vibrator vibrator;
	protected Ringtone ringtone;
	/**
	 * Time of the last sound or vibration from System.currentTimeMillis. It starts at 0, so the
	 * first message on an instance passes the one-second check.
	 */
	protected long lastNotifiyTime;

	public HXNotifier init(Context context) {
		appContext = context;
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		return this;
	}

	/**
	 * 不在当前聊天界面的消息：通知栏提示，并响铃震动
	 */
	public synchronized void onNewMsg(EMMessage message) {
		sendNotification(message);
		viberateAndPlayTone(message);
	}

	/**
	 * 声音和震动，一秒内只提示一次
	 */
	public void viberateAndPlayTone(EMMessage message) {
		// Throttle example: with the last alert at 5000 ms, a message at 5600 ms returns here and
		// one at 6000 ms goes on. The timestamp is updated before the option checks, so an alert
		// suppressed by settings still restarts the window.
		if (System.currentTimeMillis() - lastNotifiyTime < 1000) {
			return;
		}
		lastNotifiyTime = System.currentTimeMillis();
		EMChatOptions options = EMChatManager.getInstance().getChatOptions();
		if (!options.getNotifyBySoundAndVibrate()) {
			return;
		}
		if (audioManager != null && audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
			return;
		}
		try {
			if (options.getNoticedByVibrate() && vibrator != null) {
				// The pattern waits 0 ms, vibrates 180 ms, pauses 80 ms, then vibrates 120 ms. The
				// -1 repeat index plays it once.
				vibrator.vibrate(new long[] { 0, 180, 80, 120 }, -1);
			}
			if (options.getNoticedBySound()) {
				// The ringtone is looked up once and cached for later messages. The isPlaying
				// check keeps a sound that is still running from being restarted.
				if (ringtone == null) {
					Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
					ringtone = RingtoneManager.getRingtone(appContext, uri);
				}
				if (ringtone != null && !ringtone.isPlaying()) {
					ringtone.play();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void sendNotification(EMMessage message) {
		if (notificationManager == null) {
			return;
		}
		String content;
		// Text and every other type fall through to the default line. Only the four media types
		// get a bracketed tag.
		switch (message.getType()) {
		case IMAGE:
			content = "[图片]";
			break;
		case VOICE:
			content = "[语音]";
			break;
		case LOCATION:
			content = "[位置]";
			break;
		case VIDEO:
			content = "[视频]";
			break;
		default:
			content = "发来一条消息";
			break;
		}

		Intent intent = null;
		OnNotificationClickListener listener = EMChatManager.getInstance().getChatOptions().getOnNotificationClickListener();
		if (listener != null) {
			intent = listener.onNotificationClick(message);
		}
		// Falls back to the app's launch intent when no click listener is set or the listener
		// returns null. This can still be null, and then the notification gets no click action.
		if (intent == null) {
			intent = appContext.getPackageManager().getLaunchIntentForPackage(appContext.getPackageName());
		}

		// Notification channels exist from API 26. Creating a channel with an id that already
		// exists does not add a second channel.
		if (Build.VERSION.SDK_INT >= 26) {
			notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "聊天消息",
					NotificationManager.IMPORTANCE_DEFAULT));
		}
		// Uses a system chat icon when the application declares no icon (id 0).
		int icon = appContext.getApplicationInfo().icon;
		NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext, CHANNEL_ID)
				.setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
				.setWhen(System.currentTimeMillis())
				.setAutoCancel(true)
				.setContentTitle(message.getFrom())
				.setContentText(content)
				.setTicker(message.getFrom() + ": " + content);
		if (intent != null) {
			int flags = PendingIntent.FLAG_UPDATE_CURRENT;
			// FLAG_IMMUTABLE exists only from API 23, and newer platforms demand a mutability flag
			// on PendingIntents.
			if (Build.VERSION.SDK_INT >= 23) {
				flags |= PendingIntent.FLAG_IMMUTABLE;
			}
			builder.setContentIntent(PendingIntent.getActivity(appContext, notifyID, intent, flags));
		}
		notificationManager.notify(notifyID, builder.build());
	}

	/**
	 * 清除通知栏的消息
	 */
	public void reset() {
		if (notificationManager != null) {
			notificationManager.cancel(notifyID);
		}
	}
}
