/*
 * Checks where the app takes its now-playing title from, and that UpdateProgramNamesService keeps
 * refilling the upcoming tab. Each startHome call gets upcoming shows, an API schedule or neither,
 * and the saved title shows which source won. Expected values from the local schedule depend,
 * through onAir, on the hour the test runs.
 */
package com.melbedex.radiolite.services;

import static com.melbedex.radiolite.TestSupport.app;
import static com.melbedex.radiolite.TestSupport.startHome;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melbedex.radiolite.R;
import com.melbedex.radiolite.activities.HomeActivity;
import com.melbedex.radiolite.model.RadioScheduleEvent;
import com.melbedex.radiolite.model.RadioScheduleModel;
import com.melbedex.radiolite.model.RadioUpcomingModel;
import com.melbedex.radiolite.utils.SharedPrefsUtils;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class UpdateProgramNamesServiceTest {

    // schedule.json gives every day these four shows of six hours each, from midnight on.
    private static final String[] LOCAL_SHOWS = {"Night Owls", "Morning Drive", "Afternoon Mix", "Evening Lounge"};
    /**
     * Index of the six-hour block now on air, 0 to 3: at 14:30, 14 / 6 = 2, which is Afternoon
     * Mix.
     */
    private final int onAir = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) / 6;

    private static String title() {
        return SharedPrefsUtils.getNowPlayingTitle(app());
    }

    @Test
    public void nowPlayingComesFromUpcomingThenTheApiScheduleThenScheduleJson() {
        // Upcoming data wins whatever the hour, even though its entry says 10:00.
        startHome(null, Collections.singletonList(new RadioUpcomingModel("10:00", "Coming Up")), "");
        assertEquals("Now playing: Coming Up", title());

        RadioScheduleEvent allDay = new RadioScheduleEvent();
        allDay.setShowTime("00:00");
        allDay.setShowTimeEnd("23:59");
        allDay.setShowTitle("Station Show");
        RadioScheduleModel today = new RadioScheduleModel();
        // Today's name in English, such as Monday, together with a 00:00 to 23:59 span, makes the
        // event current at nearly any time.
        today.setDay(new SimpleDateFormat("EEEE", Locale.ENGLISH).format(Calendar.getInstance().getTime()));
        today.setEvents(Collections.singletonList(allDay));
        startHome(Collections.singletonList(today), null, "");
        assertEquals("Now playing: Station Show", title());

        startHome(null, null, "");
        assertEquals("Now playing: " + LOCAL_SHOWS[onAir], title());
    }

    @Test
    public void theServiceHandsTheUpcomingShowsToTheTabUntilCancelled() {
        HomeActivity home = startHome(null, null, "").get();
        LinearLayout upcoming = (LinearLayout) home.findViewById(R.id.upcomingList);
        // The tab holds the on-air show and the rest of the day: with onAir 2 that is 4 - 2 = 2
        // rows, and the first row's text past its seventh character is the title.
        assertEquals(LOCAL_SHOWS.length - onAir, upcoming.getChildCount());
        assertEquals(LOCAL_SHOWS[onAir], ((TextView) upcoming.getChildAt(0)).getText().toString().substring(7));

        upcoming.removeAllViews();
        // 61 fake seconds are enough for the service to fill the cleared list again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(LOCAL_SHOWS.length - onAir, upcoming.getChildCount());

        UpdateProgramNamesService service = ReflectionHelpers.getField(home, "updateProgramNamesService");
        service.cancelCallService();
        upcoming.removeAllViews();
        // After cancelCallService nothing refills it, even five minutes on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertEquals(0, upcoming.getChildCount());
    }
}
