/*
 * Robolectric test of the reminder switches on the schedule tab. With no schedule passed in, the
 * tab shows a week starting on Monday, with a midnight show named Night Owls. Turning that switch
 * on must set a weekly repeating alarm for the next Monday at 00:00. Firing the alarm must post a
 * notification titled with the show, and turning the switch off must cancel the alarm.
 */
package com.melbedex.radiolite.fragments;

import static com.melbedex.radiolite.TestSupport.app;
import static com.melbedex.radiolite.TestSupport.startHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melbedex.radiolite.R;
import com.melbedex.radiolite.activities.HomeActivity;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentScheduleTest {

    @Test
    public void aReminderSwitchSetsAWeeklyAlarmThatNotifiesAndOffCancelsIt() {
        HomeActivity home = startHome(null, null, "").get();
        home.findViewById(R.id.tabSchedule).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.scheduleTab).getVisibility());
        LinearLayout week = (LinearLayout) home.findViewById(R.id.scheduleList);
        // Child 0 is the day heading and child 1 is that day's first show.
        assertEquals("Monday", ((TextView) week.getChildAt(0)).getText().toString());
        SwitchCompat mondayNight = (SwitchCompat) week.getChildAt(1);
        assertEquals("00:00 - 05:59  Night Owls", mondayNight.getText().toString());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) home.getSystemService(Context.ALARM_SERVICE));

        mondayNight.performClick();
        assertTrue(mondayNight.isChecked());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        long now = System.currentTimeMillis();
        // The next occurrence falls after now and at most seven days ahead.
        assertTrue(alarm.getTriggerAtMs() > now && alarm.getTriggerAtMs() <= now + AlarmManager.INTERVAL_DAY * 7);
        Calendar fires = Calendar.getInstance();
        fires.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(Calendar.MONDAY, fires.get(Calendar.DAY_OF_WEEK));
        // Hour plus minute is 0 only when both are 0, so the alarm fires at exactly 00:00.
        assertEquals(0, fires.get(Calendar.HOUR_OF_DAY) + fires.get(Calendar.MINUTE));
        // The alarm repeats every seven days.
        assertEquals(AlarmManager.INTERVAL_DAY * 7, alarm.getIntervalMs());

        alarms.fireAlarm(alarm);
        // Firing sends the alarm's PendingIntent, and idling the looper lets the app handle it and
        // post the notification.
        shadowOf(Looper.getMainLooper()).idle();
        Notification reminder = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("Night Owls", reminder.extras.getString(Notification.EXTRA_TITLE));

        mondayNight.performClick();
        assertFalse(mondayNight.isChecked());
        // Switching off cancels the alarm, leaving none scheduled.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }
}
