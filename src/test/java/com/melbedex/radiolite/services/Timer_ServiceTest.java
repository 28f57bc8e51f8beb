/*
 * Robolectric tests of the sleep timer. One test opens Timer_Activity on its own and checks its
 * result and saved picks. The others reach it through HomeActivity's drawer via chooseTimer, which
 * feeds the result back to HomeActivity. They then either run the started Timer_Service on the
 * main looper's fake clock until the countdown pauses playback, or check that cancelling starts no
 * service.
 */
package com.melbedex.radiolite.services;

import static com.melbedex.radiolite.TestSupport.SAMPLE_STATION;
import static com.melbedex.radiolite.TestSupport.STREAM;
import static com.melbedex.radiolite.TestSupport.app;
import static com.melbedex.radiolite.TestSupport.startHome;
import static com.melbedex.radiolite.TestSupport.startPlaying;
import static com.melbedex.radiolite.TestSupport.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.melbedex.radiolite.R;
import com.melbedex.radiolite.activities.HomeActivity;
import com.melbedex.radiolite.activities.Timer_Activity;
import com.melbedex.radiolite.customviews.PlayPauseButton;
import com.melbedex.radiolite.utils.SharedPrefsUtils;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import radiohost.StationServer;

@RunWith(RobolectricTestRunner.class)
public class Timer_ServiceTest {

    // Opens Timer_Activity from the drawer, picks the minutes, taps the button and hands the result back.
    private static void chooseTimer(HomeActivity home, int minutes, int button) {
        // Position 2 of the drawer list must start Timer_Activity for a result, and idling the
        // main looper runs whatever the click posted before the started intent is read.
        shadowOf((ListView) home.findViewById(R.id.drawerList)).performItemClick(2);
        shadowOf(Looper.getMainLooper()).idle();
        Intent request = shadowOf(home).getNextStartedActivityForResult().intent;
        // Robolectric only records the start, so the test builds the activity itself from the same
        // intent.
        Timer_Activity timer = Robolectric.buildActivity(Timer_Activity.class, request).setup().get();
        ((NumberPicker) timer.findViewById(R.id.minutesPicker)).setValue(minutes);
        timer.findViewById(button).performClick();
        assertTrue(timer.isFinishing());
        ShadowActivity result = shadowOf(timer);
        // Passing the recorded request intent lets Robolectric match it to the request code
        // HomeActivity used and call its onActivityResult.
        shadowOf(home).receiveResult(request, result.getResultCode(), result.getResultIntent());
    }

    @Test
    public void setReturnsTheChosenTime() {
        Timer_Activity timer = Robolectric.buildActivity(Timer_Activity.class).setup().get();
        ((NumberPicker) timer.findViewById(R.id.hoursPicker)).setValue(2);
        ((NumberPicker) timer.findViewById(R.id.minutesPicker)).setValue(30);
        timer.findViewById(R.id.timerSet).performClick();

        // The set button gives RESULT_OK with an empty MyData extra and stores the picks as
        // strings, so 2 and 30 become "2" and "30".
        assertEquals(Activity.RESULT_OK, shadowOf(timer).getResultCode());
        assertEquals("", shadowOf(timer).getResultIntent().getStringExtra("MyData"));
        assertEquals("2", SharedPrefsUtils.getStringPreference(app(), "hours"));
        assertEquals("30", SharedPrefsUtils.getStringPreference(app(), "min"));
    }

    @Test
    public void aOneMinuteTimerEndsAtZeroAndPausesTheRadio() throws Exception {
        // Serves SAMPLE_STATION as the station API and proxy, and the finally block stops it so
        // later tests don't inherit the proxy properties.
        StationServer station = new StationServer(SAMPLE_STATION);
        try {
            HomeActivity home = startHome(null, null, STREAM).get();
            MediaPlayer mediaPlayer = ReflectionHelpers.getField(startPlaying(home), "mediaPlayer");
            TextView timeLeft = (TextView) home.findViewById(R.id.timerText);

            chooseTimer(home, 1, R.id.timerSet);
            // Robolectric does not run started services, so the Timer_Service intent returned by
            // waitForStart is built into one here and given start id 1.
            Robolectric.buildService(Timer_Service.class, waitForStart(Timer_Service.class, true)).create().startCommand(0, 1);
            // The text is hours:minutes:seconds without padding, so one minute reads 0:1:0.
            assertEquals("0:1:0", timeLeft.getText().toString());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(58));
            assertNotEquals("0:0:0", timeLeft.getText().toString());
            assertTrue(mediaPlayer.isPlaying());
            // That makes 63 fake seconds in all, a margin past the 60 the timer was set for.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

            assertEquals("0:0:0", timeLeft.getText().toString());
            assertEquals("0:0:0", SharedPrefsUtils.getStringPreference(app(), "data"));
            assertTrue(SharedPrefsUtils.getBooleanPreference(app(), "finish"));
            assertFalse(mediaPlayer.isPlaying());
            assertFalse(((PlayPauseButton) home.findViewById(R.id.playPauseButton)).isPlaying());
        } finally {
            station.stop();
        }
    }

    @Test
    public void leavingTimerActivityWithoutSettingStartsNoTimer() {
        // This passes an empty stream where the other test passes STREAM, so no station server is
        // started.
        HomeActivity home = startHome(null, null, "").get();
        chooseTimer(home, 1, R.id.timerCancel);

        for (Intent started; (started = shadowOf(app()).getNextStartedService()) != null; ) {
            assertNotEquals(Timer_Service.class.getName(), started.getComponent().getClassName());
        }
        assertEquals("", ((TextView) home.findViewById(R.id.timerText)).getText().toString());
    }
}
