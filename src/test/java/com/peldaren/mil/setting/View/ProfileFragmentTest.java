/*
 * Takes a profile from the edit screen through to the Settings screen. MainActivity opens
 * Settings, imgEdit gives the intent that starts ProfileActivity, and the test fills in age,
 * gender, status and a gallery picture before saving. It then checks the "armyPref" keys directly.
 * Finally it pauses and resumes MainActivity, so Settings reloads those values in onResume, and it
 * reads them back from its views.
 */
package com.peldaren.mil.setting.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldaren.mil.R;
import com.peldaren.mil.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;

/** The profile tab saves age, gender, status and picture, and Settings shows them. */
@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest {

    @Test
    public void savedProfileShowsInSettings() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Menu item 11 brings up the screen with imgEdit and the profile fields. The 1300 ms idle
        // lets the delayed work that swaps that screen in run first.
        main.get().onMenuItemClicked(11, "");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        main.get().findViewById(R.id.imgEdit).performClick();
        Intent edit = shadowOf(main.get()).getNextStartedActivity();
        // The profile screen is built from the exact intent Settings started, so any extras
        // Settings put in it reach ProfileActivity.
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, edit).setup().get();
        ((TextView) profile.findViewById(R.id.editAge)).setText("31");
        profile.findViewById(R.id.rbFemale).performClick();
        ((TextView) profile.findViewById(R.id.txtStatus)).setText("Reserve");

        // A picture as the gallery hands it back.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real PNG is encoded so the fragment can decode a bitmap from the stream. The content
        // resolver's shadow returns these bytes for the URI.
        Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picture = Uri.parse("content://media/picture/1");
        shadowOf(profile.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png.toByteArray()));
        // The result is handed straight to the fragment in containerSettings with request code 1,
        // as if the gallery had returned the picture URI.
        profile.getSupportFragmentManager().findFragmentById(R.id.containerSettings)
                .onActivityResult(1, Activity.RESULT_OK, new Intent().setData(picture));
        profile.findViewById(R.id.btnSave).performClick();

        // Reading the preferences directly proves the save wrote the three keys before Settings is
        // reloaded.
        SharedPreferences pref = profile.getSharedPreferences("armyPref", Context.MODE_PRIVATE);
        assertEquals("31", pref.getString("pref_age", null));
        assertEquals("Female", pref.getString("pref_gender", null));
        assertEquals("Reserve", pref.getString("pref_status", null));

        // Back in Settings, onResume shows what was saved.
        main.pause().resume();
        assertEquals("31", text(main.get(), R.id.editAge));
        assertEquals("Female", text(main.get(), R.id.genderSelect));
        assertEquals("Reserve", text(main.get(), R.id.txtStatus));
        // A drawable on imgprofile shows the saved picture was loaded, since with nothing saved
        // the view has none.
        assertNotNull(((ImageView) main.get().findViewById(R.id.imgprofile)).getDrawable());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
