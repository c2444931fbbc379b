/*
 * Click handler for a voice message row. The static isPlaying and currentPlayListener fields
 * record the one listener that owns playback across all rows. onClick stops whatever is playing,
 * returns if the same message was tapped, and otherwise picks a path and calls playVoice, which
 * prepares the player asynchronously and starts it once ready. Completion and errors both end in
 * stopPlayVoice, which releases the player, clears the shared state and ChatActivity.playMsgId and
 * redraws the adapter so rows show the idle icon.
 */
package hainan.com.cn.user.adapter;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.easemob.chat.EMMessage;
import com.easemob.chat.VoiceMessageBody;

import hainan.com.cn.R;
import hainan.com.cn.user.activity.ChatActivity;

import java.io.File;

/**
 * 点击播放语音消息；同一时间只播放一条
 */
public class VoicePlayClickListener implements View.OnClickListener {
	/**
	 * Shared by every instance; ChatMsgViewAdapter reads it to choose a row's icon.
	 */
	public static boolean isPlaying = false;
	/**
	 * The listener that owns the active player; rows get a new listener on each bind, so stopping
	 * must go through this reference, not the listener that was tapped.
	 */
	public static VoicePlayClickListener currentPlayListener = null;

	private EMMessage message;
	private VoiceMessageBody voiceBody;
	private ImageView voiceIconView;
	private BaseAdapter adapter;
	private Activity activity;
	private MediaPlayer mediaPlayer = null;

	public VoicePlayClickListener(EMMessage message, ImageView voiceIconView, BaseAdapter adapter, Activity activity) {
		this.message = message;
		this.voiceBody = (VoiceMessageBody) message.getBody();
		this.voiceIconView = voiceIconView;
		this.adapter = adapter;
		this.activity = activity;
	}

	/**
	 * stop() can throw IllegalStateException on a player that has not started, such as one still
	 * preparing; it is caught so release() still runs.
	 */
	public void stopPlayVoice() {
		voiceIconView.setImageResource(R.mipmap.chat_voice);
		if (mediaPlayer != null) {
			try {
				mediaPlayer.stop();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
		isPlaying = false;
		currentPlayListener = null;
		if (activity instanceof ChatActivity) {
			((ChatActivity) activity).playMsgId = null;
		}
		// Redrawing makes the adapter pick icons again, now that isPlaying and playMsgId are
		// cleared.
		adapter.notifyDataSetChanged();
	}

	public void playVoice(String filePath) {
		mediaPlayer = new MediaPlayer();
		AudioManager audioManager = (AudioManager) activity.getSystemService(Activity.AUDIO_SERVICE);
		// Plays through the loudspeaker in normal mode, on the ring stream.
		audioManager.setMode(AudioManager.MODE_NORMAL);
		audioManager.setSpeakerphoneOn(true);
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
		try {
			mediaPlayer.setDataSource(filePath);
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					stopPlayVoice();
				}
			});
			// The shared state is set before prepareAsync, so a second tap while preparing finds
			// isPlaying set and can stop this player.
			isPlaying = true;
			currentPlayListener = this;
			if (activity instanceof ChatActivity) {
				((ChatActivity) activity).playMsgId = message.getMsgId();
			}
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
					voiceIconView.setImageResource(R.mipmap.chat_voice_playing);
				}
			});
			mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					stopPlayVoice();
					Toast.makeText(activity, "语音播放失败", Toast.LENGTH_SHORT).show();
					return true;
				}
			});
			// Returns at once; playback begins in onPrepared, and failures during preparation
			// reach the error listener.
			mediaPlayer.prepareAsync();
			// 收到的语音标为已听
			if (message.direct == EMMessage.Direct.RECEIVE) {
				message.setListened(true);
			}
		} catch (Exception e) {
			// A failure while setting up releases the player and clears the shared flags so the
			// next tap starts fresh.
			e.printStackTrace();
			mediaPlayer.release();
			mediaPlayer = null;
			isPlaying = false;
			currentPlayListener = null;
			Toast.makeText(activity, "语音播放失败", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		if (isPlaying) {
			// 再点正在播放的这条则停止
			boolean same = activity instanceof ChatActivity && message.getMsgId().equals(((ChatActivity) activity).playMsgId);
			if (currentPlayListener != null) {
				currentPlayListener.stopPlayVoice();
			}
			if (same) {
				return;
			}
		}
		// The local file is used if it exists, then the remote URL; with neither, a message is
		// shown and nothing plays.
		String path = voiceBody.getLocalUrl();
		if (path == null || !new File(path).exists()) {
			path = voiceBody.getRemoteUrl();
		}
		if (path == null || "".equals(path)) {
			Toast.makeText(activity, "语音文件不存在", Toast.LENGTH_SHORT).show();
			return;
		}
		playVoice(path);
	}
}
