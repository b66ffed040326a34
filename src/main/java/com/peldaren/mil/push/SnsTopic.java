/*
 * Holds a topic ARN, a display name derived from it, and a changeable subscription ARN whose
 * presence alone decides isSubscribed.
 */
package com.peldaren.mil.push;

public final class SnsTopic {
    private final String topicArn;
    private final String displayName;
    private String subscriptionArn; // null or empty when not subscribed

    SnsTopic(String arn, String subArn) {
        topicArn = arn;
        subscriptionArn = subArn;

        // The display name is the text after the last colon: "a:b:news" gives "news". With no
        // colon, lastIndexOf returns -1, so the whole ARN is kept.
        int cut = topicArn.lastIndexOf(':');
        displayName = topicArn.substring(cut + 1);
    }

    public String getTopicArn() {
        return topicArn;
    }

    public String getDisplayName() {
        return displayName;
    }

    String getSubscriptionArn() {
        return subscriptionArn;
    }

    void setSubscriptionArn(String arn) {
        subscriptionArn = arn;
    }

    public boolean isSubscribed() {
        return (subscriptionArn != null) && !subscriptionArn.isEmpty();
    }

    @Override
    public String toString() {
        return displayName;
    }
}
