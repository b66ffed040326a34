// Stand-in for the YouTube Android Player API's YouTubeBaseActivity: a device's video player is
// not rebuilt here, so this is a plain Activity that hosts YouTubePlayerView.
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
