/*
 * Wires the protection, anti-theft and e-mail entries of an existing PreferenceScreen to the
 * shared Setting object, enabling each dependent entry only while its parent checkbox is on. The
 * constructor looks up each preference by key, registers this object as listener, then runs
 * onResume to sync enabled states from Setting. The host must forward onResume and
 * onActivityResult. Clicking the pattern entry launches LockPatternActivity with request code 3,
 * and a successful result is saved as the pattern through Setting.
 */
package com.jaltavo.secretvideorecorder.fragments;

import android.app.Activity;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import com.jaltavo.secretvideorecorder.R;
import com.jaltavo.secretvideorecorder.controllers.Setting;

import group.pals.android.lib.ui.lockpattern.LockPatternActivity;

public class AdvancedSettingFragment implements 
Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener{
	/**
	 * These keys must match the keys in the PreferenceScreen passed in. findPreference returns
	 * null for an unknown key, and createObject dereferences every lookup, so a mismatch fails at
	 * construction.
	 */
	public static final String PREF_PROTECTION = "pref_pass_protection";
	public static final String PREF_PATTERN = "pref_password";
	public static final String PREF_ANTI_THEFT = "pref_anti_theft";
	public static final String PREF_UNLOCK_ATTEMPT = "pref_number_of_unlock";
	public static final String PREF_SEND_EMAIL = "pref_send_email";
	public static final String PREF_USER_EMAIL = "pref_user_email";
	public static final String PREF_RETRY_EMAIL = "pref_retry_send_email";
	
	CheckBoxPreference pProtection, pAntitheft, pSendEmail, pRetryEmail;
	Preference pPattern;
	ListPreference pUnlockAttempt;
	EditTextPreference pUserEmail;
	private PreferenceScreen screen;
	private Activity activity;
	private Setting setting;

	public AdvancedSettingFragment(Activity activity, PreferenceScreen screen) {
		this.activity = activity;
		this.screen = screen;
		// Order matters: createObject fills the fields that onResume reads, so swapping these two
		// calls would dereference null fields.
		createObject();
		onResume();
	}
	
	/**
	 * Enabled states come from the values stored in Setting, not from the checkboxes, so this can
	 * run again on every resume.
	 */
	public void onResume(){
		setPasswordPattern(setting.isProtectionEnable());
		setUnlockAttempt(setting.isAntiTheftEnable());
		setSendEmail(setting.isEmailEnable());
	}
	
	private void createObject(){
		setting = Setting.getInstance(activity);
		pAntitheft = (CheckBoxPreference) screen.findPreference(PREF_ANTI_THEFT);
		pPattern = screen.findPreference(PREF_PATTERN);
		pProtection = (CheckBoxPreference) screen.findPreference(PREF_PROTECTION);
		pUnlockAttempt = (ListPreference) screen.findPreference(PREF_UNLOCK_ATTEMPT);
		pSendEmail = (CheckBoxPreference) screen.findPreference(PREF_SEND_EMAIL);
		pUserEmail = (EditTextPreference) screen.findPreference(PREF_USER_EMAIL);
		pRetryEmail = (CheckBoxPreference) screen.findPreference(PREF_RETRY_EMAIL);
		// pUnlockAttempt is registered here but has no branch in onPreferenceChange, so its
		// changes fall through to the default true. pUserEmail and pRetryEmail get no listener.
		pAntitheft.setOnPreferenceChangeListener(this);
		pProtection.setOnPreferenceChangeListener(this);
		pUnlockAttempt.setOnPreferenceChangeListener(this);
		pSendEmail.setOnPreferenceChangeListener(this);
		pPattern.setOnPreferenceClickListener(this);
	}
	
	private void setPasswordPattern(boolean status){
		pPattern.setEnabled(status);
	}
	
	private void setUnlockAttempt(boolean status){
		pUnlockAttempt.setEnabled(status);
	}
	
	/**
	 * One toggle controls both e-mail follow-up entries, the address and the retry option.
	 */
	private void setSendEmail(boolean status){
		pUserEmail.setEnabled(status);
		pRetryEmail.setEnabled(status);
	}
	
	@Override
	public boolean onPreferenceClick(Preference preference) {
		String key = preference.getKey();
		if(key.equals(PREF_PATTERN)){
			Intent intent = new Intent(LockPatternActivity.ACTION_CREATE_PATTERN, null,
					activity, LockPatternActivity.class);
			// request code 3: create lock pattern
			activity.startActivityForResult(intent, 3);
		}
		return true;
	}
	
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		String key = preference.getKey();
		// Returning true lets the framework accept the new value. Every handler here returns true,
		// so no change is ever vetoed; a key with no handler, such as PREF_UNLOCK_ATTEMPT, also
		// yields true.
		return (key.equals(PREF_PROTECTION)) ? onProtectionChanged(newValue) : 
			(key.equals(PREF_ANTI_THEFT) ? onAntiTheftChanged(newValue) :
				key.equals(PREF_SEND_EMAIL) ? onSendEmailChanged(newValue) : true);
	}
	
	private boolean onSendEmailChanged(Object newValue) {
		setSendEmail((Boolean)newValue);
		return true;
	}

	private boolean onAntiTheftChanged(Object newValue) {
		Boolean value = (Boolean) newValue;
		setUnlockAttempt(value);
		return true;
	}

	private boolean onProtectionChanged(Object newValue) {
		Boolean value = (Boolean) newValue;
		setPasswordPattern(value);
		return true;
	}
	
	/**
	 * Only RESULT_OK is acted on, so a cancelled pattern screen leaves the stored pattern and the
	 * summary unchanged. String.valueOf turns the char array's contents into a string before it is
	 * saved.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(resultCode){
		case Activity.RESULT_OK:
			char[] pattern = data.getCharArrayExtra(LockPatternActivity.EXTRA_PATTERN);
			String password = String.valueOf(pattern);
			setting.setPattern(password);
			pPattern.setSummary(activity.getString(R.string.pref_password_sumary_change));
			break;
		}
	}
}
