/*
 * Checks what BaseApplication reports to its lifecycle listener as activities start and stop. The
 * activity put in UnityPlayer.currentActivity counts as the main one; any other is reported by its
 * class name as an ad activity. Reports arrive off the test thread, so each is recorded into a
 * blocking queue and awaited in order. Stopping the main activity reports the background at once,
 * while coming back is reported only after the main looper's clock moves on.
 */
package com.beldevel.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LifecycleReportTest {

    /**
     * A thread-safe queue, because the listener is called from BaseApplication's worker thread
     * rather than the test thread.
     */
    private final BlockingQueue<String> reports = new LinkedBlockingQueue<>();

    @Test
    public void reportsVisibilityOfMainAndOtherActivities() throws InterruptedException {
        BaseApplication.setApplicationLifecycleListener(new ILifecycleListener() {
            public void onAdActivityStart(String activityName) { reports.add("adStart " + activityName); }
            public void onAdActivityStop(String activityName) { reports.add("adStop " + activityName); }
            public void onApplicationFromBackgroundToForeground(boolean main) { reports.add("toForeground " + main); }
            public void onApplicationFromForegroundToBackground(boolean main) { reports.add("toBackground " + main); }
            public void onMainActivityFirstStart() { reports.add("firstStart"); }
            public void onMainActivityStart() { reports.add("mainStart"); }
            public void onMainActivityStop() { reports.add("mainStop"); }
        });
        ActivityController<Activity> main = Robolectric.buildActivity(Activity.class).create();
        // Set before start, so the first start is reported as the main activity's, with firstStart
        // coming after mainStart.
        UnityPlayer.currentActivity = main.get();

        main.start();
        expect("mainStart", "firstStart");
        assertTrue(BaseApplication.isOnForeground());
        assertTrue(BaseApplication.isMainActivityShowing());

        // A second activity starting and stopping while the main one is visible gives only ad
        // reports; the app stays in the foreground.
        ActivityController<Activity> ad = Robolectric.buildActivity(Activity.class).create().start();
        ad.stop();
        expect("adStart android.app.Activity", "adStop android.app.Activity");
        assertTrue(BaseApplication.isOnForeground());

        main.stop();
        expect("mainStop", "toBackground true");
        assertFalse(BaseApplication.isOnForeground());
        assertFalse(BaseApplication.isMainActivityShowing());

        main.restart();
        expect("mainStart");
        // Within 300 ms of real time no toForeground arrives, because it waits on the main looper,
        // whose clock Robolectric moves only when told; 150 ms of looper time releases it.
        assertNull(reports.poll(300, TimeUnit.MILLISECONDS));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        expect("toForeground true");
        assertTrue(BaseApplication.isOnForeground());
        assertTrue(BaseApplication.isMainActivityShowing());
    }

    /**
     * Takes the reports one by one in the given order, waiting up to 5 seconds for each; a missing
     * report fails as null.
     */
    private void expect(String... expected) throws InterruptedException {
        for (String report : expected) {
            assertEquals(report, reports.poll(5, TimeUnit.SECONDS));
        }
    }
}
