/*
 * Host activity contract for setting or cancelling a show's reminder by id.
 */
package com.melbedex.radiolite.interfaces;

public interface AlarmManagerListener {
    void setAlarm(int showId, String showTime, String day, String showName);

    void cancelAlarm(int showId);
}
