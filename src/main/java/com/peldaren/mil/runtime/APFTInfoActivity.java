/*
 * Shows APFT reference pages. A drawer on the end side lists eight titles with icons. Choosing row
 * n puts a TestProcedureAPFT built for index n into the content frame and sets the title text. The
 * list position is used directly as the index into menuTitles, the icon array and the fragment
 * factory, so all three and the selectFragment cases must keep the same order. The Back key and
 * the back label both go to MainActivity with fromFitness set.
 */
package com.peldaren.mil.runtime;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.peldaren.mil.R;
import com.peldaren.mil.activities.MainActivity;
import com.peldaren.mil.adapter.DrawerImageAdapter;
import com.peldaren.mil.fragments.TestProcedureAPFT;

public class APFTInfoActivity extends AppCompatActivity implements View.OnClickListener {
    DrawerLayout drawer;
    String access_token;
    TextView title;
    ImageView iv_logo;

    /**
     * Each index here must match the same index in imageResourceIdRibbon and the same case in
     * selectFragment, because the drawer position is passed straight through.
     */
    private static String[] menuTitles = {
            "Test Procedure",
            "Push Up Event",
            "Sit Up Event",
            "2-Mile Run Event",
            "Alternate-800-Yard Swim",
            "Alternate-6.2 Mile Stationary Cycle Ergometer",
            "Alternate-6.2 Mile Bicycle",
            "Alternate-2.5 Mile Walk",
    };


    /**
     * Drawer icons, paired by index with menuTitles. The adapter receives both arrays, so both
     * need eight entries in the same order.
     */
    private int[] imageResourceIdRibbon = {
            R.drawable.info,
            R.drawable.ic_push_apft,
            R.drawable.ic_situp_apft,
            R.drawable.ic_run_apft,
            R.drawable.ic_swim_apft,
            R.drawable.ic_alt_cycle_apft,
            R.drawable.ic_bycycle_apft,
            R.drawable.ic_walk_apft
    };


