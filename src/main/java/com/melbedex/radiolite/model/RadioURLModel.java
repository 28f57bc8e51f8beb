package com.melbedex.radiolite.model;

/**
 * One entry of the station's stream URL list.
 */
public class RadioURLModel {

    private String url;

    public String getUrl() {
        return url;
    }
}
