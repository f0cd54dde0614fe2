package g0;

import android.net.Uri;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import java.util.Set;

/**
 * Runs scripts in a WebView for the com.iab.omid.library.*.utils.i_2 wrappers.
 */
public class e_2 {

    /**
     * Receives the result of a script run through {@link #a}.
     */
    public interface a_2 {
        void a(String result);
    }

    public static void h(@NonNull WebView webView, @NonNull String script) {
        webView.evaluateJavascript(script, null);
    }

    /**
     * Runs the script only when the origin (scheme://host[:port]) of the page that the WebView
     * shows is allowed, and hands its result to the callback.
     */
    public static void a(@NonNull WebView webView, @NonNull String script,
                         @NonNull Set<String> allowedOrigins, @NonNull a_2 callback) {
        String url = webView.getUrl();
        if (url == null) {
            return;
        }
        Uri uri = Uri.parse(url);
        String origin = uri.getScheme() + "://" + uri.getHost()
                + (uri.getPort() == -1 ? "" : ":" + uri.getPort());
        if (allowedOrigins.contains(origin)) {
            webView.evaluateJavascript(script, callback::a);
        }
    }
}
