package com.peldaren.mil.storage;

import android.content.Context;
import android.util.Log;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;
import com.peldaren.mil.user.IdentityManager;

/**
 * Builds the DynamoDB client of region us-east-1, signed with the Cognito credentials of
 * IdentityManager. The client is made on the first ddb() call, so the constructor does no network
 * work and may run on the main thread.
 */
public class AmazonClientManager {
    private static final String TAG = "AmazonClientManager";
    private final CognitoCachingCredentialsProvider credentialsProvider;
    private AmazonDynamoDBClient ddb;

    public AmazonClientManager(Context context) {
        credentialsProvider = new IdentityManager(context, new ClientConfiguration()).getCredentialsProvider();
    }

    public synchronized AmazonDynamoDBClient ddb() {
        if (ddb == null) {
            ddb = new AmazonDynamoDBClient(credentialsProvider);
            ddb.setRegion(Region.getRegion(Regions.US_EAST_1));
        }
        return ddb;
    }

    /**
     * Drops the cached Cognito credentials and the client when the service refused them (status
     * 401 or 403, or an expired or unrecognised token), so the next ddb() signs in again.
     */
    public synchronized void wipeCredentialsOnAuthError(AmazonServiceException ex) {
        String code = ex.getErrorCode();
        if (ex.getStatusCode() == 401 || ex.getStatusCode() == 403
                || "ExpiredTokenException".equals(code) || "UnrecognizedClientException".equals(code)
                || "InvalidSignatureException".equals(code) || "AccessDeniedException".equals(code)) {
            Log.w(TAG, "Auth error " + code + ", clearing credentials");
            credentialsProvider.clear();
            ddb = null;
        }
    }
}
