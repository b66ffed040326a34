package com.peldaren.mil.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.amazonaws.AmazonClientException;
import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.sns.AmazonSNSClient;
import com.amazonaws.services.sns.model.CreatePlatformEndpointRequest;

/**
 * Registers the device token as an SNS platform endpoint and subscribes it to the given topics,
 * or unsubscribes it from them when built with unsubscribe true. The work starts when the
 * GCMTokenHelper handed in delivers the token. Subscription ARNs are kept in the preferences
 * "PushSubscriptions" under the topic ARN, since unsubscribing needs them.
 */
public class PushManager {
    private static final String TAG = "PushManager";

    private final SharedPreferences subscriptions;
    private final AmazonSNSClient sns;
    private final String platformApplicationArn;
    private final String[] topicArns;
    private final boolean unsubscribe;

    /**
     * @param reserved callers pass 0; it is not read.
     */
    public PushManager(Context context, GCMTokenHelper gcmTokenHelper, AWSCredentialsProvider credentialsProvider,
                       String platformApplicationArn, ClientConfiguration clientConfiguration, String[] topicArns,
                       String region, int reserved, boolean unsubscribe) {
        this.subscriptions = context.getSharedPreferences("PushSubscriptions", Context.MODE_PRIVATE);
        this.platformApplicationArn = platformApplicationArn;
        this.topicArns = topicArns;
        this.unsubscribe = unsubscribe;
        sns = new AmazonSNSClient(credentialsProvider, clientConfiguration);
        sns.setRegion(Region.getRegion(Regions.fromName(region)));
        gcmTokenHelper.setPushManager(this);
    }

    /**
     * Called by the helper in its background task. A failed topic is logged and the others go on.
     */
    void onTokenReceived(String token) {
        String endpointArn;
        try {
            endpointArn = sns.createPlatformEndpoint(new CreatePlatformEndpointRequest()
                    .withPlatformApplicationArn(platformApplicationArn).withToken(token)).getEndpointArn();
        } catch (AmazonClientException e) {
            Log.e(TAG, "Could not create the platform endpoint", e);
            return;
        }
        for (String arn : topicArns) {
            SnsTopic topic = new SnsTopic(arn, subscriptions.getString(arn, null));
            try {
                if (!unsubscribe) {
                    topic.setSubscriptionArn(sns.subscribe(arn, "application", endpointArn).getSubscriptionArn());
                } else if (topic.isSubscribed()) {
                    sns.unsubscribe(topic.getSubscriptionArn());
                    topic.setSubscriptionArn(null);
                }
                subscriptions.edit().putString(arn, topic.getSubscriptionArn()).apply();
                Log.d(TAG, (unsubscribe ? "Unsubscribed from " : "Subscribed to ") + topic);
            } catch (AmazonClientException e) {
                Log.e(TAG, "Could not change the subscription to " + topic, e);
            }
        }
    }
}
