/*
 * Runs the social hub and the announcements from an app started by AppStart.launch. Lists are read
 * through shown, which waits until the adapter holds the given count and then calls lay, giving
 * the list a fixed tall size so its rows exist as child views. pull starts a refresh the way a
 * swipe does and waits for it to end. text, icon and page read a view's text, the resource a
 * drawable was made from, and the address last loaded in the social web view. The announcement
 * tests change stored slot 5 through DatabaseSQLiteOpenHelper before the screen loads it.
 */
package com.peldaren.mil.social;

import static com.peldaren.mil.AppStart.await;
import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.peldaren.mil.AppStart;
import com.peldaren.mil.Favourites.FavouritesTest;
import com.peldaren.mil.R;
import com.peldaren.mil.activities.MainActivity;
import com.peldaren.mil.activities.WebViewActivity;
import com.peldaren.mil.announcements.View.AnnouncementActivity;
import com.peldaren.mil.config.Config;
import com.peldaren.mil.storage.DatabaseSQLiteOpenHelper;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

/** The social hub and the announcements, from the app's start on stubs/data. */
@RunWith(RobolectricTestRunner.class)
public class SocialAndAnnouncementsTest {

    @Test
    public void socialTabShowsPagesAndPosts() throws Exception {
        MainActivity main = AppStart.launch();
        main.findViewById(R.id.bottomMenuSocial).performClick();
        // The social feed must show three posts. The page loaded first and the highlighted tab
        // icon come from the default tab.
        RecyclerView list = shown(main, 3);
        View screen = main.getWindow().getDecorView();
        assertEquals("https://twitter.com/USArmy", page(screen));
        assertEquals(R.drawable.twitterr_yellow, icon(screen, R.id.twitter));
        assertEquals("Meet the new family readiness staff.", text(list.getChildAt(1), R.id.txtTitle));
        assertEquals(R.drawable.facebookg, icon(list.getChildAt(1), R.id.imageIcon));

        // Tapping another tab loads that tab's page and gives that tab the highlighted icon.
        main.findViewById(R.id.facebook).performClick();
        assertEquals("https://www.facebook.com/USarmy/", page(screen));
        assertEquals(R.drawable.facebookg, icon(screen, R.id.facebook));

        list.getChildAt(1).findViewById(R.id.linearLayout).performClick();
        // Tapping a post starts WebViewActivity with the post's address in the "URL" extra.
        Intent post = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("https://www.facebook.com/USarmy/posts/302", post.getStringExtra("URL"));

        // A pull fetches again and shows the posts once, not twice.
        pull(main);
        // After a refresh the count is still 3, so the posts fetched again replace the old ones
        // rather than being added to them.
        assertEquals(3, list.getAdapter().getItemCount());

        // A social push (page 9) opens the hub on Flickr.
        View push = Robolectric.buildActivity(MainActivity.class, new Intent(main, MainActivity.class)
                .putExtra("fromPush", true).putExtra("PAGEID", 9)).setup().get().getWindow().getDecorView();
        // The push starts a second MainActivity that lands on the social hub. The test waits until
        // the web view exists before reading it.
        await(() -> push.findViewById(R.id.socialWebView) != null);
        assertEquals("https://www.flickr.com/photos/soldiersmediacenter", page(push));
        assertEquals(R.drawable.flickerg, icon(push, R.id.flickr));
        // A tab tapped after the push gives Flickr back its plain icon.
        push.findViewById(R.id.twitter).performClick();
        // After the push selected its tab, tapping a different tab returns the pushed tab to its
        // plain icon.
        assertEquals(R.drawable.flickr, icon(push, R.id.flickr));
    }

    /** Offline, the hub lists the feed stored at the start (slot 4). */
    @Test
    public void offlineSocialListsTheStoredFeed() {
        MainActivity main = AppStart.launch();
        // Clearing the active network makes the screen see no connection, so the hub shows the
        // feed stored earlier instead of fetching.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        main.findViewById(R.id.bottomMenuSocial).performClick();
        assertEquals("Meet the new family readiness staff.", text(shown(main, 3).getChildAt(1), R.id.txtTitle));
    }

