package com.jaltavo.secretvideorecorder.controllers;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.jaltavo.secretvideorecorder.LockActivity;

import java.io.File;

/**
 * Shared helper for the lock check and the media scan. It is created once from the first context
 * given.
 */
public class TaskHelper {
	/**
	 * Thể hiện của TaskHelper
	 */
	private static TaskHelper instance = null;
	/**
	 * Context của ứng dụng
	 */
	private Context context;
	/**
	 * Thể hiện của setting
	 */
    private Setting setting;
	
	/**
	 * Hàm tạo 
	 * @param c Context của ứng dụng
	 * @return Thể hiện duy nhất của class TaskHelper
	 */
	public static TaskHelper getInstance(Context c){
		if(instance == null){
			instance = new TaskHelper(c);
		}
		return instance;
	}
	
	/**
	 * Kiểm tra bảo vệ mật khẩu có được kích hoạt hay không và có được đặt chưa
	 * @param destination Thiết lập xem người dùng muốn thao tác gì
	 * @return true nếu phải chuyển cho người dùng giải lock
	 */
	public boolean isProtectionReady(int destination){
		boolean result = false;
		// Both conditions must hold: protection is enabled and a pattern exists. When true is
		// returned, the lock screen has already been started, and the caller is expected not to
		// carry on itself.
		if(setting.isProtectionEnable() && setting.getPattern() != null){
			Intent intent = new Intent(context, LockActivity.class);
			intent.putExtra("destination", destination);
			// The context may not be an Activity, and starting an activity from such a context
			// needs a new task.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			result = true;
		}
		return result;
	}
	
	/**
	 * Khởi động hệ thống quét của mediastore file
	 * @param path Đường dẫn file cần quét
	 */
	public void scanMediaStore(String path){
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		File f = new File(path);
		Uri contentUri = Uri.fromFile(f);
		mediaScanIntent.setData(contentUri);
	    context.sendBroadcast(mediaScanIntent);
		// Any exception here is ignored. The file is scanned first, since Android 4.4 and later
		// refuse the media-mounted broadcast from an app with a SecurityException.
		try {
			MediaScannerConnection.scanFile(context, new String[] { path },null, null);
			context.sendBroadcast(
					new Intent(Intent.ACTION_MEDIA_MOUNTED, 
				     Uri.parse("file://" 
				      + new File(path).getParent())));

			} catch (Exception ex) {

		}
	}
	
	/**
	 * Constructor private
	 * @param c Context của ứng dụng
	 */
	private TaskHelper(Context c){
		context = c;
		setting = Setting.getInstance(c);
	}
}
