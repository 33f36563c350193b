package com.jaltavo.secretvideorecorder.controllers;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.media.CamcorderProfile;
import android.preference.PreferenceManager;

import com.jaltavo.secretvideorecorder.R;
import com.jaltavo.secretvideorecorder.utils.Config;

/**
 * Lưu các dữ liệu của các setting của chương trình
 */
public class Setting {
	/**
	 * Preference ứng dụng sử dụng
	 */
	private SharedPreferences pref;
	/**
	 * Thực hiện điều chỉnh giá trị cho preferance
	 */
	private SharedPreferences.Editor editor;
	/**
	 * Context của ứng dụng
	 */
	private Context context;
	/**
	 * Thể hiện
	 */
	private static Setting instance = null;
	/**
	 * Đường dẫn thư mục lưu video
	 */
	public static final String VIDEO_FOLDER = "video_folder";
	/**
	 * Đếm số lần xuất hiện quảng cáo
	 */
	public static final String ADS_COUNTER = "ads_counter";
	/**
	 * Đếm số lần hiện ảnh hướng dẫn sử dụng
	 */
	public static final String GUIDE_PICTURE = "guide_picture";
	/**
	 * Biến trạng thái ứng dụng đã được đăng kí hay chưa
	 */
	public static final String APP_LICENSE = "license";
	/**
	 * Cờ kích hoạt cảnh báo giới hạn thời gian quay phim
	 */
	public static final String WARNING_LIMIT_DURATION = "limit_duration";
	/**
	 * Cờ kích hoạt cảnh báo video giới thiệu
	 */
	public static final String WARNING_INTRO_VIDEO = "intro_video";
	/**
	 * Cờ kích hoạt cảnh báo resolution
	 */
	public static final String WARNING_RESOLUTION = "resolution";
	/**
	 * Cờ kích hoạt cảnh báo quality
	 */
	public static final String WARNING_QUALITY = "quality";
	/**
	 * Cờ kích hoạt cảnh báo shutter volume
	 */
	public static final String WARNING_SHUTTER_VOLUME = "shutter";
	/**
	 * Cờ kích hoạt cảnh báo tạo shortcut
	 */
	public static final String WARNING_SHORTCUT = "create_shortcut";
	
	/**
	 * Key lưu pattern
	 */
	public static final String KEY_PATTERN = "pattern";
	
	/**
	 * Hàm khởi tạo class
	 * @param context context của ứng dụng
	 */
	public static Setting getInstance(Context context){
		// The context from the first call is kept. All setters share the single editor created
		// with it.
		if(instance == null){
			instance = new Setting(context);
		}
		return instance;
	}
	
	/**
	 * Hàm khởi tạo
	 * @param context Context của ứng dụng
	 */
	private Setting(Context context){
		this.context = context;
		pref = PreferenceManager.getDefaultSharedPreferences(context);
		// Every setter calls commit, which writes synchronously, so a value is on disk before the
		// setter returns.
		editor = pref.edit();
	}
	
	/**
	 * Trả về giá trị kích thước quay phim của người dùng chọn
	 * @return String chứa đựng độ phân giải quay phim của người dùng
	 */
	public String getResolution(){
		// The default string means "no explicit size", which prepareMediaRecorder reads as keeping
		// the profile's size.
		return pref.getString("pref_resolution", context.getString(R.string.default_str));
	}
	
	/**
	 * Trả về camera đang được sử dụng
	 * @return ID của camera đang sử dụng
	 */
	public int getCameraId(){
		// The camera id is stored as text. A value that is not a number throws
		// NumberFormatException. The default "0" is the first camera, the back one if any.
		return Integer.parseInt(pref.getString("pref_camera", "0"));
	}
	
	/**
	 * Lấy camera người dùng đang sử dụng
	 * @param id ID của camera 
	 * @return Tên camera đang sử dụng
	 */
	public String getCameraUsing(int id){
		// Any camera that does not face back is reported as the front camera. A phone with a front
		// camera alone gives it id 0.
		CameraInfo info = new CameraInfo();
		Camera.getCameraInfo(id, info);
		return (info.facing == CameraInfo.CAMERA_FACING_BACK) ? 
				context.getString(R.string.use_rear_camera) : context.getString(R.string.use_front_camera);
	}
	
	/**
	 * Trả về chất lượng video do người dùng chọn
	 * @return Int chứa giá trị của chất lượng video người dùng chọn
	 */
	public int getQuality(){
		// Quality is stored as the text of a CamcorderProfile constant, as produced by
		// getSuppotedQualityValue. It is parsed back to int here and throws on anything that is
		// not a number.
		String defaut = String.valueOf(CamcorderProfile.QUALITY_HIGH);
		String data = pref.getString("pref_quality", defaut);
		return Integer.parseInt(data);
	}
	
	/**
	 * Cờ kích hoạt đèn pin
	 * @return true nếu kích hoạt đèn pin, ngược lại là false
	 */
	public boolean isFlashLightEnable(){
		return pref.getBoolean("pref_flashlight", true);
	}
	
