package com.cyvenor.openo;

import java.net.URL;

import okhttp3.OkHttpClient;
import okhttp3.OkUrlFactory;

/**
 * The host's part that Robolectric leaves to us: on a device java.net.URL connections are OkHttp's
 * HttpURLConnection (a POST may write its body without setDoOutput), so the same is installed here.
 */
public class Host {

    private static boolean http;

    @SuppressWarnings("deprecation")
    public static synchronized void http() {
        if (http) return;
        try {
            URL.setURLStreamHandlerFactory(new OkUrlFactory(new OkHttpClient()));
        } catch (Error alreadySet) {
            // another sandbox of this JVM installed it already
        }
        http = true;
    }
}
