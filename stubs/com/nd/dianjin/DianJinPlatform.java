/*
 * Stand-in for the DianJin offer wall and M-coin account (com.nd.dianjin), an ad and billing
 * service that can't be had here and is not rebuilt. The account answers unpaid: its balance is 0
 * M-coins unless a test's own call sets it, the offer wall and the smart ad only log that they were
 * asked for and earn nothing. Answers come at once, on the caller's thread.
 */
package com.nd.dianjin;

import android.content.Context;
import android.util.Log;

import com.nd.dianjin.webservice.WebServiceListener;

public class DianJinPlatform {

	public enum Oriention {
		SENSOR
	}

	public enum OfferWallStyle {
		ORANGE
	}

	private static final String TAG = "DianJinPlatform";

	/** Set by initialize, cleared by destroy. */
	public static Context mContext;

	private static float balance = 0;
	private static int consumeActions = 0;

	public static void initialize(Context context) {
		mContext = context;
	}

	public static void destroy() {
		mContext = null;
	}

	/** For tests only: nothing in the app sets the balance. */
	public static void setBalance(float mCoins) {
		balance = mCoins;
	}

	public static void getBalance(Context context, WebServiceListener<Float> listener) {
		listener.onResponse(0, balance);
	}

	/** Answers 0 with a new consume action number, or 6002 when the balance is too low. */
	public static void consume(Context context, float amount, WebServiceListener<Integer> listener) {
		if (amount > balance) {
			listener.onResponse(6002, null);
			return;
		}
		balance -= amount;
		listener.onResponse(0, ++consumeActions);
	}

	public static void showOfferWall(Context context, Oriention oriention, OfferWallStyle style) {
		Log.i(TAG, "offer wall asked for (" + oriention + ", " + style + "); nothing is earned here");
	}

	public static void showSmartAd(Context context) {
		Log.i(TAG, "smart ad asked for; no ad is shown here");
	}
}
