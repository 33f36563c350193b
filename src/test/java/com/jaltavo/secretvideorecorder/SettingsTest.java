package com.jaltavo.secretvideorecorder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera.CameraInfo;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;

import com.jaltavo.secretvideorecorder.controllers.Setting;
import com.jaltavo.secretvideorecorder.utils.Config;
import com.jaltavo.secretvideorecorder.volumebutton.VolumeObserveService;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class SettingsTest extends AppTest {
	@Test
	public void startShowsEverySummary() {
		SubMainActivity activity = startSettings();
		assertEquals("Rear camera", pref(activity, "pref_camera").getSummary());
		assertEquals("Highest", pref(activity, "pref_quality").getSummary());
		assertEquals("Landscape", pref(activity, "pref_orientation").getSummary());
		assertEquals(Config.DEFAULT_FOLDER, pref(activity, "pref_save_location").getSummary());
	}

	@Test
	public void choosingACameraShowsItAndRebuildsItsQualityList() {
		SubMainActivity activity = startSettings();
		ListPreference camera = pref(activity, "pref_camera");
		ListPreference quality = pref(activity, "pref_quality");
		assertArrayEquals(new CharSequence[] {"0", "1"}, camera.getEntryValues());
		assertArrayEquals(new CharSequence[] {"Lowest", "480p", "720p", "Highest"}, quality.getEntries());
		choose(camera, "1");
		assertEquals("Front camera", camera.getSummary());
		assertArrayEquals(new CharSequence[] {"Lowest", "480p", "Highest"}, quality.getEntries());
		assertArrayEquals(new CharSequence[] {"0", "4", "1"}, quality.getEntryValues());
	}

	@Test
	public void aPhoneWithOneCameraOffersThatOneOnly() {
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FRONT, false);
		ListPreference camera = pref(startSettings(), "pref_camera");
		assertArrayEquals(new CharSequence[] {"Rear camera"}, camera.getEntries());
		// a phone with a front camera alone gives it id 0
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FRONT, true);
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, false);
		Phone.addCamera(0, CameraInfo.CAMERA_FACING_FRONT);
		camera = pref(startSettings(), "pref_camera");
		click(camera);
		assertTrue(camera.getDialog().isShowing());
		assertArrayEquals(new CharSequence[] {"Front camera"}, camera.getEntries());
		assertArrayEquals(new CharSequence[] {"0"}, camera.getEntryValues());
		assertEquals("Front camera", camera.getSummary());
	}

	@Test
	public void qualityShowsItsNameAndWarnsUntilDontShowAgain() {
		SubMainActivity activity = startSettings();
		ListPreference quality = pref(activity, "pref_quality");
		choose(quality, "5");
		assertEquals("720p", quality.getSummary());
		assertEquals(5, Setting.getInstance(app).getQuality());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.warning_quality), shadowOf(dialog).getMessage());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(Setting.getInstance(app).isQualityWarningEnable());
		ShadowAlertDialog.reset();
		choose(quality, "4");
		assertEquals("480p", quality.getSummary());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void aStoredQualityTheCameraLacksFallsBackToTheFirst() {
		prefs.edit().putString("pref_quality", "6").commit();
		ListPreference quality = pref(startSettings(), "pref_quality");
		assertEquals("Lowest", quality.getSummary());
		assertEquals("0", quality.getValue());
	}

	@Test
	public void shutterSoundOffEndsVolumeModeAndWarns() {
		prefs.edit().putBoolean("pref_volume_button", true).commit();
		SubMainActivity activity = startSettings();
		CheckBoxPreference volume = pref(activity, "pref_volume_button");
		assertTrue(volume.isChecked());
		click(pref(activity, "pref_shutter_volume"));
		assertFalse(volume.isChecked());
		assertFalse(Setting.getInstance(app).isShutterVolumeEnable());
		assertEquals(VolumeObserveService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertEquals(activity.getString(R.string.warning_shutter),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void orientationShowsTheChosenName() {
		SubMainActivity activity = startSettings();
		choose(pref(activity, "pref_orientation"), "90");
		assertEquals("Portrait", pref(activity, "pref_orientation").getSummary());
		assertEquals("90", Setting.getInstance(app).getOrientation());
	}

	@Test
	public void thePickedFolderIsStoredAndShownAndACancelChangesNothing() {
		SubMainActivity activity = startSettings();
		Preference save = pref(activity, "pref_save_location");
		click(save);
		ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("com.mvm.folderpicker.pick", pick.intent.getAction());
		assertEquals(Config.DEFAULT_FOLDER, pick.intent.getStringExtra("start_up_folder"));
		assertEquals(5, pick.requestCode);
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("folder", "/sdcard/Hidden"));
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
		assertEquals("/sdcard/Hidden", save.getSummary());
		assertEquals("/sdcard/Hidden", Setting.getInstance(app).getVideoFolder());
	}

	@Test
	public void recordNowStartsTheRecorderAndClosesTheSettings() {
		SubMainActivity activity = startSettings();
		click(pref(activity, "pref_recording"));
		assertEquals(RecordVideoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void shortcutIsRemovedThenAddedForTheRecorder() {
		click(pref(startSettings(), "pref_shortcut"));
		List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
		assertEquals("com.android.launcher.action.UNINSTALL_SHORTCUT", broadcasts.get(0).getAction());
		Intent install = broadcasts.get(1);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", install.getAction());
		assertEquals("Record video", install.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		Intent target = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(RecordVideoActivity.class.getName(), target.getComponent().getClassName());
		assertEquals(app.getString(R.string.shortcut_created), ShadowToast.getTextOfLatestToast());
	}
}
