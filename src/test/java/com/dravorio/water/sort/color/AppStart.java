package com.dravorio.water.sort.color;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.beldevel.base.BaseApplication;
import com.beldevel.base.ILifecycleListener;
import com.dravorio.water.sort.color.session.ISessionListener;
import com.dravorio.water.sort.color.session.SessionManager;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * Starts the app in its host, Robolectric, which creates it from the manifest, and does what the
 * Unity engine and the game's scripts would do. Run it with: mvn -B test -Dtest=AppStart
 * It prints what happens and asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws InterruptedException {
        BaseApplication.setApplicationLifecycleListener(new ILifecycleListener() {
            public void onAdActivityStart(String activityName) { print("onAdActivityStart " + activityName); }
            public void onAdActivityStop(String activityName) { print("onAdActivityStop " + activityName); }
            public void onApplicationFromBackgroundToForeground(boolean main) { print("onApplicationFromBackgroundToForeground " + main); }
            public void onApplicationFromForegroundToBackground(boolean main) { print("onApplicationFromForegroundToBackground " + main); }
            public void onMainActivityFirstStart() { print("onMainActivityFirstStart"); }
            public void onMainActivityStart() { print("onMainActivityStart"); }
            public void onMainActivityStop() { print("onMainActivityStop"); }
        });
        SessionManager.getInstance().addSessionListener(new ISessionListener() {
            public void onEndSession(long costTime) { print("onEndSession " + costTime); }
            public void onEnterBackground() { print("onEnterBackground"); }
            public void onEnterForeground() { print("onEnterForeground"); }
            public void onStartSession(String sessionId) { print("onStartSession " + sessionId); }
        });

        ActivityController<Activity> main = Robolectric.buildActivity(Activity.class).create();
        UnityPlayer.currentActivity = main.get();
        main.start();
        settle();
        ActivityController<Activity> ad = Robolectric.buildActivity(Activity.class).create().start();
        settle();
        ad.stop();
        settle();
        print("current session id: " + SessionManager.getInstance().getCurrentSessionId());
        main.stop();
        settle();
        // The session ends once the app has stayed in the background for the end delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        settle();
        print("isOnForeground: " + BaseApplication.isOnForeground());
        print("isMainActivityShowing: " + BaseApplication.isMainActivityShowing());
        print("Google advertising id: " + BaseApplication.getGoogleAdvertisingId());
    }

    /** Lets the app's threads work and the main looper's clock run on. */
    private static void settle() throws InterruptedException {
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Thread.sleep(200);
    }

    private static void print(String line) {
        System.out.println("[app] " + line);
    }
}
