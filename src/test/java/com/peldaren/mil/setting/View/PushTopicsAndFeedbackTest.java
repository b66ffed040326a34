/*
 * Tests the notification toggles and the feedback form against StubServer, through the records
 * AwsStandIn keeps. The server is started once for the class. The failure test stops it and always
 * starts it again in a finally block, so the tests that follow can still reach it. awaitTopics
 * leaves out the hidden topics and compares what remains with the expected set, so the topic
 * checks cover only the six visible topics. The Notifications tab is opened fresh through
 * openNotificationTab, and a tab reopened that way shows what the earlier toggles saved.
 */
package com.peldaren.mil.setting.View;

import static com.peldaren.mil.AppStart.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.peldaren.mil.R;
import com.peldaren.mil.activities.SetupActivity;
import com.peldaren.mil.config.Config;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;
import java.util.TreeSet;

import standin.AwsStandIn;
import standin.StubServer;

/** Push topics on the stand-in SNS and feedback on the stand-in DynamoDB. */
@RunWith(RobolectricTestRunner.class)
public class PushTopicsAndFeedbackTest {
    /**
     * The full list of visible topics, which is expected once setup has run or the master toggle
     * is on.
     */
    private static final String[] ALL = Config.AMAZON_SNS_TOPIC_ARNS;

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    /**
     * Both sides are sets, so order does not matter, but equality is exact: a topic left
     * subscribed or not yet subscribed keeps the condition false. Calling it with no arguments
     * waits for zero visible subscriptions.
     */
    private static void awaitTopics(String... topics) {
        TreeSet<String> want = new TreeSet<>(Arrays.asList(topics));
        await(() -> {
            TreeSet<String> now = AwsStandIn.subscribedTopics();
            // Hidden topics are removed here, so the hidden test topic can be subscribed or not
            // without affecting these checks.
            now.removeAll(Arrays.asList(Config.AMAZON_SNS_HIDDEN_TOPIC_ARNS));
            return now.equals(want);
        });
    }

    private static NotificationSettingFragment openNotificationTab() {
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        profile.findViewById(R.id.notificationLayout).performClick();
        // Clicking the layout swaps the tab's fragment into containerSettings. Idling lets that
        // transaction finish before the fragment is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return (NotificationSettingFragment) profile.getSupportFragmentManager().findFragmentById(R.id.containerSettings);
    }

    @Test
    public void startSubscribesAllTopicsAndTheTogglesChangeThem() {
        // Building SetupActivity is enough to start subscribing every visible topic. The test only
        // waits for the result.
        Robolectric.buildActivity(SetupActivity.class).setup();
        awaitTopics(ALL);

        NotificationSettingFragment tab = openNotificationTab();
        assertTrue(tab.mainToggle.isChecked() && tab.newsToggle.isChecked());
        tab.newsToggle.performClick();
        // With news turned off, five topics remain and the master toggle stays on.
        awaitTopics(Config.AMAZON_SNS_TOPIC_GENERIC[0], Config.AMAZON_SNS_TOPIC_PHOTOS[0], Config.AMAZON_SNS_TOPIC_VIDEOS[0],
                Config.AMAZON_SNS_TOPIC_SOCIAL[0], Config.AMAZON_SNS_TOPIC_ANNOUNCEMENT[0]);
        assertTrue(tab.mainToggle.isChecked());

        tab.mainToggle.performClick();
        // Turning the master toggle off unsubscribes everything and unchecks each topic toggle.
        awaitTopics();
        assertFalse(tab.photosToggle.isChecked());

        // With the master off, turning one topic on turns the master on again (chkEnable).
        tab.photosToggle.performClick();
        awaitTopics(Config.AMAZON_SNS_TOPIC_PHOTOS[0]);
        assertTrue(tab.mainToggle.isChecked());

        tab.mainToggle.performClick();
        tab.mainToggle.performClick();
        // Turning the master off and then on again subscribes all topics, not only the one that
        // was on before.
        awaitTopics(ALL);
        Map<String, ?> saved = tab.getActivity().getSharedPreferences("Notifications", Context.MODE_PRIVATE).getAll();
        // All seven saved entries must be true once everything is on again.
        assertEquals(7, saved.size());
        assertFalse(saved.containsValue(false));

        // A double tap shows the hidden test topic, whose toggle subscribes it.
        tab.ll_doubleTap.performClick();
        // Two clicks in a row count as the double tap that shows the hidden section.
        tab.ll_doubleTap.performClick();
        assertEquals(View.VISIBLE, tab.ll_hiddenTest.getVisibility());
        tab.tb_hidden.performClick();
        // Only the agreement between the hidden toggle's checked state and the subscription is
        // checked, so the test passes whichever state the click leaves it in.
        await(() -> AwsStandIn.subscribedTopics().contains(Config.AMAZON_SNS_HIDDEN_TOPIC_ARNS[0]) == tab.tb_hidden.isChecked());
    }

