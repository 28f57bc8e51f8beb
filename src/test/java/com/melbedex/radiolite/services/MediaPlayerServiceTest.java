/*
 * Robolectric tests of playback driven from the home screen. A StationServer serving the sample
 * folder is started before and stopped after each test. The home screen opens with or without a
 * stream URL, and startPlaying taps play and runs MediaPlayerService on the stream. The tests read
 * the service's mediaPlayer and the activity's mUpdateProgressTask by reflection. A non-empty URL
 * given to the home screen only allows a tap to go ahead; the tap itself fetches the stream URL
 * from the server.
 */
package com.melbedex.radiolite.services;

import static com.melbedex.radiolite.TestSupport.SAMPLE_STATION;
import static com.melbedex.radiolite.TestSupport.STREAM;
import static com.melbedex.radiolite.TestSupport.app;
import static com.melbedex.radiolite.TestSupport.startHome;
import static com.melbedex.radiolite.TestSupport.startPlaying;
import static com.melbedex.radiolite.TestSupport.waitFor;
import static com.melbedex.radiolite.TestSupport.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.melbedex.radiolite.R;
import com.melbedex.radiolite.activities.HomeActivity;
import com.melbedex.radiolite.customviews.PlayPauseButton;
import com.melbedex.radiolite.customviews.SeekArc;

import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import radiohost.StationServer;

@RunWith(RobolectricTestRunner.class)
public class MediaPlayerServiceTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StationServer station;

    @Before
    public void startStation() throws Exception {
        // Each test gets a fresh server; tests that need other data stop this one and start their
        // own.
        station = new StationServer(SAMPLE_STATION);
    }

    @After
    public void stopStation() {
        station.stop();
    }

    @Test
    public void tapsPlayPauseAndResumeTheStream() throws Exception {
        HomeActivity home = startHome(null, null, STREAM).get();
        MediaPlayerService player = startPlaying(home);
        MediaPlayer mediaPlayer = ReflectionHelpers.getField(player, "mediaPlayer");
        PlayPauseButton button = (PlayPauseButton) home.findViewById(R.id.playPauseButton);
        TextView label = (TextView) home.findViewById(R.id.playPauseText);

        assertTrue(mediaPlayer.isPlaying());
        // The volume arc is visible while playing.
        assertEquals(View.VISIBLE, home.findViewById(R.id.seekArc).getVisibility());
        assertEquals("Pause", label.getText().toString());
        Notification notification = shadowOf(player).getLastForegroundNotification();
        // The foreground notification's text begins with the now-playing prefix.
        assertTrue(notification.extras.getString(Notification.EXTRA_TEXT).startsWith("Now playing: "));

        // A tap while playing pauses the same MediaPlayer, and the next tap resumes that same
        // instance.
        button.performClick();
        assertFalse(mediaPlayer.isPlaying());
        assertFalse(button.isPlaying());
        assertEquals("Play", label.getText().toString());
        button.performClick();
        assertTrue(mediaPlayer.isPlaying());
        assertTrue(button.isPlaying());
    }

    @Test
    public void withoutAStreamUrlATapOnlyShowsTheToast() {
        // An empty URL makes the tap show a toast without calling the server.
        HomeActivity home = startHome(null, null, "").get();
        home.findViewById(R.id.playPauseButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("No stream URL for the radio", ShadowToast.getTextOfLatestToast());
        assertTrue(station.requests.isEmpty());
    }

    @Test
    public void anEmptyStreamUrlShowsTheToastAndTheNextTapAsksAgain() throws Exception {
        station.stop();
        // Replaces the sample data with a folder whose media_player_api answers one entry with an
        // empty url, so the fetch succeeds but gives nothing to play.
        Files.write(folder.newFile("media_player_api").toPath(), "[{\"url\": \"\"}]".getBytes());
        station = new StationServer(folder.getRoot());
        ActivityController<HomeActivity> controller = startHome(null, null, STREAM);
        View button = controller.get().findViewById(R.id.playPauseButton);

        button.performClick();
        // Read now so it can be checked after the second tap.
        AsyncTask<?, ?, ?> spinner = ReflectionHelpers.getField(controller.get(), "mUpdateProgressTask");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No stream URL for the radio", ShadowToast.getTextOfLatestToast());
        button.performClick();
        // The second tap cancels the first tap's progress task before asking again.
        assertTrue(spinner.isCancelled());
        // One request per tap.
        waitFor(() -> station.requests.size() == 2);
        controller.destroy();
    }

    @Test
    public void afterTheScreenTurnsATapPlaysAgain() throws Exception {
        ActivityController<HomeActivity> controller = startHome(null, null, STREAM);
        startPlaying(controller.get());
        // recreate destroys and rebuilds the activity, as on a rotation. startPlaying then binds a
        // new service for the new instance, which must reach the playing state again.
        startPlaying(controller.recreate().get());
        controller.destroy();
    }

    @Test
    public void aStreamErrorFetchesTheUrlAgain() throws Exception {
        HomeActivity home = startHome(null, null, STREAM).get();
        MediaPlayer mediaPlayer = ReflectionHelpers.getField(startPlaying(home), "mediaPlayer");

        // Raises a player error. The app responds by fetching the URL again and restarting the
        // service with it in the "media" extra.
        shadowOf(mediaPlayer).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        Intent again = waitForStart(MediaPlayerService.class, true);
        assertEquals(STREAM, again.getStringExtra("media"));
        // Two calls: one from the first tap and one after the error.
        assertEquals(2, station.requests.size());
    }

    @Test
    public void theArcSetsTheVolumeAndTheVolumeKeysMoveIt() throws Exception {
        HomeActivity home = startHome(null, null, STREAM).get();
        startPlaying(home);
        SeekArc seekArc = (SeekArc) home.findViewById(R.id.seekArc);
        AudioManager audioManager = (AudioManager) home.getSystemService(Context.AUDIO_SERVICE);

        // A press at the arc's right edge, halfway down, sets a progress above 0, and the arc
        // copies that progress to the music stream volume.
        seekArc.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, seekArc.getWidth(), seekArc.getHeight() / 2f, 0));
        assertTrue(seekArc.getProgress() > 0);
        assertEquals(seekArc.getProgress(), audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        // The volume changes without going through the arc. The volume-up key release then makes
        // the arc reread it, so the progress equals the stream volume, 2.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
        home.onKeyUp(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(2, seekArc.getProgress());
    }

    @Test
    public void losingTheNetworkStopsPlaybackUntilItReturns() throws Exception {
        HomeActivity home = startHome(null, null, STREAM).get();
        MediaPlayer mediaPlayer = ReflectionHelpers.getField(startPlaying(home), "mediaPlayer");
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();

        shadowOf(connectivity).setActiveNetworkInfo(null);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Each broadcast is delivered when the looper idles on the next line.
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        assertFalse(mediaPlayer.isPlaying());
        // At least one service connection has been unbound, along with playback stopping.
        assertFalse(shadowOf(app()).getUnboundServiceConnections().isEmpty());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Once the network is back, every dialog shown is closed.
        shadowOf(Looper.getMainLooper()).idle();
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown.isShowing());
        }
    }
}
