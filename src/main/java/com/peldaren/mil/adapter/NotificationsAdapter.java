/*
 * Shows notifications in a recycler list: the message, a local date, an unread marker, and an icon
 * chosen by page id. A tap on the row is passed to the Selector callback. Dates arrive as
 * ISO-style strings. They are normalised in onBindViewHolder, then parsed and reformatted in the
 * device time zone by getNotificationDate, which returns a fixed placeholder when parsing fails.
 */
package com.peldaren.mil.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.peldaren.mil.R;
import com.peldaren.mil.model.Notification;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class NotificationsAdapter extends RecyclerView.Adapter<NotificationHolder> {
    private ArrayList<Notification> listNotifications;
    private Selector callback;
    Context c;

    /**
     * Receives the notification whose row was tapped.
     */
    public interface Selector {
        public void onClicked(Notification notification);
    }

    public NotificationsAdapter(ArrayList<Notification> listNotifications,
                                Selector callback, Context c) {
        this.listNotifications = listNotifications;
        this.callback = callback;
        this.c = c;
    }

    @Override
    public NotificationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_notification, parent, false);
        return new NotificationHolder(v);
    }

    @Override
    public void onBindViewHolder(NotificationHolder notificationHolder, int position) {
        final Notification notification = listNotifications.get(position);
        notificationHolder.txtTitle.setText(notification.getMessage());
        String date ="";
        try {
            // A 'Z' suffix is rewritten as the "+0000" offset that the "ssZ" pattern reads. If the
            // date is null, the exception is caught and the date text stays empty.
            date=getNotificationDate(notification.getDate().replace("Z", "+0000"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        notificationHolder.tv_notification_date.setText(date);
        // Only the string "0" counts as unread; any other value hides the marker. A null value
        // throws here.
        if (notification.getIsRead().equals("0")) {
            notificationHolder.ivCheck.setVisibility(View.VISIBLE);
        } else {
            notificationHolder.ivCheck.setVisibility(View.GONE);
        }
        // Ids 3 to 5 share the video icon and ids 7 to 12 share the social icon. Any other id
        // leaves the image view as it is.
        switch (notification.getPageId()) {
            case 0://FIF
                notificationHolder.imageView.setImageDrawable(ContextCompat.getDrawable(c, R.drawable.fif));
                break;
            case 1://news
                notificationHolder.imageView.setImageDrawable(ContextCompat.getDrawable(c, R.drawable.news_icon));
                break;
            case 2://photos
                notificationHolder.imageView.setImageDrawable(ContextCompat.getDrawable(c, R.drawable.photos_nav));
                break;
            case 3://videos
                notificationHolder.imageView.setImageDrawable(ContextCompat.getDrawable(c, R.drawable.videos_navo));
                break;
            case 4:
                notificationHolder.imageView.setImageDrawable(ContextCompat.getDrawable(c, R.drawable.videos_navo));
                break;
            case 5:
                notificationHolder.imageView.setImageDrawable(ContextCompat.getDrawable(c, R.drawable.videos_navo));
                break;
            case 6://Announcements
                notificationHolder.imageView.setImageDrawable(ContextCompat.getDrawable(c, R.drawable.announcements_nav));
                break;
            case 7:
                notificationHolder.imageView.setImageDrawable(ContextCompat.getDrawable(c, R.drawable.ic_social_color));
                break;
             case 8:
                 notificationHolder.imageView.setImageDrawable(ContextCompat.getDrawable(c, R.drawable.ic_social_color));
                break;
            case 9:
                notificationHolder.imageView.setImageDrawable(ContextCompat.getDrawable(c, R.drawable.ic_social_color));
                break;
            case 10:
                notificationHolder.imageView.setImageDrawable(ContextCompat.getDrawable(c, R.drawable.ic_social_color));
                break;
            case 11:
                notificationHolder.imageView.setImageDrawable(ContextCompat.getDrawable(c, R.drawable.ic_social_color));
                break;
            case 12:
                notificationHolder.imageView.setImageDrawable(ContextCompat.getDrawable(c, R.drawable.ic_social_color));
                break;
            default:

                break;
        }

        // Set on every bind, replacing the previous listener, so a recycled row reports its
        // current notification.
        notificationHolder.ll_notificationsRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onClicked(notification);
            }
        });
    }

    @Override
    public int getItemCount() {
        return listNotifications.size();
    }
    /**
     * Parses a string shaped like yyyy-MM-dd'T'HH:mm:ss followed by a numeric offset such as
     * +0000, then formats it as the short month name, day, year, hours, minutes and an AM/PM
     * marker.
     */
    private  String getNotificationDate(String strDate){
        // Returned when parsing or formatting fails; every exception is swallowed.
        String strFormattedDate ="00-00-0000 00:00";
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        Date newDate = null;
        try {
            newDate = format.parse(strDate);
            format = new SimpleDateFormat("MMM-d-yyyy HH:mm a");
            // The parsed Date is an absolute instant, so formatting in the default zone shows the
            // device's local time.
            format.setTimeZone(TimeZone.getDefault());
            strFormattedDate = format.format(newDate);
        } catch(Exception e){

        }
        return strFormattedDate;
    }
}
