/*
 * Shows one news article in detail. The article comes either as a serialized object in the
 * launching intent or, when an object id is supplied, from the news JSON cached in the local
 * database. displayData fills the text views, syncs the favourite checkbox and starts a network
 * request for the article's photos. The response to that request fills the image pager, with a
 * caption and a position counter for each image. Favourite changes go straight to the database and
 * set a flag that onBackPressed turns into RESULT_OK; push launches return to MainActivity instead
 * of just finishing.
 */
package com.peldaren.mil.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.peldaren.mil.Favourites.contract.FavouritesContract;
import com.peldaren.mil.R;
import com.peldaren.mil.adapter.NewsImagesPagerAdapter;
import com.peldaren.mil.config.ArmyApplication;
import com.peldaren.mil.config.Config;
import com.peldaren.mil.model.News;
import com.peldaren.mil.storage.CommonDb;
import com.peldaren.mil.storage.DatabaseSQLiteOpenHelper;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsDetailsActivity extends BaseActivity {
    TextView txtTitle,txtAuthor, txtCaption, txtBody, txtDate, txtImageCount, txtShowCaption;
    private ImageView imgShare;
    ViewPager pager;
    ImageView imgBack;
    /**
     * Set from the "fromPush" extra. It decides whether the notification is marked read, where the
     * favourite state is read from, and where back navigation goes.
     */
    boolean isFromPush = false;
    /**
     * The article on screen. It is replaced by the intent's serialized extra in onCreate, and
     * again by the database copy when an object id lookup matches. The share, favourite and
     * photo-request code all read this field.
     */
    News news = new News();
    int currentPosition = 0;
    /**
     * Pages for the image pager, one per photo item returned by the server; each holds only an
     * image URL and a caption.
     */
    private ArrayList<News> listNewsDetailedInfos = new ArrayList<News>();
    /**
     * Page index from the push launch, passed back unchanged to MainActivity when the user goes
     * back.
     */
    int pageId;
    private String objectId;
    private CheckBox chkFavourite;
    private DatabaseSQLiteOpenHelper dbHelper;
    /**
     * Becomes true once the user adds a favourite or confirms removing one; onBackPressed then
     * reports RESULT_OK.
     */
    boolean isFavouriteUpdated;
    boolean fromFavourites;
    private View.OnClickListener handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nwes);

        dbHelper = new DatabaseSQLiteOpenHelper(this);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            objectId = extras.getString(Config.OBJECTID);
            // Bundle getters return false and 0 when these keys are absent.
            try {
                isFromPush = extras.getBoolean("fromPush");
                pageId = extras.getInt("PAGEID");
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        imgShare = (ImageView) findViewById(R.id.imgShare);
        chkFavourite = (CheckBox) findViewById(R.id.chkFavourite);
        // initViews attaches the favourite listener, so chkFavourite must be looked up before this
        // call.
        initViews();
        news = (News) getIntent().getSerializableExtra(Config.DATA_KEY);
        // An object id means the article is taken from the cached JSON, which replaces whatever
        // the serialized extra supplied.
        if (objectId != null) {
            fetchNewsFromDB();
        } else {
            displayData(news);

        }

        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Config.initializeGoogleAnalytics(NewsDetailsActivity.this,Config.getScreenName(101),"Tap","News Share");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String imgUrl = news.getImage();
                // The share file name is the article id followed by the last path segment of the
                // image URL, e.g. id "42" with ".../img/a.jpg" gives "42a.jpg".
                Config.shareIntent(imgUrl,NewsDetailsActivity.this,news.getTitle(), news.getDescription(),news.getId() + news.getImage().substring(news.getImage().lastIndexOf("/") + 1));
            }
        });

    }

    private void fetchNewsFromDB() {
        String data = dbHelper.fetchJson(CommonDb.NEWS_JSON);
        // With no cached JSON nothing is displayed; a parse failure is only logged.
        if (data != null) {
            JSONArray array;
            try {
                array = new JSONArray(data);
                parseNewsJSON(array);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void parseNewsJSON(JSONArray json) {
        // A substring test on the whole array text skips the loop when the id appears nowhere. A
        // hit may come from another field, so each item's id is still compared below.
        if (json.toString().contains(objectId)) {
            for (int i = 0; i < json.length(); i++) {
                JSONObject newsObject = null;
                try {
                    // Each element is reparsed from its string form; an element that fails to
                    // parse is logged and skipped.
                    newsObject = new JSONObject(json.getString(i));
                    // Ids compare case-insensitively, and only the first matching item is
                    // displayed.
                    if (objectId.equalsIgnoreCase(newsObject.optString("id"))) {
                        news = new News(newsObject);
                        displayData(news);
                        break;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        if (news == null) {
            Snackbar.make(txtAuthor, "Record Not Found", Snackbar.LENGTH_LONG).show();
        }
    }

    private void displayData(News news) {
        if (isFromPush) {
            try {
                // Only push launches mark the notification for objectId as read; a failure there
                // is logged and display continues.
                dbHelper.updateNotificationRead(this, objectId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The photo request runs asynchronously, so the pager has no pages until its response is
        // parsed.
        fetchInternalPhotosFromServer();
        txtTitle.setText(news.getTitle());
        txtCaption.setText(news.getShort_description());
        txtAuthor.setText("By " + news.getAuthor());
        List favIds = dbHelper.getFavouriteIds(CommonDb.NEWS_JSON);
        // For push launches the favourite state comes from the stored favourite ids and is copied
        // onto the article so that later clicks see it. Otherwise the flag already on the article
        // is used.
        if (isFromPush) {
            if (favIds.contains(objectId))
                chkFavourite.setChecked(true);
            else
                chkFavourite.setChecked(false);
            news.setChecked(chkFavourite.isChecked());
        } else {
            chkFavourite.setChecked(news.isChecked());
        }

        txtBody.setText(news.getBody());
        if (news.getDate() != null) {
            txtDate.setText(news.getDate());
            // The formatted value replaces the raw date, converting from the server pattern to the
            // announcement pattern.
            txtDate.setText(Config.getDateFormatted(news.getDate(), Config.dateFormat_Server, Config.dateFormatAnnouncement));
        }
        AccessibilityManager access = (AccessibilityManager) getSystemService(Context.ACCESSIBILITY_SERVICE);
        txtTitle.setContentDescription(news.getTitle());
        txtCaption.setContentDescription(news.getShort_description());
        txtAuthor.setContentDescription("By "+news.getAuthor());
        chkFavourite.setContentDescription(news.isChecked()?"Favourite":"Unfavourited");
    }

    @Override
    public void onBackPressed() {
        // RESULT_OK tells the caller that a favourite was added or removed here.
        if (isFavouriteUpdated) {
            setResult(Activity.RESULT_OK);
        }
        Intent intent;
        // Push launches reopen MainActivity with fromPush and the received page id rather than
        // only finishing.
        if (isFromPush) {
            Bundle bundle = new Bundle();
            intent = new Intent(this, MainActivity.class);
            bundle.putBoolean("fromPush", true);
            bundle.putInt("PAGEID", pageId);
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
        }else {
            finish();
        }
    }

    private void initViews() {
        pager = (ViewPager) findViewById(R.id.pager);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtCaption = (TextView) findViewById(R.id.txtCaption);
        txtShowCaption = (TextView) findViewById(R.id.txtShowCaption);
        txtBody = (TextView) findViewById(R.id.txtBody);
        txtAuthor = (TextView) findViewById(R.id.txtAuthor);
        txtDate = (TextView) findViewById(R.id.txtDate);
        txtImageCount = (TextView) findViewById(R.id.txtImageCount);
        txtShowCaption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (txtCaption.getVisibility() == View.VISIBLE) {
                    txtCaption.setVisibility(View.GONE);
                    txtShowCaption.setText("SHOW CAPTION +");
                } else {
                    txtCaption.setVisibility(View.VISIBLE);
                    txtShowCaption.setText("HIDE CAPTION  -");
                }
            }
        });


        // The CheckBox toggles itself before this runs, so the code sets its state from the
        // article's flag instead of reading the box.
        chkFavourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding needs no confirmation: the article is serialized to JSON and stored under
                // the news key with its id.
                if (!news.isChecked()) {
                    isFavouriteUpdated = true;
                    chkFavourite.setChecked(true);
                    news.setChecked(true);
                    dbHelper.markFavourite(prepareNewsJson(news), CommonDb.NEWS_JSON, news.getId());
                } else {
                    // Removal waits for the confirmation dialog, so the box is forced back to
                    // checked. It clears only when unFavouriteRecord runs, which also deletes the
                    // stored record by id.
                    chkFavourite.setChecked(true);
                    Config.removeFavouriteDialog(NewsDetailsActivity.this, new FavouritesContract.FavouriteConfirmationCallback() {
                        @Override
                        public void unFavouriteRecord() {
                            isFavouriteUpdated = true;
                            chkFavourite.setChecked(false);
                            news.setChecked(false);
                            dbHelper.markUnFavourite(CommonDb.NEWS_JSON, news.getId());
                            news.notifyDataSetChanged();
                        }
                    });
                }
            }
        });
    }

    private String prepareNewsJson(News news) {
        Gson gson = new Gson();
        return gson.toJson(news);
    }


    /**
     * Builds pager pages from the photo array. Elements that fail to parse are skipped, so N
     * elements give at most N pages.
     */
    private void parseJSON(JSONArray json) {
        JSONObject photoObject;
        try {
            for (int i = 0; i < json.length(); i++) {
                try {
                    photoObject = json.getJSONObject(i);
                    // This local shadows the field only inside the loop.
                    News news = new News();
                    news.setImage(photoObject.optString("image"));
                    news.setCaption(photoObject.optString("caption"));
                    listNewsDetailedInfos.add(news);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // With no usable photos the article itself (the field, because the loop's local is out
            // of scope here) becomes the single page.
            if (listNewsDetailedInfos.size() == 0)
                listNewsDetailedInfos.add(news);
            NewsImagesPagerAdapter mAdapter = new NewsImagesPagerAdapter(listNewsDetailedInfos);
            txtImageCount.setText(1 + "/" + listNewsDetailedInfos.size());
            pager.setAdapter(mAdapter);
            pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // The caption and counter follow the visible page, e.g. position 2 of 5 pages
                    // shows "3/5".
                    txtCaption.setText(listNewsDetailedInfos.get(position).getCaption());
                    txtCaption.setContentDescription(listNewsDetailedInfos.get(position).getCaption());
                    txtImageCount.setText(position + 1 + "/" + listNewsDetailedInfos.size());
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void fetchInternalPhotosFromServer() {
        // The request path is built from the current article's id, so news must be set before this
        // call.
        JsonArrayRequest internalReq = new JsonArrayRequest(Request.Method.GET,
                "https://api.army.mil/api/v1/article/" + news.getId() + "/photos",
                null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                Log.v("Response = ", response.toString());
                try {
                    parseJSON(response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are only logged; no pager adapter is set in that case.
                Log.v("Response", error.toString());
            }
        });
        ArmyApplication.getInstance().addToRequestQueue(internalReq);
    }

}
