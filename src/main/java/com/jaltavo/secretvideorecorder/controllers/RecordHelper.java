package com.jaltavo.secretvideorecorder.controllers;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;

import com.jaltavo.secretvideorecorder.R;
import com.jaltavo.secretvideorecorder.utils.Config;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Hỗ trợ cho việc ghi video
 */
public class RecordHelper {
	/**
	 * Tên file lưu resolution tương ứng với camera 0
	 */
	private static final String RESOLUTION_FILE_0 = "RESOLUTION.0";
	/**
	 * Tên file lưu resolution tương ứng với camera 1
	 */
	private static final String RESOLUTION_FILE_1 = "RESOLUTION.1";
	/**
	 * Tên file lưu quality tương ứng với camera 0
	 */
	private static final String QUALITY_FILE_0 = "QUALITY.0";
	/**
	 * Tên file lưu quality tương ứng với camera 1
	 */
	private static final String QUALITY_FILE_1 = "QUALITY.1";
	/**
	 * Thể hiện của class RecordHelper
	 */
	private static RecordHelper instance = null;
	/**
	 * Context của ứng dụng
	 */
	private Context context;
	
	/**
	 * Getter của thể hiện
	 * @param context Context của ứng dụng
	 * @return Thể hiện của class RecordHelper
	 */
	public static RecordHelper getInstance(Context context){
		// The context from the first call is kept for the life of the process. Contexts passed
		// later are ignored.
		if(instance == null){
			instance = new RecordHelper(context);
		}
		return instance;
	}
	
	/**
	 * Kiểm tra xem điện thoại của người dùng có hỗ trợ camera trước hay không?
	 * @return true nếu điện thoại có hỗ trợ camera trước ngược lại false.
	 */
	public boolean isFrontCameraSupported() {	
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
	}
	
	/**
	 * Kiểm tra xem điện thoại của người dùng có hỗ trợ camera sau hay không?
	 * @return true nếu điện thoại có hỗ trợ camera sau ngược lại false.
	 */
	public boolean isRearCameraSupported() {	
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
	}
	
	/**
	 * Lấy kích thước video được hỗ trợ
	 * @param cameraId ID của camera cần lấy
	 * @return Mảng chứa kích thước video được hỗ trợ nếu lấy thành công. Nếu 
	 * không lấy được mảng trả về chứa mỗi 1 phần tử là string mặc định.
	 */
	public String[] getSupportedResolution(int cameraId){
		// The camera query is slow, so its result is cached in a private file. Camera 0 (the back
		// camera) uses RESOLUTION.0 and any other id uses RESOLUTION.1. Once a file exists it
		// always wins and the camera is never asked again.
		String[] list = (String[]) readObject(cameraId == CameraInfo.CAMERA_FACING_BACK 
							? RESOLUTION_FILE_0 : RESOLUTION_FILE_1);
		if(list != null){
			Config.log(this, "Đọc resolution từ file thành công");
		} else {
			list = getCameraSupportedResolution(cameraId);
			// Index 0 is always the default entry, so a length above 1 means the camera reported
			// at least one real size. Only then is the list cached. The one-entry fallback is not
			// written, so the camera is retried on the next call.
			if(list != null && list.length > 1){
				Config.log(this, "Đọc resolution từ camera thành công");
				writeObject(list, cameraId == CameraInfo.CAMERA_FACING_BACK
										? RESOLUTION_FILE_0 : RESOLUTION_FILE_1);
			} else {
				list = new String[] {context.getString(R.string.default_str)};
			}
		}
		return list;
	}
	
	/**
	 * Lấy quality được hỗ trợ
	 * @param cameraId ID của camera cần lấy
	 * @return Mảng chứa các quality được hỗ trợ nếu lấy thành công. Nếu 
	 * không lấy được sẽ trả về danh sách quality mặc định.
	 */
	public String[] getSupportedQuality(int cameraId){
		String[] list = (String[]) readObject(cameraId == CameraInfo.CAMERA_FACING_BACK
				? QUALITY_FILE_0 : QUALITY_FILE_1);
	// Names cached under another language match no current name, so that list is read anew.
	if(list != null && !list[list.length - 1].equals(context.getString(R.string.highest))) list = null;
	if(list != null){
		Config.log(this, "Đọc quality từ file thành công");
	} else {
		// getCameraSupportedQuality always returns a list of at least two entries, and that list
		// is cached. From then on the cached names are used even if profile support changes.
		list = getCameraSupportedQuality(cameraId);
		if(list != null){
			Config.log(this, "Đọc quality từ camera thành công");
			writeObject(list, cameraId == CameraInfo.CAMERA_FACING_BACK
									? QUALITY_FILE_0 : QUALITY_FILE_1);
		} else {
			list = context.getResources().getStringArray(R.array.default_quality_list);
		}
	}
	return list;
	}
	
