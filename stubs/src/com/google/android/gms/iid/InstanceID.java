// Stand-in for the GCM instance-id API (device push token); see the class comment.
package com.google.android.gms.iid;

import android.content.Context;

/**
 * Stand-in for the GCM instance-id API that gives a device its push token. No push service is
 * behind it: the token is made from the sender id and scope, so one device always gets the same
 * token for a sender.
 */
public class InstanceID {

    public static InstanceID getInstance(Context context) {
        return new InstanceID();
    }

    public String getToken(String authorizedEntity, String scope) {
        return "standin-" + scope + "-token-" + authorizedEntity;
    }
}
