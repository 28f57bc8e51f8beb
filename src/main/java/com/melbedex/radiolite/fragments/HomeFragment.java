/*
 * Builds the home screen in onCreateView and keeps only the views later calls need. Play clicks go
 * to the host as PlayPauseListener, volume moves between the SeekArc and the music stream,
 * schedule switches store a reminder flag and call the host as AlarmManagerListener, and changes
 * to the "data" preference update the timer text. updatePlayList may be called before or after the
 * view exists, since it stores the list either way. The host activity must implement
 * PlayPauseListener, AlarmManagerListener and App_pause.
 */
package com.melbedex.radiolite.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melbedex.radiolite.R;
import com.melbedex.radiolite.customviews.PlayPauseButton;
import com.melbedex.radiolite.customviews.ProgressArc;
import com.melbedex.radiolite.customviews.SeekArc;
import com.melbedex.radiolite.interfaces.AlarmManagerListener;
import com.melbedex.radiolite.interfaces.App_pause;
import com.melbedex.radiolite.interfaces.PlayPauseListener;
import com.melbedex.radiolite.model.RadioScheduleEvent;
import com.melbedex.radiolite.model.RadioScheduleModel;
import com.melbedex.radiolite.model.RadioUpcomingModel;
import com.melbedex.radiolite.services.Timer_Service;
import com.melbedex.radiolite.utils.BasicUtils;
import com.melbedex.radiolite.utils.SharedPrefsUtils;

import java.util.List;

/**
 * The home screen: the player with its volume arc, the sleep timer's time left, and two tabs:
 * 0 the upcoming shows, 1 the week's schedule with a reminder switch for each show.
 */
