/*
 * Shows a notification when a scheduled alarm broadcast arrives, first recording a pending reward
 * for the app to read later. onReceive sets have_reward to 1 in the reward_manager preferences,
 * builds a notification with fixed text, and attaches a tap action that opens the launcher
 * activity.
 */
package com.cyvotec.PuppyPayDay;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

// ---------------------------------------------------------------------------------------------------------
//
// LocalNotificationReceiver
//
// This broadcast receiver is called when an alarm fires
//
// ---------------------------------------------------------------------------------------------------------
public class LocalNotificationReceiver extends BroadcastReceiver 
{
    @Override
    public void onReceive(Context context, Intent intent) 
    {
	//
	// set a global have_reward flag
	//
        SharedPreferences settings = context.getSharedPreferences("reward_manager", Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = settings.edit();
			// clear() empties the whole reward_manager file, so after the commit have_reward is
			// the only key left in it.
			editor.clear();
			// This is stored as a long because launcher.getSharedPreference reads with getLong and
			// casts to int, so reading ("reward_manager", "have_reward") there returns 1.
			editor.putLong("have_reward", 1);
		editor.commit();
	
		Log.v("sharedprefs", "*** setSharedPreference reward_manager  have_reward = 1"); 
	
	int notificationId = intent.getIntExtra("notification_id", 0); 
	String message = intent.getStringExtra("message");
	
	Log.v("nagulike", "*** onReceive message " + message);
	Log.v("nagulike", "*** onReceive notificationId " + notificationId);
	
	Bundle  extras = intent.getExtras();
	
	extras.getInt("notification_id");
	extras.getString("message");
	
	message = "Claim your free Bonus Game!";
	// The id and text are fixed whatever the alarm carried, so a second firing replaces the
	// earlier notification instead of adding another.
	notificationId = 26935;
	
	Intent notificationIntent = new Intent(context, com.cyvotec.PuppyPayDay.launcher.launcher.class);
			// REORDER_TO_FRONT brings an already running launcher forward rather than stacking a
			// new copy on the task.
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			notificationIntent.putExtra("notification_id", notificationId);
			notificationIntent.putExtra("message", message);

	// With request code 0 and FLAG_UPDATE_CURRENT, each firing reuses one PendingIntent and
	// refreshes its extras.
	PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
			notificationIntent,
			PendingIntent.FLAG_UPDATE_CURRENT);
	
    Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);  //main icon
	
	NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		builder.setContentTitle(context.getString(R.string.app_name));
		builder.setContentText(message);
    	builder.setSmallIcon(R.drawable.icon);
		builder.setLargeIcon(icon);
		builder.setTicker(message);
		// Auto-cancel removes the notification once the user taps it.
		builder.setAutoCancel(true);
		// DEFAULT_ALL asks for the default sound, vibration and lights.
		builder.setDefaults(Notification.DEFAULT_ALL);
		builder.setContentIntent(contentIntent);

    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    
	notificationManager.notify(notificationId, builder.build());
    }
}
