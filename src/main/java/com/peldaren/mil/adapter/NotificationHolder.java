/*
 * Looks up the views of one notification row once, so that binding in NotificationsAdapter can
 * reuse them.
 */
package com.peldaren.mil.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peldaren.mil.R;

class NotificationHolder extends RecyclerView.ViewHolder {

    TextView txtTitle;
    TextView tv_notification_date;
    ImageView imageView;
    /**
     * Shown only for unread notifications.
     */
    ImageView ivCheck;
    LinearLayout ll_notificationsRow;

    public NotificationHolder(View itemView) {
        super(itemView);
        imageView = (ImageView) itemView.findViewById(R.id.imageIcon);
        ivCheck = (ImageView) itemView.findViewById(R.id.ivCheck);
        txtTitle = (TextView) itemView.findViewById(R.id.txtTitle);
        // The whole row, which the adapter gives the click listener.
        ll_notificationsRow=(LinearLayout) itemView.findViewById(R.id.ll_notificationsRow);
        tv_notification_date=(TextView) itemView.findViewById(R.id.tv_notification_date);
    }
}
