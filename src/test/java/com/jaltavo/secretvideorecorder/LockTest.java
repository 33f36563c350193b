package com.jaltavo.secretvideorecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.Preference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.jaltavo.secretvideorecorder.controllers.Setting;

import org.junit.Test;
import org.robolectric.Robolectric;

import group.pals.android.lib.ui.lockpattern.LockPatternActivity;

public class LockTest extends AppTest {
	/**
	 * Runs the pattern screen that an activity asked for, taps the dots in order, then "Done",
	 * and hands its result back once it closes (an empty pattern is not taken).
	 */
	private void drawPattern(Activity caller, String dots) {
		Intent asked = shadowOf(caller).getNextStartedActivity();
		LockPatternActivity screen = Robolectric.buildActivity(LockPatternActivity.class, asked).setup().get();
		for(char dot : (dots + "D").toCharArray()){
			tap((ViewGroup) screen.findViewById(android.R.id.content), String.valueOf(dot));
		}
		if(screen.isFinishing()){
			shadowOf(caller).receiveResult(asked, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		}
	}

	private void tap(ViewGroup group, String label) {
		for(int i = 0; i < group.getChildCount(); i++){
			View child = group.getChildAt(i);
			if(child instanceof Button && ((Button) child).getText().toString().startsWith(label)){
				child.performClick();
			}else if(child instanceof ViewGroup){
				tap((ViewGroup) child, label);
			}
		}
	}

	/**
	 * Opens the app with protection on and pattern 123 stored, and draws the given pattern.
	 * @return what the lock screen started next
	 */
	private Intent openLockedAppWith(String dots) {
		prefs.edit().putBoolean("pref_pass_protection", true).putString("pattern", "123").commit();
		SubMainActivity locked = startSettings();
		assertTrue(locked.isFinishing());
		assertNull(locked.getPreferenceScreen());
		Intent lockIntent = shadowOf(app).getNextStartedActivity();
		assertEquals(LockActivity.class.getName(), lockIntent.getComponent().getClassName());
		LockActivity lock = Robolectric.buildActivity(LockActivity.class, lockIntent).setup().get();
		drawPattern(lock, dots);
		assertTrue(lock.isFinishing());
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void theRightPatternOpensTheSettings() {
		Intent opened = openLockedAppWith("123");
		assertEquals(SubMainActivity.class.getName(), opened.getComponent().getClassName());
		SubMainActivity settings = Robolectric.buildActivity(SubMainActivity.class, opened).setup().get();
		assertFalse(settings.isFinishing());
		assertNotNull(settings.getPreferenceScreen());
	}

	@Test
	public void aWrongPatternKeepsTheSettingsClosed() {
		assertNull(openLockedAppWith("12"));
	}

	@Test
	public void aCreatedPatternIsStored() {
		SubMainActivity settings = startSettings();
		Preference pattern = pref(settings, "pref_password");
		assertFalse(pattern.isEnabled());
		click(pref(settings, "pref_pass_protection"));
		click(pattern);
		drawPattern(settings, "");
		assertNull(Setting.getInstance(app).getPattern());
		click(pattern);
		drawPattern(settings, "159");
		assertEquals("159", Setting.getInstance(app).getPattern());
		assertEquals(app.getString(R.string.pref_password_sumary_change), pattern.getSummary());
	}

	@Test
	public void dependentEntriesFollowTheirSwitches() {
		SubMainActivity settings = startSettings();
		Preference attempts = pref(settings, "pref_number_of_unlock");
		Preference email = pref(settings, "pref_user_email");
		Preference retry = pref(settings, "pref_retry_send_email");
		assertFalse(attempts.isEnabled() || email.isEnabled() || retry.isEnabled());
		click(pref(settings, "pref_anti_theft"));
		assertTrue(attempts.isEnabled());
		click(pref(settings, "pref_send_email"));
		assertTrue(email.isEnabled() && retry.isEnabled());
		click(pref(settings, "pref_send_email"));
		assertFalse(email.isEnabled() || retry.isEnabled());
	}
}
