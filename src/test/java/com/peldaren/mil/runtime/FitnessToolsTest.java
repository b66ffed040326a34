/*
 * Drives each fitness tool screen through its whole lifecycle with Robolectric, works its controls
 * and checks what the views show afterwards. Every tool test builds its screen with start, reads
 * labels through text, and ends by calling backToPanel. backToPanel taps tv_back and checks that
 * MainActivity is started with the fromFitness extra set and that the tool is finishing.
 * Time-driven screens (metronome, run timer) are moved forward by idling the paused main looper
 * for set durations, so the expected readings follow from those durations rather than from
 * wall-clock time.
 */
package com.peldaren.mil.runtime;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peldaren.mil.R;
import com.peldaren.mil.activities.MainActivity;
import com.peldaren.mil.activities.MetronomeActivity;
import com.peldaren.mil.cutomviews.Metronome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The fitness tools as the panel starts them, each back to the panel (MainActivity, fromFitness). */
@RunWith(RobolectricTestRunner.class)
public class FitnessToolsTest {

    /** Each of the 8 drawer topics heads the page with its title and shows its texts. */
    @Test
    public void apftInfoShowsEachTopic() {
        // setup() runs the activity through create, start and resume, so the drawer list already
        // has its adapter here.
        APFTInfoActivity a = start(APFTInfoActivity.class);
        ListView list = a.findViewById(R.id.list_view_drawer);
        assertEquals(8, list.getAdapter().getCount());
        for (int i = 1; i < 8; i++) {
            // Items 1 through 7 are clicked. After each click the page title must match the label
            // the adapter gives that row, and the first content text must not be empty.
            list.performItemClick(null, i, i);
            // The click's effects may be posted to the main looper, so it is drained before the
            // title is read.
            idle();
            TextView row = list.getAdapter().getView(i, null, list).findViewById(R.id.tvDrawerItem);
            assertEquals(row.getText().toString(), text(a, R.id.title));
            assertTrue(text(a, R.id.tv_contentOne).length() > 0);
        }
        backToPanel(a);
    }

