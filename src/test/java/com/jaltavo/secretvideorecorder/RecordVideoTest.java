package com.jaltavo.secretvideorecorder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.jaltavo.secretvideorecorder.controllers.RecordHelper;
import com.jaltavo.secretvideorecorder.controllers.TaskHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.regex.Pattern;

public class RecordVideoTest extends AppTest {
	/**
	 * Starts the recorder and lets its preview surface come up, as the screen does.
	 */
	private ActivityController<RecordVideoActivity> record() {
		ActivityController<RecordVideoActivity> controller = Robolectric.buildActivity(RecordVideoActivity.class).setup();
		SurfaceView preview = controller.get().findViewById(R.id.preview);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
		for(SurfaceHolder.Callback callback : holder.getCallbacks()){
			callback.surfaceCreated(holder);
		}
		return controller;
	}

	private MediaRecorder recorder(ActivityController<RecordVideoActivity> controller) {
		return ReflectionHelpers.getField(controller.get(), "recorder");
	}

	@Test
	public void recordsWithTheChosenSettingsAndSavesOnStop() {
		File folder = new File(app.getExternalFilesDir(null), "hidden");
		prefs.edit().putString("video_folder", folder.getPath()).putString("pref_camera", "1")
				.putString("pref_quality", "4").putBoolean("pref_shutter_volume", false).commit();
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_SYSTEM, 5, 0);
		// As on current Android, an app may not send the media-mounted broadcast.
		TaskHelper.getInstance(new ContextWrapper(app) {
			@Override
			public void sendBroadcast(Intent intent) {
				if(Intent.ACTION_MEDIA_MOUNTED.equals(intent.getAction())) throw new SecurityException(intent.getAction());
				super.sendBroadcast(intent);
			}
		});
		ActivityController<RecordVideoActivity> controller = record();
		ShadowMediaRecorder recorder = shadowOf(recorder(controller));
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
		assertTrue(recorder.getOutputPath().matches(Pattern.quote(folder.getPath()) + "/\\d\\d-\\d\\d-\\d\\d_\\d\\d-\\d\\d-\\d{4}\\.mp4"));
		assertEquals(720, recorder.getVideoWidth());
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		Camera camera = recorder.getCamera();
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_SYSTEM));
		assertEquals(1, shadowOf(app.getSystemService(NotificationManager.class)).size());

		controller.get().findViewById(R.id.stop).performClick();
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
		assertTrue(shadowOf(camera).isReleased());
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_SYSTEM));
		assertEquals(0, shadowOf(app.getSystemService(NotificationManager.class)).size());
		Intent scan = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals(recorder.getOutputPath(), scan.getData().getPath());
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(recorder.getOutputPath()));
		assertEquals(app.getString(R.string.video_saved, recorder.getOutputPath()), ShadowToast.getTextOfLatestToast());
		assertTrue(controller.get().isFinishing());
	}

	@Test
	public void aSecondStartWhileRecordingStops() {
		ActivityController<RecordVideoActivity> controller = record();
		ShadowMediaRecorder recorder = shadowOf(recorder(controller));
		controller.newIntent(new Intent(app, RecordVideoActivity.class));
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
		assertTrue(controller.get().isFinishing());
	}

	@Test
	public void withoutExternalStorageNothingIsRecorded() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		ActivityController<RecordVideoActivity> controller = Robolectric.buildActivity(RecordVideoActivity.class).setup();
		assertEquals(app.getString(R.string.no_sd_card), ShadowToast.getTextOfLatestToast());
		assertTrue(controller.get().isFinishing());
		assertNull(recorder(controller));
	}

	@Test
	public void aMalformedSizeIsRefusedAndAWellFormedOneApplied() {
		RecordHelper helper = RecordHelper.getInstance(app);
		MediaRecorder recorder = new MediaRecorder();
		prefs.edit().putString("pref_resolution", "640x480").commit();
		assertFalse(helper.prepareMediaRecorder(recorder));
		prefs.edit().putString("pref_resolution", "640 x 480").commit();
		assertTrue(helper.prepareMediaRecorder(recorder));
		assertEquals(640, shadowOf(recorder).getVideoWidth());
	}

	@Test
	public void qualityValuesAndNamesMatch() {
		RecordHelper helper = RecordHelper.getInstance(app);
		String[] names = helper.getSupportedQuality(0);
		String[] values = helper.getSuppotedQualityValue(names);
		for(int i = 0; i < names.length; i++){
			assertEquals(names[i], helper.getQualityName(Integer.parseInt(values[i])));
		}
		assertArrayEquals(new String[] {"1"}, helper.getSuppotedQualityValue(new String[] {"Ultra"}));
	}

	@Test
	public void videoSizesAreSortedAndCachedPerCamera() {
		RecordHelper helper = RecordHelper.getInstance(app);
		Phone.videoSizes = null;
		assertArrayEquals(new String[] {"Default"}, helper.getSupportedResolution(0));
		Phone.videoSizes = "1920x1080,640x480,1280x720";
		String[] rear = {"Default", "640 x 480", "1280 x 720", "1920 x 1080"};
		assertArrayEquals(rear, helper.getSupportedResolution(0));
		Phone.videoSizes = "320x240";
		assertArrayEquals(rear, helper.getSupportedResolution(0));
		assertArrayEquals(new String[] {"Default", "320 x 240"}, helper.getSupportedResolution(1));
	}
}
