/*
 * A bound service whose main-thread Handler runs one self-rescheduling update:
 * setUpdatePlayListListener starts it, each run fetches a list and posts the next run a minute
 * later, and cancelCallService or onDestroy stops it. Lists reach the listener only through
 * deliver, which drops nulls, so a failed or unsuccessful request leaves the screen's list as it
 * was until the next minute.
 */
package com.melbedex.radiolite.services;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.melbedex.radiolite.AppController;
import com.melbedex.radiolite.interfaces.UpdatePlayListListener;
import com.melbedex.radiolite.model.RadioScheduleEvent;
import com.melbedex.radiolite.model.RadioScheduleModel;
import com.melbedex.radiolite.model.RadioUpcomingModel;
import com.melbedex.radiolite.utils.BasicUtils;
import com.melbedex.radiolite.webservices.APIClient;
import com.melbedex.radiolite.webservices.APIInterface;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Hands the upcoming shows to its listener as soon as it has one, then once a minute: from the
 * upcoming-programs API when AppController configures it, else today's shows from now on in
 * schedule.json.
 */
public class UpdateProgramNamesService extends Service {

    /**
     * 60 000 ms between updates.
     */
    private static final long UPDATE_INTERVAL = 60 * 1000;

    private final IBinder iBinder = new LocalBinder();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private UpdatePlayListListener updatePlayListListener;
    private Call<List<RadioUpcomingModel>> upcomingCall;

    private final Runnable update = new Runnable() {
        @Override
        public void run() {
            callService();
            // The next run is posted right after the request is sent, not when it answers, so a
            // slow response can arrive after the following request has started.
            handler.postDelayed(this, UPDATE_INTERVAL);
        }
    };

    public class LocalBinder extends Binder {
        public UpdateProgramNamesService getService() {
            return UpdateProgramNamesService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return iBinder;
    }

    public void setUpdatePlayListListener(UpdatePlayListListener listener) {
        updatePlayListListener = listener;
        if (listener != null) {
            // Removing first keeps a repeated registration from starting a second loop, and the
            // first update runs at once. A null listener leaves any loop running, with results
            // dropped in deliver.
            handler.removeCallbacks(update);
            handler.post(update);
        }
    }

    // Cancels the pending call and the next update.
    public void cancelCallService() {
        handler.removeCallbacks(update);
        // upcomingCall holds only the latest request, so that is the one cancelled.
        if (upcomingCall != null) {
            upcomingCall.cancel();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelCallService();
    }

    private void callService() {
        // The API is used only when both the base URL and the endpoint are configured.
        if (!AppController.GET_UPCOMING_PROGRAMS_SERVICE_BASE_URL.equals("")
                && !AppController.GET_UPCOMING_PROGRAMS_SERVICE_ENDPOINT.equals("")) {
            upcomingCall = APIClient.getRadioUpcomingPrograms().create(APIInterface.class).getUpcoming();
            upcomingCall.enqueue(new Callback<List<RadioUpcomingModel>>() {
                @Override
                public void onResponse(Call<List<RadioUpcomingModel>> call, Response<List<RadioUpcomingModel>> response) {
                    if (response.isSuccessful()) {
                        deliver(response.body());
                    }
                }

                @Override
                public void onFailure(Call<List<RadioUpcomingModel>> call, Throwable t) {
                    // Failures, including cancelled calls, are only logged.
                    t.printStackTrace();
                }
            });
        } else {
            deliver(getUpcomingFromSchedule());
        }
    }

    private void deliver(List<RadioUpcomingModel> radioUpcomingModelList) {
        if (updatePlayListListener != null && radioUpcomingModelList != null) {
            updatePlayListListener.updatePlayList(radioUpcomingModelList);
        }
    }

    // Today's shows in schedule.json that have not ended yet, the one on air first.
    private List<RadioUpcomingModel> getUpcomingFromSchedule() {
        List<RadioScheduleModel> week = BasicUtils.getLocalSchedule(this);
        if (week == null) {
            return null;
        }
        Calendar now = Calendar.getInstance();
        // A 24-hour "HH:mm" in Locale.ENGLISH has ASCII digits and a fixed width, so the string
        // comparison below matches time order.
        String timeOfDay = new SimpleDateFormat("HH:mm", Locale.ENGLISH).format(now.getTime());
        List<RadioUpcomingModel> upcoming = new ArrayList<>();
        for (RadioScheduleModel day : week) {
            // Works only if BasicUtils.getDay returns Calendar's day numbering for the day names
            // in the file.
            if (BasicUtils.getDay(day.getDay()) == now.get(Calendar.DAY_OF_WEEK)) {
                for (RadioScheduleEvent event : day.getEvents()) {
                    // Kept when it has not ended: at 14:05 a show ending at "15:00" stays and one
                    // ending at "14:00" is dropped; a show ending exactly now is still kept.
                    if (event.getShowTimeEnd().compareTo(timeOfDay) >= 0) {
                        upcoming.add(new RadioUpcomingModel(event.getShowTime(), event.getShowTitle()));
                    }
                }
            }
        }
        return upcoming;
    }
}
