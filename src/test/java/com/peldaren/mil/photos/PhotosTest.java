/*
 * Drives the Photos tab under Robolectric: its two-per-row gallery, the PhotosActivity pager,
 * PhotosDetailsActivity opened from a notification and the favourite-photos list. Photo data is
 * cached in slot 2, and photo favourites are stored under type 2 in DatabaseSQLiteOpenHelper.
 * openGallery waits for the seven cached photos to fill four rows, and details builds the details
 * activity from a push intent that carries only an id. parcelled sends the viewer's intent through
 * a Parcel, so changes the viewer makes to its photos cannot reach the gallery's objects directly.
 */
package com.peldaren.mil.photos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.peldaren.mil.AppStart;
import com.peldaren.mil.R;
import com.peldaren.mil.activities.MainActivity;
import com.peldaren.mil.activities.PhotosActivity;
import com.peldaren.mil.config.Config;
import com.peldaren.mil.photos.View.PhotosDetailsActivity;
import com.peldaren.mil.photos.View.PhotosFragment;
import com.peldaren.mil.photos.adapter.PhotosGalleryAdapter;
import com.peldaren.mil.photos.data.Photos;
import com.peldaren.mil.storage.DatabaseSQLiteOpenHelper;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

/** The Photos tab's gallery of the stand-in's article photos, the photo viewer and the details. */
@RunWith(RobolectricTestRunner.class)
public class PhotosTest {

