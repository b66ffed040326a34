/*
 * Shows a single announcement's details on screen. The announcement comes either from a serialized
 * extra or, when an object id extra is present, from a search of the announcement JSON cached in
 * the local database. onCreate calls initViews first, which binds the views and creates dbHelper,
 * so both loading paths can write to the views and read the database. The favourite checkbox
 * writes to the database and sets isFavouriteUpdated, which onBackPressed turns into RESULT_OK for
 * the caller. When opened from a push, displaying the record marks its notification read, and
 * going back starts MainActivity with the same page id.
 */
package com.peldaren.mil.announcements.View;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.peldaren.mil.Favourites.contract.FavouritesContract;
import com.peldaren.mil.R;
import com.peldaren.mil.activities.BaseActivity;
import com.peldaren.mil.activities.MainActivity;
import com.peldaren.mil.announcements.data.Announcement;
import com.peldaren.mil.config.Config;
import com.peldaren.mil.storage.CommonDb;
import com.peldaren.mil.storage.DatabaseSQLiteOpenHelper;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnnouncementActivity extends BaseActivity {

    ImageView imgBack, imageView;
    ImageView imgSearch;
    ViewPager pager;
    TextView txtTitle, txtCaption, txtShowCaption, txtBy, txtBody, txtDate, txtImageCount;
    Announcement announcement;
    /**
     * Page id from the "PAGEID" extra, used only to reopen MainActivity on back when the screen
     * came from a push.
     */
    int pageId;
    private ImageView imgShare;
    private CheckBox chkFavourite;
    private DatabaseSQLiteOpenHelper dbHelper;
    /**
     * When non-null after onCreate, the announcement is looked up in the database by this id
     * instead of being taken from the serialized extra.
     */
    private String objectId;
    /**
     * Set by either favourite change and read only in onBackPressed.
     */
    boolean isFavouriteUpdated;

    /**
     * Read from the "fromPush" extra. It decides whether the notification is marked read, where
     * the checkbox state comes from, and where back navigation goes.
     */
    boolean isFromPush = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_announcement_details);

        // Must run before either display path, because it creates dbHelper and binds every view
        // that displayData writes to.
        initViews();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            objectId = extras.getString(Config.OBJECTID);
            try {
                isFromPush = extras.getBoolean("fromPush");
                pageId = extras.getInt("PAGEID");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Read even when objectId is set. On a database match the field is replaced by the parsed
        // record.
        announcement = (Announcement) getIntent().getSerializableExtra(Config.DATA_KEY);
        // An object id takes precedence over the serialized announcement.
        if (objectId != null)
            fetchAnnouncementFromDB();
        else
            displayData(announcement);

    }

    private void fetchAnnouncementFromDB() {
        // Reads the cached JSON array text stored under the ANNOUNCEMENT_JSON key. A null result
        // shows nothing and no snackbar, and a parse failure is only logged.
        String jsonString = dbHelper.fetchJson(CommonDb.ANNOUNCEMENT_JSON);
        if (jsonString != null) {
            try {
                JSONArray jsonArray = new JSONArray(jsonString);
                parseAnnouncementJSON(jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void parseAnnouncementJSON(JSONArray jsonArray) {
        // Quick text check on the whole array, so the per-element loop runs only when the id
        // appears somewhere in it.
        if (jsonArray.toString().contains(objectId)) {
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // Case-insensitive match on the "id" field. optString gives "" for a missing
                    // key, so elements without an id never match a non-empty objectId.
                    if (objectId.equalsIgnoreCase(jsonObject.optString("id"))) {
                        announcement = new Announcement(jsonObject);
                        displayData(announcement);
                        // The first matching element wins.
                        break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // Only reached with a null field when no element matched; the snackbar is anchored to
        // txtCaption.
        if (announcement == null) {
            Snackbar.make(txtCaption, "Record Not Found", Snackbar.LENGTH_LONG).show();
        }

    }

    private void displayData(Announcement announcement) {

        // The notification is marked read by objectId, and a failure there does not stop the
        // display.
        if (isFromPush) {
            try {
                dbHelper.updateNotificationRead(this, objectId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        loadImage(announcement.getImage(), imageView);
        txtTitle.setText(announcement.getTitle());
        txtCaption.setText(announcement.getShort_description());
        txtBody.setText(announcement.getBody());
        List<String> ids = dbHelper.getFavouriteIds(CommonDb.ANNOUNCEMENT_JSON);
        // From a push, the box reflects whether objectId is among the stored favourite ids;
        // otherwise it takes the checked flag carried by the passed announcement.
        if (isFromPush) {
            if (ids.contains(objectId)) {
                chkFavourite.setChecked(true);
            } else {
                chkFavourite.setChecked(false);
            }
        } else {
            chkFavourite.setChecked(announcement.isChecked());
        }
        if (announcement.getDate() != null) {
            txtDate.setText(announcement.getDate());
            // Replaces the raw date just set with the value converted from the server format to
            // the announcement display format.
            txtDate.setText(Config.getDateFormatted(announcement.getDate(), Config.dateFormat_Server, Config.dateFormatAnnouncement));
        }
    }

    private void initViews() {
        // Created before the listeners below, which use it for favourite writes.
        dbHelper = new DatabaseSQLiteOpenHelper(this);
        imgShare = findViewById(R.id.imgShare);
        chkFavourite = findViewById(R.id.chkFavourite);
        imgBack = findViewById(R.id.imgBack);
        imageView = findViewById(R.id.imageView);
        txtTitle = findViewById(R.id.txtTitle);
        txtBy = findViewById(R.id.txtBy);
        txtCaption = findViewById(R.id.txtCaption);
        txtShowCaption = findViewById(R.id.txtShowCaption);
        txtBody = findViewById(R.id.txtBody);
        txtDate = findViewById(R.id.txtDate);
        txtImageCount = findViewById(R.id.txtImageCount);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        ((TextView) findViewById(R.id.title)).setText("ANNOUNCEMENTS");
        // Sets a new listener on the same imgBack view, replacing the one above; both go to
        // onBackPressed.
        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Share does nothing until an announcement has been loaded.
                if (announcement == null)
                    return;
                try {
                    // An analytics failure is logged so that sharing still goes ahead.
                    Config.initializeGoogleAnalytics(AnnouncementActivity.this, Config.getScreenName(103), "Tap", "Announcement Share");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The last argument is the id joined to the image file name after the last "/": id
                // "42" with image ".../pics/a.jpg" gives "42a.jpg". An image path without "/" is
                // appended whole.
                Config.shareIntent(announcement.getImage(), AnnouncementActivity.this, announcement.getTitle(), announcement.getDescription(), announcement.getId() + announcement.getImage().substring(announcement.getImage().lastIndexOf("/") + 1));
            }
        });
        // Toggles the caption between shown and hidden, and the label names the next action.
        txtShowCaption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (txtCaption.getVisibility() == View.VISIBLE) {
                    txtCaption.setVisibility(View.GONE);
                    txtShowCaption.setText("SHOW CAPTION +");
                } else {
                    txtCaption.setVisibility(View.VISIBLE);
                    txtShowCaption.setText("HIDE CAPTION -");
                }
            }
        });
        chkFavourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click has already toggled the box, so both branches set its state explicitly
                // from announcement.isChecked(); with no record found the box is unticked again.
                if (announcement == null) {
                    chkFavourite.setChecked(false);
                } else if (!announcement.isChecked()) {
                    // Adding needs no confirmation: the Gson JSON of the announcement is stored
                    // under its id.
                    isFavouriteUpdated = true;
                    chkFavourite.setChecked(true);
                    announcement.setChecked(true);
                    dbHelper.markFavourite(prepareAnnouncementJson(announcement), CommonDb.ANNOUNCEMENT_JSON, announcement.getId());
                } else {
                    // stays checked until the removal is confirmed
                    chkFavourite.setChecked(true);
                    // The callback runs only if removal is confirmed, so on cancel the box stays
                    // ticked, matching the stored state.
                    Config.removeFavouriteDialog(AnnouncementActivity.this, new FavouritesContract.FavouriteConfirmationCallback() {
                        @Override
                        public void unFavouriteRecord() {
                            isFavouriteUpdated = true;
                            chkFavourite.setChecked(false);
                            announcement.setChecked(false);
                            dbHelper.markUnFavourite(CommonDb.ANNOUNCEMENT_JSON, announcement.getId());
                            announcement.notifyDataSetChanged();
                        }
                    });
                }
            }
        });
    }

    /**
     * Gson serializes the object's fields, and this JSON is the record that markFavourite stores.
     */
    private String prepareAnnouncementJson(Announcement announcement) {
        Gson gson = new Gson();
        return gson.toJson(announcement);
    }

    @Override
    public void onBackPressed() {
        // RESULT_OK is set only after a favourite change in this screen.
        if (isFavouriteUpdated)
            setResult(RESULT_OK);

        // From a push, MainActivity is started with fromPush and the saved PAGEID before
        // finishing, instead of just finishing.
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
}
