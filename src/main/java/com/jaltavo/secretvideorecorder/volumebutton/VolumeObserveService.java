package com.jaltavo.secretvideorecorder.volumebutton;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;

import com.jaltavo.secretvideorecorder.RecordVideoActivity;
import com.jaltavo.secretvideorecorder.utils.Config;

/**
 * Watches the volume while it runs: each change starts RecordVideoActivity, so one press of a
 * volume key starts a recording and the next one stops it.
 */
public class VolumeObserveService extends Service {
	private AudioManager audioManager;
	private int lastVolume;
	private ContentObserver observer;

	@Override
	public void onCreate() {
		super.onCreate();
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		lastVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		observer = new ContentObserver(new Handler()) {
			@Override
			public void onChange(boolean selfChange) {
				onVolumeChanged();
			}
		};
		// The volume is stored in the system settings, so a key press notifies this observer.
		getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, observer);
	}

	/**
	 * Starts RecordVideoActivity when the volume differs from the last one seen.
	 */
	private void onVolumeChanged(){
		int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		if(volume != lastVolume){
			Config.log(this, "Volume changed: " + lastVolume + " -> " + volume);
			lastVolume = volume;
			Intent intent = new Intent(this, RecordVideoActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}

	@Override
	public void onDestroy() {
		getContentResolver().unregisterContentObserver(observer);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
