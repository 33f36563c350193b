/*
 * Attaches click handling to the help entries of a PreferenceScreen. The guide entry opens a web
 * video, troubleshooting opens FaqActivity, and upgrade opens UpgradeActivity. The constructor
 * looks the entries up, then runs onResume, which removes the upgrade entry from its category once
 * Setting reports the app as licensed.
 */
package com.jaltavo.secretvideorecorder.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.widget.Toast;

import com.jaltavo.secretvideorecorder.FaqActivity;
import com.jaltavo.secretvideorecorder.R;
import com.jaltavo.secretvideorecorder.UpgradeActivity;
import com.jaltavo.secretvideorecorder.controllers.Setting;

public class HelpFragment implements Preference.OnPreferenceClickListener{
	public static final String PREF_TROUBLESHOOT = "pref_troubleshoot";
	public static final String PREF_GUIDE = "pref_guideline";
	public static final String PREF_UPGRADE = "pref_upgrade";
	public static final String PREF_CATEGORY = "pref_cat_help";
	private Preference pGuide, pTroubleshoot, pUpgrade;
	private PreferenceCategory category;
	private Activity activity;
	private Setting setting;
	private PreferenceScreen screen;


	public HelpFragment(Activity activity, PreferenceScreen screen) {
		this.activity = activity;
		this.screen = screen;
		createObject();
		onResume();
	}
	
	public void onResume(){
		// Removing the entry, rather than disabling it, hides it entirely; an unlicensed app keeps
		// it visible.
		if(setting.isAppLicensed()){
			category.removePreference(pUpgrade);
		}
	}
	
	private void createObject(){
		setting = Setting.getInstance(activity);
		pGuide = screen.findPreference(PREF_GUIDE);
		pTroubleshoot = screen.findPreference(PREF_TROUBLESHOOT);
		pUpgrade = screen.findPreference(PREF_UPGRADE);
		category = (PreferenceCategory) screen.findPreference(PREF_CATEGORY);
		pGuide.setOnPreferenceClickListener(this);
		pTroubleshoot.setOnPreferenceClickListener(this);
		pUpgrade.setOnPreferenceClickListener(this);
	}
	
	@Override
	public boolean onPreferenceClick(Preference preference) {
		String key = preference.getKey();
		if(key.equals(PREF_GUIDE)){
			openIntroVideo();
		}else if(key.equals(PREF_TROUBLESHOOT)){
			openFaqActivity();
		}else if(key.equals(PREF_UPGRADE)){
			openUpgradeActivity();
		}
		// True marks the click as handled, including for keys with no branch.
		return true;
	}

	private void openUpgradeActivity() {
		// The licence is checked again at click time because the entry is only removed in
		// onResume, so it can still be shown. A licensed user gets a toast instead of the upgrade
		// screen.
		if(!setting.isAppLicensed()){
			activity.startActivity(new Intent(activity, UpgradeActivity.class));
		}else{
			Toast.makeText(activity, activity.getString(R.string.pro_purchased), Toast.LENGTH_LONG).show();
		}
	}

	private void openFaqActivity() {
		activity.startActivity(new Intent(activity, FaqActivity.class));
	}

	private void openIntroVideo() {
		// This is an implicit ACTION_VIEW intent, so whichever installed app handles the URI opens
		// it.
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=t2CZYzGGtVU")));
	}
}
