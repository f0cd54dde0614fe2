/*
 * Checks one activity's session against the default end delay and a 1000 ms one, using
 * Robolectric's main looper clock to pass time. A start reports foreground and then start with the
 * new id; a stop reports background, and the session ends only after the app stays in the
 * background for the end delay. listen and next are shared with SessionRulesTest.
 */
package com.dravorio.water.sort.color.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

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
public class SessionTest {

    /**
     * Each call adds another listener to the SessionManager singleton and returns a fresh queue
     * that receives its events as strings.
     */
    static BlockingQueue<String> listen() {
        BlockingQueue<String> events = new LinkedBlockingQueue<>();
        SessionManager.getInstance().addSessionListener(new ISessionListener() {
            public void onEndSession(long costTime) { events.add("end " + costTime); }
            public void onEnterBackground() { events.add("background"); }
            public void onEnterForeground() { events.add("foreground"); }
            public void onStartSession(String sessionId) { events.add("start " + sessionId); }
        });
        return events;
    }

    @Test
    public void sessionStartsInForegroundAndEndsAfterTheEndDelay() throws InterruptedException {
        BlockingQueue<String> events = listen();
        SessionManager sessions = SessionManager.getInstance();
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).create();

        // Taken before the start, so the end duration can be bounded above by the real time
        // elapsed since.
        long before = System.currentTimeMillis();
        activity.start();
        assertEquals("foreground", next(events));
        String id = next(events).substring("start ".length());
        assertEquals(id, sessions.getCurrentSessionId());

        // A return within the default end delay keeps the session.
        activity.stop();
        assertEquals("background", next(events));
        // 500 ms away followed by 1000 ms in the foreground brings no end and keeps the same id.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        activity.restart();
        assertEquals("foreground", next(events));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertNull(events.poll(300, TimeUnit.MILLISECONDS));
        assertEquals(id, sessions.getCurrentSessionId());

        sessions.setEndDelay(1000);
        activity.stop();
        assertEquals("background", next(events));
        // Nothing in 300 ms of real time: the end waits on looper time, and exactly 1000 ms of it
        // releases the end.
        assertNull(events.poll(300, TimeUnit.MILLISECONDS));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        String end = next(events);
        long duration = Long.parseLong(end.substring("end ".length()));
        assertTrue(end, duration > 0 && duration <= System.currentTimeMillis() - before);
        assertNull(sessions.getCurrentSessionId());
    }

    /**
     * Returns null after 5 seconds without an event, so a missing one fails an assertion instead
     * of hanging.
     */
    static String next(BlockingQueue<String> events) throws InterruptedException {
        return events.poll(5, TimeUnit.SECONDS);
    }
}
