/*
 * Metronome screen. A seek bar sets the tempo, and a check box starts or stops a pendulum view
 * that swings back and forth; each repeat of the swing schedules a tick sound and raises a beat
 * counter. The seek bar listener and the check box both turn the tempo into the half-beat delay
 * and the swing duration. The seek bar listener also moves the weight image along the bar.
 * mediaPlayer is shared by startMotorSound, playSound and stopMotorSound, and onStop silences it
 * and halts the swing.
 */
package com.peldaren.mil.activities;

import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.peldaren.mil.R;

public class MetronomeActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener{

    private TextView tv_back,tvBpm,tvTotalBeats;
    /**
     * Tempo bounds: progress p maps to p*(maxBpm-minBpm)/100 + minBpm, so 0 gives 15, 50 gives 95
     * and 100 gives 175.
     */
    private int minBpm=15;
    private int maxBpm=175;
    private SeekBar sbWeight;
    private long milliSeconds = DateUtils.MINUTE_IN_MILLIS;//60,000 milleseconds converted to minute
    View rotatingView,vBar;
    private ImageView ivWeight,iv_resetMetronome;
    CheckBox chkStart;
    RotateAnimation mRotate;
    MediaPlayer mediaPlayer;
    int audioId=0;
    SoundPool soundPool;
    float volume;
    /**
     * Half of one beat period in ms. At 95 bpm, 60000/95 = 631, and halved that is 315.
     */
    int delay;
    /**
     * Ticks played since launch or the last reset. Only the reset button sets it back to zero.
     */
    int mTotalBeats=0;
    String fileName ="ticktock";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_metronome);

        Toolbar mToolBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolBar);

        tv_back = (TextView) findViewById(R.id.tv_back);

        rotatingView = (View) findViewById(R.id.rotatingView);
        chkStart = (CheckBox) findViewById(R.id.chkStart);
        sbWeight = (SeekBar) findViewById(R.id.sbWeight);
        tvBpm = (TextView) findViewById(R.id.tvBpm);
        tvTotalBeats = (TextView) findViewById(R.id.tvTotalBeats);
        ivWeight = (ImageView) findViewById(R.id.ivWeight);
        iv_resetMetronome = (ImageView) findViewById(R.id.iv_resetMetronome);
        vBar = (View) findViewById(R.id.vBar);
        tvBpm.setText( minBpm + " Bpm");

        sbWeight.setOnSeekBarChangeListener(this);

        // Swings between -38 and 38 degrees about the view's horizontal centre and bottom edge, so
        // it pivots like a pendulum anchored at its base.
        mRotate = new RotateAnimation(-38, 38, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 1f);

        chkStart.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked){
                    chkStart.setText("STOP");
                    // The tempo is recomputed from the current progress because the seek bar
                    // listener runs only on change. Untouched progress 0 gives 15 bpm and a 4000
                    // ms swing.
                    int bpm = (int) (((sbWeight.getProgress() * (maxBpm - minBpm)) / 100.f) + minBpm);
                    tvBpm.setText( bpm + " Bpm");
                    // One one-way swing lasts one beat period, so with reverse repeating, each
                    // repeat marks one beat.
                    rotateAnimation((int) (milliSeconds/bpm));

                    delay=((int) (milliSeconds/bpm))/2;
                }else{
                    chkStart.setText("START");
                    // Clearing the animation stops further repeats from scheduling ticks, but a
                    // tick already posted with postDelayed can still play and count.
                    stopAnimation();
                    stopMotorSound();

                }
            }
        });

        tv_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MetronomeActivity.this, MainActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("fromFitness", true);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }
        });

        iv_resetMetronome.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Only the counter and its label are reset; a running swing keeps going.
                mTotalBeats=0;
                tvTotalBeats.setText(mTotalBeats+"");

            }
		});
    }

    private void stopAnimation() {
        rotatingView.clearAnimation();
    }

    /**
     * Any earlier player is stopped and released before a new one is created, so ticks never
     * overlap.
     */
    public void startMotorSound(int beat) {
        try {
            this.getResources().getIdentifier("ticktock", "raw", this.getPackageName());

            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.release();
            }
            // MediaPlayer.create returns null if the resource cannot be prepared; start then
            // throws, and the catch below absorbs it.
            mediaPlayer = MediaPlayer.create(MetronomeActivity.this, R.raw.ticktock);
            mediaPlayer.start();

        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Builds a non-looping player for the device's default notification sound and stores it in
     * mediaPlayer without starting it.
     */
    public void playSound(float volume) {
        try {

            if (mediaPlayer != null) {
                mediaPlayer.stop();
            }
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            mediaPlayer = MediaPlayer.create(MetronomeActivity.this, notification);
            mediaPlayer.setLooping(false);

        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopMotorSound();
        stopAnimation();
    }

    /**
     * Both stopAnimation and stopMotorSound are needed to go fully silent: the animation drives
     * new ticks, and this method ends the one in progress.
     */
    private void stopMotorSound(){

        try {
            if (mediaPlayer != null) {
                // Only a playing player is stopped; any player is released and dropped, so that
                // later stop or start calls never reach a released instance.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * The duration covers one direction of the swing; INFINITE with REVERSE makes the view swing
     * back and forth until it is cleared.
     */
    private void rotateAnimation(int duration){
        mRotate.setDuration(duration);
        mRotate.setRepeatCount(Animation.INFINITE);
        mRotate.setRepeatMode(Animation.REVERSE);
        rotatingView.startAnimation(mRotate);



        // An Animation holds one listener, so setting it on each start replaces the previous one
        // and keeps a single tick per repeat.
        mRotate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                Log.i("MetroTesting", "onAnimationStart");
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Log.i("MetroTesting", "onAnimationEnd");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                Log.i("MetroTesting", "onAnimationRepeat");
                try {
                    // tick half a swing after each repeat and count the beat
                    Handler handler=new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            startMotorSound(mTotalBeats);
                            // The beat is counted even if the sound failed, since startMotorSound
                            // catches its own exceptions.
                            mTotalBeats=mTotalBeats+1;
                            tvTotalBeats.setText(mTotalBeats+"");
                        }
                    }, delay);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // This is the same mapping as on start, in long arithmetic. delay and mRotate's duration
        // are updated on every move, even while the metronome is stopped.
        long bpm =(long) ((( progress * (maxBpm - minBpm)) / 100.f) + minBpm);
        tvBpm.setText( bpm + " Bpm");

        delay=(int) (milliSeconds/bpm)/2;
        mRotate.setDuration((milliSeconds/bpm));

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);

        // vBar.getHeight()/175 is integer division. For a 700 px bar it gives 4 px per bpm, so 95
        // bpm yields 4*80 = 320 and 175 bpm yields 0, which puts faster tempos lower on the bar. A
        // bar shorter than 175 px gives margin 0 at every tempo.
        int margin =(int) (vBar.getHeight()/175*(175-bpm));
        // A negative margin, possible only for bpm above 175, is clamped to zero.
        params.bottomMargin = (margin<0)?0:margin;
        params.gravity = Gravity.BOTTOM;
        ivWeight.setLayoutParams(params);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The home item reopens MainActivity with fromFitness set, like the back text and system
        // back, then closes this screen.
        if(item.getItemId() == android.R.id.home){
            Bundle bundle = new Bundle();
            bundle.putBoolean("fromFitness", true);

            Intent intent = new Intent(MetronomeActivity.this, MainActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first; MainActivity is then still started with the
        // fromFitness flag.
        super.onBackPressed();
        Intent intent = new Intent(MetronomeActivity.this, MainActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("fromFitness", true);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }


}
