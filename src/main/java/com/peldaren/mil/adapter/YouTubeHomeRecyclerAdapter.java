/*
 * Binds videos to item_youtube_home cards and starts playback on tap. onCreateViewHolder inflates
 * the card into a YouTubeHomeHolder that caches its two views. onBindViewHolder sets the title,
 * loads the thumbnail URL through Picasso, and installs a listener that opens
 * PlayYoutubeVideoActivity with the video's id. The constructor's list is held by reference, so
 * its size and entries drive getItemCount and binding directly.
 */
package com.peldaren.mil.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peldaren.mil.R;
import com.peldaren.mil.activities.PlayYoutubeVideoActivity;
import com.peldaren.mil.model.YouTubeVideo;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * The home screen's horizontal row of videos: thumbnail and title. A tap plays the video in
 * PlayYoutubeVideoActivity, as YouTubeRecyclerAdapter does.
 */
public class YouTubeHomeRecyclerAdapter extends RecyclerView.Adapter<YouTubeHomeRecyclerAdapter.YouTubeHomeHolder> {
    private ArrayList<YouTubeVideo> listVideos;

    public YouTubeHomeRecyclerAdapter(ArrayList<YouTubeVideo> listVideos) {
        this.listVideos = listVideos;
    }

    @NonNull
    @Override
    public YouTubeHomeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new YouTubeHomeHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_youtube_home, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final YouTubeHomeHolder holder, int position) {
        // Final so the click listener below captures this position's video. Every bind replaces
        // the listener, so a recycled card never opens the video it showed before.
        final YouTubeVideo video = listVideos.get(position);
        holder.txtTitle.setText(video.getTitle());
        // Picasso rejects an empty path, so a video without a thumbnail keeps the layout's image.
        if (video.getUrl() != null && video.getUrl().length() > 0)
            Picasso.with(holder.imageView.getContext()).load(video.getUrl()).into(holder.imageView);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row's own context, taken from the parent at inflation, starts the player, so
                // the adapter holds no Activity.
                Intent in = new Intent(v.getContext(), PlayYoutubeVideoActivity.class);
                // Only the id travels in the extra, keyed "videoId"; title and thumbnail are not
                // passed.
                in.putExtra("videoId", video.getVideoid());
                v.getContext().startActivity(in);
            }
        });
    }

    @Override
    public int getItemCount() {
        return listVideos.size();
    }

    /**
     * Finds both views once per inflated card, so binding sets text and image without
     * findViewById.
     */
    static class YouTubeHomeHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView txtTitle;

        YouTubeHomeHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            txtTitle = (TextView) itemView.findViewById(R.id.txtTitle);
        }
    }
}
