package com.peldaren.mil.config;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.format.DateUtils;

import com.google.android.gms.analytics.HitBuilders;
import com.google.gson.Gson;
import com.peldaren.mil.Favourites.contract.FavouritesContract;
import com.peldaren.mil.model.YouTubeVideo;
import com.peldaren.mil.photos.data.Photos;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * App-wide keys, service settings and small helpers shared by the screens.
 */
public class Config {

    /** Intent extra keys. */
    public static final String DATA_KEY = "DATA";
    public static final String OBJECTID = "OBJECTID";

    public static final String API_KEY = "YOUR_YOUTUBE_API_KEY";
    /** Prefix for image paths the server gives without a host. */
    public static final String SERVER_URL = "https://api.army.mil";

    /**
     * YouTube search lists of the channel's broadcasts. LiveVideosFragment types each item by the
     * text of its URL ("live", then "upcoming", else completed) and chains upcoming to completed,
     * so neither URL may contain "live" and only the first "upcoming". The page token is appended.
     */
    public static final String YOUTUBE_UPCOMING = "https://www.googleapis.com/youtube/v3/search?part=snippet"
            + "&channelId=UCs6bj7e__tT_m3s8xxhazhA&eventType=upcoming&type=video&maxResults=50&key=" + API_KEY + "&pageToken=";
    public static final String YOUTUBE_COMPLETED = "https://www.googleapis.com/youtube/v3/search?part=snippet"
            + "&channelId=UCs6bj7e__tT_m3s8xxhazhA&eventType=completed&type=video&maxResults=50&order=date&key=" + API_KEY + "&pageToken=";

    /** YouTube times such as "2021-03-10T15:00:00Z"; the zone letter is read, so Z means UTC. */
    public static final SimpleDateFormat youTubeDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssX", Locale.US);
    /** News, headline and social dates; only the leading yyyy-MM-dd is read. */
    public static final SimpleDateFormat dateFormat_Server = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    public static final SimpleDateFormat dateFormatAnnouncement = new SimpleDateFormat("MMMM d, yyyy", Locale.US);

    public static final String AMAZON_SNS_REGION = "us-east-1";
    public static final String[] AMAZON_SNS_TOPIC_GENERIC = {"arn:aws:sns:us-east-1:YOUR_AWS_ACCOUNT_ID:generic"};
    public static final String[] AMAZON_SNS_TOPIC_NEWS = {"arn:aws:sns:us-east-1:YOUR_AWS_ACCOUNT_ID:news"};
    public static final String[] AMAZON_SNS_TOPIC_PHOTOS = {"arn:aws:sns:us-east-1:YOUR_AWS_ACCOUNT_ID:photos"};
    public static final String[] AMAZON_SNS_TOPIC_VIDEOS = {"arn:aws:sns:us-east-1:YOUR_AWS_ACCOUNT_ID:videos"};
    public static final String[] AMAZON_SNS_TOPIC_SOCIAL = {"arn:aws:sns:us-east-1:YOUR_AWS_ACCOUNT_ID:social"};
    public static final String[] AMAZON_SNS_TOPIC_ANNOUNCEMENT = {"arn:aws:sns:us-east-1:YOUR_AWS_ACCOUNT_ID:announcement"};
    /** Every user topic; the hidden test topic is not among them. */
    public static final String[] AMAZON_SNS_TOPIC_ARNS = {AMAZON_SNS_TOPIC_GENERIC[0], AMAZON_SNS_TOPIC_NEWS[0],
            AMAZON_SNS_TOPIC_PHOTOS[0], AMAZON_SNS_TOPIC_VIDEOS[0], AMAZON_SNS_TOPIC_SOCIAL[0], AMAZON_SNS_TOPIC_ANNOUNCEMENT[0]};
    public static final String[] AMAZON_SNS_HIDDEN_TOPIC_ARNS = {"arn:aws:sns:us-east-1:YOUR_AWS_ACCOUNT_ID:test"};

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void dialNumber(Context context, String number) {
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
    }

