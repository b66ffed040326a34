package com.peldaren.mil.push;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.iid.InstanceID;

/**
 * Gets the device's push token for a sender id and hands it to the PushManager built with this
 * helper. The PushManager constructor registers itself here, so it must run before init().
 */
public class GCMTokenHelper {
    private static final String TAG = "GCMTokenHelper";

    private final Context context;
    private final String senderId;
    private PushManager pushManager;

    public GCMTokenHelper(Context context, String senderId) {
        this.context = context.getApplicationContext();
        this.senderId = senderId;
    }

    void setPushManager(PushManager pushManager) {
        this.pushManager = pushManager;
    }

    /**
     * Fetches the token off the main thread and passes it on; the PushManager's network calls run
     * in the same task. AsyncTask runs its tasks one after another, so the token requests and the
     * SNS calls keep the order the toggles asked for them.
     */
    public void init() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                String token = InstanceID.getInstance(context).getToken(senderId, "GCM");
                Log.d(TAG, "Push token received");
                if (pushManager != null) {
                    pushManager.onTokenReceived(token);
                }
                return null;
            }
        }.execute();
    }
}
