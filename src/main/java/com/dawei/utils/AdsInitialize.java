/*
 * Static pass-throughs that hand an Activity to DianJinPlatform, either to initialize it or to ask
 * for its smart ad.
 */
package com.dawei.utils;

import android.app.Activity;

import com.nd.dianjin.DianJinPlatform;

public class AdsInitialize {

	/**
	 * Sets DianJin up; afterwards DianJinPlatform.mContext is set.
	 */
	public static void initDJ_Ads(Activity activity) {
		DianJinPlatform.initialize(activity);
	}

	public static void showDJSmartAd(Activity activity) {
		DianJinPlatform.showSmartAd(activity);
	}
}
