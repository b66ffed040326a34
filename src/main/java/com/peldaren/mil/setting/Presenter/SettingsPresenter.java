/*
 * Relays each settings-screen click from the view straight back to a matching view method, so
 * every navigation, the background toggle and the gallery pick are carried out by the view. The
 * constructor stores the context, database helper and preferences alongside the view, and start
 * does no work.
 */
package com.peldaren.mil.setting.Presenter;

import android.content.Context;
import android.content.SharedPreferences;

import com.peldaren.mil.setting.contract.SettingsContract;
import com.peldaren.mil.storage.DatabaseSQLiteOpenHelper;

/**
 * Implementation for Settings Presenter
 */
public class SettingsPresenter implements SettingsContract.Presenter {
    /**
     * Target of every click handler below; it is not null-checked, so a null view makes any
     * handler throw NullPointerException.
     */
    private SettingsContract.View view;
    private Context context;
    private DatabaseSQLiteOpenHelper dbHelper;
    private SharedPreferences preferences;

    public SettingsPresenter(SettingsContract.View view, Context context,
                             DatabaseSQLiteOpenHelper dbHelper, SharedPreferences preferences) {
        this.view = view;
        this.context = context;
        this.dbHelper = dbHelper;
        this.preferences = preferences;
    }

    /**
     * Nothing is loaded on start, so the screen shows whatever the view sets up itself.
     */
    @Override
    public void start() {

    }

    @Override
    public void onFeedbackClicked() {
        view.navigateToFeedback();
    }

    @Override
    public void onProfileClicked() {
        view.navigateToProfile();
    }

    @Override
    public void onTermsClicked() {
        view.navigateToTermsConditions();
    }

    @Override
    public void onCreditsClicked() {
        view.navigateToCredits();
    }

    @Override
    public void onPrivacyPolicyClicked() {
        view.navigateToPrivacyPolicy();
    }

    @Override
    public void onIsWhiteBackgroundClicked() {
        view.onIsWhiteBackground();
    }

    /**
     * Choosing the image and handling the result both happen in the view.
     */
    @Override
    public void onGalleryIconClicked() {
        view.selectImageFromGallery();
    }

}
