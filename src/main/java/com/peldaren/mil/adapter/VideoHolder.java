package com.peldaren.mil.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peldaren.mil.R;
import com.peldaren.mil.model.YouTubeVideo;

import java.util.Locale;

/**
 * Holder for item_youtube_videos_fragment and item_youtube_upcoming. Views are looked up once
 * here so binding can skip findViewById.
 */
class VideoHolder extends RecyclerView.ViewHolder {

    ImageView imageView;
    TextView txtTitle;
    TextView txtDate;
    TextView txtDescription;
    View imgDropDown;
    View imgShare;
    CheckBox chkFavourite;
    /**
     * The video last bound to this row, handed on by YouTubeRecyclerAdapter.onBindViewHolder.
     */
    YouTubeVideo video;

    public VideoHolder(View itemView) {
        super(itemView);
        imageView = (ImageView) itemView.findViewById(R.id.imageView);
        txtTitle = (TextView) itemView.findViewById(R.id.txtTitle);
        txtDate = (TextView) itemView.findViewById(R.id.txtDate);
        txtDescription = (TextView) itemView.findViewById(R.id.txtDescription);
        imgDropDown = itemView.findViewById(R.id.imgDropDown);
        imgShare = itemView.findViewById(R.id.imgShare);
        chkFavourite = (CheckBox) itemView.findViewById(R.id.chkFavourite);
    }

    /**
     * Shows the time left until an upcoming video's scheduled start in txtDate, e.g.
     * "Starts in 1d 02:03:04". Other rows, and upcoming rows whose start has passed or is not
     * known, keep the date text set at bind time.
     */
    public void updateTimeRemaining(long currentTimeMillis) {
        if (video == null || !"upcoming".equalsIgnoreCase(video.getType()) || video.getScheduleStartTime() == null)
            return;
        long seconds = (video.getScheduleStartTime().getTime() - currentTimeMillis) / 1000;
        if (seconds <= 0)
            return;
        txtDate.setText(String.format(Locale.US, "Starts in %dd %02d:%02d:%02d",
                seconds / 86400, seconds / 3600 % 24, seconds / 60 % 60, seconds % 60));
    }
}
