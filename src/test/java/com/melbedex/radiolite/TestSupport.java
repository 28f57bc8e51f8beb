/*
 * Shared helpers for the Robolectric tests. They poll the main looper until a condition holds,
 * pick started activities and services off the application's shadow, and register binders so that
 * bindService connects. They also run the two sequences most tests begin with: opening the home
 * screen and starting playback. The helpers keep no state of their own; everything lives in
 * Robolectric's shadows, which are reset between tests.
 */
package com.melbedex.radiolite;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.melbedex.radiolite.activities.HomeActivity;
import com.melbedex.radiolite.customviews.PlayPauseButton;
import com.melbedex.radiolite.model.RadioScheduleModel;
import com.melbedex.radiolite.model.RadioUpcomingModel;
import com.melbedex.radiolite.services.MediaPlayerService;
import com.melbedex.radiolite.services.UpdateProgramNamesService;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Plays Android's part for the tests: the main looper, the services that the app starts and binds,
 * and the stream that the device plays.
 */
public final class TestSupport {

    public static final File SAMPLE_STATION = new File("stubs/station/sample");
    public static final String STREAM = "http://radio-host.example/stream/live.mp3";

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    // Runs the main looper until the condition holds, for 10 s at most.
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // 500 rounds of 20 ms make up the 10 s. The sleep lets background threads, such as
        // Retrofit's calls, post their results before the next idle runs them.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Checks once more after the loop, so a timeout fails the test instead of returning
        // quietly.
        assertTrue(condition.call());
    }

    // The next activity (or service) of that class that the app starts, skipping others.
    public static Intent waitForStart(final Class<?> target, final boolean service) throws Exception {
        // A one-element array, because the lambda can only capture effectively final locals.
        final Intent[] found = new Intent[1];
        waitFor(() -> {
            // getNextStarted... removes each Intent it returns, so Intents for other classes are
            // consumed and lost while waiting.
            Intent intent = service ? shadowOf(app()).getNextStartedService() : shadowOf(app()).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null && intent.getComponent().getClassName().equals(target.getName())) {
                found[0] = intent;
            }
            return found[0] != null;
        });
        return found[0];
    }

    // What Android hands to whoever binds that service.
    public static void bindable(Class<?> service, IBinder binder) {
        // From here on, a bindService with an Intent for this class connects to the given binder.
        shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(new Intent(app(), service), new ComponentName(app(), service), binder);
    }

    // Opens the home screen the way the splash does, with the schedule service ready to bind.
    public static ActivityController<HomeActivity> startHome(List<RadioScheduleModel> schedule, List<RadioUpcomingModel> upcoming, String url) {
        UpdateProgramNamesService names = Robolectric.buildService(UpdateProgramNamesService.class).create().get();
        bindable(UpdateProgramNamesService.class, names.onBind(null));
        // The Intent that navigate starts from app() is read back below and given to
        // buildActivity, so the screen opens with exactly what navigate built.
        new HomeActivity().navigate(app(), schedule, upcoming, url);
        // setup runs create, start and resume and makes the window visible. The controller is
        // returned so callers can recreate or destroy the activity.
        return Robolectric.buildActivity(HomeActivity.class, shadowOf(app()).getNextStartedActivity()).setup();
    }

    // Taps play on the home screen and runs the player service on the stream until it plays.
    public static MediaPlayerService startPlaying(HomeActivity home) throws Exception {
        // ShadowMediaPlayer only prepares sources it has info for; STREAM gets a duration of
        // 600000 ms and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(STREAM), new ShadowMediaPlayer.MediaInfo(600000, 0));
        MediaPlayerService player = Robolectric.buildService(MediaPlayerService.class).create().get();
        // Registered before the click, so the home screen's bind reaches this service instance.
        bindable(MediaPlayerService.class, player.onBind(null));
        final PlayPauseButton button = (PlayPauseButton) home.findViewById(R.id.playPauseButton);
        button.performClick();
        // The click only records a start request, so the recorded Intent is delivered by hand with
        // flags 0 and startId 1.
        player.onStartCommand(waitForStart(MediaPlayerService.class, true), 0, 1);
        // The button reaches the playing state only after the service reports back through the
        // bound connection.
        waitFor(button::isPlaying);
        return player;
    }
}
