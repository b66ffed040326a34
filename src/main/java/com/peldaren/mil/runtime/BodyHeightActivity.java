/*
 * Lets the user pick age, height and weight with three seek bars and shows a body mass index
 * computed from height and weight in imperial units. Each bar starts at zero, so its listener adds
 * a fixed offset to get the real value and stores it in a shared field. The height and weight
 * listeners then call calcBMI, which reads both fields and updates the BMI text and progress bar.
 * Picking a gender resets all three bars and swaps the body image. Both the on-screen back control
 * and the system back button open MainActivity with the fromFitness flag set and close this
 * screen.
 */
package com.peldaren.mil.runtime;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.peldaren.mil.R;
import com.peldaren.mil.activities.MainActivity;

public class BodyHeightActivity extends AppCompatActivity implements RadioGroup.OnCheckedChangeListener {

    TextView tv_back, tv_bwAge, tv_bwHeight, tv_bwWeight, tv_bwBMI;
    ImageView iv_MaleFemale;
    SeekBar sbAge, sb_height, sb_weight;
    ProgressBar progressBar;
    /**
     * These defaults equal the offsets the seek bar listeners add, so the fields match the bars'
     * zero position before any bar is moved.
     */
    int age = 17, height = 58, weight = 85;
    /**
     * Holds the latest BMI, rounded to one decimal once calcBMI finishes.
     */
    double bmiRatio = 0;
    private RadioButton rbMale, rbFemale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_body_height);

        init();
    }

    private void init() {
        RadioGroup rgGender = findViewById(R.id.rgGender);
        rgGender.setOnCheckedChangeListener(this);
        rbMale = (RadioButton) findViewById(R.id.rbMale);
        rbFemale = (RadioButton) findViewById(R.id.rbFemale);

        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_bwAge = (TextView) findViewById(R.id.tv_bwAge);
        tv_bwHeight = (TextView) findViewById(R.id.tv_bwHeight);
        tv_bwWeight = (TextView) findViewById(R.id.tv_bwWeight);
        iv_MaleFemale = (ImageView) findViewById(R.id.iv_MaleFemale);
        tv_bwBMI = (TextView) findViewById(R.id.tv_bwBMI);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        sbAge = (SeekBar) findViewById(R.id.sbAge);
        sb_height = (SeekBar) findViewById(R.id.sb_height);
        sb_weight = (SeekBar) findViewById(R.id.sb_weight);

        // 17 is the integer part of the BMI for the defaults of 85 lbs and 58 inches (17.8), so
        // the bar agrees with what calcBMI would show at those values.
        progressBar.setProgress(17);

        // Progress 0–45 maps to ages 17–62.
        sbAge.setMax(45);
        sbAge.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int progress = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progressValue, boolean b) {
                try {
                    progress = progressValue;
                    // Age is not part of the BMI formula, so calcBMI is not called here.
                    age = progressValue + 17;
                    tv_bwAge.setText(String.valueOf(age));
                } catch (Exception e) {
                    Runtime.getRuntime().gc();
                    e.printStackTrace();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Progress 0–26 maps to 58–84 inches.
        sb_height.setMax(26);
        sb_height.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int progress = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progressValue, boolean b) {
                try {
                    progress = progressValue;
                    height = progressValue + 58;
                    tv_bwHeight.setText(String.valueOf(height) + " Inches");
                    calcBMI();
                } catch (Exception e) {
                    Runtime.getRuntime().gc();
                    e.printStackTrace();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Progress 0–215 maps to 85–300 lbs.
        sb_weight.setMax(215);
        sb_weight.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int progress = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progressValue, boolean b) {
                try {
                    progress = progressValue;
                    weight = progressValue + 85;
                    tv_bwWeight.setText(String.valueOf(weight) + " lbs");
                    calcBMI();
                } catch (Exception e) {
                    Runtime.getRuntime().gc();
                    e.printStackTrace();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(BodyHeightActivity.this, MainActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("fromFitness", true);
                i.putExtras(bundle);
                startActivity(i);
                finish();
            }
        });
    }

    /**
     * Computes pounds over inches squared, times 703, then rounds to one decimal by scaling to
     * tenths. Example: 150 lbs at 68 in gives 150 / 4624 * 703 ≈ 22.80, which becomes 228 tenths,
     * is shown as 22.8, and sets the progress bar to 22.
     */
    public void calcBMI() {
        double bmi = 0;
        long tenths = 0;
        try {
            // Math.pow returns a double, so the int weight is divided in floating point rather
            // than truncated; a zero height is replaced by 1 so the divisor is never zero.
            bmi = weight / Math.pow(height == 0 ? 1 : height, 2) * 703;
            bmiRatio = bmi;
            tenths = Math.round(bmiRatio * 10);

        } catch (Exception e) {

            e.printStackTrace();
            return;
        }

        bmi = tenths;
        bmi = bmi / 10;
        try {
            bmiRatio = bmi;
            tv_bwBMI.setText(String.valueOf(bmi));
            // The progress bar only takes ints, so the decimal part is dropped.
            progressBar.setProgress((int) bmiRatio);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // Both genders reset every bar to 0 and the progress bar to the default BMI; only the
        // image differs. A bar that was not already at 0 fires its listener, which restores the
        // matching default value and text.
        switch (checkedId) {
            case R.id.rbMale:
                progressBar.setProgress(17);
                sbAge.setProgress(0);
                sb_height.setProgress(0);
                sb_weight.setProgress(0);
                iv_MaleFemale.setImageResource(R.drawable.ic_body_weight_male);
                break;
            case R.id.rbFemale:
                progressBar.setProgress(17);
                sbAge.setProgress(0);
                sb_height.setProgress(0);
                sb_weight.setProgress(0);
                iv_MaleFemale.setImageResource(R.drawable.ic_bodyweight_female);
                break;
            default:
                break;
        }
    }

    /* Back button */
    @Override
    public void onBackPressed() {

        // Same navigation as the tv_back handler; finish removes this screen, so it is not left
        // under the new MainActivity.
        Intent i = new Intent(BodyHeightActivity.this, MainActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("fromFitness", true);
        i.putExtras(bundle);
        startActivity(i);
        finish();
    }
}
