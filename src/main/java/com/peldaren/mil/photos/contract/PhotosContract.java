/*
 * Declares the view and presenter pair for the photos screen. The Presenter side takes fetch,
 * paging, favourite and selection requests. The View side receives lists to display, toggles
 * progress, loads image URLs into ImageViews and opens the photo screen. The gallery adapter calls
 * only loadSize0Image and onItemClicked on the View side.
 */
package com.peldaren.mil.photos.contract;

import android.widget.ImageView;

import com.peldaren.mil.photos.data.Photos;

import java.util.ArrayList;
import java.util.List;

public interface PhotosContract {
    public interface View {
        void showProgress();
        void hideProgress();
        void showPhotos(List<Photos> listPhotos);
        void showNextPhotosOnPager(List<Photos> listPhotos);
        void showNextPhotos(List<Photos> listPhotos);
        void hideViewPager();
        void showPhotosOnPager(List<Photos> listPhotos);
        void onItemClicked(Photos photos);
        void loadImage(String url,ImageView imageView);
        void loadSize0Image(String url,ImageView imageView);
        /**
         * Takes the whole list plus the index of the chosen photo, as an ArrayList rather than any
         * List.
         */
        void navigateToPhotosActivity(ArrayList<Photos> photos, int position);
    }
    public interface Presenter{
        void start();
        void fetchPhotos();
        void fetchNextPhotos();
        void fetchFavourites();
        void onPhotosClicked(Photos photos);
        void onPhotoSelected(Photos photos);
        void onPhotoUnSelected(Photos photos);
        void updateSelections();

    }
}
