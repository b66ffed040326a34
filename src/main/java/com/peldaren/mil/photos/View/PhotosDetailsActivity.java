/*
 * Shows one photo record with its title, caption, author, date and image, and lets the user
 * favourite or share it. onCreate reads the intent. When an object id is present, the record is
 * looked up in the stored photos JSON through fetchPhotosFromDB and parsePhotosJSON; otherwise the
 * serialized Photos from the intent is used. Both routes end in displayData. The photos field is
 * shared by the display code, the favourite listener and the share listener, so both listeners act
 * on the record that was last loaded. Any favourite change sets isFavouriteUpdated, which
 * onBackPressed turns into RESULT_OK.
 */
package com.peldaren.mil.photos.View;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.peldaren.mil.FavouriteSelector;
import com.peldaren.mil.Favourites.contract.FavouritesContract;
import com.peldaren.mil.R;
import com.peldaren.mil.activities.MainActivity;
import com.peldaren.mil.config.Config;
import com.peldaren.mil.photos.data.Photos;
import com.peldaren.mil.storage.CommonDb;
import com.peldaren.mil.storage.DatabaseSQLiteOpenHelper;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotosDetailsActivity extends AppCompatActivity {
    Photos photos = new Photos();
    TextView txtTitle, txtDescription, txtAuthor, txtDate, txtPageCount;
    ImageView imageView;
    private CheckBox chkFavourite;
    private ImageView imgShare;
    /**
     * Input pattern for the record's date string, which Config.getDateFormatted reformats with
     * Config.dateFormatAnnouncement; dates rebuilt from the image path are joined with slashes to
     * fit it.
     */
    private static final SimpleDateFormat IMAGE_DATE_FORMAT = new SimpleDateFormat(
            "yyyy/MM/dd");
    /**
     * Read from the "PAGEID" extra and handed back to MainActivity when a push-opened screen is
     * left.
     */
    int pageId;


    private String objectId;
    private DatabaseSQLiteOpenHelper dbHelper;
    /**
     * The initializer applies only to isFromPush; isFavouriteUpdated starts false as a field
     * default and is set by either favourite action.
     */
    boolean isFavouriteUpdated, isFromPush = false;
    private FavouriteSelector<Photos> callback;


    private ArrayList<Photos> listPhotos = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photos_details);
        initViews();
        dbHelper = new DatabaseSQLiteOpenHelper(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            objectId = bundle.getString(Config.OBJECTID);
            try {
                // Missing keys give false and 0 rather than throwing, so an intent without these
                // extras behaves as a normal, non-push launch.
                isFromPush = bundle.getBoolean("fromPush");
                pageId = bundle.getInt("PAGEID");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // This may be null if the extra is absent; when an object id is present, the database
        // lookup may replace it.
        photos = (Photos) getIntent().getSerializableExtra(
                Config.DATA_KEY);
        if (objectId != null)
            fetchPhotosFromDB();
        else
            displayData(photos);

        findViewById(R.id.imgBack).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onBackPressed();
                    }
                });

        imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // The share file name is the id followed by the last path segment of the image
                    // URL, e.g. id "42" and ".../x/pic.jpg" give "42pic.jpg"; a null image throws
                    // and is only logged.
                    Config.shareIntent(photos.getImage(), PhotosDetailsActivity.this, photos.getTitle(), photos.getCaption(),
                            photos.getId() + photos.getImage().substring(photos.getImage().lastIndexOf("/") + 1));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * With no stored JSON nothing is displayed and the views keep their layout defaults; malformed
     * JSON is logged the same way.
     */
    private void fetchPhotosFromDB() {
        // 2 is the photos media type
        String photoData = dbHelper.fetchJson(CommonDb.PHOTOS_JSON);
        if (photoData != null) {
            try {
                JSONArray photosArray = new JSONArray(photoData);


                parsePhotosJSON(photosArray);


            } catch (JSONException je) {
                je.printStackTrace();
            }

        }
    }

    private void parsePhotosJSON(JSONArray photosArray) {


        // A cheap text search over the whole array runs first; only then is each entry compared on
        // its "id" field, case-insensitively, and the first match is shown before the loop stops.
        // Entries that fail to parse are skipped.
        if (photosArray.toString().contains(objectId)) {
            for (int i = 0; i < photosArray.length(); i++) {


                try {
                    JSONObject feed = photosArray.getJSONObject(i);
                    if (objectId.equalsIgnoreCase(feed.optString("id"))) {
                        photos = new Photos(feed);
                        displayData(photos);
                        break;
                    }
                } catch (JSONException je) {
                    je.printStackTrace();
                }

            }
        }

        // With no match, photos keeps the value from the intent, so the snackbar appears only when
        // that is null too.
        if (photos == null) {
            Snackbar.make(txtTitle, "Record Not Found", Snackbar.LENGTH_LONG).show();
        }


    }

    private void displayData(final Photos data) {

        try {
            // For a push launch the notification is marked read before anything is drawn, and a
            // failure there does not stop the display.
            if (isFromPush) {
                try {
                    dbHelper
                            .updateNotificationRead(this, objectId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            txtTitle.setText(data.getTitle());
            txtDescription.setText(data.getCaption());
            txtAuthor.setText(data.getAuthor());
            try {
                if (data.getDate() == null) {
                    // Take the date from the yyyy/MM/dd segments of the image path
                    String[] date = data.getImage().split("/");
                    StringBuilder str = new StringBuilder();
                    str.append(date[6]);
                    str.append("/");
                    str.append(date[7]);
                    str.append("/");
                    str.append(date[8]);

                    data.setDate(str.toString());
                    Log.v("Date = ", str.toString());
                }
                txtDate.setText(Config.getDateFormatted(data
                                .getDate(), IMAGE_DATE_FORMAT,
                        Config.dateFormatAnnouncement));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // From a push the record's flag follows the stored favourite ids; the checkbox is set
            // from the record's flag at the end of this method.
            List<String> ids = dbHelper.getFavouriteIds(CommonDb.PHOTOS_JSON);
            if (isFromPush) {
                if (ids.contains(objectId))
                    data.setChecked(true);
                else
                    data.setChecked(false);
            } else {
                chkFavourite.setChecked(false);
            }
            // fit() scales the image to the ImageView's size, and the placeholder shows until the
            // download finishes or if it fails.
            Picasso
                    .with(this)
                    .load(data.getImage())
                    .fit()
                    .placeholder(R.drawable.live_standby_image)
                    .into(imageView);
            chkFavourite.setContentDescription(data.isChecked() ? "Favourite" : "Unfavourited");
            chkFavourite.setChecked(data.isChecked());

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Must run before displayData, which writes into the views bound here.
     */
    private void initViews() {

        ((TextView) findViewById(R.id.title)).setText("PHOTOS");

        chkFavourite = (CheckBox) findViewById(R.id.chkFavourite);
        imgShare = (ImageView) findViewById(R.id.imgShare);
        txtPageCount = (TextView) findViewById(R.id.txtPageCount);
        txtAuthor = (TextView) findViewById(R.id.txtAuthor);
        txtDate = (TextView) findViewById(R.id.txtDate);
        imageView = (ImageView) findViewById(R.id.imageView);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtDescription = (TextView) findViewById(R.id.txtDescription);


        /**
         * Listeners
         */

        chkFavourite
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Toggles follow the flag on the displayed record, not the checkbox, which
                        // has already flipped itself by the time this runs. With no record found the
                        // box is unticked again.
                        if (photos == null) {
                            chkFavourite.setChecked(false);
                        } else if (!photos.isChecked()) {
                            isFavouriteUpdated = true;
                            chkFavourite.setChecked(true);
                            photos.setChecked(true);
                            // The whole record is stored as Gson JSON under the photos key with
                            // its id, after its flag is set true, so the stored copy is already
                            // marked.
                            dbHelper.markFavourite(preparePhotoJson(photos),
                                    CommonDb.PHOTOS_JSON, photos.getId());
                        } else {
                            // The box stays ticked while the confirmation dialog is open; only a
                            // confirmed removal unticks it and clears the stored favourite.
                            chkFavourite.setChecked(true);
                            Config.removeFavouriteDialog(PhotosDetailsActivity.this, new FavouritesContract.FavouriteConfirmationCallback() {
                                @Override
                                public void unFavouriteRecord() {
                                    isFavouriteUpdated = true;
                                    chkFavourite.setChecked(false);
                                    photos.setChecked(false);
                                    dbHelper.markUnFavourite(CommonDb.PHOTOS_JSON, photos.getId());
                                    photos.notifyDataSetChanged();
                                }
                            });
                        }
                    }
                });


    }

    /**
     * RESULT_OK tells the caller that favourites changed; otherwise the result is left unset. A
     * push launch has no list to return to, so it starts MainActivity with the push flag and page
     * id before finishing.
     */
    @Override
    public void onBackPressed() {
        if (isFavouriteUpdated) {

            setResult(RESULT_OK);

        }
        if (isFromPush) {
            Bundle bundle = new Bundle();
            Intent intent = new Intent(this, MainActivity.class);
            bundle.putBoolean("fromPush", true);
            bundle.putInt("PAGEID", pageId);
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
        } else {
            finish();
        }
    }

    /**
     * Serializes every Gson-visible field of the record, including its checked flag.
     */
    private String preparePhotoJson(Photos photo) {
        Gson gson = new Gson();
        return gson.toJson(photo);
    }
}
