package com.jaltavo.secretvideorecorder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jaltavo.secretvideorecorder.controllers.Setting;
import com.jaltavo.secretvideorecorder.utils.Config;

import group.pals.android.lib.ui.lockpattern.LockPatternActivity;

/**
 * Asks for the stored pattern: a match opens the destination, anything else just closes.
 */
public class LockActivity extends Activity {
	/**
	 * Request code of the pattern comparison
	 */
	private static final int REQUEST_COMPARE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(savedInstanceState == null){
			Intent intent = new Intent(LockPatternActivity.ACTION_COMPARE_PATTERN, null,
					this, LockPatternActivity.class);
			intent.putExtra(LockPatternActivity.EXTRA_PATTERN,
					Setting.getInstance(this).getPattern().toCharArray());
			startActivityForResult(intent, REQUEST_COMPARE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		int destination = getIntent().getIntExtra("destination", SubMainActivity.DESTINATION);
		if(resultCode == RESULT_OK && destination == SubMainActivity.DESTINATION){
			Config.log(this, "Pattern matched");
			SubMainActivity.unlocked = true;
			startActivity(new Intent(this, SubMainActivity.class));
		}
		finish();
	}
}
