/*
 * Runs the first-launch setup screen. It starts push registration, then after a short delay builds
 * three feed requests and waits until each has counted a success before opening the main screen.
 * Each response comes back through the Volley JSON callbacks, which route it by request id to a
 * CustomisedJson_Feed parser. A 200 code passed to successCount counts one finished request
 * against the total set in runSetup, so runSetup must set that total before any success arrives. A
 * failed request shows a toast and the retry button, and a retry runs the whole setup again.
 */
package com.peldaren.mil.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.amazonaws.ClientConfiguration;
import com.android.volley.Request;
import com.peldaren.mil.R;
import com.peldaren.mil.config.Config;
import com.peldaren.mil.config.CustomisedJson_Feed;
import com.peldaren.mil.interfaces.ISetupResponce_Code;
import com.peldaren.mil.interfaces.IVolleyJsonResponce;
import com.peldaren.mil.network.PostVolleyJsonRequest;
import com.peldaren.mil.push.GCMTokenHelper;
import com.peldaren.mil.push.PushManager;
import com.peldaren.mil.storage.AmazonClientManager;
import com.peldaren.mil.storage.DatabaseSQLiteOpenHelper;
import com.peldaren.mil.storage.DynamoDBManager;
import com.peldaren.mil.user.IdentityManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SetupActivity extends AppCompatActivity implements IVolleyJsonResponce,ISetupResponce_Code {
    private final int SPLASH_DISPLAY_LENGTH = 2000;
    private DatabaseSQLiteOpenHelper dbHelper;
    private TextView tvInfo;
    private Button bRetry;
    /**
     * Static, so the client lives as long as the process and is shared by every instance of the
     * activity.
     */
    public static AmazonClientManager clientManager;
    /**
     * Static and created once per process, so its contents outlive this activity and are shared by
     * every instance.
     */
    public static ArrayList<DynamoDBManager.NotificationHistory> notificationHistory = new ArrayList<>();
    private ProgressBar progress;
    private int mTotalNews;
    /**
     * Number of successes setup waits for; runSetup sets it.
     */
    int count;
    /**
     * Number of 200 codes received since the last runSetup; successCount compares it with count.
     */
    public int successCount;
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    public static final int MULTIPLE_PERMISSIONS = 10;

    /**
     * The four permissions checkPermissions tests; only the ones not yet granted are requested.
     */
    String[] permissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup);
        // Must follow setContentView, because init looks up the views that runSetup later writes
        // to.
        init();
      }

    private void runSetup() {
        try {
            tvInfo.setText("Setup is in progress");
            // Hidden while requests are in flight; onFailureJson shows it again.
            bRetry.setVisibility(View.INVISIBLE);
            // The numeric ids 2, 6 and 5 are what the onSuccessJson overloads switch on: id 2 is
            // handled as a JSONObject, and ids 5 and 6 as JSONArrays.
            PostVolleyJsonRequest newsRequest = new PostVolleyJsonRequest(SetupActivity.this, SetupActivity.this, 2, "https://search.example/2013-01-01/search?q=*:*&q.parser=lucene&fq=content_category:%27news%27&return=_all_fields&size=50&start=0&sort=article_date+desc", Request.Method.GET);
            PostVolleyJsonRequest headlinesRequest = new PostVolleyJsonRequest(SetupActivity.this, SetupActivity.this, 6, "https://api.example/api/v1/headlines", Request.Method.POST);
            PostVolleyJsonRequest socialPulseRequest= new PostVolleyJsonRequest(SetupActivity.this, SetupActivity.this, 5, "https://assets.example/assets/json/SocialPulseData.json", Request.Method.POST);

            // Must equal the number of requests built above, because successCount() compares its
            // counter against this value. A retry sends all three again, so the counter restarts.
            count=3;
            successCount=0;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void init() {
        try {
            bRetry = (Button) findViewById(R.id.bRetry);
            progress = (ProgressBar) findViewById(R.id.progress);
            tvInfo = (TextView) findViewById(R.id.tvInfo);
            // A retry calls runSetup, which resets successCount, so earlier successes are not
            // counted twice.
            bRetry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    runSetup();
                }
            });
            // Subscribes (unsubscribe is false) to the configured topic ARNs before any feed
            // request starts.
            fn_PushManager(false, Config.AMAZON_SNS_TOPIC_ARNS);
            // Start the setup requests after a short delay.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs on the main thread, because the Handler was created there without a
                    // looper argument, so it may touch views.
                    runSetup();
                }
            }, 800);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Clears the first-run flag, builds a credentials provider through IdentityManager, and hands
     * it with the token helper, platform ARN, topics and region to a new PushManager. Only after
     * that does it start the token helper.
     */
    public void fn_PushManager(boolean unsubscribe, String snsTopicARNS[]) {

        // Written as soon as push setup begins, whether or not the feed setup later succeeds.
        getSharedPreferences("PREFERENCE", MODE_PRIVATE).edit().putBoolean("isFirstRun", false).apply();

        // Credentials Provider registered with the Mobile Hub Identity Manager
        final ClientConfiguration config = new ClientConfiguration().withUserAgent("MobileHub " + "YOUR_MOBILE_HUB_PROJECT_ID" + " aws-my-sample-app-android-v0.17");
        final IdentityManager identityManager = new IdentityManager(this, config);
        final GCMTokenHelper _GCMToken = new GCMTokenHelper(this, "YOUR_GCM_SENDER_ID");
        String platformApplicationArn="arn:aws:sns:us-east-1:YOUR_AWS_ACCOUNT_ID:app/GCM/YOUR_PLATFORM_APP_NAME";
        String regionId=Config.AMAZON_SNS_REGION;
        // Setup Push service here
        PushManager _push = new PushManager(
                this, _GCMToken,
                identityManager.getCredentialsProvider(), platformApplicationArn, config, snsTopicARNS, regionId, 0, unsubscribe);
        _GCMToken.init();
    }
    /**
     * Returns true only when all four permissions are granted. Otherwise it requests just the
     * missing ones and returns false, and the answer arrives later in onRequestPermissionsResult.
     */
    private boolean checkPermissions() {
        int result;
        List<String> listPermissionsNeeded = new ArrayList<>();
        for (String p : permissions) {
            result = ContextCompat.checkSelfPermission(this, p);
            if (result != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(p);
            }
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Both outcomes call init again, which re-binds the retry button and posts another
            // delayed runSetup.
            case MULTIPLE_PERMISSIONS: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    init();
                } else {
                    init();
                }
                return;
            }
        }
    }

    @Override
    public void onSuccessJson(JSONObject _response, String id) {
        try {
            // The id arrives as a string. A non-numeric id throws NumberFormatException, which the
            // outer catch prints, and the response is dropped.
            switch (Integer.parseInt(id)) {

                case 2:
                    try{
                        // The parser gets this activity both as its context and as its callback
                        // target.
                        new CustomisedJson_Feed( SetupActivity.this,SetupActivity.this,2,_response);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccessJson(JSONArray response, String id) {
        try {
            switch (Integer.parseInt(id)) {
                case 5:

                    try{
                        new CustomisedJson_Feed( SetupActivity.this,SetupActivity.this,5,response);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    break;

                case 6:
                    try{
                        new CustomisedJson_Feed( SetupActivity.this,SetupActivity.this,6,response);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailureJson(int id, String error) {Toast.makeText( SetupActivity.this,"SLow network",Toast.LENGTH_SHORT).show(); bRetry.setVisibility(View.VISIBLE);}

    @Override
    public void successCount(int code) throws Exception {
        // Codes other than 200 are ignored, so setup keeps waiting.
        if(200==code){
            // Logged before the increment, so the first success logs 0.
            Log.i("ContentValues", "Success Count:"+successCount);
            successCount++;
            // With count 3, three 200 codes take successCount from 0 to 1, 2 and then 3. It then
            // equals count, isSetup is cleared and MainActivity opens. finish removes this screen
            // so Back does not return to it.
            if(count==successCount){
                getSharedPreferences("PREFERENCE", MODE_PRIVATE).edit().putBoolean("isSetup", false).apply();
                startActivity(new Intent(SetupActivity.this, MainActivity.class));
                finish();
            }
        }
    }
}
