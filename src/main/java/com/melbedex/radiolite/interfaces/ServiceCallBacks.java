package com.melbedex.radiolite.interfaces;

/**
 * What MediaPlayerService reports to the screen that bound it.
 */
public interface ServiceCallBacks {
    void pause();

    void play();

    void start();

    void close();

    void getNextURLFromAPI();
}
