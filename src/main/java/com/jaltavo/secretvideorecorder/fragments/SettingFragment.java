/*
 * Binds the recording preferences of a PreferenceScreen to Setting, RecordHelper and DialogHelper:
 * camera, quality, orientation, save folder, shutter and volume-button toggles, and shortcut. The
 * constructor requires a SubMainActivity, whose InAppManager gates the volume-button feature. It
 * then looks up and registers the preferences before onResume fills summaries and the
 * camera-dependent lists. Changing the camera rebuilds the quality list for that camera, and the
 * shutter and volume-button checkboxes are kept consistent with each other and with
 * VolumeObserveService. The host forwards onActivityResult so that the folder picker (request code
 * 5) can update the stored save folder.
 */
package com.jaltavo.secretvideorecorder.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.widget.Toast;

import com.jaltavo.secretvideorecorder.R;
import com.jaltavo.secretvideorecorder.RecordVideoActivity;
import com.jaltavo.secretvideorecorder.SubMainActivity;
import com.jaltavo.secretvideorecorder.controllers.DialogHelper;
import com.jaltavo.secretvideorecorder.controllers.InAppManager;
import com.jaltavo.secretvideorecorder.controllers.RecordHelper;
import com.jaltavo.secretvideorecorder.controllers.Setting;
import com.jaltavo.secretvideorecorder.volumebutton.VolumeObserveService;

public class SettingFragment implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener{
	public static final String PREF_QUALITY = "pref_quality";
	public static final String PREF_CAMERA = "pref_camera";
	public static final String PREF_VOLUME = "pref_volume_button";
	public static final String PREF_FLASHLIGHT = "pref_flashlight";
	public static final String PREF_SHUTTER = "pref_shutter_volume";
	public static final String PREF_NOTIFICATION = "pref_notification";
	public static final String PREF_TOAST = "pref_toast";
	public static final String PREF_VIBRATE = "pref_vibrate";
	public static final String PREF_SAVE = "pref_save_location";
	public static final String PREF_RECORD = "pref_recording";
	public static final String PREF_ORIENTATION = "pref_orientation";
	public static final String PREF_SHORTCUT = "pref_shortcut";
	public static final String PREF_RESOLUTION = "pref_resolution";
	
	private ListPreference pCamera, pQuality;
	private CheckBoxPreference pVolume, pFlashLight, pShutter, pNotif, pToast, pVibrate;
	private Preference pSave, pRecord, pShortcut, pOrientation;
	private SubMainActivity activity;
	private Setting setting;
	private RecordHelper cameraHelper;
	private PreferenceScreen screen;
	private DialogHelper dialogHelper;
	private String[] orientation, orientationValue;
	private InAppManager inAppManager;

	public SettingFragment(Activity activity, PreferenceScreen screen) {
		// The cast throws ClassCastException for any other Activity type; createObject needs
		// getInappManager from SubMainActivity.
		this.activity = (SubMainActivity) activity;
		this.screen = screen;
		createObject();
		onResume();
	}
	
	/**
	 * Summaries are rebuilt from Setting each time, so values changed elsewhere appear when the
	 * host resumes.
	 */
	public void onResume(){
		setCamera();
		setOrientation(setting.getOrientation());
		setSaveTo(setting.getVideoFolder());
	}
	
	private void setSaveTo(String path){
		pSave.setSummary(path);
	}
	
	/**
	 * The label and value arrays are loaded once and cached. They are parallel, so the index found
	 * in the value array selects the label.
	 */
	private void setOrientation(String value){
		if(orientation == null) orientation = activity.getResources().getStringArray(R.array.orientation_list);
		if(orientationValue == null) orientationValue = activity.getResources().getStringArray(R.array.orientation_list_value);
		// Index 0 is the default: a value that matches nothing in orientationValue shows
		// orientation[0].
		int index = 0;
		for(int i=0; i<orientationValue.length; i++){
			if(orientationValue[i].equals(value)){
				index = i;
				break;
			}
		}
		pOrientation.setSummary(orientation[index]);
	}
	
	/**
	 * Both cameras use the full lists and rear-only uses the single-camera lists. Front-only uses
	 * the front label list with the single-camera values, so both single-camera cases share one
	 * set of stored values.
	 */
	private void setCamera(){	
		String entry[] = null, entriesValue[] = null;
		Resources res = activity.getResources();
		// The full list is used when both cameras exist, and a single-camera list when just one is
		// available.
		if(cameraHelper.isFrontCameraSupported() && cameraHelper.isRearCameraSupported()){
			entry = res.getStringArray(R.array.camera_list);
			entriesValue = res.getStringArray(R.array.camera_list_value);
		}else if(!cameraHelper.isFrontCameraSupported() && cameraHelper.isRearCameraSupported()){
			entry = res.getStringArray(R.array.single_camera_list);
			entriesValue = res.getStringArray(R.array.single_camera_list_value);
		}else if(cameraHelper.isFrontCameraSupported()){
			entry = res.getStringArray(R.array.front_camera_list);
			entriesValue = res.getStringArray(R.array.single_camera_list_value);
		}
		pCamera.setEntries(entry);
		pCamera.setEntryValues(entriesValue);
		// The summary and the quality list follow the camera id stored in Setting, not the current
		// list selection.
		pCamera.setSummary(setting.getCameraUsing(setting.getCameraId()));
		setQuality(setting.getCameraId());
	}
	
