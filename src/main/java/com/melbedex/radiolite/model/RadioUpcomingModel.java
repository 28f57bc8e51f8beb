package com.melbedex.radiolite.model;

/**
 * One upcoming show: its start time ("HH:mm") and title.
 */
public class RadioUpcomingModel {

    private String show_time;
    private String show_title;

    public RadioUpcomingModel(String showTime, String showTitle) {
        this.show_time = showTime;
        this.show_title = showTitle;
    }

    public String getShowTime() {
        return show_time;
    }

    public String getShowTitle() {
        return show_title;
    }
}
