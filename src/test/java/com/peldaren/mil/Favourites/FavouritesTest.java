/*
 * Robolectric tests that start the app through AppStart.launch, mark items in the News, Video and
 * menu-slice 6 lists and in PhotosActivity, then open the Favourites slice (menu position 10) and
 * check what each tab lists. Each test launches its own MainActivity. The helpers share one
 * pattern: list waits with AppStart.await, at most 20 s, until a fragment's RecyclerView has an
 * adapter, then lays it out so rows exist to click or swipe. Removal is checked both in the shown
 * list and in DatabaseSQLiteOpenHelper.getFavouritesNews.
 */
package com.peldaren.mil.Favourites;

import static com.peldaren.mil.AppStart.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldaren.mil.AppStart;
import com.peldaren.mil.R;
import com.peldaren.mil.activities.MainActivity;
import com.peldaren.mil.activities.PhotosActivity;
import com.peldaren.mil.fragments.NewsTest;
import com.peldaren.mil.storage.DatabaseSQLiteOpenHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** Each Favourites tab lists what its section marked; the box asks before removing, a swipe does not. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    /** The shown list of the fragment shown in container, once it has rows (or at once when empty is allowed). */
    private static RecyclerView list(MainActivity main, int container, boolean mayBeEmpty) {
        // Runs posted work first, so a fragment switched in by the previous click has been
        // committed before the lookup.
        idleMainLooper();
        RecyclerView[] list = new RecyclerView[1];
        // The lookup is inside the loop, so each try sees whatever fragment is the container's
        // first child at that moment.
        await(() -> {
            list[0] = FragmentManager.findFragment(((ViewGroup) main.findViewById(container)).getChildAt(0)).getView().findViewById(R.id.recyclerView);
            return list[0].getAdapter() != null && (mayBeEmpty || list[0].getAdapter().getItemCount() > 0);
        });
        assertTrue(list[0].isShown());
        // Measuring and laying out at 2000 x 2000 px makes the RecyclerView create its row views,
        // so callers can use getChildAt(0) and getChildAt(1).
        int size = View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY);
        list[0].measure(size, size);
        list[0].layout(0, 0, 2000, 2000);
        return list[0];
    }

    /** Ticks the first row's box and gives back its title. */
    private static String markFirst(RecyclerView list) {
        list.getChildAt(0).findViewById(R.id.chkFavourite).performClick();
        // Marked rows carry a '*' in NewsTest.rows, so stripping it gives the plain title; the
        // Favourites checks expect that title plus '*'.
        return NewsTest.rows(list).get(0).replace("*", "");
    }

    /**
     * Advances the main looper by 1300 ms so delayed work posted by the menu switch runs before
     * the next lookup.
     */
    private static void slice(MainActivity main, int position) {
        main.onMenuItemClicked(position, "");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
    }

    @Test
    public void eachTabListsWhatItsSectionMarked() {
        MainActivity main = AppStart.launch();
        main.findViewById(R.id.bottomMenuNews).performClick();
        String news = markFirst(list(main, R.id.container, false));
        main.findViewById(R.id.bottomMenuVideo).performClick();
        String video = markFirst(list(main, R.id.videoContainer, false));
        // Position 6 is the section whose marks the favAnnouncements tab lists.
        slice(main, 6);
        String headline = markFirst(list(main, R.id.container, false));
        main.findViewById(R.id.bottomMenuPhotos).performClick();
        // Tapping the first photo starts PhotosActivity; it is built from that Intent, and its own
        // box marks the photo.
        list(main, R.id.container, false).getChildAt(0).findViewById(R.id.firstImage).performClick();
        PhotosActivity photo = Robolectric.buildActivity(PhotosActivity.class, AppStart.nextStarted(main)).setup().get();
        photo.findViewById(R.id.chkFavourite).performClick();

        // Favourites opens on its News tab, which shows in favouriteContainer.
        slice(main, 10);
        assertEquals(Arrays.asList(news + "*"), NewsTest.rows(list(main, R.id.favouriteContainer, false)));
        main.findViewById(R.id.favVideos).performClick();
        // The Videos tab lists in videoContainer, not favouriteContainer.
        assertEquals(Arrays.asList(video + "*"), NewsTest.rows(list(main, R.id.videoContainer, false)));
        main.findViewById(R.id.favAnnouncements).performClick();
        assertEquals(Arrays.asList(headline + "*"), NewsTest.rows(list(main, R.id.favouriteContainer, false)));
        main.findViewById(R.id.favPhotos).performClick();
        // Photos are checked by count only: exactly the one marked photo.
        assertEquals(1, list(main, R.id.favouriteContainer, false).getAdapter().getItemCount());
    }

    @Test
    public void boxAsksAndCancelKeepsSwipeDoesNotAskAndRemovedLeaveTheSectionsMarks() {
        MainActivity main = AppStart.launch();
        DatabaseSQLiteOpenHelper db = new DatabaseSQLiteOpenHelper(main);
        main.findViewById(R.id.bottomMenuNews).performClick();
        RecyclerView section = list(main, R.id.container, false);
        markFirst(section);
        // A second mark, so Favourites holds two rows and one can go each way: by the box, then by
        // a swipe.
        section.getChildAt(1).findViewById(R.id.chkFavourite).performClick();
        List<String> marked = NewsTest.rows(section);

        slice(main, 10);
        RecyclerView favourites = list(main, R.id.favouriteContainer, false);
        assertEquals(2, favourites.getAdapter().getItemCount());
        favourites.getChildAt(0).findViewById(R.id.chkFavourite).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        // Cancel must leave both the stored rows and the shown rows at two.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(2, db.getFavouritesNews().size());
        assertEquals(2, favourites.getAdapter().getItemCount());

        favourites.getChildAt(0).findViewById(R.id.chkFavourite).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The list is looked up again, since the fragment shown after the removal may not be the
        // one held in favourites.
        assertEquals(1, list(main, R.id.favouriteContainer, false).getAdapter().getItemCount());
        assertEquals(1, db.getFavouritesNews().size());

        // Clears the last dialog, so the assertNull below shows the swipe opened none.
        ShadowAlertDialog.reset();
        swipe(list(main, R.id.favouriteContainer, false));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // mayBeEmpty is true here, as the list now has no rows to wait for.
        assertEquals(0, list(main, R.id.favouriteContainer, true).getAdapter().getItemCount());
        assertEquals(0, db.getFavouritesNews().size());

        main.findViewById(R.id.bottomMenuNews).performClick();
        List<String> unmarked = NewsTest.rows(list(main, R.id.container, false));
        // Both rows lost their '*' in the News section once their favourites were gone.
        assertEquals(marked.get(0).replace("*", ""), unmarked.get(0));
        assertEquals(marked.get(1).replace("*", ""), unmarked.get(1));
    }

    /** Rotation while Favourites shows its News tab: the tab's list is restored inside Favourites. */
    @Test
    public void recreatedWhileShown() {
        // A fresh MainActivity is built from the launched one's Intent, so the controller can
        // recreate it.
        ActivityController<MainActivity> shown = Robolectric.buildActivity(MainActivity.class, AppStart.launch().getIntent()).setup();
        slice(shown.get(), 10);
        list(shown.get(), R.id.favouriteContainer, true);
        shown.recreate();
        idleMainLooper();
        // After recreation the restored News tab list shows in R.id.container.
        assertTrue(shown.get().findViewById(R.id.container).isShown());
    }

    /** Back from an article, a swipe still removes the favourite's row. */
    @Test
    public void swipeAfterReturningFromAnArticle() {
        MainActivity main = AppStart.launch();
        main.findViewById(R.id.bottomMenuNews).performClick();
        markFirst(list(main, R.id.container, false));
        slice(main, 10);
        RecyclerView favourites = list(main, R.id.favouriteContainer, false);
        // Request code 1 with RESULT_OK stands for returning from an article before the swipe.
        FragmentManager.findFragment(favourites).onActivityResult(1, Activity.RESULT_OK, null);
        swipe(list(main, R.id.favouriteContainer, false));
        assertEquals(0, list(main, R.id.favouriteContainer, true).getAdapter().getItemCount());
    }

    /** Drags the first row across the list, as a finger does. */
    public static void swipe(RecyclerView list) {
        // The drag runs at mid-height of the first row: down at x 5, ten moves of 200 px every 16
        // ms to x 2005, up at 176 ms, across the full 2000 px width.
        float y = list.getChildAt(0).getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
        for (int i = 1; i <= 10; i++)
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, 5 + i * 200, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 176, MotionEvent.ACTION_UP, 2005, y, 0));
        // 1500 ms of looper time lets the swipe finish and the row be removed before the caller
        // checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
    }
}
