/*
 * Hosts the radio player screen. A navigation drawer sits beside a HomeFragment built from the
 * schedule and upcoming-show lists, which navigate parks in static fields before starting this
 * activity. A play tap with no bound player fetches a stream URL through Retrofit and spins a
 * ProgressArc from an AsyncTask. It then starts and binds MediaPlayerService, which reports back
 * through play, pause, start and close. UpdateProgramNamesService is bound in onCreate and pushes
 * fresh upcoming lists into updatePlayList. A connectivity receiver tears playback down behind a
 * blocking dialog when the network drops and recreates the activity when it returns.
 */
package com.melbedex.radiolite.activities;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.melbedex.radiolite.R;
import com.melbedex.radiolite.customviews.PlayPauseButton;
import com.melbedex.radiolite.customviews.ProgressArc;
import com.melbedex.radiolite.customviews.SeekArc;
import com.melbedex.radiolite.fragments.FragmentDrawer;
import com.melbedex.radiolite.fragments.HomeFragment;
import com.melbedex.radiolite.interfaces.AlarmManagerListener;
import com.melbedex.radiolite.interfaces.App_pause;
import com.melbedex.radiolite.interfaces.PlayPauseListener;
import com.melbedex.radiolite.interfaces.ServiceCallBacks;
import com.melbedex.radiolite.interfaces.UpdatePlayListListener;
import com.melbedex.radiolite.model.RadioScheduleEvent;
import com.melbedex.radiolite.model.RadioScheduleModel;
import com.melbedex.radiolite.model.RadioURLModel;
import com.melbedex.radiolite.model.RadioUpcomingModel;
import com.melbedex.radiolite.receivers.ReminderReceiver;
import com.melbedex.radiolite.services.MediaPlayerService;
import com.melbedex.radiolite.services.Timer_Service;
import com.melbedex.radiolite.services.UpdateProgramNamesService;
import com.melbedex.radiolite.utils.BasicUtils;
import com.melbedex.radiolite.utils.Constants;
import com.melbedex.radiolite.utils.LocaleHelper;
import com.melbedex.radiolite.utils.SharedPrefsUtils;
import com.melbedex.radiolite.webservices.APIClient;
import com.melbedex.radiolite.webservices.APIInterface;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressLint("SimpleDateFormat")
public class HomeActivity extends AppCompatActivity implements ServiceCallBacks, PlayPauseListener, FragmentDrawer.FragmentDrawerListener, UpdatePlayListListener, AlarmManagerListener, FragmentDrawer.OnNavigationDrawerCloseClick, App_pause {
    @SuppressLint("StaticFieldLeak")
    private static HomeActivity instance;
    /**
     * Holds the HomeFragment placed in the container, but only when onCreate found a network.
     * Otherwise it stays null, and displayView(0) and onActivityResult skip it.
     */
    private Fragment fragment;
    /**
     * These four views arrive with each playPauseClick. The play, pause and start callbacks write
     * to them, so they stay null until the user has tapped the button once.
     */
    private PlayPauseButton mPlayPauseButton;
    private ProgressArc mProgressArc;
    private SeekArc mSeekArc;
    /**
     * Spinner angle in degrees. UpdateProgressTask advances it on a background thread, and
     * runnables posted to the main thread read it.
     */
    private int mStartAngle;
    private DrawerLayout mDrawerLayout;
    private MediaPlayerService mediaPlayerService;
    /**
     * True from onServiceConnected until a teardown clears it. While it is false, a tap fetches a
     * new stream URL instead of resuming the existing player.
     */
    private boolean serviceBound = false;
    private TextView mPlayPauseText;
    /**
     * Set only by start(), once the service reports that audio began. Pause and resume taps do
     * nothing until then.
     */
    private boolean isStarted = false;
    private AlertDialog mDialog;
    private UpdateProgramNamesService updateProgramNamesService;
    private InterstitialAd mInterstitialAd;
    /**
     * These static fields are filled by navigate and read by the next onCreate. They outlive
     * recreate(), so a rebuilt activity after reconnection reuses the same lists.
     */
    private static List<RadioUpcomingModel> mRadioUpcomingModelList;
    private static List<RadioScheduleModel> mRadioScheduleModelListFromAPI;
    private static List<RadioScheduleModel> mRadioScheduleModelListFromLocal;
    private static String mRadioUrl;
    private Toolbar mToolbar;
    private Handler mHandler;
    /**
     * Sweep of the spinner arc. It is set to 10 both at start and on every wrap, so only the start
     * angle moves.
     */
    private int mProgressStatus;
    private UpdateProgressTask mUpdateProgressTask;
    private boolean backgroundServiceBound = false;
    /**
     * Chooses what the next tap does: pause when true, start or resume when false.
     */
    private boolean isPlay = false;

    /**
     * Runs in onCreate before any bind. The bound flags become true only once this instance's own
     * connections receive their services.
     */
    private void initialize() {
        this.serviceBound = false;
        this.backgroundServiceBound = false;
        this.isPlay = false;
        this.isStarted = false;
    }

