/*
 * Robolectric tests of the launch screen. With StationServer serving a data folder, the splash
 * fetches the stream URL and the schedule, stores them in HomeActivity's static fields and starts
 * HomeActivity. The tests read those statics by reflection, so the field names are part of the
 * contract. Failed calls must still lead to the home screen, and with no network a non-cancelable
 * dialog must hold the splash until a connectivity broadcast reports the network back.
 */
package com.melbedex.radiolite.activities;

import static com.melbedex.radiolite.TestSupport.SAMPLE_STATION;
import static com.melbedex.radiolite.TestSupport.STREAM;
import static com.melbedex.radiolite.TestSupport.app;
import static com.melbedex.radiolite.TestSupport.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.melbedex.radiolite.model.RadioScheduleModel;

import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import radiohost.StationServer;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StationServer station;

    @After
    public void stopStation() {
        station.stop();
    }

    @Test
    public void opensHomeWithTheStationsUrlAndSchedule() throws Exception {
        station = new StationServer(SAMPLE_STATION);
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();

        waitForStart(HomeActivity.class, false);
        // The splash passes its results through HomeActivity statics, not through the Intent.
        assertEquals(STREAM, ReflectionHelpers.getStaticField(HomeActivity.class, "mRadioUrl"));
        List<RadioScheduleModel> schedule = ReflectionHelpers.getStaticField(HomeActivity.class, "mRadioScheduleModelListFromAPI");
        // The first event of the first day in the sample data.
        assertEquals("Station Sunrise", schedule.get(0).getEvents().get(0).getShowTitle());
        // The splash finishes itself once home has started, so back does not return to it.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void callsAnsweredWithAnErrorStillOpenHome() throws Exception {
        // With an empty folder, no endpoint has data to answer with.
        station = new StationServer(folder.getRoot());
        Robolectric.buildActivity(SplashScreenActivity.class).setup();

        waitForStart(HomeActivity.class, false);
        // One request per value checked below; no retry is made before home opens.
        assertEquals(2, station.requests.size());
        assertNull(ReflectionHelpers.getStaticField(HomeActivity.class, "mRadioUrl"));
        assertNull(ReflectionHelpers.getStaticField(HomeActivity.class, "mRadioScheduleModelListFromAPI"));
    }

    @Test
    public void offlineShowsTheDialogUntilTheNetworkReturns() throws Exception {
        station = new StationServer(SAMPLE_STATION);
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saved so the same network can be restored later.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The broadcasts reach receivers only when the main looper runs, which happens here.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Not cancelable, so back cannot dismiss it; only the network coming back does.
        assertFalse(shadowOf(dialog).isCancelable());
        // No call goes out while offline.
        assertTrue(station.requests.isEmpty());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitForStart(HomeActivity.class, false);
        // Every dialog shown during the test has been closed by the time home opens.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown.isShowing());
        }
    }
}
