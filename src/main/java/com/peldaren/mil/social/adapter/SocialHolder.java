/*
 * Holds the five child views of a social row, each looked up by id once when the holder is built,
 * so every later bind sets these package-visible fields directly.
 */
package com.peldaren.mil.social.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peldaren.mil.R;

class SocialHolder extends RecyclerView.ViewHolder {

    ImageView imageView;
    ImageView imgIcon;
    TextView txtTitle,txtDays;
    View linearLayout;
    public SocialHolder(View view) {
        super(view);
        this.imageView = view.findViewById(R.id.imageView);
        this.imgIcon = view.findViewById(R.id.imageIcon);
        this.txtTitle = view.findViewById(R.id.txtTitle);
        this.txtDays = view.findViewById(R.id.txtDays);
        this.linearLayout = view.findViewById(R.id.linearLayout);
    }


}
