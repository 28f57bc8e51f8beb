/*
 * Host activity contract for play button clicks, given HomeFragment's button, both arcs and label
 * to update.
 */
package com.melbedex.radiolite.interfaces;

import android.widget.TextView;

import com.melbedex.radiolite.customviews.PlayPauseButton;
import com.melbedex.radiolite.customviews.ProgressArc;
import com.melbedex.radiolite.customviews.SeekArc;

public interface PlayPauseListener {
    void playPauseClick(PlayPauseButton playPauseButton, ProgressArc progressArc, SeekArc seekArc, TextView playPauseText);
}
