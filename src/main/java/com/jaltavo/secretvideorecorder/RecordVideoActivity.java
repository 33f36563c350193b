package com.jaltavo.secretvideorecorder;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.jaltavo.secretvideorecorder.controllers.RecordHelper;
import com.jaltavo.secretvideorecorder.controllers.Setting;
import com.jaltavo.secretvideorecorder.controllers.TaskHelper;
import com.jaltavo.secretvideorecorder.utils.Config;

import java.util.List;

/**
 * Records a video with the stored settings as soon as its preview surface exists, and saves it
 * when stopped by its button, by back, or by a new start while it records.
 */
public class RecordVideoActivity extends Activity implements SurfaceHolder.Callback, View.OnClickListener {
	private static final int NOTIFICATION_ID = 1;
	private Setting setting;
	private RecordHelper recordHelper;
	private AudioManager audioManager;
	private Camera camera;
	private MediaRecorder recorder;
	private String path;
	private int systemVolume = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setting = Setting.getInstance(getApplicationContext());
		recordHelper = RecordHelper.getInstance(getApplicationContext());
		if(!recordHelper.isSDCardAvailable()){
			Toast.makeText(this, getString(R.string.no_sd_card), Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		setContentView(R.layout.activity_record_video);
		findViewById(R.id.stop).setOnClickListener(this);
		((SurfaceView) findViewById(R.id.preview)).getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if(!isRecording() && !isFinishing()){
			startRecording(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	/**
	 * Opens the chosen camera and starts a recorder on it, signalling the start as set.
	 */
	private void startRecording(SurfaceHolder holder){
		try {
			camera = Camera.open(setting.getCameraId());
			Camera.Parameters parameters = camera.getParameters();
			List<String> flashModes = parameters.getSupportedFlashModes();
			if(setting.isFlashLightEnable() && flashModes != null
					&& flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)){
				parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
				camera.setParameters(parameters);
			}
			camera.unlock();
			recorder = new MediaRecorder();
			recorder.setCamera(camera);
			recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
			recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			if(!recordHelper.prepareMediaRecorder(recorder)){
				fail();
				return;
			}
			path = recordHelper.getVideoFilePath();
			recorder.setOutputFile(path);
			recorder.setOrientationHint(Integer.parseInt(setting.getOrientation()));
			recorder.setPreviewDisplay(holder.getSurface());
			recorder.prepare();
			if(!setting.isShutterVolumeEnable()){
				systemVolume = audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);
				audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, 0, 0);
			}
			recorder.start();
		} catch (Exception e) {
			e.printStackTrace();
			fail();
			return;
		}
		Config.log(this, "Recording to " + path);
		if(setting.isVibrateEnable()) recordHelper.vibrate(300);
		if(setting.isToastEnable()){
			Toast.makeText(this, getString(R.string.recording_started), Toast.LENGTH_SHORT).show();
		}
		if(setting.isNotificationEnable()){
			Notification notification = new Notification.Builder(this)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(getString(R.string.recording_started))
				.setOngoing(true)
				.build();
			getNotificationManager().notify(NOTIFICATION_ID, notification);
		}
	}

	/**
	 * Stops and saves the recording, signals the stop as set, and closes the activity.
	 */
	private void stopRecording(){
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			Config.log(this, "Stop failed: " + e.getMessage());
		}
		release();
		getNotificationManager().cancel(NOTIFICATION_ID);
		if(setting.isVibrateEnable()) recordHelper.vibrate(new long[] {0, 200, 100, 200});
		TaskHelper.getInstance(getApplicationContext()).scanMediaStore(path);
		if(setting.isToastEnable()){
			Toast.makeText(this, getString(R.string.video_saved, path), Toast.LENGTH_LONG).show();
		}
		finish();
	}

	/**
	 * Says that recording could not start, frees what was opened and closes the activity.
	 */
	private void fail(){
		Toast.makeText(this, getString(R.string.record_failed), Toast.LENGTH_LONG).show();
		release();
		finish();
	}

	/**
	 * Releases the recorder and the camera and gives the system sound back.
	 */
	private void release(){
		if(recorder != null){
			recorder.release();
			recorder = null;
		}
		if(camera != null){
			camera.release();
			camera = null;
		}
		if(systemVolume >= 0){
			audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, systemVolume, 0);
			systemVolume = -1;
		}
	}

	private NotificationManager getNotificationManager(){
		return (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private boolean isRecording(){
		return recorder != null;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if(isRecording()) stopRecording();
	}

	@Override
	public void onBackPressed() {
		if(isRecording()){
			stopRecording();
		}else{
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		if(isRecording()) stopRecording();
	}
}
