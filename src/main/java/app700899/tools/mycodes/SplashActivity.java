/*
 * Shows a splash screen while it fetches the app's remote configuration and uses it to set up ads,
 * server links and update prompts. get_link fetches a server address and stores or removes it as
 * the "link" preference. get_data posts a device description to that address, or to
 * MyApplication.link when none is stored, and caches the decoded reply as "app_data". An empty
 * reply makes get_data fetch the link again once and retry. A 2.5-second timer and get_data's
 * go_on each start HomeActivity only when the other has already finished, using timer_finished,
 * get_data_finished and destroyed, so the screen stays up for at least the timer even when the
 * configuration arrives sooner.
 */
package app700899.tools.mycodes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import co700899.ronash.pushe.Pushe;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.cyvenor.openo.activities.HomeActivity;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity {
    /**
     * Kept as a field so the connection listener can read the install referrer from the same
     * client it connected.
     */
    InstallReferrerClient referrerClient;
    TextView txt_version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so the layout inflates with
        // it; requestWindowFeature must also come before setContentView or the platform throws.
        MyApplication.set_theme(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Both flags are reset every time the splash is created, so each app start begins with
        // them true.
        MyApplication.is_first_dialog = true;
        MyApplication.is_first_back = true;
        referrerClient = InstallReferrerClient.newBuilder(this).build();
        // The connection is asynchronous, so the referrer may be stored after get_data or
        // update_data has built its payload; those requests then send the value saved earlier, or
        // "" if none was saved.
        referrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int i) {
                // Only an OK response stores a value; any other code leaves the previously stored
                // "referrer" preference as it was.
                if (i == InstallReferrerClient.InstallReferrerResponse.OK) {
                    try {
                        MyApplication.set_string("referrer", referrerClient.getInstallReferrer().getInstallReferrer());
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {

            }
        });
        txt_version = findViewById(R.id.splash_txt_version);
        txt_version.setText("Version " + MyApplication.app_version_name);
        // Starts the push library with the activity as context before the network tasks begin.
        Pushe.initialize(this, false);
        // Both tasks start together. get_link stores its result only in onPostExecute on the main
        // thread, so get_data may still read the "link" saved by an earlier launch rather than the
        // one being fetched now.
        new get_link().execute();
        new get_data().execute();
        // Minimum splash time of 2500 ms. If get_data has already finished, this callback goes to
        // Home; otherwise it only marks the timer done and leaves navigation to go_on.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // destroyed is true once the activity is gone or navigation has already started,
                // so this stops a second HomeActivity or a start from a finished activity.
                if (destroyed) {
                    return;
                }
                timer_finished = true;
                if (get_data_finished) {
                    destroyed = true;
                    Intent myIntent = new Intent(SplashActivity.this, HomeActivity.class);
                    startActivity(myIntent);
                    finish();
                }
            }
        }, 2500);
    }

    /**
     * Set in onDestroy and just before any start of HomeActivity; all later UI steps check it and
     * stop.
     */
    boolean destroyed = false;
    /**
     * Set only by the timer callback and read by go_on.
     */
    boolean timer_finished = false;
    /**
     * Set by go_on when the configuration step ends before the timer, so the timer callback knows
     * it may navigate.
     */
    boolean get_data_finished = false;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets pending callbacks see that the activity is gone before they show dialogs or start
        // Home.
        destroyed = true;
    }

    /**
     * Becomes true after get_data's first empty reply, so the link is fetched again only once. It
     * also makes get_link's onPostExecute start get_data again; the get_link launched from
     * onCreate sees false and does not.
     */
    Boolean new_link = false;
    /**
     * Holds whichever dialog is showing, so the button listeners can reach it to dismiss it.
     */
    AlertDialog builder;

    /**
     * GETs the address stored under "send_ip_link" in the configuration and saves the body as the
     * "ip_info" preference when it looks valid. get_data launches it after loading the
     * configuration.
     */
    public class get_ip_info extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                String html = "";
                // A missing "send_ip_link" key throws JSONException, which the outer catch turns
                // into an empty result.
                URL url = new URL(MyApplication.randomize_link(MyApplication.data.getString("send_ip_link")));
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.setDefaultUseCaches(false);
                urlConnection.setUseCaches(false);
                // Connect timeout 2 s, read timeout 10 s; a timeout also ends in the catch and
                // returns "".
                urlConnection.setConnectTimeout(2000);
                urlConnection.setReadTimeout(10000);
                // Any status other than 200 leaves html empty, so the task returns "".
                if (urlConnection.getResponseCode() == 200) {
                    BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    String line;
                    while ((line = br.readLine()) != null) {
                        // readLine drops the line breaks, so a multi-line body is joined into one
                        // line.
                        html += line;
                    }
                    br.close();
                }
                urlConnection.disconnect();
                if (!html.trim().equals("")) {
                    return html;
                } else {
                    return "";
                }
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Only a non-blank body containing "countryCode" is stored; anything else keeps the
            // previous "ip_info" value.
            if (!s.trim().equals("")) {
                if (s.trim().contains("countryCode")) {
                    MyApplication.set_string("ip_info", s.trim());
                }
            }
        }
    }

    /**
     * GETs the address in MyApplication.dropbox_link and expects a body wrapped in <data>…</data>;
     * the unwrapped text is either a new server address or the word "delete".
     */
    public class get_link extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                String html = "";
                URL url = new URL(MyApplication.randomize_link(MyApplication.dropbox_link));
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.setDefaultUseCaches(false);
                urlConnection.setUseCaches(false);
                urlConnection.setConnectTimeout(2000);
                urlConnection.setReadTimeout(10000);
                if (urlConnection.getResponseCode() == 200) {
                    BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    String line;
                    while ((line = br.readLine()) != null) {
                        html += line;
                    }
                    br.close();
                }
                urlConnection.disconnect();
                if (!html.trim().equals("")) {
                    // The check runs on the untrimmed body, so leading or trailing whitespace
                    // around the tags makes the task return "". For example, "<data>delete</data>"
                    // becomes "delete". replace removes every occurrence of each tag, not only the
                    // outer pair.
                    if (html.startsWith("<data>") && html.endsWith("</data>")) {
                        html = html.replace("<data>", "");
                        html = html.replace("</data>", "");
                    } else {
                        return "";
                    }
                } else {
                    return "";
                }
                return html;
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Boolean status = false;
            // A value starting with "http" becomes the stored "link" that get_data posts to.
            if (!s.trim().equals("")) {
                if (s.trim().startsWith("http")) {
                    MyApplication.set_string("link", s.trim());
                    status = true;
                }
            }
            if (!status) {
                // "delete" removes the stored link, so get_data falls back to MyApplication.link.
                // Any other value, including "", leaves the stored link untouched.
                if (s.trim().equals("delete")) {
                    MyApplication.remove("link");
                }
            }
            // true only when this fetch was started by get_data's first empty reply; the retry
            // then goes to the link just stored.
            if (new_link) {
                new get_data().execute();
            }
        }
    }

    /**
     * Posts the same device payload as get_data, but with action "update_packages", to
     * MyApplication.update_packages_link. get_data starts it when the server's recorded package
     * state differs from the device's; the reply is read and unwrapped but not used.
     */
    public class update_data extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                // Builds the same device fields as get_data; see there for how each value is
                // obtained.
                String android_id = Settings.Secure.getString(SplashActivity.this.getContentResolver(), Settings.Secure.ANDROID_ID);
                DisplayMetrics metrics = getResources().getDisplayMetrics();
                Float density = metrics.density;
                String resolution = metrics.heightPixels + "x" + metrics.widthPixels;
                JSONObject args = new JSONObject();
                args.put("action", "update_packages");
                args.put("package_name", SplashActivity.this.getPackageName());
                args.put("version_code", MyApplication.app_version_code);
                args.put("version_name", MyApplication.app_version_name);
                args.put("android_id", android_id);
                args.put("sign", MyApplication.sin());
                args.put("sdk", Build.VERSION.SDK_INT);
                args.put("sdk_name", Build.VERSION.RELEASE);
                args.put("manufacturer", Build.MANUFACTURER);
                args.put("model", Build.MODEL);
                args.put("resolution", resolution);
                args.put("density", density);
                args.put("firebase_channel", MyApplication.get_int("firebase_channel", 0));
                args.put("firebase_token", MyApplication.get_string("firebase_token", ""));
                args.put("is_english", MyApplication.is_english);
                args.put("referrer", MyApplication.get_string("referrer", ""));
                args.put("installed_packages", MyApplication.get_string("installed_packages", ""));
                args.put("package_id", MyApplication.get_int("package_id", 0));
                args.put("ip_info", MyApplication.get_string("ip_info", ""));
                args.put("device_language", MyApplication.get_language());
                args.put("device_country", MyApplication.get_country());
                try {
                    ApplicationInfo ai = SplashActivity.this.getPackageManager().getApplicationInfo(SplashActivity.this.getPackageName(), PackageManager.GET_META_DATA);
                    args.put("segment", ai.metaData.getString("segment"));
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                String html = "";
                // update_packages_link is chosen in get_data's onPostExecute from the
                // configuration's "links" object before this task is started.
                URL url = new URL(MyApplication.randomize_link(MyApplication.update_packages_link));
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("POST");
                // sec and timestamp are added last, so the encoded body carries them; the same sec
                // also feeds the header below.
                String sec = UUID.randomUUID().toString();
                args.put("sec", sec);
                args.put("timestamp", System.currentTimeMillis());
                String base64 = MyApplication.toBase64(args.toString());
                // All request properties, cache flags and timeouts must be set before
                // getOutputStream opens the connection; HttpURLConnection rejects header changes
                // after that.
                urlConnection.setRequestProperty("sec", MyApplication.create_sh(base64, sec));
                urlConnection.setDefaultUseCaches(false);
                urlConnection.setUseCaches(false);
                urlConnection.setConnectTimeout(2000);
                urlConnection.setReadTimeout(10000);
                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(base64);
                writer.flush();
                writer.close();
                os.close();
                // A non-200 reply leaves html empty and the task returns "".
                if (urlConnection.getResponseCode() == 200) {
                    BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    String line;
                    while ((line = br.readLine()) != null) {
                        html += line;
                    }
                    br.close();
                }
                urlConnection.disconnect();
                if (!html.trim().equals("")) {
                    if (html.startsWith("<data>") && html.endsWith("</data>")) {
                        html = html.replace("<data>", "");
                        html = html.replace("</data>", "");
                    } else {
                        return "";
                    }
                } else {
                    return "";
                }
                return html;
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }
    }

    /**
     * Posts the device description to the stored "link", or to MyApplication.link when none is
     * stored. It expects a <data>-wrapped Base64 configuration, which onPostExecute decodes and
     * caches and then uses to drive every later step of the splash.
     */
    public class get_data extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                // ANDROID_ID and the display metrics identify the device in the payload;
                // resolution is height first, e.g. "1920x1080" on a 1080 by 1920 portrait screen.
                String android_id = Settings.Secure.getString(SplashActivity.this.getContentResolver(), Settings.Secure.ANDROID_ID);
                DisplayMetrics metrics = getResources().getDisplayMetrics();
                Float density = metrics.density;
                String resolution = metrics.heightPixels + "x" + metrics.widthPixels;
                JSONObject args = new JSONObject();
                args.put("action", "init_firebase");
                args.put("package_name", SplashActivity.this.getPackageName());
                args.put("version_code", MyApplication.app_version_code);
                args.put("version_name", MyApplication.app_version_name);
                args.put("android_id", android_id);
                args.put("sign", MyApplication.sin());
                args.put("sdk", Build.VERSION.SDK_INT);
                args.put("sdk_name", Build.VERSION.RELEASE);
                args.put("manufacturer", Build.MANUFACTURER);
                args.put("model", Build.MODEL);
                args.put("resolution", resolution);
                args.put("density", density);
                // Preference-backed fields fall back to 0 or "" when nothing has been stored yet,
                // for example on first run before installed_packages or package_id exist.
                args.put("firebase_channel", MyApplication.get_int("firebase_channel", 0));
                args.put("firebase_token", MyApplication.get_string("firebase_token", ""));
                args.put("is_english", MyApplication.is_english);
                args.put("referrer", MyApplication.get_string("referrer", ""));
                args.put("installed_packages", MyApplication.get_string("installed_packages", ""));
                args.put("package_id", MyApplication.get_int("package_id", 0));
                args.put("ip_info", MyApplication.get_string("ip_info", ""));
                args.put("device_language", MyApplication.get_language());
                args.put("device_country", MyApplication.get_country());
                try {
                    // The "segment" value comes from the app's manifest meta-data; a missing
                    // package name only skips this field.
                    ApplicationInfo ai = SplashActivity.this.getPackageManager().getApplicationInfo(SplashActivity.this.getPackageName(), PackageManager.GET_META_DATA);
                    args.put("segment", ai.metaData.getString("segment"));
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                String html = "";
                // The stored link wins over the built-in default; get_link's "delete" reply is the
                // way back to MyApplication.link.
                URL url = new URL(MyApplication.randomize_link(MyApplication.get_string("link", MyApplication.link)));
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("POST");
                // A fresh UUID per request goes inside the body and, with the encoded body, into
                // the "sec" header computed by MyApplication.create_sh, so the server receives
                // both.
                String sec = UUID.randomUUID().toString();
                args.put("sec", sec);
                args.put("timestamp", System.currentTimeMillis());
                String base64 = MyApplication.toBase64(args.toString());
                urlConnection.setRequestProperty("sec", MyApplication.create_sh(base64, sec));
                urlConnection.setDefaultUseCaches(false);
                urlConnection.setUseCaches(false);
                urlConnection.setConnectTimeout(2000);
                urlConnection.setReadTimeout(10000);
                // Writing the body sends the request; everything on urlConnection above must
                // already be set by this point.
                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(base64);
                writer.flush();
                writer.close();
                os.close();
                if (urlConnection.getResponseCode() == 200) {
                    BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    String line;
                    while ((line = br.readLine()) != null) {
                        html += line;
                    }
                    br.close();
                }
                urlConnection.disconnect();
                if (!html.trim().equals("")) {
                    // Same <data> unwrapping as get_link; a reply without both tags counts as no
                    // response.
                    if (html.startsWith("<data>") && html.endsWith("</data>")) {
                        html = html.replace("<data>", "");
                        html = html.replace("</data>", "");
                    } else {
                        return "";
                    }
                } else {
                    return "";
                }
                return html;
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // no response: fetch a fresh server link once and retry from there
            if (s.trim().equals("") && new_link == false) {
                new_link = true;
                new get_link().execute();
            } else if (s.trim().equals("") && MyApplication.get_string("app_data", "").equals("")) {
                // Showing a dialog on a finished activity would fail, so a late reply is ignored.
                if (destroyed) {
                    return;
                }
                builder = new AlertDialog.Builder(SplashActivity.this).create();
                LayoutInflater inflater = getLayoutInflater();
                View dialogLayout = inflater.inflate(R.layout.activity_alert_dialog_central, null);
                builder.setView(dialogLayout);
                builder.setCancelable(false);
                builder.show();
                // The views are looked up through the dialog window after show(), once the layout
                // set by setView is attached.
                TextView text = builder.getWindow().findViewById(R.id.txt_message);
                text.setText("اتصال به اینترنت انجام نشد .\n\nلطفا اینترنت خود را بررسی کنید و یا دقایقی دیگر مجددا امتحان کنید .");
                Button btn_left = builder.getWindow().findViewById(R.id.btn_positive);
                btn_left.setText("تلاش مجدد");
                btn_left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        builder.dismiss();
                        // new_link is already true, so another empty reply shows this dialog again
                        // rather than refetching the link.
                        new get_data().execute();
                    }
                });
                Button btn_right = builder.getWindow().findViewById(R.id.btn_negative);
                btn_right.setText("خروج");
                btn_right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            } else {
                try {
                    // The reply is Base64-decoded and parsed; it replaces the cached "app_data"
                    // only when parsing succeeds.
                    MyApplication.data = new JSONObject(MyApplication.fromBase64(s.trim()));
                    if (MyApplication.data != null) {
                        MyApplication.set_string("app_data", MyApplication.data.toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    // Reloading from preferences means a fresh and a cached configuration follow
                    // the same path; if neither parses, the JSONException goes to the catch below.
                    MyApplication.data = new JSONObject(MyApplication.get_string("app_data", ""));
                    // When IP info is off, "ip_info" is cleared so later payloads send "".
                    if (MyApplication.data.getBoolean("send_ip_info")) {
                        new get_ip_info().execute();
                    } else {
                        MyApplication.set_string("ip_info", "");
                    }
                    // Each endpoint is picked by MyApplication.get_json_random from its array
                    // under "links"; a missing array throws and ends in the catch below.
                    MyApplication.update_packages_link = MyApplication.get_json_random(MyApplication.data.getJSONObject("links").getJSONArray("update_packages"));
                    MyApplication.send_ad_hit_link = MyApplication.get_json_random(MyApplication.data.getJSONObject("links").getJSONArray("send_ad_hit"));
                    MyApplication.send_click_hit_link = MyApplication.get_json_random(MyApplication.data.getJSONObject("links").getJSONArray("send_click_hit"));
                    MyApplication.get_banner_ads_link = MyApplication.get_json_random(MyApplication.data.getJSONObject("links").getJSONArray("get_banner_ads"));
                    MyApplication.get_interstitial_ads_link = MyApplication.get_json_random(MyApplication.data.getJSONObject("links").getJSONArray("get_interstitial_ads"));
                    MyApplication.init_ads_link = MyApplication.get_json_random(MyApplication.data.getJSONObject("links").getJSONArray("init_ads"));
                    JSONArray new_list = new JSONArray();
                    // Entries with a blank package are always kept; others are kept only when that
                    // package is not installed. For example, packages "", "a.b" (installed) and
                    // "c.d" (not installed) leave "" and "c.d".
                    if (MyApplication.data.getBoolean("remove_installed_apps_from_native_ads")) {
                        for (int i = 0; i < MyApplication.data.getJSONArray("ads_data").length(); i++) {
                            String item_package = MyApplication.data.getJSONArray("ads_data").getJSONObject(i).getString("package");
                            if (item_package.trim().equals("") || (!item_package.trim().equals("") && !MyApplication.is_installed(item_package.trim()))) {
                                new_list.put(MyApplication.data.getJSONArray("ads_data").getJSONObject(i));
                            }
                        }
                        MyApplication.data.put("ads_data", new_list);
                    }
                    // Shuffles the ad list, already filtered if filtering was on, by copying it
                    // into a List, because JSONArray has no shuffle.
                    if (MyApplication.data.getBoolean("randomize_natvie_ads")) {
                        List<JSONObject> string_list = new ArrayList<>();
                        for (int i = 0; i < MyApplication.data.getJSONArray("ads_data").length(); i++) {
                            string_list.add(MyApplication.data.getJSONArray("ads_data").getJSONObject(i));
                        }
                        Collections.shuffle(string_list);
                        new_list = new JSONArray();
                        for (int i = 0; i < string_list.size(); i++) {
                            new_list.put(string_list.get(i));
                        }
                        MyApplication.data.put("ads_data", new_list);
                    }
                    // One character per "package_data" entry, in order: "1" if installed, "0" if
                    // not. Three entries with only the second installed give "010".
                    String installed_packages = "";
                    for (int i = 0; i < MyApplication.data.getJSONArray("package_data").length(); i++) {
                        if (MyApplication.is_installed(MyApplication.data.getJSONArray("package_data").getString(i))) {
                            installed_packages = installed_packages + "1";
                        } else {
                            installed_packages = installed_packages + "0";
                        }
                    }
                    MyApplication.set_string("installed_packages", installed_packages);
                    // package_id is stored before the comparison below, so its first test compares
                    // the server's "current_package_id" with its "package_id"; the second compares
                    // "current_installed_packages" with the string just built. Either mismatch
                    // posts fresh values through update_data.
                    MyApplication.set_int("package_id", MyApplication.data.getInt("package_id"));
                    if (MyApplication.data.getInt("current_package_id") != MyApplication.get_int("package_id", 0) || !MyApplication.data.getString("current_installed_packages").equals(MyApplication.get_string("installed_packages", ""))) {
                        new update_data().execute();
                    }
                    // The AdMob app id comes from the configuration, not from the app's resources.
                    MobileAds.initialize(SplashActivity.this, MyApplication.data.getString("admob_app_id"));
                    // Any nonzero "rewarded_enable" sets up the shared rewarded-video instance.
                    // Its listener reloads a new ad after each close so one stays ready, and
                    // reports a reward through finished_reward.
                    if (MyApplication.data.getInt("rewarded_enable") != 0) {
                        MyApplication.mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(SplashActivity.this);
                        MyApplication.mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                            @Override
                            public void onRewardedVideoAdLoaded() {

                            }

                            @Override
                            public void onRewardedVideoAdOpened() {

                            }

                            @Override
                            public void onRewardedVideoStarted() {

                            }

                            @Override
                            public void onRewardedVideoAdClosed() {
                                try {
                                    MyApplication.mRewardedVideoAd.loadAd(MyApplication.data.getString("rewarded_unit_id"), new AdRequest.Builder().build());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onRewarded(RewardItem rewardItem) {
                                finished_reward();
                            }

                            @Override
                            public void onRewardedVideoAdLeftApplication() {

                            }

                            @Override
                            public void onRewardedVideoAdFailedToLoad(int i) {
                                Toast.makeText(SplashActivity.this, "onRewardedVideoAdFailedToLoad:" + i, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onRewardedVideoCompleted() {

                            }
                        });
                        MyApplication.mRewardedVideoAd.loadAd(MyApplication.data.getString("rewarded_unit_id"), new AdRequest.Builder().build());
                    }
                    if (MyApplication.data.getInt("interstitial_enable") != 0) {
                        // Built with MyApplication.mContext and kept in MyApplication, so the
                        // interstitial outlives this activity; the listener loads the next ad
                        // after each close.
                        MyApplication.mInterstitialAd = new InterstitialAd(MyApplication.mContext);
                        MyApplication.mInterstitialAd.setAdUnitId(MyApplication.data.getString("interstitial_unit_id"));
                        MyApplication.mInterstitialAd.loadAd(new AdRequest.Builder().build());
                        MyApplication.mInterstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                MyApplication.mInterstitialAd.loadAd(new AdRequest.Builder().build());
                            }
                        });
                        // A value of 2 enables the interstitial without running
                        // MyApplication.init_ads; any other nonzero value runs it.
                        if (MyApplication.data.getInt("interstitial_enable") != 2) {
                            new MyApplication.init_ads().execute();
                        }
                    }
                    // The ad setup above still runs for a finished activity, but no dialog or
                    // navigation is attempted.
                    if (destroyed) {
                        return;
                    }
                    // With app version 5: minimum_version 6 gives the forced dialog with only
                    // update and exit; minimum 4 and latest 6 give the optional dialog with update
                    // and continue; both 5 or lower go to go_on.
                    if (MyApplication.data.getJSONObject("update_data").getInt("minimum_version") > MyApplication.app_version_code) {
                        builder = new AlertDialog.Builder(SplashActivity.this).create();
                        LayoutInflater inflater = getLayoutInflater();
                        View dialogLayout = inflater.inflate(R.layout.activity_alert_dialog_central, null);
                        builder.setView(dialogLayout);
                        builder.setCancelable(false);
                        builder.show();
                        TextView text = builder.getWindow().findViewById(R.id.txt_message);
                        text.setText(MyApplication.data.getJSONObject("update_data").getString("u"));
                        Button btn_ok = builder.getWindow().findViewById(R.id.btn_positive);
                        btn_ok.setText("بروزرسانی");
                        btn_ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    // Opens update_link with ACTION_VIEW, restricted to
                                    // intent_package when that is non-blank. The activity finishes
                                    // whether or not the link could be read.
                                    String value = MyApplication.data.getJSONObject("update_data").getString("update_link");
                                    Intent i = new Intent(Intent.ACTION_VIEW);
                                    i.setData(Uri.parse(value));
                                    if (!MyApplication.data.getJSONObject("update_data").getString("intent_package").trim().equals("")) {
                                        i.setPackage(MyApplication.data.getJSONObject("update_data").getString("intent_package"));
                                    }
                                    startActivity(i);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                finish();
                            }
                        });
                        Button btn_exit = builder.getWindow().findViewById(R.id.btn_negative);
                        btn_exit.setText("خروج");
                        btn_exit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });
                    } else if (MyApplication.data.getJSONObject("update_data").getInt("latest_version") > MyApplication.app_version_code) {
                        builder = new AlertDialog.Builder(SplashActivity.this).create();
                        LayoutInflater inflater = getLayoutInflater();
                        View dialogLayout = inflater.inflate(R.layout.activity_alert_dialog_central, null);
                        builder.setView(dialogLayout);
                        builder.setCancelable(false);
                        builder.show();
                        TextView text = builder.getWindow().findViewById(R.id.txt_message);
                        text.setText(MyApplication.data.getJSONObject("update_data").getString("update_message_optional"));
                        Button btn_update = builder.getWindow().findViewById(R.id.btn_positive);
                        btn_update.setText("بروزرسانی");
                        btn_update.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    String value = MyApplication.data.getJSONObject("update_data").getString("update_link");
                                    Intent i = new Intent(Intent.ACTION_VIEW);
                                    i.setData(Uri.parse(value));
                                    if (!MyApplication.data.getJSONObject("update_data").getString("intent_package").trim().equals("")) {
                                        i.setPackage(MyApplication.data.getJSONObject("update_data").getString("intent_package"));
                                    }
                                    startActivity(i);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                finish();
                            }
                        });
                        Button btn_continue = builder.getWindow().findViewById(R.id.btn_negative);
                        btn_continue.setText("ادامه");
                        btn_continue.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Goes straight to Home without waiting for the timer.
                                // get_data_finished stays false, so the timer callback does not
                                // start a second HomeActivity.
                                Intent myIntent = new Intent(SplashActivity.this, HomeActivity.class);
                                startActivity(myIntent);
                                finish();
                            }
                        });
                    } else {
                        go_on();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // with no usable data, as with no response; with data that lacks a key, go on
                    if (MyApplication.get_string("app_data", "").equals("")) {
                        // Reruns this handler as if the reply were empty. If new_link is still
                        // false this refetches the link; otherwise it shows the retry dialog.
                        onPostExecute("");
                    } else {
                        go_on();
                    }
                }
            }
        }

        // Home once the timer has run out too; else the timer goes on to Home when it ends
        private void go_on() {
            // Setting destroyed before leaving keeps a late timer callback from starting Home
            // again.
            if (timer_finished == true && !destroyed) {
                destroyed = true;
                Intent myIntent = new Intent(SplashActivity.this, HomeActivity.class);
                startActivity(myIntent);
                finish();
            } else {
                // The timer callback reads this flag when it fires and navigates then.
                get_data_finished = true;
            }
        }
    }

    /**
     * Called from the rewarded-video listener's onRewarded after the user earns the reward; it
     * only shows a long toast with fixed text.
     */
    public void finished_reward() {
        Toast.makeText(getApplicationContext(), "xx", Toast.LENGTH_LONG).show();
    }
}
