/*
 * Pairs a view and a presenter for the announcements screen: the View shows progress, lists and
 * row clicks, and because it extends FavouriteSelector<Announcement> it can also serve as the
 * adapter's favourite callback.
 */
package com.peldaren.mil.announcements.contract;

import com.peldaren.mil.FavouriteSelector;
import com.peldaren.mil.announcements.data.Announcement;

import java.util.List;

public interface AnnouncementContract {
    interface View extends FavouriteSelector<Announcement> {
        void showProgress();

        void hideProgress();

        void showAnnouncements(List<Announcement> announcements);

        void onAnnouncementClicked(Announcement announcement);
    }

    interface Presenter {
        void onAnnouncementSelected(Announcement announcement);

        void onAnnouncementUnSelected(Announcement announcement);

        void start();

        void fetchAnnouncements();

        void fetchFavourites();

        void updateSelections();

        void refreshAnnouncements();
    }
}
