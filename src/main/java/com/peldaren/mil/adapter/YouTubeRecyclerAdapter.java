/*
 * Binds a list of YouTubeVideo items to rows and picks one of two layouts from each video's type
 * string. Thumbnail loading, favourite toggles and swipe removals are all passed to a
 * FavouriteSelector callback. Only one row's description is expanded at a time, tracked by a
 * position index, and each toggle rebinds every row. A Timer started in the constructor posts a
 * runnable through a Handler once a second. The runnable calls updateTimeRemaining on every holder
 * recorded during binding until stopTimer cancels the Timer. The holder list is shared by binding
 * and the runnable, and both lock on it.
 */
package com.peldaren.mil.adapter;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peldaren.mil.FavouriteSelector;
import com.peldaren.mil.R;
import com.peldaren.mil.activities.PlayYoutubeVideoActivity;
import com.peldaren.mil.config.Config;
import com.peldaren.mil.model.YouTubeVideo;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class YouTubeRecyclerAdapter extends RecyclerView.Adapter<VideoHolder>
{
    /**
     * Position of the one row whose description is expanded, or -1 for none; the description click
     * listener sets it and onBindViewHolder reads it.
     */
    int fullDescriptionIndex = -1;
    /**
     * Bound to the looper of the thread that builds the adapter; the Timer task posts through it
     * so the runnable runs on that thread and not on the Timer's own thread.
     */
    Handler handler = new Handler();
    Timer tmr;

    // Refreshes the remaining-time display of every bound holder
    private Runnable runnable = new Runnable()
    {
        @Override
        public void run()
        {
            // Locks the same list that onBindViewHolder appends to, so this walk never overlaps an
            // addition.
            synchronized (lstHolders)
            {
                long currentTime = System.currentTimeMillis();
                for(VideoHolder holder : lstHolders){
                    holder.updateTimeRemaining(currentTime);
                }
            }
        }
    };
    /**
     * Each bind appends its holder here, and the refresh runnable updates every entry it holds.
     */
    private ArrayList<VideoHolder> lstHolders = new ArrayList<>();
    private ArrayList<YouTubeVideo> listVideos;
    private FavouriteSelector<YouTubeVideo> callback;
    public YouTubeRecyclerAdapter(ArrayList<YouTubeVideo> listVideos, FavouriteSelector<YouTubeVideo> callback){
        this.listVideos = listVideos;
        this.callback = callback;
        startUpdateTimer();
    }
    /**
     * The first run comes 1000 ms after construction and then repeats every 1000 ms.
     */
    private void startUpdateTimer(){
        tmr = new Timer();
        tmr.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                handler.post(runnable);
            }
        }, 1000, 1000);
    }
    /**
     * A cancelled Timer cannot be scheduled again, so after this call this adapter instance does
     * no more periodic refreshes.
     */
    public void stopTimer()
    {
        if (tmr != null && runnable != null)
        {
            tmr.cancel();
        }
    }
    /**
     * Clears the video's checked flag and reports it through unFavouriteSwipe, but leaves
     * listVideos unchanged; a bad index or other exception is caught and printed.
     */
    public void deleteItem(int itemPosition){
        try {

            YouTubeVideo video = listVideos.get(itemPosition);
            video.setChecked(false);
            if(callback!=null){
            callback.unFavouriteSwipe(video);
                }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                }

                /**
                 * Keeps the given list reference and rebinds every row; fullDescriptionIndex is
                 * not reset, so the same position stays expanded in the new data.
                 */
                public void updateList(ArrayList<YouTubeVideo> data){
        this.listVideos = data;
        notifyDataSetChanged();
        }

        @NonNull
        @Override
        public VideoHolder onCreateViewHolder(@NonNull ViewGroup parent,int type)
        {
            View view=null;
            // View type 1 uses the normal video layout and any other value, meaning 2 from
            // getItemViewType, uses the upcoming layout.
            if(type==1)
            view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_youtube_videos_fragment, parent, false);
            else
            view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_youtube_upcoming, parent, false);

            return new VideoHolder(view);
        }
        @Override
        public int getItemViewType(int position) {
            // Case-insensitive match, so "Upcoming" or "UPCOMING" both give type 2; every other
            // type gives 1.
            if(listVideos.get(position).getType().equalsIgnoreCase("upcoming")){
            return 2;
            }
            else
                return 1;
        }
        @Override
        public void onBindViewHolder(@NonNull final VideoHolder holder, final int position)
        {
            // Registers this holder so the once-a-second runnable refreshes its remaining time.
            synchronized (lstHolders)
            {
                lstHolders.add(holder);
            }
            final YouTubeVideo video = listVideos.get(position);
            holder.video = video;
            // For upcoming rows an exception from image loading, including a null callback, is
            // caught and printed; for other rows it propagates.
            if(listVideos.get(position).getType().equalsIgnoreCase("upcoming")){
            try {
                    callback.loadImage(video.getUrl(), holder.imageView);
                    } catch (Exception e) {
                    e.printStackTrace();
                    }
                    }else {
                    callback.loadImage(video.getUrl(), holder.imageView);
                    }


                    Log.v("DescriptionIndex", fullDescriptionIndex+" Refresh");
                    // Every bind resets both the line limit and the arrow rotation, so a recycled
                    // view never keeps another row's expanded state.
                    if (fullDescriptionIndex == position)
                    {
                    holder.txtDescription.setMaxLines(50);
                    holder.imgDropDown.setRotation(180);
                    } else
                {
                    holder.txtDescription.setMaxLines(2);
                    holder.imgDropDown.setRotation(0);
                        }
                        // Live and upcoming rows show the live_red icon at the start of the date
                        // text; every other type shows the calendar icon.
                        if(listVideos.get(position).getType().equalsIgnoreCase("live")||listVideos.get(position).getType().equalsIgnoreCase("upcoming"))
                        holder.txtDate.setCompoundDrawablesWithIntrinsicBounds(R.drawable.live_red, 0, 0, 0);
                        else
                        holder.txtDate.setCompoundDrawablesWithIntrinsicBounds(R.drawable.calendar_w, 0, 0, 0);
                        holder.imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                // Opens the player screen with the video id passed under the "videoId" extra.
                Intent in=new Intent(holder.imageView.getContext(), PlayYoutubeVideoActivity.class);
                in.putExtra("videoId",video.getVideoid());
                    holder.imageView.getContext().startActivity(in);
            }
        });

        holder.txtTitle.setText(video.getTitle());

        if(video.getDate()!=null){
            holder.txtDate.setText(video.getDate());
            // The raw date set just above is replaced at once by the value Config.getLiveVideoTime
            // derives from it.
            String pubDate = Config.getLiveVideoTime(video.getDate());
                    holder.txtDate.setText(pubDate);
                    }
                    if (video.getDescription() != null)
                    {
                    holder.txtDescription.setText(video.getDescription());
                    }

                    // Tapping the arrow triggers the description's click listener, so both views
                    // toggle through the same code.
                    holder.imgDropDown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                holder.txtDescription.performClick();
            }
        });
        // Toggles the expanded description for this row
        holder.txtDescription.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Uses the position captured at bind time; for example, with row 3 expanded, tapping
            // row 5 sets 5, and the full rebind collapses row 3, while tapping row 5 again sets
            // -1.
            if(fullDescriptionIndex == position)
            {
                fullDescriptionIndex = -1;
            }
            else
            {
                fullDescriptionIndex = position;
            }
            Log.v("DescriptionIndex", fullDescriptionIndex+"");
            notifyDataSetChanged();
        }
        });
        holder.imgShare.setOnClickListener(new View.OnClickListener(){
        @Override
        public void onClick(View v)
        {

        // Shares the video URL as plain text with the title as subject, through the system
        // chooser.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        String shareBody = video.getUrl();
        String shareSub = video.getTitle();
        intent.putExtra(Intent.EXTRA_SUBJECT, shareSub);
        intent.putExtra(Intent.EXTRA_TEXT, shareBody);
        holder.imgShare.getContext().startActivity(Intent.createChooser(intent, "Share Using"));
        }
        });
        holder.chkFavourite.setChecked(video.isChecked());
        holder.chkFavourite.setOnClickListener(new View.OnClickListener()
        {
        @Override
        public void onClick(View v)
        {

        // If the video is already checked, the box stays checked, the flag is left as is and only
        // unFavourite is reported; otherwise the flag and box are set and onFavourite is reported.
        if(video.isChecked())
        {
        holder.chkFavourite.setChecked(true);
        if(callback!=null)
        callback.unFavourite(video);
        }
        else
        {
        video.setChecked(true);
        holder.chkFavourite.setChecked(true);
        if(callback!=null)
        callback.onFavourite(video);
        }
        }
        });
        }
        @Override
        public int getItemCount(){
        // Counts the current list, so it follows the reference that updateList swaps in.
        return listVideos.size();
        }
        }
