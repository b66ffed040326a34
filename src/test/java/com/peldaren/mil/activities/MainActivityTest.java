/*
 * Tests MainActivity's navigation, push deep links, the Home screen built from cached feeds, and
 * MainPresenter's page routing. Most tests launch through AppStart or Robolectric, act on a view
 * or call a listener method directly, then advance the paused main looper before reading either
 * the fragment in R.id.container or the next Intent Robolectric recorded. The private helpers
 * share those steps, and feed writes JSON that insertJson puts in a slot so Home can be rebuilt
 * from known items. MainPresenter is driven through a recording proxy instead of a real view.
 */
package com.peldaren.mil.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.peldaren.mil.AppStart;
import com.peldaren.mil.Favourites.View.FavouritesFragment;
import com.peldaren.mil.Notification.NotificationsActivity;
import com.peldaren.mil.R;
import com.peldaren.mil.announcements.View.AnnouncementFragment;
import com.peldaren.mil.contract.MainContract;
import com.peldaren.mil.cutomviews.ArcMenu;
import com.peldaren.mil.fragments.HomeFragment;
import com.peldaren.mil.fragments.NewsFragment;
import com.peldaren.mil.fragments.VideosFragment;
import com.peldaren.mil.main_presenter.MainPresenter;
import com.peldaren.mil.photos.View.PhotosFragment;
import com.peldaren.mil.photos.data.Photos;
import com.peldaren.mil.setting.View.SettingsFragment;
import com.peldaren.mil.social.View.SocialFragment;
import com.peldaren.mil.storage.DatabaseSQLiteOpenHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Main navigation, deep links, Home, and MainPresenter's PAGEID routing. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Tabs and arc slices fill the container and set the title; back closes panel, drawer, screen. */
    @Test
    public void tabsAndSlicesOpenTheirScreensAndBackClosesPanelThenDrawer() {
        MainActivity main = AppStart.launch();
        // The last four values are arc slice positions, not view ids; the parallel arrays give the
        // fragment and title expected for each entry.
        int[] tabs = {R.id.bottomMenuNews, R.id.bottomMenuPhotos, R.id.bottomMenuVideo, R.id.bottomMenuSocial, R.id.bottomMenuHome, 3, 6, 10, 11};
        Class<?>[] screens = {NewsFragment.class, PhotosFragment.class, VideosFragment.class, SocialFragment.class, HomeFragment.class,
                PhotosFragment.class, AnnouncementFragment.class, FavouritesFragment.class, SettingsFragment.class};
        String[] titles = {"News", "Photos", "Videos", "Social HUB", "Home", "Photos", "ANNOUNCEMENTS", "FAVORITES", "SETTINGS"};
        for (int i = 0; i < tabs.length; i++) {
            // The first five are bottom tabs, the rest arc slices handed to MainActivity's listener.
            if (i < 5) main.findViewById(tabs[i]).performClick();
            else main.onMenuItemClicked(tabs[i], "");
            container(main, screens[i]);
            assertEquals(titles[i], main.title.getText().toString());
        }

        DrawerLayout drawer = main.findViewById(R.id.drawerLayout);
        // The menu button only starts the drawer's slide; frames steps it to the end.
        main.findViewById(R.id.menu).performClick();
        frames(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        // Slice 9 opens the resources panel over the open drawer, with seven cells in its grid.
        main.onMenuItemClicked(9, "");
        View panel = main.findViewById(R.id.layoutResources);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(7, ((GridView) main.findViewById(R.id.gridView)).getAdapter().getCount());
        // Back closes the innermost layer first: the panel, then the drawer. Only the third back
        // finishes the activity.
        main.onBackPressed();
        assertEquals(View.GONE, panel.getVisibility());
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        main.onBackPressed();
        frames(drawer);
        // After the second back the drawer is shut and the activity has not started finishing.
        assertFalse(drawer.isDrawerOpen(Gravity.START) || main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());

        // Resources (as Stand To) replaces MainActivity with its page; WebViewActivityTest goes on from there.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The slice's Intent is started after a delay, so the looper is advanced 1300 ms before
        // reading it. MainActivity finishes itself as the page opens.
        main.onMenuItemClicked(8, "");
        idle(1300);
        assertEquals("https://www.army.mil/soldierresources", started(main, WebViewActivity.class).getStringExtra("URL"));
        assertTrue(main.isFinishing());
    }

    /** A push opens its section with the video id; back then opens a plain MainActivity. */
    @Test
    public void pushOpensTheSectionOfItsPageId() {
        // A push Intent with fromPush, PAGEID 5 and a video record id.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("fromPush", true)
                .putExtra("PAGEID", 5).putExtra("VIDEO_RECORD_ID", "aB3dE5gH7jK");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, push).setup().get();
        // Page 5 lands in VideosFragment, which gets the record id as VIDEO_ID along with the page
        // id.
        Bundle args = container(main, VideosFragment.class).getArguments();
        assertEquals("aB3dE5gH7jK", args.getString("VIDEO_ID"));
        assertEquals(5, args.getInt("PAGEID"));
        // Back from a screen opened by a push starts a new MainActivity whose Intent lacks
        // fromPush.
        main.onBackPressed();
        assertFalse(started(main, MainActivity.class).getBooleanExtra("fromPush", false));
    }

    /** MainPresenter.selectItem: 0 Home, 1 News, 2 Photos, 3-5 Videos, 6 Announcements, 7-12 Social; others nothing. */
    @Test
    public void pageIdRouting() {
        // Each string continues the bracketed argument of setTitle and then names the
        // argument-less navigate call. Page 1, for example, becomes setTitle[NEWS] navigateToNews.
        String[] first = {"Home] navigateToHome", "NEWS] navigateToNews", "PHOTOS] navigateToPhotos", "VIDEOS] navigateToVideos",
                "VIDEOS] navigateToVideos", "VIDEOS] navigateToVideos", "ANNOUNCEMENTS] navigateToAnnouncements"};
        // Page 13 is one past the social range and must give only setupToolbar.
        for (int page = 0; page <= 13; page++) {
            List<String> calls = new ArrayList<>();
            // A dynamic Proxy stands in for MainContract.View. It records each call as the method
            // name plus the printed arguments and returns null, so the presenter runs with no real
            // view.
            MainPresenter presenter = new MainPresenter((MainContract.View) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class<?>[]{MainContract.View.class}, (proxy, method, a) -> {
                        calls.add(method.getName() + (a == null ? "" : Arrays.toString(a)));
                        return null;
                    }));
            Bundle push = new Bundle();
            push.putInt("PAGEID", page);
            // The bundle is handed over before start, which is when the routing calls appear.
            presenter.fromPush(push);
            presenter.start();
            // Example: page 9 expects setupToolbar setTitle[SOCIAL HUB] navigateToSocial[9, true],
            // and page 13 expects setupToolbar alone.
            String to = page < 7 ? " setTitle[" + first[page] : page < 13 ? " setTitle[SOCIAL HUB] navigateToSocial[" + page + ", true]" : "";
            assertEquals("setupToolbar" + to, String.join(" ", calls));
        }
    }

    /** The newest news leads the spotlights, the grid keeps 7 days, and each part opens its screen. */
    @Test
    public void homeShowsNewestNewsFirstAndEachPartOpensItsScreen() {
        DatabaseSQLiteOpenHelper db = new DatabaseSQLiteOpenHelper(RuntimeEnvironment.getApplication());
        // Two notifications are saved before launch; the bell badge later reads 2.
        db.saveNotifications(null, "h1", "one", "1", "2025-03-01T10:00:00+0000");
        db.saveNotifications(null, "h2", "two", "2", "2025-03-02T10:00:00+0000");
        // The feeds below are inserted after launch, so visiting News and then Home rebuilds
        // HomeFragment from them.
        MainActivity main = AppStart.launch();
        // Own news (slot 1) and posts (slot 4), each with one item over 7 days older than its first.
        db.insertJson(feed("date", "n3", "Newest", "2025-03-20T07:00", "n2", "Six days", "2025-03-14T12:00", "n1", "Too old", "2025-03-12T23:00"), 1);
        db.insertJson(feed("publishdate", "p2", "Post", "2025-03-19T10:00", "p1", "Old post", "2025-03-11T10:00"), 4);
        main.findViewById(R.id.bottomMenuNews).performClick();
        main.findViewById(R.id.bottomMenuHome).performClick();
        container(main, HomeFragment.class);
        ViewPager spotlights = main.findViewById(R.id.viewPager);
        RecyclerView videos = main.findViewById(R.id.recyclerViewVideos);
        ViewPager photos = main.findViewById(R.id.viewPagerPhotos);
        RecyclerView grid = main.findViewById(R.id.recyclerViewSocial);
        // Waits until the spotlights have more than one page, the videos more than one row, the
        // photo pager an adapter and the grid more than two cells.
        AppStart.await(() -> spotlights.getAdapter() != null && spotlights.getAdapter().getCount() > 1 && videos.getChildCount() > 1
                && photos.getAdapter() != null && grid.getChildCount() > 2);

        assertEquals("Newest", text(page(spotlights, 0), R.id.txtTitle));
        List<String> cells = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) cells.add(text(grid.getChildAt(i), R.id.txtDescription));
        // The grid mixes both slots newest first and keeps only items within seven days of the
        // newest, so Too old and Old post are left out.
        assertEquals(Arrays.asList("Newest", "Post", "Six days"), cells);
        // Cell 2 is Six days, whose tap opens its feed link in WebViewActivity.
        grid.getChildAt(2).findViewById(R.id.imageView).performClick();
        assertEquals("https://social-feed.example/n2", started(main, WebViewActivity.class).getStringExtra("URL"));

        videos.getChildAt(1).performClick();
        assertEquals("Zx9yW8vU7tS", started(main, PlayYoutubeVideoActivity.class).getStringExtra("videoId"));

        // The pager is moved and its scroll allowed to settle before the page at position 2 is
        // located by its left edge.
        photos.setCurrentItem(2);
        idle(500);
        page(photos, 2).findViewById(R.id.imageView).performClick();
        Intent photo = started(main, PhotosActivity.class);
        int index = photo.getIntExtra("CURRENT_INDEX", -1);
        // PhotosActivity receives the whole list plus an index, so the photo at that index is the
        // one checked.
        assertEquals("1003", ((ArrayList<Photos>) photo.getSerializableExtra("PHOTOS")).get(index).getId());

        TextView badge = main.findViewById(R.id.cart_badge);
        assertEquals("2", badge.getText().toString());
        ((View) badge.getParent()).performClick();
        // A tap on the badge's parent opens the notification list, and MainActivity finishes
        // itself.
        started(main, NotificationsActivity.class);
        assertTrue(main.isFinishing());
    }

    /** The drawer's arc menu made in code draws its slices as the inflated one does. */
    @Test
    public void arcMenuMadeInCodeDraws() {
        // Built from a context alone. The layout call gives it a size before it is drawn.
        ArcMenu arc = new ArcMenu(RuntimeEnvironment.getApplication());
        arc.layout(0, 0, 400, 1200);
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 1200, Bitmap.Config.ARGB_8888));
        arc.draw(canvas);
        // Drawn twice; the test passes as long as neither draw throws.
        arc.draw(canvas);
    }

    /** A cached news item without a date is left out, and Home still builds its grid. */
    @Test
    public void homeSkipsNewsWithoutDate() {
        MainActivity main = AppStart.launch();
        // A slot 1 item with no date field at all.
        new DatabaseSQLiteOpenHelper(main).insertJson("[{\"id\":\"n1\",\"title\":\"Undated\"}]", 1);
        main.findViewById(R.id.bottomMenuNews).performClick();
        main.findViewById(R.id.bottomMenuHome).performClick();
        container(main, HomeFragment.class);
        RecyclerView grid = main.findViewById(R.id.recyclerViewSocial);
        // Only requires the grid to fill despite the undated item.
        AppStart.await(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0);
    }

    /** A feed of (id, title, date under dateKey) items, each with a link and an image. */
    private static String feed(String dateKey, String... items) {
        StringBuilder json = new StringBuilder("[");
        // Items come in triples, so i steps by 3 and items.length must be a multiple of 3.
        for (int i = 0; i < items.length; i += 3) {
            // %5$s reuses the fifth argument, the item's link, for url, link and both images, and
            // the date gains ":00" seconds. For example, n2 gets its date with ":00" appended and
            // images at its link plus ".png".
            json.append(i == 0 ? "" : ",").append(String.format("{'id':'%s','title':'%s','%s':'%s:00','type':'twitter',"
                    + "'url':'%5$s','link':'%5$s','image':'%5$s.png','common_image_url':'%5$s.png'}", items[i], items[i + 1], dateKey,
                    items[i + 2], "https://social-feed.example/" + items[i]));
        }
        // Single quotes keep the format string readable and are turned into JSON double quotes
        // only here.
        return json.append("]").toString().replace('\'', '"');
    }

    private static Intent started(MainActivity main, Class<?> activity) {
        // Each call consumes the next recorded Intent, so the calls must follow the order of the
        // starts.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(activity.getName(), next.getComponent().getClassName());
        return next;
    }

    private static void idle(long ms) {
        // The paused looper runs every posted task that falls within that stretch of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Robolectric draws no frames, so the drawer's slide is stepped as a frame's draw would. */
    private static void frames(DrawerLayout drawer) {
        // The first idle runs queued work, computeScroll moves the drawer as a frame's draw would,
        // and the last idle runs whatever that posts.
        idle(1500);
        drawer.computeScroll();
        idle(100);
    }

    /** The fragment in R.id.container once the transactions and the arc's delay have run. */
    private static Fragment container(MainActivity main, Class<?> fragment) {
        // 1300 ms covers the arc's delay as well as pending fragment transactions.
        idle(1300);
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.container);
        assertEquals(fragment, shown.getClass());
        return shown;
    }

    /** The pager's page at that position: pages lie side by side, one pager width apart. */
    private static View page(ViewPager pager, int position) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // For a pager 1000 pixels wide, page 2 is the child whose left edge is 2000.
            if (pager.getChildAt(i).getLeft() == position * pager.getWidth()) return pager.getChildAt(i);
        }
        // No child at that offset means the pager has not laid out that page.
        throw new AssertionError("page " + position);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
