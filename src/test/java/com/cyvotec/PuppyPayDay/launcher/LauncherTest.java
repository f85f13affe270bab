/*
 * Drives the launcher activity under Robolectric and checks what it does through the Android
 * shadows: window flags, store detection, Chartboost calls (seen in the stub's log), shared
 * preferences, boot dates, connectivity, URL intents, popup size, activity-result callbacks and
 * the back key. The static helpers launch, log and nextStartedActivity are also used by the
 * notification and rating tests.
 */
package com.cyvotec.PuppyPayDay.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.WindowManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    /**
     * setup() runs create, start and resume, so the returned activity is already in the
     * foreground.
     */
    static launcher launch() {
        return Robolectric.buildActivity(launcher.class).setup().get();
    }

    /**
     * Collects only the message text of entries logged under tag, in the order they were logged.
     */
    static List<String> log(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /**
     * Takes the oldest intent started through the application and removes it from the queue; it
     * returns null when none is left.
     */
    static Intent nextStartedActivity() {
        return shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void launchKeepsScreenOnAndStartsChartboostWithGooglePlayIds() {
        launcher activity = launch();

        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // Under the test's default package the launcher counts as the free build and as a
        // non-Amazon device, so it uses the Google Play ids.
        assertTrue(activity.isFreeVersion());
        assertEquals(0, activity.isGameCircleAvailable());
        assertTrue(log("ChartboostSDK").contains("session started in launcher.launcher for "
                + "googleplay-placeholder-app-id / googleplay-placeholder-app-signature"));
    }

    @Test
    public void launchOnAmazonDeviceStartsChartboostWithAmazonIds() {
        // Robolectric resets ShadowBuild after each test, so the Amazon manufacturer does not
        // affect other tests.
        ShadowBuild.setManufacturer("Amazon");
        launcher activity = launch();

        assertEquals(1, activity.isGameCircleAvailable());
        assertTrue(log("ChartboostSDK").contains("session started in launcher.launcher for "
                + "amazon-placeholder-app-id / amazon-placeholder-app-signature"));
    }

    @Test
    public void freeBuildHandsAdsAndLifecycleToChartboost() {
        ActivityController<launcher> controller = Robolectric.buildActivity(launcher.class).setup();
        launcher activity = controller.get();

        activity.showChartboostAd();
        activity.showChartboostMoreApps();
        // Running the activity through pause, stop and destroy is what makes the launcher forward
        // onStop and onDestroy to Chartboost.
        controller.pause().stop().destroy();

        List<String> sdk = log("ChartboostSDK");
        assertTrue(sdk.contains("onStart launcher.launcher"));
        assertTrue(sdk.contains("interstitial for googleplay-placeholder-app-id: no ad available"));
        assertTrue(sdk.contains("more apps for googleplay-placeholder-app-id: no ad available"));
        assertTrue(sdk.contains("onStop launcher.launcher"));
        assertTrue(sdk.contains("onDestroy launcher.launcher"));
    }

    @Test
    public void paidPackageShowsMoreAppsButNoAdsOrLifecycle() {
        // Changes the package name on the application's LoadedApk before the activity is built, so
        // the launcher sees the Paid package from onCreate onward.
        Object loadedApk = ReflectionHelpers.getField(RuntimeEnvironment.getApplication().getBaseContext(), "mPackageInfo");
        ReflectionHelpers.setField(loadedApk, "mPackageName", "com.cyvotec.PuppyPayDayPaid");
        ActivityController<launcher> controller = Robolectric.buildActivity(launcher.class).setup();
        launcher activity = controller.get();

        activity.showChartboostAd();
        activity.showChartboostMoreApps();
        controller.pause().stop().destroy();

        assertFalse(activity.isFreeVersion());
        List<String> sdk = log("ChartboostSDK");
        assertTrue(sdk.contains("more apps for googleplay-placeholder-app-id: no ad available"));
        for (String line : sdk) {
            // In the paid build, only the more-apps call may reach Chartboost; no interstitial or
            // lifecycle call may be logged.
            assertFalse(line, line.matches("(interstitial|onStart|onStop|onDestroy) .*"));
        }
    }

    @Test
    public void sharedPreferencesRoundTripAndMissingReadsZero() {
        launcher activity = launch();

        activity.setSharedPreference("scores", "best", 1234);

        assertEquals(1234, activity.getSharedPreference("scores", "best"));
        // Reading a key that was never written gives 0, not an error.
        assertEquals(0, activity.getSharedPreference("scores", "missing"));
    }

    @Test
    public void lastBootDateIsTodayAtFirstAndThenThePreviousDate() {
        launcher activity = launch();
        // Uses the same yyyy-MM-dd form that the launcher's dates are compared against.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

        assertEquals(today, activity.getCurrentDate());
        assertEquals(today, activity.getLastBootDate());

        activity.getSharedPreferences("BootLogger", Context.MODE_PRIVATE).edit()
                .putString("LastBootDate", "2020-01-31").commit();
        // Each read returns the stored date and then saves today in its place, so a second read
        // straight after gives today.
        assertEquals("2020-01-31", activity.getLastBootDate());
        assertEquals(today, activity.getLastBootDate());
    }

    @Test
    public void networkIsAvailableOnlyWithAnActiveConnection() {
        launcher activity = launch();
        assertTrue(activity.isNetworkAvailable());

        // With no active NetworkInfo, isNetworkAvailable must report false.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(activity.isNetworkAvailable());
    }

    @Test
    public void spawnUrlOpensTheAddress() {
        launch().spawnURL("http://example.com/puppy");

        Intent opened = nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://example.com/puppy", opened.getDataString());
    }

    @Test
    public void spawnUrlWithNothingToOpenItReturnsQuietly() {
        launcher activity = launch();
        // checkActivities(true) makes startActivity throw when no activity can handle the intent;
        // spawnURL is expected to catch this and start nothing.
        shadowOf((Application) RuntimeEnvironment.getApplication()).checkActivities(true);

        activity.spawnURL("nohandler://anything");

        assertNull(nextStartedActivity());
    }

    @Test
    @Config(qualifiers = "ldpi")
    public void popupHeightIsFiftyDpTruncatedToPixels() {
        // At ldpi the density is 0.75, so 50 dp gives 37.5 px, which is truncated to 37.
        assertEquals(37, launch().getPopupHeight());
    }

    @Test
    public void activityResultsReachEachCallbackOnceUntilRemoved() {
        launcher activity = launch();
        final List<String> calls = new ArrayList<>();
        launcher.ActivityResultCallback callback = new launcher.ActivityResultCallback() {
            @Override
            public void OnActivityResult(Activity from, int requestCode, int resultCode, Intent data) {
                calls.add(requestCode + "/" + resultCode + "/" + data.getAction());
            }
        };
        activity.AddActivityResultCallback(callback);
        // Adding the same callback twice and adding null must still give exactly one call per
        // result.
        activity.AddActivityResultCallback(callback);
        activity.AddActivityResultCallback(null);

        activity.onActivityResult(5, Activity.RESULT_OK, new Intent("done"));
        activity.RemoveActivityResultsCallback(callback);
        activity.onActivityResult(6, Activity.RESULT_OK, new Intent("again"));

        // RESULT_OK is -1. The second result, sent after the callback was removed, reaches no one,
        // so only the first call is recorded.
        assertEquals(List.of("5/-1/done"), calls);
    }

    @Test
    public void backFinishesAndGoesHome() {
        launcher activity = launch();

        activity.onBackPressed();

        assertTrue(activity.isFinishing());
        // Besides finishing, a back press starts the home screen with a MAIN/HOME intent.
        Intent home = nextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }
}
