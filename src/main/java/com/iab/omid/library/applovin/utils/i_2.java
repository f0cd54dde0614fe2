/*
 * Passes WebView script calls on to g0.e_2, either with the script alone or with allowed origins
 * and a callback; it keeps no state.
 */
package com.iab.omid.library.applovin.utils;

import android.webkit.WebView;

import androidx.annotation.NonNull;

import java.util.Set;

public class i_2 {
    public void a(@NonNull WebView webView, @NonNull String script) {
        g0.e_2.h(webView, script);
    }

    public void a(@NonNull WebView webView, @NonNull String script, @NonNull Set<String> allowedOrigins, @NonNull g0.e_2.a_2 callback) {
        g0.e_2.a(webView, script, allowedOrigins, callback);
    }
}
