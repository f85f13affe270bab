/*
 * Counts launches in the "apprater" SharedPreferences and offers a rating dialog once the app has
 * had at least seven launches and three days have passed since the first one. app_launched is
 * meant to run once per launch: it saves the new count and the first-launch time, then calls
 * showRateDialog when both limits are met. The dialog's rate and no-thanks buttons set
 * "dontshowagain", which makes every later app_launched return before counting.
 */
package com.cyvotec;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

// ---------------------------------------------------------------------------------------------------------
//
// AppRater
//
// Counts the launches and, once the app has been used long enough, asks the user to rate it
//
// ---------------------------------------------------------------------------------------------------------
public class AppRater
{
	private final static int DAYS_UNTIL_PROMPT = 3;
	private final static int LAUNCHES_UNTIL_PROMPT = 7;
	/**
	 * The L suffix makes the product long, so DAYS_UNTIL_PROMPT * MILLIS_PER_DAY is computed in
	 * long: 3 * 86,400,000 = 259,200,000 ms.
	 */
	private final static long MILLIS_PER_DAY = 24 * 60 * 60 * 1000L;

	public void app_launched(Context context, String appName, String packageName)
	{
		SharedPreferences prefs = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
		// Once the flag is set, launches are no longer counted and no dialog is shown again.
		if (prefs.getBoolean("dontshowagain", false)) {
			return;
		}

		SharedPreferences.Editor editor = prefs.edit();

		long launchCount = prefs.getLong("launch_count", 0) + 1;
		editor.putLong("launch_count", launchCount);

		long firstLaunchDate = prefs.getLong("date_firstlaunch", 0);
		// A stored 0 means no first launch has been saved yet, so this launch becomes the start of
		// the three-day wait.
		if (firstLaunchDate == 0) {
			firstLaunchDate = System.currentTimeMillis();
			editor.putLong("date_firstlaunch", firstLaunchDate);
		}
		// commit writes synchronously, so the count and date are saved before any dialog appears,
		// whatever the user answers.
		editor.commit();

		// Both limits must hold, and nothing resets them afterwards. A first launch at time T with
		// a seventh launch after T + 259,200,000 prompts then, and again on every later launch
		// until a button sets the flag.
		if (launchCount >= LAUNCHES_UNTIL_PROMPT
				&& System.currentTimeMillis() >= firstLaunchDate + DAYS_UNTIL_PROMPT * MILLIS_PER_DAY) {
			showRateDialog(context, prefs, appName, packageName);
		}
	}

	private void showRateDialog(final Context context, final SharedPreferences prefs, String appName, final String packageName)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Rate " + appName);
		builder.setMessage("If you enjoy playing " + appName + ", please take a moment to rate it. Thanks for your support!");

		builder.setPositiveButton("Rate " + appName, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Opens the store page for packageName, then sets the flag so that no later launch
				// prompts again.
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
				prefs.edit().putBoolean("dontshowagain", true).commit();
			}
		});
		// "Remind me later" only closes the dialog: the next launch asks again.
		builder.setNeutralButton("Remind me later", null);
		builder.setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				prefs.edit().putBoolean("dontshowagain", true).commit();
			}
		});
		builder.show();
	}
}
