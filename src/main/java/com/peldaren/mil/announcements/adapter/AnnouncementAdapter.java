/*
 * Binds a list of Announcement items to recycled rows of R.layout.row_announcement, showing the
 * title, the formatted date and a favourite checkbox. A row click goes to the contract View's
 * onAnnouncementClicked, and the share icon builds a share intent through Config.shareIntent. A
 * checkbox click flips the item's checked flag and reports it to the FavouriteSelector callback.
 * The list is held by reference; updateList swaps it and redraws all rows, and deleteItem clears
 * an item's flag and hands it to the View's swipe handler.
 */
package com.peldaren.mil.announcements.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.peldaren.mil.FavouriteSelector;
import com.peldaren.mil.R;
import com.peldaren.mil.announcements.contract.AnnouncementContract;
import com.peldaren.mil.announcements.data.Announcement;
import com.peldaren.mil.config.Config;

import java.util.ArrayList;
import java.util.List;

public class AnnouncementAdapter extends RecyclerView.Adapter<AnnouncementHolder> {

    private List<Announcement> listAnnouncements;
    private AnnouncementContract.View view;
    private FavouriteSelector<Announcement> callback;

    /**
     * The list is stored by reference, so later changes to it show only after updateList or a
     * notify call.
     */
    public AnnouncementAdapter(AnnouncementContract.View view, List<Announcement> listAnnouncements, FavouriteSelector callback) {
        this.listAnnouncements = listAnnouncements;
        this.view = view;
        this.callback = callback;
    }

    private ArrayList<Announcement> listAnnouncement;

    /**
     * This constructor leaves view null, so deleteItem never reaches the swipe call for adapters
     * built this way.
     */
    public AnnouncementAdapter(ArrayList<Announcement> listAnnouncement, FavouriteSelector callback) {
        this.listAnnouncements = listAnnouncement;
        this.callback = callback;
    }

    @Override
    public AnnouncementHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_announcement, viewGroup, false);
        return new AnnouncementHolder(view);
    }

    @Override
    public void onBindViewHolder(AnnouncementHolder holder, int position) {
        // Held in a final local so the listeners below act on the item bound to this row at bind
        // time.
        final Announcement announcement = listAnnouncements.get(position);
        holder.txtTitle.setText(listAnnouncements.get(position).getTitle());
        holder.chkFavourite.setChecked(announcement.isChecked());
        // Rows without a date clear txtExtraDetails, which a recycled row may still hold.
        if (listAnnouncements.get(position).getDate() != null)
            holder.txtExtraDetails.setText(Config.getDateFormatted(listAnnouncements.get(position).getDate()));
        else
            holder.txtExtraDetails.setText("");

        holder.layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
               AnnouncementAdapter.this.view.onAnnouncementClicked(listAnnouncements.get(position));
            }
        });
        holder.txtTitle.setText(listAnnouncements.get(position).getTitle());

        holder.imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Config.shareIntent(null, holder.chkFavourite.getContext(), announcement.getTitle(), announcement.getDescription(), null);
            }
        });

        holder.chkFavourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The model flag, not the checkbox's own state, decides the direction; the box is
                // then set to match, and the callback, when present, gets onFavourite or
                // unFavourite.
                if (announcement.isChecked()) {
                    announcement.setChecked(false);
                    holder.chkFavourite.setChecked(false);
                    if (callback != null)
                        callback.unFavourite(announcement);
                } else {
                    announcement.setChecked(true);
                    holder.chkFavourite.setChecked(true);
                    if (callback != null)
                        callback.onFavourite(announcement);
                }
            }
        });
    }
    /**
     * Replaces the held list and redraws every row; no per-item changes are computed.
     */
    public void updateList(List<Announcement> listAnnouncements) {
        this.listAnnouncements = listAnnouncements;
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return listAnnouncements.size();
    }

    /**
     * Unchecks the item and passes it to the View's unFavouriteSwipe only when both view and
     * callback are set; the item stays in the list, and an out-of-range position is caught and
     * printed.
     */
    public void deleteItem(int position) {
        try {
            Announcement announcement = listAnnouncements.get(position);
            announcement.setChecked(false);
            if (view != null && callback != null) {
                view.unFavouriteSwipe(announcement);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