    @Test
    public void announcementsRefreshFavouriteShareOpen() throws Exception {
        MainActivity main = AppStart.launch();
        DatabaseSQLiteOpenHelper db = new DatabaseSQLiteOpenHelper(main);
        // Slot 5 cut to one headline; the refresh brings both.
        db.insertJson("[" + new JSONArray(db.fetchJson(5)).getJSONObject(0) + "]", 5);
        // Menu item 6 opens the announcements list.
        main.onMenuItemClicked(6, "");
        RecyclerView list = shown(main, 1);
        pull(main);
        list = shown(main, 2);
        View row = list.getChildAt(0);
        assertEquals("Holiday block leave schedule posted", text(row, R.id.txtTitle));

        row.findViewById(R.id.chkFavourite).performClick();
        // The first click on the box saves the headline's id as a favourite in slot 5.
        assertEquals("[5101]", db.getFavouriteIds(5).toString());
        row.findViewById(R.id.chkFavourite).performClick();
        // Clicking the box again only asks for confirmation. The dialog's positive button removes
        // the favourite, and the idle runs the work it posts.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(db.getFavouriteIds(5).isEmpty());

        row.findViewById(R.id.imgShare).performClick();
        // The started intent is a chooser. The share itself is the intent in its EXTRA_INTENT,
        // plain text that ends with the headline's body.
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("Check with your unit for leave dates."));

        list.getChildAt(1).findViewById(R.id.layout).performClick();
        // The details screen is built from the intent the row click started, so it shows the date
        // of the second headline.
        View details = Robolectric.buildActivity(AnnouncementActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().get().getWindow().getDecorView();
        assertEquals("January 9, 2025", text(details, R.id.txtDate));

        // From a notification, by OBJECTID in slot 5.
        details = Robolectric.buildActivity(AnnouncementActivity.class, new Intent(main, AnnouncementActivity.class)
                .putExtra("fromPush", true).putExtra(Config.OBJECTID, "5101")).setup().get().getWindow().getDecorView();
        assertEquals("Holiday block leave schedule posted", text(details, R.id.txtTitle));

        // A notification whose record is gone: share and the box do nothing.
        details = Robolectric.buildActivity(AnnouncementActivity.class, new Intent(main, AnnouncementActivity.class)
                .putExtra("fromPush", true).putExtra(Config.OBJECTID, "5999")).setup().get().getWindow().getDecorView();
        details.findViewById(R.id.imgShare).performClick();
        details.findViewById(R.id.chkFavourite).performClick();
        assertTrue(db.getFavouriteIds(5).isEmpty());
    }

    /** A row that showed a dated headline shows no date for an undated one. */
    @Test
    public void undatedHeadlineShowsNoDate() throws Exception {
        MainActivity main = AppStart.launch();
        DatabaseSQLiteOpenHelper db = new DatabaseSQLiteOpenHelper(main);
        JSONArray headlines = new JSONArray(db.fetchJson(5));
        // Only the second headline loses its "date" field. The first keeps its date and shows it
        // in the first row.
        headlines.getJSONObject(1).remove("date");
        db.insertJson(headlines.toString(), 5);
        main.onMenuItemClicked(6, "");
        RecyclerView list = shown(main, 2);
        assertEquals("January 13, 2025", text(list.getChildAt(0), R.id.txtExtraDetails));
        MenuItem item = main.<Toolbar>findViewById(R.id.toolbar).getMenu().findItem(R.id.action_search);
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery("Open season", false);
        // The search leaves only the undated headline, which is now drawn in a row that had shown
        // a date. The text must be empty, so a row reused for an undated headline must clear the
        // date.
        assertEquals("", text(lay(list).getChildAt(0), R.id.txtExtraDetails));
    }

