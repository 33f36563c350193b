package com.jaltavo.secretvideorecorder.controllers;

import android.app.Activity;

import com.jaltavo.secretvideorecorder.utils.Config;

import store.InAppStore;

/**
 * Buys Pro through the store and keeps the licence.
 */
public class InAppManager {
	/**
	 * Product id of Pro
	 */
	public static final String PRODUCT_PRO = "pro";
	private Setting setting;

	/**
	 * Constructor
	 * @param activity The activity that buys
	 */
	public InAppManager(Activity activity) {
		setting = Setting.getInstance(activity);
	}

	/**
	 * @return true while Pro is not bought
	 */
	public boolean shouldPurchase(){
		return !setting.isAppLicensed();
	}

	/**
	 * Buys Pro; a paid answer from the store turns the licence on
	 * @return true if it is paid
	 */
	public boolean purchase(){
		boolean paid = InAppStore.purchase(PRODUCT_PRO);
		Config.log(this, "Purchase paid: " + paid);
		if(paid){
			setting.setAppLicense(true);
		}
		return paid;
	}
}