	/**
	 * Lấy cờ kích hoạt âm thanh màn trập
	 * @return true nếu kích hoạt âm thanh, ngược lại là false
	 */
	public boolean isShutterVolumeEnable(){
		return pref.getBoolean("pref_shutter_volume", true);
	}
	
	/**
	 * Đặt cờ kích hoạt âm thanh màn trập
	 * @param status true nếu kích hoạt, ngược lại là false.
	 */
	public void setShutterVolumeEnable(boolean status){
		editor.putBoolean("pref_shutter_volume", status);
		editor.commit();
	}
	
	/**
	 * Lấy cờ kích hoạt hệ thống quản lý thông báo của chương trình
	 * @return true nếu được kích hoạt, ngược lại là false
	 */
	public boolean isNotificationEnable(){
		return pref.getBoolean("pref_notification", true);
	}
	
	/**
	 * Lấy cờ kích hoạt Toast của chương trình
	 * @return true nếu đươc kích hoạt, ngược lại là false
	 */
	public boolean isToastEnable(){
		return pref.getBoolean("pref_toast", true);
	}
	
	/**
	 * Lấy cờ kích hoạt hệ thống vibrate của chương trình
	 * @return true nếu được kích hoạt, ngược lại là false
	 */
	public boolean isVibrateEnable(){
		return pref.getBoolean("pref_vibrate", true);
	}
	
	/**
	 * Kiểm tra xem email kích hoạt hay không
	 * @return true nếu được kích hoạt ngược lại là false
	 */
	public boolean isEmailEnable(){
		return pref.getBoolean("pref_send_email", false);
	}
	
	/**
	 * Kiểm tra xem có gửi lại email nếu chưa gửi được không
	 * @return true nếu có gửi lại email nếu chưa gửi thành công, ngược lại là false
	 */
	public boolean isRetryEmail(){
		return pref.getBoolean("pref_retry_send_email", false);
	}
	
	/**
	 * Lấy cờ kích hoạt hệ thống bảo vệ mật khẩu
	 * @return true nếu được kích hoạt, ngược lại là false
	 */
	public boolean isProtectionEnable(){
		return pref.getBoolean("pref_pass_protection", false);
	}
	
	/**
	 * Lấy cờ kích hoạt hệ thống chống trộm máy
	 * @return true nếu kích hoạt, ngược lại là false
	 */
	public boolean isAntiTheftEnable(){
		return pref.getBoolean("pref_anti_theft", false);
	}
	
	/**
	 * Đặt pattern lưu vào bộ nhớ ứng dụng
	 * @param pattern Pattern cần lưu
	 */
	public void setPattern(String pattern){
		editor.putString(KEY_PATTERN, pattern);
		editor.commit();
	}
	
	/**
	 * Hàm lấy pattern đã lưu trong chương trình
	 * @return String chứa pattern, nếu pattern chưa được lưu lần nào sẽ trả về null
	 */
	public String getPattern(){
		// Null means no pattern was ever saved. TaskHelper relies on this to skip the lock screen.
		return pref.getString(KEY_PATTERN, null);
	}
	
	/**
	 * Kiểm tra xem cảnh báo về shutter volume có còn hoạt động không
	 * @return true nếu hoạt động ngược lại là false.
	 */
	public boolean isShutterWarningEnable(){
		return pref.getBoolean(WARNING_SHUTTER_VOLUME, true);
	}
	
	/**
	 * Đặt trạng thái hoạt động của cảnh báo shutter
	 * @param value true nếu cho phép hoạt động, ngược lại là false
	 */
	public void setShutterWarning(boolean value){
		editor.putBoolean(WARNING_SHUTTER_VOLUME, value);
		editor.commit();
	}
	
	/**
	 * Kiểm tra cờ kích hoạt cảnh báo resolution
	 * @return true nếu được kích hoạt, ngược lại là false
	 */
	public boolean isResolutionWarningEnable(){
		return pref.getBoolean(WARNING_RESOLUTION, true);
	}
	
	/**
	 * Kiểm tra cờ kích hoạt cảnh báo quality
	 * @return true nếu được kích hoạt, ngược lại là false.
	 */
	public boolean isQualityWarningEnable(){
		return pref.getBoolean(WARNING_QUALITY, true);
	}
	
	/**
	 * Đặt trạng thái cảnh báo quality
	 * @param value true nếu cho phép hạt động, ngược lại là false
	 */
	public void setQualityWarning(boolean value){
		editor.putBoolean(WARNING_QUALITY, value);
		editor.commit();
	}
	
	/**
	 * Đặt trạng thái cảnh báo resolution
	 * @param value true nếu cho phép hoạt động, ngược lại là false
	 */
	public void setResolutionWarning(boolean value){
		editor.putBoolean(WARNING_RESOLUTION, value);
		editor.commit();
	}
	
