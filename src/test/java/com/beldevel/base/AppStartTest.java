/*
 * Checks that the application is a BaseApplication whose GetUnitySp writes reach the private
 * "mf_default_prefs" preferences, and that the advertising id it fetches in the background matches
 * the client's.
 */
package com.beldevel.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void hostCreatesTheAppWithContextAndUnityPreferences() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof BaseApplication);
        Context context = BaseApplication.getContext();
        assertNotNull(context);

        // commit writes synchronously, so the read right after it already sees "12".
        BaseApplication.GetUnitySp().edit().putString("level", "12").commit();
        assertEquals("12", context.getSharedPreferences("mf_default_prefs", Context.MODE_PRIVATE)
                .getString("level", null));
    }

    @Test
    public void startFetchesTheGoogleAdvertisingId() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // getAdvertisingIdInfo throws on the main thread, so the expected id comes from a separate
        // thread.
        String id = Executors.newSingleThreadExecutor()
                .submit(() -> AdvertisingIdClient.getAdvertisingIdInfo(context).getId()).get();
        // Waits up to 100 rounds of 50 ms, about 5 seconds, for the app's own fetch; the loop
        // treats an empty string as not yet fetched.
        for (int i = 0; i < 100 && BaseApplication.getGoogleAdvertisingId().isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertEquals(id, BaseApplication.getGoogleAdvertisingId());
    }
}