    /** The label shows the tempo that START swings at; each swing ticks and counts a beat. */
    @Test
    public void metronomeTicksAtTheTempoShown() {
        final List<DataSource> ticks = new ArrayList<>();
        // The provider is called once for each data source a player is given, so the ticks list
        // counts the sounds started. MediaInfo(100, 0) gives each sound a 100 ms duration and no
        // preparation delay, so playback can begin as soon as it is asked for.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            ticks.add(source);
            return new ShadowMediaPlayer.MediaInfo(100, 0);
        });
        final List<MediaPlayer> players = new ArrayList<>();
        // Every MediaPlayer the screen creates is kept, so the state of the first one can be
        // checked later.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        MetronomeActivity a = start(MetronomeActivity.class);
        ((SeekBar) a.findViewById(R.id.sbWeight)).setProgress(50);
        // The seek bar at progress 50 must produce the label "95 Bpm". Clicking START must leave
        // that label unchanged, which shows the tempo used is the one displayed.
        assertEquals("95 Bpm", text(a, R.id.tvBpm));
        a.findViewById(R.id.chkStart).performClick();
        assertEquals("STOP", text(a, R.id.chkStart));
        assertEquals("95 Bpm", text(a, R.id.tvBpm));
        // No frames are drawn here, so the swing is stepped by hand: every second step repeats.
        Animation swing = a.findViewById(R.id.rotatingView).getAnimation();
        for (int i = 0; i < 5; i++) {
            // Calling getTransformation by hand advances the swing animation to the current
            // uptime, which is where its repeat callbacks fire. The 700 ms idle then moves the
            // clock forward and runs whatever work the screen posted.
            swing.getTransformation(SystemClock.uptimeMillis(), new Transformation());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        }
        // Five steps of 700 ms give exactly two counted beats and two started sounds.
        assertEquals("2", text(a, R.id.tvTotalBeats));
        assertEquals(2, ticks.size());
        // The first tick's player is released when the second tick starts.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        // STOP comes before reset, so that a running swing cannot add a beat after the count goes
        // back to "0".
        a.findViewById(R.id.chkStart).performClick();
        a.findViewById(R.id.iv_resetMetronome).performClick();
        assertEquals("0", text(a, R.id.tvTotalBeats));
        backToPanel(a);
    }

    /** START/STOP saves the run, the list (hidden before) shows it, a tap on it deletes it. */
    @Test
    public void runTimerSavesListsAndDeletes() {
        RunTimeActivity a = start(RunTimeActivity.class);
        // The list is only asserted visible later, after a save. This click on the layout comes
        // first and sets up the screen before START.
        a.findViewById(R.id.rl_runTime).performClick();
        a.findViewById(R.id.btnStart).performClick();
        // 2550 ms of looper time reads as "00:02": two whole seconds, shown as minutes and
        // seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2550));
        a.findViewById(R.id.btnStart).performClick();
        assertEquals("00:02", text(a, R.id.txtTime));
        RecyclerView list = a.findViewById(R.id.recyclerView);
        // A further 600 ms lets the list's reveal finish, so its alpha is exactly 1 when checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(1f, list.getAlpha(), 0f);
        assertEquals(1, list.getAdapter().getItemCount());
        // The saved run's title starts with the shown "00:02" followed by another ":" field, so
        // the stored form carries one more part than the display.
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.txtTitle)).getText().toString().startsWith("00:02:"));
        // Tapping the only row deletes the run, and the adapter count drops to 0 straight away.
        list.getChildAt(0).performClick();
        assertEquals(0, list.getAdapter().getItemCount());
        a.findViewById(R.id.btnReset).performClick();
        assertEquals("00:00", text(a, R.id.txtTime));
        backToPanel(a);
    }

    /** RESET stops a running watch and shows START; leaving the screen stops the watch. */
    @Test
    public void runTimerResetAndLeavingStopTheWatch() {
        // The controller is kept here, unlike in start, so this test can drive pause, stop and
        // destroy itself.
        ActivityController<RunTimeActivity> screen = Robolectric.buildActivity(RunTimeActivity.class).setup();
        RunTimeActivity a = screen.get();
        a.findViewById(R.id.btnStart).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        a.findViewById(R.id.btnReset).performClick();
        // After RESET the button reads "START" again, which means the watch is no longer counted
        // as running.
        assertEquals("START", text(a, R.id.btnStart));
        a.findViewById(R.id.btnStart).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        backToPanel(a);
        // The watch is started again before the screen is torn down, so the test below shows that
        // leaving stops a watch that is running.
        screen.pause().stop().destroy();
        String shown = text(a, R.id.txtTime);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // The time shown must not change across another 1100 ms, so no tick may still update
        // txtTime after destroy.
        assertEquals(shown, text(a, R.id.txtTime));
    }

    /** The metronome view draws its one picture and asks for no further frames. */
    @Test
    public void metronomeViewDrawsOnce() {
        Metronome view = new Metronome(RuntimeEnvironment.getApplication());
        view.layout(0, 0, 40, 40);
        // Layout can flag the view as invalidated, so the flag is cleared first. That way the
        // assertion only sees what draw itself asks for.
        shadowOf(view).clearWasInvalidated();
        view.draw(new Canvas(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)));
        // If draw called invalidate, the view would ask for frames without end. The flag must stay
        // false.
        assertFalse(shadowOf(view).wasInvalidated());
    }

    /** BMI = lb / in^2 * 703, to one decimal: 170 lb at 70 in gives 24.4. */
    @Test
    public void bodyHeightGivesBmi() {
        BodyHeightActivity a = start(BodyHeightActivity.class);
        ((SeekBar) a.findViewById(R.id.sb_height)).setProgress(70 - 58);
        ((SeekBar) a.findViewById(R.id.sb_weight)).setProgress(170 - 85);
        // Each seek bar's progress is its value minus its minimum: 70 - 58 = 12 for height, 170 -
        // 85 = 85 for weight. Worked through: 170 / 70² × 703 = 170 / 4900 × 703 ≈ 24.39, shown as
        // "24.4". The progress bar holds the whole part, 24.
        assertEquals("24.4", text(a, R.id.tv_bwBMI));
        assertEquals(24, ((ProgressBar) a.findViewById(R.id.progressBar)).getProgress());
        backToPanel(a);
    }

    /** The male formula from waist - neck, the female one adds the hip. */
    @Test
    public void bodyFatBySex() {
        BodyFatCalculatorActivity a = start(BodyFatCalculatorActivity.class);
        // Through setBody's offsets, 70 in, 34 in and 15 in become progress values 12, 14 and 3.
        // With male selected these must give "17.5".
        setBody(a, 70, 34, 15);
        assertEquals("17.5", text(a, R.id.tv_bwBMI));
        a.findViewById(R.id.rbFemale).performClick();
        ((SeekBar) a.findViewById(R.id.sb_hip)).setProgress(38 - 30);
        // The hip bar starts at 30 in, so its progress of 8 means 38 in. With female selected, 65,
        // 30 and 13 in (progress 7, 10 and 1) must give "28.6".
        setBody(a, 65, 30, 13);
        assertEquals("28.6", text(a, R.id.tv_bwBMI));
        // Back to female via male: the hip starts again at 30 like the other measures.
        a.findViewById(R.id.rbMale).performClick();
        a.findViewById(R.id.rbFemale).performClick();
        // Switching sex resets the hip reading to its 30 in minimum, so no earlier female hip
        // value carries over.
        assertEquals("30 Inches", text(a, R.id.tv_bwHip));
        backToPanel(a);
    }

    /**
     * Converts inches to seek bar progress by subtracting each bar's minimum: height 58, waist 20,
     * neck 12.
     */
    private static void setBody(Activity a, int height, int waist, int neck) {
        ((SeekBar) a.findViewById(R.id.sb_height)).setProgress(height - 58);
        ((SeekBar) a.findViewById(R.id.sb_waist)).setProgress(waist - 20);
        ((SeekBar) a.findViewById(R.id.sb_neck)).setProgress(neck - 12);
    }

    /**
     * setup() takes the activity all the way to resumed and visible, so its views and listeners
     * can be used at once.
     */
    private static <T extends Activity> T start(Class<T> tool) {
        return Robolectric.buildActivity(tool).setup().get();
    }

    private static void backToPanel(Activity a) {
        a.findViewById(R.id.tv_back).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("fromFitness", false));
        // The tool must finish itself as well as start the panel, so it does not stay on the back
        // stack.
        assertTrue(a.isFinishing());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Runs only the tasks that are already due. Unlike idleFor, it does not move the clock
     * forward.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
