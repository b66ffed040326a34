/*
 * Collects a name, email, comments and star rating, rejects the send if any of the three text
 * fields is empty, then builds a FeedbackItem with device details and a timestamp. The item goes
 * to a background task that inserts it through DynamoDBManager. The task's true or false result
 * decides whether a thanks or failure toast is shown and whether the screen closes.
 */
package com.peldaren.mil.setting.View;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapper;
import com.peldaren.mil.R;
import com.peldaren.mil.storage.AmazonClientManager;
import com.peldaren.mil.storage.DynamoDBManager;
import com.peldaren.mil.storage.DynamoDBManager.FeedbackItem;
import com.whinc.widget.ratingbar.RatingBar;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class FeedbackActivity extends AppCompatActivity {

    EditText etName, etEmail, etComments;
    Button btnSendFeedback;
    RatingBar rating;

    /**
     * Static, so it is shared by every instance of this activity and replaced with a new manager
     * on each onCreate.
     */
    public static AmazonClientManager clientManager;

    DynamoDBMapper dynamoDBMapper;

    DynamoDBManager dynamoDBManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        // Back closes the form without sending anything.
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        etName = (EditText) findViewById(R.id.etName);
        etEmail = (EditText) findViewById(R.id.etEmailAddress);
        etComments = (EditText) findViewById(R.id.etComments);
        rating = (RatingBar) findViewById(R.id.rating);
        btnSendFeedback = (Button) findViewById(R.id.btnSendFeedback);

        // Built before the send listener is attached, so it is in place by the time a send can be
        // clicked.
        clientManager = new AmazonClientManager(FeedbackActivity.this);

        btnSendFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String v_name = etName.getText().toString();
                final String v_email = etEmail.getText().toString();
                final String v_comments = etComments.getText().toString();

                // Checks run in the order name, email, comments; the first empty field shows its
                // toast and returns, so only one message appears. TextUtils.isEmpty only tests for
                // zero length, so text of spaces passes.
                if (TextUtils.isEmpty(v_name)) {
                    Toast.makeText(FeedbackActivity.this, "Please enter name", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(v_email)) {
                    Toast.makeText(FeedbackActivity.this, "Please enter a valid email address", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(v_comments)) {
                    Toast.makeText(FeedbackActivity.this, "Please enter your feedback", Toast.LENGTH_SHORT).show();
                    return;
                }

                String V_OS;
                String V_MANUFACTURE;
                String V_DEVICETYPE;

                // Sent as the same fixed text with every item.
                String APP_VERSION = "2.0.2";
                // The bar's count becomes text, e.g. a count of 4 is stored as "4".
                String APP_RATING = String.valueOf(rating.getCount());

                V_OS = Build.VERSION.RELEASE;
                V_MANUFACTURE = Build.MANUFACTURER;
                V_DEVICETYPE = Build.MODEL;

                // The numeric API level, e.g. 29 becomes "29", is stored through setos, while the
                // release string goes to the platform field.
                String apiLevel = String.valueOf(Build.VERSION.SDK_INT);

                // Device local time with a 24-hour clock and no time zone, so items from different
                // zones are not directly comparable.
                String currentDateTimeString = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());

                FeedbackItem item = new FeedbackItem();
                item.setName(v_name);
                item.setDate(currentDateTimeString);
                item.setAppPlatform(V_OS);
                item.setAppRating(APP_RATING);
                item.setAppVersion(APP_VERSION);
                item.setDeviceType(V_DEVICETYPE);
                item.setFeedback(v_comments);
                item.setManufacture(V_MANUFACTURE);
                item.setEmail(v_email);
                item.setos(apiLevel);

                // A new task is created per click because an AsyncTask instance can only be
                // executed once; each click that passes validation starts its own insert.
                new saveHighPerformsTask().execute(item);
            }
        });
    }

    /**
     * Once the insert has answered: on success thanks the user and closes the form; on failure
     * says so and keeps the form filled, so it can be sent again.
     */
    private class saveHighPerformsTask extends AsyncTask<FeedbackItem, Void, Boolean> {
        @Override
        protected Boolean doInBackground(FeedbackItem... items) {
            // Only the first item passed to execute is sent.
            FeedbackItem item = items[0];
            try {
                DynamoDBManager.insertFeedback(item);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean sent) {
            Toast.makeText(FeedbackActivity.this, sent ? "Thank You!\nYour feedback was sent successfully"
                    : "Your feedback could not be sent, please try again", Toast.LENGTH_SHORT).show();
            // On failure the activity stays open with its fields filled.
            if (sent)
                finish();
        }
    }
}
