package com.jaltavo.secretvideorecorder.utils;

import android.os.Environment;
import android.util.Log;

/**
 * Settings shared by the whole app.
 */
public class Config {
	/**
	 * Default folder for the videos, on external storage
	 */
	public static final String DEFAULT_FOLDER = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/SecretVideoRecorder";

	/**
	 * Logs a message tagged with the caller's class name
	 * @param caller The object that logs
	 * @param message The message
	 */
	public static void log(Object caller, String message){
		Log.d(caller.getClass().getSimpleName(), message);
	}
}