public class HomeFragment extends Fragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    private List<RadioScheduleModel> mRadioScheduleModelList;
    private List<RadioUpcomingModel> mRadioUpcomingModelList;
    private SeekArc mSeekArc;
    private TextView mTimerText;
    private View[] mTabs;
    private View[] mTabButtons;
    private LinearLayout mUpcomingList;
    private AudioManager mAudioManager;

    /**
     * The lists live in fields rather than arguments, so a fragment the system recreates starts
     * with both null; updatePlayList then draws nothing and showSchedule falls back to
     * schedule.json.
     */
    public static HomeFragment newInstance(List<RadioScheduleModel> radioScheduleModelList, List<RadioUpcomingModel> radioUpcomingModelList) {
        HomeFragment fragment = new HomeFragment();
        fragment.mRadioScheduleModelList = radioScheduleModelList;
        fragment.mRadioUpcomingModelList = radioUpcomingModelList;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        final PlayPauseButton playPauseButton = view.findViewById(R.id.playPauseButton);
        final ProgressArc progressArc = view.findViewById(R.id.progressArc);
        final TextView playPauseText = view.findViewById(R.id.playPauseText);
        mSeekArc = view.findViewById(R.id.seekArc);
        mTimerText = view.findViewById(R.id.timerText);
        mUpcomingList = view.findViewById(R.id.upcomingList);
        // Each click hands the host the button, progress arc, seek arc and label to update.
        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((PlayPauseListener) getActivity()).playPauseClick(playPauseButton, progressArc, mSeekArc, playPauseText);
            }
        });

        mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // One arc step equals one volume step; max is set before volumeChange because setProgress
        // clamps to the current max.
        mSeekArc.setMax(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        volumeChange();
        mSeekArc.setOnSeekArcChangeListener(new SeekArc.OnSeekArcChangeListener() {
            @Override
            public void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser) {
                // Flag 0 changes the volume without showing the system volume panel or playing a
                // sound.
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }
        });

        // Index-aligned pairs: mTabs[i] is the content shown when mTabButtons[i] is pressed.
        mTabs = new View[]{view.findViewById(R.id.upcomingTab), view.findViewById(R.id.scheduleTab)};
        mTabButtons = new View[]{view.findViewById(R.id.tabUpcoming), view.findViewById(R.id.tabSchedule)};
        for (int i = 0; i < mTabButtons.length; i++) {
            // Copied into a final local because the anonymous listener cannot read the loop
            // variable.
            final int tab = i;
            mTabButtons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelection(tab);
                }
            });
        }
        // Starts on tab 0, the upcoming shows.
        setSelection(0);
        updatePlayList(mRadioUpcomingModelList);
        showSchedule(view.findViewById(R.id.scheduleList));
        // Registered last and removed in onDestroyView, so timer updates reach mTimerText only
        // while it exists.
        PreferenceManager.getDefaultSharedPreferences(getActivity()).registerOnSharedPreferenceChangeListener(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        PreferenceManager.getDefaultSharedPreferences(getActivity()).unregisterOnSharedPreferenceChangeListener(this);
    }

    public void setSelection(int tab) {
        // The chosen tab's button is disabled and the others enabled; setSelection(1) shows the
        // schedule, hides the upcoming list and leaves only the upcoming button pressable.
        for (int i = 0; i < mTabs.length; i++) {
            mTabs[i].setVisibility(i == tab ? View.VISIBLE : View.GONE);
            mTabButtons[i].setEnabled(i != tab);
        }
    }

    public void updatePlayList(List<RadioUpcomingModel> radioUpcomingModelList) {
        // The list is stored before the null checks, so a call made before onCreateView is drawn
        // once the view is built.
        mRadioUpcomingModelList = radioUpcomingModelList;
        if (mUpcomingList == null || radioUpcomingModelList == null) {
            return;
        }
        // Rows are cleared first because the service delivers a fresh list every minute; without
        // this they would pile up.
        mUpcomingList.removeAllViews();
        for (RadioUpcomingModel show : radioUpcomingModelList) {
            TextView row = new TextView(getActivity());
            row.setText(show.getShowTime() + "  " + show.getShowTitle());
            // Padding is in raw pixels, not dp.
            row.setPadding(0, 8, 0, 8);
            mUpcomingList.addView(row);
        }
    }

    // The week from the API, else from schedule.json; a switch for each show sets its reminder.
    private void showSchedule(LinearLayout scheduleList) {
        List<RadioScheduleModel> week = mRadioScheduleModelList;
        if (week == null || week.isEmpty()) {
            week = BasicUtils.getLocalSchedule(getActivity());
        }
        // A null from the local file leaves the schedule tab empty.
        if (week == null) {
            return;
        }
        for (final RadioScheduleModel day : week) {
            TextView dayView = new TextView(getActivity());
            dayView.setText(day.getDay());
            dayView.setTypeface(Typeface.DEFAULT_BOLD);
            scheduleList.addView(dayView);
            for (final RadioScheduleEvent event : day.getEvents()) {
                // One preference per show id, so a show id that appears on several days shares one
                // switch state.
                final String key = "reminder_" + event.getShowId();
                SwitchCompat reminder = new SwitchCompat(getActivity());
                reminder.setText(event.getShowTime() + " - " + event.getShowTimeEnd() + "  " + event.getShowTitle());
                // Checked before the listener is attached, so restoring the saved state sets or
                // cancels no alarm.
                reminder.setChecked(SharedPrefsUtils.getBooleanPreference(getActivity(), key));
                reminder.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        SharedPrefsUtils.setBooleanPreference(getActivity(), key, isChecked);
                        AlarmManagerListener alarmManagerListener = (AlarmManagerListener) getActivity();
                        // The id must be numeric; anything else throws NumberFormatException when
                        // the switch is toggled.
                        int showId = Integer.parseInt(event.getShowId());
                        if (isChecked) {
                            // Passes the day's name and start time along with the id, which
                            // cancelAlarm later uses alone.
                            alarmManagerListener.setAlarm(showId, event.getShowTime(), day.getDay(), event.getShowTitle());
                        } else {
                            alarmManagerListener.cancelAlarm(showId);
                        }
                    }
                });
                scheduleList.addView(reminder);
            }
        }
    }

    // Starts the sleep timer with the hours and minutes that Timer_Activity kept; the time left
    // shows as the service keeps it.
    public void setTimer() {
        // Starting again while a timer runs restarts it from the stored values, since
        // Timer_Service drops its pending tick first.
        getActivity().startService(new Intent(getActivity(), Timer_Service.class));
    }

    // Timer_Service keeps the time left in "data": show it, and let the activity pause at 0:0:0.
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only "data" matters here; its value looks like "0:4:59" and is shown as is.
        if ("data".equals(key)) {
            String time = sharedPreferences.getString(key, "");
            mTimerText.setText(time);
            ((App_pause) getActivity()).pause_method(time);
        }
    }

    public void volumeChange() {
        // setProgress does not call the listener, so syncing the arc here never writes the volume
        // back.
        mSeekArc.setProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
