/*
 * Checks session rules in a process whose application is a plain Application: session broadcasts
 * relayed through DefaultSessionController into SessionManager, the empty Bundle that
 * ContentProviderUtils.call answers when it cannot reach a provider, and the ignore list of
 * SessionActivityLifecycleCallbacks. Events are read through listen and next from SessionTest.
 */
package com.dravorio.water.sort.color.session;

import static com.dravorio.water.sort.color.session.SessionTest.listen;
import static com.dravorio.water.sort.color.session.SessionTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SessionRulesTest {

    /**
     * Until its last step this process serves the provider no call, like a process that does not
     * host it.
     */
    @Test
    @Config(application = Application.class)
    public void rules() throws InterruptedException {
        BlockingQueue<String> events = listen();
        Application app = RuntimeEnvironment.getApplication();
        // Routes the controller's events into SessionManager, whose listeners include the one that
        // listen added for the queue.
        DefaultSessionController.getDefault(app).setSessionListener(SessionManager.getInstance());

        // In a process that does not host the provider, broadcasts relay the events.
        relay(app, new Intent("session_key_session_start_action")
                .putExtra("session_key_session_id", "s-1"));
        // The start action's session id extra becomes the current session id.
        assertEquals("s-1", SessionManager.getInstance().getCurrentSessionId());
        relay(app, new Intent("session_key_session_foreground_action"));
        relay(app, new Intent("session_key_session_background_action"));
        relay(app, new Intent("session_key_session_end_action")
                .putExtra("session_key_session_duration", 4200L));
        // An end clears the current id to null.
        assertNull(SessionManager.getInstance().getCurrentSessionId());
        // Without extras, the start is reported with "invalid session id" and the end with a
        // duration of 0, as the expected list shows.
        relay(app, new Intent("session_key_session_start_action"));
        relay(app, new Intent("session_key_session_end_action"));
        // List.copyOf snapshots the queue in arrival order, which relay keeps equal to sending
        // order.
        assertEquals(List.of("start s-1", "foreground", "background", "end 4200",
                "start invalid session id", "end 0"), List.copyOf(events));
        events.clear();

        // ContentProviderUtils answers an empty Bundle for a null context and an unknown provider.
        assertTrue(ContentProviderUtils.call(null, SessionProvider.createContentUri(app),
                SessionProvider.CALL_SESSION_ON_ACTIVITY_START, null, new Bundle()).isEmpty());
        assertTrue(ContentProviderUtils.call(app, Uri.parse("content://none"),
                SessionProvider.CALL_SESSION_PROVIDER_INIT, null, null).isEmpty());

        // An ignored activity class counts for nothing; any other starts the session.
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        // The activity's own class name is on the ignore list, so starting it gives no event
        // within 300 ms.
        new SessionActivityLifecycleCallbacks(List.of(Activity.class.getName()))
                .onActivityStarted(activity);
        assertNull(events.poll(300, TimeUnit.MILLISECONDS));
        // With an empty ignore list the same start reports foreground.
        new SessionActivityLifecycleCallbacks(List.of()).onActivityStarted(activity);
        assertEquals("foreground", next(events));
    }

    private static void relay(Application app, Intent intent) {
        app.sendBroadcast(intent);
        // idle runs the receivers queued on the main looper before returning, so each broadcast is
        // handled before the next check.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