    @Test
    public void galleryListsCachesFiltersRefreshesAndLoadsMore() throws Exception {
        MainActivity main = AppStart.launch();
        PhotosFragment gallery = openGallery(main);
        RecyclerView list = gallery.getView().findViewById(R.id.recyclerView);
        // The cache holds seven photos; at two per row they fill the four rows that openGallery
        // waits for.
        assertEquals(7, new JSONArray(new DatabaseSQLiteOpenHelper(main).fetchJson(2)).length());

        // The end of the list appends the photo search's nine photos; a refresh brings back the seven.
        list.scrollToPosition(3);
        // Seven plus nine photos make 16, which is eight rows of two.
        AppStart.await(() -> list.getAdapter().getItemCount() == 8);
        // The end again asks for the hits after those nine: none are left, none come twice.
        list.scrollToPosition(7);
        shadowOf(Looper.getMainLooper()).idle();
        // The load spinner is a dialog; waiting for it to close shows the empty request has ended.
        AppStart.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(8, list.getAdapter().getItemCount());
        gallery.onRefresh();
        // A refresh drops the appended search photos and returns to seven photos in four rows.
        AppStart.await(() -> list.getAdapter().getItemCount() == 4);
        // Offline, a refresh shows the stored photos once.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        gallery.onRefresh();
        // Checked without waiting: offline, the refresh redraws from the cache at once, and four
        // rows rather than eight shows nothing was added twice.
        assertEquals(4, list.getAdapter().getItemCount());
        // Offline, the end of the list leaves no spinner up.
        list.scrollToPosition(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Title, caption or author, in any case; tv_records when nothing matches.
        SearchView search = (SearchView) main.toolbar.getMenu().findItem(R.id.action_search).getActionView();
        TextView none = gallery.getView().findViewById(R.id.tv_records);
        String[] queries = {"NIGHT JUMP", "float bridge", "spc.", "no such photo", ""};
        // These are row counts, not photo counts: one matching photo still fills one row, and the
        // empty query brings back all four rows.
        int[] rows = {1, 1, 2, 0, 4};
        for (int i = 0; i < queries.length; i++) {
            search.setQuery(queries[i], false);
            assertEquals(queries[i], rows[i], list.getAdapter().getItemCount());
            // tv_records shows only when no row matches.
            assertEquals(queries[i], rows[i] == 0 ? View.VISIBLE : View.GONE, none.getVisibility());
        }
    }

    @Test
    public void viewerOpensAtTheTappedPhotoMarksSharesAndReportsBack() {
        MainActivity main = AppStart.launch();
        RecyclerView list = openGallery(main).getView().findViewById(R.id.recyclerView);
        // secondImage in row 0 is the gallery's second photo, index 1.
        list.getChildAt(0).findViewById(R.id.secondImage).performClick();
        Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
        // The same start is also in the plain started-activity queue; it is taken off so later
        // lookups see only new starts.
        shadowOf(main).getNextStartedActivity();
        // Built from the parcelled copy, as a device would deliver it.
        ActivityController<PhotosActivity> controller = Robolectric.buildActivity(PhotosActivity.class, parcelled(open)).setup();
        PhotosActivity viewer = controller.get();
        ViewPager pager = viewer.findViewById(R.id.viewPager);
        // The viewer opens on the tapped photo's index.
        assertEquals(1, pager.getCurrentItem());
        // The counter is one-based over the seven photos; the double spaces are part of its
        // format.
        assertEquals("2  of  7", text(pager.getChildAt(0), R.id.txtPageCount));

        // Marks at once; removal waits for the dialog's Remove.
        CheckBox favourite = viewer.findViewById(R.id.chkFavourite);
        DatabaseSQLiteOpenHelper db = new DatabaseSQLiteOpenHelper(viewer);
        favourite.performClick();
        // Ticking stores the photo's id under type 2 at once.
        assertEquals(Collections.singletonList("1002"), db.getFavouriteIds(2));
        favourite.performClick();
        // Unticking only opens a confirmation; the id stays until Remove is pressed.
        assertEquals(Collections.singletonList("1002"), db.getFavouriteIds(2));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(db.getFavouriteIds(2).isEmpty());
        // Ticked again, so the state reported back at the end is a favourite.
        favourite.performClick();

        // Landscape rebuilds the pager at the same page, the photo alone.
        RuntimeEnvironment.setQualifiers("+land");
        // Applies the landscape qualifier to the running activity; the pager keeps index 1 and its
        // page counter is hidden.
        controller.configurationChange();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.GONE, pager.getChildAt(0).findViewById(R.id.txtPageCount).getVisibility());

        viewer.findViewById(R.id.imgShare).performClick();
        Intent share = AppStart.nextStarted(viewer).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Bridge crossing", share.getStringExtra(Intent.EXTRA_SUBJECT));
        // The share also attaches the image as EXTRA_STREAM.
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));

        viewer.findViewById(R.id.imgBack).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(viewer).getResultCode());
        // Delivers the viewer's result to the gallery, whose next launch then carries the tick in
        // its photos.
        shadowOf(main).receiveResult(open, Activity.RESULT_OK, null);
        list.getChildAt(0).findViewById(R.id.secondImage).performClick();
        // The photos travel as a serializable list under PHOTOS.
        List<?> again = (List<?>) shadowOf(main).getNextStartedActivityForResult().intent.getSerializableExtra("PHOTOS");
        assertTrue(((Photos) again.get(1)).isChecked());
    }

    /** Notification launch: the photo found in slot 2; its date from the image path unless it has one. */
    @Test
    public void detailsShowThePhotoStoredUnderTheNotifiedId() {
        // Writes two photos straight into slot 2. 1001 has no date field; 1002 has one that
        // differs from the folders in its image path.
        new DatabaseSQLiteOpenHelper(RuntimeEnvironment.getApplication()).insertJson("["
                + "{\"id\":\"1001\",\"title\":\"Night jump\",\"caption\":\"At dusk.\",\"author\":\"Spc. Ana Ortiz\","
                + "\"image\":\"https://api.army.mil/e2/c/images/2025/01/13/1001/original.png\"},"
                + "{\"id\":\"1002\",\"date\":\"2024/07/04\",\"image\":\"https://api.army.mil/e2/c/images/2025/01/11/1002/original.png\"}]", 2);
        PhotosDetailsActivity details = details("1001");
        View shown = details.findViewById(android.R.id.content);
        assertEquals("Night jump", text(shown, R.id.txtTitle));
        assertEquals("At dusk.", text(shown, R.id.txtDescription));
        assertEquals("Spc. Ana Ortiz", text(shown, R.id.txtAuthor));
        // With no date field, the date is read from the year, month and day folders of the image
        // path.
        assertEquals("January 13, 2025", text(shown, R.id.txtDate));
        // A stored date field wins over the path.
        assertEquals("July 4, 2024", text(details("1002").findViewById(android.R.id.content), R.id.txtDate));

        details.findViewById(R.id.imgBack).performClick();
        // From a push, back opens MainActivity and keeps the fromPush flag.
        Intent back = shadowOf(details).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(back.getBooleanExtra("fromPush", false));

        // A stored favourite opens ticked; for an id no longer stored a tap leaves the box unticked.
        new DatabaseSQLiteOpenHelper(details).markFavourite("{\"id\":\"1002\"}", 2, "1002");
        // A newly built details activity reads the favourite state as it starts, so it opens
        // ticked.
        assertTrue(details("1002").<CheckBox>findViewById(R.id.chkFavourite).isChecked());
        CheckBox none = details("1009").findViewById(R.id.chkFavourite);
        // 1009 is not in slot 2, so the tap stores nothing and the box ends unticked.
        none.performClick();
        assertFalse(none.isChecked());
    }

    /** The end of the favourite photos fetches no search page into them. */
    @Test
    public void favouritePhotosDoNotPage() {
        MainActivity main = AppStart.launch();
        // Eight photo favourites under type 2, which fill four rows of two.
        for (int id = 1001; id <= 1008; id++) {
            new DatabaseSQLiteOpenHelper(main).markFavourite("{\"id\":\"" + id + "\",\"title\":\"Photo\"}", 2, "" + id);
        }
        main.onMenuItemClicked(10, "");
        // Runs the looper forward so delayed work from the menu call has run before the favourites
        // tab is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        main.findViewById(R.id.favPhotos).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = main.findViewById(R.id.favouriteContainer).findViewById(R.id.recyclerView);
        // Reaching the last row loads another page in the gallery; here the count has to stay at
        // four rows.
        list.scrollToPosition(3);
        shadowOf(Looper.getMainLooper()).idle();
        // Waits for any load dialog to close before the count is read.
        AppStart.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(4, list.getAdapter().getItemCount());
    }

    /** Two photos a row; an odd count ends in a one-photo row (type 3). */
    @Test
    public void oddCountsEndInAOnePhotoRow() {
        // Worked cases: 1 photo makes one single row, 4 photos make two full rows, and 5 make two
        // full rows plus a single.
        int[] counts = {1, 4, 5};
        int[][] types = {{3}, {0, 1}, {0, 1, 3}};
        for (int k = 0; k < counts.length; k++) {
            // One Photos object repeated is enough, since only the row counts and types are read;
            // the listener is null.
            PhotosGalleryAdapter adapter = new PhotosGalleryAdapter(Collections.nCopies(counts[k], new Photos()), null);
            assertEquals(types[k].length, adapter.getItemCount());
            for (int row = 0; row < types[k].length; row++) {
                assertEquals(types[k][row], adapter.getItemViewType(row));
            }
        }
    }

    /** The Photos tab once the stand-in's seven article photos show, in four rows. */
    private static PhotosFragment openGallery(MainActivity main) {
        main.findViewById(R.id.bottomMenuPhotos).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PhotosFragment gallery = (PhotosFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        RecyclerView list = gallery.getView().findViewById(R.id.recyclerView);
        // Loading is asynchronous, so it waits for the adapter to exist and hold four rows.
        AppStart.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        return gallery;
    }

    /** The intent as a device hands it over: its photos are copies. */
    private static Intent parcelled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // Rewinds the parcel to its start; reading without this would begin at the end of the
        // written data.
        parcel.setDataPosition(0);
        return Intent.CREATOR.createFromParcel(parcel);
    }

    private static PhotosDetailsActivity details(String id) {
        // fromPush with only an OBJECTID makes the activity look the photo up in slot 2.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotosDetailsActivity.class)
                .putExtra("fromPush", true).putExtra(Config.OBJECTID, id);
        return Robolectric.buildActivity(PhotosDetailsActivity.class, intent).setup().get();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
