/*
 * Tests the notification list screen and the notification rows kept by DatabaseSQLiteOpenHelper.
 * The first test goes through the app's launch, opens the list from Home's bell, checks row order,
 * icons and unread marks, then checks that a tap opens the announcement and lowers the unread
 * count. The second saves rows directly to see how saving an existing id treats its read mark. The
 * third caches feeds in numbered slots and checks which screen a tap on each row opens. StubServer
 * is started once before any test runs, and all three tests share whatever rows the launch put in
 * the database.
 */
package com.peldaren.mil.Notification;

import static com.peldaren.mil.AppStart.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peldaren.mil.AppStart;
import com.peldaren.mil.R;
import com.peldaren.mil.activities.MainActivity;
import com.peldaren.mil.activities.NewsDetailsActivity;
import com.peldaren.mil.activities.WebViewActivity;
import com.peldaren.mil.announcements.View.AnnouncementActivity;
import com.peldaren.mil.model.Notification;
import com.peldaren.mil.storage.DatabaseSQLiteOpenHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import standin.StubServer;

/** The notification history synced from the stand-in DynamoDB, its local rules and routing. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsActivityTest {

    /**
     * Runs once for the whole class, and nothing here stops the server, so it stays up for every
     * test below.
     */
    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Test
    public void bellShowsTheHistoryNewestFirstAndATapOpensTheAnnouncement() {
        // Going through the real launch means the listed rows and the cached feeds come from that
        // start, not from this test.
        MainActivity main = AppStart.launch();

        main.findViewById(R.id.img_notification).performClick();
        // Robolectric records started Intents instead of launching them, so the Intent is read
        // back here and the activity is built from it by hand below.
        Intent bell = shadowOf(main).getNextStartedActivity();
        assertEquals(NotificationsActivity.class.getName(), bell.getComponent().getClassName());
        NotificationsActivity activity = Robolectric.buildActivity(NotificationsActivity.class, bell).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The list fills after setup returns, so await polls until the adapter holds exactly three
        // rows; reading children earlier would find an empty RecyclerView.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);

        // The scheduled item (isSchedule 1) is left out; the rest come newest first, all unread.
        String[] titles = {"Announcement: Holiday block leave schedule posted", "New photos: Night jump",
                "New article: Soldiers complete winter field training"};
        // Icons are checked by the resource id each drawable was created from, in the same order
        // as the titles: announcement, photos, news.
        int[] icons = {R.drawable.announcements_nav, R.drawable.photos_nav, R.drawable.news_icon};
        for (int i = 0; i < 3; i++) {
            View row = list.getChildAt(i);
            assertEquals(titles[i], ((TextView) row.findViewById(R.id.txtTitle)).getText().toString());
            // This only requires that the date line is not the zeroed pattern; the exact date
            // format is not pinned.
            assertNotEquals("00-00-0000 00:00", ((TextView) row.findViewById(R.id.tv_notification_date)).getText().toString());
            // A visible ivCheck goes with an unread row, which matches the three unread rows
            // counted below.
            assertEquals(View.VISIBLE, row.findViewById(R.id.ivCheck).getVisibility());
            assertEquals(icons[i], shadowOf(((ImageView) row.findViewById(R.id.imageIcon)).getDrawable()).getCreatedFromResId());
        }
        // fetchNotificationsCount lists the unread rows, so all three shown rows count here.
        assertEquals(3, new DatabaseSQLiteOpenHelper(activity).fetchNotificationsCount().size());

        // The announcement (page 6) is in the headlines cache the start stored.
        list.getChildAt(0).findViewById(R.id.ll_notificationsRow).performClick();
        // Opening the row also marks it read, so the unread count drops from 3 to 2.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(AnnouncementActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(2, new DatabaseSQLiteOpenHelper(activity).fetchNotificationsCount().size());
    }

    @Test
    public void saveKeepsTheReadMarkOfAnExistingIdAndNewOnesStartUnread() {
        // No activity is built; the helper runs on the application context alone.
        DatabaseSQLiteOpenHelper db = new DatabaseSQLiteOpenHelper(RuntimeEnvironment.getApplication());
        // Rows are saved as context, record id, message, page id and date; the context is null in
        // this test and an activity in the routing test.
        db.saveNotifications(null, "11", "first", "1", "2025-01-01T10:00:00+0000");
        db.saveNotifications(null, "12", "second", "2", "2025-01-02T10:00:00+0000");
        // Id 11 is marked read before it is saved again, so the next save has an existing read
        // mark to keep.
        db.updateNotificationRead(null, "11", "2025-01-01T10:00:00+0000");
        // Saving id 11 again updates the row in place rather than adding a second one. It takes
        // the new message and keeps the read mark.
        db.saveNotifications(null, "11", "first, edited", "1", "2025-01-01T10:00:00+0000");

        // The list comes newest first, so 12, with the later date, comes before 11.
        ArrayList<Notification> all = db.fetchNotifications();
        assertEquals(2, all.size());
        assertEquals("12", all.get(0).getRecordID());
        assertEquals("0", all.get(0).getIsRead());
        assertEquals("first, edited", all.get(1).getMessage());
        assertEquals("1", all.get(1).getIsRead());
        // Only 12 is still unread, so the unread list has one entry.
        assertEquals(1, db.fetchNotificationsCount().size());
    }

    @Test
    public void aTapRoutesByPageIdAndFallsBackToMainWhenTheRecordIsNotCached() {
        // Built without an Intent, because only its onClicked routing is used.
        NotificationsActivity activity = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
        DatabaseSQLiteOpenHelper db = new DatabaseSQLiteOpenHelper(activity);
        // Slot 1 holds news as an array of JSON strings, each an escaped object, as
        // SetupActivityTest also reads it. Slot 4 holds plain objects that carry a link.
        db.insertJson("[\"{\\\"id\\\":\\\"77\\\"}\"]", 1);
        db.insertJson("[{\"id\":\"88\",\"link\":\"https://social-feed.example/post/88\"}]", 4);
        // Maps each record id to the class a tap should open. Each entry is removed once its row
        // is checked, so the final isEmpty proves every id was met.
        Map<String, String> expected = new HashMap<>();
        expected.put("77", NewsDetailsActivity.class.getName());
        expected.put("88", WebViewActivity.class.getName());
        // 99 and 66 are in no cached slot, so routing falls back to MainActivity.
        expected.put("99", MainActivity.class.getName());
        expected.put("66", MainActivity.class.getName());
        // "8" is only part of the post id "88".
        expected.put("8", MainActivity.class.getName());
        // Pairs of record id and page id. The page id also serves as the single day digit of the
        // date, so 77 with page 1 is looked up among the cached news and 88 with page 9 among the
        // cached posts.
        String[][] rows = {{"77", "1"}, {"88", "9"}, {"99", "3"}, {"66", "0"}, {"8", "8"}};
        for (String[] row : rows) {
            db.saveNotifications(activity, row[0], "t" + row[0], row[1], "2025-01-0" + row[1] + "T00:00:00+0000");
        }
        // The loop walks the database rows rather than the map, so each stored row is visited
        // once.
        for (Notification n : db.fetchNotifications()) {
            // Rows synced from the stand-in are not part of this check.
            String screen = expected.remove(n.getRecordID());
            if (screen == null) continue;
            // onClicked is called directly, the same entry a row tap would reach.
            activity.onClicked(n);
            Intent opened = shadowOf(activity).getNextStartedActivity();
            assertEquals(screen, opened.getComponent().getClassName());
            // A post passes its own link as URL. Rows that fall back to MainActivity pass their
            // page id as PAGEID, and the news case is checked only by its target class.
            if (n.getRecordID().equals("88")) {
                assertEquals("https://social-feed.example/post/88", opened.getStringExtra("URL"));
            } else if (!n.getRecordID().equals("77")) {
                assertEquals(n.getPageId(), opened.getIntExtra("PAGEID", -1));
            }
        }
        assertTrue(expected.isEmpty());
    }
}
