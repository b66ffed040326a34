/*
 * Plays one YouTube video, whose id arrives as the "videoId" extra, in a YouTubePlayerView
 * initialised with the configured API key. On success the video is cued, and the state listener
 * starts playback once it has loaded. If initialisation fails with a recoverable error, the
 * library's recovery dialog is shown and initialisation is retried when the user returns from it.
 * Other errors show a toast.
 */
package com.peldaren.mil.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.peldaren.mil.R;
import com.peldaren.mil.config.Config;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.google.api.services.youtube.model.Caption;

public class PlayYoutubeVideoActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {
    YouTubePlayerView youTubePlayerView;
    YouTubePlayer youTubePlayer;
    Button btnCC;
    /**
     * Request code for the recovery dialog; onActivityResult matches it to retry initialisation.
     */
    private static final int RECOVERY_REQUEST = 1;
    Caption caption;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_youtube_video);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("VIDEOS");
        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnCC = (Button) findViewById(R.id.btnCC);
        youTubePlayerView = (YouTubePlayerView) findViewById(R.id.youtubeview);
        youTubePlayerView.initialize(Config.API_KEY, this);

    }


    String TAG = "VideoActivity";
    private YouTubePlayer.PlayerStateChangeListener playerStateChangeListener = new YouTubePlayer.PlayerStateChangeListener() {
        @Override
        public void onLoading() {
        }

        @Override
        public void onLoaded(String s) {
            // cueVideo only loads the video, so playback starts here once loading completes;
            // youTubePlayer is assigned before any video is cued.
            youTubePlayer.play();
        }

        @Override
        public void onAdStarted() {
        }

        @Override
        public void onVideoStarted() {
        }

        @Override
        public void onVideoEnded() {
        }

        @Override
        public void onError(YouTubePlayer.ErrorReason errorReason) {
        }
    };


    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
        // Kept in the field so the state listener can start playback.
        this.youTubePlayer = youTubePlayer;

        Bundle extras = getIntent().getExtras();
        String id = extras.getString("videoId");
        Log.e(TAG, "Video" + id);
        // The listener is registered before cueVideo so the load event is not missed.
        youTubePlayer.setPlayerStateChangeListener(playerStateChangeListener);
        youTubePlayer.cueVideo(id);


    }


    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
        if (errorReason.isUserRecoverableError()) {
            errorReason.getErrorDialog(this, RECOVERY_REQUEST).show();
        } else {
            String errorMessage =
                    "Error Intializing Youtube Player";
            Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Initialisation is retried whatever result code the recovery screen returns.
        if (requestCode == RECOVERY_REQUEST) {
            // Retry initialization if user performed a recovery action
            getYouTubePlayerProvider().initialize(Config.API_KEY, this);
        }
    }

    /**
     * The player view serves as the provider used for retries.
     */
    protected YouTubePlayer.Provider getYouTubePlayerProvider() {
        return youTubePlayerView;
    }

}
