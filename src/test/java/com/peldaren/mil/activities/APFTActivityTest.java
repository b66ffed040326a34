/*
 * Tests the APFT scoring screen, the scoring tables read through ApftDbHelper, and
 * CircularSeekBar's change callback. The activity test drives each input row as a user would: a
 * click opens an AlertDialog, pick or type feeds it a value and closes it, and the seek bar texts,
 * total and result are then read through text. createDatabase runs before each test so the tables
 * are there to query.
 */
package com.peldaren.mil.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.peldaren.mil.R;
import com.peldaren.mil.cutomviews.CircularSeekBar;
import com.peldaren.mil.storage.ApftDbHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class APFTActivityTest {
    /**
     * JUnit builds a new instance for each test method, so both fields are created afresh for each
     * test.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final ApftDbHelper db = new ApftDbHelper(context);

    @Before
    public void copyDatabase() throws Exception {
        // Every point and threshold lookup below reads the tables this call prepares.
        db.createDatabase();
    }

    /** Male, age 24, 50 push-ups and 60 sit-ups picked, the run typed as 14:00, then a swim. */
    @Test
    public void scoresTheTestFromPickersAndTypedTimes() {
        APFTActivity a = Robolectric.buildActivity(APFTActivity.class).setup().get();
        pick(a, R.id.rl_sbAge, 24);
        pick(a, R.id.rl_PushUp, 50);
        pick(a, R.id.rl_sitUp, 60);
        type(a, R.id.rl_RunTime, "14:00");
        assertEquals("50", text(a, R.id.sbPushup));
        assertEquals("60", text(a, R.id.sbSitup));
        assertEquals("14:00", text(a, R.id.sbRun));
        // 233 is the combined total of push-ups, sit-ups and run; the info dialog below confirms
        // the push-up part as 71.
        assertEquals("233", text(a, R.id.textView_totalScore));
        assertEquals("PASS", text(a, R.id.tvResult));

        a.findViewById(R.id.info_btn).performClick();
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .contains("Your Push up score: 71"));

        // A time typed without a colon is refused with an "Invalid data." dialog instead of being
        // scored.
        type(a, R.id.rl_RunTime, "1400");
        assertEquals("Invalid data.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // Alternate events are found by their tag, the swim string, inside llAlternateEvent.
        View swim = ((View) a.findViewById(R.id.llAlternateEvent)).findViewWithTag(a.getString(R.string.swim));
        swim.performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.llSwim).getVisibility());
        type(a, R.id.rl_SwimTime, "20:30");
        assertEquals("244", text(a, R.id.textView_totalScore));
        // One second more drops the total by 100, from 244 to 144, and turns the result to FAIL.
        type(a, R.id.rl_SwimTime, "20:31");
        assertEquals("144", text(a, R.id.textView_totalScore));
        assertEquals("FAIL", text(a, R.id.tvResult));
    }

    /** The published 60- and 100-point standards, and the thresholds the sliders are built from. */
    @Test
    public void shippedTablesScoreTheStandards() {
        // Group keys are passed as the table strings, such as m17, f27 and mf27. Push-ups and
        // sit-ups take the count as a string, while the run takes seconds as an int.
        assertEquals(60, db.getPushupPoints("m17", "42"));
        assertEquals(100, db.getPushupPoints("f27", "50"));
        assertEquals(60, db.getSitupPoints("mf27", "45"));
        assertEquals(77, db.getMaxThreshold("repetitions", "m27", "PushUp"));
        assertEquals(15, db.getMinThreshold("repetitions", "mf17", "SitUp"));
        // Run points fall as the time grows: 950 seconds gives 60, 955 gives 59 and 1300 gives 0.
        assertEquals(60, db.getRunPoints("m17", 950));
        assertEquals(59, db.getRunPoints("m17", 955));
        assertEquals(0, db.getRunPoints("m17", 1300));
        assertEquals(1200, db.getMaxRunThreshold("seconds", "f62", "Run2Mile"));
        assertEquals(1218, db.getMinThreshold("seconds", "m17", "Run2Mile"));
        // getAerobicPoints returns a pass flag, not points: for m17 a swim of 1200 seconds passes
        // and 1201 does not.
        assertTrue(db.getAerobicPoints("m17", 1200, "swim"));
        assertFalse(db.getAerobicPoints("m17", 1201, "swim"));
        assertTrue(db.getAerobicPoints("f62", 2490, "walk"));
    }

    /** Told only on a change, so a listener may set back the value it was given. */
    @Test
    public void seekBarTellsChangesOnly() {
        // Built with no attribute set, as a view made in code would be.
        final CircularSeekBar bar = new CircularSeekBar(context, null);
        final List<Float> told = new ArrayList<>();
        bar.setOnSeekBarChangeListener(new CircularSeekBar.OnCircularSeekBarChangeListener() {
            @Override
            public void onProgressChanged(CircularSeekBar seekBar, float progress, boolean fromUser) {
                told.add(progress);
                // Setting the same value from inside the callback must not fire the callback
                // again, or this listener would call itself without end.
                bar.setProgress(progress);
            }

            @Override
            public void onStartTrackingTouch(CircularSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(CircularSeekBar seekBar) {
            }
        });
        bar.setProgress(40.5f);
        bar.setProgress(40.5f);
        // Two outer calls with 40.5 plus the inner call yield exactly one callback.
        assertEquals(List.of(40.5f), told);
    }

    private static String text(APFTActivity a, int id) {
        View v = a.findViewById(id);
        // Seek bars report their value through getProgressText; every other row is read as
        // TextView text.
        return v instanceof CircularSeekBar ? ((CircularSeekBar) v).getProgressText() : ((TextView) v).getText().toString();
    }

    private static void pick(APFTActivity a, int row, int value) {
        a.findViewById(row).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        NumberPicker picker = (NumberPicker) shadowOf(dialog).getView();
        // Calls the listener the activity installed on the picker, passing old and new values as a
        // scroll would. The value is applied before the dialog closes.
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, picker.getValue(), value);
        // Closed without a button, because the listener has already applied the value.
        dialog.dismiss();
    }

    private static void type(APFTActivity a, int row, String time) {
        a.findViewById(row).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(time);
        // Confirms with the positive button, then idles the main looper so posted UI updates land
        // before the texts are read.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