    public static String getScreenName(int screen) {
        switch (screen) {
            case 2: return "News";
            case 3: return "Photos";
            case 6: return "Social";
            case 10: return "Favourites";
            case 11: return "Settings";
            case 101: return "News Details";
            case 102: return "Photo Details";
            case 103: return "Announcement Details";
            default: return "Home";
        }
    }

    /**
     * Sends one event hit through the application's tracker.
     */
    public static void initializeGoogleAnalytics(Activity activity, String screenName, String action, String label) {
        com.google.android.gms.analytics.Tracker tracker = ArmyApplication.getInstance().getTracker();
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.EventBuilder().setCategory(screenName).setAction(action).setLabel(label).build());
    }

    /**
     * Server text may carry HTML entities or markup; this gives the plain text. null and the text
     * "null" come back as they are.
     */
    public static String getValues(String value) {
        return value == null ? null : Html.fromHtml(value).toString().trim();
    }

    /** null when the text does not parse. */
    public static Date getDate(String date, SimpleDateFormat format) {
        try {
            return format.parse(date);
        } catch (Exception e) {
            return null;
        }
    }

    /** Text that does not parse comes back unchanged. */
    public static String getDateFormatted(String date, SimpleDateFormat from, SimpleDateFormat to) {
        Date parsed = getDate(date, from);
        return parsed == null ? date : to.format(parsed);
    }

    public static String getDateFormatted(String date) {
        return getDateFormatted(date, dateFormat_Server, dateFormatAnnouncement);
    }

    /** A YouTube time as local date and time, e.g. "Mar 10, 2021 03:00 PM". */
    public static String getLiveVideoTime(String date) {
        return getDateFormatted(date, youTubeDateFormat, new SimpleDateFormat("MMM dd, yyyy hh:mm a", Locale.US));
    }

    /** Age of a server date in days, e.g. "Today", "Yesterday", "3 days ago". */
    public static String getDateDifference(String date) {
        Date parsed = getDate(date, dateFormat_Server);
        return parsed == null ? date : DateUtils.getRelativeTimeSpanString(parsed.getTime(),
                System.currentTimeMillis(), DateUtils.DAY_IN_MILLIS).toString();
    }

    /**
     * True when date's day lies at most days days before aDate's day (the first, newest item of a
     * feed), or before today when aDate does not parse. An unreadable date is false.
     */
    public static boolean compareDate(String aDate, String date, int days) {
        Date first = getDate(aDate, dateFormat_Server);
        if (first == null)
            first = getDate(dateFormat_Server.format(new Date()), dateFormat_Server);
        Date item = getDate(date, dateFormat_Server);
        // Rounded, so a day an hour short or long at a daylight-saving change still counts as one.
        return item != null && Math.round((first.getTime() - item.getTime()) / (double) DateUtils.DAY_IN_MILLIS) <= days;
    }

    /** JSON array with the keys videoid, url, title, description, date, type and checked. */
    public static String prepareVideosJSON(ArrayList<YouTubeVideo> videos) {
        return new Gson().toJson(videos);
    }

    public static String preparePhotoJson(Photos photo) {
        return new Gson().toJson(photo);
    }

    /**
     * Asks before a favourite is removed; only the positive answer calls back.
     */
    public static void removeFavouriteDialog(Context context, final FavouritesContract.FavouriteConfirmationCallback callback) {
        new AlertDialog.Builder(context)
                .setMessage("Remove this item from your favourites?")
                .setPositiveButton("Remove", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.unFavouriteRecord();
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    /**
     * Shares title and description as text. With an image URL the image is first saved as fileName
     * in the external cache and attached; if that fails, the text is shared alone.
     */
    public static void shareIntent(final String imageUrl, final Context context, String title, String description, final String fileName) {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, description == null ? title : title + "\n\n" + description);
        final Runnable share = new Runnable() {
            @Override
            public void run() {
                context.startActivity(Intent.createChooser(intent, "Share via"));
            }
        };
        if (imageUrl == null) {
            share.run();
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = new File(context.getExternalCacheDir(), fileName);
                try (InputStream in = new URL(imageUrl).openStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[2048];
                    int length;
                    while ((length = in.read(buffer)) > 0) {
                        out.write(buffer, 0, length);
                    }
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                new Handler(Looper.getMainLooper()).post(share);
            }
        }).start();
    }
}