    /**
     * Stores the data in static fields rather than Intent extras, so the new instance's onCreate
     * picks them up. FLAG_ACTIVITY_NEW_TASK lets the given context start the activity even when it
     * is not an Activity.
     */
    public void navigate(Context activity, List<RadioScheduleModel> radioScheduleModelList, List<RadioUpcomingModel> radioUpcomingModelList, String radioUrl) {
        mRadioScheduleModelListFromAPI = radioScheduleModelList;
        mRadioUpcomingModelList = radioUpcomingModelList;
        mRadioUrl = radioUrl;
        Intent intent = new Intent(activity, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);

        try {
            // Finishing the splash screen removes it from the back stack, so back never returns to
            // it.
            if (activity instanceof SplashScreenActivity) {
                ((SplashScreenActivity) activity).finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this, getString(R.string.admob_app_id));

        // Create the InterstitialAd and set the adUnitId.
        mInterstitialAd = new InterstitialAd(this);

        // Defined in res/values/strings.xml
        mInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial_ad_unit_id));


        // Resets the flags before instance is published, so getInstance never returns a half-reset
        // object.
        this.initialize();
        instance = this;
        // The default action bar is hidden before the custom toolbar replaces it as the support
        // action bar on the next lines.
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();

        mToolbar = findViewById(R.id.toolbar_home_main_custom);
        setSupportActionBar(mToolbar);
        ImageView imageView = mToolbar.findViewById(R.id.toolBarLogo);
        imageView.setImageResource(R.drawable.pocketradio_logo);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mDrawerLayout = findViewById(R.id.drawer_layout);

        FragmentDrawer drawerFragment = (FragmentDrawer)
                getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        // The drawer fragment comes from the layout. setUp ties its toggle to the drawer and the
        // toolbar, and setDrawerListener routes item taps to onDrawerItemSelected.
        drawerFragment.setUp(R.id.fragment_navigation_drawer, mDrawerLayout, mToolbar);
        drawerFragment.setDrawerListener(this);

