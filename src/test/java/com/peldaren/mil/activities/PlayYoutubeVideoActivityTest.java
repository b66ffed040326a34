/*
 * Checks that a tap on Home's first video starts PlayYoutubeVideoActivity with a non-empty
 * videoId, and that the player view then shows "Playing: " followed by that id. The test polls for
 * the video list itself, alternating looper time with real sleep on the test thread.
 */
package com.peldaren.mil.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peldaren.mil.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import standin.StubServer;

/** A tap on a Home video opens the player, which cues that video and plays it once loaded. */
@RunWith(RobolectricTestRunner.class)
public class PlayYoutubeVideoActivityTest {

    @Test
    public void homeVideoTapCuesAndPlaysIt() throws InterruptedException {
        StubServer.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView videos = null;
        // At most 200 rounds of 100 ms of looper time and 50 ms of real sleep. If the list never
        // fills, the click below fails.
        for (int i = 0; i < 200 && (videos == null || videos.getChildCount() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            videos = main.findViewById(R.id.recyclerViewVideos);
        }
        videos.getChildAt(0).performClick();
        Intent play = shadowOf(main).getNextStartedActivity();
        String id = play.getStringExtra("videoId");
        assertTrue(id.length() > 0);

        PlayYoutubeVideoActivity a = Robolectric.buildActivity(PlayYoutubeVideoActivity.class, play).setup().get();
        // Here youtubeview is read as a TextView whose text names the id being played.
        assertEquals("Playing: " + id, ((TextView) a.findViewById(R.id.youtubeview)).getText().toString());
    }
}
