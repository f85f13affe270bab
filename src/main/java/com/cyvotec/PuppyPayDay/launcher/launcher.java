/*
 * Main activity that loads a native library, decides free versus paid from the package name, and
 * drives a Chartboost helper through the activity lifecycle, with ad calls limited to free builds.
 * It schedules and cancels local notifications through AlarmManager. Each alarm is a broadcast
 * PendingIntent to LocalNotificationReceiver, keyed by an int tag. It also stores ints in
 * SharedPreferences, tracks the date of the previous getLastBootDate call, and fans out
 * onActivityResult to registered callbacks. The static sActivity is set at the end of onCreate,
 * and the notification methods need it, so onCreate must run before any of them.
 */
package com.cyvotec.PuppyPayDay.launcher;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.cyvotec.AppRater;
import com.cyvotec.ChartBoostHelper;
import com.cyvotec.LSGoogleAnalyticsHelper;
import com.cyvotec.LSNativeTypes;
import com.cyvotec.PuppyPayDay.LocalNotificationReceiver;
import com.cyvotec.PuppyPayDay.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class launcher extends LSGoogleAnalyticsHelper 
{

    private static final String TAG = "nagulike";

    static {
        // The static block runs when the class initialises, so the library is loaded before any
        // native method can be called; if it is missing, loadLibrary throws UnsatisfiedLinkError.
        System.loadLibrary("JavaToNative_Android_10");
    } 

    
	public static native void  NativeCallback( String szMethodName, LSNativeTypes[] params, int iNumParams);

	public static native void  crashMeHarder();

    
	@Override
    public void onResume() 
    {
        super.onResume();  // Always call the superclass method first
    }

    @Override
    public void onPause() 
    {
        super.onPause();  // Always call the superclass method first
    }

    @Override
    protected void onNewIntent(Intent intent) 
    {

    	super.onNewIntent(intent);

        // When the intent has no notification_id extra, this falls back to 0.
        int notificationId = intent.getIntExtra("notification_id", 0); 
    	String message = intent.getStringExtra("message");
    	
    	Log.v("nagulike", "onNewIntent message " + message);
    	Log.v("nagulike", "onNewIntent notificationId " + notificationId);
    	
   }
    
    /**
     * This static reference lets the static getPendingIntent reach a Context; it stays null until
     * onCreate finishes.
     */
    private static Activity sActivity;

    launcher _activity;

	boolean adsinited = false;

    boolean bIsFree = true;
	
	LinearLayout layout;
	LinearLayout mainLayout;
	PopupWindow popUp;
	
    public ChartBoostHelper cbHelper = new ChartBoostHelper();
    
	AppRater appRater = new AppRater();
    
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {    	
        super.onCreate(savedInstanceState);
        
        // Keep the screen on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		_activity = this;

		String sPackageName = getApplicationContext().getPackageName();
		String sPaidString = "paid";
		bIsFree = true;
		// The check is a case-insensitive substring test, so any package name containing "paid"
		// anywhere (for example ending in "Paid") makes the build non-free.
		if( sPackageName.toLowerCase().contains(sPaidString.toLowerCase()) ) {
			bIsFree = false;
		}
		
		// initChartboost creates the helper for both free and paid builds, while its start, stop
		// and destroy calls below run only when bIsFree is true.
		initChartboost();
		
		sActivity = this;
    }
   
    void doRateApp() {
        // The work is posted to the UI thread so that doRateApp may be called from any thread.
        runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Context context = launcher.this;
				String sPackageName, sAppName;
				sPackageName = context.getPackageName();
				// labelRes is the app label's resource id, so this requires the manifest label to
				// be a string resource rather than literal text.
				sAppName = context.getString(context.getApplicationInfo().labelRes);

				Log.d("AppRater", "AppName = " + sAppName);
				Log.d("AppRater", "PackageName = " + sPackageName);

				AppRater app_raterPopup = new AppRater(); 
				app_raterPopup.app_launched(context, sAppName, sPackageName );
			}
        	
        });
    }
    
	//**************************************************************************************************
	public int getPopupHeight()
	{
		final float scale = this.getResources().getDisplayMetrics().density;
		// This converts 50 density-independent pixels to physical pixels; for example, density 2.0
		// gives 100.
		return (int)(50 * scale);
	}
	//**************************************************************************************************

	public int isGameCircleAvailable()
	{
		String manufacturer = Build.MANUFACTURER;
		// The manufacturer match is exact and case-sensitive; the method returns an int flag (1 or
		// 0) rather than a boolean.
		if (manufacturer.equals("Amazon") ) {
			return 1;
		}
		return 0;
	}
	
	public void initChartboost(){
		
	    // Get an ANDROID ID
	    String android_id = Settings.Secure.getString(getBaseContext().getContentResolver(), Settings.Secure.ANDROID_ID);
	    Log.v("Chartboost", android_id);
	    
	    //	Get the MANUFACTURER value from the class Build
		String manufacturer = android.os.Build.MANUFACTURER;
		String model = android.os.Build.MODEL;
	
		Log.v("Chartboost", "XXX Android Manufacturer is " + manufacturer);
		Log.v("Chartboost", "XXX Android Model is " + model);
		
		// The same exact "Amazon" test chooses which app id and signature pair from the string
		// resources goes to the helper.
		if (manufacturer.equals("Amazon") ) {
			
			Log.v("Chartboost", "Creating Amazon CB");
			
			String sAppID, sAppSig;
			sAppID = getResources().getString(R.string.amzcbappid);
			sAppSig = getResources().getString(R.string.amzcbappsig);
			cbHelper.onCreate(this, sAppID, sAppSig);

		}
		else {
			
			Log.v("Chartboost", "Creating GooglePlay CB");
			
			String sAppID, sAppSig;
			sAppID = getResources().getString(R.string.googcbappid);
			sAppSig = getResources().getString(R.string.googcbappsig);
			cbHelper.onCreate(this, sAppID, sAppSig);
		}
	}
	
	public void showChartboostAd(){
		
		// Paid builds skip interstitials, but showChartboostMoreApps below is not gated.
		if( bIsFree ) {
			cbHelper.showChartboostAd();
		}
	}
	
	public void showChartboostMoreApps(){
		
		cbHelper.showChartboostMoreApps();
	}
    
	public void showAdPopup ()
	{
		Log.d( "AdMob", "showAdPopup");
		// Both branches only write a log line; no popup is shown either way.
		if( adsinited )
		{
			Log.d( "AdMob", "showAdPopup failed");
		}
		else 
		{
			Log.d( "AdMob", "showAdPopup dont have adView");
		}
	}
	
	@Override
	protected void onStart() 
    {
		super.onStart();
		if( bIsFree ) {
			cbHelper.onStart(this);
		}		
	}
    
    @Override
    protected void onStop() 
	{
    	super.onStop();
    	if( bIsFree ) {
    		cbHelper.onStop(this);
	    }
	}
    
    @Override
    public void onDestroy() 
    {
    	// The helper is torn down before super.onDestroy, the reverse of the order used at start.
    	if( bIsFree ) {
    		cbHelper.onDestroy(this);
	    }
    	super.onDestroy();
	}

   	@Override
    public void onBackPressed() {
        
   		Log.v("BackButton", "pressed");
   		Log.v("BackButton", "with no advert");
   		// After the default back handling finishes the activity, a HOME intent sends the user to
   		// the home screen; NEW_TASK starts it in its own task.
   		super.onBackPressed();
   		
   		Intent homeIntent = new Intent(Intent.ACTION_MAIN);
   		homeIntent.addCategory(Intent.CATEGORY_HOME);
   		homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
   		startActivity(homeIntent);
    }
   	
   	public void spawnURL(String urlToLaunch) 
	{

		Log.v("argh", "java spawnURL " + urlToLaunch);
		try{
			Intent browserIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(urlToLaunch));
			startActivity(browserIntent);
		}
		catch(ActivityNotFoundException exp)
		{
		}
	}
	
	public boolean isFreeVersion() {
		return bIsFree;
	}
	
	// ---------------------------------------------------------------------------------------------------------
	//
	// showLocalNotification
	//
	// This kicks off a local notification
	//
	// ---------------------------------------------------------------------------------------------------------
	public void showLocalNotification(String message, int numDaysInFuture, int hourOfDay, int minuteOfDay, int tag) 
	{
		Log.v("nagulike", "+++ queue LocalNotification " + tag);
		
		// Cancelling first leaves at most one alarm per tag.
		cancelLocalNotification(tag);
		
		Log.v("nagulike", "showLocalNotification "  + message);
		PendingIntent sender = getPendingIntent(message, tag);
		
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		// Adding to DAY_OF_WEEK moves the date by whole days, and the time fields are then
		// overwritten; for example, (1, 20, 30) gives tomorrow at 20:30:00. Milliseconds keep
		// their current value, and a time already past (such as 0 days at an earlier hour) makes
		// AlarmManager fire at once.
		calendar.add(Calendar.DAY_OF_WEEK, numDaysInFuture);
		calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
		calendar.set(Calendar.MINUTE, minuteOfDay);
		calendar.set(Calendar.SECOND, 0);

		if (sender == null) {
			Log.v("nagulike", "ERROR sender is NULL ");
		}
		else {
			AlarmManager am = (AlarmManager)sActivity.getSystemService(ALARM_SERVICE);
			// RTC_WAKEUP uses wall-clock time and wakes the device when the alarm is due.
			am.set(AlarmManager.RTC_WAKEUP,calendar.getTimeInMillis(), sender);
		}
		
	}
	
	public void cancelLocalNotification(int tag) 
	{
		Log.v("nagulike", "+++ cancel LocalNotification " + tag);
		
		// A null message gives an intent with no extras. PendingIntent matching ignores extras, so
		// the component plus request code tag still finds the alarm set with a message.
		PendingIntent sender = getPendingIntent(null, tag);

		AlarmManager am = (AlarmManager)sActivity.getSystemService(ALARM_SERVICE);
		am.cancel(sender);

	}
	
	// ---------------------------------------------------------------------------------------------------------
	//
	// getPendingIntent
	//
	// ---------------------------------------------------------------------------------------------------------
	
	private static PendingIntent getPendingIntent(String message, int tag)
	{
		Log.v("nagulike", "getPendingIntent " + tag);
		
		if ( message != null ) {
			Log.v("nagulike", "getPendingIntent " + message);
		}
		else {
			Log.v("nagulike", "getPendingIntent null");
		}
		
		
		Intent i = new Intent(sActivity.getApplicationContext(), LocalNotificationReceiver.class);
		if (message != null) {
			Bundle bundle = new Bundle();
			bundle.putInt("notification_id", tag);
			bundle.putString("message", message);
			i.putExtras(bundle);
		}
		// The tag is the request code, so distinct tags give distinct alarms. FLAG_UPDATE_CURRENT
		// replaces the extras of an existing match instead of creating a new one.
		PendingIntent sender = PendingIntent.getBroadcast(sActivity, tag, i, PendingIntent.FLAG_UPDATE_CURRENT);
		
		return sender;
	}
	
	
	//***************************************************************
	//
	// getSharedPreference
	// setSharedPreference
	//
	//***************************************************************
	public int getSharedPreference(String keyname, String valuename)
	{
		int retVal = 0;
		
		// keyname selects the preferences file and valuename the key inside it; a missing key
		// reads as 0.
		SharedPreferences settings = getSharedPreferences(keyname, Context.MODE_MULTI_PROCESS);
	    long storedValue = settings.getLong(valuename, 0);
	    
	    // The cast keeps the low 32 bits, which loses nothing for values written by
	    // setSharedPreference.
	    retVal = (int)(storedValue);	    
	    
	    Log.v("sharedprefs", "getSharedPreference " + keyname + " " + valuename + " = " + storedValue);
	    
		return retVal;
	}
	
	public void setSharedPreference(String keyname, String valuename, int value)
	{
		Log.v("sharedprefs", "setSharedPreference " + keyname + " " + valuename + " = " + value);
	    
		SharedPreferences settings = getSharedPreferences(keyname, Context.MODE_MULTI_PROCESS);
	    SharedPreferences.Editor editor = settings.edit();
	    
	    // The int is widened to long so it matches the getLong read in getSharedPreference and in
	    // the receiver's have_reward write.
	    editor.putLong(valuename, value);
	    
	    // commit writes synchronously, so the value is on disk before this method returns.
	    editor.commit();          
	}
	//***************************************************************
	//
	// support for activity responses
	//
	//***************************************************************
	
	public static void DoNativeCallback(String szMethodName, LSNativeTypes[] params)
	{
		// params must be non-null, because its length is passed through as the native side's
		// parameter count.
		NativeCallback(szMethodName, params, params.length);//pass in the number of params
	}
	
	
	public interface ActivityResultCallback 
	{ 
		public void OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data); 
	}
	
	/**
	 * The list is static, so it is shared across activity instances; every access locks on the
	 * list itself.
	 */
	private static List<ActivityResultCallback> m_ActivityResultsCallbacks = new ArrayList<ActivityResultCallback>();
	
 	public final void RemoveActivityResultsCallback(ActivityResultCallback o)
	{
		synchronized( m_ActivityResultsCallbacks )
		{
			m_ActivityResultsCallbacks.remove(o);
		}
	}
	
	public final void AddActivityResultCallback(ActivityResultCallback o)
	{
		synchronized( m_ActivityResultsCallbacks )
		{
			// Null and duplicate callbacks are rejected, so each registered callback runs once per
			// result.
			if ( o != null && !m_ActivityResultsCallbacks.contains(o))
			{
				m_ActivityResultsCallbacks.add(o);
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		synchronized( m_ActivityResultsCallbacks )
		{
			// Callbacks must not add or remove callbacks from inside OnActivityResult: the lock is
			// reentrant, but changing the list during this for-each throws
			// ConcurrentModificationException.
			for (ActivityResultCallback cb : m_ActivityResultsCallbacks)
			{
				cb.OnActivityResult(this, requestCode, resultCode, data);
			}
		}
	}
	
	public boolean isNetworkAvailable() {
		
	    ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    
	    // getActiveNetworkInfo returns null when there is no active network, which is reported
	    // here as not connected.
	    boolean bIsConnected = activeNetworkInfo != null && activeNetworkInfo.isConnected();
 
	    return bIsConnected;
	}
	
	//
	// getCurrentDate()
	// getLastBootDate()
	// setLastBootDate()
	public String getCurrentDate() {

		String sCurrentDate;
		
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		
		Date currentTime = calendar.getTime();
		// The format is a zero-padded local date with year, month and day separated by hyphens, so
		// string order matches date order.
		SimpleDateFormat df  = new SimpleDateFormat("yyyy-MM-dd"); 
		sCurrentDate = df.format(currentTime);
		
		return sCurrentDate;
	}
	
	public String getLastBootDate() {

		String sBootDate;
		String sNotSet = "NotSet";
		
		SharedPreferences settings = getSharedPreferences("BootLogger", Context.MODE_MULTI_PROCESS);

	    sBootDate = settings.getString("LastBootDate", sNotSet);
	    
	    // On the very first call, nothing is stored yet, so today's date is saved and returned.
	    if( sBootDate.equals(sNotSet)) {
			setLastBootDate(); //safe to set now since we got what we needed
	    	sBootDate = settings.getString("LastBootDate", sNotSet);

			Log.v("BootLogger", "getLastBootDate NOT SET, setting to " + sBootDate);
	    }
	    else {
			Log.v("BootLogger", "getLastBootDate WAS SET to " + sBootDate);
	    }
	    
		// Every call overwrites the stored date with today, so each later call returns the date of
		// the previous call.
		setLastBootDate(); //update here to include the current call
	    
		return sBootDate;
	}
	
	public void setLastBootDate() {
	    
		SharedPreferences settings = getSharedPreferences("BootLogger", Context.MODE_MULTI_PROCESS);
	    SharedPreferences.Editor editor = settings.edit();
	    
		String sCurrentDate = getCurrentDate();
		editor.putString("LastBootDate", sCurrentDate);
	    editor.commit();
	    
		Log.v("BootLogger", "setLastBootDate SET to " + sCurrentDate);

	}

}
