/*
 * Exercises the Videos tab's on-demand and live lists under Robolectric with the app's StubServer.
 * It covers their paging, caching, search and favourites, and the intents that open the player.
 * Helpers find the child fragment hosted in videoContainer and wait until its RecyclerView shows
 * an exact item count with at least one row laid out, since the lists fill asynchronously.
 * videosTab always waits for the four-item first on-demand page before it optionally switches to
 * Live. The test that stops the server restarts it in a finally block.
 */
package com.peldaren.mil.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.NetworkDispatcher;
import com.peldaren.mil.AppStart;
import com.peldaren.mil.R;
import com.peldaren.mil.activities.MainActivity;
import com.peldaren.mil.activities.PlayYoutubeVideoActivity;
import com.peldaren.mil.adapter.YouTubeRecyclerAdapter;
import com.peldaren.mil.config.Config;
import com.peldaren.mil.model.YouTubeVideo;
import com.peldaren.mil.storage.DatabaseSQLiteOpenHelper;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Date;

import standin.StubServer;

/** On-demand and live videos from the Videos tab, and the taps that open the player. */
@RunWith(RobolectricTestRunner.class)
public class VideosTest {

    private static Fragment child(MainActivity main) {
        ViewGroup box = main.findViewById(R.id.videoContainer);
        // Returns null until the container exists and holds a view. FragmentManager.findFragment
        // maps that first child view back to its fragment.
        return box == null || box.getChildCount() == 0 ? null : FragmentManager.findFragment(box.getChildAt(0));
    }

    /** The list of the tab's child fragment once it shows that many items. */
    private static RecyclerView list(MainActivity main, Class<?> tab, int items) {
        // Waits until the child is of the wanted class, its list shows exactly the given number of
        // items and at least one row is laid out, so callers can use getChildAt(0).
        AppStart.await(() -> {
            Fragment f = child(main);
            RecyclerView rv = tab.isInstance(f) && f.getView() != null ? f.getView().findViewById(R.id.recyclerView) : null;
            return rv != null && rv.getAdapter() != null && rv.getAdapter().getItemCount() == items && rv.getChildCount() > 0;
        });
        return child(main).getView().findViewById(R.id.recyclerView);
    }

    /** Launches the app and opens the Videos tab (On Demand), then the Live tab if asked. */
    private static MainActivity videosTab(boolean live) {
        MainActivity main = AppStart.launch();
        main.findViewById(R.id.bottomMenuVideo).performClick();
        // Waiting here means the Live switch happens only after the on-demand page has loaded.
        list(main, OnDemandVideosFragment.class, 4);
        if (live)
            main.findViewById(R.id.onLiveLayout).performClick();
        return main;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void assertPlays(MainActivity main, View row, String videoId) {
        row.findViewById(R.id.imageView).performClick();
        // getNextStartedActivity takes the intent off the recorded queue, so each call sees the
        // next start.
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayYoutubeVideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(videoId, play.getStringExtra("videoId"));
    }

    /** First page, description opened, search, favourite removed on confirming, share, play. */
    @Test
    public void onDemandListsSearchesFavouritesSharesAndPlays() {
        MainActivity main = videosTab(false);
        RecyclerView rv = list(main, OnDemandVideosFragment.class, 4);
        View row = rv.getChildAt(0);
        assertEquals("Winter training highlights", text(row, R.id.txtTitle));
        // The row's date goes through getLiveVideoTime, so the expected text is built the same way
        // and holds in any zone.
        assertEquals(Config.getLiveVideoTime("2025-01-14T18:00:00Z"), text(row, R.id.txtDate));
        row.findViewById(R.id.imgDropDown).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Expanding the row lifts its description to 50 lines.
        assertEquals(50, ((TextView) rv.getChildAt(0).findViewById(R.id.txtDescription)).getMaxLines());

        SearchView search = (SearchView) ((Toolbar) main.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.action_search_video).getActionView();
        View noRecords = child(main).getView().findViewById(R.id.tv_records);
        search.setQuery("no such video", false);
        // A query with no match shows tv_records and empties the adapter.
        assertEquals(View.VISIBLE, noRecords.getVisibility());
        assertEquals(0, rv.getAdapter().getItemCount());
        // Matching ignores case: BRIDGE finds the single bridge video.
        search.setQuery("BRIDGE", false);
        assertEquals(1, rv.getAdapter().getItemCount());
        // Clearing the query restores the full page before the favourite checks.
        search.setQuery("", false);
        shadowOf(Looper.getMainLooper()).idle();

        DatabaseSQLiteOpenHelper db = new DatabaseSQLiteOpenHelper(main);
        CheckBox favourite = rv.getChildAt(0).findViewById(R.id.chkFavourite);
        favourite.performClick();
        // Video favourites are stored under type 3, keyed by the video id.
        assertTrue(db.getFavouriteIds(3).contains("aB3dE5gH7jK"));
        favourite.performClick();
        // The second tap only opens a confirmation; the positive button removes the id.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(db.getFavouriteIds(3).isEmpty());

        rv.getChildAt(0).findViewById(R.id.imgShare).performClick();
        // Share starts a chooser; the subject is on the wrapped EXTRA_INTENT.
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Winter training highlights", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertPlays(main, rv.getChildAt(0), "aB3dE5gH7jK");
    }

    /** The list's end appends the page nextPageToken names; after the last page nothing loads. */
    @Test
    public void onDemandPagesByToken() {
        MainActivity main = videosTab(false);
        RecyclerView rv = list(main, OnDemandVideosFragment.class, 4);
        OnDemandVideosFragment onDemand = (OnDemandVideosFragment) child(main);
        // The first page of four carries p4 as the token for the next page.
        assertEquals("p4", onDemand.nextPageToken);
        // Scrolling to the last row, index 3, triggers the next-page load.
        rv.scrollToPosition(3);
        AppStart.await(() -> rv.getAdapter().getItemCount() == 5);
        // The fifth item comes from the last page, which names no further token.
        assertNull(onDemand.nextPageToken);
        // With a null token, reaching row 4 loads nothing more.
        rv.scrollToPosition(4);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, rv.getAdapter().getItemCount());
        // A refresh drops the appended page and restores the first page's token.
        onDemand.onRefresh();
        AppStart.await(() -> rv.getAdapter().getItemCount() == 4);
        assertEquals("p4", onDemand.nextPageToken);
    }

