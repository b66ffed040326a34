/*
 * Tests WebViewActivity opened three ways: Stand To from MainActivity, the ACFT cell of the
 * fitness panel, and a post opened over a screen that stays. For each one, open checks that the
 * Intent targets WebViewActivity, builds the activity and checks the URL its WebView last loaded.
 * What back does then depends on how the page was reached.
 */
package com.peldaren.mil.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.GridView;

import com.peldaren.mil.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StubServer;

/** WebViewActivity shows the page it is given; back brings MainActivity back where it had finished. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Test
    public void pagesLoadTheirUrlAndBackFindsMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Called directly, so no arc delay has to be waited out.
        main.navigateToStandTo();
        assertTrue(main.isFinishing());
        WebViewActivity web = open(shadowOf(main).getNextStartedActivity(), "https://www.army.mil/standto");
        // MainActivity finished when the page opened, so back starts a new one.
        web.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());

        // The fitness panel's ACFT cell: back reopens the panel through fromFitness.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onMenuItemClicked(9, "");
        GridView grid = main.findViewById(R.id.gridView);
        // Position 6 is the ACFT cell; no view is passed, since only the position is used.
        grid.performItemClick(null, 6, 6);
        web = open(shadowOf(main).getNextStartedActivity(), "https://www.army.mil/acft");
        web.findViewById(R.id.imgBack).performClick();
        // The back arrow reopens MainActivity with fromFitness, so the panel is shown again.
        assertTrue(shadowOf(web).getNextStartedActivity().getBooleanExtra("fromFitness", false));

        // Opened over a screen that stays (a social post): back only closes the page.
        web = open(new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("URL", "https://social-feed.example/p/1"), "https://social-feed.example/p/1");
        // Marks the page as not the task root, as if another activity sits below it; back then
        // finishes without starting anything.
        shadowOf(web).setIsTaskRoot(false);
        web.onBackPressed();
        assertNull(shadowOf(web).getNextStartedActivity());
        assertTrue(web.isFinishing());
    }

    private static WebViewActivity open(Intent intent, String url) {
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        return web;
    }
}
