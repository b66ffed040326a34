package com.peldaren.mil.social.contract;

import android.widget.ImageView;

import com.peldaren.mil.social.data.Social;

import java.util.List;

/**
 * This specifies the contract between the view and presenter.
 */
public interface SocialContract {

    /**
     * Tab and push changes arrive as ids. Socials are loaded only when fetchSocials is called.
     */
    interface Presenter {

        void onSocialTabChanged(int id);

        void start();

        void onSocialPushChanged(int id);

        void fetchSocials();
    }

    interface View {

        void showProgress();


        void hideProgress();

        void showSocials(List<Social> list);

        /**
         * Overload of showSocials that takes a feed type name instead of parsed items.
         */
        void showSocials(String type);

        void updateIcon(int id);

        void onSocialClicked(Social social);

        /**
         * SocialAdapter calls this for each row's image.
         */
        void loadImage(String commonImageUrl, ImageView imageView);

        void updatePushIcon(int id);
    }
}
