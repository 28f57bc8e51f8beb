/*
 * Robolectric test of the website screen. Under a French device configuration, the activity still
 * loads AppController.WEBSITE_URL in its WebView with an English configuration, and back clears
 * the page before finishing.
 */
package com.melbedex.radiolite.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.melbedex.radiolite.AppController;
import com.melbedex.radiolite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class VisitWebsiteActivityTest {

    @Test
    @Config(qualifiers = "fr-rFR")
    public void showsTheWebsiteInEnglishAndBackClosesIt() {
        VisitWebsiteActivity website = Robolectric.buildActivity(VisitWebsiteActivity.class).setup().get();
        WebView webView = (WebView) website.findViewById(R.id.webView_visit_website);
        assertEquals(AppController.WEBSITE_URL, shadowOf(webView).getLastLoadedUrl());
        assertEquals("en", website.getResources().getConfiguration().locale.getLanguage());

        website.onBackPressed();
        // Back loads a blank page into the WebView and then finishes the activity.
        assertEquals("about:blank", shadowOf(webView).getLastLoadedUrl());
        assertTrue(website.isFinishing());
    }
}
