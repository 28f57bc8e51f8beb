package com.melbedex.radiolite.interfaces;

/**
 * Gets each value ("h:m:s") that the sleep timer counts down.
 */
public interface App_pause {
    void pause_method(String time);
}
