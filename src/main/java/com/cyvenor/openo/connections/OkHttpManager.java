/*
 * Fetches a URL with OkHttp on an AsyncTask and hands the parsed proxy list to a caller-supplied
 * AsyncConnection. getJson stores the listener and starts a fresh task, which the manager keeps so
 * cancel_async can cancel it. The task writes the HTTP status into the shared responseCode field
 * on the background thread. onPostExecute reads that status on the UI thread after parsing the
 * body with Utils.parseProxiesFile.
 */
package com.cyvenor.openo.connections;

import android.os.AsyncTask;

import com.cyvenor.openo.Other.Utils;
import com.cyvenor.openo.activities.proxies.Proxy;
import com.cyvenor.openo.interfaces.AsyncConnection;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpManager {

    private AsyncConnection listener;
    private int responseCode;
    private static String TAG = OkHttpManager.class.getSimpleName();
    private Async async;

    /**
     * Each call replaces both the listener and the task, so cancel_async only reaches the latest
     * request.
     */
    public void getJson(String url, AsyncConnection event) {
        listener = event;
        async = new Async();
        async.execute(url);
    }

    /**
     * After cancel, AsyncTask calls onCancelled instead of onPostExecute, so the listener receives
     * no result.
     */
    public void cancel_async() {
        async.cancel(true);
    }

    /**
     * manage gettings datas in background
     */
    public class Async extends AsyncTask<String, Void, String> {

        /**
         * Each task builds its own client with 10-second connect and read timeouts.
         */
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();

        @Override
        protected String doInBackground(String... strings) {

            Request request = new Request.Builder()
                    .url(strings[0])
                    .addHeader("Accept", "application/json")
                    .build();

            try {
                Response response = client.newCall(request).execute();
                /**
                 * fill up response field by response of http response code
                 */
                responseCode = response.code();
                /**
                 * fill up content variable by http content
                 */
                return response.body().string();

            } catch (Exception e) {
                // Any failure, including a timeout or empty body, yields "0", which is still
                // handed to the parser, with responseCode 0 for no response.
                responseCode = 0;
                return "0";
            }

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            ArrayList<Proxy> list = Utils.parseProxiesFile(s);

            boolean state;
            // The else has no braces, so only the false assignment belongs to it; the listener is
            // called whatever the list size.
            if (list.size() > 0)
                state = true;
            else
                state = false;
                try {
                    // state is true only when parsing produced at least one proxy, and
                    // responseCode is 0 when the request threw.
                    listener.onDataLoaded(list, responseCode,state);
                } catch (IOException e) {
                    e.printStackTrace();
                }

        }
    }
}
