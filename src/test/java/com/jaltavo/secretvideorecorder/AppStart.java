package com.jaltavo.secretvideorecorder;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Starts the app with Robolectric as its host: sets the device up as a phone, starts the launcher
 * activity that the manifest names and prints its settings screen.
 * Run: mvn -B -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Phone.PhoneCamera.class)
public class AppStart {
	@Test
	@SuppressWarnings("deprecation")
	public void start() throws Exception {
		Phone.setUp(true);
		String packageName = RuntimeEnvironment.getApplication().getPackageName();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(packageName);
		assertNotNull("no launcher activity in the manifest", launch);
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		PreferenceActivity activity = (PreferenceActivity) Robolectric.buildActivity(launcher, launch).setup().get();
		assertNotNull("the settings screen did not come up", activity.getPreferenceScreen());
		System.out.println(activity.getTitle());
		print(activity.getPreferenceScreen(), "");
	}

	private void print(PreferenceGroup group, String indent) {
		for(int i = 0; i < group.getPreferenceCount(); i++){
			Preference preference = group.getPreference(i);
			System.out.println(indent + preference.getTitle()
					+ (preference.getSummary() == null ? "" : ": " + preference.getSummary()));
			if(preference instanceof PreferenceGroup){
				print((PreferenceGroup) preference, indent + "  ");
			}
		}
	}
}
