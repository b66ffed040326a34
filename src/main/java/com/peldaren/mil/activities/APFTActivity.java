/*
 * Lets the user enter age, gender, push-ups, sit-ups and one chosen aerobic event, then scores
 * them and shows a total and a PASS or FAIL verdict. Every circular seekbar reports to
 * onProgressChanged, which hands the raw progress to a per-event setter; that setter writes a
 * display text back onto the seekbar and then calls setScore. setScore reads those seekbar texts
 * back, looks up points through ApftDbHelper and updates the progress bar, the total and the
 * result label. setThreshold fills the low and high labels from the database for the current age
 * group. The number pickers and the time dialogs read their limits from those labels, so
 * setThreshold must run before either can work. The seekbar texts and the label texts are the
 * shared state linking these steps, and selectedAlternative decides which aerobic seekbar setScore
 * reads.
 */
package com.peldaren.mil.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.peldaren.mil.R;
import com.peldaren.mil.cutomviews.CircularSeekBar;
import com.peldaren.mil.storage.ApftDbHelper;
import com.peldaren.mil.util.Group;
import com.peldaren.mil.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class APFTActivity extends AppCompatActivity implements CircularSeekBar.OnCircularSeekBarChangeListener, RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    /**
     * Tappable rows around the seekbars; onCreate attaches the number-picker or time-dialog
     * listeners to them.
     */
    RelativeLayout rl_sbAge, rl_sitUp, rl_PushUp, rl_RunTime, rl_SwimTime, rl_cycleTime, rl_walkTime, rl_BycycleTime;
    /**
     * Points from the most recent setScore run; infoDialog shows them, and they stay 0 until
     * setScore first runs.
     */
    int sitUpPoint;
    int pushUpPoint;
    int alternatePoint;
    private RadioButton rbMale, rbFemale;
    private TextView tvPushupLow, tvPushupHigh, tvSitupLow, tvSitupHigh, tvRunLow, tvRunHigh, tvResult;
    private TextView tv_back;
    private final String TAG = "MainActivity";
    CircularSeekBar sbAge, sbRun, sbSitup, sbPushup, sbSCycle, sbBicycle, sbWalk, sbSwim;
    /**
     * "mm:ss" prints only the minute and second fields of a Calendar, so any hour part is dropped
     * from the run labels.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
    ImageView info_btn, iv_APFT_icon;
    LinearLayout llAlternateEvent, llRun, llSwim, llStationaryCycle, llBicycle, llWalk;
    private TextView tvSwimLow, tvSwimHigh, tvSCycleLow, tvSCycleHigh, tvBicycleLow, tvBicycleHigh, tvWalkLow, tvWalkHigh;
    /**
     * Only MINUTE and SECOND are ever set on these calendars; every other field keeps the current
     * date and time from getInstance.
     */
    Calendar calRunMax, calRunMin, calMaxSwim, calMinSwim, calMaxScycle, calMinScycle, calMaxWalk, calMinWalk, calMaxBicycle, calMinBicycle;
    /**
     * Filled in onCreate with five event names taken from string resources; loadAlternateEvent
     * reads indices 0 to 4, so the list needs at least five entries, and its order sets the icon
     * order.
     */
    ArrayList<String> alternateEvent = new ArrayList<String>();
    /**
     * For each time event, min_* is the slowest time in seconds and *max is the seekbar maximum; a
     * seekbar progress x stands for min_* - x seconds.
     */
    int runmax, swimmax, cyclemax, min_run, min_swim, min_cycle, biCyclemax, min_biCycle, walkMax, min_walk;
    long totalRunTime, Swim_totalTime, Scycle_totalTime, Bicycle_totalTime, Walk_totalTime;
    /**
     * Set only by loadAlternateEvent; setScore compares it against the same string resources to
     * pick which seekbar to score.
     */
    String selectedAlternative;
    boolean isfromFitness;
    private TextView textView_totalScore;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pft);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        // A missing extra makes getBoolean return false; any exception here is only printed, so
        // the activity still builds.
        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                isfromFitness = bundle.getBoolean("fromFitness");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Must run before setThreshold and before the tv_back, info_btn and tvResult listeners
        // below, because those fields are bound there.
        initView();

        ((RadioGroup) findViewById(R.id.rgGender)).setOnCheckedChangeListener(this);

        rbMale = (RadioButton) findViewById(R.id.rbMale);
        rbFemale = (RadioButton) findViewById(R.id.rbFemale);

        rl_sbAge = (RelativeLayout) findViewById(R.id.rl_sbAge);
        rl_sitUp = (RelativeLayout) findViewById(R.id.rl_sitUp);
        rl_PushUp = (RelativeLayout) findViewById(R.id.rl_PushUp);
        rl_RunTime = (RelativeLayout) findViewById(R.id.rl_RunTime);
        rl_SwimTime = (RelativeLayout) findViewById(R.id.rl_SwimTime);
        rl_cycleTime = (RelativeLayout) findViewById(R.id.rl_cycleTime);
        rl_BycycleTime = (RelativeLayout) findViewById(R.id.rl_BycycleTime);
        rl_walkTime = (RelativeLayout) findViewById(R.id.rl_walkTime);

        etRun = (EditText) findViewById(R.id.etRun);


        // Their minute and second fields are set later, in setThreshold, from the database.
        calRunMax = Calendar.getInstance();
        calRunMin = Calendar.getInstance();


        // Swim bounds: 36:00 is the slowest time and the label limit; 10:00 is the fastest.
        calMaxSwim = Calendar.getInstance();
        calMaxSwim.set(Calendar.MINUTE, 36);
        calMaxSwim.set(Calendar.SECOND, 0);
        calMinSwim = Calendar.getInstance();
        calMinSwim.set(Calendar.MINUTE, 10);
        calMinSwim.set(Calendar.SECOND, 0);

        Swim_totalTime = calMaxSwim.getTimeInMillis() - calMinSwim.getTimeInMillis();
        // 2160 s is 36:00; setSbSwim only accepts progress up to swimmax - 2 = 1561, so the
        // fastest time the seekbar shows is 2160 - 1561 = 599 s, or 09:59.
        swimmax = 1563;
        min_swim = 2160;

        calMaxScycle = Calendar.getInstance();
        calMaxScycle.set(Calendar.MINUTE, 44);
        calMaxScycle.set(Calendar.SECOND, 0);
        calMinScycle = Calendar.getInstance();
        calMinScycle.set(Calendar.MINUTE, 14);
        calMinScycle.set(Calendar.SECOND, 0);

        Scycle_totalTime = calMaxScycle.getTimeInMillis() - calMinScycle.getTimeInMillis();
        // min_cycle 2640 s is 44:00; progress stops at 1801, so the fastest time shown is 839 s,
        // or 13:59.
        cyclemax = 1803;
        min_cycle = 2640;

        calMaxBicycle = Calendar.getInstance();
        calMaxBicycle.set(Calendar.MINUTE, 44);
        calMaxBicycle.set(Calendar.SECOND, 0);
        calMinBicycle = Calendar.getInstance();
        calMinBicycle.set(Calendar.MINUTE, 14);
        calMinBicycle.set(Calendar.SECOND, 0);

        Bicycle_totalTime = calMaxBicycle.getTimeInMillis() - calMinBicycle.getTimeInMillis();
        // Same scale as the stationary cycle: 44:00 down to 13:59.
        biCyclemax = 1803;
        min_biCycle = 2640;

        calMaxWalk = Calendar.getInstance();
        calMaxWalk.set(Calendar.MINUTE, 51);
        calMaxWalk.set(Calendar.SECOND, 30);
        calMinWalk = Calendar.getInstance();
        calMinWalk.set(Calendar.MINUTE, 24);
        calMinWalk.set(Calendar.SECOND, 0);

        Walk_totalTime = calMaxWalk.getTimeInMillis() - calMinWalk.getTimeInMillis();
        // min_walk 3090 s is 51:30, matching calMaxWalk; the last accepted progress, 1651, gives
        // 1439 s, or 23:59.
        walkMax = 1653;
        min_walk = 3090;


        // All eight seekbars report to this activity's onProgressChanged, which tells them apart
        // by view id.
        sbAge = (CircularSeekBar) findViewById(R.id.sbAge);
        sbAge.setOnSeekBarChangeListener(this);

        sbRun = (CircularSeekBar) findViewById(R.id.sbRun);

        sbRun.setOnSeekBarChangeListener(this);


        sbSitup = (CircularSeekBar) findViewById(R.id.sbSitup);
        sbSitup.setOnSeekBarChangeListener(this);


        sbPushup = (CircularSeekBar) findViewById(R.id.sbPushup);
        sbPushup.setOnSeekBarChangeListener(this);


        sbSCycle = (CircularSeekBar) findViewById(R.id.sbSCycle);
        sbSCycle.setOnSeekBarChangeListener(this);


        sbBicycle = (CircularSeekBar) findViewById(R.id.sbBicycle);
        sbBicycle.setOnSeekBarChangeListener(this);

        sbWalk = (CircularSeekBar) findViewById(R.id.sbWalk);
        sbWalk.setOnSeekBarChangeListener(this);


        sbSwim = (CircularSeekBar) findViewById(R.id.sbSwim);
        sbSwim.setOnSeekBarChangeListener(this);

        llAlternateEvent = (LinearLayout) findViewById(R.id.llAlternateEvent);

        llRun = (LinearLayout) findViewById(R.id.llRun);
        llSwim = (LinearLayout) findViewById(R.id.llSwim);
        llStationaryCycle = (LinearLayout) findViewById(R.id.llStationaryCycle);
        llBicycle = (LinearLayout) findViewById(R.id.llBicycle);
        llWalk = (LinearLayout) findViewById(R.id.llWalk);
        // loadAlternateEvent and setScore compare against these same resource strings, so the
        // names must stay identical.
        alternateEvent.add(getString(R.string.run));
        alternateEvent.add(getString(R.string.swim));
        alternateEvent.add(getString(R.string.cycle_stationary));
        alternateEvent.add(getString(R.string.bicycle));
        alternateEvent.add(getString(R.string.walk));


        // Run is the default event, which sets selectedAlternative before any scoring can compare
        // it.
        loadAlternateEvent(getString(R.string.run));
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // setScore writes the sum of the push-up, sit-up and aerobic points here.
        progressBar.setMax(300);
        textView_totalScore = findViewById(R.id.textView_totalScore);


        // Going back starts MainActivity with fromFitness set to true and finishes this activity.
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(APFTActivity.this, MainActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("fromFitness", true);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }
        });


        // Runs after the views and the age seekbar are bound, because it parses the age seekbar's
        // text.
        setThreshold();


        // Picker type 1 is age, 2 is sit-ups and 3 is push-ups; showNumberPickerDialog switches on
        // these codes.
        rl_sbAge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNumberPickerDialog(v, 1);
            }
        });
        rl_sitUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNumberPickerDialog(v, 2);
            }
        });
        rl_PushUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNumberPickerDialog(v, 3);
            }
        });


        // Time dialog types 1 to 5 are run, swim, stationary cycle, bicycle and walk; each call
        // passes that event's slowest time and its seekbar.
        rl_RunTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePickerDialog(1, min_run, sbRun);
            }
        });
        rl_SwimTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePickerDialog(2, min_swim, sbSwim);
            }
        });
        rl_cycleTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePickerDialog(3, min_cycle, sbSCycle);
            }
        });
        rl_BycycleTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePickerDialog(4, min_biCycle, sbBicycle);
            }
        });
        rl_walkTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePickerDialog(5, min_walk, sbWalk);
            }
        });

        // The info icon and the result label both open the score breakdown.
        info_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                infoDialog();
            }
        });

        tvResult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                infoDialog();
            }
        });


    }

    /**
     * Binds the threshold labels and the controls that onCreate attaches listeners to.
     */
    private void initView() {
        tvPushupLow = (TextView) findViewById(R.id.tvPushupLow);
        tvPushupHigh = (TextView) findViewById(R.id.tvPushupHigh);
        tvSitupLow = (TextView) findViewById(R.id.tvSitupLow);
        tvSitupHigh = (TextView) findViewById(R.id.tvSitupHigh);
        tvRunLow = (TextView) findViewById(R.id.tvRunLow);
        tvRunHigh = (TextView) findViewById(R.id.tvRunHigh);
        iv_APFT_icon = findViewById(R.id.iv_APFT_icon);
        info_btn = findViewById(R.id.info_btn);
        tv_back = findViewById(R.id.tv_back);
        tvResult = findViewById(R.id.tvResult);


        tvSwimLow = (TextView) findViewById(R.id.tvSwimLow);
        tvSwimHigh = (TextView) findViewById(R.id.tvSwimHigh);

        tvSCycleLow = (TextView) findViewById(R.id.tvSCycleLow);
        tvSCycleHigh = (TextView) findViewById(R.id.tvSCycleHigh);

        tvBicycleLow = (TextView) findViewById(R.id.tvBicycleLow);
        tvBicycleHigh = (TextView) findViewById(R.id.tvBicycleHigh);
        tvWalkLow = (TextView) findViewById(R.id.tvWalkLow);
        tvWalkHigh = (TextView) findViewById(R.id.tvWalkHigh);


    }


    /**
     * Looks up the push-up, sit-up and run limits for the current age and sex, and writes them
     * into the labels and run fields. An exception at any step, such as an age text that is not an
     * integer, is printed, and the labels set so far keep their values.
     */
    private void setThreshold() {


        // A new helper and createDatabase call on every use; setScore and the aerobic setters do
        // the same.
        ApftDbHelper apftDbHelper = new ApftDbHelper(this);
        try {
            apftDbHelper.createDatabase();

            String sex = rbFemale.isChecked() ? "f" : "m";

            int age = Integer.parseInt(sbAge.getProgressText());

            String group = Group.getGroup(age, sex);
            // The "mf" code means sit-ups use one group for both sexes, while push-ups and the run
            // use the sex-specific group.
            String groupSitupAltSex = Group.getGroup(age, "mf");


            int minPushup = apftDbHelper.getMinThreshold("repetitions", group, "PushUp");
            int maxPushup = apftDbHelper.getMaxThreshold("repetitions", group, "PushUp");

            int minSitup = apftDbHelper.getMinThreshold("repetitions", groupSitupAltSex, "SitUp");
            int maxSitup = apftDbHelper.getMaxThreshold("repetitions", groupSitupAltSex, "SitUp");


            int minRun = apftDbHelper.getMinThreshold("seconds", group, "Run2Mile");
            int maxRun = apftDbHelper.getMaxRunThreshold("seconds", group, "Run2Mile");

            tvPushupLow.setText(minPushup + "");
            tvPushupHigh.setText(maxPushup + "");

            tvSitupHigh.setText(maxSitup + "");
            tvSitupLow.setText(minSitup + "");

            // Clears minute and second and then sets seconds to the total; a lenient Calendar
            // carries the overflow into minutes, so 780 becomes 13:00.
            calRunMax.set(Calendar.MINUTE, 0);
            calRunMax.set(Calendar.SECOND, 0);
            calRunMax.set(Calendar.SECOND, maxRun);
            calRunMin.set(Calendar.MINUTE, 0);
            calRunMin.set(Calendar.SECOND, 0);
            calRunMin.set(Calendar.SECOND, minRun);
            totalRunTime = calRunMin.getTimeInMillis() - calRunMax.getTimeInMillis();


            // Progress 0 to runmax covers minRun down to 5 s past maxRun; with 1000 and 800,
            // runmax is 205, and progress 205 means 795 s.
            runmax = minRun - maxRun + 5;
            min_run = minRun;

            // The low label holds the slowest time and the high label the fastest; the seekbar
            // text restarts at the slowest time.
            tvRunLow.setText(sdf.format(calRunMin.getTime()));

            tvRunHigh.setText(sdf.format(calRunMax.getTime()));
            sbRun.setProgressText(sdf.format(calRunMin.getTime()));


        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Progress is passed through unchanged. Age, sit-ups and push-ups read it as a percentage, and
     * the time events read it as seconds below the event's slowest time.
     */
    @Override
    public void onProgressChanged(CircularSeekBar circularSeekBar, float progress, boolean fromUser) {


        switch (circularSeekBar.getId()) {


            case R.id.sbAge:

                setAge(progress);

                break;
            case R.id.sbBicycle:
                setBicycle(progress);

                break;

            case R.id.sbPushup:

                setPushUp(progress);
                break;

            case R.id.sbRun:


                setRun(progress);

                break;


            case R.id.sbSCycle:
                setSbSCycle(progress);
                break;


            case R.id.sbSitup:
                setSitUp(progress);

                break;


            case R.id.sbSwim:
                setSbSwim(progress);
                break;

            case R.id.sbWalk:
                setSbWalk(progress);
                break;
            default:
                break;
        }


    }

    @Override
    public void onStartTrackingTouch(CircularSeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(CircularSeekBar seekBar) {
    }


    /**
     * Maps 0 to 100 percent onto ages 17 to 62, cutting off the fraction: 50 gives 17 + 22.5 =
     * 39.5, which becomes 39. All other seekbars are reset and the limits reloaded, because the
     * age group may have changed.
     */
    private void setAge(float progressPercentage) {
        int age = (int) (17 + (45 * progressPercentage) / 100);
        sbAge.setProgressText(Integer.toString(age));
        sbAge.setProgress(progressPercentage);
        sbRun.setProgress(0);
        sbPushup.setProgress(0);
        sbSitup.setProgress(0);
        sbSCycle.setProgress(0);
        sbBicycle.setProgress(0);
        sbWalk.setProgress(0);
        sbSwim.setProgress(0);


        setThreshold();
    }

    /**
     * Progress above 816 changes nothing, so the text keeps its last value. Otherwise the seconds
     * below min_run are turned into "MM:SS". With min_run 1000 and x 100, 900 s becomes "15:00".
     */
    private void setRun(float progress) {
        int x = (int) progress;
        if (x <= 816) {
            sbRun.setMax(runmax);
            int time = min_run - x;
            int hours = time / 3600;
            int minutes = (time % 3600) / 60;
            int seconds = time % 60;
            // Pads minutes and seconds to two digits each. setScore reads minutes as characters 0
            // to 1 and seconds from index 3 on, so the text must stay "MM:SS".
            if (seconds < 10 && minutes < 10) {
                sbRun.setProgressText(String.valueOf("0" + minutes + ":0" + seconds));
            } else if (seconds < 10 && minutes >= 10) {
                sbRun.setProgressText(String.valueOf(minutes + ":0" + seconds));
            } else if (seconds >= 10 && minutes < 10) {
                sbRun.setProgressText(String.valueOf("0" + minutes + ":" + seconds));
            } else {

                sbRun.setProgressText(String.valueOf(minutes + ":" + seconds));
            }
            setScore();
        }
    }

    /**
     * Spreads the percentage over the low-to-high label range: with labels 10 and 80, 50 percent
     * gives 10 + 35 = 45.
     */
    private void setSitUp(float progressPercentage) {
        int Hightrep = Integer.parseInt(tvSitupHigh.getText().toString());
        int Lowrep = Integer.parseInt(tvSitupLow.getText().toString());
        int situp = (int) (progressPercentage * (Hightrep - Lowrep) / 100 + Integer.parseInt(tvSitupLow.getText().toString()));
        sbSitup.setProgressText(Integer.toString(situp));

        setScore();
    }

    /**
     * Scales from zero to the high label, not from the low label: 65 percent of 70 is 45.5, which
     * becomes 45.
     */
    private void setPushUp(float progressPercentage) {
        int push = Integer.parseInt(tvPushupHigh.getText().toString());
        int pushup = (int) (progressPercentage * push / 100);
        sbPushup.setProgressText(Integer.toString(pushup));
        setScore();
    }


    /**
     * Works like setRun but with the stationary-cycle scale, and stops at cyclemax - 2.
     */
    private void setSbSCycle(float progress) {
        int x = (int) progress;
        if (x <= cyclemax - 2) {
            sbSCycle.setMax(cyclemax);
            int time = min_cycle - x;
            int hours = time / 3600;
            int minutes = (time % 3600) / 60;
            int seconds = time % 60;
            if (seconds < 10 && minutes < 10) {
                sbSCycle.setProgressText(String.valueOf("0" + minutes + ":0" + seconds));
            } else if (seconds < 10 && minutes >= 10) {
                sbSCycle.setProgressText(String.valueOf(minutes + ":0" + seconds));
            } else if (seconds >= 10 && minutes < 10) {
                sbSCycle.setProgressText(String.valueOf("0" + minutes + ":" + seconds));
            } else {
                sbSCycle.setProgressText(String.valueOf(minutes + ":" + seconds));
            }
        }

        // This pass check uses the "m" group whatever sex is chosen, and its result is only
        // logged; setScore runs its own check for the real score.
        ApftDbHelper apftDbHelper = new ApftDbHelper(this);
        try {
            apftDbHelper.createDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String progressSCycle = sbSCycle.getProgressText();

        // "MM:SS" is turned into seconds here: "20:30" gives 20 * 60 + 30 = 1230.
        boolean res_cycle_stationry = apftDbHelper.getAerobicPoints(Group.getGroup(Integer.parseInt(sbAge.getProgressText()), "m"), (Integer.parseInt(sbSCycle.getProgressText().substring(0, 2)) * 60) +
                (long) Integer.parseInt(sbSCycle.getProgressText().substring(3)), "cycle");

        if (res_cycle_stationry) {

            Log.i("Testing", "bicycle PASSED");
        } else {

            Log.i("Testing", "bicycle FAILED");
        }

        setScore();
    }


    /**
     * Same steps as setSbSCycle, using the bicycle seekbar and its own max and slowest time.
     */
    private void setBicycle(float progress) {
        int x = (int) progress;
        if (x <= biCyclemax - 2) {
            sbBicycle.setMax(biCyclemax);
            int time = min_biCycle - x;
            int hours = time / 3600;
            int minutes = (time % 3600) / 60;
            int seconds = time % 60;
            if (seconds < 10 && minutes < 10) {
                sbBicycle.setProgressText(String.valueOf("0" + minutes + ":0" + seconds));
            } else if (seconds < 10 && minutes >= 10) {
                sbBicycle.setProgressText(String.valueOf(minutes + ":0" + seconds));
            } else if (seconds >= 10 && minutes < 10) {
                sbBicycle.setProgressText(String.valueOf("0" + minutes + ":" + seconds));
            } else {

                sbBicycle.setProgressText(String.valueOf(minutes + ":" + seconds));
            }
        }

        ApftDbHelper apftDbHelper = new ApftDbHelper(this);
        try {
            apftDbHelper.createDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String progressBicyc = sbBicycle.getProgressText();
        // Checked against the "cycle" table, the same one used for the stationary cycle.
        boolean res_bicycle = apftDbHelper.getAerobicPoints(Group.getGroup(Integer.parseInt(sbAge.getProgressText()), "m"), (Integer.parseInt(sbBicycle.getProgressText().substring(0, 2)) * 60) + (long)
                Integer.parseInt(sbBicycle.getProgressText().substring(3)), "cycle");


        if (res_bicycle) {

            Log.i("Testing", "Stationarycycle PASSED");
        } else {

            Log.i("Testing", "Stationarycycle FAILED");
        }

        setScore();
    }

    /**
     * Same steps as the other timed setters, with the walk scale; the pass check below queries the
     * "walk" table.
     */
    private void setSbWalk(float progress) {
        int x = (int) progress;
        if (x <= walkMax - 2) {
            sbWalk.setMax(walkMax);
            int time = min_walk - x;
            int hours = time / 3600;
            int minutes = (time % 3600) / 60;
            int seconds = time % 60;
            if (seconds < 10 && minutes < 10) {
                sbWalk.setProgressText(String.valueOf("0" + minutes + ":0" + seconds));
            } else if (seconds < 10 && minutes >= 10) {
                sbWalk.setProgressText(String.valueOf(minutes + ":0" + seconds));
            } else if (seconds >= 10 && minutes < 10) {
                sbWalk.setProgressText(String.valueOf("0" + minutes + ":" + seconds));
            } else {

                sbWalk.setProgressText(String.valueOf(minutes + ":" + seconds));
            }
        }

        ApftDbHelper apftDbHelper = new ApftDbHelper(this);
        try {
            apftDbHelper.createDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String progressWalk = sbWalk.getProgressText();
        boolean res_walk = apftDbHelper.getAerobicPoints(Group.getGroup(Integer.parseInt(sbAge.getProgressText()), "m"), (Integer.parseInt(sbWalk.getProgressText().substring(0, 2)) * 60) +
                (long) Integer.parseInt(sbWalk.getProgressText().substring(3)), "walk");


        if (res_walk) {

            Log.i("Testing", "Walk PASSED");

        } else {

            Log.i("Testing", "Walk FAILED");
        }

        setScore();
    }

    /**
     * Same steps as the other timed setters, with the swim scale; the pass check below queries the
     * "swim" table.
     */
    private void setSbSwim(float progress) {
        int x = (int) progress;
        if (x <= swimmax - 2) {
            sbSwim.setMax(swimmax);
            int time = min_swim - x;
            int hours = time / 3600;
            int minutes = (time % 3600) / 60;
            int seconds = time % 60;
            if (seconds < 10 && minutes < 10) {
                sbSwim.setProgressText(String.valueOf("0" + minutes + ":0" + seconds));
            } else if (seconds < 10 && minutes >= 10) {
                sbSwim.setProgressText(String.valueOf(minutes + ":0" + seconds));
            } else if (seconds >= 10 && minutes < 10) {
                sbSwim.setProgressText(String.valueOf("0" + minutes + ":" + seconds));
            } else {
                sbSwim.setProgressText(String.valueOf(minutes + ":" + seconds));
            }

        }

        ApftDbHelper apftDbHelper = new ApftDbHelper(this);
        try {
            apftDbHelper.createDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }

        String progressSwim = sbSwim.getProgressText();
        boolean res_swim = apftDbHelper.getAerobicPoints(Group.getGroup(Integer.parseInt(sbAge.getProgressText()), "m"), (Integer.parseInt(sbSwim.getProgressText().substring(0, 2)) * 60) +
                (long) Integer.parseInt(sbSwim.getProgressText().substring(3)), "swim");

        if (res_swim) {

            Log.i("Testing", "swim PASSED");
        } else {

            Log.i("Testing", "swim FAILED");
        }

        setScore();
    }

    /**
     * Works out points for push-ups, sit-ups and the selected aerobic event from the seekbar
     * texts, then updates the total, the progress bar and the PASS/FAIL label. Only the run earns
     * graded points; the other events give 100 if the database reports a pass and 0 otherwise.
     */
    private void setScore() {

        String sex = rbFemale.isChecked() ? "f" : "m";
        int age = Integer.parseInt(sbAge.getProgressText());

        String group = Group.getGroup(age, sex);
        String groupSitupAltSex = Group.getGroup(age, "mf");


        ApftDbHelper apftDbHelper = new ApftDbHelper(this);
        try {
            apftDbHelper.createDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The push-up and sit-up texts go to the helper as strings, exactly as the seekbars show
        // them.
        pushUpPoint = apftDbHelper.getPushupPoints(group, (sbPushup.getProgressText()));
        sitUpPoint = apftDbHelper.getSitupPoints(groupSitupAltSex, (sbSitup.getProgressText()));
        alternatePoint = 0;

        // selectedAlternative must already be set; loadAlternateEvent in onCreate does that before
        // the first possible call.
        if (selectedAlternative.equals(getString(R.string.run))) {
            alternatePoint = apftDbHelper.getRunPoints(group, (Integer.parseInt(sbRun.getProgressText().substring(0, 2)) * 60) +
                    (long) Integer.parseInt(sbRun.getProgressText().substring(3)));
        } else if (selectedAlternative.equals(getString(R.string.swim))) {
            boolean res_swim = apftDbHelper.getAerobicPoints(group, (Integer.parseInt(sbSwim.getProgressText().substring(0, 2)) * 60) +
                    (long) Integer.parseInt(sbSwim.getProgressText().substring(3)), "swim");
            if (res_swim) {
                alternatePoint = 100;
            }
        } else if (selectedAlternative.equals(getString(R.string.walk))) {
            boolean res_walk = apftDbHelper.getAerobicPoints(group, (Integer.parseInt(sbWalk.getProgressText().substring(0, 2)) * 60) +
                    (long) Integer.parseInt(sbWalk.getProgressText().substring(3)), "walk");
            if (res_walk) {
                alternatePoint = 100;
            }
        } else if (selectedAlternative.equals(getString(R.string.bicycle))) {
            boolean res_bicycle = apftDbHelper.getAerobicPoints(group, (Integer.parseInt(sbBicycle.getProgressText().substring(0, 2)) * 60) +
                    (long) Integer.parseInt(sbBicycle.getProgressText().substring(3)), "cycle");
            if (res_bicycle) {
                alternatePoint = 100;
            }
        } else if (selectedAlternative.equals(getString(R.string.cycle_stationary))) {
            boolean res_cycle_stationry = apftDbHelper.getAerobicPoints(group, (Integer.parseInt(sbSCycle.getProgressText().substring(0, 2)) * 60) +
                    (long) Integer.parseInt(sbSCycle.getProgressText().substring(3)), "cycle");
            if (res_cycle_stationry) {
                alternatePoint = 100;
            }
        }
        // With each part at most 100 the sum fits the progress bar's max of 300.
        int totalScore = pushUpPoint + sitUpPoint + alternatePoint;
        progressBar.setProgress(totalScore);
        textView_totalScore.setText(String.valueOf(totalScore));

        // Passing needs at least 60 in every event, not a total; 100 push-up, 100 sit-up and 0
        // aerobic points still fail.
        if (pushUpPoint >= 60 && sitUpPoint >= 60 && alternatePoint >= 60) {
            info_btn.setVisibility(View.VISIBLE);
            tvResult.setText("PASS");
            tvResult.setTextColor(getResources().getColor(R.color.green));


        } else {
            info_btn.setVisibility(View.VISIBLE);
            tvResult.setText("FAIL");
            tvResult.setTextColor(getResources().getColor(R.color.red));


        }


    }

    /**
     * Either button resets age to progress 0, meaning age 17, and setAge then reloads the limits
     * for the newly checked sex.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rbMale:
                setAge(0);
                break;
            case R.id.rbFemale:
                setAge(0);
                break;
        }
    }


    /**
     * The toolbar home button does the same navigation as tv_back, then still hands the item to
     * the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putBoolean("fromFitness", true);
            intent = new Intent(APFTActivity.this, MainActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only the event icons built in loadAlternateEvent register this listener, and each icon's tag
     * is its event name.
     */
    @Override
    public void onClick(View view) {
        loadAlternateEvent(view.getTag().toString());
    }

    /**
     * Rebuilds the icon row with every event except the selected one, so four icons appear, and
     * shows only the selected event's panel. All time seekbars are set back to 0 inside the loop,
     * so this happens on every pass.
     */
    private void loadAlternateEvent(String selected) {
        selectedAlternative = selected;
        llAlternateEvent.removeAllViews();
        for (int i = 0; i < 5; i++) {
            ImageView imageView = new ImageView(this);
            if (alternateEvent.get(i).equals(getString(R.string.run))) {
                imageView.setImageResource(R.drawable.running);
                if (selected.equals(getString(R.string.run))) {
                    llRun.setVisibility(View.VISIBLE);
                } else {
                    llRun.setVisibility(View.GONE);
                }
            } else if (alternateEvent.get(i).equals(getString(R.string.swim))) {
                imageView.setImageResource(R.drawable.swim);
                llSwim.setVisibility(View.GONE);
                if (selected.equals(getString(R.string.swim))) {
                    llSwim.setVisibility(View.VISIBLE);
                } else {
                    llSwim.setVisibility(View.GONE);
                }
            } else if (alternateEvent.get(i).equals(getString(R.string.cycle_stationary))) {
                imageView.setImageResource(R.drawable.stationry_cycling);
                if (selected.equals(getString(R.string.cycle_stationary))) {
                    llStationaryCycle.setVisibility(View.VISIBLE);
                } else {
                    llStationaryCycle.setVisibility(View.GONE);
                }
            } else if (alternateEvent.get(i).equals(getString(R.string.bicycle))) {
                llBicycle.setVisibility(View.GONE);
                imageView.setImageResource(R.drawable.cycle);
                if (selected.equals(getString(R.string.bicycle))) {
                    llBicycle.setVisibility(View.VISIBLE);

                } else {
                    llBicycle.setVisibility(View.GONE);
                }
            } else if (alternateEvent.get(i).equals(getString(R.string.walk))) {
                imageView.setImageResource(R.drawable.walk);
                if (selected.equals(getString(R.string.walk))) {
                    llWalk.setVisibility(View.VISIBLE);
                } else {
                    llWalk.setVisibility(View.GONE);
                }
            }
            // The selected event gets no icon; the other icons share the row equally through
            // weight 1 with width 0, at 60 dp high.
            if (!alternateEvent.get(i).equals(selected)) {
                imageView.setTag(alternateEvent.get(i));
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, (int) Utils.dp2px(getResources(), 60), 1);
                imageView.setLayoutParams(layoutParams);
                imageView.setOnClickListener(this);
                llAlternateEvent.addView(imageView);
            }
            sbRun.setProgress(0);
            sbSCycle.setProgress(0);
            sbBicycle.setProgress(0);
            sbWalk.setProgress(0);
            sbSwim.setProgress(0);

        }
    }

    EditText etRun;


    /**
     * Builds a NumberPicker whose limits match the chosen field: ages 17 to 62 to match setAge,
     * and sit-ups and push-ups from their threshold labels. Each scroll writes straight to the
     * seekbar as it changes; both dialog buttons have empty handlers, so neither undoes a change.
     */
    public void showNumberPickerDialog(View v, final int pickerType) {
        final NumberPicker numberPicker = new NumberPicker(APFTActivity.this);
        numberPicker.setTag(pickerType);


        switch (pickerType) {

            case 1:
                numberPicker.setMaxValue(62);
                numberPicker.setMinValue(17);
                break;
            case 2:

                // The labels must already hold integers from setThreshold, or parseInt throws
                // here.
                numberPicker.setMaxValue(Integer.parseInt(tvSitupHigh.getText().toString()));
                numberPicker.setMinValue(Integer.parseInt(tvSitupLow.getText().toString()));
                break;
            case 3:
                numberPicker.setMaxValue(Integer.parseInt(tvPushupHigh.getText().toString()));
                numberPicker.setMinValue(Integer.parseInt(tvPushupLow.getText().toString()));
                break;

            default:
                break;
        }


        numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                switch (pickerType) {

                    case 1:

                        sbAge.setProgressText(Integer.toString(newVal));

                        // Converts the picked age back to a percentage, rounded up so setAge gives
                        // back the pick; 39 gives 49.
                        int ageProgress = (int) Math.ceil((newVal - 17) * 100.0 / 45);
                        sbAge.setProgress(ageProgress);
                        break;

                    case 2:

                        // Rounded up so the sit-up setter gives back the pick; with labels 10 and 80, 45 gives 50.
                        int situp = (int) Math.ceil((newVal - Integer.parseInt(tvSitupLow.getText().toString())) * 100.0 / (Integer.parseInt(tvSitupHigh.getText().toString()) - Integer.parseInt(tvSitupLow.getText().toString())));
                        sbSitup.setProgress(situp);
                        break;

                    case 3:

                        // Rounded up, so setPushUp's progress * high / 100 gives back the pick: 45 of 70 -> 65.
                        int pushup = (int) Math.ceil(newVal * 100.0 / Integer.parseInt(tvPushupHigh.getText().toString()));
                        sbPushup.setProgress(pushup);
                        break;

                    default:
                        break;
                }
            }

        });

        AlertDialog.Builder builder = new AlertDialog.Builder(APFTActivity.this, R.style.AlertDialogCustom)
                .setView(numberPicker);

        switch (pickerType) {

            case 1:
                builder.setTitle("Select Age");
                break;
            case 2:
                builder.setTitle("Situp");
                break;
            case 3:
                builder.setTitle("Pushup");
                break;

            default:
                break;
        }

        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });


        builder.show();

    }


    /**
     * Asks for a time as "MM:SS" and, if it is valid, writes it to the text and progress of
     * sb_Seekbar. min_time is the slowest time in seconds for that event.
     */
    public void showTimePickerDialog(final int pickerType, final int min_time, final CircularSeekBar sb_Seekbar) {
        AlertDialog.Builder alert = new AlertDialog.Builder(APFTActivity.this, R.style.AlertDialogCustom);
        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_DATETIME);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        input.setLayoutParams(lp);
        alert.setView(input);


        switch (pickerType) {

            case 1:
                alert.setIcon(R.drawable.ic_run_apft);
                alert.setTitle("Enter your runtime.");
                break;
            case 2:
                alert.setIcon(R.drawable.ic_swim_apft);
                alert.setTitle("Enter your swimming time.");

                break;
            case 3:
                alert.setIcon(R.drawable.ic_alt_cycle_apft);
                alert.setTitle("Enter your cycling time.");
                break;
            case 4:
                alert.setIcon(R.drawable.ic_bycycle_apft);
                alert.setTitle("Enter your cycling time.");
                break;

            case 5:
                alert.setIcon(R.drawable.ic_walk_apft);
                alert.setTitle("Enter your walking time.");
                break;
            default:
                break;
        }

        alert.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                // highestMinute comes from the low label, which holds the slowest time. With run
                // labels "16:36" and "13:00", minutes 13 to 16 are accepted.
                int highestMinute = 0, lowestMinute = 0;
                String s = input.getText().toString();
                try {
                    if (s.contains(":")) {
                        switch (pickerType) {

                            case 1:
                                highestMinute = Integer.parseInt(tvRunLow.getText().subSequence(0, 2).toString());
                                lowestMinute = Integer.parseInt(tvRunHigh.getText().subSequence(0, 2).toString());
                                break;
                            case 2:
                                highestMinute = Integer.parseInt(tvSwimLow.getText().subSequence(0, 2).toString());
                                lowestMinute = Integer.parseInt(tvSwimHigh.getText().subSequence(0, 2).toString());

                                break;
                            case 3:
                                highestMinute = Integer.parseInt(tvSCycleLow.getText().subSequence(0, 2).toString());
                                lowestMinute = Integer.parseInt(tvSCycleHigh.getText().subSequence(0, 2).toString());
                                break;
                            case 4:

                                highestMinute = Integer.parseInt(tvBicycleLow.getText().subSequence(0, 2).toString());
                                lowestMinute = Integer.parseInt(tvBicycleHigh.getText().subSequence(0, 2).toString());
                                break;

                            case 5:
                                highestMinute = Integer.parseInt(tvWalkLow.getText().subSequence(0, 2).toString());
                                lowestMinute = Integer.parseInt(tvWalkHigh.getText().subSequence(0, 2).toString());
                                break;
                            default:
                                break;
                        }

                        // Input such as "12:" has no second part, so reading index 1 throws; the
                        // catch below prints it and no error dialog is shown.
                        String[] mArraySplit = s.split(":");
                        int minute = Integer.parseInt(mArraySplit[0]);
                        int second = Integer.parseInt(mArraySplit[1]);
                        boolean isValidateTime = true;

                        // Minutes must lie between the fastest and slowest label minutes, and
                        // seconds must be below 60.
                        if (second >= 60 || minute < lowestMinute || minute > highestMinute) {
                            isValidateTime = false;
                        }

                        if (isValidateTime) {
                            // Uses the same scale as the seekbar: seconds below min_time. With 2160
                            // and 20:30 entered, progress is 2160 - 1230 = 930.
                            int time = min_time - ((minute * 60) + second);
                            if (second < 10 && minute < 10) {
                                sb_Seekbar.setProgressText(String.valueOf("0" + minute + ":0" + second));
                            } else if (second < 10 && minute >= 10) {
                                sb_Seekbar.setProgressText(String.valueOf(minute + ":0" + second));
                            } else if (second >= 10 && minute < 10) {
                                sb_Seekbar.setProgressText(String.valueOf("0" + minute + ":" + second));
                            } else {

                                sb_Seekbar.setProgressText(String.valueOf(minute + ":" + second));
                            }
                            sb_Seekbar.setProgress(time);
                        } else {
                            // An out-of-range time opens errorDialog, whose Ok button reopens this
                            // dialog with the same arguments.
                            errorDialog(pickerType, min_time, sb_Seekbar);
                        }


                    } else {
                        // Text without a colon is rejected the same way.
                        errorDialog(pickerType, min_time, sb_Seekbar);


                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // "NO" only closes the dialog and leaves the seekbar as it was.
        alert.setNegativeButton("NO",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();

                    }
                });
        alert.show();
    }

    public void isValidate(String str, EditText etTime) {

    }

    /**
     * Appends the last computed sit-up, push-up and aerobic points to the info text; before
     * setScore has run, all three show 0.
     */
    public void infoDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogInfo);
            String infoTxt = getResources().getString(R.string.apft_info) +
                    "\n\n" + "Your Sit up score: " + sitUpPoint +
                    "\n\n" + "Your Push up score: " + pushUpPoint +
                    "\n\n" + "Your Distance up score: " + alternatePoint + "\n\n";
            builder.setMessage(infoTxt).setCancelable(true).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                }
            });
            AlertDialog alert = builder.create();
            alert.setTitle("Score Information");
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reports invalid input. Ok calls showTimePickerDialog again with the same event, slowest time
     * and seekbar, so the user is asked again until the input is valid or they press NO.
     */
    public void errorDialog(final int pickerType, final int min_time, final CircularSeekBar sb_Seekbar) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
            String info = "Please enter valid data.";
            builder.setMessage(info).setCancelable(true).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    showTimePickerDialog(pickerType, min_time, sb_Seekbar);


                }
            });
            AlertDialog alert = builder.create();
            alert.setTitle("Invalid data.");
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