        //side menu toggle button change
        mToolbar.post(new Runnable() {
            @Override
            public void run() {
                // Runs from the toolbar's message queue, after setUp above has configured the
                // toolbar, and then swaps in the custom open icon.
                mToolbar.setNavigationIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_nav_bar_open, null));
            }
        });

        // On a fresh instance fragment is still null here, so position 0 does nothing. The
        // fragment is only created further down.
        displayView(0);
        // CONNECTIVITY_ACTION is a sticky broadcast, so onReceive fires right after registering
        // with the current state. Starting offline therefore shows the dialog at once. onDestroy
        // unregisters the receiver.
        registerReceiver(this.mConnectivityChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // Fills the stored now-playing title before any playback, so playAudio has a title to send
        // even if the upcoming list is empty.
        this.setShowNameFromSchedule(mRadioUpcomingModelList);

        // When offline, neither the fragment nor the background service is set up. The reconnect
        // branch of the receiver calls recreate(), which runs this method again.
        if (this.isNetworkAvailable()) {
            FragmentManager fragmentManager = getSupportFragmentManager();

            // The fragment receives the static lists filled by navigate, which may be null if
            // navigate never ran.
            fragment = HomeFragment.newInstance(mRadioScheduleModelListFromAPI, mRadioUpcomingModelList);

            if (fragment != null) {
                fragmentManager.beginTransaction()
                        .replace(R.id.container, fragment).commit();
            }


            //Background Service Call API Update Show Names From Url
            if (!("".equals(""))) {
                if (!("".equals(""))) {
                    if (!this.backgroundServiceBound) {
                        Intent playerIntent = new Intent(this, UpdateProgramNamesService.class);
                        startService(playerIntent);
                        bindService(playerIntent, backgroundServiceConnection, Context.BIND_AUTO_CREATE);
                    }
                }
            } else {

                //Background Service Fetch json from local create list
                try {
                    // Opens schedule.json only to test that it exists. A missing asset throws
                    // IOException and skips starting the background service.
                    getAssets().open("schedule.json").close();
                    // The service is both started and bound. Starting keeps it alive apart from
                    // the binding, and binding delivers its LocalBinder to
                    // backgroundServiceConnection.
                    Intent playerIntent = new Intent(this, UpdateProgramNamesService.class);
                    startService(playerIntent);
                    bindService(playerIntent, backgroundServiceConnection, Context.BIND_AUTO_CREATE);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //service connection
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast holds because the service runs in this process and returns its own
            // LocalBinder, which gives direct access to the instance.
            MediaPlayerService.LocalBinder binder = (MediaPlayerService.LocalBinder) service;
            mediaPlayerService = binder.getService();
            serviceBound = true;
            //setting the callbacks when the service is connected
            //i.e when the activity is bound to the service
            mediaPlayerService.setCallbacks(HomeActivity.this);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Android calls this only when the service is lost unexpectedly, not on unbindService,
            // so normal teardown clears the flag itself.
            serviceBound = false;

        }
    };

    public static HomeActivity getInstance() {
        return instance;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Saves the bound flags for recreation. onRestoreInstanceState reads them back after
        // onCreate has reset them.
        savedInstanceState.putBoolean("ServiceState", this.serviceBound);
        savedInstanceState.putBoolean("backgroundServiceBound", this.backgroundServiceBound);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The old instance unbound both services in onDestroy, so a saved flag holds only once
        // this instance's own connection has its service.
        this.serviceBound = savedInstanceState.getBoolean("ServiceState") && mediaPlayerService != null;
        this.backgroundServiceBound = savedInstanceState.getBoolean("backgroundServiceBound") && updateProgramNamesService != null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Timer_Service is stopped whenever the activity is destroyed, bound or not.
        Intent svc = new Intent(this, Timer_Service.class);
        stopService(svc);

        // A dialog still showing when its activity is destroyed leaks its window, so it is
        // dismissed first.
        if (this.mDialog != null) {
            if (this.mDialog.isShowing()) {
                this.mDialog.dismiss();
            }

            this.mDialog = null;
        }

        unregisterReceiver(mConnectivityChangeReceiver);
        //application closed stop media player
        if (serviceBound) {
            if (mediaPlayerService != null) {
                mediaPlayerService.stopSelf();
                mediaPlayerService.setCallbacks(null);
            }
            unbindService(serviceConnection);
            Intent playerIntent = new Intent(this, MediaPlayerService.class);
            stopService(playerIntent);
        }

        //background service
        if (this.backgroundServiceBound) {
            // cancelCallService is called before stopSelf and before the listener is cleared, so
            // no update list reaches updatePlayList after teardown.
            if (updateProgramNamesService != null) {
                updateProgramNamesService.cancelCallService();
                updateProgramNamesService.stopSelf();
                updateProgramNamesService.setUpdatePlayListListener(null);
            }

            unbindService(backgroundServiceConnection);
            Intent updateProgramNamesServiceIntent = new Intent(this, UpdateProgramNamesService.class);
            stopService(updateProgramNamesServiceIntent);
        }

        // Cancels a spinner still running, otherwise it would keep posting arc updates to views of
        // a destroyed activity.
        if (this.mUpdateProgressTask != null) {
            if (this.mUpdateProgressTask.getStatus() != AsyncTask.Status.FINISHED) {
                this.mUpdateProgressTask.cancel(true);
            }
        }
    }

    /**
     * An empty URL shows a toast and starts nothing. While a player is already bound, the call is
     * ignored, so the same URL never starts a second service.
     */
    private void playAudio(String media) {
        //Check is service is active
        if (!media.equals("")) {
            if (!serviceBound) {
                Intent playerIntent = new Intent(this, MediaPlayerService.class);
                playerIntent.putExtra("media", media);
                //set the show name
                if (mRadioUpcomingModelList != null && mRadioUpcomingModelList.size() > 0) {
                    // The title is refreshed from the first upcoming show when there is one.
                    // Otherwise the title stored earlier by setShowNameFromSchedule is sent in the
                    // "show" extra.
                    SharedPrefsUtils.setNowPlayingTitle(getApplicationContext(), getString(R.string.label_now_playing_on_radio) + mRadioUpcomingModelList.get(0).getShowTitle());
                }
                playerIntent.putExtra("show", SharedPrefsUtils.getNowPlayingTitle(getApplicationContext()));
                startService(playerIntent);
                bindService(playerIntent, serviceConnection, Context.BIND_AUTO_CREATE);
            }
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.no_url_for_radio), Toast.LENGTH_SHORT).show();
        }
    }

    //player state callbacks from the media player service
    @Override
    public void pause() {
        // Set false is playing
        mPlayPauseButton.setIsPlaying(false);
        // Called by the service and by stopMediaPlayerService. Clearing isPlay makes the next tap
        // resume or restart.
        mPlayPauseText.setText(getString(R.string.label_play));
        isPlay = false;
    }

    @Override
    public void play() {
        // The button is made visible because start or a resume may come while it was hidden.
        // Setting isPlay makes the next tap pause.
        mPlayPauseButton.setIsPlaying(true);
        mPlayPauseButton.setVisibility(View.VISIBLE);
        mPlayPauseText.setText(getString(R.string.label_pause));
        isPlay = true;
    }

    @Override
    public void start() {
        // The first audio has arrived. The loading arc gives way to the seek arc, and the spinner
        // task is cancelled because it would otherwise loop forever.
        isStarted = true;
        mPlayPauseButton.setIsPlaying(true);
        mPlayPauseText.setText(getString(R.string.label_pause));
        mProgressArc.setVisibility(View.GONE);
        mSeekArc.setVisibility(View.VISIBLE);
        mPlayPauseButton.setVisibility(View.VISIBLE);
        if (this.mUpdateProgressTask != null) {
            if (this.mUpdateProgressTask.getStatus() != AsyncTask.Status.FINISHED) {
                this.mUpdateProgressTask.cancel(true);
            }
        }
    }

    @Override
    public void close() {
        // Finishing runs onDestroy, which unbinds and stops both services.
        finish();
    }

    @Override
    public void getNextURLFromAPI() {
        // Any bound player is torn down first, so playAudio, which only starts when nothing is
        // bound, can start a fresh service with the new URL.
        this.stopMediaPlayerService();
        mSeekArc.setVisibility(View.GONE);
        mProgressArc.setVisibility(View.VISIBLE);
        // The Handler must exist before startProgress, because UpdateProgressTask posts every
        // frame through it. It is made here on the main thread, where taps arrive.
        this.mHandler = new Handler();
        this.startProgress();
        if (!("http://stream.example/newp/Playlist/".equals("")) && !("media_player_api".equals(""))) {
            // Retrofit's enqueue runs the request off the main thread and delivers onResponse and
            // onFailure back on the main thread on Android, so the views and services can be
            // touched there.
            APIInterface apiInterface = APIClient.getRadioUrl().create(APIInterface.class);
            Call<List<RadioURLModel>> getUrlCall = apiInterface.getURL();
            getUrlCall.enqueue(new Callback<List<RadioURLModel>>() {
                @Override
                public void onResponse(Call call, Response response) {
                    // Only HTTP 200 with a non-empty list is acted on, and the first entry's URL
                    // is played. Any other code, a null body or an empty list starts nothing and
                    // leaves the spinner running.
                    if (response.code() == 200) {
                        List<RadioURLModel> radioURLModelList = (List<RadioURLModel>) response.body();
                        if (radioURLModelList != null) {
                            if (radioURLModelList.size() > 0) {
                                final String mediaFile = radioURLModelList.get(0).getUrl();
                                HomeActivity.this.playAudio(mediaFile);
                                // isPlay is set before the service reports start. Until then a tap
                                // goes to the isPlay branch, which does nothing because isStarted
                                // is false. An empty URL starts nothing, so the next tap asks again.
                                isPlay = !mediaFile.equals("");
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    // After a failure nothing is started. The next tap finds isPlay false and no
                    // bound service and calls this method again, and startProgress replaces the
                    // old spinner.
                    call.cancel();
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is Timer_Activity, opened from the drawer's ad flow. An OK result whose
        // "MyData" extra is missing or empty asks the HomeFragment to set the timer.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                String myData = data.getStringExtra("MyData");
                if (myData == null || myData.equals("")) {
                    //set timer
                    if (fragment != null) {
                        HomeFragment homeFragment = (HomeFragment) fragment;
                        homeFragment.setTimer();
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back first closes an open drawer. Otherwise it sends the user home instead of finishing,
        // so the activity and playback stay alive.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            minimizeApp();
        }
    }

    //handling the playPauseclick from player activity
    @Override
    public void playPauseClick(PlayPauseButton playPauseButton, ProgressArc progressArc, SeekArc seekArc, TextView playPauseText) {
        // The views are stored again on every tap, because the service callbacks and the spinner
        // draw on whatever was passed last.
        mPlayPauseButton = playPauseButton;
        mProgressArc = progressArc;
        mSeekArc = seekArc;
        mPlayPauseText = playPauseText;
        // if service is actived do action
        if (this.isPlay) {
            // A pause is sent only once the service has reported start. Before that, a tap during
            // loading changes nothing.
            if (this.isStarted) {
                mediaPlayerService.pauseMedia();
                this.isPlay = false;
            }
        } else {
            // Not playing and no service bound: a URL is fetched only when mRadioUrl from navigate
            // is non-empty. The stream actually played comes from the API response, not from
            // mRadioUrl.
            if (!serviceBound) {
                if (mRadioUrl != null) {
                    if (!mRadioUrl.equals("")) {
                        this.getNextURLFromAPI();
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.no_url_for_radio), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.no_url_for_radio), Toast.LENGTH_SHORT).show();
                }
            } else {
                // Bound but paused: the existing player resumes, provided it already reported
                // start.
                if (this.isStarted) {
                    mediaPlayerService.playMedia();
                    this.isPlay = true;
                }
            }
        }
    }

    public void startProgress() {
        // Resets the arc to angle 0 and sweep 10 and draws it once before the task takes over.
        this.mProgressStatus = 10;
        this.mStartAngle = 0;
        mProgressArc.setStartAngle(mStartAngle);
        mProgressArc.setProgress(mProgressStatus);
        // A tap while loading, or a retry, replaces the spinner task, so the old one is stopped.
        if (this.mUpdateProgressTask != null) {
            this.mUpdateProgressTask.cancel(true);
        }
        this.mUpdateProgressTask = new UpdateProgressTask();
        this.mUpdateProgressTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onNavigationCloseClick() {
        mDrawerLayout.closeDrawer(GravityCompat.START);
    }

    // pause playback when the sleep timer reaches zero
    @Override
    public void pause_method(String time) {
        // The time string must equal "0:0:0" exactly. For example "00:00:00" would not match, and
        // the pause is sent only while playback has started and is playing.
        if (time.equalsIgnoreCase("0:0:0")) {
            if (this.isPlay) {
                if (this.isStarted) {
                    mediaPlayerService.pauseMedia();
                    this.isPlay = false;
                }
            }
        }
    }

    //navigation drawer item Slected Listeners
    @Override
    public void onDrawerItemSelected(View view, int position) {
        // Positions: 0 selects the home tab, 1 opens the store listing, and 2 shows an
        // interstitial and then the timer screen.
        displayView(position);
    }

    private void displayView(int position) {
        switch (position) {
            case 0:
                if (fragment != null) {
                    HomeFragment homeFragment = (HomeFragment) fragment;
                    homeFragment.setSelection(0);
                }
                break;

            case 1:
                openPlayStore();
                break;

            case 2:
                if (!("".equals(""))) {
                    Intent visitWebsiteIntent = new Intent(this, VisitWebsiteActivity.class);
                    startActivity(visitWebsiteIntent);
                } else {

                    // Create an ad request. Check your logcat output for the hashed device ID to
                    // get test ads on a physical device, e.g.,
                    // "Use AdRequest.Builder.addTestDevice("ABCDEF012345") to get test ads on this device."
                    mInterstitialAd.loadAd(new AdRequest.Builder().build());

                    // The listener shows the ad as soon as it loads. Both onAdClosed and
                    // onAdFailedToLoad open Timer_Activity with request code 1, so the timer
                    // screen appears whether or not an ad could be shown.
                    mInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            // Code to be executed when an ad finishes loading.
                            Log.i("Ads", "onAdLoaded");
                            // isLoaded is checked again before show, and a not-ready ad is only
                            // logged.
                            if (mInterstitialAd.isLoaded()) {
                                mInterstitialAd.show();
                            } else {
                                Log.d("TAG", "The interstitial wasn't loaded yet.");
                            }
                        }
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            // Code to be executed when an ad request fails.
                            Log.i("Ads", "onAdFailedToLoad");
                            Intent timer = new Intent(HomeActivity.this, Timer_Activity.class);
                            startActivityForResult(timer,1);

                        }
                        @Override
                        public void onAdOpened() {
                            // Code to be executed when the ad is displayed.
                            Log.i("Ads", "onAdOpened");
                        }
                        @Override
                        public void onAdLeftApplication() {
                            // Code to be executed when the user has left the app.
                            Log.i("Ads", "onAdLeftApplication");
                        }
                        @Override
                        public void onAdClosed() {
                            // Code to be executed when when the interstitial ad is closed.
                            Log.i("Ads", "onAdClosed");
                            Intent timer = new Intent(HomeActivity.this, Timer_Activity.class);
                            startActivityForResult(timer,1);
                        }
                    });



                }
                break;

            default:
                break;
        }

        if (position == 3) {
            if(!("".equals(""))) {

                // Create an ad request. Check your logcat output for the hashed device ID to
                // get test ads on a physical device, e.g.,
                // "Use AdRequest.Builder.addTestDevice("ABCDEF012345") to get test ads on this device."
                mInterstitialAd.loadAd(new AdRequest.Builder().build());

                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        // Code to be executed when an ad finishes loading.
                        Log.i("Ads", "onAdLoaded");
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                        } else {
                            Log.d("TAG", "The interstitial wasn't loaded yet.");
                        }
                    }
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // Code to be executed when an ad request fails.
                        Log.i("Ads", "onAdFailedToLoad");
                        Intent timer = new Intent(HomeActivity.this, Timer_Activity.class);
                        startActivityForResult(timer,1);

                    }
                    @Override
                    public void onAdOpened() {
                        // Code to be executed when the ad is displayed.
                        Log.i("Ads", "onAdOpened");
                    }
                    @Override
                    public void onAdLeftApplication() {
                        // Code to be executed when the user has left the app.
                        Log.i("Ads", "onAdLeftApplication");
                    }
                    @Override
                    public void onAdClosed() {
                        // Code to be executed when when the interstitial ad is closed.
                        Log.i("Ads", "onAdClosed");
                        Intent timer = new Intent(HomeActivity.this, Timer_Activity.class);
                        startActivityForResult(timer, 1);
                    }
                });

            }
        }

    }

    private void openPlayStore() {
        // The package name is appended to the store path. The market: scheme needs a store app,
        // and when none handles it, ActivityNotFoundException falls back to the web listing in a
        // browser.
        final String application = Constants.GET_PACKAGE_NAME(getApplicationContext());

        try {
            this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + application)));
        } catch (ActivityNotFoundException anfe) {
            this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + application)));
        }
    }

    //UpdatePlayListListener
    @Override
    public void updatePlayList(List<RadioUpcomingModel> radioUpcomingModelList) {
        // Called by UpdateProgramNamesService with a fresh upcoming list. The fragment is looked
        // up in the container, and the title is recomputed and pushed to the player only while a
        // player service instance exists.
        HomeFragment homeFragment = (HomeFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        homeFragment.updatePlayList(radioUpcomingModelList);
        if (mediaPlayerService != null) {
            this.setShowNameFromSchedule(radioUpcomingModelList);
            mediaPlayerService.setShowName(SharedPrefsUtils.getNowPlayingTitle(getApplicationContext()));
        }
    }

    //volume key Press
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Volume keys return false, so the system still changes the volume, and the fragment is
        // told to refresh its volume view. Back returns true after closing the drawer or
        // minimizing. Every other key is consumed.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            HomeFragment homeFragment = (HomeFragment) getSupportFragmentManager().findFragmentById(R.id.container);
            homeFragment.volumeChange();
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            HomeFragment homeFragment = (HomeFragment) getSupportFragmentManager().findFragmentById(R.id.container);
            homeFragment.volumeChange();
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            } else {
                minimizeApp();
            }
            handled = true;
        } else {
            handled = true;
        }
        return handled;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Mirrors onKeyDown: after a volume key is released the fragment refreshes again, and
        // every other key release is consumed.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            HomeFragment homeFragment = (HomeFragment) getSupportFragmentManager().findFragmentById(R.id.container);
            homeFragment.volumeChange();
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            HomeFragment homeFragment = (HomeFragment) getSupportFragmentManager().findFragmentById(R.id.container);
            homeFragment.volumeChange();
        } else {
            handled = true;
        }
        return handled;
    }

    //Alarm notification from schedule tile click
    @Override
    public void setAlarm(int showId, String showTime, String day, String showName) {
        Intent alarmIntent = new Intent(this, ReminderReceiver.class);
        alarmIntent.putExtra("showName", showName);
        // showTime is expected as "H:mm"-style text, e.g. "21:30" gives hour 21 and minute 30. A
        // value without a colon throws when separated[1] is read.
        String[] separated = showTime.split(":");
        int hour = Integer.parseInt(separated[0]);
        int minute = Integer.parseInt(separated[1]);
        int dayId = BasicUtils.getDay(day);

        Calendar firingCal = Calendar.getInstance();
        Calendar currentCal = Calendar.getInstance();
        firingCal.setTimeInMillis(System.currentTimeMillis());
        // Setting DAY_OF_WEEK moves the date within the current week, which can land in the past.
        firingCal.set(Calendar.DAY_OF_WEEK, dayId);
        firingCal.set(Calendar.HOUR_OF_DAY, hour);
        firingCal.set(Calendar.MINUTE, minute);
        firingCal.set(Calendar.SECOND, 0);
        firingCal.set(Calendar.MILLISECOND, 0);

        long intendedTime;
        // A time already passed is pushed one week ahead. For example, on Wednesday at 10:00 a
        // Monday 09:00 show falls this Monday, so it is set for next Monday at 09:00.
        if (firingCal.getTimeInMillis() <= currentCal.getTimeInMillis()) {
            intendedTime = firingCal.getTimeInMillis() + (AlarmManager.INTERVAL_DAY * 7); // schedule for the same time next week
        } else {
            intendedTime = firingCal.getTimeInMillis();
        }

        // showId is the request code, so every show gets its own PendingIntent.
        // FLAG_UPDATE_CURRENT replaces the showName extra when a show is scheduled again.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, showId, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        // RTC_WAKEUP fires in wall-clock time and wakes the device, and the alarm repeats every
        // seven days.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, intendedTime, AlarmManager.INTERVAL_DAY * 7, pendingIntent);
    }

    @Override
    // cancel alarm when user switches the switch to false
    public void cancelAlarm(int showId) {
        // PendingIntents match on component and request code, not on extras, so this one without
        // showName finds the alarm set for the same showId.
        Intent alarmIntent = new Intent(getBaseContext(), ReminderReceiver.class);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, showId, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pendingIntent);

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped by LocaleHelper before the activity uses it, so resources
        // resolve in its locale.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));

        // always use the English locale
        LocaleHelper.setLocale(this, "en");
    }

    // Sends the user to the home screen, leaving the app in the background.
    public void minimizeApp() {
        // FLAG_ACTIVITY_NEW_TASK launches the home screen in its own task, leaving this one in the
        // background.
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startMain);
    }

    //network broadcaste
    private final BroadcastReceiver mConnectivityChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A non-null mDialog marks an ongoing outage, so repeated disconnect broadcasts create
            // only one dialog.
            if (!isNetworkAvailable()) {
                // show popup, once per outage
                if (mDialog == null) {
                    showNetworkCheckingDialog();
                }
            } else {
                // On reconnect a showing dialog is dismissed and recreate() reruns onCreate,
                // rebuilding the fragment and the background service that were skipped or torn
                // down. mDialog is then cleared so the next outage shows a new dialog.
                if (mDialog != null) {
                    if (mDialog.isShowing()) {
                        mDialog.dismiss();
                        recreate();
                    }

                    mDialog = null;
                }
            }
        }
    };

    /**
     * Sizes the buffer from available() and fills it in one read, then decodes the bytes as UTF-8.
     * Returns null when the asset cannot be opened or read.
     */
    public String loadJSONFromAsset() {
        String json = null;
        try {

            InputStream is = getAssets().open("schedule.json");

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");


        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;

    }

    public void setRadioScheduleModelListFromLocal() {
        // The local file is parsed only when the API gave no schedule. It expects
        // {"schedule":[{"day":..,"events":[{"show_id","show_time","show_time_end","show_title"}]}]}.
        if(mRadioScheduleModelListFromAPI == null || mRadioScheduleModelListFromAPI.size() < 1) {
            try {
                // A null string from loadJSONFromAsset makes the JSONObject constructor throw
                // NullPointerException, which is caught below together with JSON errors.
                JSONObject obj = new JSONObject(loadJSONFromAsset());
                JSONArray scheduleArray = obj.getJSONArray("schedule");
                // The list is assigned before parsing, so an error partway through keeps the days
                // parsed so far.
                mRadioScheduleModelListFromLocal = new ArrayList<>();
                for (int i = 0; i < scheduleArray.length(); i++) {
                    JSONObject scheduleJsonObject = scheduleArray.getJSONObject(i);
                    Log.d("day-->", scheduleJsonObject.getString("day"));
                    String day = scheduleJsonObject.getString("day");
                    JSONArray eventsArray = scheduleJsonObject.getJSONArray("events");
                    RadioScheduleModel radioScheduleModel = new RadioScheduleModel();
                    radioScheduleModel.setDay(day);
                    List<RadioScheduleEvent> events = new ArrayList<RadioScheduleEvent>();
                    for (int j = 0; j < eventsArray.length(); j++) {
                        JSONObject eventsJsonObject = eventsArray.getJSONObject(j);
                        String show_id = eventsJsonObject.getString("show_id");
                        String show_time = eventsJsonObject.getString("show_time");
                        String show_time_end = eventsJsonObject.getString("show_time_end");
                        String show_title = eventsJsonObject.getString("show_title");

                        RadioScheduleEvent event = new RadioScheduleEvent();
                        event.setShowId(show_id);
                        event.setShowTime(show_time);
                        event.setShowTimeEnd(show_time_end);
                        event.setShowTitle(show_title);
                        events.add(event);
                    }

                    radioScheduleModel.setEvents(events);
                    mRadioScheduleModelListFromLocal.add(radioScheduleModel);
                }
            } catch (JSONException | NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    private void setShowNameFromSchedule(List<RadioUpcomingModel> radioUpcomingModelList) {
        // Title priority: first upcoming show, then a lookup in the API schedule, then the local
        // schedule. When nothing matches, the stored title is left as it was.
        if (radioUpcomingModelList != null && radioUpcomingModelList.size() > 0) {
            SharedPrefsUtils.setNowPlayingTitle(getApplicationContext(), getString(R.string.label_now_playing_on_radio) + radioUpcomingModelList.get(0).getShowTitle());
        } else {
            if (mRadioScheduleModelListFromAPI != null && mRadioScheduleModelListFromAPI.size() >= 1) {
                if (mRadioScheduleModelListFromAPI != null && mRadioScheduleModelListFromAPI.size() > 0) {
                    Calendar calendar = Calendar.getInstance();
                    // Calendar day constants are mapped to English names, which are compared
                    // case-insensitively with each schedule's day.
                    int day = calendar.get(Calendar.DAY_OF_WEEK);
                    String dayOfWeek = "";
                    switch (day) {
                        case Calendar.SUNDAY:
                            dayOfWeek = "Sunday";
                            break;
                        case Calendar.MONDAY:
                            dayOfWeek = "Monday";
                            break;
                        case Calendar.TUESDAY:
                            dayOfWeek = "Tuesday";
                            break;
                        case Calendar.WEDNESDAY:
                            dayOfWeek = "Wednesday";
                            break;
                        case Calendar.THURSDAY:
                            dayOfWeek = "Thursday";
                            break;
                        case Calendar.FRIDAY:
                            dayOfWeek = "Friday";
                            break;
                        case Calendar.SATURDAY:
                            dayOfWeek = "Saturday";
                            break;
                    }
                    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
                    // The current time is formatted to HH:mm and parsed back, so it shares the
                    // same base date as the parsed show times and only minutes of the day are
                    // compared.
                    String timeOfDay = timeFormat.format(calendar.getTime());

                    for (RadioScheduleModel radioScheduleModel : mRadioScheduleModelListFromAPI) {
                        if (radioScheduleModel.getDay().equalsIgnoreCase(dayOfWeek)) {
                            for (RadioScheduleEvent radioScheduleEvent : radioScheduleModel.getEvents()) {
                                String startTime = radioScheduleEvent.getShowTime();
                                String endTime = radioScheduleEvent.getShowTimeEnd();
                                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                                try {
                                    Date startTimeFormat = sdf.parse(startTime);
                                    Date endTimeFormat = sdf.parse(endTime);
                                    Date timeOfDayFormat = sdf.parse(timeOfDay);
                                    long startTimeDifference = timeOfDayFormat.getTime() - startTimeFormat.getTime();
                                    long endTimeDifference = endTimeFormat.getTime() - timeOfDayFormat.getTime();
                                    // Both ends are inclusive. For example, at 14:30 an event from
                                    // 14:00 to 15:00 gives differences of +30 and +30 minutes and
                                    // matches. When events overlap, the last match in the list
                                    // wins. An event that crosses midnight, such as 23:00 to
                                    // 01:00, has a negative end difference and never matches.
                                    if (startTimeDifference >= 0 && endTimeDifference >= 0) {
                                        SharedPrefsUtils.setNowPlayingTitle(getApplicationContext(), getString(R.string.label_now_playing_on_radio) + radioScheduleEvent.getShowTitle());
                                    }
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            } else {
                // Parses schedule.json only when the API list is null or empty, then runs the same
                // day-and-time lookup on the local list.
                setRadioScheduleModelListFromLocal();
                if (mRadioScheduleModelListFromLocal != null && mRadioScheduleModelListFromLocal.size() > 0) {
                    Calendar calendar = Calendar.getInstance();
                    int day = calendar.get(Calendar.DAY_OF_WEEK);
                    String dayOfWeek = "";
                    switch (day) {
                        case Calendar.SUNDAY:
                            dayOfWeek = "Sunday";
                            break;
                        case Calendar.MONDAY:
                            dayOfWeek = "Monday";
                            break;
                        case Calendar.TUESDAY:
                            dayOfWeek = "Tuesday";
                            break;
                        case Calendar.WEDNESDAY:
                            dayOfWeek = "Wednesday";
                            break;
                        case Calendar.THURSDAY:
                            dayOfWeek = "Thursday";
                            break;
                        case Calendar.FRIDAY:
                            dayOfWeek = "Friday";
                            break;
                        case Calendar.SATURDAY:
                            dayOfWeek = "Saturday";
                            break;
                    }
                    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
                    String timeOfDay = timeFormat.format(calendar.getTime());
                    for (RadioScheduleModel radioScheduleModel : mRadioScheduleModelListFromLocal) {
                        if (radioScheduleModel.getDay().equalsIgnoreCase(dayOfWeek)) {
                            for (RadioScheduleEvent radioScheduleEvent : radioScheduleModel.getEvents()) {
                                String startTime = radioScheduleEvent.getShowTime();
                                String endTime = radioScheduleEvent.getShowTimeEnd();
                                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                                try {
                                    Date startTimeFormat = sdf.parse(startTime);
                                    Date endTimeFormat = sdf.parse(endTime);
                                    Date timeOfDayFormat = sdf.parse(timeOfDay);
                                    long startTimeDifference = timeOfDayFormat.getTime() - startTimeFormat.getTime();
                                    long endTimeDifference = endTimeFormat.getTime() - timeOfDayFormat.getTime();
                                    if (startTimeDifference >= 0 && endTimeDifference >= 0) {
                                        SharedPrefsUtils.setNowPlayingTitle(getApplicationContext(), getString(R.string.label_now_playing_on_radio) + radioScheduleEvent.getShowTitle());
                                    }
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The loop condition stays true because the angle wraps at 360, so the task runs until it is
     * cancelled. A full turn is 72 steps of 5 degrees at 75 ms each, about 5.4 seconds.
     */
    private class UpdateProgressTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            while (mStartAngle < 365) {
                try {
                    // cancel(true) interrupts this sleep. The exception is only logged, so the
                    // loop posts one more frame before isCancelled ends it.
                    Thread.sleep(75);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if (mStartAngle < 360)
                    mStartAngle = mStartAngle + 5;
                else {
                    mProgressStatus = 10;
                    mStartAngle = 0;
                }
                // Views may only be touched on the main thread, so each frame is posted through
                // the Handler made in getNextURLFromAPI.
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        mProgressArc.setStartAngle(mStartAngle);
                        mProgressArc.setProgress(mProgressStatus);
                    }
                });

                if (isCancelled())
                    break;
            }
            return null;
        }

    }

    public void stopMediaPlayerService() {
        // Does nothing unless a player is bound. Otherwise it tears the service down like
        // onDestroy, resets the button through pause(), and clears every play flag so the next tap
        // fetches a URL again.
        if (serviceBound) {
            if (mediaPlayerService != null) {
                mediaPlayerService.stopSelf();
                mediaPlayerService.setCallbacks(null);
            }
            unbindService(serviceConnection);
            Intent playerIntent = new Intent(this, MediaPlayerService.class);
            stopService(playerIntent);

            // Set play pause button as initial state
            this.pause();
            this.isStarted = false;
            this.isPlay = false;
            this.serviceBound = false;
        }
    }

    private void showNetworkCheckingDialog() {
        // Active playback is stopped before teardown, and the flags are cleared so later taps
        // start from scratch.
        if(this.isPlay) {
            if(this.isStarted) {
                if(mediaPlayerService != null) {
                    mediaPlayerService.stopMedia();
                }

                this.isPlay = false;
                this.isStarted = false;
            }
        }

        // Unlike stopMediaPlayerService, this teardown leaves the button and label unchanged,
        // since the dialog covers the screen.
        if (serviceBound) {
            if (mediaPlayerService != null) {
                mediaPlayerService.stopSelf();
                mediaPlayerService.setCallbacks(null);
            }
            unbindService(serviceConnection);
            Intent playerIntent = new Intent(this, MediaPlayerService.class);
            stopService(playerIntent);
            this.serviceBound = false;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.lost_internet));
        builder.setMessage(getString(R.string.no_internet));
        // The dialog has no buttons and cannot be cancelled. Only the receiver's reconnect branch
        // dismisses it.
        builder.setCancelable(false);
        mDialog = builder.create();
        mDialog.show();
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A null active network means no network at all, and isConnected also rejects a network
        // that is still connecting.
        return (activeNetworkInfo != null && activeNetworkInfo.isConnected());
    }

    private ServiceConnection backgroundServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            UpdateProgramNamesService.LocalBinder binder = (UpdateProgramNamesService.LocalBinder) service;
            updateProgramNamesService = binder.getService();
            backgroundServiceBound = true;
            // Registers this activity to receive the updated upcoming lists. onDestroy clears the
            // listener before stopping the service.
            updateProgramNamesService.setUpdatePlayListListener(HomeActivity.this);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            backgroundServiceBound = false;

        }
    };
}
