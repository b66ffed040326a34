/*
 * Shows NewsSocialHome items as row_social_home rows, loading pictures with Picasso and opening a
 * web page when a picture is tapped. For each item, onBindViewHolder picks an image URL, a source
 * icon and a text. Tapping the image starts WebViewActivity with the item's URL. The MainActivity
 * passed in is used only as the Picasso context, and the list is read by position on each bind and
 * for getItemCount.
 */
package com.peldaren.mil.social.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.peldaren.mil.R;
import com.peldaren.mil.activities.MainActivity;
import com.peldaren.mil.activities.WebViewActivity;
import com.peldaren.mil.model.NewsSocialHome;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SocialMenuHomeAdapter extends RecyclerView.Adapter<SocialHomeHolder> {

    private ArrayList<NewsSocialHome> listSocial;
    MainActivity activity;

    public SocialMenuHomeAdapter(MainActivity activity, ArrayList<NewsSocialHome> listSocial) {
        this.listSocial = listSocial;
        this.activity=activity;
    }

    @Override
    public SocialHomeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        try {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_social_home, parent, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new SocialHomeHolder(view);
    }

    @Override
    public void onBindViewHolder(SocialHomeHolder holder, int position) {

       // The image source prefers getImage, then getPageUrl, and each is skipped when it is null,
       // empty or the text "null" in any case. When both are skipped, this bind does not touch the
       // image view's visibility or picture.
       final NewsSocialHome social = listSocial.get(position);
        if(social.getImage()!=null && !social.getImage().equalsIgnoreCase("null") && !social.getImage().equalsIgnoreCase("")){
            try {
                holder.imageView.setVisibility(View.VISIBLE);
                // Picasso loads asynchronously. The callback logs the URL on success; on failure
                // it loads the bundled logon drawable instead, so a URL that fails to load still
                // shows a picture.
                Picasso.with(activity).load(social.getImage()).into(holder.imageView,new Callback() {
                    @Override
                    public void onSuccess() {
                        Log.v("Image Loaded",social.getImage());
                    }

                    @Override
                    public void onError() {
                        Log.v("Image Error",social.getImage());
                        Picasso.with(activity).load(R.drawable.logon).into(holder.imageView);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        }else {
            if(social.getPageUrl()!=null && !social.getPageUrl().equalsIgnoreCase("null") && !social.getPageUrl().equalsIgnoreCase("")){
                holder.imageView.setVisibility(View.VISIBLE);
                try {
                    // The page URL is loaded as an image URL, with the same logon fallback on
                    // error.
                    Picasso.with(activity).load(social.getPageUrl()).into(holder.imageView,new Callback() {
                        @Override
                        public void onSuccess() {
                            Log.v("Image Loaded",social.getPageUrl());
                        }

                        @Override
                        public void onError() {
                            Log.v("Image Error",social.getPageUrl());
                            Picasso.with(activity).load(R.drawable.logon).into(holder.imageView);

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        // The icon is chosen by a case-insensitive match on the type, and "news" has its own icon
        // here. A type that matches none of these leaves the icon as it was.
        if (social.getType().equalsIgnoreCase("twitter")) {
            holder.imgIcon.setImageResource(R.drawable.twitterr_yellow);
        } else if (social.getType().equalsIgnoreCase("instagram")) {
            holder.imgIcon.setImageResource(R.drawable.instagramg);
        } else if (social.getType().equalsIgnoreCase("facebook")) {
            holder.imgIcon.setImageResource(R.drawable.facebookg);
        } else if (social.getType().equalsIgnoreCase("flickr")) {
            holder.imgIcon.setImageResource(R.drawable.flickerg);
        } else if (social.getType().equalsIgnoreCase("youtube")) {
            holder.imgIcon.setImageResource(R.drawable.youtubeg);
        } else if (social.getType().equalsIgnoreCase("instagram")) {
            holder.imgIcon.setImageResource(R.drawable.instagramg);
        } else if (social.getType().equalsIgnoreCase("news")) {
            holder.imgIcon.setImageResource(R.drawable.news_icon);
        }

        // Description wins over title under the same "null" rule; with neither, the text is
        // cleared.
        if (social.getDescription() != null && !social.getDescription().equalsIgnoreCase("null")) {
            holder.txtDescription.setText(social.getDescription());
        } else if (social.getTitle() != null && !social.getTitle().equalsIgnoreCase("null")) {
            holder.txtDescription.setText(social.getTitle());
        } else {
            holder.txtDescription.setText("");
        }
        // Only the picture is clickable. The URL travels in a Bundle under the key "URL", and the
        // image view's own context starts the activity.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(holder.imageView.getContext(), WebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("URL",social.getUrl());
                intent.putExtras(bundle);
                holder.imageView.getContext().startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return listSocial.size();
    }
}