	/**
	 * Chuyển mảng string chứa tên quality của camera sang mảng value
	 * @param quality Mảng chứa tên của các quality
	 * @return Mảng chứa giá trị tương ứng với mảng quality
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
	public String[] getSuppotedQualityValue(String[] quality){
		// Names are matched against the current resource strings. A name saved under another
		// language matches nothing and becomes QUALITY_HIGH.
		String HIGHEST = context.getString(R.string.highest);
		String LOWEST = context.getString(R.string.lowest);
		String Quality_1080p = context.getString(R.string.quality_1080p);
		String Quality_720p = context.getString(R.string.quality_720p);
		String Quality_480p = context.getString(R.string.quality_480p);
		String Quality_CIF = context.getString(R.string.quality_cif);
		String Quality_QCIF = context.getString(R.string.quality_qcif);
		String Quality_QVGA = context.getString(R.string.quality_qvga); 
		
		boolean meet_API_11 = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) ? true : false;
		boolean meet_API_15 = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) ? true :false;
		
		// The output has the same length and order as the input. Any name not matched, or gated by
		// an API level the device lacks, maps to QUALITY_HIGH.
		String[] value = new String[quality.length];
		for(int i=0; i< quality.length; i++){
			String temp = quality[i];
			
			if(meet_API_11 && temp.equals(Quality_1080p)){
				value[i] = String.valueOf(CamcorderProfile.QUALITY_1080P);
			} else if(meet_API_11 && temp.equals(Quality_720p)){
				value[i] = String.valueOf(CamcorderProfile.QUALITY_720P);
			} else if(meet_API_11 && temp.equals(Quality_480p)){
				value[i] = String.valueOf(CamcorderProfile.QUALITY_480P);
			} else if(meet_API_11 && temp.equals(Quality_CIF)){
				value[i] = String.valueOf(CamcorderProfile.QUALITY_CIF);
			} else if(meet_API_11 && temp.equals(Quality_QCIF)){
				value[i] = String.valueOf(CamcorderProfile.QUALITY_QCIF);
			} else if(meet_API_15 && temp.equals(Quality_QVGA)){
				value[i] = String.valueOf(CamcorderProfile.QUALITY_QVGA);
			} else if(temp.equals(LOWEST)){
				value[i] = String.valueOf(CamcorderProfile.QUALITY_LOW);
			} else if(temp.equals(HIGHEST)){
				value[i] = String.valueOf(CamcorderProfile.QUALITY_HIGH);
			} else {
				value[i] = String.valueOf(CamcorderProfile.QUALITY_HIGH);
			}
		}
		return value;
	}
	
	/**
	 * Lấy tên quality tương ứng với quality
	 * @param quality Quality cần lấy
	 * @return Tên của quality tương ứng
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
	public String getQualityName(int quality){
		String HIGHEST = context.getString(R.string.highest);
		String LOWEST = context.getString(R.string.lowest);
		String Quality_1080p = context.getString(R.string.quality_1080p);
		String Quality_720p = context.getString(R.string.quality_720p);
		String Quality_480p = context.getString(R.string.quality_480p);
		String Quality_CIF = context.getString(R.string.quality_cif);
		String Quality_QCIF = context.getString(R.string.quality_qcif);
		String Quality_QVGA = context.getString(R.string.quality_qvga); 
		
		boolean meet_API_11 = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) ? true : false;
		boolean meet_API_15 = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) ? true :false;
		
		String name;
		
		// This is the inverse of getSuppotedQualityValue. Any value it cannot name gets the
		// default string rather than null.
		if(meet_API_11 && quality == CamcorderProfile.QUALITY_1080P){
			name = Quality_1080p;
		} else if(meet_API_11 && quality == CamcorderProfile.QUALITY_720P){
			name = Quality_720p;
		} else if(meet_API_11 && quality == CamcorderProfile.QUALITY_480P){
			name = Quality_480p;
		} else if(meet_API_11 && quality == CamcorderProfile.QUALITY_CIF){
			name = Quality_CIF;
		} else if(meet_API_11 && quality == CamcorderProfile.QUALITY_QCIF){
			name = Quality_QCIF;
		} else if(meet_API_15 && quality == CamcorderProfile.QUALITY_QVGA){
			name = Quality_QVGA;
		} else if(quality == CamcorderProfile.QUALITY_LOW){
			name = LOWEST;
		} else if(quality == CamcorderProfile.QUALITY_HIGH){
			name = HIGHEST;
		} else {
			name = context.getString(R.string.default_str);
		}
		
		
		return name;
	}
	
	/**
	 * Ghi 1 object xuống bộ nhớ trong
	 * @param obj Object cần ghi
	 * @param fileName Tên file cần ghi
	 */
	private void writeObject(Object obj, String fileName){
		FileOutputStream out = null;
		try {
			out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			ObjectOutputStream oos = new ObjectOutputStream(out);
			// MODE_PRIVATE replaces any earlier file. A write failure is only logged, and callers
			// keep using the list in memory.
			oos.writeObject(obj);
			oos.close();
		} catch (Exception e) {
			Config.log(this, "Lỗi ghi file: " + e.getMessage());
			close(out);
		}
	}
	
