// Stand-in for EaseMob chat SDK 2.x's VoiceRecorder: records an AMR voice file under PathUtil's voice folder with
// Android's MediaRecorder and sends the mic level (0-13) to the given handler. Where the device gives no
// microphone the file stays empty; stopRecoding still answers the seconds recorded (-1011: no record permission).
package com.easemob.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.SystemClock;
import android.text.format.DateFormat;

import java.io.File;
import java.io.IOException;
import java.util.Date;

public class VoiceRecorder {
	private static final String TAG = "VoiceRecorder";

	private Handler handler;
	private MediaRecorder recorder;
	private volatile boolean isRecording = false;
	private boolean permissionDenied = false;
	private long startTime;
	private String voiceFilePath;
	private String voiceFileName;
	private File file;

	public VoiceRecorder(Handler handler) {
		this.handler = handler;
	}

	/**
	 * 开始录音
	 *
	 * @return 录音文件的路径
	 */
	public String startRecording(String appKey, String username, Context context) {
		if (isRecording)
			discardRecording();
		if (context != null)
			PathUtil.getInstance().initDirs(context);
		permissionDenied = context != null
				&& context.checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED;
		voiceFileName = getVoiceFileName(username);
		file = new File(PathUtil.getInstance().getVoicePath(), voiceFileName);
		voiceFilePath = file.getAbsolutePath();
		try {
			file.createNewFile();
		} catch (IOException e) {
			EMLog.e(TAG, "create voice file failed: " + e);
		}
		if (!permissionDenied) {
			try {
				recorder = new MediaRecorder();
				recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
				recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
				recorder.setAudioChannels(1);
				recorder.setAudioSamplingRate(8000);
				recorder.setAudioEncodingBitRate(64);
				recorder.setOutputFile(voiceFilePath);
				recorder.prepare();
				recorder.start();
			} catch (Exception e) {
				// 没有麦克风: 录音文件为空
				EMLog.e(TAG, "no microphone: " + e);
				releaseRecorder();
			}
		}
		isRecording = true;
		startTime = SystemClock.elapsedRealtime();
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (isRecording) {
					int level = 0;
					try {
						MediaRecorder r = recorder;
						if (r != null)
							level = r.getMaxAmplitude() * 13 / 0x7FFF;
					} catch (Exception e) {
						level = 0;
					}
					if (handler != null)
						handler.sendEmptyMessage(Math.max(0, Math.min(13, level)));
					SystemClock.sleep(100);
				}
			}
		}).start();
		EMLog.d(TAG, "start voice recording to file:" + voiceFilePath);
		return voiceFilePath;
	}

	/** 放弃录音, 删除文件 */
	public void discardRecording() {
		isRecording = false;
		releaseRecorder();
		if (file != null && file.exists())
			file.delete();
	}

	/**
	 * 停止录音
	 *
	 * @return 录音的秒数, -1011 表示没有录音权限
	 */
	public int stopRecoding() {
		if (!isRecording)
			return 0;
		isRecording = false;
		releaseRecorder();
		if (permissionDenied) {
			if (file != null)
				file.delete();
			return -1011;
		}
		int seconds = (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
		EMLog.d(TAG, "voice recording finished. seconds:" + seconds + " file length:" + file.length());
		return seconds;
	}

	public boolean isRecording() {
		return isRecording;
	}

	public String getVoiceFilePath() {
		return voiceFilePath;
	}

	public String getVoiceFileName(String uid) {
		return uid + DateFormat.format("yyyyMMddHHmmss", new Date()).toString() + ".amr";
	}

	private void releaseRecorder() {
		MediaRecorder r = recorder;
		recorder = null;
		if (r != null) {
			try {
				r.stop();
			} catch (Exception e) {
			}
			r.release();
		}
	}
}
