/*
 * For each of five SDK packages, loads its utils.i_2 wrapper by reflection and checks both a
 * methods: the two-argument one evaluates the script in the WebView, and the four-argument one
 * evaluates it only when the page's origin is in the allowed set, handing the result to the
 * e_2.a_2 callback.
 */
package g0;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class OmidScriptTest {

    @Test
    public void eachWrapperRunsScriptsAndOnlyForAllowedOrigins() throws Exception {
        for (String sdk : new String[]{"applovin", "fyber", "inmobi", "pubnativenet", "vungle"}) {
            Class<?> wrapperClass = Class.forName("com.iab.omid.library." + sdk + ".utils.i_2");
            Object wrapper = wrapperClass.getConstructor().newInstance();

            WebView page = webViewShowing("https://ads.test:8443/creative.html");
            ShadowWebView shadow = shadowOf(page);
            wrapperClass.getMethod("a", WebView.class, String.class).invoke(wrapper, page, "start()");
            // The package name as assertion message shows which wrapper failed.
            assertEquals(sdk, "start()", shadow.getLastEvaluatedJavascript());

            List<String> results = new ArrayList<>();
            e_2.a_2 callback = results::add;
            wrapperClass.getMethod("a", WebView.class, String.class, Set.class, e_2.a_2.class)
                    .invoke(wrapper, page, "version()", Set.of("https://ads.test:8443"), callback);
            assertEquals(sdk, "version()", shadow.getLastEvaluatedJavascript());
            // Fires the captured ValueCallback by hand; the result reaches the list unchanged,
            // quotes included.
            shadow.getLastEvaluatedJavascriptCallback().onReceiveValue("\"1.4\"");
            assertEquals(sdk, List.of("\"1.4\""), results);

            // Same host, other port: another origin.
            WebView other = webViewShowing("https://ads.test/creative.html");
            wrapperClass.getMethod("a", WebView.class, String.class, Set.class, e_2.a_2.class)
                    .invoke(wrapper, other, "version()", Set.of("https://ads.test:8443"), callback);
            assertNull(sdk, shadowOf(other).getLastEvaluatedJavascript());
        }
    }

    private static WebView webViewShowing(String url) {
        WebView webView = new WebView(RuntimeEnvironment.getApplication());
        webView.loadUrl(url);
        return webView;
    }
}
