/*
 * Pages full-screen through a photo list passed in the launching intent, starting at a given
 * index, with share and favourite actions for the photo on screen. currentPosition, updated by the
 * page listener, is the shared index that the share and favourite handlers read. Favourite changes
 * are written to the database through the FavouriteSelector callbacks and reported to the caller
 * as RESULT_OK on back. An orientation change rebuilds the pager adapter and returns to the same
 * photo.
 */
package com.peldaren.mil.activities;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.peldaren.mil.FavouriteSelector;
import com.peldaren.mil.Favourites.contract.FavouritesContract;
import com.peldaren.mil.R;
import com.peldaren.mil.adapter.PhotoPagerAdapterOrientationSupport;
import com.peldaren.mil.config.Config;
import com.peldaren.mil.photos.data.Photos;
import com.peldaren.mil.storage.CommonDb;
import com.peldaren.mil.storage.DatabaseSQLiteOpenHelper;

import java.util.ArrayList;

/**
 * Shows the selected photos in a full-screen pager with share and favourite actions.
 */

public class PhotosActivity extends BaseActivity implements FavouriteSelector<Photos> {
    PhotoPagerAdapterOrientationSupport pagerAdapter;
    ViewPager viewPager;
    ArrayList<Photos> listPhotos = new ArrayList<>();
    private ImageView imgShare;
    /**
     * Index of the visible photo; starts at the CURRENT_INDEX extra and follows page selections.
     */
    int currentPosition = 0;
    private DatabaseSQLiteOpenHelper dbHelper;
    private CheckBox chkFavourite;
    /**
     * From the ISFAVOURITE extra. When true the checkbox shows checked on every page, whatever
     * each photo's own flag says.
     */
    boolean isFavourite;
    private boolean isFavouriteUpdated;
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Keeping this in step makes share and favourite act on the visible photo.
            currentPosition = position;
            if (isFavourite)
                chkFavourite.setChecked(true);
            else
                chkFavourite.setChecked(listPhotos.get(currentPosition).isChecked());
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photos);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("PHOTOS");
        chkFavourite = (CheckBox) findViewById(R.id.chkFavourite);
        imgShare = (ImageView) findViewById(R.id.imgShare);
        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The intent must carry a PHOTOS list with an element at CURRENT_INDEX (default 0), since
        // the checkbox setup below indexes into it.
        listPhotos = (ArrayList<Photos>) getIntent().getSerializableExtra("PHOTOS");
        currentPosition = getIntent().getIntExtra("CURRENT_INDEX", 0);
        isFavourite = getIntent().getBooleanExtra("ISFAVOURITE", false);
        dbHelper = new DatabaseSQLiteOpenHelper(this);
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        pagerAdapter = new PhotoPagerAdapterOrientationSupport(listPhotos, getResources().getConfiguration().orientation, this);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentPosition);
        // The listener is attached after the initial setCurrentItem, so the checkbox for the
        // starting photo is set directly below.
        viewPager.setOnPageChangeListener(pageChangeListener);
        if (isFavourite)
            chkFavourite.setChecked(true);
        else
            chkFavourite.setChecked(listPhotos.get(currentPosition).isChecked());


        imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Config.initializeGoogleAnalytics(PhotosActivity.this,Config.getScreenName(102),"Tap","Photo Share");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String imgUrl = listPhotos.get(currentPosition).getImage();
                // The share file name is the photo id followed by the last path segment of its
                // image URL, e.g. id "7" with ".../x/p.png" gives "7p.png".
                Config.shareIntent(imgUrl, PhotosActivity.this, listPhotos.get(currentPosition).getTitle(), listPhotos.get(currentPosition).getCaption(),listPhotos.get(currentPosition).getId() + listPhotos.get(currentPosition).getImage().substring(listPhotos.get(currentPosition).getImage().lastIndexOf("/") + 1));
            }
        });


        chkFavourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The CheckBox toggles itself before this runs, so its state is set from the
                // photo's own flag; adding is stored at once.
                if (!listPhotos.get(currentPosition).isChecked()) {
                    isFavouriteUpdated = true;
                    chkFavourite.setChecked(true);
                    listPhotos.get(currentPosition).setChecked(true);
                    onFavourite(listPhotos.get(currentPosition));
                } else {
                    // Removal is confirmed through a dialog first. The box is held checked until
                    // unFavouriteRecord clears it and deletes the stored photo by id.
                    chkFavourite.setChecked(true);
                    Config.removeFavouriteDialog(PhotosActivity.this, new FavouritesContract.FavouriteConfirmationCallback() {
                        @Override
                        public void unFavouriteRecord() {
                            isFavouriteUpdated = true;
                            chkFavourite.setChecked(false);
                            listPhotos.get(currentPosition).setChecked(false);
                            unFavourite(listPhotos.get(currentPosition));

                        }
                    });
                }
            }
        });

    }


    @Override
    public void onItemClicked(Photos data) {

    }


    @Override
    public void onFavourite(Photos data) {
        // Stores the photo's JSON form under the photos key, keyed by its id.
        dbHelper.markFavourite(Config.preparePhotoJson(data), CommonDb.PHOTOS_JSON, data.getId());
    }

    @Override
    public void unFavourite(Photos data) {
        dbHelper.markUnFavourite(CommonDb.PHOTOS_JSON, data.getId());
    }

    @Override
    public void unFavouriteSwipe(Photos data) {
    }


    @Override
    public void loadImage(String url, final ImageView imgPhoto) {
        // Delegates image loading to BaseActivity.
        super.loadImage(url, imgPhoto);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.v("Orientation = ", newConfig.orientation + " ");
        // Setting a new adapter resets the pager to the first page, so the current photo is
        // selected again afterwards.
        pagerAdapter = new PhotoPagerAdapterOrientationSupport(listPhotos, newConfig.orientation, this);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentPosition);
    }

    @Override
    public void onBackPressed() {
        // RESULT_OK tells the caller that at least one favourite changed.
        if (isFavouriteUpdated) {
            setResult(Activity.RESULT_OK);
        }
        finish();
    }
}
