/*
 * Tests the launcher, SetupActivity. With StubServer up, AppStart.launch ends on Home with news,
 * headlines and posts cached in slots 1, 5 and 4. With the server stopped, the failure appears as
 * a toast and nothing is started, and Retry opens MainActivity once the server is back. Each test
 * that stops the server starts it again in finally, so later tests still find it.
 */
package com.peldaren.mil.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.peldaren.mil.AppStart;
import com.peldaren.mil.R;
import com.peldaren.mil.storage.DatabaseSQLiteOpenHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.view.View;
import android.widget.TextView;

import standin.StubServer;

/** The launcher stores its three feeds and opens MainActivity; a failed feed reaches the user, who may retry. */
@RunWith(RobolectricTestRunner.class)
public class SetupActivityTest {

    @Test
    public void launcherStoresTheThreeFeedsThenOpensHome() throws Exception {
        MainActivity main = AppStart.launch();
        DatabaseSQLiteOpenHelper db = new DatabaseSQLiteOpenHelper(main);
        // Slot 1 holds the search hits' content texts, newest first; 5 the headlines; 4 the posts.
        JSONArray news = new JSONArray(db.fetchJson(1));
        assertTrue(news.length() > 1);
        for (int i = 1; i < news.length(); i++) {
            String before = new JSONObject(news.getString(i - 1)).getString("date");
            // Dates are compared as strings, which matches time order only while every date shares
            // one format.
            assertTrue(before.compareTo(new JSONObject(news.getString(i)).getString("date")) >= 0);
        }
        assertTrue(new JSONArray(db.fetchJson(5)).length() > 0);
        assertTrue(new JSONArray(db.fetchJson(4)).length() > 0);
        assertEquals("Home", ((TextView) main.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void aFeedThatFailsIsHandedOnToTheUser() {
        StubServer.stop();
        try {
            SetupActivity setup = Robolectric.buildActivity(SetupActivity.class).setup().get();
            // Waits for any toast, then checks its exact text.
            AppStart.await(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("SLow network", ShadowToast.getTextOfLatestToast());
            // Null means no activity was started after the failure.
            assertNull(shadowOf(setup).getNextStartedActivity());
        } finally {
            StubServer.start();
        }
    }

    @Test
    public void retryAfterAFailedFeedOpensHome() {
        StubServer.stop();
        SetupActivity setup;
        try {
            setup = Robolectric.buildActivity(SetupActivity.class).setup().get();
            // The toast only proves the failure was reached; the server is back before Retry is
            // pressed.
            AppStart.await(() -> ShadowToast.getTextOfLatestToast() != null);
        } finally {
            StubServer.start();
        }
        View retry = setup.findViewById(R.id.bRetry);
        assertEquals(View.VISIBLE, retry.getVisibility());
        retry.performClick();
        assertEquals(MainActivity.class.getName(), AppStart.nextStarted(setup).getComponent().getClassName());
    }
}
