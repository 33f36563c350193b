package com.jaltavo.secretvideorecorder;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.jaltavo.secretvideorecorder.controllers.InAppManager;
import com.jaltavo.secretvideorecorder.controllers.TaskHelper;
import com.jaltavo.secretvideorecorder.fragments.AdvancedSettingFragment;
import com.jaltavo.secretvideorecorder.fragments.HelpFragment;
import com.jaltavo.secretvideorecorder.fragments.SettingFragment;
import com.jaltavo.secretvideorecorder.utils.Config;

/**
 * The launcher: shows the settings screen once the pattern lock, if any, lets it.
 */
public class SubMainActivity extends PreferenceActivity {
	/**
	 * Destination handed to the lock screen: the settings
	 */
	public static final int DESTINATION = 0;
	/**
	 * Set by LockActivity after a matching pattern; the next start of this screen takes it. It is
	 * kept in the process, not in the intent, so that no other app can pass the lock.
	 */
	static boolean unlocked = false;
	private InAppManager inAppManager;
	private SettingFragment settingFragment;
	private AdvancedSettingFragment advancedSettingFragment;
	private HelpFragment helpFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean opened = unlocked || savedInstanceState != null;
		unlocked = false;
		if(!opened && TaskHelper.getInstance(getApplicationContext()).isProtectionReady(DESTINATION)){
			Config.log(this, "Locked: the pattern is asked first");
			finish();
			return;
		}
		inAppManager = new InAppManager(this);
		addPreferencesFromResource(R.xml.preferences);
		settingFragment = new SettingFragment(this, getPreferenceScreen());
		advancedSettingFragment = new AdvancedSettingFragment(this, getPreferenceScreen());
		helpFragment = new HelpFragment(this, getPreferenceScreen());
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(settingFragment != null){
			settingFragment.onResume();
			advancedSettingFragment.onResume();
			helpFragment.onResume();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// request code 3: pattern, 5: folder picker
		if(requestCode == 3){
			advancedSettingFragment.onActivityResult(requestCode, resultCode, data);
		}else if(requestCode == 5){
			settingFragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * @return The InAppManager of this screen
	 */
	public InAppManager getInappManager() {
		return inAppManager;
	}
}