	/**
	 * Kiểm tra cờ kích hoạt cảnh báo video giới thiệu
	 * @return true nếu được kích hoạt, ngược lại là false
	 */
	public boolean isIntroVideoEnable(){
		return pref.getBoolean(WARNING_INTRO_VIDEO, true);
	}
	
	/**
	 * Đặt trạng thái hoạt động của cảnh báo video giới thiệu
	 * @param value true nếu cho phép hoạt động, ngược lại là false
	 */
	public void setIntroVideoStatus(boolean value){
		editor.putBoolean(WARNING_INTRO_VIDEO, value);
		editor.commit();
	}
	
	/**
	 * Kiểm tra cờ kích hoạt cảnh báo giới hạn thời gian
	 * @return true nếu được kích hoạt, ngược lại là false
	 */
	public boolean isLimitDurationEnable(){
		return pref.getBoolean(WARNING_LIMIT_DURATION, true);
	}
	
	/**
	 * Đặt trạng thái của cảnh báo giới hạn thời gian quay phim
	 * @param value true nếu cho phép hoạt động, ngược lại là false
	 */
	public void setLimitDurationStatus(boolean value){
		editor.putBoolean(WARNING_LIMIT_DURATION, value);
		editor.commit();
	}
	
	/**
	 * Lấy hướng màn hình người người dùng đặt
	 * @return Giá trị tương ứng với hướng màn hình người người dùng đặt
	 */
	public String getOrientation(){
		return pref.getString("pref_orientation", "0");
	}
	
	/**
	 * Kiểm tra cờ kích hoạt hệ thống chỉ dẫn quay phim theo mức pin
	 * @return true nếu được kích hoạt, ngược lại là false
	 */
	public boolean isBatteryCheckingEnable(){
		return pref.getBoolean("pref_guideline", false);
	}
	
	/**
	 * Kiểm tra cờ bật/tắt các phím âm lượng có tại hành động bấm không
	 * @return true nếu có tại hành động bấm, ngược lại là false
	 */
	public boolean isVolumeButtonEnable(){
		return pref.getBoolean("pref_volume_button", false);
	}
	
	/**
	 * Kiểm tra quảng cáo có hiện lên không
	 * @return true nếu quảng cáo cần hiện ngược lại là false.
	 */
	public boolean isAdNeedShow(){
		// The counter is read before it is incremented. Stored values 0, 3, 6 and so on give true:
		// the 1st, 4th, 7th call.
		boolean result = false;
		int counter = pref.getInt(ADS_COUNTER, 0);
		// Resetting above 1000000 keeps counter + 1 away from int overflow. The call after the
		// reset sees 0, so it returns true.
		if(counter > 1000000){
			counter = 0;
		}
		editor.putInt(ADS_COUNTER, counter + 1);
		editor.commit();
		
		if(counter % 3 == 0){
			result = true;
		}
		return result;
	}
	
	/**
	 * Kiểm tra xem ứng dụng đã được đăng kí hay chưa
	 * @return true nếu ứng dụng đã được đăng kí
	 */
	public boolean isAppLicensed(){
		return pref.getBoolean(APP_LICENSE, false);
	}
	
	/**
	 * Đặt trạng thái ứng dụng đã được đăng kí hay chưa
	 * @param isLicensed true nếu ứng dụng đã đượcs đăng kí
	 */
	public void setAppLicense(boolean isLicensed){
		editor.putBoolean(APP_LICENSE, isLicensed);
		editor.commit();
	}
	
	/**
	 * Có hiện hướng dẫn sử dụng ảnh lên màn hình hay không
	 * @return true nếu có hiện
	 */
	public boolean isShowGuidePicture(){
		// Every call increments and stores the counter. Only the very first call sees 1 and
		// returns true; all later calls return false.
		int counter = pref.getInt(GUIDE_PICTURE, 0);
		counter++;
		editor.putInt(GUIDE_PICTURE, counter);
		editor.commit();

		boolean result = (counter <= 1) ? true: false;
		return result;
	}
	
	/**
	 * Lấy đường dẫn thư mục lưu video
	 * @return String tới đường dẫn lưu video
	 */
	public String getVideoFolder(){
		// Without a stored folder this falls back to Config.DEFAULT_FOLDER. The result is null
		// only if null was stored.
		return pref.getString(VIDEO_FOLDER, Config.DEFAULT_FOLDER);
	}
	
	/**
	 * Đặt đường dẫn thư mục lưu video
	 * @param folder String tới đường dẫn thư mục
	 */
	public void setVideoFolder(String folder){
		editor.putString(VIDEO_FOLDER, folder);
		editor.commit();
	}
	
	/**
	 * Kiểm tra xem có hiện cảnh báo shortcut không
	 * @return true nếu có
	 */
	public boolean isShowShortcutWarning(){
		return pref.getBoolean(WARNING_SHORTCUT, true);
	}
	
	/**
	 * Set cảnh báo shortcut
	 * @param value true nếu cho phép hiện cảnh báo
	 */
	public void setShortcutWarning(boolean value){
		editor.putBoolean(WARNING_SHORTCUT, value);
		editor.commit();
	}
}
