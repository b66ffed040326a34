/*
 * Shows a master notification toggle and six topic toggles, and restores their state from the
 * "Notifications" preferences. On each change it subscribes or unsubscribes the matching topic
 * ARNs through a newly built PushManager. The string fields hold one "1" or "0" per topic and are
 * the shared state: onCheckedChanged updates them, chkEnable brings the master toggle into line
 * with them, and saveNotifications writes them back as booleans. Two flags in the default shared
 * preferences, "isEnable" and "isEnableZero", carry state between the master handler and the topic
 * handlers. A double tap on one layout reveals a hidden section whose toggle drives a separate
 * topic list.
 */
package com.peldaren.mil.setting.View;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;

import com.amazonaws.ClientConfiguration;
import com.peldaren.mil.R;
import com.peldaren.mil.config.Config;
import com.peldaren.mil.push.GCMTokenHelper;
import com.peldaren.mil.push.PushManager;
import com.peldaren.mil.user.IdentityManager;
import com.peldaren.mil.util.DoubleClickListener;

/**
 * The fragment is the checked-change listener of every toggle, so all toggle changes go through
 * onCheckedChanged; the onClick override does nothing.
 */
public class NotificationSettingFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    ToggleButton announcementToggle, mainToggle, genericToggle, newsToggle, photosToggle, videosToggle, socialToggle;
    /**
     * Per-topic state plus the master ("enable"); every assignment in this class sets one of the
     * literals "1" (on) or "0" (off), and the checks in chkEnable and saveNotifications compare
     * against those same literals.
     */
    String enable, generic, news, photos, videos, social, announcement, main;
    private ToggleButton buttonView;
    /**
     * Local copies of the default-preference flags "isEnable" and "isEnableZero", reread from
     * preferences right before each use rather than trusted between calls.
     */
    boolean isEnble, isEnbleZero;
    ToggleButton tb_hidden;
    LinearLayout ll_hiddenTest, ll_doubleTap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_notification_settings, container, false);

        // Every toggle field must be assigned before getSharedNotifications and the listeners run,
        // because both reach the toggles through these fields.
        mainToggle = (ToggleButton) view.findViewById(R.id.mainToggle);
        genericToggle = (ToggleButton) view.findViewById(R.id.genericToggle);
        newsToggle = (ToggleButton) view.findViewById(R.id.newsToggle);
        photosToggle = (ToggleButton) view.findViewById(R.id.photosToggle);
        videosToggle = (ToggleButton) view.findViewById(R.id.videosToggle);
        socialToggle = (ToggleButton) view.findViewById(R.id.socialToggle);
        tb_hidden = (ToggleButton) view.findViewById(R.id.tb_hidden);
        announcementToggle = (ToggleButton) view.findViewById(R.id.announcementToggle);
        ll_hiddenTest = (LinearLayout) view.findViewById(R.id.ll_hiddenTest);

        ll_doubleTap = (LinearLayout) view.findViewById(R.id.ll_doubleTap);

        // Listeners are attached before getSharedNotifications restores state, so restoring a
        // toggle whose stored value differs from its layout state fires onCheckedChanged, which
        // resubscribes or unsubscribes that topic and saves again.
        announcementToggle.setOnCheckedChangeListener(this);
        mainToggle.setOnCheckedChangeListener(this);
        genericToggle.setOnCheckedChangeListener(this);
        newsToggle.setOnCheckedChangeListener(this);
        photosToggle.setOnCheckedChangeListener(this);
        videosToggle.setOnCheckedChangeListener(this);
        socialToggle.setOnCheckedChangeListener(this);
        announcementToggle.setOnCheckedChangeListener(this);
        tb_hidden.setOnCheckedChangeListener(this);
        getSharedNotifications();
        SharedPreferences preferences = getActivity().getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE);
        boolean status = preferences.getBoolean("isFirstRun", true);

        // A double tap reveals the hidden test section
        ll_doubleTap.setOnClickListener(new DoubleClickListener() {
            @Override
            public void onSingleClick(View v) {
            }

            @Override
            public void onDoubleClick(View v) {
                // The section is only ever shown here and nothing hides it again, so it stays
                // visible until the fragment's view is recreated.
                ll_hiddenTest.setVisibility(View.VISIBLE);
            }
        });

        return view;
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Each key defaults to true when absent, so a first launch shows every toggle on. The master
     * toggle is applied last; if that changes its state, its handler overrides the topics just
     * restored (unchecking it turns all six off).
     */
    public void getSharedNotifications() {
        // An exception part way through is printed, and the toggles not yet reached keep their
        // layout state.
        try {
            SharedPreferences sharedpreferences = getActivity().getSharedPreferences("Notifications", Context.MODE_PRIVATE);
            enable = sharedpreferences.getBoolean("isAllNotifications", true) ? "1" : "0";
            generic = sharedpreferences.getBoolean("isGeneric", true) ? "1" : "0";
            news = sharedpreferences.getBoolean("isNews", true) ? "1" : "0";
            photos = sharedpreferences.getBoolean("isPhotos", true) ? "1" : "0";
            videos = sharedpreferences.getBoolean("isVideos", true) ? "1" : "0";
            social = sharedpreferences.getBoolean("isSocial", true) ? "1" : "0";
            announcement = sharedpreferences.getBoolean("isAnnouncement", true) ? "1" : "0";
            // Only the "1" and "0" cases are needed, since the ternary above yields nothing else;
            // the same holds for each switch below.
            switch (announcement) {
                case "1": {
                    chkUnchk(announcementToggle, true);
                    break;
                }
                case "0": {
                    chkUnchk(announcementToggle, false);
                    break;
                }
            }

            switch (social) {
                case "1": {
                    chkUnchk(socialToggle, true);
                    break;
                }
                case "0": {
                    chkUnchk(socialToggle, false);
                    break;
                }
            }

            switch (videos) {
                case "1": {
                    chkUnchk(videosToggle, true);
                    break;
                }
                case "0": {
                    chkUnchk(videosToggle, false);
                    break;
                }
            }
            switch (photos) {
                case "1": {
                    chkUnchk(photosToggle, true);
                    break;
                }
                case "0": {
                    chkUnchk(photosToggle, false);
                    break;
                }
            }

            switch (news) {
                case "1": {
                    chkUnchk(newsToggle, true);
                    break;
                }
                case "0": {
                    chkUnchk(newsToggle, false);
                    break;
                }
            }
            switch (generic) {
                case "1": {
                    chkUnchk(genericToggle, true);
                    break;
                }
                case "0": {
                    chkUnchk(genericToggle, false);
                    break;
                }
            }

            switch (enable) {
                case "1": {
                    chkUnchk(mainToggle, true);
                    break;
                }
                case "0": {
                    chkUnchk(mainToggle, false);
                    break;
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps setChecked so a failure on one toggle is printed rather than thrown. setChecked still
     * fires onCheckedChanged whenever the state actually changes.
     */
    public void chkUnchk(ToggleButton toggleButton, boolean checked) {
        try {
            toggleButton.setChecked(checked);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Dispatches on the id of the changed toggle. Each topic case records "1" or "0", sets or
     * clears "isEnableZero", has fn_PushManager subscribe or unsubscribe that topic's ARNs, lets
     * chkEnable update the master toggle, and persists everything with saveNotifications.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (compoundButton.getId()) {
            case R.id.mainToggle: {
                // Reread on every change because chkEnable and the off branch below rewrite both
                // flags.
                isEnble = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("isEnable", false);
                isEnbleZero = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("isEnableZero", false);

                // Checking the master acts only while "isEnable" is false; when chkEnable switches
                // the master on after a topic change it sets "isEnable" true first, so that path
                // skips the mass subscribe.
                if (mainToggle.isChecked()) {
                    if (!isEnble) {
                        // Each setChecked here fires that topic's own case if its state changes,
                        // so single topics may subscribe and save before the full-list call below.
                        mainToggle.setChecked(true);
                        genericToggle.setChecked(true);
                        newsToggle.setChecked(true);
                        photosToggle.setChecked(true);
                        videosToggle.setChecked(true);
                        socialToggle.setChecked(true);
                        announcementToggle.setChecked(true);
                        generic = "1";
                        news = "1";
                        photos = "1";
                        videos = "1";
                        social = "1";
                        announcement = "1";
                        enable = "1";
                        // Subscribes the full list at once, then saves all seven values as true.
                        fn_PushManager(false, Config.AMAZON_SNS_TOPIC_ARNS);
                        saveNotifications();
                    }
                } else {
                    // Unchecking the topics fires each one's off case (unsubscribe and save) for
                    // those that were on, before the full list is unsubscribed below.
                    mainToggle.setChecked(false);
                    genericToggle.setChecked(false);
                    newsToggle.setChecked(false);
                    photosToggle.setChecked(false);
                    videosToggle.setChecked(false);
                    socialToggle.setChecked(false);
                    announcementToggle.setChecked(false);
                    enable = "0";

                    generic = "0";
                    news = "0";
                    photos = "0";
                    videos = "0";
                    social = "0";
                    announcement = "0";

                    // "isEnable" false lets a later check of the master take the subscribe branch
                    // again; "isEnableZero" true is read by chkEnable on a later topic change.
                    PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("isEnable", false).commit();
                    PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("isEnableZero", true).commit();

                    fn_PushManager(true, Config.AMAZON_SNS_TOPIC_ARNS);
                    saveNotifications();

                }
                break;
            }
            // Order matters: the on branch clears "isEnableZero" before chkEnable, so with the
            // master off chkEnable switches it on; the off branch calls chkEnable before setting
            // the flag.
            case R.id.genericToggle: {

                if (genericToggle.isChecked()) {
                    try {
                        generic = "1";
                        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("isEnableZero", false).commit();
                        fn_PushManager(false, Config.AMAZON_SNS_TOPIC_GENERIC);
                        chkEnable();
                        saveNotifications();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        generic = "0";
                        chkEnable();
                        fn_PushManager(true, Config.AMAZON_SNS_TOPIC_GENERIC);
                        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("isEnableZero", true).commit();
                        saveNotifications();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            }

            case R.id.newsToggle: {
                if (newsToggle.isChecked()) {
                    try {
                        news = "1";
                        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("isEnableZero", false).commit();
                        fn_PushManager(false, Config.AMAZON_SNS_TOPIC_NEWS);
                        chkEnable();
                        saveNotifications();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        news = "0";
                        // Unlike the other off branches, this one sets "isEnableZero" before
                        // chkEnable, so if the master is off, chkEnable keeps it off.
                        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("isEnableZero", true).commit();
                        fn_PushManager(true, Config.AMAZON_SNS_TOPIC_NEWS);
                        chkEnable();
                        saveNotifications();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            }

            case R.id.photosToggle: {
                if (photosToggle.isChecked()) {
                    try {
                        photos = "1";
                        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("isEnableZero", false).commit();
                        fn_PushManager(false, Config.AMAZON_SNS_TOPIC_PHOTOS);
                        chkEnable();
                        saveNotifications();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        photos = "0";
                        fn_PushManager(true, Config.AMAZON_SNS_TOPIC_PHOTOS);
                        chkEnable();
                        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("isEnableZero", true).commit();
                        saveNotifications();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            }

            case R.id.videosToggle: {
                if (videosToggle.isChecked()) {
                    try {
                        videos = "1";
                        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("isEnableZero", false).commit();
                        fn_PushManager(false, Config.AMAZON_SNS_TOPIC_VIDEOS);
                        chkEnable();
                        saveNotifications();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        videos = "0";
                        fn_PushManager(true, Config.AMAZON_SNS_TOPIC_VIDEOS);
                        chkEnable();
                        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("isEnableZero", true).commit();
                        saveNotifications();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            }

            case R.id.socialToggle: {
                if (socialToggle.isChecked()) {
                    try {
                        social = "1";
                        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("isEnableZero", false).commit();
                        fn_PushManager(false, Config.AMAZON_SNS_TOPIC_SOCIAL);
                        chkEnable();
                        saveNotifications();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        social = "0";
                        fn_PushManager(true, Config.AMAZON_SNS_TOPIC_SOCIAL);
                        chkEnable();
                        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("isEnableZero", true).commit();
                        saveNotifications();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            }

            case R.id.announcementToggle: {
                if (announcementToggle.isChecked()) {
                    try {
                        announcement = "1";
                        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("isEnableZero", false).commit();
                        fn_PushManager(false, Config.AMAZON_SNS_TOPIC_ANNOUNCEMENT);
                        chkEnable();
                        saveNotifications();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        announcement = "0";
                        fn_PushManager(true, Config.AMAZON_SNS_TOPIC_ANNOUNCEMENT);
                        chkEnable();

                        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("isEnableZero", true).commit();
                        saveNotifications();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            }

            // The hidden toggle only changes the subscription of its own ARN list and has no
            // stored field, so it starts from its layout state each time; the save below rewrites
            // the unchanged topic values.
            case R.id.tb_hidden: {
                if (tb_hidden.isChecked()) {
                    try {
                        fn_PushManager(false, Config.AMAZON_SNS_HIDDEN_TOPIC_ARNS);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        fn_PushManager(true, Config.AMAZON_SNS_HIDDEN_TOPIC_ARNS);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                saveNotifications();
                break;
            }
        }


    }


    /**
     * Builds a fresh IdentityManager, GCMTokenHelper and PushManager on every call and keeps none
     * of them in fields; the unsubscribe flag and topic list go straight to the PushManager
     * constructor. It also records "isFirstRun" as false in the "PREFERENCE" store.
     */
    public void fn_PushManager(boolean unsubscribe, String[] topicArns) {
        SharedPreferences preferences = getActivity().getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE);
        preferences.edit().putBoolean("isFirstRun", false).commit();
        ClientConfiguration clientConfiguration = new ClientConfiguration();
        clientConfiguration.setUserAgent(
                "MobileHub YOUR_MOBILEHUB_PROJECT_ID aws-my-sample-app-android-v0.17");

        IdentityManager im = new IdentityManager(getActivity(), clientConfiguration);
        final GCMTokenHelper gcmTokenHelper = new GCMTokenHelper(getActivity(), "YOUR_GCM_SENDER_ID");

        PushManager pushManager = new PushManager(
                getActivity(), // Context
                gcmTokenHelper, // GCMTokenHelper instance
                im.getCredentialsProvider(), // AWSCredentialsProvider object
                "arn:aws:sns:us-east-1:YOUR_AWS_ACCOUNT_ID:app/GCM/YOUR_PLATFORM_APPLICATION",
                clientConfiguration,
                topicArns,
                Config.AMAZON_SNS_REGION, 0, unsubscribe);


        // Called only after the PushManager has been built with this helper.
        gcmTokenHelper.init();

    }

    // Keeps the master toggle in step with the individual topic toggles
    private void chkEnable() {
        // Example with the master off: checking news clears "isEnableZero", so this reads false,
        // sets enable to "1" and checks the master. The master's handler then sees "isEnable" true
        // and leaves the other topics alone.
        if (enable == "0") {
            isEnbleZero = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("isEnableZero", false);
            if (isEnbleZero) {
                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("isEnable", true).commit();
                enable = "0";
                mainToggle.setChecked(false);
            } else {
                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("isEnable", true).commit();
                enable = "1";
                mainToggle.setChecked(true);
            }
            // The flag is cleared after each use, so a later topic-on change with the master off
            // switches the master on unless a branch sets the flag first.
            PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("isEnableZero", false).commit();
        } else if (news == "0" && photos == "0" && videos == "0" && social == "0" && generic == "0" && announcement == "0") {
            // With the master on, it goes off only when all six topic fields are "0"; unchecking
            // the last checked topic sets enable to "0" and unchecks the master, which runs the
            // master's off branch.
            enable = "0";
            mainToggle.setChecked(false);
        }
    }

    /**
     * Writes each field back under the same keys getSharedNotifications reads; any value other
     * than "0" is saved as true, and each key is committed on its own.
     */
    public void saveNotifications() {


        try {
            SharedPreferences sharedpreferences = getActivity().getSharedPreferences("Notifications", Context.MODE_PRIVATE);
            if (enable == "0")
                sharedpreferences.edit().putBoolean("isAllNotifications", false).commit();
            else
                sharedpreferences.edit().putBoolean("isAllNotifications", true).commit();
            if (generic == "0")
                sharedpreferences.edit().putBoolean("isGeneric", false).commit();
            else
                sharedpreferences.edit().putBoolean("isGeneric", true).commit();

            if (news == "0")
                sharedpreferences.edit().putBoolean("isNews", false).commit();
            else
                sharedpreferences.edit().putBoolean("isNews", true).commit();

            if (photos == "0")
                sharedpreferences.edit().putBoolean("isPhotos", false).commit();
            else
                sharedpreferences.edit().putBoolean("isPhotos", true).commit();

            if (videos == "0")
                sharedpreferences.edit().putBoolean("isVideos", false).commit();
            else
                sharedpreferences.edit().putBoolean("isVideos", true).commit();

            if (social == "0")
                sharedpreferences.edit().putBoolean("isSocial", false).commit();
            else
                sharedpreferences.edit().putBoolean("isSocial", true).commit();

            if (announcement == "0")
                sharedpreferences.edit().putBoolean("isAnnouncement", false).commit();
            else
                sharedpreferences.edit().putBoolean("isAnnouncement", true).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
