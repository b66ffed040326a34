/*
 * Holds the views of one announcement row, looked up by id once when the holder is created so each
 * bind can reuse them.
 */
package com.peldaren.mil.announcements.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peldaren.mil.R;

class AnnouncementHolder extends RecyclerView.ViewHolder {
    ImageView imageView;
    public View imgShare;
    TextView txtBy;
    TextView txtAuthor;
    TextView txtExtraDetails;
    TextView txtTitle;
    View layout;
    CheckBox chkFavourite;

    /**
     * findViewById returns null for an id absent from the inflated layout; casting null succeeds,
     * so such a field stays null rather than failing here.
     */
    public AnnouncementHolder(View itemView) {
        super(itemView);
        imageView = (ImageView) itemView.findViewById(R.id.imageView);
        imgShare = itemView.findViewById(R.id.imgShare);
        txtBy = (TextView) itemView.findViewById(R.id.txtBy);
        txtAuthor = (TextView) itemView.findViewById(R.id.txtAuthor);
        txtExtraDetails = (TextView) itemView.findViewById(R.id.txtExtraDetails);
        txtTitle = (TextView) itemView.findViewById(R.id.txtTitle);
        layout = itemView.findViewById(R.id.layout);
        chkFavourite = (CheckBox) itemView.findViewById(R.id.chkFavourite);
    }
}
