/*
 * Shows two number pickers for a sleep timer length and, on Set, writes them as decimal strings to
 * the preferences that Timer_Service parses, then closes with RESULT_OK for the caller to act on.
 * Cancel just finishes, which leaves the result at its default and the stored values untouched.
 */
package com.melbedex.radiolite.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.NumberPicker;

import com.melbedex.radiolite.AppController;
import com.melbedex.radiolite.R;
import com.melbedex.radiolite.utils.LocaleHelper;
import com.melbedex.radiolite.utils.SharedPrefsUtils;

/**
 * Picks the sleep timer's hours and minutes. Set keeps them in "hours" and "min" and returns
 * RESULT_OK with an empty "MyData"; Cancel returns without a timer.
 */
public class Timer_Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timer);
        final NumberPicker hoursPicker = findViewById(R.id.hoursPicker);
        final NumberPicker minutesPicker = findViewById(R.id.minutesPicker);
        // Minimums stay at NumberPicker's default of 0, so hours run 0 to 23 and minutes 0 to 59;
        // choosing 0 and 0 gives a timer that ends on its first tick.
        hoursPicker.setMaxValue(23);
        minutesPicker.setMaxValue(59);

        findViewById(R.id.timerSet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored as strings because Timer_Service reads them with getStringPreference and
                // Integer.parseInt; for example 1 and 30 become "1" and "30", which it turns into
                // 5400 seconds.
                SharedPrefsUtils.setStringPreference(getApplicationContext(), "hours", String.valueOf(hoursPicker.getValue()));
                SharedPrefsUtils.setStringPreference(getApplicationContext(), "min", String.valueOf(minutesPicker.getValue()));
                setResult(RESULT_OK, new Intent().putExtra("MyData", ""));
                finish();
            }
        });
        findViewById(R.id.timerCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The base context is wrapped by LocaleHelper before super attaches it, and setLocale
        // follows with AppController.LANGUAGE, so both happen before onCreate inflates the layout.
        super.attachBaseContext(LocaleHelper.onAttach(base));
        LocaleHelper.setLocale(this, AppController.LANGUAGE);
    }
}
