package com.melbedex.radiolite.model;

import java.util.List;

/**
 * One day of the station's week: its English name and its shows.
 */
public class RadioScheduleModel {

    private String day;
    private List<RadioScheduleEvent> events;

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public List<RadioScheduleEvent> getEvents() {
        return events;
    }

    public void setEvents(List<RadioScheduleEvent> events) {
        this.events = events;
    }
}
