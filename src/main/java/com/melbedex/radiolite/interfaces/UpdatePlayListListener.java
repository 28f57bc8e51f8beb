/*
 * Receives each non-null upcoming-shows list that UpdateProgramNamesService delivers.
 */
package com.melbedex.radiolite.interfaces;

import com.melbedex.radiolite.model.RadioUpcomingModel;

import java.util.List;

public interface UpdatePlayListListener {
    void updatePlayList(List<RadioUpcomingModel> radioUpcomingModelList);
}
