package com.peldaren.mil.announcements.contract;

import com.peldaren.mil.FavouriteSelector;
import com.peldaren.mil.announcements.data.Announcement;

import java.util.List;

public interface AnnouncementContract {
    /**
     * Extends FavouriteSelector, so the screen itself can receive favourite and unfavourite
     * events.
     */
    interface View extends FavouriteSelector<Announcement> {
        void showProgress();

        void hideProgress();

        void showAnnouncements(List<Announcement> news);

        void onAnnouncementClicked(Announcement news);
    }

    interface Presenter {
        void onAnnouncementSelected(Announcement photoAlbum);

        void onPhotoUnSelected(Announcement photoAlbum);

        void start();

        void fetchAnnouncements();

        void fetchFavourites();

        void updateSelections();

        void refreshAnnouncements();
    }
}
