/*
 * Presenter that maps navigation events to title and screen changes on its view. fromPush stores a
 * push bundle that start() later reads, so it must be called before start() for a push to pick the
 * first screen; otherwise start() shows Home. Bottom-navigation item IDs and push page IDs each
 * choose a title and a navigate call on the view.
 */
package com.peldaren.mil.main_presenter;

import android.os.Bundle;

import com.peldaren.mil.R;
import com.peldaren.mil.contract.MainContract;

public class MainPresenter implements MainContract.Presenter {

    private MainContract.View view;
    private Bundle pushData;

    public MainPresenter(MainContract.View view) {
        this.view = view;
    }

    @Override
    public void start() {
        view.setupToolbar();

        // setupToolbar runs first in both cases, before any title is set.
        if (pushData != null) {
            selectItem();
        } else {
            view.navigateToHome();
        }

    }

    @Override
    public void onBottomNavigationSelected(int itemId) {

        // An item ID matching none of the five menu entries changes nothing.
        if(itemId == R.id.bottomMenuVideo){
            view.setTitle("Videos");
            view.navigateToVideos();
        }
        else if(itemId == R.id.bottomMenuNews){
            view.setTitle("News");
            view.navigateToNews();
        }
        else if(itemId == R.id.bottomMenuHome){
            view.setTitle("Home");
            view.navigateToHome();
        }
        else if(itemId == R.id.bottomMenuSocial){
            view.setTitle("Social HUB");
            view.navigateToSocial();
        }
        else if(itemId == R.id.bottomMenuPhotos){
            view.setTitle("Photos");
            view.navigateToPhotos();
        }

    }

    @Override
    public void fromPush(Bundle pushData) {
        this.pushData = pushData;
    }


    /**
     * Expects pushData to be set. Page IDs outside 0 to 12 fall through the switch with no
     * navigation and no title set by this call.
     */
    public void selectItem() {
        int pageID = pushData.getInt("PAGEID");

        switch (pageID) {
            case 0:
                view.setTitle("Home");
                view.navigateToHome();
                break;

            case 1:
                view.setTitle("NEWS");
                view.navigateToNews();
                break;

            case 2:
                view.setTitle("PHOTOS");
                view.navigateToPhotos();
                break;

            case 3:
            case 4:
            case 5:
                view.setTitle("VIDEOS");
                view.navigateToVideos();
                break;

            case 6:
                view.setTitle("ANNOUNCEMENTS");
                view.navigateToAnnouncements();
                break;

            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
                view.setTitle("SOCIAL HUB");
                // The social page ID is passed on, e.g. page 9 calls navigateToSocial(9, true).
                view.navigateToSocial(pageID,true);
                break;
        }

    }

}
