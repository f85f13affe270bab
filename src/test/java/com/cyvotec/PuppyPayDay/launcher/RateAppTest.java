/*
 * Checks the launcher's rate prompt through doRateApp, which goes through the AppRater logic.
 * Tests either preset the "apprater" counters or launch afresh, then answer the dialog with each
 * button and count the dialogs shown and the store intents started.
 */
package com.cyvotec.PuppyPayDay.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RateAppTest {

    private static final long DAY = 24 * 60 * 60 * 1000L;

    /** A launcher whose rate prompt has counted the given launches, the first of them the given days ago. */
    static launcher launchedBefore(long launches, int daysAgo) {
        launcher activity = LauncherTest.launch();
        // The next doRateApp counts launch 7 (6 + 1) with the first launch 4 days ago, so both
        // limits are met and the dialog shows.
        activity.getSharedPreferences("apprater", Context.MODE_PRIVATE).edit()
                .putLong("launch_count", launches)
                .putLong("date_firstlaunch", System.currentTimeMillis() - daysAgo * DAY)
                .commit();
        return activity;
    }

    static void answer(int button) {
        // performClick only queues the click handling; idling the main looper runs the listener
        // before the test goes on.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rateOpensTheStorePageOfThePackageAndStopsThePrompts() {
        launcher activity = launchedBefore(6, 4);

        activity.doRateApp();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Rate Puppy Pay Day", shadowOf(dialog).getTitle());
        answer(AlertDialog.BUTTON_POSITIVE);

        Intent store = LauncherTest.nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.cyvotec.PuppyPayDay", store.getDataString());
        activity.doRateApp();
        // The positive button set "dontshowagain", so the second doRateApp shows nothing and the
        // list of shown dialogs still holds one.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void noPromptBeforeBothLaunchesAndDaysAreReached() {
        launcher activity = LauncherTest.launch();
        // Seven calls on a fresh launch reach seven launches but zero days. launchedBefore(0, 30)
        // then gives 30 days but only one launch, so neither case may prompt.
        for (int i = 0; i < 7; i++) {
            activity.doRateApp();
        }
        launchedBefore(0, 30).doRateApp();

        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void laterAsksAgainAtTheNextLaunch() {
        launcher activity = launchedBefore(6, 4);

        activity.doRateApp();
        answer(AlertDialog.BUTTON_NEUTRAL);
        activity.doRateApp();

        // The neutral button has no listener and sets no flag, so the next call shows a second
        // dialog.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void noThanksStopsThePromptsWithoutOpeningTheStore() {
        launcher activity = launchedBefore(6, 4);

        activity.doRateApp();
        answer(AlertDialog.BUTTON_NEGATIVE);
        activity.doRateApp();

        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // The negative button sets the flag but starts no activity.
        assertNull(LauncherTest.nextStartedActivity());
    }
}
