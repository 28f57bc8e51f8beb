/*
 * Shows a full-screen splash, then fetches the stream URL, the schedule and the upcoming programs
 * in parallel with Retrofit, and opens HomeActivity once all three are done. Each source has its
 * own completion flag; every callback or skipped branch sets its flag and then checks all three,
 * so whichever finishes last triggers navigation. A source with a blank base URL or endpoint is
 * skipped and counts as done, and a missing stream URL falls back to AppController.STREAMING_URL.
 * A connectivity receiver shows a blocking dialog while offline and recreates the activity when
 * the network returns, which reruns the fetches.
 */
package com.melbedex.radiolite.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.melbedex.radiolite.AppController;
import com.melbedex.radiolite.R;
import com.melbedex.radiolite.model.RadioScheduleModel;
import com.melbedex.radiolite.model.RadioURLModel;
import com.melbedex.radiolite.model.RadioUpcomingModel;
import com.melbedex.radiolite.utils.LocaleHelper;
import com.melbedex.radiolite.utils.SharedPrefsUtils;
import com.melbedex.radiolite.webservices.APIClient;
import com.melbedex.radiolite.webservices.APIInterface;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashScreenActivity extends AppCompatActivity {

  /**
   * Schedule list passed on to HomeActivity; it stays null when the call fails, returns a non-200
   * status or is skipped.
   */
  private List<RadioScheduleModel> mRadioScheduleModelList;
  /**
   * Raw stream URL response; only its first element is read.
   */
  private List<RadioURLModel> mRadioURLModelList;
  /**
   * Upcoming programs list, null under the same conditions as the schedule list.
   */
  private List<RadioUpcomingModel> mRadioUpcomingModelList;
  /**
   * Stream URL to play; "" when none could be found.
   */
  private String mRadioUrl;

  /**
   * Completion flags, one per source; navigation waits until all three are true.
   */
  private boolean getScheduleCallCompleted = false;
  private boolean getUpcomingCallCompleted = false;
  private boolean getRadioUrlCompleted = false;

  /**
   * Offline dialog; non-null only while an outage is being shown, so the receiver can tell whether
   * one is already up.
   */
  private AlertDialog mDialog;

  /**
   * Clears the completion flags so a recreated activity starts its wait from scratch.
   */
  private void initialize() {
    getScheduleCallCompleted = false;
    getUpcomingCallCompleted = false;
    getRadioUrlCompleted = false;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_splash_screen);
    initialize();
    SplashScreenActivity.this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
    // Resets these saved preference values on every launch before any data is fetched.
    SharedPrefsUtils.setBooleanPreference(getApplicationContext(), "finish", false);
    SharedPrefsUtils.setStringPreference(getApplicationContext(), "data", "");
    SharedPrefsUtils.setStringPreference(getApplicationContext(), "hours", "");
    SharedPrefsUtils.setStringPreference(getApplicationContext(), "min", "");


    RelativeLayout relativeLayout = findViewById(R.id.splashScreenLayout);
    relativeLayout.setBackgroundResource(R.drawable.splashlogo);

    // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as this
    // activity.
    registerReceiver(mConnectivityChangeReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));

    // When offline at start nothing is fetched; the receiver's recreate() reruns this method once
    // the network is back.
    if (isNetworkAvailable()) {
      // && binds tighter than ||, so this holds when at least one service has both base URL and
      // endpoint set. With the constants shown, the stream and schedule pairs are set and the
      // upcoming pair is blank, so this branch runs.
      if (!AppController.GET_STREAMING_URL_SERVICE_ENDPOINT.equals("") &&
          !AppController.GET_STREAMING_URL_SERVICE_BASE_URL.equals("")
          || !AppController.GET_UPCOMING_PROGRAMS_SERVICE_ENDPOINT.equals("")
          && !AppController.GET_UPCOMING_PROGRAMS_SERVICE_BASE_URL.equals("")
          || !AppController.GET_SCHEDULE_SERVICE_ENDPOINT.equals("") &&
          !AppController.GET_SCHEDULE_SERVICE_BASE_URL.equals("")) {
        if (!AppController.GET_STREAMING_URL_SERVICE_ENDPOINT.equals("")) {
          if (!AppController.GET_STREAMING_URL_SERVICE_BASE_URL.equals("")) {
            APIInterface apiInterface = APIClient.getRadioUrl().create(APIInterface.class);
            Call<List<RadioURLModel>> getUrlCall = apiInterface.getURL();
            getUrlCall.enqueue(new Callback<List<RadioURLModel>>() {
              @Override
              public void onResponse(Call call, Response response) {

                // On a non-200 status mRadioUrl keeps its old value, null on a first run, though
                // the call still counts as completed.
                if (response.code() == 200) {
                  mRadioURLModelList = (List<RadioURLModel>) response.body();
                  if (mRadioURLModelList != null && mRadioURLModelList.size() > 0) {
                    // Only the first entry's URL is used; an empty or null body gives "".
                    mRadioUrl = mRadioURLModelList.get(0).getUrl();
                  } else {
                    mRadioUrl = "";
                  }
                }
                // Any answer, an error status too, counts as completed.
                getRadioUrlCompleted = true;
                if (getUpcomingCallCompleted && getScheduleCallCompleted && getRadioUrlCompleted) {
                  new HomeActivity().navigate(SplashScreenActivity.this, mRadioScheduleModelList, mRadioUpcomingModelList, mRadioUrl);
                }
              }

              @Override
              public void onFailure(Call call, Throwable t) {
                // Cancels the failed call before falling back to the static stream URL.
                call.cancel();
                getRadioUrlCompleted = true;
                if (!AppController.STREAMING_URL.equals("")) {
                  mRadioUrl = AppController.STREAMING_URL;
                } else {
                  mRadioUrl = "";
                }
                if (getUpcomingCallCompleted && getScheduleCallCompleted && getRadioUrlCompleted) {
                  new HomeActivity().navigate(SplashScreenActivity.this, mRadioScheduleModelList, mRadioUpcomingModelList, mRadioUrl);
                }
              }
            });
          } else {
            // A blank base URL skips the request, using the static stream URL or "" instead.
            getRadioUrlCompleted = true;
            if (!AppController.STREAMING_URL.equals("")) {
              mRadioUrl = AppController.STREAMING_URL;
            } else {
              mRadioUrl = "";
            }
            if (getUpcomingCallCompleted && getScheduleCallCompleted && getRadioUrlCompleted) {
              new HomeActivity().navigate(SplashScreenActivity.this, mRadioScheduleModelList, mRadioUpcomingModelList, mRadioUrl);
            }
          }
        } else {
          getRadioUrlCompleted = true;
          if (!AppController.STREAMING_URL.equals("")) {
            mRadioUrl = AppController.STREAMING_URL;
          } else {
            mRadioUrl = "";
          }
          if (getUpcomingCallCompleted && getScheduleCallCompleted && getRadioUrlCompleted) {
            new HomeActivity().navigate(SplashScreenActivity.this, mRadioScheduleModelList, mRadioUpcomingModelList, mRadioUrl);
          }
        }
        // Checks the base URL before the endpoint, the reverse of the stream and upcoming blocks;
        // either being blank skips the request.
        if (!AppController.GET_SCHEDULE_SERVICE_BASE_URL.equals("")) {
          if (!AppController.GET_SCHEDULE_SERVICE_ENDPOINT.equals("")) {
            APIInterface apiInterface = APIClient.getRadioSchedule().create(APIInterface.class);
            Call<List<RadioScheduleModel>> getScheduleCall = apiInterface.getSchedule();
            getScheduleCall.enqueue(new Callback<List<RadioScheduleModel>>() {
              @Override
              public void onResponse(Call call, Response response) {
                if (response.code() == 200) {
                  mRadioScheduleModelList = (List<RadioScheduleModel>) response.body();
                }
                getScheduleCallCompleted = true;
                if (getUpcomingCallCompleted && getScheduleCallCompleted && getRadioUrlCompleted) {
                  new HomeActivity().navigate(SplashScreenActivity.this, mRadioScheduleModelList, mRadioUpcomingModelList, mRadioUrl);
                }
              }

              @Override
              public void onFailure(Call call, Throwable t) {
                call.cancel();
                getScheduleCallCompleted = true;
                if (getUpcomingCallCompleted && getScheduleCallCompleted && getRadioUrlCompleted) {
                  new HomeActivity().navigate(SplashScreenActivity.this, mRadioScheduleModelList, mRadioUpcomingModelList, mRadioUrl);
                }
              }
            });
          } else {
            // Marks the schedule done with no data; navigation is left to the other sources'
            // checks.
            getScheduleCallCompleted = true;
            mRadioScheduleModelList = null;
          }
        } else {
          getScheduleCallCompleted = true;
          mRadioScheduleModelList = null;

        }
        if (!AppController.GET_UPCOMING_PROGRAMS_SERVICE_ENDPOINT.equals("")) {
          if (!AppController.GET_UPCOMING_PROGRAMS_SERVICE_BASE_URL.equals("")) {
            APIInterface apiInterface = APIClient.getRadioUpcomingPrograms().create(APIInterface.class);
            Call<List<RadioUpcomingModel>> getUpcomingCall = apiInterface.getUpcoming();
            getUpcomingCall.enqueue(new Callback<List<RadioUpcomingModel>>() {
              @Override
              public void onResponse(Call call, Response response) {
                if (response.code() == 200) {

                  mRadioUpcomingModelList = (List<RadioUpcomingModel>) response.body();
                }
                getUpcomingCallCompleted = true;
                if (getUpcomingCallCompleted && getScheduleCallCompleted && getRadioUrlCompleted) {
                  new HomeActivity().navigate(SplashScreenActivity.this, mRadioScheduleModelList, mRadioUpcomingModelList, mRadioUrl);
                }
              }

              @Override
              public void onFailure(Call call, Throwable t) {
                call.cancel();
                getUpcomingCallCompleted = true;
                if (getUpcomingCallCompleted && getScheduleCallCompleted && getRadioUrlCompleted) {
                  new HomeActivity().navigate(SplashScreenActivity.this, mRadioScheduleModelList, mRadioUpcomingModelList, mRadioUrl);
                }
              }
            });
          } else {
            getUpcomingCallCompleted = true;
            mRadioUpcomingModelList = null;
            if (getUpcomingCallCompleted && getScheduleCallCompleted && getRadioUrlCompleted) {
              new HomeActivity().navigate(SplashScreenActivity.this, mRadioScheduleModelList, mRadioUpcomingModelList, mRadioUrl);
            }
          }
        } else {
          getUpcomingCallCompleted = true;
          mRadioUpcomingModelList = null;
          if (getUpcomingCallCompleted && getScheduleCallCompleted && getRadioUrlCompleted) {
            new HomeActivity().navigate(SplashScreenActivity.this, mRadioScheduleModelList, mRadioUpcomingModelList, mRadioUrl);
          }
        }
      } else {
        // No service is configured: after a 3000 ms delay, navigate with null lists and the static
        // stream URL or "".
        int SPLASH_TIME_OUT = 3000;
        new Handler().postDelayed(new Runnable() {

          @Override
          public void run() {
            if (!AppController.STREAMING_URL.equals("")) {
              mRadioUrl = AppController.STREAMING_URL;
            } else {
              mRadioUrl = "";
            }
            new HomeActivity().navigate(SplashScreenActivity.this, mRadioScheduleModelList, mRadioUpcomingModelList, mRadioUrl);
          }
        }, SPLASH_TIME_OUT);
      }
    }
  }

  /**
   * True only when an active network exists and reports itself connected; a null active network
   * means offline.
   */
  private boolean isNetworkAvailable() {
    ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
    return activeNetworkInfo != null && activeNetworkInfo.isConnected();
  }

  /**
   * Not cancelable, so the user can only wait for the receiver to dismiss it.
   */
  private void showNetworkCheckingDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(getString(R.string.lost_internet));
    builder.setMessage(getString(R.string.no_internet));
    builder.setCancelable(false);
    mDialog = builder.create();
    mDialog.show();
  }

  private final BroadcastReceiver mConnectivityChangeReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(final Context context, final Intent intent) {

      // Called on every connectivity change broadcast; the current state is read fresh rather than
      // from the intent.
      if (!isNetworkAvailable()) {
        // One dialog per outage; a later broadcast while it shows adds none.
        if (mDialog == null) {
          showNetworkCheckingDialog();
        }
      } else {
        if (mDialog != null) {
          if (mDialog.isShowing()) {
            mDialog.dismiss();
            // Recreating reruns onCreate, so all fetches restart with the restored connection.
            recreate();
          }
          // Cleared even when the dialog was no longer showing, so the next outage can show a new
          // one.
          mDialog = null;
        }
      }
    }
  };


  @Override
  protected void onDestroy() {
    // Cleanup code here.
    super.onDestroy();
    // Dismissed before the activity goes away so its window is not left attached to a destroyed
    // activity.
    if (mDialog != null) {
      if (mDialog.isShowing()) {
        mDialog.dismiss();
      }
      mDialog = null;
    }
    unregisterReceiver(mConnectivityChangeReceiver);

  }

  // Change Locale Dynamically
  @Override
  protected void attachBaseContext(Context base) {
    // Wraps the base context with LocaleHelper before any resources load, then forces the
    // AppController.LANGUAGE locale, "en".
    super.attachBaseContext(LocaleHelper.onAttach(base));
    LocaleHelper.setLocale(this, AppController.LANGUAGE);
  }

}
