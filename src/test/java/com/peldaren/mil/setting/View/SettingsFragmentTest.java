/*
 * Opens the Settings screen from MainActivity and checks the profile values it shows when nothing
 * has been saved. It then checks the intent each link starts and the path that returns a gallery
 * picture. Links inside the app are matched by component class name. Links to outside pages are
 * matched as browsable ACTION_VIEW intents carrying the page address. The picture test goes
 * through the presenter and receiveResult, so the result reaches the same requester that started
 * the gallery intent.
 */
package com.peldaren.mil.setting.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;

/** Settings shows the profile's defaults and each of its links starts its screen or page. */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    @Test
    public void sliceElevenShowsTheDefaultsAndEachLinkStartsItsIntent() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Menu item 11 brings up Settings. The 1300 ms idle runs the delayed work that shows it.
        main.onMenuItemClicked(11, "");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));

        // Nothing saved in "armyPref" yet: the defaults, and no picture over the layout's own.
        assertEquals("25", ((TextView) main.findViewById(R.id.editAge)).getText().toString());
        assertEquals("Male", ((TextView) main.findViewById(R.id.genderSelect)).getText().toString());
        assertEquals("Active Duty", ((TextView) main.findViewById(R.id.txtStatus)).getText().toString());
        // The image view has no drawable, so nothing was loaded over the layout's own setting.
        assertNull(((ImageView) main.findViewById(R.id.imgprofile)).getDrawable());

        // Screens of the app by class name, outside pages by the address the browser gets.
        Object[][] links = {
                {R.id.txtProfile, ProfileActivity.class.getName()},
                {R.id.imgEdit, ProfileActivity.class.getName()},
                {R.id.txtFeedback, FeedbackActivity.class.getName()},
                {R.id.txtTermsConditions, "http://www.cms-host.example/CMS/xmls-latest/ArmyTermsofService.pdf"},
                {R.id.txtPrivacyPolicy, "http://www.cms-host.example/CMS/xmls-latest/Armyprivacypolicy.pdf"},
                {R.id.iv_army, "https://www.army.mil/"},
                {R.id.iv_dma, "https://www.dma.mil/"},
                {R.id.iv_pna, "http://www.vendor-one.example/announcements.php"},
        };
        for (Object[] link : links) {
            main.findViewById((Integer) link[0]).performClick();
            Intent started = shadowOf(main).getNextStartedActivity();
            // Only intents for screens in the app name a component. Any other intent must be a
            // browsable view of the listed address.
            if (started.getComponent() != null) {
                assertEquals(link[1], started.getComponent().getClassName());
            } else {
                assertEquals(Intent.ACTION_VIEW, started.getAction());
                assertTrue(started.hasCategory(Intent.CATEGORY_BROWSABLE));
                assertEquals(link[1], started.getDataString());
            }
        }
    }

    @Test
    public void aPictureFromTheGalleryShowsAndIsSaved() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onMenuItemClicked(11, "");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        // The fragment is found by its type among those MainActivity holds, so the test can call
        // its presenter directly.
        SettingsFragment settings = (SettingsFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SettingsFragment).findFirst().get();
        // This starts the gallery intent that the result below is paired with.
        settings.presenter.onGalleryIconClicked();

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picture = Uri.parse("content://media/picture/2");
        shadowOf(main.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png.toByteArray()));
        // receiveResult delivers RESULT_OK and the picture URI for the intent that was started, so
        // the result goes to whoever asked for it.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picture));

        assertNotNull(((ImageView) main.findViewById(R.id.imgprofile)).getDrawable());
        // A non-empty pref_profile shows the picture was saved as well as shown.
        assertTrue(main.getSharedPreferences("armyPref", Context.MODE_PRIVATE).getString("pref_profile", "").length() > 0);
    }
}
