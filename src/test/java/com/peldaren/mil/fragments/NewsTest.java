/*
 * Drives the News tab and NewsDetailsActivity under Robolectric, using the article and photo data
 * the app loads at launch. Helpers lay out a RecyclerView off-screen to read each row's title and
 * favourite tick, search a view tree for text, and open the tab from the bottom menu. Tests seed
 * or rewrite the cached JSON slot 1 through DatabaseSQLiteOpenHelper before the fragment reads it.
 * They then check refresh, search, favourites with their confirmation dialog, sharing, push
 * launches by id and the offline pull.
 */
package com.peldaren.mil.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.peldaren.mil.AppStart;
import com.peldaren.mil.R;
import com.peldaren.mil.activities.MainActivity;
import com.peldaren.mil.activities.NewsDetailsActivity;
import com.peldaren.mil.config.Config;
import com.peldaren.mil.storage.DatabaseSQLiteOpenHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The news list and an article's details, on the stand-in's news.json and photos.json. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    /**
     * Title of the first article after a refresh; it is also the share subject and the details
     * heading.
     */
    private static final String WINTER = "Soldiers complete winter field training";

    /** The rows' titles, a "*" after a favourite. */
    public static List<String> rows(RecyclerView list) {
        // Without a window the list never lays out, so it is measured and laid out at an exact
        // 5000 px square. Only the rows that fit in that area are returned.
        int size = View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY);
        list.measure(size, size);
        list.layout(0, 0, 5000, 5000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Each row must hold both txtTitle and chkFavourite; a missing view would throw here.
            rows.add(((TextView) row.findViewById(R.id.txtTitle)).getText()
                    + (((CheckBox) row.findViewById(R.id.chkFavourite)).isChecked() ? "*" : ""));
        }
        return rows;
    }

    /** Whether a TextView in the tree shows text. */
    private static boolean shows(View view, String text) {
        // Depth-first: checks this view, then each child of a ViewGroup, and stops at the first
        // exact match.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return true;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }

    private static NewsFragment newsTab(MainActivity main) {
        main.findViewById(R.id.bottomMenuNews).performClick();
        // Idles the looper after the tap so the container's fragment is in place before it is
        // read.
        idleMainLooper();
        return (NewsFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void newsTabRefreshesSearchesFavouritesAndShares() throws Exception {
        MainActivity main = AppStart.launch();
        DatabaseSQLiteOpenHelper db = new DatabaseSQLiteOpenHelper(main);
        // An older cache with only the last article, so the refresh shows the server's set.
        db.insertJson(new JSONArray().put(new JSONArray(db.fetchJson(1)).get(2)).toString(), 1);
        NewsFragment news = newsTab(main);
        RecyclerView list = news.getView().findViewById(R.id.recyclerView);
        assertEquals(Arrays.asList("Garrison opens family readiness center"), rows(list));
        news.onRefresh();
        // onRefresh loads asynchronously, so the test waits for three rows before checking their
        // order.
        AppStart.await(() -> list.getAdapter().getItemCount() == 3);
        assertEquals(WINTER, rows(list).get(0));

        MenuItem search = main.toolbar.getMenu().findItem(R.id.action_search);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("guidance", false);
        assertEquals(Arrays.asList("Fitness test guidance updated for the new year"), rows(list));
        ((SearchView) search.getActionView()).setQuery("no such word", false);
        assertEquals(0, rows(list).size());
        // An empty result shows the tv_records message.
        assertEquals(View.VISIBLE, news.getView().findViewById(R.id.tv_records).getVisibility());
        search.collapseActionView();
        // Collapsing the search clears the filter, and all three rows return.
        assertEquals(3, rows(list).size());

        // Ticking stores the first article's id among the slot 1 favourites at once.
        list.getChildAt(0).findViewById(R.id.chkFavourite).performClick();
        assertEquals(Arrays.asList("290101"), db.getFavouriteIds(1));
        // Unticking only asks for confirmation; the id stays stored until the dialog's positive
        // button is pressed.
        list.getChildAt(0).findViewById(R.id.chkFavourite).performClick();
        idleMainLooper();
        assertEquals(1, db.getFavouriteIds(1).size());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleMainLooper();
        assertEquals(0, db.getFavouriteIds(1).size());

        list.getChildAt(0).findViewById(R.id.imgShare).performClick();
        // Share starts a chooser; the actual send intent sits in its EXTRA_INTENT.
        Intent send = AppStart.nextStarted(main).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(WINTER, send.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void articleShowsItsTextPhotosAndFavourite() {
        MainActivity main = AppStart.launch();
        RecyclerView list = newsTab(main).getView().findViewById(R.id.recyclerView);
        // Lays out the rows so that getChildAt(0) returns a view.
        rows(list);
        list.getChildAt(0).findViewById(R.id.imageView).performClick();
        // The details activity is built from the intent the tap started, as the system would
        // deliver it.
        NewsDetailsActivity details = Robolectric.buildActivity(NewsDetailsActivity.class, AppStart.nextStarted(main)).setup().get();
        for (String text : new String[]{WINTER, "By Sgt. Dana Reyes", "January 14, 2025"})
            assertTrue(text, shows(details.getWindow().getDecorView(), text));

        ViewPager pager = details.findViewById(R.id.pager);
        TextView count = details.findViewById(R.id.txtImageCount);
        TextView caption = details.findViewById(R.id.txtCaption);
        // The pager's adapter is set only once the article's photos load, so the test waits for
        // it.
        AppStart.await(() -> pager.getAdapter() != null);
        // The counter is one-based: index 0 of two photos reads 1/2.
        assertEquals("1/2", count.getText().toString());
        pager.setCurrentItem(1);
        // Moving to index 1 updates both the counter and the caption text.
        assertEquals("2/2", count.getText().toString());
        assertEquals("Soldiers finish the ski march.", caption.getText().toString());
        // The caption stays hidden until txtShowCaption is tapped.
        details.findViewById(R.id.txtShowCaption).performClick();
        assertEquals(View.VISIBLE, caption.getVisibility());

        details.findViewById(R.id.chkFavourite).performClick();
        // The details screen stores the same id, 290101, among the slot 1 favourites.
        assertEquals(Arrays.asList("290101"), new DatabaseSQLiteOpenHelper(main).getFavouriteIds(1));
        details.findViewById(R.id.imgShare).performClick();
        assertEquals(Intent.ACTION_CHOOSER, AppStart.nextStarted(details).getAction());
        details.findViewById(R.id.imgBack).performClick();
        // Back leaves RESULT_OK as the activity's result.
        assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
    }

    @Test
    public void pushFindsTheArticleInSlotOneOrSaysNotFound() throws Exception {
        // A bare AppCompatActivity is enough to own the database, and it avoids the main app's
        // launch.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Slot 1 holds only article 7, so id 8 has nothing to find.
        new DatabaseSQLiteOpenHelper(host).insertJson(new JSONArray()
                .put(new JSONObject().put("id", "7").put("title", "Seven")).toString(), 1);
        for (String id : new String[]{"7", "8"}) {
            // With fromPush and only an OBJECTID in the intent, the article has to come from slot
            // 1.
            Intent push = new Intent(host, NewsDetailsActivity.class).putExtra("fromPush", true).putExtra(Config.OBJECTID, id);
            View shown = Robolectric.buildActivity(NewsDetailsActivity.class, push).setup().get().getWindow().getDecorView();
            // Idles the looper so any posted display work has run before the tree is searched.
            idleMainLooper();
            assertEquals(id.equals("7"), shows(shown, "Seven"));
            assertEquals(id.equals("8"), shows(shown, "Record Not Found"));
        }
    }

    /** A pull ends its spinner offline. */
    @Test
    public void pullEndsOffline() {
        MainActivity main = AppStart.launch();
        NewsFragment news = newsTab(main);
        SwipeRefreshLayout pull = news.getView().findViewById(R.id.swipe_container);
        // A null active network makes the app treat the device as offline.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        pull.setRefreshing(true);
        news.onRefresh();
        // Checked straight after onRefresh with no wait: offline, the spinner has to stop at once.
        assertFalse(pull.isRefreshing());
    }

    @Test
    public void filterSearchesFiveFieldsAndNewsFavouritesMarkRows() throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        DatabaseSQLiteOpenHelper db = new DatabaseSQLiteOpenHelper(host);
        String[] fields = {"title", "short_description", "author", "body", "keyword"};
        JSONArray slot = new JSONArray();
        for (int i = 0; i < fields.length; i++) {
            JSONObject item = new JSONObject().put("id", "n" + i).put("title", "T" + i);
            // For field 0, optString gives the title T0, so item 0's title becomes "T0 word0". For
            // the other fields it gives an empty string, so items 1 to 4 keep plain titles and
            // carry their word in another field.
            slot.put(item.put(fields[i], item.optString(fields[i]) + " word" + i));
        }
        db.insertJson(slot.toString(), 1);
        // The stored JSON does not matter here; only the type and the id mark the row.
        db.markFavourite("{}", 1, "n1");
        // A favourite of another type (photos) does not mark the news item with that id.
        db.markFavourite("{}", 2, "n2");
        NewsFragment news = new NewsFragment();
        // commitNow attaches the fragment synchronously, so its view exists on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, news).commitNow();
        RecyclerView list = news.getView().findViewById(R.id.recyclerView);
        // n1 is ticked; n2 is not, because its favourite was stored under type 2.
        assertEquals(Arrays.asList("T0 word0", "T1*", "T2", "T3", "T4"), rows(list));
        for (int i = 1; i < fields.length; i++) {
            // Starts at 1. Each query matches only the item whose word lies in fields[i], and the
            // upper case shows that matching ignores case.
            news.onQueryTextChange("WORD" + i);
            assertEquals(fields[i], Arrays.asList("T" + i + (i == 1 ? "*" : "")), rows(list));
        }
    }
}
