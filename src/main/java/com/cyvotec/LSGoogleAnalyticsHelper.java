package com.cyvotec;

import android.app.Activity;

// ---------------------------------------------------------------------------------------------------------
//
// LSGoogleAnalyticsHelper
//
// The base activity of the game's launcher
//
// ---------------------------------------------------------------------------------------------------------
public class LSGoogleAnalyticsHelper extends Activity
{
}
