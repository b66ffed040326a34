/*
 * Turns slider measurements into a one-decimal estimate. Each seek bar adds a fixed offset to its
 * progress and stores the result in a field; every bar except age then calls calcBMI. calcBMI
 * picks a log10 formula by isMale, rounds the result to tenths, clamps negatives to 0, and shows
 * it in a text view and a progress bar. Changing gender in the radio group resets the sliders and
 * readout and shows or hides the hip row, which only the female formula reads. Back goes to
 * MainActivity with fromFitness set.
 */
package com.peldaren.mil.runtime;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.peldaren.mil.R;
import com.peldaren.mil.activities.MainActivity;

public class BodyFatCalculatorActivity extends AppCompatActivity implements RadioGroup.OnCheckedChangeListener {
    SeekBar sbAge, sb_height, sb_waist, sb_hip, sb_neck;
    TextView tv_bwAge, tv_bwHeight, tv_bwHip, tv_bwNeck, tv_bwWaist, tv_bwBMI, tv_back;
    private RadioButton rbMale, rbFemale;
    ImageView iv_MaleFemale;

    /**
     * Each starting value is what its slider reports at progress 0. After setMax the ranges are:
     * age 17-62, height 58-84, waist 20-70, hip 30-70, neck 12-20.
     */
    int age = 17, height = 58, waist = 20, hip = 30, neck = 12;
    /**
     * Last computed estimate. After calcBMI it is rounded to tenths and never negative.
     */
    double bmiRatio = 0.0;
    ProgressBar progressBar;
    /**
     * Selects the formula in calcBMI. Only onCheckedChanged changes it.
     */
    boolean isMale = true;
    RelativeLayout rl_hip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_body_fat);
        init();
    }


    private void init() {
        RadioGroup radioGender = findViewById(R.id.rgGender);
        radioGender.setOnCheckedChangeListener(this);
        rbMale = findViewById(R.id.rbMale);
        rbFemale = findViewById(R.id.rbFemale);
        tv_back = findViewById(R.id.tv_back);

        tv_bwAge = findViewById(R.id.tv_bwAge);
        tv_bwHeight = findViewById(R.id.tv_bwHeight);
        tv_bwHip = findViewById(R.id.tv_bwHip);
        tv_bwNeck = findViewById(R.id.tv_bwNeck);
        tv_bwWaist = findViewById(R.id.tv_bwWaist);
        iv_MaleFemale = findViewById(R.id.iv_MaleFemale);

        tv_bwBMI = findViewById(R.id.tv_bwBMI);
        progressBar = findViewById(R.id.progressBar);
        rl_hip = findViewById(R.id.rl_hip);
        sbAge = findViewById(R.id.sbAge);
        sb_height = findViewById(R.id.sb_height);
        sb_waist = findViewById(R.id.sb_waist);
        sb_hip = findViewById(R.id.sb_hip);
        sb_neck = findViewById(R.id.sb_neck);

        // Age is 17 plus progress 0..45. It is only displayed and does not enter calcBMI.
        sbAge.setMax(45);
        sbAge.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int progress = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progressValue, boolean b) {
                try {
                    progress = progressValue;
                    age = progressValue + 17;
                    tv_bwAge.setText(String.valueOf(age));
                } catch (Exception ex) {
                    Runtime.getRuntime().gc();
                    ex.printStackTrace();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        sb_height.setMax(26);
        sb_height.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int progress = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progressValue, boolean b) {
                try {
                    progress = progressValue;
                    // Each height change recomputes the estimate with the current waist, hip and
                    // neck values.
                    height = progressValue + 58;
                    tv_bwHeight.setText(String.valueOf(height) + " Inches");
                    calcBMI();
                } catch (Exception ex) {
                    Runtime.getRuntime().gc();
                    ex.printStackTrace();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        sb_waist.setMax(50);
        sb_waist.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int progress = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progressValue, boolean b) {
                try {
                    progress = progressValue;
                    waist = progressValue + 20;
                    tv_bwWaist.setText(String.valueOf(waist) + " Inches");
                    calcBMI();
                } catch (Exception ex) {
                    Runtime.getRuntime().gc();
                    ex.printStackTrace();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        sb_hip.setMax(40);
        sb_hip.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int progress = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progressValue, boolean b) {
                try {
                    progress = progressValue;
                    hip = progressValue + 30;
                    tv_bwHip.setText(String.valueOf(hip) + " Inches");
                    calcBMI();
                } catch (Exception ex) {
                    Runtime.getRuntime().gc();
                    ex.printStackTrace();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // The neck maximum of 20 equals the waist minimum, so waist minus neck in the male formula
        // can reach 0 (see calcBMI).
        sb_neck.setMax(8);
        sb_neck.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int progress = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progressValue, boolean b) {
                try {
                    progress = progressValue;
                    neck = progressValue + 12;
                    tv_bwNeck.setText(String.valueOf(neck) + " Inches");
                    calcBMI();
                } catch (Exception ex) {
                    Runtime.getRuntime().gc();
                    ex.printStackTrace();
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
                Intent intent = new Intent(BodyFatCalculatorActivity.this, MainActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("fromFitness", true);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Example, male with waist 36, neck 16 and height 70: 86.01·log10(20) = 111.90 and
     * 70.041·log10(70) = 129.23, so 111.90 − 129.23 + 36.76 = 19.43. This shows as 19.4 with the
     * bar at 19. Any exception is printed and the previous readout stays.
     */
    public void calcBMI() {
        try {
            if (isMale) {
                // At the starting values (waist 20, neck 12, height 58) this gives about −9.08,
                // which the clamp below turns into 0. When waist equals neck, log10(0) is negative
                // infinity and Math.round returns Long.MIN_VALUE, which is clamped to 0 as well.
                bmiRatio = 86.01 * (Math.log10(waist - neck)) - 70.041 * (Math.log10(height)) + 36.76;
                // Rounding to tenths keeps one decimal: 19.43 → round(194.3) = 194 → 19.4.
                long tenths = Math.round(bmiRatio * 10);
                bmiRatio = (double) tenths / 10;

            } else {
                // waist+hip−neck is at least 20+30−20 = 30, so the log argument stays positive. At
                // the starting values (38, height 58) the result is 7.18, rounded to 7.2.
                bmiRatio = 163.205 * (Math.log10(waist + hip - neck)) - 97.684 * (Math.log10(height)) - 78.387;
                long tenths = Math.round(bmiRatio * 10);
                bmiRatio = (double) tenths / 10;
            }
            try {
                // A negative estimate is shown as 0 instead.
                if (bmiRatio < 0)
                    bmiRatio = 0;
                tv_bwBMI.setText(String.valueOf(bmiRatio));

                // The cast truncates, so 19.4 sets the bar to 19.
                progressBar.setProgress((int) bmiRatio);
            } catch (Exception ex) {
                ex.printStackTrace();
            }


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // Both branches reset the sliders to progress 0. setProgress calls onProgressChanged only
        // when the value changes. Whichever reset runs calcBMI last finds every used slider at its
        // start value, so the readout ends equal to the literal written first.
        switch (checkedId) {
            // 0.0 is the clamped male result at the start values. The hip row fades out over 500
            // ms and is set GONE when the fade ends, so it stops taking space. sb_hip keeps its
            // value, which the male formula ignores.
            case R.id.rbMale: {
                isMale = true;
                tv_bwBMI.setText("0.0");
                progressBar.setProgress(0);
                sbAge.setProgress(0);
                sb_height.setProgress(0);
                sb_waist.setProgress(0);
                sb_neck.setProgress(0);
                iv_MaleFemale.setImageResource(R.drawable.ic_bfat_male);
                rl_hip.animate()
                        .alpha(0.0f)
                        .setDuration(500)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                rl_hip.setVisibility(View.GONE);
                            }
                        });
                sb_hip.animate()
                        .alpha(0.0f)
                        .setDuration(500)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                sb_hip.setVisibility(View.GONE);
                            }
                        });

            }
            break;
            // 7.2 is the female formula at the start values, and 7 is its truncation for the bar.
            // The hip views are made VISIBLE before fading in. setListener(null) drops the
            // hide-on-end listener set in the male branch, which the animator would otherwise
            // reuse and set GONE again after the fade-in.
            case R.id.rbFemale: {
                isMale = false;
                tv_bwBMI.setText("7.2");
                progressBar.setProgress(7);
                rl_hip.setVisibility(View.VISIBLE);
                sb_hip.setVisibility(View.VISIBLE);
                rl_hip.animate().alpha(1f).setDuration(500).setListener(null);
                sb_hip.animate().alpha(1f).setDuration(500).setListener(null);
                sbAge.setProgress(0);
                sb_height.setProgress(0);
                sb_waist.setProgress(0);
                sb_neck.setProgress(0);
                sb_hip.setProgress(0);
                iv_MaleFemale.setImageResource(R.drawable.ic_bfat_female);
            }
            break;
        }
    }

    @Override
    public void onBackPressed() {
        // Same as the back label: it opens MainActivity with fromFitness true and finishes this
        // activity.
        Intent intent = new Intent(this, MainActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("fromFitness", true);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }
}
