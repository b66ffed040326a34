/*
 * Binds a list of Social items into RecyclerView rows, and sends image loading and row clicks back
 * to the SocialContract.View it was given. onCreateViewHolder inflates row_social into a
 * SocialHolder. onBindViewHolder then fills that holder's image, network icon, age text and title
 * from the item at the bound position. getItemCount and every bind read the same list the adapter
 * was constructed with.
 */
package com.peldaren.mil.social.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.peldaren.mil.R;
import com.peldaren.mil.config.Config;
import com.peldaren.mil.social.contract.SocialContract;
import com.peldaren.mil.social.data.Social;

import java.util.List;

public class SocialAdapter extends RecyclerView.Adapter<SocialHolder> {


    /**
     * Held as passed in; the positions the RecyclerView binds index straight into this list.
     */
    private List<Social> listSocials;

    /**
     * Receives a loadImage call for each row that has an image, and onSocialClicked when a row is
     * tapped.
     */
    private SocialContract.View view;


    public SocialAdapter(List<Social> listSocials, SocialContract.View view) {
        this.listSocials = listSocials;
        this.view = view;
    }

    @Override
    public SocialHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; parent is still
        // passed so the row's layout params are resolved against it.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_social, parent, false);

        return new SocialHolder(view);
    }

    @Override
    public void onBindViewHolder(SocialHolder holder, int position) {

        // The image prefers common_image_url, then image_url_1, and a value that is null or the
        // text "null" in any case counts as absent. For example, common_image_url "NULL" with
        // image_url_1 set loads image_url_1. With both absent the image is set to GONE, so it
        // takes no space in the row.
        Social social = listSocials.get(position);
        if (social.getCommon_image_url() != null && !social.getCommon_image_url().equalsIgnoreCase("null")) {
            holder.imageView.setVisibility(View.VISIBLE);
            view.loadImage(social.getCommon_image_url(), holder.imageView);
        } else if (social.getImage_url_1() != null && !"null".equalsIgnoreCase(social.getImage_url_1())) {
            holder.imageView.setVisibility(View.VISIBLE);
            view.loadImage(social.getImage_url_1(), holder.imageView);
        } else {
            holder.imageView.setVisibility(View.GONE);
        }
        // getType() is dereferenced without a null check, so a null type throws. An unmatched type
        // clears the icon a recycled holder may still show.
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
        } else if (social.getType().equalsIgnoreCase("linkedin")) {
            holder.imgIcon.setImageResource(R.drawable.linkedin);
        } else {
            holder.imgIcon.setImageDrawable(null);
        }

        // With a null or empty publish date, txtDays is cleared of any earlier text.
        if (social.getPublishdate() !=null && social.getPublishdate().length() > 0) {
            holder.txtDays.setText(Config.getDateDifference(social.getPublishdate()));
        } else {
            holder.txtDays.setText("");
        }

        // Title text prefers the description, then the title, under the same "null" rule.
        // Otherwise it falls back to a fixed label, so every bind overwrites whatever a recycled
        // holder showed.
        if (social.getDescription() != null && !social.getDescription().equalsIgnoreCase("null")) {
            holder.txtTitle.setText(social.getDescription());
        } else if (social.getTitle() != null && !social.getTitle().equalsIgnoreCase("null")) {
            holder.txtTitle.setText(social.getTitle());
        } else {
            holder.txtTitle.setText("U.S. Army Armed Forces");
        }
        // A new listener is set on each bind, so a recycled row reports the item now bound to it
        // rather than the one it showed before.
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view.onSocialClicked(social);
            }
        });
    }


    @Override
    public int getItemCount() {
        return listSocials.size();
    }
}
