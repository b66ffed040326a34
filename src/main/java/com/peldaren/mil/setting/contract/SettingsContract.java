/*
 * Defines both sides of the settings screen's presenter split. The View offers navigation and
 * image-picking actions, and the Presenter receives start and the click events.
 */
package com.peldaren.mil.setting.contract;

public interface SettingsContract {

    interface View {

        void navigateToProfile();

        void navigateToFeedback();

        void navigateToTermsConditions();

        void navigateToCredits();

        void navigateToPrivacyPolicy();

        void onIsWhiteBackground();

        void selectImageFromGallery();

    }

    interface Presenter {

        void start();

        void onProfileClicked();

        void onFeedbackClicked();

        void onTermsClicked();

        void onCreditsClicked();

        void onPrivacyPolicyClicked();

        void onIsWhiteBackgroundClicked();

        void onGalleryIconClicked();

    }
}
