/*
 * Declares the two sides of a presenter and view contract for the main screen. The presenter
 * receives start, bottom-navigation and push-bundle events. The view offers the navigation
 * targets, toolbar and title setup, bottom-menu selection and image loading.
 */
package com.peldaren.mil.contract;

import android.os.Bundle;
import android.widget.ImageView;

public interface MainContract {
    interface Presenter {
        void start();
        void onBottomNavigationSelected(int id);
        void fromPush(Bundle bundle);
    }
    interface View {
        void navigateToHome();
        void navigateToVideos();
        void navigateToNews();
        void navigateToAnnouncements();
        void setupToolbar();
        void setTitle(String title);
        void selectBottomMenuRadio(int id);
        void navigateToPhotos();
        void navigateToSocial(int selected,boolean isFromBottom);
        void navigateToSocial();
        void loadImage(String url, ImageView imageView);
    }
}
