/*
 * Runs the whole startup path under Robolectric and captures what the user would see.
 * StationServer serves the sample folder, the splash starts, the HomeActivity Intent it sends is
 * captured and replayed, and the resulting screen is printed and then drawn into a PNG. Native
 * graphics mode is what makes drawing the decor view produce real pixels.
 */
package com.melbedex.radiolite;

import static com.melbedex.radiolite.TestSupport.bindable;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melbedex.radiolite.activities.HomeActivity;
import com.melbedex.radiolite.activities.SplashScreenActivity;
import com.melbedex.radiolite.services.UpdateProgramNamesService;
import com.melbedex.radiolite.utils.SharedPrefsUtils;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import radiohost.StationServer;

/**
 * Starts the app as a device would, with Robolectric as its host and the station stand-in answering
 * from stubs/station/sample: the launcher SplashScreenActivity runs until it opens HomeActivity,
 * which is then started with that Intent. Prints what the home screen shows and saves it as
 * target/home.png. Run it with: mvn -B -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // The server has to be running before the splash is set up, because the splash's calls go
        // out from there.
        StationServer station = new StationServer(TestSupport.SAMPLE_STATION);
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        // Robolectric records started activities but does not launch them, so the Intent the
        // splash sent is caught here and handed to buildActivity below.
        Intent homeIntent = TestSupport.waitForStart(HomeActivity.class, false);
        UpdateProgramNamesService names = Robolectric.buildService(UpdateProgramNamesService.class).create().get();
        // The home screen binds this service. Registering its binder first lets that bind connect
        // under Robolectric.
        bindable(UpdateProgramNamesService.class, names.onBind(null));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, homeIntent).setup().get();
        // Rows in the upcoming list show that the fetched data has reached the screen; only then
        // is the server stopped.
        TestSupport.waitFor(() -> ((ViewGroup) home.findViewById(R.id.upcomingList)).getChildCount() > 0);
        station.stop();

        Toolbar toolbar = (Toolbar) home.findViewById(R.id.toolbar_home_main_custom);
        System.out.println("Toolbar: menu button " + (toolbar.getNavigationIcon() != null)
                + ", logo " + (((ImageView) home.findViewById(R.id.toolBarLogo)).getDrawable() != null));
        ListView drawer = (ListView) home.findViewById(R.id.drawerList);
        for (int i = 0; i < drawer.getCount(); i++) {
            System.out.println("Drawer item " + i + ": " + drawer.getItemAtPosition(i));
        }
        for (int id : new int[]{R.id.tabUpcoming, R.id.tabSchedule}) {
            TextView tab = (TextView) home.findViewById(id);
            // A disabled tab marks the one currently shown, so that tab is printed with "(shown)".
            System.out.println("Tab: " + tab.getText() + (tab.isEnabled() ? "" : " (shown)"));
        }
        print("Upcoming", (ViewGroup) home.findViewById(R.id.upcomingList));
        print("Schedule", (ViewGroup) home.findViewById(R.id.scheduleList));
        System.out.println("Player: " + ((TextView) home.findViewById(R.id.playPauseText)).getText());
        // Prints an empty line if no title has been saved yet.
        System.out.println(SharedPrefsUtils.getNowPlayingTitle(home));

        View screen = home.getWindow().getDecorView();
        // createBitmap rejects a zero width or height, so this depends on setup() having laid out
        // the decor view.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, so a target directory must
        // exist there or the stream fails to open.
        try (OutputStream png = new FileOutputStream("target/home.png")) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("Screen saved as target/home.png");
    }

    /**
     * Each row is cast to TextView, so a row of any other view type throws ClassCastException.
     */
    private static void print(String label, ViewGroup rows) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            System.out.println(label + ": " + ((TextView) rows.getChildAt(i)).getText());
        }
    }
}
