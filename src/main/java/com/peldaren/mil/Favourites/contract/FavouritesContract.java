/*
 * Declares the favourites screen's two roles: the presenter turns tab ids and the initial load
 * into the view's progress and show calls.
 */
package com.peldaren.mil.Favourites.contract;

/**
 * Favourites Contract
*/
public interface FavouritesContract {

    interface View {
        void showProgress();

        void hideProgress();

        void showFavouritePhotos();

        void showFavouriteNews();

        void showFavouriteVideos();

        void showFavouriteAnnouncements();

    }

    interface Presenter {

        void start();

        void onTabClicked(int id);

        void fetchFavourites();
    }

    /**
     * Single-method callback for removing a favourite record.
     */
    interface FavouriteConfirmationCallback {

        void unFavouriteRecord();
    }
    }
