// A plain stand-in of the Chartboost ad SDK, which is not part of this code: it does no network, keeps the
// session that it is given, writes each call to the log and answers every ad request with "no ad available".
package com.chartboost.sdk;

import android.app.Activity;
import android.util.Log;

public final class Chartboost
{
	private static final String TAG = "ChartboostSDK";

	private static String sAppId;

	private Chartboost()
	{
	}

	public static void startSession(Activity activity, String appId, String appSignature)
	{
		sAppId = appId;
		Log.i(TAG, "session started in " + activity.getLocalClassName() + " for " + appId + " / " + appSignature);
	}

	/**
	 * Only logs and never shows an ad, unlike the Chartboost SDK, which loads and displays an
	 * interstitial.
	 */
	public static void showInterstitial()
	{
		Log.i(TAG, "interstitial for " + sAppId + ": no ad available");
	}

	public static void showMoreApps()
	{
		Log.i(TAG, "more apps for " + sAppId + ": no ad available");
	}

	public static void onStart(Activity activity)
	{
		Log.i(TAG, "onStart " + activity.getLocalClassName());
	}

	public static void onStop(Activity activity)
	{
		Log.i(TAG, "onStop " + activity.getLocalClassName());
	}

	public static void onDestroy(Activity activity)
	{
		Log.i(TAG, "onDestroy " + activity.getLocalClassName());
	}
}
