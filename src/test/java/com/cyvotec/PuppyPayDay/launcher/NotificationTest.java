/*
 * Checks local notifications: scheduling, replacing and cancelling AlarmManager alarms per tag,
 * and then what happens when an alarm fires. The fired alarm resets the "reward_manager"
 * preferences, posts the notification, and a tap on it reopens the launcher through onNewIntent.
 */
package com.cyvotec.PuppyPayDay.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.cyvotec.PuppyPayDay.R;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNotification;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    /**
     * Returns the alarms still scheduled in the shadow AlarmManager.
     */
    static List<ScheduledAlarm> alarms(Context context) {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    @Test
    public void oneAlarmPerTagAtTheGivenDayAndTimeUntilCancelled() {
        launcher activity = LauncherTest.launch();

        // The arguments are message, days ahead, hour, minute and tag. Here 1, 9, 30 means
        // tomorrow at 09:30:00. Scheduling tag 7 a second time replaces the first alarm, which is
        // why two alarms remain and the message read back is "again".
        activity.showLocalNotification("first", 1, 9, 30, 7);
        activity.showLocalNotification("again", 1, 9, 30, 7);
        activity.showLocalNotification("other", 2, 18, 0, 8);
        assertEquals(2, alarms(activity).size());

        activity.cancelLocalNotification(8);
        List<ScheduledAlarm> left = alarms(activity);
        assertEquals(1, left.size());
        assertEquals(7, shadowOf(left.get(0).operation).getRequestCode());
        assertEquals("again", shadowOf(left.get(0).operation).getSavedIntent().getStringExtra("message"));
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        tomorrow.set(Calendar.HOUR_OF_DAY, 9);
        tomorrow.set(Calendar.MINUTE, 30);
        tomorrow.set(Calendar.SECOND, 0);
        assertEquals(AlarmManager.RTC_WAKEUP, left.get(0).type);
        // The two times are compared in whole seconds because the Calendar keeps the current
        // milliseconds, which the alarm may not.
        assertEquals(tomorrow.getTimeInMillis() / 1000, left.get(0).triggerAtTime / 1000);
    }

    @Test
    public void alarmWhoseTimeTodayHasPassedIsDue() {
        launcher activity = LauncherTest.launch();

        // With 0 days at 00:00 the time has already passed today; the alarm is not moved to
        // tomorrow, so it is due at once.
        activity.showLocalNotification("late", 0, 0, 0, 3);

        assertTrue(alarms(activity).get(0).triggerAtTime <= System.currentTimeMillis());
    }

    @Test
    public void firedAlarmSetsRewardPostsNotificationAndTapReturnsToLauncher() throws Exception {
        ActivityController<launcher> controller = Robolectric.buildActivity(launcher.class).setup();
        launcher activity = controller.get();
        SharedPreferences rewards = activity.getSharedPreferences("reward_manager", Context.MODE_PRIVATE);
        // The stale key shows that a fired alarm replaces all reward preferences, leaving only
        // have_reward = 1.
        rewards.edit().putLong("stale", 5).commit();
        activity.showLocalNotification("come back", 1, 9, 0, 4);

        alarms(activity).get(0).operation.send();
        // Idling the main looper delivers the broadcast from the alarm's PendingIntent, so its
        // receiver runs before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Map.of("have_reward", 1L), rewards.getAll());
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up under the same id that onNewIntent later logs.
        Notification notification = shadowOf(manager).getNotification(26935);
        ShadowNotification shown = shadowOf(notification);
        assertEquals("Puppy Pay Day", shown.getContentTitle());
        assertEquals("Claim your free Bonus Game!", shown.getContentText());
        assertEquals(R.drawable.icon, notification.getSmallIcon().getResId());

        notification.contentIntent.send();
        Intent tap = LauncherTest.nextStartedActivity();
        assertEquals(launcher.class.getName(), tap.getComponent().getClassName());
        // Passing the tap intent to the running activity makes its onNewIntent log the message and
        // the notification id under "nagulike".
        controller.newIntent(tap);
        assertTrue(LauncherTest.log("nagulike").contains("onNewIntent message Claim your free Bonus Game!"));
        assertTrue(LauncherTest.log("nagulike").contains("onNewIntent notificationId 26935"));
    }
}
