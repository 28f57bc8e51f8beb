/*
 * Retrofit interface whose three GET calls each parse a JSON array into a list of models. The
 * paths are compile-time constants from AppController, so each call should be made through the
 * Retrofit of the matching APIClient getter.
 */
package com.melbedex.radiolite.webservices;

import com.melbedex.radiolite.AppController;
import com.melbedex.radiolite.model.RadioScheduleModel;
import com.melbedex.radiolite.model.RadioURLModel;
import com.melbedex.radiolite.model.RadioUpcomingModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * The station's endpoints, relative to the base URLs of APIClient.
 */
public interface APIInterface {

    @GET(AppController.GET_STREAMING_URL_SERVICE_ENDPOINT)
    Call<List<RadioURLModel>> getURL();

    @GET(AppController.GET_SCHEDULE_SERVICE_ENDPOINT)
    Call<List<RadioScheduleModel>> getSchedule();

    @GET(AppController.GET_UPCOMING_PROGRAMS_SERVICE_ENDPOINT)
    Call<List<RadioUpcomingModel>> getUpcoming();
}
