/*
 * Shows the notification list and routes taps to the matching content screen. Each onResume shows
 * a spinner, makes a database helper and client manager, and starts a background task. The task
 * pulls notification history from DynamoDB and saves every row locally, then on the main thread
 * binds the saved notifications to the list and dismisses the spinner. A tap marks the
 * notification read and looks its record up in the cached JSON for its page id. It then opens a
 * detail screen when the record is found, or MainActivity with that page id when not. The lookup
 * hands its matched link to the tap handler through the url field.
 */
package com.peldaren.mil.Notification;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapper;
import com.peldaren.mil.R;
import com.peldaren.mil.activities.MainActivity;
import com.peldaren.mil.activities.NewsDetailsActivity;
import com.peldaren.mil.activities.WebViewActivity;
import com.peldaren.mil.adapter.NotificationsAdapter;
import com.peldaren.mil.announcements.View.AnnouncementActivity;
import com.peldaren.mil.config.Config;
import com.peldaren.mil.model.Notification;
import com.peldaren.mil.photos.View.PhotosDetailsActivity;
import com.peldaren.mil.storage.AmazonClientManager;
import com.peldaren.mil.storage.CommonDb;
import com.peldaren.mil.storage.DatabaseSQLiteOpenHelper;
import com.peldaren.mil.storage.DynamoDBManager;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *  This Class is used to Contorl the Notification List View Screen functionality of the application.
 */
public class NotificationsActivity extends AppCompatActivity implements NotificationsAdapter.Selector {
    /**
     * Static, so it outlives this activity; it is replaced with a new instance on every onResume.
     */
    public static AmazonClientManager clientManager = null;
    DynamoDBMapper dynamoDBMapper;
    /**
     * Static and overwritten with the whole result of each background fetch.
     */
    public static ArrayList<DynamoDBManager.NotificationHistory> notificationHistory = new ArrayList<DynamoDBManager.NotificationHistory>();
    RecyclerView recyclerView;
    ImageView back;
    /**
     * Assigned in onResume; the background task and onClicked both depend on it being set first.
     */
    DatabaseSQLiteOpenHelper dbHelper;
    KProgressHUD progress;
    /**
     * Written by fetchNewsFromDB only on a match, to the item's link or an empty string when it
     * has none, and read by the social branch of onClicked. Otherwise it keeps its previous value.
     */
    public String url = "";

