/*
 * Owns one MediaPlayer for the stream and keeps itself in the foreground with a notification
 * rebuilt on every state change. The first start without an action reads the "media" and "show"
 * extras, prepares asynchronously and starts playing in onPrepared; later starts carry the
 * notification's play, pause or close action and come back through onStartCommand. A screen binds
 * through LocalBinder and registers ServiceCallBacks, which hear start, play, pause, close and, on
 * completion or error, a request for the next URL. onDestroy stops and releases the player.
 */
package com.melbedex.radiolite.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.melbedex.radiolite.R;
import com.melbedex.radiolite.interfaces.ServiceCallBacks;

import java.io.IOException;

/**
 * Streams the "media" URL, shows the "show" name in a notification with play/pause and close, and
 * reports the player's state to the bound screen through ServiceCallBacks.
 */
public class MediaPlayerService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    private static final String ACTION_PLAY = "com.melbedex.radiolite.ACTION_PLAY";
    private static final String ACTION_PAUSE = "com.melbedex.radiolite.ACTION_PAUSE";
    private static final String ACTION_CLOSE = "com.melbedex.radiolite.ACTION_CLOSE";
    private static final String CHANNEL_ID = "player";
    private static final int NOTIFICATION_ID = 1;

    /**
     * Returns this instance directly, so only clients in the same process can use it.
     */
    private final IBinder iBinder = new LocalBinder();
    private MediaPlayer mediaPlayer;
    private ServiceCallBacks serviceCallBacks;
    private String showName;

    public class LocalBinder extends Binder {
        public MediaPlayerService getService() {
            return MediaPlayerService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return iBinder;
    }

    public void setCallbacks(ServiceCallBacks callBacks) {
        serviceCallBacks = callBacks;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent falls through every branch and does nothing.
        String action = intent == null ? null : intent.getAction();
        if (ACTION_PAUSE.equals(action)) {
            pauseMedia();
        } else if (ACTION_PLAY.equals(action)) {
            playMedia();
        } else if (ACTION_CLOSE.equals(action)) {
            // With a screen registered, closing is left to it; otherwise the service stops itself.
            if (serviceCallBacks != null) {
                serviceCallBacks.close();
            } else {
                stopSelf();
            }
        } else if (intent != null && mediaPlayer == null) {
            showName = intent.getStringExtra("show");
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            try {
                mediaPlayer.setDataSource(intent.getStringExtra("media"));
                // Prepares without blocking; playback begins in onPrepared.
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                // On a bad source the error is only logged and the notification below still goes
                // up.
                e.printStackTrace();
            }
            // Shown at once so the service is in the foreground while the stream loads; the player
            // is not playing yet, so the button reads Play.
            showNotification();
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
        if (serviceCallBacks != null) {
            serviceCallBacks.start();
        }
        // Rebuilt so the button now reads Pause.
        showNotification();
    }

    // The stream ended or failed: the screen fetches a fresh URL.
    @Override
    public void onCompletion(MediaPlayer mp) {
        if (serviceCallBacks != null) {
            serviceCallBacks.getNextURLFromAPI();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning true marks the error handled, so MediaPlayer does not also call onCompletion
        // and the next-URL request is made once.
        onCompletion(mp);
        return true;
    }

    public void pauseMedia() {
        // The isPlaying guards make repeated pause or play calls no-ops, with no duplicate
        // callbacks or notifications.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            if (serviceCallBacks != null) {
                serviceCallBacks.pause();
            }
            showNotification();
        }
    }

    public void playMedia() {
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            if (serviceCallBacks != null) {
                serviceCallBacks.play();
            }
            showNotification();
        }
    }

    public void stopMedia() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            // Only a playing player is stopped; a paused one is left for release in onDestroy.
            mediaPlayer.stop();
        }
    }

    public void setShowName(String showName) {
        this.showName = showName;
        showNotification();
    }

    private void showNotification() {
        // The button follows the player's real state: Pause while playing, Play otherwise,
        // including before preparation finishes.
        boolean playing = mediaPlayer != null && mediaPlayer.isPlaying();
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.pocketradio_logo)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(showName)
                .addAction(0, getString(playing ? R.string.label_pause : R.string.label_play), action(playing ? ACTION_PAUSE : ACTION_PLAY))
                .addAction(0, getString(R.string.label_close), action(ACTION_CLOSE))
                .build();
        // startForeground with the same id replaces the shown notification, so every rebuild
        // updates it in place.
        startForeground(NOTIFICATION_ID, notification);
    }

    private PendingIntent action(String action) {
        Intent intent = new Intent(this, MediaPlayerService.class).setAction(action);
        // All three share request code 0 but differ by action, so they stay distinct
        // PendingIntents; FLAG_UPDATE_CURRENT refreshes an existing one.
        return PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            stopMedia();
            mediaPlayer.release();
            // Nulling the field makes later play, pause and stop calls no-ops and lets a new start
            // build a fresh player.
            mediaPlayer = null;
        }
        // true also removes the notification.
        stopForeground(true);
    }
}
