package com.peldaren.mil.push;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.iid.InstanceID;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Gets the device's push token for a sender id and hands it to the PushManager built with this
 * helper. The PushManager constructor registers itself here, so it must run before init().
 */
public class GCMTokenHelper {
    private static final String TAG = "GCMTokenHelper";
    /**
     * One worker thread for all helpers, so the token requests and the SNS calls made with each
     * token run one after another in the order the toggles asked for them.
     */
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "push");
        t.setDaemon(true);
        return t;
    });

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
     * on the same worker.
     */
    public void init() {
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                String token = InstanceID.getInstance(context).getToken(senderId, "GCM");
                Log.d(TAG, "Push token received");
                if (pushManager != null) {
                    pushManager.onTokenReceived(token);
                }
            }
        });
    }
}
