/*
 * Builds one ViewPager page per photo, loading its image through a FavouriteSelector callback.
 * When onlyPhoto is false, the page also shows title, caption, author and a page counter;
 * otherwise those views are hidden. Each page's root view is added to the container and returned
 * as the page key. That is why isViewFromObject compares by identity and destroyItem casts the key
 * back to a View to remove it.
 */
package com.peldaren.mil.photos.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.peldaren.mil.FavouriteSelector;
import com.peldaren.mil.R;
import com.peldaren.mil.photos.contract.PhotosContract;
import com.peldaren.mil.photos.data.Photos;

import java.util.List;

public class PhotosPagerAdapter extends PagerAdapter {
    List<Photos> listPhotos ;
    private FavouriteSelector<Photos> callback;
    /**
     * When true, pages show just the image, with all text views set to GONE.
     */
    boolean onlyPhoto = false;
    private PhotosContract.View view;

    public PhotosPagerAdapter(List<Photos> listPhotos,boolean onlyPhoto,FavouriteSelector<Photos> callback) {
        this.listPhotos = listPhotos;
        this.onlyPhoto = onlyPhoto;
        this.callback = callback;
    }
    @Override
    public int getCount() {
        return listPhotos.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Works because instantiateItem returns the inflated page view itself as the key.
        return view == object;
    }
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final Photos photo = listPhotos.get(position);
        View v = LayoutInflater.from(container.getContext()).inflate(R.layout.activity_photos_details,container,false);
        ImageView imageView;
        TextView txtPageCount,txtAuthor,txtDescription,txtTitle;
        txtPageCount = v.findViewById(R.id.txtPageCount);
        txtAuthor = v.findViewById(R.id.txtAuthor);
        imageView = v.findViewById(R.id.imageView);
        txtTitle = v.findViewById(R.id.txtTitle);
        txtDescription = v.findViewById(R.id.txtDescription);

        // A failed image load is printed, and the page is still built and added.
        try {
          this.callback.loadImage(photo.getImage(), imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks are ignored when no callback was supplied.
                if (callback != null){
                    callback.onItemClicked(photo);
                }
            }
        });
        if (!onlyPhoto) {
            txtTitle.setText(listPhotos.get(position).getTitle());
            txtDescription.setText(listPhotos.get(position).getCaption());
            txtAuthor.setText(listPhotos.get(position).getAuthor());
            // The counter is one-based, so position 0 of 5 photos reads "1  of  5".
            txtPageCount.setText((position+1)+"  of  "+listPhotos.size());
        } else {
            txtTitle.setVisibility(View.GONE);
            txtAuthor.setVisibility(View.GONE);
            txtDescription.setVisibility(View.GONE);
            txtPageCount.setVisibility(View.GONE);

        }
        // The page must be attached to the container here, since the pager only receives the
        // returned key.
        container.addView(v);
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view that instantiateItem added for this position.
        container.removeView((View) object);
    }
}