    /** Back from the details, a swipe in the favourite headlines removes the row. */
    @Test
    public void favouriteHeadlineSwipedAfterDetailsLeaves() {
        MainActivity main = AppStart.launch();
        main.onMenuItemClicked(6, "");
        // The first headline is made a favourite before moving to the favourites screen.
        shown(main, 2).getChildAt(0).findViewById(R.id.chkFavourite).performClick();
        main.onMenuItemClicked(10, "");
        // Menu item 10 leads to favourites. The 1300 ms idle runs the delayed work that shows it,
        // before favAnnouncements is tapped.
        ShadowLooper.idleMainLooper(1300, TimeUnit.MILLISECONDS);
        main.findViewById(R.id.favAnnouncements).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView list = lay(main.findViewById(R.id.favouriteContainer).findViewById(R.id.recyclerView));
        list.getChildAt(0).findViewById(R.id.layout).performClick();
        // The details screen is started for a result. Sending RESULT_OK back shows the return path
        // the list takes after details.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        // Swiping the laid-out row must remove it from the favourites list, which leaves it empty.
        FavouritesTest.swipe(lay(list));
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void searchMatchesFourFieldsOrSaysNoRecords() {
        MainActivity main = AppStart.launch();
        main.onMenuItemClicked(6, "");
        RecyclerView list = shown(main, 2);
        MenuItem item = main.<Toolbar>findViewById(R.id.toolbar).getMenu().findItem(R.id.action_search);
        item.expandActionView();
        SearchView search = (SearchView) item.getActionView();
        // Each found in one field only: title, short description, author, body; in any case.
        String[][] cases = {{"BENEFITS", "Open season"}, {"leave dates", "Holiday"}, {"human", "Open season"}, {"your dates", "Holiday"}};
        for (String[] c : cases) {
            search.setQuery(c[0], false);
            assertEquals(c[0], 1, list.getAdapter().getItemCount());
            assertTrue(c[0], text(lay(list).getChildAt(0), R.id.txtTitle).startsWith(c[1]));
        }
        search.setQuery("submarine", false);
        assertEquals(0, list.getAdapter().getItemCount());
        // When nothing matches, the list is empty and tv_records is shown. Clearing the query
        // brings back both rows and hides it again.
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_records).getVisibility());
        search.setQuery("", false);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.GONE, main.findViewById(R.id.tv_records).getVisibility());
    }

    /** The screen's list once it holds count rows, laid out tall enough to show them all. */
    private static RecyclerView shown(MainActivity main, int count) {
        // Requires the list, its adapter and the exact count together, so a screen still loading
        // or showing old data keeps the wait going.
        await(() -> {
            RecyclerView list = main.findViewById(R.id.recyclerView);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == count;
        });
        return lay(main.findViewById(R.id.recyclerView));
    }

    private static RecyclerView lay(RecyclerView list) {
        // A 1080 × 4000 exact measure is tall enough for every row in these tests. Without layout
        // the RecyclerView creates no child rows, and getChildAt would return null.
        list.measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(4000, EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    /** A pull, ended as the layout ends it once its spinner settles (Robolectric draws none). */
    private static void pull(MainActivity main) throws Exception {
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipe_container);
        // setRefreshing(true) does not call the refresh listener, so the private field is read
        // through reflection and onRefresh is called the way a swipe would call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // The screen clears the refreshing state when its fetch ends. Waiting for that makes the
        // list's count reflect the new data.
        await(() -> !swipe.isRefreshing());
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static int icon(View parent, int id) {
        // The shadow records the resource id the drawable was created from, so tab highlighting
        // can be checked without comparing pixels.
        return shadowOf(((ImageView) parent.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static String page(View screen) {
        return shadowOf((WebView) screen.findViewById(R.id.socialWebView)).getLastLoadedUrl();
    }
}