	/**
	 * Đọc 1 object
	 * @param fileName Tên file cần đọc
	 * @return Object nếu đọc thành công, null nếu không thành công
	 */
	private Object readObject(String fileName){
		FileInputStream in = null;
		try {
			// Null stands for any failure, including a file that does not exist yet. Callers treat
			// null as a cache miss.
			in = context.openFileInput(fileName);
			ObjectInputStream ois = new ObjectInputStream(in);
			Object mObject = ois.readObject();
			ois.close();
			return mObject;
		} catch (Exception e) {
			e.printStackTrace();
			Config.log(this, "Lỗi đọc object: " + e.getMessage());
			close(in);
		}
		return null;
	}
	
	/**
	 * Closes a stream that a failed read or write left open
	 * @param stream The stream, or null if it was never opened
	 */
	private void close(Closeable stream){
		try {
			if(stream != null) stream.close();
		} catch (IOException e) {
			// nothing is left to release
		}
	}
	
	/**
	 * Kiểm tra độ phân giải hỗ trợ cho video của camera
	 * @return List chứa độ phân giải được hỗ trợ
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private String[] getCameraSupportedResolution(int cameraId){
		// getSupportedVideoSizes needs API 11. Below that, null makes the caller use the default
		// entry only.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
			return null;
		}
		Camera mCamera = null;
		try {
			mCamera = Camera.open(cameraId);
			// This returns null when video sizes are the same as preview sizes. That case is
			// treated like a failure, and the caller then falls back to the default entry only.
			List<Camera.Size> list = mCamera.getParameters().getSupportedVideoSizes();
			if(list == null){
				mCamera.release();
				return null;
			}
			sortResolutionList(list);
			
			// Slot 0 holds the default entry and the sorted sizes follow. For example, sizes
			// 1280x720 and 640x480 give {default, "640 x 480", "1280 x 720"}. The " x " separator
			// must match the split in prepareMediaRecorder.
			String[] res = new String[list.size() + 1];
			res[0] = context.getString(R.string.default_str);
			for(int i=1; i <= list.size(); i++){
				Camera.Size size = list.get(i-1);
				res[i] = String.valueOf(size.width) + " x " + String.valueOf(size.height);
				Config.log(this, String.valueOf(size.width) + " x " + String.valueOf(size.height));
			}
			mCamera.release();
			return res;
		} catch (Exception e) {
			e.printStackTrace();
			Config.log(this, "Lỗi đọc resolution từ camera");
			if(mCamera != null) mCamera.release();
		}
		return null;
	}
	
	/**
	 * Lấy quality được hỗ trợ
	 * @param cameraId ID của camera cần lấy
	 * @return List có quality được hỗ trợ
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
	private String[] getCameraSupportedQuality(int cameraId){
		// The order is ascending: lowest first, then each supported profile from QCIF up to 1080p,
		// then highest last. The list never has fewer than two entries.
		ArrayList<String> temp = new ArrayList<String>();
		temp.add(context.getString(R.string.lowest));
		
		boolean meet_API_11 = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) ? true : false;
		boolean meet_API_15 = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) ? true :false;
	
		if(meet_API_11 && CamcorderProfile.hasProfile(cameraId,
				CamcorderProfile.QUALITY_QCIF)){
			temp.add(context.getString(R.string.quality_qcif));
		}
		if(meet_API_15 && CamcorderProfile.hasProfile(cameraId,
				CamcorderProfile.QUALITY_QVGA)){
			temp.add(context.getString(R.string.quality_qvga));
		}
		if(meet_API_11 && CamcorderProfile.hasProfile(cameraId,
				CamcorderProfile.QUALITY_CIF)){
			temp.add(context.getString(R.string.quality_cif));
		}
		if(meet_API_11 && CamcorderProfile.hasProfile(cameraId,
				CamcorderProfile.QUALITY_480P)){
			temp.add(context.getString(R.string.quality_480p));
		}
		if(meet_API_11 && CamcorderProfile.hasProfile(cameraId,
				CamcorderProfile.QUALITY_720P)){
			temp.add(context.getString(R.string.quality_720p));
		}
		if(meet_API_11 && CamcorderProfile.hasProfile(cameraId,
				CamcorderProfile.QUALITY_1080P)){
			temp.add(context.getString(R.string.quality_1080p));
		}
		temp.add(context.getString(R.string.highest));
		
		String[] result = new String[temp.size()];
		for(int i=0; i< temp.size(); i++){
			result[i] = temp.get(i);
		}
		return result;
	}
	
	/**
	 * Trả về thư mục lưu video của người dùng
	 * @return Đường dẫn thư mục lưu video của người dùng
	 */
	public String getVideoFolder(){
		// mkdir creates only the last folder level. The path is returned whether or not creation
		// succeeded.
		String folder = Setting.getInstance(context).getVideoFolder();
		if(folder != null){
			(new File(folder)).mkdir();
		} else {
			File mFolder = new File(Config.DEFAULT_FOLDER);
			mFolder.mkdir();
			folder = mFolder.getAbsolutePath();
		}
		
		return folder;
	}
	
