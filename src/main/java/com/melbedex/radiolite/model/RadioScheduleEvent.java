/*
 * Plain holder for one show's id, start, end and title, all kept as strings.
 */
package com.melbedex.radiolite.model;

/**
 * One show of a schedule day; times are "HH:mm".
 */
public class RadioScheduleEvent {

    /**
     * Must be digits: HomeFragment turns it into the alarm id with Integer.parseInt.
     */
    private String show_id;
    private String show_time;
    /**
     * Compared as text with the current "HH:mm" in UpdateProgramNamesService, which matches time
     * order because both are zero-padded.
     */
    private String show_time_end;
    private String show_title;

    public String getShowId() {
        return show_id;
    }

    public void setShowId(String showId) {
        this.show_id = showId;
    }

    public String getShowTime() {
        return show_time;
    }

    public void setShowTime(String showTime) {
        this.show_time = showTime;
    }

    public String getShowTimeEnd() {
        return show_time_end;
    }

    public void setShowTimeEnd(String showTimeEnd) {
        this.show_time_end = showTimeEnd;
    }

    public String getShowTitle() {
        return show_title;
    }

    public void setShowTitle(String showTitle) {
        this.show_title = showTitle;
    }
}
