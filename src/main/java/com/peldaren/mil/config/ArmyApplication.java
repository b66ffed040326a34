/*
 * Application subclass that exposes itself as a process-wide instance and lazily holds shared
 * services: a Volley request queue, a Google Analytics tracker and a Picasso builder with a memory
 * cache sized from free memory. INSTANCE is set in onCreate, so getInstance returns null before
 * the application has been created.
 */
package com.peldaren.mil.config;

import android.app.ActivityManager;
import android.app.Application;
import android.os.StrictMode;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;

public class ArmyApplication extends Application {

    private static ArmyApplication INSTANCE;

    public static ArmyApplication getInstance() {
        return INSTANCE;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        INSTANCE = this;

        try {
            // A VmPolicy built with no detect or penalty calls is empty, so this replaces any
            // earlier VM policy with one that checks nothing.
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private RequestQueue requestQueue;
    /**
     * Creates the queue from this application context on first use and reuses it for every later
     * request.
     */
    public void addToRequestQueue(Request request) {
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(request);
    }

    private Picasso getCustomPicasso() {


        Picasso.Builder builder = new Picasso.Builder(this);
        // Sizes the cache at 12 percent of memory available at build time; with 1,000,000,000
        // bytes available that is 120,000,000 bytes.
        builder.memoryCache(new LruCache(getBytesForMemCache(12)));
        builder.requestTransformer(new Picasso.RequestTransformer() {
            @Override
            public com.squareup.picasso.Request transformRequest(com.squareup.picasso.Request request) {
                // Logs each image request and passes it on unchanged.
                Log.d("image request", request.toString());
                return request;
            }
        });

        return builder.build();
    }

    private int getBytesForMemCache(int percentage) {

        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        double availableMem = mi.availMem;
        // Computed in double and then cast, so the fraction is truncated and results above
        // Integer.MAX_VALUE saturate at that value.
        return (int) (percentage * availableMem / 100);
    }

    private final String PROPERTY_ID = "UA-XXXXXXXXX-X";
    Tracker tracker;

    /**
     * Synchronized so concurrent first calls create only one Tracker.
     */
    public synchronized Tracker getTracker() {
        if (tracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(getApplicationContext());
            tracker = analytics.newTracker(PROPERTY_ID);
        }

        return tracker;
    }

}
