package com.jaltavo.secretvideorecorder;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Environment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The host's part: the device set up as a phone's would be, with a rear camera (low, high, 480p,
 * 720p), a front one (low, high, 480p) when asked, and external storage mounted.
 */
public class Phone {
	/**
	 * The video sizes that the cameras report, as the camera driver writes them.
	 */
	public static String videoSizes;

	public static void setUp(boolean frontCamera) {
		videoSizes = "1920x1080,640x480,1280x720";
		PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
		shadowOf(packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		shadowOf(packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_FRONT, frontCamera);
		addCamera(0, CameraInfo.CAMERA_FACING_BACK, CamcorderProfile.QUALITY_480P, CamcorderProfile.QUALITY_720P);
		if(frontCamera){
			addCamera(1, CameraInfo.CAMERA_FACING_FRONT, CamcorderProfile.QUALITY_480P);
		}
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	static void addCamera(int id, int facing, int... qualities) {
		CameraInfo info = new CameraInfo();
		info.facing = facing;
		ShadowCamera.addCameraInfo(id, info);
		addProfile(id, CamcorderProfile.QUALITY_LOW, 176, 144);
		addProfile(id, CamcorderProfile.QUALITY_HIGH, 1280, 720);
		for(int quality : qualities){
			addProfile(id, quality, quality == CamcorderProfile.QUALITY_720P ? 1280 : 720,
					quality == CamcorderProfile.QUALITY_720P ? 720 : 480);
		}
	}

	private static void addProfile(int id, int quality, int width, int height) {
		ShadowCamcorderProfile.addProfile(id, quality, ShadowCamcorderProfile.createProfile(0, quality,
				MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264, 2000000, 30, width, height,
				MediaRecorder.AudioEncoder.AAC, 96000, 44100, 1));
	}

	/**
	 * A camera that reports video sizes and a torch, as a phone's does.
	 */
	@Implements(Camera.class)
	public static class PhoneCamera extends ShadowCamera {
		@Implementation
		@Override
		protected Camera.Parameters getParameters() {
			Camera.Parameters parameters = super.getParameters();
			if(videoSizes != null){
				parameters.set("video-size-values", videoSizes);
			}
			parameters.set("flash-mode-values", "auto,on,off,torch");
			return parameters;
		}
	}
}
