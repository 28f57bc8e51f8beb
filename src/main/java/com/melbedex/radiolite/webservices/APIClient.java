/*
 * Each getter builds a new Retrofit for one of AppController's base URLs, with a Gson converter
 * and an executor that delivers callbacks on the main thread. Nothing is cached, so every call
 * creates a fresh client.
 */
package com.melbedex.radiolite.webservices;

import android.os.Handler;
import android.os.Looper;

import com.melbedex.radiolite.AppController;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One Retrofit for each of the station's base URLs in AppController. Callbacks always come on the
 * main thread, where the activities read their answers.
 */
public class APIClient {

    /**
     * Retrofit runs requests on its own threads and hands callbacks to this executor. Posting them
     * to a Handler on the main Looper puts them on the UI thread, in the order they are posted.
     */
    private static final Executor MAIN_THREAD = new Executor() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    };

    public static Retrofit getRadioUrl() {
        return getClient(AppController.GET_STREAMING_URL_SERVICE_BASE_URL);
    }

    public static Retrofit getRadioSchedule() {
        return getClient(AppController.GET_SCHEDULE_SERVICE_BASE_URL);
    }

    public static Retrofit getRadioUpcomingPrograms() {
        return getClient(AppController.GET_UPCOMING_PROGRAMS_SERVICE_BASE_URL);
    }

    private static Retrofit getClient(String baseUrl) {
        // Retrofit's builder throws IllegalArgumentException if the base URL does not end with a
        // slash, so each AppController base URL must end in one.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(MAIN_THREAD)
                .build();
    }
}
