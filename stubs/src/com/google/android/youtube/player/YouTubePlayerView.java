// Stand-in for the YouTube Android Player API's YouTubePlayerView: a device's video player is
// not rebuilt. initialize hands the listener a player at once; cueVideo reports onLoading and
// onLoaded(id), play reports onVideoStarted, and the view shows which id is cued and whether it
// plays.
package com.google.android.youtube.player;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class YouTubePlayerView extends TextView implements YouTubePlayer.Provider {
    private String videoId;
    private YouTubePlayer.PlayerStateChangeListener listener;

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.BLACK);
        setTextColor(Color.WHITE);
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener onInitializedListener) {
        onInitializedListener.onInitializationSuccess(this, player, false);
    }

    private final YouTubePlayer player = new YouTubePlayer() {
        @Override
        public void cueVideo(String id) {
            videoId = id;
            setText("Cued: " + id);
            if (listener != null) {
                listener.onLoading();
                listener.onLoaded(id);
            }
        }

        @Override
        public void play() {
            setText("Playing: " + videoId);
            if (listener != null)
                listener.onVideoStarted();
        }

        @Override
        public void setPlayerStateChangeListener(YouTubePlayer.PlayerStateChangeListener stateChangeListener) {
            listener = stateChangeListener;
        }
    };
}
