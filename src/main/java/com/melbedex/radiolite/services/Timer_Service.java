package com.melbedex.radiolite.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.melbedex.radiolite.utils.SharedPrefsUtils;

/**
 * The sleep timer: counts the "hours" and "min" preferences down once a second, keeping the time
 * left as "h:m:s" in "data" (the home screen shows it). At 0:0:0 "finish" is set and it stops.
 */
public class Timer_Service extends Service {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private long secondsLeft;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            SharedPrefsUtils.setStringPreference(Timer_Service.this, "data",
                    secondsLeft / 3600 + ":" + secondsLeft % 3600 / 60 + ":" + secondsLeft % 60);
            if (secondsLeft-- > 0) {
                handler.postDelayed(this, 1000);
            } else {
                SharedPrefsUtils.setBooleanPreference(Timer_Service.this, "finish", true);
                stopSelf();
            }
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handler.removeCallbacks(tick);
        SharedPrefsUtils.setBooleanPreference(this, "finish", false);
        secondsLeft = 3600L * getNumber("hours") + 60L * getNumber("min");
        tick.run();
        return START_NOT_STICKY;
    }

    private int getNumber(String key) {
        String value = SharedPrefsUtils.getStringPreference(this, key);
        return value.isEmpty() ? 0 : Integer.parseInt(value);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(tick);
    }
}
