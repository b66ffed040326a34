/*
 * Runs a stopwatch for timing runs, saves each stopped time through a SQLite helper, and lists
 * saved times in a collapsible RecyclerView. Start creates a CountDownTimer that ticks every 100
 * ms and derives elapsed time from how much of its very long span has passed. Stop adds that span
 * to TimeBuff, saves the displayed text, reloads the list and discards the timer, so a later start
 * continues from the stored total. A null timer field is what marks the stopwatch as stopped.
 * Reset clears both the timer and TimeBuff, and deleting a row reaches onClicked through the
 * adapter's Selector callback.
 */
package com.peldaren.mil.runtime;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldaren.mil.R;
import com.peldaren.mil.activities.MainActivity;
import com.peldaren.mil.adapter.RunTimeAdapter;
import com.peldaren.mil.model.RunTime;
import com.peldaren.mil.storage.DatabaseSQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class RunTimeActivity extends AppCompatActivity implements RunTimeAdapter.Selector {

    TextView tv_back, txtTime, txtSeconds, tv_removeRunTime;
    Button btnStart, btnReset;
    RelativeLayout rl_runTime;
    /**
     * Display parts of the running total, recomputed on every tick.
     */
    long hundredths, minutes, seconds;
    /**
     * Elapsed milliseconds of the current start-to-stop run only.
     */
    long timeLapsed;
    /**
     * TimeBuff accumulates finished runs since the last reset; UpdateTime is TimeBuff plus the
     * current run.
     */
    long TimeBuff = 0, UpdateTime = 0L;
    CountDownTimer timer;
    RunTime runTime;
    RunTimeAdapter runTimeAdapter;
    RecyclerView recyclerView;
    DatabaseSQLiteOpenHelper dbHelper;
    /**
     * 0 while the list is shown and 1 while it is hidden; flipped by the rl_runTime click.
     */
    int runTimeOpen = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_run_time);
        dbHelper = new DatabaseSQLiteOpenHelper(this);
        init();

        rl_runTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Fades out over 500 ms and only then sets GONE, so the fade is visible before the
                // list stops taking space.
                if (runTimeOpen == 0){
                    tv_removeRunTime.setBackground(getResources().getDrawable(R.drawable.drop_down_icon));
                    runTimeOpen = runTimeOpen + 1;
                    recyclerView.animate().alpha(0.0f).setDuration(500).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            recyclerView.setVisibility(View.GONE);
                        }
                    });
                }
                else{
                    // The view becomes visible first so the fade-in is drawn. setListener(null)
                    // drops the hiding listener, because View.animate() hands back the same
                    // animator for this view each time.
                    recyclerView.setVisibility(View.VISIBLE);
                    tv_removeRunTime.setBackground(getResources().getDrawable(R.drawable.ic_drop_up));
                    runTimeOpen = runTimeOpen - 1;
                    recyclerView.animate().alpha(1.0f).setDuration(500).setListener(null);
                }
            }
        });

        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing TimeBuff as well as timeLapsed makes the next start count from zero;
                // the display is cleared even when no timer was running.
                timeLapsed = 0;
                TimeBuff = 0;
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                    btnStart.setText("START");
                    btnStart.setTextColor(getResources().getColor(R.color.white));
                    btnStart.setBackgroundResource(R.drawable.drawable_run_time_start);
                }
                displayTime(timeLapsed);
            }


        });

        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(RunTimeActivity.this, MainActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("fromFitness", true);
                i.putExtras(bundle);
                startActivity(i);
                finish();
            }
        });
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (timer == null) {
                    // A countdown length of Integer.MAX_VALUE ms makes the timer effectively
                    // unbounded; elapsed time is that length minus the time left.
                    timer = new CountDownTimer(Integer.MAX_VALUE, 100) {
                        @Override
                        public void onTick(final long millisUntilFinished) {
                            btnStart.setText("STOP");
                            btnStart.setTextColor(getResources().getColor(R.color.black));
                            btnStart.setBackgroundResource(R.drawable.drawable_run_time_stop);

                            timeLapsed = Integer.MAX_VALUE - millisUntilFinished;

                            UpdateTime = TimeBuff + timeLapsed;
                            // Example: UpdateTime 83450 ms gives minutes 1, seconds 83 % 60 = 23
                            // and hundredths 8345 % 100 = 45, shown as 01:23 and 45. Minutes are
                            // not wrapped, so they keep growing past 59.
                            minutes = (int) (UpdateTime / DateUtils.MINUTE_IN_MILLIS);
                            seconds = UpdateTime / DateUtils.SECOND_IN_MILLIS;
                            seconds = seconds % 60;
                            hundredths = UpdateTime / 10;

                            hundredths = hundredths % 100;
                            Log.v("Time = ", UpdateTime + " minutes = " + minutes + " Seconds = " + seconds);

                            // onTick runs on the main thread the timer was created on, so this
                            // Runnable executes immediately.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    txtTime.setText(String.format("%02d", minutes) + ":"
                                            + String.format("%02d", seconds));
                                    txtSeconds.setText(String.format("%02d", hundredths));
                                }
                            });
                        }

                        @Override
                        public void onFinish() {

                            txtTime.setText("30:00");
                        }
                    }.start();
                } else {
                    btnStart.setText("START");
                    btnStart.setTextColor(getResources().getColor(R.color.white));
                    btnStart.setBackgroundResource(R.drawable.drawable_run_time_start);

                    // The order matters. TimeBuff must absorb this run before timeLapsed is
                    // zeroed. saveRunTime reads the text left by the last tick, and fetchRunTimes
                    // then reloads the list with the new row included.
                    TimeBuff += timeLapsed;
                    saveRunTime();
                    fetchRunTimes();
                    timer.cancel();
                    timer = null;
                    timeLapsed = 0;
                    // Stopping always reopens the list so the newly saved time is visible, and
                    // runTimeOpen is reset to match.
                    runTimeOpen = 0;
                    recyclerView.setVisibility(View.VISIBLE);
                    recyclerView.animate().alpha(1.0f).setDuration(500).setListener(null);
                    tv_removeRunTime.setBackground(getResources().getDrawable(R.drawable.ic_drop_up));

                }
            }
        });


    }

    /*RUN TIME */
    //fetch saved run times from database
    private void fetchRunTimes() {
        // Builds a new adapter from a fresh query each time instead of updating the old one. The
        // height is fixed at 130 pixels per row, so 4 saved times make the list 520 pixels tall
        // and an empty list gets height 0.
        try {
            DatabaseSQLiteOpenHelper databaseSQLiteOpenHelper = new DatabaseSQLiteOpenHelper(RunTimeActivity.this);
            ArrayList<RunTime> timeList = databaseSQLiteOpenHelper.fetchRunTime();
            recyclerView.setAdapter(new RunTimeAdapter(timeList, this, this));
            ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
            layoutParams.height = timeList.size() * 130;
            recyclerView.setLayoutParams(layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveRunTime() {
        try {
            // The date string is formatted in the device's default locale.
            SimpleDateFormat DateFor = new SimpleDateFormat("EEE, d MMM, yyyy - HH:mm:ss", Locale.getDefault());
            Date date = new Date();
            String timeString = DateFor.format(date);
            // Stores the stopwatch text as minutes:seconds:hundredths, for example 01:23:45,
            // exactly as last displayed.
            String timeText = txtTime.getText().toString().trim() + ":" + txtSeconds.getText().toString().trim();

            dbHelper.saveRunTime(
                    RunTimeActivity.this,
                    timeText,
                    timeString
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void init() {
        btnStart = (Button) findViewById(R.id.btnStart);
        btnReset = (Button) findViewById(R.id.btnReset);
        txtTime = (TextView) findViewById(R.id.txtTime);
        txtSeconds = (TextView) findViewById(R.id.txtSeconds);
        tv_removeRunTime = (TextView) findViewById(R.id.tv_removeRunTime);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        rl_runTime = (RelativeLayout) findViewById(R.id.rl_runTime);
        tv_back = (TextView) findViewById(R.id.tv_back);

        // Saved times are loaded once at startup so the list is filled before any run.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setFocusable(false);
        try {
            fetchRunTimes();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void displayTime(long timeLapsed) {
        // Only the zero case is handled; any other value leaves the display unchanged.
        if (timeLapsed == 0) {
            txtTime.setText("00:00");
            txtSeconds.setText("00");
        }
    }

    @Override
    public void onClicked(RunTime runTime) {
        try {
            // Rows are deleted by their date value, then the list is reloaded so the adapter
            // contents and list height match the table.
            dbHelper.deleteRunTime(runTime.getDate());
            fetchRunTimes();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from writing to views of the destroyed activity.
        if (timer != null) {
            timer.cancel();
        }
    }

    /* Back button */
    @Override
    public void onBackPressed() {

        // A running time is not saved on the way out; onDestroy only cancels its timer.
        Intent i = new Intent(RunTimeActivity.this, MainActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("fromFitness", true);
        i.putExtras(bundle);
        startActivity(i);
        finish();
    }
}
