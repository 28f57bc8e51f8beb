/*
 * Robolectric tests of the home screen's navigation drawer and back handling. Each test opens the
 * screen through startHome with no schedule, no upcoming list and no stream URL. DrawerLayout
 * animates through a scroller, so the tests call settle after every open or close before checking
 * the drawer.
 */
package com.melbedex.radiolite.activities;

import static com.melbedex.radiolite.TestSupport.startHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;

import com.melbedex.radiolite.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * Each test sets this before calling settle, which reads it.
     */
    private DrawerLayout drawer;

    // Runs the drawer's slide to its end; on a device each drawn frame does that.
    private void settle() {
        // 60 frames of 16 ms, about one second, is long enough for the slide to finish.
        for (int frame = 0; frame < 60; frame++) {
            drawer.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    @Test
    public void drawerItemsRunTheirActions() {
        HomeActivity home = startHome(null, null, "").get();
        ShadowActivity shadowHome = shadowOf(home);
        drawer = (DrawerLayout) home.findViewById(R.id.drawer_layout);
        ListView items = (ListView) home.findViewById(R.id.drawerList);
        Toolbar toolbar = (Toolbar) home.findViewById(R.id.toolbar_home_main_custom);
        // The navigation button has no id, so it is read from the Toolbar's private field by name.
        // This line breaks if the library renames that field.
        View navigationButton = ReflectionHelpers.getField(toolbar, "mNavButtonView");

        navigationButton.performClick();
        settle();
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // Switches to the schedule tab first, so the test can see item 0 bring the upcoming tab
        // back.
        home.findViewById(R.id.tabSchedule).performClick();
        shadowOf(items).performItemClick(0);
        settle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals(View.VISIBLE, home.findViewById(R.id.upcomingTab).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.scheduleTab).getVisibility());

        shadowOf(items).performItemClick(1);
        // Item 1 opens the store page for this app's package, and the whole data string of the
        // Intent is checked.
        assertEquals("market://details?id=com.melbedex.radiolite", shadowHome.getNextStartedActivity().getDataString());

        shadowOf(items).performItemClick(2);
        settle();
        ShadowActivity.IntentForResult timer = shadowHome.getNextStartedActivityForResult();
        assertEquals(Timer_Activity.class.getName(), timer.intent.getComponent().getClassName());
        // Item 2 starts Timer_Activity for a result with request code 1.
        assertEquals(1, timer.requestCode);
    }

    @Test
    public void closeAndBackCloseTheDrawerThenBackSendsTheAppHome() {
        HomeActivity home = startHome(null, null, "").get();
        drawer = (DrawerLayout) home.findViewById(R.id.drawer_layout);

        drawer.openDrawer(GravityCompat.START);
        settle();
        home.findViewById(R.id.drawerClose).performClick();
        settle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        drawer.openDrawer(GravityCompat.START);
        settle();
        // With the drawer open, back only closes it and starts nothing.
        home.onBackPressed();
        settle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals(null, shadowOf(home).getNextStartedActivity());

        // With the drawer closed, back starts the launcher through a CATEGORY_HOME Intent instead
        // of finishing, so the activity stays alive.
        home.onBackPressed();
        Intent launcher = shadowOf(home).getNextStartedActivity();
        assertTrue(launcher.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(home.isFinishing());
    }
}