    TextView header_name;
    ListView list_view_drawer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apft_info);
        init();
    }

    /**
     * Sets up the toolbar, drawer list and buttons, opens the drawer, then shows page 0. All of
     * this sits in one try, so a missing view or a null action bar skips every later step and only
     * prints a stack trace. title must be looked up before selectFragment(0), which writes to it.
     */
    public void init() {
        try {
            setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            title = findViewById(R.id.title);

            drawer = findViewById(R.id.drawer_layout);
            list_view_drawer = findViewById(R.id.list_view_drawer);
            // The adapter builds each drawer row from the title and the icon at the same index.
            list_view_drawer.setAdapter(new DrawerImageAdapter(getBaseContext(), menuTitles, imageResourceIdRibbon));
            list_view_drawer.setOnItemClickListener(new APFTInfoActivity.DrawerItemClickListener());

            // The drawer icon toggles the end-side drawer: it closes the drawer when open and
            // opens it otherwise.
            findViewById(R.id.iv_drawer).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (drawer.isDrawerOpen(Gravity.END))
                        drawer.closeDrawer(Gravity.END);
                    else
                        drawer.openDrawer(Gravity.END);
                }
            });

            // Opening the drawer at start puts the page list in front of the user before any
            // choice is made.
            drawer.openDrawer(Gravity.END);

            // Behaves like onBackPressed: it starts MainActivity with fromFitness true in the
            // extras, then finishes this activity.
            findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(APFTInfoActivity.this, MainActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("fromFitness", true);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                }
            });
            selectFragment(0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Instead of returning to whatever was below, this always starts MainActivity with
        // fromFitness true and finishes, matching the back label.
        Intent intent = new Intent(this, MainActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("fromFitness", true);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    /**
     * Replaces the fragment in content_frame with TestProcedureAPFT.newInstance(pos) and sets
     * title to the matching menu text; pos 3 shows "2-Mile Run Event". The eight cases differ only
     * in their index. Positions outside 0..7 reach default and change nothing. Each case catches
     * and prints its own exception, so a failed transaction leaves the previous page on screen.
     */
    void selectFragment(int pos) {
        switch (pos) {
            case 0:
                try {
                    // This literal is the same text as menuTitles[0].
                    title.setText("Test Procedure");
                    Fragment currentFragment_1 = null;
                    FragmentManager fragmentManager_1 = getSupportFragmentManager();
                    FragmentTransaction ft_1 = fragmentManager_1.beginTransaction();
                    currentFragment_1 = TestProcedureAPFT.newInstance(pos);
                    // replace removes any fragment already in content_frame, so pages never pile
                    // up there. commit schedules the change rather than running it at once.
                    ft_1.replace(R.id.content_frame, currentFragment_1).commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                try {
                    title.setText(menuTitles[pos]);
                    Fragment currentFragment = null;
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    currentFragment = TestProcedureAPFT.newInstance(pos);
                    ft.replace(R.id.content_frame, currentFragment).commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                try {
                    title.setText(menuTitles[pos]);
                    Fragment currentFragment_2 = null;
                    FragmentManager fragmentManager_2 = getSupportFragmentManager();
                    FragmentTransaction ft_2 = fragmentManager_2.beginTransaction();
                    currentFragment_2 = TestProcedureAPFT.newInstance(pos);
                    ft_2.replace(R.id.content_frame, currentFragment_2).commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                try {
                    title.setText(menuTitles[pos]);
                    Fragment currentFragment_3 = null;
                    FragmentManager fragmentManager_3 = getSupportFragmentManager();
                    FragmentTransaction ft_3 = fragmentManager_3.beginTransaction();
                    currentFragment_3 = TestProcedureAPFT.newInstance(pos);
                    ft_3.replace(R.id.content_frame, currentFragment_3).commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 4:
                try {
                    title.setText(menuTitles[pos]);
                    Fragment currentFragment_4 = null;
                    FragmentManager fragmentManager_4 = getSupportFragmentManager();
                    FragmentTransaction ft_4 = fragmentManager_4.beginTransaction();
                    currentFragment_4 = TestProcedureAPFT.newInstance(pos);
                    ft_4.replace(R.id.content_frame, currentFragment_4).commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 5:
                try {
                    title.setText(menuTitles[pos]);
                    Fragment currentFragment_5 = null;
                    FragmentManager fragmentManager_5 = getSupportFragmentManager();
                    FragmentTransaction ft_5 = fragmentManager_5.beginTransaction();
                    currentFragment_5 = TestProcedureAPFT.newInstance(pos);
                    ft_5.replace(R.id.content_frame, currentFragment_5).commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 6:
                try {
                    title.setText(menuTitles[pos]);
                    Fragment currentFragment_6 = null;
                    FragmentManager fragmentManager_6 = getSupportFragmentManager();
                    FragmentTransaction ft_6 = fragmentManager_6.beginTransaction();
                    currentFragment_6 = TestProcedureAPFT.newInstance(pos);
                    ft_6.replace(R.id.content_frame, currentFragment_6).commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 7:
                try {
                    title.setText(menuTitles[pos]);
                    Fragment currentFragment_7 = null;
                    FragmentManager fragmentManager_7 = getSupportFragmentManager();
                    FragmentTransaction ft_7 = fragmentManager_7.beginTransaction();
                    currentFragment_7 = TestProcedureAPFT.newInstance(pos);
                    ft_7.replace(R.id.content_frame, currentFragment_7).commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    public static final int MULTIPLE_PERMISSIONS = 10;
    String[] permissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };


    @Override
    public void onClick(View view) {

    }

    /**
     * Passes the tapped row position straight to selectFragment, then closes the drawer so the
     * chosen page can be seen.
     */
    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            selectFragment(position);
            drawer.closeDrawer(Gravity.END);
        }
    }
}
