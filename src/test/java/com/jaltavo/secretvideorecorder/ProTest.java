package com.jaltavo.secretvideorecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.preference.CheckBoxPreference;
import android.provider.Settings;

import com.jaltavo.secretvideorecorder.controllers.Setting;
import com.jaltavo.secretvideorecorder.volumebutton.VolumeObserveService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import store.InAppStore;

public class ProTest extends AppTest {
	@Test
	public void unpaidVolumeButtonModeIsRefused() {
		CheckBoxPreference volume = pref(startSettings(), "pref_volume_button");
		click(volume);
		assertFalse(volume.isChecked());
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void upgradeWhileUnpaidLeavesTheLicenceOff() {
		UpgradeActivity upgrade = Robolectric.setupActivity(UpgradeActivity.class);
		upgrade.findViewById(R.id.buy).performClick();
		assertEquals(app.getString(R.string.purchase_failed), ShadowToast.getTextOfLatestToast());
		assertFalse(Setting.getInstance(app).isAppLicensed());
		assertFalse(upgrade.isFinishing());
	}

	@Test
	public void oncePaidVolumeButtonModeStartsItsService() {
		InAppStore.setPaid(true);
		UpgradeActivity upgrade = Robolectric.setupActivity(UpgradeActivity.class);
		upgrade.findViewById(R.id.buy).performClick();
		assertEquals(app.getString(R.string.pro_purchased), ShadowToast.getTextOfLatestToast());
		assertTrue(upgrade.isFinishing());
		CheckBoxPreference volume = pref(startSettings(), "pref_volume_button");
		click(volume);
		assertTrue(volume.isChecked());
		assertEquals(VolumeObserveService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void aVolumeChangeSeenByTheServiceStartsARecording() {
		VolumeObserveService service = Robolectric.setupService(VolumeObserveService.class);
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		app.getContentResolver().notifyChange(Settings.System.getUriFor("volume_music"), null);
		idle();
		assertNull(shadowOf(app).getNextStartedActivity());
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamVolume(AudioManager.STREAM_MUSIC) + 1, 0);
		app.getContentResolver().notifyChange(Settings.System.getUriFor("volume_music"), null);
		idle();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(RecordVideoActivity.class.getName(), started.getComponent().getClassName());
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		service.onDestroy();
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
		app.getContentResolver().notifyChange(Settings.System.getUriFor("volume_music"), null);
		idle();
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
