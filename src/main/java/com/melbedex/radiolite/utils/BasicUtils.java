/*
 * Reads English weekday names and the bundled week schedule. getDay turns a day name into its
 * Calendar constant, and getLocalSchedule parses the schedule.json asset with Gson through the
 * private LocalSchedule wrapper.
 */
package com.melbedex.radiolite.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.melbedex.radiolite.model.RadioScheduleModel;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class BasicUtils {

    // The Calendar day (Calendar.SUNDAY to Calendar.SATURDAY) for an English day name, else -1.
    public static int getDay(String day) {
        // getWeekdays is indexed by the Calendar constants 1 to 7, so the loop can return the
        // index itself. For example, "monday" matches at i = 2, which is Calendar.MONDAY, and a
        // null day never matches.
        String[] names = new DateFormatSymbols(Locale.ENGLISH).getWeekdays();
        for (int i = Calendar.SUNDAY; i <= Calendar.SATURDAY; i++) {
            if (names[i].equalsIgnoreCase(day)) {
                return i;
            }
        }
        return -1;
    }

    // The week in the asset schedule.json, or null when it is missing or unreadable.
    public static List<RadioScheduleModel> getLocalSchedule(Context context) {
        try (Reader reader = new InputStreamReader(context.getAssets().open("schedule.json"), "UTF-8")) {
            // If the JSON object has no schedule field, the result is null too.
            return new Gson().fromJson(reader, LocalSchedule.class).schedule;
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static class LocalSchedule {
        List<RadioScheduleModel> schedule;
    }
}