    /** Upcoming then completed events, typed by their list's URL; the upcoming row counts down;
     *  a refresh shows the new answer; offline the tab shows the cached lists (slot 8). */
    @Test
    public void liveListsCountsDownRefreshesAndFallsBackOffline() throws Exception {
        MainActivity main = videosTab(true);
        RecyclerView rv = list(main, LiveVideosFragment.class, 2);
        assertEquals("Town hall with the Sergeant Major", text(rv.getChildAt(0), R.id.txtTitle));
        // The countdown replaces the date only after a timer tick, so the test waits for it.
        AppStart.await(() -> text(rv.getChildAt(0), R.id.txtDate).startsWith("Starts in"));
        String first = text(rv.getChildAt(0), R.id.txtDate);
        // The pattern pins the upcoming event to zero days and between 50 and 59 minutes away.
        assertTrue(first, first.matches("Starts in 0d 00:5\\d:\\d\\d"));
        // A changed text shows that the timer keeps ticking.
        AppStart.await(() -> !text(rv.getChildAt(0), R.id.txtDate).equals(first));
        // The upcoming row at position 0 uses view type 2.
        assertEquals(2, rv.getAdapter().getItemViewType(0));
        DatabaseSQLiteOpenHelper db = new DatabaseSQLiteOpenHelper(main);
        // The live lists are cached in slot 8; the first two entries carry type upcoming, then
        // completed.
        JSONArray cached = new JSONArray(db.fetchJson(8));
        assertEquals("upcoming", cached.getJSONObject(0).getString("type"));
        assertEquals("completed", cached.getJSONObject(1).getString("type"));

        // Favourited after the list loaded: only a refreshed list shows it ticked.
        db.markFavourite("{}", 3, "Hj5kL7mN9bV");
        ((LiveVideosFragment) child(main)).onRefresh();
        // Waits until the refreshed cache records a ticked entry, which marks the end of the
        // refresh.
        AppStart.await(() -> db.fetchJson(8).contains("\"checked\":true"));
        // Row 1 may not be laid out yet, so the list scrolls and idles before
        // findViewHolderForAdapterPosition is called.
        rv.scrollToPosition(1);
        shadowOf(Looper.getMainLooper()).idle();
        View completed = rv.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Change of command ceremony", text(completed, R.id.txtTitle));
        assertTrue(((CheckBox) completed.findViewById(R.id.chkFavourite)).isChecked());

        // Offline from here on. Switching away and back rebuilds the Live fragment, which then has
        // to show the slot 8 cache.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        main.findViewById(R.id.onDemandLayout).performClick();
        AppStart.await(() -> child(main) instanceof OnDemandVideosFragment);
        main.findViewById(R.id.onLiveLayout).performClick();
        RecyclerView offline = list(main, LiveVideosFragment.class, 2);
        assertEquals("Town hall with the Sergeant Major", text(offline.getChildAt(0), R.id.txtTitle));
    }

