/*
 * Looks up the views of one news row once, when the holder is created, so that binding in
 * NewsAdapter does not search the layout again.
 */
package com.peldaren.mil.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peldaren.mil.R;

class NewsHolder extends RecyclerView.ViewHolder {

    ImageView imageView;
    TextView txtMonth;


    /**
     * Held as a plain View, so only a click listener is set on it.
     */
    View imgShare;
    TextView txtImageCount;
    TextView txtYear;
    TextView txtTitle;
    /**
     * NewsAdapter sets its checked state from the News model on every bind.
     */
    CheckBox chkFavourite;
    TextView txtDay;
    public NewsHolder(View itemView) {
        super(itemView);
        imageView = (ImageView) itemView.findViewById(R.id.imageView);
        imgShare = itemView.findViewById(R.id.imgShare);
        txtDay = (TextView) itemView.findViewById(R.id.txtDay);
        txtImageCount = (TextView) itemView.findViewById(R.id.txtImageCount);
        txtTitle = (TextView) itemView.findViewById(R.id.txtTitle);
        chkFavourite = (CheckBox) itemView.findViewById(R.id.chkFavourite);
    }
}
