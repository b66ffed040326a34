package com.peldaren.mil.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.peldaren.mil.announcements.data.Announcement;
import com.peldaren.mil.config.Config;
import com.peldaren.mil.photos.data.Photos;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Photos and headlines stored as favourites come back from their Favourites rows as they went in. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesReadBackTest {

    @Test
    public void photosAndAnnouncementsReadBack() {
        DatabaseSQLiteOpenHelper db = new DatabaseSQLiteOpenHelper(RuntimeEnvironment.getApplication());
        Photos photo = new Photos();
        photo.setId("p1");
        photo.setImage("https://api.army.mil/e2/c/images/2021/03/10/1/original.jpg");
        photo.setTitle("Title");
        photo.setCaption("Caption");
        photo.setAuthor("Author");
        db.markFavourite(Config.preparePhotoJson(photo), 2, photo.getId());

        Photos back = db.getFavouritesphotos().get(0);
        assertEquals("p1", back.getId());
        assertEquals(photo.getImage(), back.getImage());
        assertEquals("Caption", back.getCaption());
        assertEquals("Author", back.getAuthor());
        assertTrue(back.isChecked());
        // No date stored, so the viewer still takes it from the image path.
        assertNull(back.getDate());

        // A headline as the feed gives it, read by Gson the way AnnouncementPresenter does.
        Announcement headline = new Gson().fromJson("{\"id\":7,\"title\":\"T\",\"short_description\":\"S\","
                + "\"body\":\"B\",\"author\":\"A\",\"date\":\"2021-03-10T08:00:00\",\"image\":\"i.jpg\",\"description\":\"D\"}",
                Announcement.class);
        db.markFavourite(new Gson().toJson(headline), 5, headline.getId());

        Announcement stored = db.getFavouriteAnnouncements().get(0);
        assertEquals("7", stored.getId());
        assertEquals("S", stored.getShort_description());
        assertEquals("B", stored.getBody());
        assertEquals("A", stored.getAuthor());
        assertEquals("2021-03-10T08:00:00", stored.getDate());
        assertEquals("D", stored.getDescription());
        assertTrue(stored.isChecked());
    }
}
