/*
 * Hosts a profile tab and a notification-settings tab. Tapping a tab swaps the matching fragment
 * into the settings container and highlights that tab's background.
 */
package com.peldaren.mil.setting.View;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.peldaren.mil.R;

public class ProfileActivity extends AppCompatActivity {

    View imgBack;
    View profileLayout;
    View notificationLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        profileLayout=findViewById(R.id.profileLayout);
        notificationLayout=findViewById(R.id.notificationLayout);
        // Opens on the profile tab; both tab layouts must be found first because onTabClicked uses
        // them.
        onTabClicked(0);

        imgBack = findViewById(R.id.imgBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        profileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onTabClicked(0);
            }
        });
        notificationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onTabClicked(1);
            }
        });
    }


    /**
     * Position 0 means the profile tab, and any other value shows notification settings. Each call
     * builds a new fragment and replaces the current one, so tapping the active tab rebuilds it.
     */
    private void onTabClicked(int position) {
        profileLayout.setBackgroundResource(position==0?R.color.colorSelectedTab:R.color.colorUnSelectedTab);
        notificationLayout.setBackgroundResource(position==1?R.color.colorSelectedTab:R.color.colorUnSelectedTab);
        getSupportFragmentManager().beginTransaction().replace(R.id.containerSettings,position==0?new ProfileFragment():new NotificationSettingFragment()).commit();

    }
}
