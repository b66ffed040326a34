/*
 * Lays out a flat list of photos as rows of two in a RecyclerView, and hands image loading and
 * clicks to a PhotosContract.View callback. getItemCount works out the row count and stores it in
 * maxBlocksSize. getItemViewType and onBindViewHolder read that field to spot the last row, so
 * they rely on getItemCount having run first. Rows alternate between two layouts, and an odd final
 * row gets a third layout with a single photo.
 */
package com.peldaren.mil.photos.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peldaren.mil.R;
import com.peldaren.mil.photos.contract.PhotosContract;
import com.peldaren.mil.photos.data.Photos;

import java.util.List;

public class PhotosGalleryAdapter extends RecyclerView.Adapter<PhotosGalleryAdapter.PhotosHolder> {
    private List<Photos> listPhotos;
    private PhotosContract.View callback;
    /**
     * Number of rows, written only by getItemCount; it is zero until that method first runs.
     */
    private int maxBlocksSize;
    public PhotosGalleryAdapter(List<Photos> listPhotos,PhotosContract.View callback) {
        this.listPhotos = listPhotos;
        this.callback = callback;

    }
    @Override
    public PhotosHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Type 0 and type 1 alternate by row parity; any other value, in practice the 3 from
        // getItemViewType, gets the single-photo layout.
        if (viewType == 0) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_photo_gallery_2, parent, false);
        } else if (viewType == 1) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_photo_gallery_1, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_photos_only, parent, false);
        }
        return new PhotosHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // The last row holds a single photo when the count is odd
        if (position == maxBlocksSize - 1 && listPhotos.size() % 2 != 0) {
            // Example: with 5 photos there are 3 rows, and positions 0, 1 and 2 get types 0, 1 and
            // 3.
            return 3;
        } else {
            return position % 2;
        }

    }

    @Override
    public void onBindViewHolder(final PhotosHolder holder, final int position) {

        if (position == maxBlocksSize - 1 && listPhotos.size() % 2 != 0) {
            for (int i = 0; i < 2; i++) {
                // Since size % 2 is 1 here, only i = 0 passes. With 5 photos the last row
                // (position 2) loads photo 4 alone.
                if ((listPhotos.size() % 2) > i) {
                    // Any failure while showing or loading one slot is printed and skipped, so the
                    // other slot is still tried.
                    try {
                        holder.imageViews[i].setVisibility(View.VISIBLE);
                        callback.loadSize0Image(listPhotos.get(position*2+i).getImage(), holder.imageViews[i]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            for (int i = 0; i < 2; i++) {
                try {
                    holder.imageViews[i].setVisibility(View.VISIBLE);
                    // Row n shows photos 2n and 2n+1, so row 1 shows photos 2 and 3.
                    callback.loadSize0Image(listPhotos.get(position*2+i).getImage(), holder.imageViews[i]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        for (int i = 0; i < 2; i++) {
            final int pos = i;
            // findViewById yields null when the inflated layout lacks that id, so missing slots
            // get no listener.
            if (holder.imageViews[i] != null) {
                holder.imageViews[i].setVisibility(View.VISIBLE);
                holder.imageViews[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The click reuses the row position captured at bind time to find the
                        // photo.
                        PhotosGalleryAdapter.this.callback.onItemClicked(listPhotos.get(position*2+pos));
                    }
                });
            }
        }
    }

    public void updateList(List<Photos> listPhotos) {
        this.listPhotos = listPhotos;
        // Triggers a full rebind, and the row count is recomputed on the next getItemCount call.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Two photos per row, rounded up
        if (listPhotos.size() % 2 == 0) {
         // Examples: 4 photos give 2 rows, 5 give 5 / 2 + 1 = 3, and an empty list gives 0.
         maxBlocksSize = (listPhotos.size()) / 2;
        } else {
            maxBlocksSize = (listPhotos.size()) / 2 + 1;
        }
        return maxBlocksSize;
    }

    /**
     * Holds both image slots in an array so that bind code can index them by column, with 0 for
     * the left slot and 1 for the right.
     */
    class PhotosHolder extends RecyclerView.ViewHolder {
        ImageView[] imageViews;
        TextView txtDay, txtDate, txtTitle;
        RelativeLayout relativeLayout;

        public PhotosHolder(View view) {
            super(view);
            imageViews = new ImageView[2];
            imageViews[0] = view.findViewById(R.id.firstImage);
            imageViews[1] = view.findViewById(R.id.secondImage);
            txtDay = view.findViewById(R.id.txtDay);
            txtDate = view.findViewById(R.id.txtDate);
            txtTitle = view.findViewById(R.id.txtTitle);
            relativeLayout = view.findViewById(R.id.layout);

        }
    }
}
