/*
 * Turns favourites-screen events into calls on the view. A tab id selects one of four show
 * methods. The first load wraps a favourite-photos read from the database helper in progress
 * calls, then opens the news tab. The view, context and helper come from the constructor and are
 * kept for the presenter's lifetime, and nothing here runs off the calling thread.
 */
package com.peldaren.mil.Favourites.Presenter;

import android.content.Context;

import com.peldaren.mil.Favourites.contract.FavouritesContract;
import com.peldaren.mil.R;
import com.peldaren.mil.model.News;
import com.peldaren.mil.photos.data.Photos;
import com.peldaren.mil.storage.DatabaseSQLiteOpenHelper;
import com.google.api.services.youtube.YouTube;

import java.util.ArrayList;

/**
 * Favourites Presenter
*/
public class FavouritesPresenter  implements FavouritesContract.Presenter {
    FavouritesContract.View view;
    Context context;
    DatabaseSQLiteOpenHelper dbHelper;
    private ArrayList<Photos> listFavourites;
    private ArrayList<News> listNews;
    private ArrayList<YouTube.Videos> videosArrayList;

    public FavouritesPresenter(FavouritesContract.View view,Context context,DatabaseSQLiteOpenHelper dbHelper)
    {
        this.view = view;
        this.context = context;
        this.dbHelper = dbHelper;
    }

    @Override
    public void onTabClicked(int id) {
        // Any id other than the four tab ids matches no branch and does nothing.
        if(id == R.id.favNews)
        {
            view.showFavouriteNews();
        }
        else if(id == R.id.favPhotos)
        {
            view.showFavouritePhotos();
        }
        else if(id == R.id.favVideos)
        {
            view.showFavouriteVideos();
        }
        else if(id == R.id.favAnnouncements)
        {
            view.showFavouriteAnnouncements();
        }
    }

    @Override
    public void fetchFavourites() {
        view.showProgress();
        // The read is synchronous, so the progress dialog covers only this call.
        listFavourites = dbHelper.getFavouritesphotos();
        view.hideProgress();
        view.showFavouriteNews();
    }

    @Override
    public void start() {

    }
}