    /**
     * Configure UI for this Activity and set the recycler view.
    * */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try{
        setContentView(R.layout.fragment_notification);
        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        if(getSupportActionBar() != null){
        // Up and home affordances are hidden; the back image below handles leaving this screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);}
        recyclerView = findViewById(R.id.recyclerView);
        back = findViewById(R.id.back);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes to MainActivity and finishes, instead of returning to whatever screen
                // opened this one.
                Intent intent = new Intent(NotificationsActivity.this,MainActivity.class);
                startActivity(intent);
                finish();
            }
        });

    } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fetch the Notifications to be viewed.
     * */
    private void fetchNotifications() {

        ArrayList<Notification> savedNotifications= null;
        try {
             // Runs from onPostExecute on the main thread, where the adapter may be attached, and
             // reads the saved notifications, including rows the task has just stored. progress
             // must already exist, which onResume ensures by creating it before starting the task.
             savedNotifications = new DatabaseSQLiteOpenHelper(this).fetchNotifications();
            recyclerView.setAdapter(new NotificationsAdapter(savedNotifications,this,this));
            progress.dismiss();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Order matters: the spinner exists before fetchNotifications dismisses it, and
            // dbHelper is set before the task's doInBackground uses it. Every resume repeats the
            // remote fetch.
            progressLoader();
            dbHelper = new DatabaseSQLiteOpenHelper(this);
            clientManager = new AmazonClientManager(this);
            new getNotificationsTask().execute();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Method to handle click events for each item in the Recycler view.
     * */
    @Override
    public void onClicked(Notification notification) {
        // Mark the notification as read in the DB.
        dbHelper.updateNotificationRead(this,notification.getRecordID(),notification.getDate());
        int pageId = notification.getPageId();
        String recordId = notification.getRecordID();

        // Routing by page id: 0 goes straight to MainActivity, and 1, 2 and 6 open news, photo and
        // announcement details. 3 opens MainActivity with the video id, and 7 to 12 open the web
        // view. Each content case falls back to MainActivity when its record is not cached, and
        // any other id, such as 4 or 5, only marks the notification read. Example: pageId 2 with
        // recordId found in the photos JSON starts PhotosDetailsActivity with fromPush true and
        // the id under Config.OBJECTID.
        switch(pageId)
        {
            case 0:
                toMainActivity(pageId);
                 break;
            case 1:
                if (fetchNewsFromDB(recordId,CommonDb.NEWS_JSON))
                {
                    Intent intent = new Intent(this,NewsDetailsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("fromPush",true);
                    bundle.putString(Config.OBJECTID,recordId);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                else
                    toMainActivity(pageId);
                break;
            case 2:
                if (fetchNewsFromDB(recordId,CommonDb.PHOTOS_JSON))
                {
                    Intent intent = new Intent(this,PhotosDetailsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("fromPush",true);
                    bundle.putString(Config.OBJECTID,recordId);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                else
                    toMainActivity(pageId);
                break;
            case 3:
                // Videos still land on MainActivity, but a found record adds VIDEO_RECORD_ID to
                // its extras.
                if (fetchNewsFromDB(recordId,CommonDb.VIDEOS_ONDEMAND_JSON))
                    toVideoMainActivity(pageId,recordId);
                else
                    toMainActivity(pageId);
                break;
            case 6:
                if (fetchNewsFromDB(recordId,CommonDb.ANNOUNCEMENT_JSON))
                {
                    Intent intent = new Intent(this,AnnouncementActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("fromPush",true);
                    bundle.putString(Config.OBJECTID,recordId);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                else
                    toMainActivity(pageId);
                break;
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
                // Key 4 also fills url with the matching item's link.
                if (fetchNewsFromDB(recordId,CommonDb.SOCIAL_JSON))
                {
                    Intent intent = new Intent(this,WebViewActivity.class);
                    Bundle bundle = new Bundle();
                    // url is the link the successful lookup just stored, so it belongs to this
                    // recordId.
                    bundle.putString("URL",url);
                    bundle.putBoolean("fromPush",true);
                    bundle.putInt("PAGEID",pageId);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                else
                    toMainActivity(pageId);
               break;
        }

    }

    // if the record details cannot be found in local DB, take to the Main Activity .
    public void toMainActivity(int pageId) {
        // This activity is not finished, so it stays below MainActivity on the back stack; a start
        // failure is only logged.
        try {
            Intent intent = new Intent(this, MainActivity.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("fromPush", true);
            bundle.putInt("PAGEID", pageId);
            intent.putExtras(bundle);
            startActivity(intent);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    // if Video record details are available in local DB, take to the Main Activity with the video record id.
    public void toVideoMainActivity(int pageId, String recordId) {
        try {
            Intent intent = new Intent(this, MainActivity.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("fromPush", true);
            bundle.putInt("PAGEID", pageId);
            bundle.putString("VIDEO_RECORD_ID",recordId);
            intent.putExtras(bundle);
            startActivity(intent);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    // If the Records exists in local DB , the return true.
    private boolean fetchNewsFromDB(String recordId,int storeKey)
    {
        // A recordId of "-1" always returns false. An item's own id must equal recordId, so "12"
        // does not match a record "123". A null recordId throws here, outside the try.
        boolean recordExists = false;
        if (!recordId.equals("-1"))
        {
            // json.contains is a text pre-filter: when the raw cache lacks recordId anywhere,
            // nothing is parsed. It is case-sensitive while the id comparison below is not, so an
            // id differing only in case never reaches the loop. Example: recordId "abc" in
            // [{"id":"abc","link":"x"}] passes the filter, matches item 0, sets url to "x" and
            // returns true.
            String json = dbHelper.fetchJson(storeKey);
            try {
                if (json!=null) {
                    if (json.contains(recordId)) {
                       // Items of key 1 are JSON texts, the others objects; key 3 keeps its ids
                       // as "videoid". A parse error is caught before recordExists is set, so the
                       // method returns false.
                           JSONArray jsonArray = new JSONArray(json);
                           for (int i=0; i<jsonArray.length();i++)
                           {
                               JSONObject item = new JSONObject(jsonArray.getString(i));
                               String id = item.optString(storeKey == CommonDb.VIDEOS_ONDEMAND_JSON ? "videoid" : "id");
                               if (recordId.equalsIgnoreCase(id))
                               {
                                   url = item.optString("link");
                                   recordExists=true;
                                   break;
                               }
                           }
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return recordExists;
    }

    // Class to fetch the notifications from AWS dynamo DB and store it in local DB for future reference.
    private class  getNotificationsTask extends AsyncTask<Void,Void,Void>{
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Each remote row is saved with this activity as context. If the fetch or a save
                // throws, the rest is skipped, yet onPostExecute still runs and lists whatever is
                // already stored locally.
                notificationHistory= DynamoDBManager.Notificationsdata("0");
                for (DynamoDBManager.NotificationHistory history : notificationHistory)
                {
                    dbHelper.saveNotifications(NotificationsActivity.this,history.getId(),history.getMessage(),history.getCategory(),history.getDateTime());
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            fetchNotifications();
        }
    }

    // Circular progress.
    public void progressLoader()
    {
        try {
            // Cancellable spinner with half dimming. The reference is kept so fetchNotifications
            // can dismiss it, and each resume creates a new one.
            progress =     KProgressHUD.create(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setLabel("Please wait").setDetailsLabel("Fetching data").setCancellable(true).setAnimationSpeed(2).setDimAmount(0.5f).show();

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    // Go to Home screen when the back button on the device is pressed.
    @Override
    public void onBackPressed() {
        // super already finishes this activity; MainActivity is then started, so device Back lands
        // on the home screen rather than the previous screen.
        super.onBackPressed();
        Intent intent = new Intent(this,MainActivity.class);
        startActivity(intent);
        finish();
    }
}