	/**
	 * Rebuilds the quality list for the given camera from RecordHelper. It then tests each entry
	 * value with contains against the stored quality's decimal string to decide whether that
	 * quality is still offered.
	 */
	public void setQuality(int cameraId){
		String[] qualityEntry =  cameraHelper.getSupportedQuality(cameraId);
		String[] qualityEntryValue =  cameraHelper.getSuppotedQualityValue(qualityEntry);
		String oldValue = String.valueOf(setting.getQuality());
		pQuality.setEntries(qualityEntry);
		pQuality.setEntryValues(qualityEntryValue);
		boolean contain = false;
		for(int i=0; i<qualityEntryValue.length; i++){
			if(qualityEntryValue[i].contains(oldValue)){
				contain = true;
				break;
			}
		}
		// On a match the summary is named from the stored integer via getQualityName, and the
		// list's value is left as it is.
		if(contain){
			pQuality.setSummary(cameraHelper.getQualityName(Integer.parseInt(oldValue)));
		}else{
			// stored quality not supported by this camera, fall back to the first one
			pQuality.setValue(qualityEntryValue[0]);
			pQuality.setSummary(qualityEntry[0]);
		}
	}
	
	public void createObject(){
		inAppManager = activity.getInappManager();
		setting = Setting.getInstance(activity);
		cameraHelper = RecordHelper.getInstance(activity);
		dialogHelper = new DialogHelper(activity);
		pCamera = (ListPreference) screen.findPreference(PREF_CAMERA);
		pQuality = (ListPreference) screen.findPreference(PREF_QUALITY);
		pVolume = (CheckBoxPreference) screen.findPreference(PREF_VOLUME);
		pFlashLight = (CheckBoxPreference) screen.findPreference(PREF_FLASHLIGHT);
		pShutter = (CheckBoxPreference) screen.findPreference(PREF_SHUTTER);
		pNotif = (CheckBoxPreference) screen.findPreference(PREF_NOTIFICATION);
		pToast = (CheckBoxPreference) screen.findPreference(PREF_TOAST);
		pVibrate = (CheckBoxPreference) screen.findPreference(PREF_VIBRATE);
		pSave = screen.findPreference(PREF_SAVE);
		pRecord = screen.findPreference(PREF_RECORD);
		pOrientation = screen.findPreference(PREF_ORIENTATION);
		pShortcut = screen.findPreference(PREF_SHORTCUT);
		// Registration is what routes changes to onPreferenceChange. pFlashLight, pNotif, pToast
		// and pVibrate have no branch there, so their changes are accepted with no extra work.
		pCamera.setOnPreferenceChangeListener(this);
		pQuality.setOnPreferenceChangeListener(this);
		pFlashLight.setOnPreferenceChangeListener(this);
		pShutter.setOnPreferenceChangeListener(this);
		pNotif.setOnPreferenceChangeListener(this);
		pToast.setOnPreferenceChangeListener(this);
		pVibrate.setOnPreferenceChangeListener(this);
		pOrientation.setOnPreferenceChangeListener(this);
		pVolume.setOnPreferenceChangeListener(this);
		pShortcut.setOnPreferenceClickListener(this);
		pSave.setOnPreferenceClickListener(this);
		pShutter.setOnPreferenceChangeListener(this);
		pRecord.setOnPreferenceClickListener(this);
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object data) {
		String key = preference.getKey();
		if(key.equals(PREF_CAMERA)){
			return pCameraChanged(data);
		}else if(key.equals(PREF_QUALITY)){
			return pQualityChanged(data);
		}else if(key.equals(PREF_SHUTTER)){
			pShutterVolumeChanged(data);
		}else if(key.equals(PREF_ORIENTATION)){
			// Only the summary is updated here; the value itself is kept by the preference once
			// true is returned.
			setOrientation((String) data);
		}else if(key.equals(PREF_VOLUME)){
			return pVolumeButtonChanged((Boolean) data);
		}
		return true;
	}
	
