/*
 * Runs when a reminder alarm fires: it makes sure the channel exists, then posts one
 * auto-cancelling notification titled with the show name.
 */
package com.melbedex.radiolite.receivers;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.melbedex.radiolite.R;

/**
 * A show's weekly reminder alarm: posts a notification with the "showName" extra.
 */
public class ReminderReceiver extends BroadcastReceiver {

    private static final String CHANNEL_ID = "reminders";
    /**
     * A fixed id means a newer reminder replaces one still showing; it differs from the player's 1
     * so the two never overwrite each other.
     */
    private static final int NOTIFICATION_ID = 2;

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist from API 26; creating one that already exists keeps it as it is, so
        // repeating this on every alarm changes nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.label_schedule), NotificationManager.IMPORTANCE_DEFAULT));
        }
        notificationManager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.pocketradio_logo)
                .setContentTitle(intent.getStringExtra("showName"))
                .setContentText(context.getString(R.string.label_reminder))
                .setAutoCancel(true)
                .build());
    }
}