    @Test
    public void turningEveryTopicOffTurnsTheMasterOffAndATabReopenedRestoresIt() {
        NotificationSettingFragment tab = openNotificationTab();
        ToggleButton[] topics = {tab.genericToggle, tab.newsToggle, tab.photosToggle, tab.videosToggle,
                tab.socialToggle, tab.announcementToggle};
        for (ToggleButton topic : topics) {
            // The master stays checked while at least one topic is still on. This is asserted
            // before each of the six clicks.
            assertTrue(tab.mainToggle.isChecked());
            topic.performClick();
        }
        assertFalse(tab.mainToggle.isChecked());

        // A second ProfileActivity reads the saved state again, so both the master and news come
        // back unchecked.
        NotificationSettingFragment again = openNotificationTab();
        assertFalse(again.mainToggle.isChecked());
        assertFalse(again.newsToggle.isChecked());
    }

    /**
     * Builds a new form with the three text fields set. The rating and the send are left to each
     * test.
     */
    private static FeedbackActivity fill(String name, String email, String comments) {
        FeedbackActivity form = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) form.findViewById(R.id.etName)).setText(name);
        ((EditText) form.findViewById(R.id.etEmailAddress)).setText(email);
        ((EditText) form.findViewById(R.id.etComments)).setText(comments);
        return form;
    }

    @Test
    public void aFullFormSavesTheFeedbackItem() {
        FeedbackActivity form = fill("Jordan Field", "jordan@example.com", "Clear and quick.");
        View rating = form.findViewById(R.id.rating);
        long now = SystemClock.uptimeMillis();
        // One ACTION_UP touch at 70% of the rating view's width, 1 px from the top, sets the
        // rating that is stored as "4".
        rating.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, rating.getWidth() * 0.7f, 1, 0));
        form.findViewById(R.id.btnSendFeedback).performClick();

        // The toast comes after the asynchronous send. The test waits for it before checking its
        // text.
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Thank You!\nYour feedback was sent successfully", ShadowToast.getTextOfLatestToast());
        // A one-element array holds the found item, because the lambda passed to await cannot
        // assign to a local variable.
        Map<String, String>[] item = new Map[1];
        await(() -> AwsStandIn.items("FeedbackForm_Army").stream()
                .filter(i -> i.get("Name").equals("Jordan Field")).peek(i -> item[0] = i).count() == 1);
        assertEquals("jordan@example.com", item[0].get("Email"));
        assertEquals("Clear and quick.", item[0].get("Feedback"));
        assertEquals("4", item[0].get("AppRating"));
        // AppVersion is stored as "2.0.2" together with the form fields.
        assertEquals("2.0.2", item[0].get("AppVersion"));
    }

    @Test
    public void aSendThatFailsSaysSoAndKeepsTheForm() {
        // With the server stopped the send fails. The finally block restarts it even if an
        // assertion fails, so later tests can still send.
        StubServer.stop();
        try {
            FeedbackActivity form = fill("Kim Roe", "kim@example.com", "Sent offline.");
            form.findViewById(R.id.btnSendFeedback).performClick();
            await(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("Your feedback could not be sent, please try again", ShadowToast.getTextOfLatestToast());
            // After a failed send the form stays open, so the user can try again.
            assertFalse(form.isFinishing());
        } finally {
            StubServer.start();
        }
    }

    @Test
    public void anEmptyFieldShowsItsToastAndSendsNothing() {
        // Each row leaves one field empty and gives the toast expected for it. The name is checked
        // first, then the email, then the comments.
        String[][] forms = {{"", "a@example.com", "text", "Please enter name"},
                {"Sam", "", "text", "Please enter a valid email address"},
                {"Sam", "a@example.com", "", "Please enter your feedback"}};
        for (String[] f : forms) {
            FeedbackActivity form = fill(f[0], f[1], f[2]);
            form.findViewById(R.id.btnSendFeedback).performClick();
            assertEquals(f[3], ShadowToast.getTextOfLatestToast());
            // A rejected form starts no activity.
            assertNull(shadowOf(form).getNextStartedActivity());
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The looper is drained before this check, so any send that had been posted would have
        // run. No item with the name used in these rows may exist.
        assertTrue(AwsStandIn.items("FeedbackForm_Army").stream().noneMatch(i -> i.get("Name").equals("Sam")));
    }
}