	private boolean pVolumeButtonChanged(Boolean data) {
		// A null InAppManager counts as no purchase needed. When a purchase is required, false
		// rejects the change, so the checkbox keeps its old state and the service is not touched.
		if(inAppManager == null || !inAppManager.shouldPurchase()){
			Intent intent = new Intent(activity, VolumeObserveService.class);
			if(data){
				activity.startService(intent);
				// Turning the volume button on also checks the shutter-volume box. This mirrors
				// pShutterVolumeChanged, which unchecks the volume button when shutter volume is
				// turned off.
				pShutter.setChecked(true);
			}else{
				activity.stopService(intent);
			}
			return true;
		}else{
			return false;
		}
	}

	private void pShutterVolumeChanged(Object data) {
		Boolean value = (Boolean) data;
		// Only the switch to false does anything; turning shutter volume on changes nothing else.
		// The warning dialog appears only while Setting's shutter-warning flag is on.
		if(!value){
			pVolume.setChecked(false);
			Intent intent = new Intent(activity, VolumeObserveService.class);
			activity.stopService(intent);
			if(setting.isShutterWarningEnable()) dialogHelper.showWarningDialog(DialogHelper.WARNING_SHUTTER);
		}
	}

	private boolean pQualityChanged(Object data) {
		String quality = (String) data;
		// Integer.parseInt throws on a non-numeric string, so the entry values set in setQuality
		// must be integer strings.
		String name = cameraHelper.getQualityName(Integer.parseInt(quality));
		pQuality.setSummary(name);
		if(setting.isQualityWarningEnable()) dialogHelper.showWarningDialog(DialogHelper.WARNING_QUALITY);
		return true;
	}

	private boolean pCameraChanged(Object data) {
		String id = (String) data;
		// The quality list is rebuilt from the id passed in, because Setting may still hold the
		// previous camera at this point.
		pCamera.setSummary(setting.getCameraUsing(Integer.parseInt(id)));
		setQuality(Integer.parseInt(id));
		return true;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		String key = preference.getKey();
		if(key.equals(PREF_SAVE)){
			// This is an implicit action string, so an installed app must handle it; the current
			// folder is passed as the starting folder.
			Intent intent = new Intent("com.mvm.folderpicker.pick");
			intent.putExtra("start_up_folder", setting.getVideoFolder());
			// request code 5: folder picker
			activity.startActivityForResult(intent, 5);
		}else if(key.equals(PREF_RECORD)){
			activity.startActivity(new Intent(activity, RecordVideoActivity.class));
			// Finishing here closes the settings screen once the recorder is launched.
			activity.finish();
		}else if(key.equals(PREF_SHORTCUT)){
			addShortcut();
		}
		return true;
	}
	
	private void addShortcut(){
		try{
			// An uninstall broadcast is sent first with the same shortcut intent and name, so a
			// repeated tap asks the launcher to drop the earlier shortcut.
			removeShortcut();
			Intent shortcutIntent = new Intent(activity.getApplicationContext(), RecordVideoActivity.class);
			shortcutIntent.setAction(Intent.ACTION_MAIN);
			Intent addIntent = new Intent();
			addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
			addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, activity.getString(R.string.record_icon_title));
			addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, 
					Intent.ShortcutIconResource.fromContext(activity.getApplicationContext(), R.drawable.ic_launcher));
			addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
			// The success toast follows the broadcast directly; the launcher gives no confirmation
			// back.
			activity.getApplicationContext().sendBroadcast(addIntent);
			Toast.makeText(activity, activity.getString(R.string.shortcut_created), Toast.LENGTH_SHORT).show();
		}catch(Exception e){
			e.printStackTrace();
			Toast.makeText(activity,activity.getString(R.string.an_error_occured), Toast.LENGTH_SHORT).show();
		}
	}
	
	private void removeShortcut(){
		try{
			Intent shortcutIntent = new Intent(activity.getApplicationContext(), RecordVideoActivity.class);
			shortcutIntent.setAction(Intent.ACTION_MAIN);
			Intent addIntent = new Intent();
			addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
			addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, activity.getString(R.string.record_icon_title));
			addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, 
					Intent.ShortcutIconResource.fromContext(activity.getApplicationContext(), R.drawable.ic_launcher));
			// This intent mirrors the install intent field by field and differs only in its
			// action.
			addIntent.setAction("com.android.launcher.action.UNINSTALL_SHORTCUT");
			activity.getApplicationContext().sendBroadcast(addIntent);
		}catch(Exception e){
			// ignored: removing a missing shortcut is not an error
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled picks and other request codes are ignored, and a null folder extra leaves both
		// the summary and Setting unchanged.
		if (requestCode == 5 && resultCode == Activity.RESULT_OK) {
	        String folder = data.getStringExtra("folder");
	        if (folder != null) {
	        	// The summary and the stored folder change together, so a later onResume shows the
	        	// same path.
	        	setSaveTo(folder);
	        	setting.setVideoFolder(folder);
	        }
		}
	}
}