    /** From a notification, VIDEO_RECORD_ID opens Videos with that video alone. */
    @Test
    public void pushedVideoIdFiltersTheList() {
        StubServer.start();
        // With fromPush, this PAGEID and a VIDEO_RECORD_ID, the main activity lands on the
        // on-demand list holding only that video.
        Intent push = new Intent(Intent.ACTION_MAIN).putExtra("fromPush", true).putExtra("PAGEID", 3)
                .putExtra("VIDEO_RECORD_ID", "Mn4bV6cX2zQ");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, push).setup().get();
        RecyclerView rv = list(main, OnDemandVideosFragment.class, 1);
        assertEquals("Engineers bridge the river", text(rv.getChildAt(0), R.id.txtTitle));
    }

    /** Rotation while Videos shows a tab: the tab is restored inside Videos. */
    @Test
    public void recreatedWhileShown() {
        ActivityController<MainActivity> shown = Robolectric.buildActivity(MainActivity.class, AppStart.launch().getIntent()).setup();
        shown.get().findViewById(R.id.bottomMenuVideo).performClick();
        list(shown.get(), OnDemandVideosFragment.class, 4);
        // recreate runs the full teardown and rebuild, as a rotation does; the check is that the
        // rebuilt activity shows its container again.
        shown.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown.get().findViewById(R.id.container).isShown());
    }

    /** A refresh after a pushed live video shows every event from the upcoming list's first
     *  page, on the app's one request queue. */
    @Test
    public void liveRefreshAfterPushShowsEveryEvent() {
        StubServer.start();
        Intent push = new Intent(Intent.ACTION_MAIN).putExtra("fromPush", true).putExtra("PAGEID", 4)
                .putExtra("VIDEO_RECORD_ID", "Hj5kL7mN9bV");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, push).setup().get();
        list(main, LiveVideosFragment.class, 1);
        LiveVideosFragment live = (LiveVideosFragment) child(main);
        // As a completed list with a further page leaves it.
        live.nextPageToken = "p2";
        // Counts live Volley dispatcher threads before the refresh. Each started RequestQueue adds
        // its own, so an equal count afterwards shows the refresh reused the existing queue.
        long dispatchers = dispatchers();
        live.onRefresh();
        // Two items show the refresh ignored the stale p2 token and loaded the first page of
        // events.
        list(main, LiveVideosFragment.class, 2);
        assertEquals(dispatchers, dispatchers());
    }

    private static long dispatchers() {
        // Counts only threads still alive, so dispatchers of stopped queues are not included.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher && t.isAlive()).count();
    }

    /** A pull ends its spinner offline and when the server cannot be reached. */
    @Test
    public void onDemandPullEndsOfflineAndOnError() {
        MainActivity main = videosTab(false);
        OnDemandVideosFragment onDemand = (OnDemandVideosFragment) child(main);
        SwipeRefreshLayout pull = onDemand.getView().findViewById(R.id.swipe_container);
        ConnectivityManager network = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        // Offline, onRefresh has to clear the spinner synchronously, so no wait follows.
        shadowOf(network).setActiveNetworkInfo(null);
        pull.setRefreshing(true);
        onDemand.onRefresh();
        assertFalse(pull.isRefreshing());
        // Back online but with the server stopped, the request fails, and the error path has to
        // clear the spinner.
        shadowOf(network).setActiveNetworkInfo(online);
        StubServer.stop();
        try {
            pull.setRefreshing(true);
            onDemand.onRefresh();
            AppStart.await(() -> !pull.isRefreshing());
        } finally {
            // Restarted even when the wait fails, so later tests find the server.
            StubServer.start();
        }
    }

    /** An upcoming row whose start has passed keeps its date while the others count down. */
    @Test
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void passedStartKeepsItsDate() {
        long now = System.currentTimeMillis();
        ArrayList<YouTubeVideo> videos = new ArrayList<>();
        // One start an hour ahead and one a second past; both carry the same date string.
        for (long start : new long[]{now + 3600000L, now - 1000}) {
            YouTubeVideo video = new YouTubeVideo();
            video.setType("upcoming");
            video.setDate("2025-01-14T12:00:00Z");
            video.setScheduleStartTime(new Date(start));
            videos.add(video);
        }
        // Held as a raw Adapter so the generic createViewHolder and bindViewHolder calls compile
        // without casts, hence the suppressed warnings. No RecyclerView is needed to bind the
        // holders one by one.
        RecyclerView.Adapter adapter = new YouTubeRecyclerAdapter(videos, new LiveVideosFragment());
        FrameLayout parent = new FrameLayout(Robolectric.buildActivity(Activity.class).setup().get());
        TextView[] dates = new TextView[2];
        for (int i = 0; i < 2; i++) {
            // View type 2 is the layout the live list uses for its upcoming row.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(parent, 2);
            adapter.bindViewHolder(holder, i);
            dates[i] = holder.itemView.findViewById(R.id.txtDate);
        }
        // Row 0 counting down shows that the timer has run.
        AppStart.await(() -> dates[0].getText().toString().startsWith("Starts"));
        ((YouTubeRecyclerAdapter) adapter).stopTimer();
        // The passed row keeps getLiveVideoTime of its date string instead of a countdown.
        assertEquals(Config.getLiveVideoTime("2025-01-14T12:00:00Z"), dates[1].getText().toString());
    }
}
