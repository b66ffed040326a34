package com.peldaren.mil.social.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peldaren.mil.R;

/**
 * Holder for row_social_home, the two-column cells of the home screen's news and social grid.
 */
class SocialHomeHolder extends RecyclerView.ViewHolder {

    ImageView imageView;
    ImageView imgIcon;
    TextView txtDescription;

    public SocialHomeHolder(View view) {
        super(view);
        this.imageView = view.findViewById(R.id.imageView);
        this.imgIcon = view.findViewById(R.id.imageIcon);
        this.txtDescription = view.findViewById(R.id.txtDescription);
    }
}
