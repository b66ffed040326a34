/*
 * Checks Config's static date helpers and CustomTimePickerDialog under Robolectric. The date test
 * moves both the JVM default time zone and the shared youTubeDateFormat's zone, and puts both back
 * in a finally block so later tests see the original zones. The dialog test builds the picker in a
 * Holo theme and shows it. It then idles the main looper so the layout exists, reads the
 * framework's minute spinner and presses OK.
 */
package com.peldaren.mil.config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.widget.EditText;
import android.widget.NumberPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** Config's date rules and its time dialog. */
@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

    @Test
    public void compareDateKeepsSevenDaysBeforeTheFirstItem() {
        String first = "2021-03-10T12:34:56";
        // The window reaches seven days back from the first item's day. Day 10 minus 7 is day 3,
        // so midnight on the 3rd is kept and the 2nd falls outside. A later day, the 12th, is also
        // kept.
        assertTrue(Config.compareDate(first, "2021-03-03T00:00:00", 7));
        assertFalse(Config.compareDate(first, "2021-03-02T00:00:00", 7));
        assertTrue(Config.compareDate(first, "2021-03-12T00:00:00", 7));
        // An empty candidate date is rejected.
        assertFalse(Config.compareDate(first, "", 7));
        // An unreadable first date measures from today.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        // Midnight today lies within seven days of today; a date from decades back does not.
        assertTrue(Config.compareDate("", today + "T00:00:00", 7));
        assertFalse(Config.compareDate("", "2000-01-01T00:00:00", 7));
    }

    @Test
    public void datesParseAndFormat() {
        TimeZone zone = TimeZone.getDefault();
        // youTubeDateFormat is a shared static format, so its zone is saved here and restored in
        // finally. Leaving New York on it would shift the results of other tests.
        TimeZone parseZone = Config.youTubeDateFormat.getTimeZone();
        try {
            // Away from UTC, so the instant is right only if the Z is read.
            TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
            // The parser keeps its own zone, so setDefault alone would not move it.
            Config.youTubeDateFormat.setTimeZone(TimeZone.getDefault());
            assertEquals(1615388400000L, Config.getDate("2021-03-10T15:00:00Z", Config.youTubeDateFormat).getTime());
            // Text that does not fit the format gives null.
            assertNull(Config.getDate("soon", Config.youTubeDateFormat));
            // The output is in the local zone. New York is five hours behind UTC on that day, so
            // 15:00Z reads as 10:00 AM.
            assertEquals("Mar 10, 2021 10:00 AM", Config.getLiveVideoTime("2021-03-10T15:00:00Z"));
            // Empty input yields an empty string.
            assertEquals("", Config.getLiveVideoTime(""));
        } finally {
            TimeZone.setDefault(zone);
            Config.youTubeDateFormat.setTimeZone(parseZone);
        }
        // Converts from the server pattern to the announcement pattern; the time part does not
        // appear in the result.
        assertEquals("March 10, 2021", Config.getDateFormatted("2021-03-10T08:00:00", Config.dateFormat_Server, Config.dateFormatAnnouncement));
        assertEquals("", Config.getDateFormatted(""));
        // Three days is 3 × 86,400,000 ms. Only the date part of that instant is kept, and a fixed
        // 09:00 time is appended before the call.
        String threeDaysAgo = Config.dateFormat_Server.format(new Date(System.currentTimeMillis() - 3 * 86400000L));
        assertEquals("3 days ago", Config.getDateDifference(threeDaysAgo + "T09:00:00"));
    }

    /** In 24-hour mode the shown minute spinner keeps to the limits; OK hands the time on. */
    @Test
    public void timeDialogLimitsItsSpinnerAndHandsOnThePick() {
        // Holo's time picker shows spinners, which the limits are for.
        ContextThemeWrapper spinners = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), android.R.style.Theme_Holo_Light);
        // Both start at -1, so the final assertion proves the listener actually ran.
        int[] picked = {-1, -1};
        // Opens at 14:01 in 24-hour mode. The trailing arguments are the limits that the spinner
        // check below depends on.
        CustomTimePickerDialog dialog = new CustomTimePickerDialog(spinners, (view, hour, minute) -> {
            picked[0] = hour;
            picked[1] = minute;
        }, 14, 1, true, true, new EditText(spinners), 0, 150);
        dialog.show();
        // Idles the main looper so the dialog's posted layout work runs before any view is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        // The minute spinner belongs to the framework widget, so its id comes from the android
        // package through the system resources, not from the app's R.
        NumberPicker minutes = dialog.findViewById(Resources.getSystem().getIdentifier("minute", "id", "android"));
        // With these limits, the minute spinner's top index is 2.
        assertEquals(2, minutes.getMaxValue());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // OK passes the initial 14:01 through unchanged.
        assertArrayEquals(new int[]{14, 1}, picked);
    }
}
