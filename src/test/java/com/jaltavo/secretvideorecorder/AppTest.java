package com.jaltavo.secretvideorecorder;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;

import com.jaltavo.secretvideorecorder.controllers.RecordHelper;
import com.jaltavo.secretvideorecorder.controllers.Setting;
import com.jaltavo.secretvideorecorder.controllers.TaskHelper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import store.InAppStore;

/**
 * Each test starts on a fresh phone: the app's singletons and the store's answer are those of a
 * new process.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Phone.PhoneCamera.class)
public abstract class AppTest {
	protected Application app;
	protected SharedPreferences prefs;

	@Before
	public void newProcess() {
		for(Class<?> singleton : new Class<?>[] {Setting.class, RecordHelper.class, TaskHelper.class}){
			ReflectionHelpers.setStaticField(singleton, "instance", null);
		}
		InAppStore.setPaid(false);
		SubMainActivity.unlocked = false;
		Phone.setUp(true);
		app = RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
	}

	protected SubMainActivity startSettings() {
		return Robolectric.buildActivity(SubMainActivity.class).setup().get();
	}

	@SuppressWarnings("deprecation")
	protected <T extends Preference> T pref(SubMainActivity activity, String key) {
		return (T) activity.findPreference(key);
	}

	/**
	 * Picks a list entry as a user would: the listener may refuse it.
	 */
	protected void choose(ListPreference list, String value) {
		if(list.getOnPreferenceChangeListener().onPreferenceChange(list, value)){
			list.setValue(value);
		}
		idle();
	}

	/**
	 * Taps an entry as a user would, then lets the main thread run what it posted.
	 */
	protected void click(Preference preference) {
		preference.performClick(null);
		idle();
	}

	protected void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