	/**
	 * Trả đường dẫn lưu video
	 * @return Đường dẫn lưu video
	 */
	public String getVideoFilePath(){
		 // The name is hour-minute-second followed by day-month-year. Two calls within the same
		 // second return the same path.
		 SimpleDateFormat s = new SimpleDateFormat("HH-mm-ss_dd-MM-yyyy");
		 return getVideoFolder() + "/" + s.format(new Date()) + ".mp4"; 
	}
	
	/**
	 * Kiểm tra xem thẻ nhớ có sẵn sàng
	 * @return true nếu thẻ nhớ đang có sẵn, ngược lại là false
	 */
	public boolean isSDCardAvailable(){
    	return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
	
	/**
	 * Chuẩn bị cho việc khởi động MediaRecorder
	 * @param recorder MediaRecorder cần chuẩn bị
	 * @return true nếu chuẩn bị thành công ngược lại là false
	 */
	public boolean prepareMediaRecorder(MediaRecorder recorder){
		boolean result = true;
		
		Setting setting = Setting.getInstance(context);
		String size = setting.getResolution();
		// setProfile also sets a video size. A chosen resolution therefore has to be applied after
		// it to take effect, so keep this order.
		recorder.setProfile(CamcorderProfile.get(setting.getCameraId(),
					setting.getQuality()));
		
		// The default string means "keep the profile's size". Any other value must look like "W x
		// H".
		if(size != null && !size.equals(context.getString(R.string.default_str))){
			try {
				String[] res = size.split(" x ");
				int width = Integer.parseInt(res[0]);
				int height = Integer.parseInt(res[1]);
				recorder.setVideoSize(width, height);
			} catch (Exception e) {
				e.printStackTrace();
				Config.log(this, "Lỗi đặt resolution cho video");
				// If the text is malformed, false is returned. The profile stays applied to the
				// recorder anyway.
				result = false;
			}
		}
		return result;
	}
	
	/**
	 * Rung điện thoại
	 * @param time Thời gian rung
	 */
	public void vibrate(long time){
		Vibrator vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(time);
	}
	
	/**
	 * Rung theo 1 mảng thời gian
	 * @param time Mảng thời gian cần rung
	 */
	public void vibrate(long[] time){
		Vibrator vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
		// -1 plays the pattern once, without repeating.
		vibrator.vibrate(time, -1);
	}
	
	/**
	 * Sắp xếp danh sách độ phân giải theo chiều rộng tăng dần
	 * @param list Danh sách cần sắp xếp
	 */
	private void sortResolutionList(List<Camera.Size> list) {
		java.util.Collections.sort(list, new Comparator<Camera.Size>() {

			@Override
			public int compare(Camera.Size size1, Camera.Size size2) {
				// Sorting is by width only. Collections.sort is stable, so sizes with equal width
				// keep the camera's order.
				return size1.width - size2.width;
			}
		});
	}
	
	/**
	 * Constructor
	 * @param context Context của ứng dụng
	 */
	private RecordHelper(Context context){
		this.context = context;
	}
}
