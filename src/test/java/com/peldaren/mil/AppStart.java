package com.peldaren.mil;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.peldaren.mil.activities.MainActivity;
import com.peldaren.mil.activities.SetupActivity;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.StubServer;

/** Starts the app as its host does: the stand-in server up, then the launcher, SetupActivity. */
public final class AppStart {

    private AppStart() {
    }

    /** Runs the main looper and lets background threads finish until done holds, at most 20 s. */
    public static void await(BooleanSupplier done) {
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue("not reached in 20 s", i < 200);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The Intent the activity started next, waiting for it. */
    public static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Launches SetupActivity and returns the MainActivity it opens once its three feeds are stored. */
    public static MainActivity launch() {
        StubServer.start();
        SetupActivity setup = Robolectric.buildActivity(SetupActivity.class).setup().get();
        Intent main = nextStarted(setup);
        assertNotNull(main);
        return Robolectric.buildActivity(MainActivity.class, main).setup().get();
    }
}
