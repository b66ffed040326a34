package com.peldaren.mil.user;

import android.content.Context;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Regions;

/**
 * Holds the Cognito credentials provider that signs the app's AWS calls. The provider signs in
 * without a user login (an unauthenticated identity of the pool) and caches the identity id and
 * temporary credentials in the app's preferences.
 */
public class IdentityManager {
    private static final String IDENTITY_POOL_ID = "us-east-1:YOUR_IDENTITY_POOL_ID";

    private final CognitoCachingCredentialsProvider credentialsProvider;

    public IdentityManager(Context context, ClientConfiguration clientConfiguration) {
        credentialsProvider = new CognitoCachingCredentialsProvider(context.getApplicationContext(),
                IDENTITY_POOL_ID, Regions.US_EAST_1, clientConfiguration);
    }

    public CognitoCachingCredentialsProvider getCredentialsProvider() {
        return credentialsProvider;
    }
}
