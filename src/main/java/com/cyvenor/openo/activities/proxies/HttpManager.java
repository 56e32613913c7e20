/*
 * Downloads a proxy list on a background thread and hands it to the calling activity.
 * doInBackground runs the static getProxies with the URL given at construction; getProxies reads
 * the response, keeps its last line and parses it with Utils.parseProxiesFile. onPostExecute runs
 * on the UI thread and calls the activity's onRequestResult with true when the list has at least
 * one entry and false otherwise.
 */
package com.cyvenor.openo.activities.proxies;

import android.os.AsyncTask;
import android.util.Log;

import com.cyvenor.openo.Other.Utils;
import com.cyvenor.openo.activities.BaseActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class HttpManager extends AsyncTask<String, String, ArrayList<Proxy>> {

    private String url = "";
    private BaseActivity context;

    public HttpManager(BaseActivity _context, String _url)
    {
        context = _context;
        url = _url;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Log.e(Utils.TAG_http_manager, "onPreExecute is loaaaad!");

    }

    @Override
    protected ArrayList<Proxy> doInBackground(String... strings) {
        // The varargs passed to execute are not used; the URL comes from the constructor.
        return getProxies(url);
    }

    @Override
    protected void onPostExecute(ArrayList<Proxy> proxies) {
        super.onPostExecute(proxies);

        // An empty list, as returned after any read failure, is reported as false along with that
        // same empty list.
        if (proxies != null && proxies.size() > 0)
        {
            context.onRequestResult(true, proxies);
        }
        else
        {
            context.onRequestResult(false, proxies);
        }

        Log.e(Utils.TAG_http_manager, "onPostExecute is loaaaad! " + proxies.size());

    }

    /**
     * Blocking network read, so it must run off the main thread. The list starts empty, so a
     * malformed URL or an I/O error returns an empty list rather than null. Example: for a
     * three-line response, only line three is parsed.
     */
    public static ArrayList<Proxy> getProxies(String _url) {

        ArrayList<Proxy> proxies = new ArrayList<>();
        BufferedReader in = null;

        try {
            URL url = new URL(_url);

            in = new BufferedReader(new InputStreamReader(url.openStream()));
            String inputLine;
            String result = "";

            // only the last line of the response is kept
            while ((inputLine = in.readLine()) != null) {
                result = inputLine;

                Log.e(Utils.TAG_http_manager, inputLine);
            }

            Log.e(Utils.TAG_http_manager, "result: " + result);

            proxies = Utils.parseProxiesFile(result);


        } catch (MalformedURLException e) {
            e.printStackTrace();
            Log.e("parser", e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("parser", e.getMessage());
        } finally {
            // The reader is null when the URL is malformed or the stream failed to open, so it is
            // closed only when it exists; a close error is only printed.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return proxies;
    }

}
