/*
 * Passes calls to the static Chartboost API. onCreate starts the session with the app id and
 * signature, the show methods request an interstitial or the more-apps page, and the lifecycle
 * methods hand over the activity. The helper keeps no state of its own; the session is kept by
 * Chartboost.
 */
package com.cyvotec;

import android.app.Activity;

import com.chartboost.sdk.Chartboost;

// ---------------------------------------------------------------------------------------------------------
//
// ChartBoostHelper
//
// Starts the Chartboost session, asks it for ads and hands it the activity's lifecycle
//
// ---------------------------------------------------------------------------------------------------------
public class ChartBoostHelper
{
	public void onCreate(Activity activity, String appId, String appSignature)
	{
		Chartboost.startSession(activity, appId, appSignature);
	}

	public void showChartboostAd()
	{
		Chartboost.showInterstitial();
	}

	public void showChartboostMoreApps()
	{
		Chartboost.showMoreApps();
	}

	public void onStart(Activity activity)
	{
		Chartboost.onStart(activity);
	}

	public void onStop(Activity activity)
	{
		Chartboost.onStop(activity);
	}

	public void onDestroy(Activity activity)
	{
		Chartboost.onDestroy(activity);
	}
}
