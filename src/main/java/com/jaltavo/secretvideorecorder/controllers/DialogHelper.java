package com.jaltavo.secretvideorecorder.controllers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.jaltavo.secretvideorecorder.R;

/**
 * Shows the warning dialogs.
 */
public class DialogHelper {
	/**
	 * Shutter sound warning
	 */
	public static final int WARNING_SHUTTER = 1;
	/**
	 * Quality warning
	 */
	public static final int WARNING_QUALITY = 4;
	private Activity activity;

	/**
	 * Constructor
	 * @param activity The activity that shows the dialogs
	 */
	public DialogHelper(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Shows a warning with OK and "Don't show again", which turns its flag off
	 * @param type The warning: 1 shutter, 4 quality
	 */
	public void showWarningDialog(final int type){
		int message;
		if(type == WARNING_SHUTTER){
			message = R.string.warning_shutter;
		}else if(type == WARNING_QUALITY){
			message = R.string.warning_quality;
		}else{
			return;
		}
		new AlertDialog.Builder(activity)
			.setMessage(message)
			.setPositiveButton(R.string.ok, null)
			.setNegativeButton(R.string.dont_show_again, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Setting setting = Setting.getInstance(activity);
					if(type == WARNING_SHUTTER){
						setting.setShutterWarning(false);
					}else{
						setting.setQualityWarning(false);
					}
				}
			})
			.show();
	}
}
