package com.peldaren.mil.adapter;

import android.content.res.Configuration;

import com.peldaren.mil.FavouriteSelector;
import com.peldaren.mil.photos.adapter.PhotosPagerAdapter;
import com.peldaren.mil.photos.data.Photos;

import java.util.ArrayList;

/**
 * Photo pages for PhotosActivity, built for one orientation: in portrait each page shows the
 * photo with its title, caption, author and "k  of  N"; in landscape the photo alone fills the
 * page. PhotosActivity builds a new one when the orientation changes.
 */
public class PhotoPagerAdapterOrientationSupport extends PhotosPagerAdapter {

    public PhotoPagerAdapterOrientationSupport(ArrayList<Photos> listPhotos, int orientation, FavouriteSelector<Photos> callback) {
        super(listPhotos, orientation == Configuration.ORIENTATION_LANDSCAPE, callback);
    }
}
