/*
 * Runs a process-wide static helper for banner and interstitial ads, promotional dialogs, exit
 * handling and usage reporting; onCreate calls init, which sets mContext and pref, and most other
 * methods read the configuration object data. Banner and interstitial requests first check that
 * the signing certificate SHA-1 equals data "sin", then either post device details to a server
 * through an AsyncTask or go straight to the Google Mobile Ads views. The server reply chooses
 * between that network and an in-house HTML ad shown in a WebView, and a "switch" flag allows
 * exactly one fallback to the other source. Hits for loads, errors and clicks are posted on new
 * threads as a Base64 JSON body with its case swapped, plus a "sec" header holding a SHA-1 of that
 * body. The app, rate, start and exit dialogs only show "ads_data" entries whose icon file under
 * imageDir matches the expected MD5.
 */
package app700899.tools.mycodes;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx700899.core.R;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.reward.RewardedVideoAd;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps every field and method static, so activities call these helpers without holding an
 * instance, and all callers share one copy of the ad and dialog state.
 */
public class MyApplication extends Application {

    /**
     * Runs once when the process starts, before any activity, so the preference helpers and
     * mContext are ready by the time an activity calls them.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // Passes the Application itself as the context, so mContext outlives every activity and
        // can be used later from background threads and WebView callbacks.
        init(this);
    }

    public static String link = "http://sync-server.example/sync.php";
    public static String dropbox_link = "https://dl.dropboxusercontent.com/s/ebo7urhuytcqklf/start.json?dl=0";

    /**
     * Sent as version_code and version_name in every request payload built below, so the server
     * can tell releases apart.
     */
    public static int app_version_code = 1;
    public static String app_version_name = "1.0";

    /**
     * Opened by init; all get_ and set_ helpers go through it and throw a NullPointerException if
     * init has not run yet.
     */
    public static SharedPreferences pref;

    /**
     * Holds the application context set by init; it is used for the package manager, resources,
     * Settings.Secure, toasts, and for creating the interstitial WebView and the intents built by
     * create_intent.
     */
    public static Context mContext;

    /**
     * Configuration object read by almost every method here through keys such as sin,
     * banner_enable, interstitial_threshold and ads_data; each getX call throws JSONException for
     * a missing key, and most callers catch and log that and skip the step.
     */
    public static JSONObject data;

    /**
     * Only checked with isLoaded and then shown; nothing here loads an ad into it, so an ad must
     * already be loaded when load_admob_interstitial_ad runs.
     */
    public static InterstitialAd mInterstitialAd;
    /**
     * Shown by rewarded_ads only once isLoaded reports true.
     */
    public static RewardedVideoAd mRewardedVideoAd;

    /**
     * Chooses the *_english layout variants of the dialogs when true, and is sent as is_english in
     * every request payload.
     */
    public static boolean is_english;

    /**
     * Descriptor of the preloaded in-house interstitial parsed by init_ads; it is set to null
     * whenever an init_ads task is constructed, and read by load_myads_interstitial_ad and by the
     * interstitial WebView click handler.
     */
    public static JSONObject current_ad;
    /**
     * Receives close() when an interstitial click targets the link "close", and force_close() 500
     * ms after any other click opens an intent.
     */
    public static AdActivity ad_activity;
    /**
     * Off-screen WebView that init_ads.onPostExecute fills with the next in-house interstitial; it
     * is cleared together with current_ad when a new init_ads task is created.
     */
    public static WebView InterstitialWebView;
    /**
     * Readiness flag for the in-house interstitial: 0 while fetching or after a failed page, 1
     * only after the page finished with no error and the title "myads"; load_myads_interstitial_ad
     * launches AdActivity only when it is 1.
     */
    public static int current_ad_load_status = 0;

    /**
     * When true, ShowStartDialog shows the help dialog instead of its usual work, once per
     * install, tracked by the help_show preference.
     */
    public static boolean show_help_in_start;

    /**
     * Error code of the last interstitial page load: 0 when clean, 1 after onReceivedError, 2 when
     * the title is not "myads"; it is reported as the hit code when the ad is not ready.
     */
    public static int load_error_interstitial;
    public static String update_packages_link = "";

    /**
     * Endpoint for banner requests made by get_banner_ads; randomize_link gives it a fresh random
     * query value each time.
     */
    public static String get_banner_ads_link = "";
    /**
     * Endpoint for interstitial requests made by get_interstitial_ads; it also gets a random query
     * value per request.
     */
    public static String get_interstitial_ads_link = "";
    /**
     * The activity that launched the in-house interstitial; its class name is reported in the
     * click hit sent from the WebView handler.
     */
    public static Activity int_activity;
    public static Activity temp_activity;

    /**
     * Same 0/1/2 error scheme as load_error_interstitial, but for the in-house banner WebView; it
     * is one static value, so banners loading at the same time overwrite each other's code.
     */
    public static int load_error_banner;

    /**
     * Sent as the error code when the interstitial from the ad network is not loaded at the moment
     * it should be shown.
     */
    private static int latest_interstitial_code = 0;

    /**
     * Endpoint for send_click_hit; every post gets a random query value appended.
     */
    public static String send_click_hit_link = "";
    /**
     * Endpoint for send_ad_hit; every post gets a random query value appended.
     */
    public static String send_ad_hit_link = "";

    /**
     * Cleared when a get_banner_ads task is constructed, then set to the string form of the
     * response's "extra" object; it is echoed as "extra" in banner hits.
     */
    public static String extra_banner= "";
    /**
     * Same as extra_banner for interstitials; send_ad_hit and send_click_hit also use it for every
     * hit type other than "banner", including "native".
     */
    public static String extra_interstitial= "";

    /**
     * Endpoint that init_ads posts to when preloading the next in-house interstitial.
     */
    public static String init_ads_link = "";

    /**
     * Time in milliseconds of the last exit toast; do_exit lets the app close only when a second
     * back press lands within 1500 ms of it.
     */
    public static long back_pressed_time;

    /**
     * Endpoint used by send_hit, along with hit_id, which is sent as hit_id in that payload.
     */
    public static String hit_link = "";
    public static String hit_type = "";
    public static String hit_id = "";

    /**
     * Must run before any preference helper, because pref is created here; a fixed private
     * preferences file keeps these values apart from other preference files.
     */
    public static void init(Context current_context) {
        mContext = current_context;
        pref = mContext.getSharedPreferences("HJGHRTYDFG", Context.MODE_PRIVATE);
    }

    /**
     * Stores the int as an encoded string instead of using putInt, so every key in this file holds
     * a string; commit writes synchronously, so a get_int right after, as in the threshold
     * counters, sees the new value. Example: set_int("thr", 3) stores toBase64("3").
     */
    public static void set_int(String key, int value) {
        SharedPreferences.Editor _editor = pref.edit();
        _editor.putString(key, toBase64(String.valueOf(value)));
        _editor.commit();
    }

    /**
     * Encodes the default the same way, so one decode path covers both a present and a missing
     * key; parseInt throws NumberFormatException if the key was written by set_string with text
     * that is not a number.
     */
    public static int get_int(String key, int defValue) {
        return Integer.parseInt(fromBase64(pref.getString(key, toBase64(String.valueOf(defValue)))));
    }

    /**
     * Stores any string through toBase64, so fromBase64 in get_string recovers it unchanged,
     * including non-ASCII text, through UTF-8.
     */
    public static void set_string(String key, String value) {
        SharedPreferences.Editor _editor = pref.edit();
        _editor.putString(key, toBase64(value));
        _editor.commit();
    }

    /**
     * Returns defValue round-tripped through toBase64 and fromBase64 when the key is missing,
     * which gives back the same text.
     */
    public static String get_string(String key, String defValue) {
        return fromBase64(pref.getString(key, toBase64(defValue)));
    }

    /**
     * Stores "true" or "false" in encoded form, the same way set_int stores digits.
     */
    public static void set_boolean(String key, boolean value) {
        SharedPreferences.Editor _editor = pref.edit();
        _editor.putString(key, toBase64(String.valueOf(value)));
        _editor.commit();
    }

    /**
     * Boolean.parseBoolean gives true only for "true" in any letter case; any other stored text,
     * including a value written by set_int, reads as false.
     */
    public static boolean get_boolean(String key, boolean defValue) {
        return Boolean.parseBoolean(fromBase64(pref.getString(key, toBase64(String.valueOf(defValue)))));
    }

    /**
     * Deletes the raw entry, so the next get_ call returns its default.
     */
    public static void remove(String key) {
        SharedPreferences.Editor _editor = pref.edit();
        _editor.remove(key);
        _editor.commit();
    }

    /**
     * Swaps the case of every letter and leaves digits, '+', '/', '=' and newlines as they are;
     * applying it twice gives back the input, which is why toBase64 and fromBase64 can both use
     * it. Example: "Mq==" becomes "mQ==".
     */
    public static String toggle_str(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for(char c: s.toCharArray()){
            if(Character.isUpperCase(c)) c=Character.toLowerCase(c);
            else if(Character.isLowerCase(c)) c=Character.toUpperCase(c);
            sb.append(c);
        }
        return sb.toString();
    }

    /**
     * Reverses toBase64: it swaps the case back first and then decodes; Base64.decode throws
     * IllegalArgumentException on input that is not valid Base64, and that is not caught here.
     */
    public static String fromBase64(String l) {
        byte[] data = Base64.decode(toggle_str(l), Base64.DEFAULT);
        try {
            String text = new String(data, "UTF-8");
            return text;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Reached only when the UTF-8 charset lookup fails, which is what the catch above handles.
        return "";
    }

    /**
     * Encodes UTF-8 bytes with Base64.DEFAULT, which wraps lines and ends with a newline; the
     * newlines pass through toggle_str unchanged and decoding ignores them. Example: "1" becomes
     * "MQ==\n" and then "mq==\n".
     */
    public static String toBase64(String l) {
        try {
            byte[] data = l.getBytes("UTF-8");
            String base64 = Base64.encodeToString(data, Base64.DEFAULT);
            return toggle_str(base64);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Returns the upper-case SHA-1 hex of the first signing certificate, 40 characters long; any
     * failure returns "", and the ad methods compare this result with data "sin" before doing
     * anything.
     */
    public static String sin() {
        try {
            PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
            return getSha1(info.signatures[0]).toUpperCase();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Hashes the raw certificate bytes with encryptionSHA1.
     */
    private static String getSha1(Signature sig) {
        byte[] s = sig.toByteArray();
        return encryptionSHA1(s);
    }

    /**
     * Builds lower-case hex and pads bytes below 0x10 with a leading zero so each byte takes two
     * characters; for example, byte 0x0A gives "a" from toHexString and is written as "0a". If
     * SHA1 is unavailable, the result is "".
     */
    public static String encryptionSHA1(byte[] bt) {
        StringBuffer sb = new StringBuffer();
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("SHA1");
            md.reset();
            md.update(bt);
            byte[] sha1hash = md.digest();
            for (int i = 0; i < sha1hash.length; i++) {
                if (Integer.toHexString(0xFF & sha1hash[i]).length() == 1) {
                    sb.append("0").append(Integer.toHexString(0xFF & sha1hash[i]));
                } else {
                    sb.append(Integer.toHexString(0xFF & sha1hash[i]));
                }
            }
        } catch (NoSuchAlgorithmException e) {
        }
        return sb.toString();
    }

    /**
     * Posts a general hit on a new thread and returns at once; the response is read into
     * responseOutput and not used further, and any exception, including a network failure, is only
     * logged.
     */
    public static void send_hit(String my_hit_type) {
        final Handler mHandler = new Handler(Looper.getMainLooper());
        // The final local copies the argument so the Runnable can capture it; inside run it hides
        // the static hit_type field, so the payload carries the argument.
        final String hit_type = my_hit_type;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    StringBuilder responseOutput = new StringBuilder();

                    // Device identifier from Settings.Secure, read on the worker thread with the
                    // application context.
                    String android_id = android.provider.Settings.Secure.getString(mContext.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);

                    DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
                    Float density = metrics.density;
                    // Height comes first, so a portrait 1080-wide, 1920-tall screen gives
                    // "1920x1080".
                    String resolution = metrics.heightPixels + "x" + metrics.widthPixels;

                    JSONObject json_data = new JSONObject();

                    json_data.put("action", "send_hit");
                    json_data.put("package_name", mContext.getPackageName());
                    json_data.put("version_code", app_version_code);
                    json_data.put("version_name", app_version_name);
                    json_data.put("android_id", android_id);
                    json_data.put("sign", sin());
                    json_data.put("sdk", Build.VERSION.SDK_INT);
                    json_data.put("sdk_name", Build.VERSION.RELEASE);
                    json_data.put("manufacturer", Build.MANUFACTURER);
                    json_data.put("model", Build.MODEL);
                    json_data.put("resolution", resolution);
                    json_data.put("density", density);
                    // Each preference value below is decoded through get_int or get_string with a
                    // neutral default, so a missing key sends 0 or "" instead of failing.
                    json_data.put("firebase_channel", get_int("firebase_channel", 0));
                    json_data.put("firebase_token", get_string("firebase_token", ""));
                    json_data.put("is_english", is_english);
                    json_data.put("referrer", get_string("referrer", ""));
                    json_data.put("installed_packages", get_string("installed_packages", ""));
                    json_data.put("package_id", get_int("package_id", 0));
                    json_data.put("hit_id", hit_id);
                    json_data.put("hit_type", hit_type);
                    json_data.put("ip_info", get_string("ip_info", ""));
                    json_data.put("device_language", get_language());
                    json_data.put("device_country", get_country());
                    // Reads the "segment" manifest meta-data; this inner catch handles only
                    // NameNotFoundException, so a missing meta-data bundle throws a
                    // NullPointerException into the outer catch and the hit is not sent.
                    try {
                        ApplicationInfo ai = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
                        Bundle bundle = ai.metaData;
                        String segment = bundle.getString("segment");

                        json_data.put("segment", segment);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                    // randomize_link adds a new UUID query value, so each request URL is different
                    // from the previous one.
                    URL url = new URL(randomize_link(hit_link));
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("POST");

                    // The same random value goes into the body as "sec" and into the header hash
                    // below, so the receiver can recompute the hash from what it received.
                    String url_random = UUID.randomUUID().toString();
                    json_data.put("sec", url_random);
                    json_data.put("timestamp", System.currentTimeMillis());

                    // The body is the Base64, case-swapped JSON text, not form fields, even though
                    // the variable is named urlParameters.
                    String urlParameters = toBase64(json_data.toString());

                    // Header hash over this exact body string; adding fields to json_data after
                    // this line would make the body and the hash disagree.
                    String sh = create_sh(urlParameters, url_random);

                    conn.setRequestProperty("sec", sh);

                    // Caching is turned off, and the short 2 s connect and 10 s read timeouts keep
                    // the background thread from hanging for long.
                    conn.setDefaultUseCaches(false);
                    conn.setUseCaches(false);
                    conn.setConnectTimeout(2000);
                    conn.setReadTimeout(10 * 1000);

                    // Opening the output stream sends the POST body; getResponseCode then waits
                    // for the status line.
                    OutputStream os = conn.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                    writer.write(urlParameters);
                    writer.flush();
                    writer.close();
                    os.close();

                    int responseCode = conn.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                        String line;
                        while ((line = in.readLine()) != null) {
                            responseOutput.append(line);
                        }
                        in.close();
                    }
                    conn.disconnect();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // A plain thread is used instead of an executor, so each call costs one thread, and calls
        // made close together run in parallel.
        Thread mythread = new Thread(runnable);
        mythread.start();
    }

    /**
     * Shows the rewarded video only when it is already loaded; unlike the banner and interstitial
     * paths, there is no signature check, and a null ad object is caught and logged.
     */
    public static void rewarded_ads() {
        try {
            if (mRewardedVideoAd.isLoaded()) {
                mRewardedVideoAd.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Chooses the banner source from data "banner_enable": 1 asks the server through
     * get_banner_ads, 2 goes straight to the ad network with no fallback, and any other value
     * shows nothing.
     */
    public static void banner_ads(int my_ad_layout_id, Activity activity) {
        try {
            // Every banner path stops here when the certificate hash does not match the configured
            // "sin".
            if (!sin().equals(data.getString("sin"))) {
                return;
            }

            if (data.getInt("banner_enable") == 1) {
                new get_banner_ads(my_ad_layout_id, activity).execute();
            } else if (data.getInt("banner_enable") == 2) {
                load_admob_banner_ad(my_ad_layout_id, activity, null, false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows an interstitial on every Nth eligible call, where N is data "interstitial_threshold"
     * and key names a boolean placement flag in data. Example with N = 3: "thr" starts at 1, the
     * first call stores 2, the second stores 3, and the third sees 3 >= 3, shows the ad and resets
     * to 1.
     */
    public static void interstitial_ads(String key, Activity activity) {
        try {
            if (!sin().equals(data.getString("sin"))) {
                return;
            }

            // A threshold of 0 turns interstitials off entirely and leaves the counter untouched.
            if (data.getInt("interstitial_threshold") == 0) {
                return;
            }

            // A placement flag that is false skips the call without counting it; a missing key
            // throws JSONException, which is logged.
            if (!data.getBoolean(key)) {
                return;
            }

            if (get_int("thr", 1) >= data.getInt("interstitial_threshold")) {
                // interstitial_enable 1 asks the server which source to use; 2 shows the
                // ad-network interstitial directly with no fallback.
                if (data.getInt("interstitial_enable") == 1) {
                    new get_interstitial_ads("key", activity).execute();
                } else if (data.getInt("interstitial_enable") == 2) {
                    load_admob_interstitial_ad(key, activity, null, false);
                }

                // Resets the counter even when interstitial_enable selects neither source, so the
                // call still counts as a showing.
                set_int("thr", 1);
            } else {
                set_int("thr", get_int("thr", 1) + 1);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Material Light on API 21 and later, Holo Light before that; setTheme affects only views
     * inflated after it, so it belongs before setContentView.
     */
    public static void set_theme(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.setTheme(android.R.style.Theme_Material_Light);
        } else {
            activity.setTheme(android.R.style.Theme_Holo_Light);
        }
    }

    /**
     * Opens the other-apps screen once after a dialog click has set the flag; ShowOtherApps clears
     * the flag, so the next resume does not open it again.
     */
    public static void on_resume(Activity activity) {
        if (MyApplication.other_apps_must_show) {
            MyApplication.ShowOtherApps(activity);
        }
    }

    /**
     * ARGB colors for install button backgrounds; dialogs pick one with get_random(0, length - 1),
     * which covers indexes 0 to 14 inclusive.
     */
    public static String[] colors = new String[] {"#FFF44336", "#FFE91E63", "#FF9C27B0", "#FF673AB7", "#FF3F51B5", "#FF2196F3",
            "#FF03A9F4", "#FF00BCD4", "#FF009688", "#FF4CAF50", "#FF8BC34A", "#FFFFC107", "#FFFF9800", "#FF795548", "#FF607D8B"};

    /**
     * One-shot gates: ShowStartDialog runs its dialog threshold only while is_first_dialog is
     * true, and onBackPressed picks an exit mode only while is_first_back is true; each method
     * clears its own flag.
     */
    public static boolean is_first_dialog = false;
    public static boolean is_first_back = false;
    /**
     * Set by a dialog ad click when data "show_other_apps_after_click" is true, then handled by
     * on_resume.
     */
    public static boolean other_apps_must_show = false;

    /**
     * Exit mode chosen on the first back press: 0 is the toast-then-exit path, 1 the multi-app
     * exit dialog, 2 the rate exit dialog; it stays in effect for later presses until
     * is_first_back is set again.
     */
    public static int status = 0;
    /**
     * View ids in the calling activity for the rate button and the other-apps button; 0 means
     * there is no such view, and the hide logic is skipped.
     */
    public static int comment_layout_id = 0;
    public static int other_apps_layout_id = 0;

    /**
     * Shows an ad-network banner in the RelativeLayout with the given id; when loading fails and
     * my_switch is true, it falls back to the in-house banner with my_switch false, so the two
     * sources cannot call each other more than once.
     */
    public static void load_admob_banner_ad(int my_ad_layout_id, final Activity activity, final JSONObject myads, final boolean my_switch) {
        // Sizing happens before the signature check, so the container reserves the smart-banner
        // height even when no ad is added.
        int my_height_px = AdSize.SMART_BANNER.getHeightInPixels(activity);

        final RelativeLayout my_ad_layout = activity.findViewById(my_ad_layout_id);
        my_ad_layout.removeAllViews();

        // The container's layout params must be MarginLayoutParams; this runs outside the try
        // block, so a ClassCastException or a missing view reaches the caller.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) my_ad_layout.getLayoutParams();
        params.height = my_height_px;
        my_ad_layout.setLayoutParams(params);

        try {
            if (!sin().equals(data.getString("sin"))) {
                return;
            }

            // A new AdView is created on every call, and removeAllViews above drops any earlier
            // one.
            AdView my_adview =  new AdView(activity);
            my_adview.setAdSize(AdSize.SMART_BANNER);
            my_adview.setAdUnitId(data.getString("main_banner_unit_id"));

            my_ad_layout.addView(my_adview);

            my_adview.loadAd(new AdRequest.Builder()
                    .build());

            // The listener reports each load or error as a hit against the configured banner unit
            // id; errorCode is the network's failure code.
            my_adview.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    try {
                        MyApplication.send_ad_hit(data.getString("main_banner_unit_id"), activity.getLocalClassName(), errorCode, "error", "banner");
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }

                    if (my_switch) {
                        load_myads_banner_ad(my_ad_layout_id, activity, myads, false);
                    }
                }

                @Override
                public void onAdLoaded() {
                    try {
                        MyApplication.send_ad_hit(data.getString("main_banner_unit_id"), activity.getLocalClassName(), 0, "load", "banner");
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows an in-house HTML banner described by myads, after optional package targeting; when
     * my_switch is true, a rejection or a bad page falls back to load_admob_banner_ad with the
     * switch off.
     */
    public static void load_myads_banner_ad(int my_ad_layout_id, final Activity activity, final JSONObject myads, final boolean my_switch) {
        try {
            // Targeting runs only when both arrays are present and non-null; if either is missing,
            // the ad is shown with no package check.
            if (!myads.isNull("if_packages_installed") && !myads.isNull("if_packages_not_installed")) {
                JSONArray if_packages_installed = myads.getJSONArray("if_packages_installed");
                JSONArray if_packages_not_installed = myads.getJSONArray("if_packages_not_installed");

                // Every non-blank name in if_packages_installed must be installed and enabled; one
                // missing name rejects the ad with code 99. Example: ["com.a", ""] with com.a
                // absent gives 99, and the blank entry is ignored.
                boolean is_installed_job_done = true;
                for (int i = 0; i < if_packages_installed.length(); i++) {
                    if (if_packages_installed.getString(i).trim().equals("")) {
                       continue;
                    }

                    String name = if_packages_installed.getString(i);
                    if (!is_installed(name)) {
                        is_installed_job_done = false;
                    }
                }

                if (!is_installed_job_done) {
                    try {
                        MyApplication.send_ad_hit(String.valueOf(myads.getInt("myads_id")), activity.getLocalClassName(), 99, "error", "banner");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (my_switch) {
                        load_admob_banner_ad(my_ad_layout_id, activity, null, false);
                    }
                    return;
                }

                // Then every non-blank name in if_packages_not_installed must be absent; one
                // installed name rejects the ad with code 88.
                is_installed_job_done = true;
                for (int i = 0; i < if_packages_not_installed.length(); i++) {
                    if (if_packages_not_installed.getString(i).trim().equals("")) {
                        continue;
                    }

                    String name = if_packages_not_installed.getString(i);
                    if (is_installed(name)) {
                        is_installed_job_done = false;
                    }
                }

                if (!is_installed_job_done) {
                    try {
                        MyApplication.send_ad_hit(String.valueOf(myads.getInt("myads_id")), activity.getLocalClassName(), 88, "error", "banner");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (my_switch) {
                        load_admob_banner_ad(my_ad_layout_id, activity, null, false);
                    }
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reset before the WebView exists, so a stale code from an earlier banner does not decide
        // this one.
        MyApplication.load_error_banner = 0;

        int my_height_px = AdSize.SMART_BANNER.getHeightInPixels(activity);
        int my_width_px = AdSize.SMART_BANNER.getWidthInPixels(activity);

        final RelativeLayout my_ad_layout = activity.findViewById(my_ad_layout_id);
        my_ad_layout.removeAllViews();

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) my_ad_layout.getLayoutParams();
        params.height = my_height_px;
        my_ad_layout.setLayoutParams(params);

        try {
            if (!sin().equals(data.getString("sin"))) {
                return;
            }

            // A new WebView with its cache cleared, hidden until onPageFinished has confirmed the
            // page.
            final WebView myWebView = new WebView(activity);
            myWebView.clearCache(true);
            myWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    MyApplication.load_error_banner = 0;
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                    MyApplication.load_error_banner = 1;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    if (!view.getTitle().trim().equals("myads")) {
                        MyApplication.load_error_banner = 2;
                    }

                    if (MyApplication.load_error_banner == 0) {
                        myWebView.setVisibility(View.VISIBLE);

                        try {
                            MyApplication.send_ad_hit(String.valueOf(myads.getInt("myads_id")), activity.getLocalClassName(), 0, "load", "banner");
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    } else {
                        try {
                            MyApplication.send_ad_hit(String.valueOf(myads.getInt("myads_id")), activity.getLocalClassName(), MyApplication.load_error_banner, "error", "banner");
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                        if (my_switch) {
                            load_admob_banner_ad(my_ad_layout_id, activity, null, false);
                        }
                    }
                }

                @Override
                public boolean shouldOverrideUrlLoading(final WebView view, String url) {
                    String clicked_id = url.replace("http://clicked.ok/", "");

                    Intent intent = null;
                    try {
                        for (int i = 0; i < myads.getJSONArray("action").length(); i++) {
                            if (clicked_id.equals(myads.getJSONArray("action").getJSONObject(i).getString("id"))) {
                                intent = create_intent(myads.getJSONArray("action").getJSONObject(i));
                                break;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // A click hit is sent only when a matching action produced an intent;
                    // unmatched links do nothing.
                    if (intent != null) {
                        activity.startActivity(intent);
                        try {
                            MyApplication.send_click_hit(String.valueOf(myads.getInt("myads_id")), activity.getLocalClassName(), clicked_id, "banner");
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }

                    return true;
                }
            });

            // Sized to the smart-banner pixel size, matching the height given to the container
            // above.
            myWebView.setLayoutParams(new LinearLayout.LayoutParams(my_width_px, my_height_px));

            // JavaScript is on and every cache is off, so the server HTML runs scripts and is
            // fetched fresh on each load.
            myWebView.getSettings().setJavaScriptEnabled(true);
            myWebView.getSettings().setLoadsImagesAutomatically(true);
            myWebView.getSettings().setAppCacheEnabled(false);
            myWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            myWebView.setClickable(true);
            myWebView.setVerticalScrollBarEnabled(false);
            myWebView.setHorizontalScrollBarEnabled(false);

            my_ad_layout.addView(myWebView);

            // Added to the layout but kept hidden, so a failed or wrong page is never visible.
            myWebView.setVisibility(View.GONE);

            // For type "link", data is an array of URLs: one is picked at random and given a
            // random query value; any other type treats data as inline HTML, loaded with no base
            // URL.
            if (myads.getString("type").equals("link")) {
                myWebView.loadUrl(randomize_link(get_json_random(myads.getJSONArray("data"))));
            } else {
                myWebView.loadDataWithBaseURL(null, myads.getString("data"), "text/html", "UTF-8", null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports an ad click on a background thread. If "click_hit_enable" is false, nothing is sent;
     * if the key is missing, the exception is logged and the hit is still sent.
     */
    public static void send_click_hit(String unit_id, String activity, String action, String type) {
        try {
            if (!data.getBoolean("click_hit_enable")) {
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final String unit_id1 = unit_id;
        final String activity1 = activity;
        final String action1 = action;
        final String type1 = type;

        final Handler mHandler = new Handler(Looper.getMainLooper());
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    StringBuilder responseOutput = new StringBuilder();

                    String android_id = android.provider.Settings.Secure.getString(mContext.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);

                    DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
                    Float density = metrics.density;
                    String resolution = metrics.heightPixels + "x" + metrics.widthPixels;

                    JSONObject json_data = new JSONObject();
                    json_data.put("action", "send_click_hit");
                    json_data.put("package_name", mContext.getPackageName());
                    json_data.put("version_code", app_version_code);
                    json_data.put("version_name", app_version_name);
                    json_data.put("android_id", android_id);
                    json_data.put("sign", sin());
                    json_data.put("sdk", Build.VERSION.SDK_INT);
                    json_data.put("sdk_name", Build.VERSION.RELEASE);
                    json_data.put("manufacturer", Build.MANUFACTURER);
                    json_data.put("model", Build.MODEL);
                    json_data.put("resolution", resolution);
                    json_data.put("density", density);
                    json_data.put("firebase_channel", get_int("firebase_channel", 0));
                    json_data.put("firebase_token", get_string("firebase_token", ""));
                    json_data.put("is_english", is_english);
                    json_data.put("referrer", get_string("referrer", ""));
                    json_data.put("installed_packages", get_string("installed_packages", ""));
                    json_data.put("package_id", get_int("package_id", 0));
                    json_data.put("ip_info", get_string("ip_info", ""));
                    json_data.put("device_language", get_language());
                    json_data.put("device_country", get_country());
                    // unit_id is a unit id, myads id or dialog name such as "multi_dialog", and
                    // action_id is the clicked action's id.
                    json_data.put("unit_id", unit_id1);
                    json_data.put("activity", activity1);
                    json_data.put("action_id", action1);
                    json_data.put("type", type1);

                    // Only the "banner" type uses the banner extra; interstitial and native clicks
                    // both carry extra_interstitial.
                    if (type1.equals("banner")) {
                        json_data.put("extra", extra_banner);
                    } else {
                        json_data.put("extra", extra_interstitial);
                    }

                    try {
                        ApplicationInfo ai = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
                        Bundle bundle = ai.metaData;
                        String segment = bundle.getString("segment");

                        json_data.put("segment", segment);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                    URL url = new URL(randomize_link(send_click_hit_link));
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("POST");

                    String url_random = UUID.randomUUID().toString();

                    json_data.put("sec", url_random);
                    json_data.put("timestamp", System.currentTimeMillis());

                    String urlParameters = toBase64(json_data.toString());

                    String sh = create_sh(urlParameters, url_random);

                    conn.setRequestProperty("sec", sh);

                    conn.setDefaultUseCaches(false);
                    conn.setUseCaches(false);
                    conn.setConnectTimeout(2000);
                    conn.setReadTimeout(10 * 1000);

                    OutputStream os = conn.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                    writer.write(urlParameters);
                    writer.flush();
                    writer.close();
                    os.close();

                    int responseCode = conn.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                        String line;
                        while ((line = in.readLine()) != null) {
                            responseOutput.append(line);
                        }
                        in.close();
                    }
                    conn.disconnect();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        Thread mythread = new Thread(runnable);
        mythread.start();
    }

    /**
     * Shows the ad-network interstitial only when it has already loaded; otherwise it reports an
     * error hit and, when my_switch is true, tries the in-house interstitial once with the switch
     * off.
     */
    private static void load_admob_interstitial_ad(String key, final Activity activity, JSONObject myads, boolean my_switch) {
        try {
            if (!sin().equals(data.getString("sin"))) {
                return;
            }

            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();

                try {
                    MyApplication.send_ad_hit(data.getString("interstitial_unit_id"), activity.getLocalClassName(), 0, "load", "interstitial");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            } else {
                try {
                    MyApplication.send_ad_hit(data.getString("interstitial_unit_id"), activity.getLocalClassName(), latest_interstitial_code, "error", "interstitial");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                if (my_switch) {
                    load_myads_interstitial_ad(key, activity, myads, false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the preloaded in-house interstitial through AdActivity, with the same package
     * targeting as banners but codes 98 and 87. Every rejection or unready state starts a new
     * init_ads, so the next call has a fresh ad.
     */
    private static void load_myads_interstitial_ad(String key, final Activity activity, JSONObject myads, boolean my_switch) {
        try {
            if (!myads.isNull("if_packages_installed") && !myads.isNull("if_packages_not_installed")) {
                JSONArray if_packages_installed = myads.getJSONArray("if_packages_installed");
                JSONArray if_packages_not_installed = myads.getJSONArray("if_packages_not_installed");

                boolean is_installed_job_done = true;
                for (int i = 0; i < if_packages_installed.length(); i++) {
                    if (if_packages_installed.getString(i).trim().equals("")) {
                        continue;
                    }

                    String name = if_packages_installed.getString(i);
                    if (!is_installed(name)) {
                        is_installed_job_done = false;
                    }
                }

                // The error hit uses current_ad's id, not myads, and is skipped when nothing is
                // preloaded.
                if (!is_installed_job_done) {
                    if (MyApplication.current_ad != null) {
                        try {
                            MyApplication.send_ad_hit(String.valueOf(MyApplication.current_ad.getInt("myads_id")), activity.getLocalClassName(), 98, "error", "interstitial");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (my_switch) {
                        load_admob_interstitial_ad(key, activity, null, false);
                    }

                    // Constructing init_ads resets current_ad and the ready flag at once, before
                    // the fetch finishes.
                    new init_ads().execute();
                    return;
                }

                is_installed_job_done = true;
                for (int i = 0; i < if_packages_not_installed.length(); i++) {
                    if (if_packages_not_installed.getString(i).trim().equals("")) {
                        continue;
                    }

                    String name = if_packages_not_installed.getString(i);
                    if (is_installed(name)) {
                        is_installed_job_done = false;
                    }
                }

                if (!is_installed_job_done) {
                    if (MyApplication.current_ad != null) {
                        try {
                            MyApplication.send_ad_hit(String.valueOf(MyApplication.current_ad.getInt("myads_id")), activity.getLocalClassName(), 87, "error", "interstitial");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (my_switch) {
                        load_admob_interstitial_ad(key, activity, null, false);
                    }

                    new init_ads().execute();
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (!sin().equals(data.getString("sin"))) {
                return;
            }

            // Not ready: reports the last interstitial page error code, fetches a new ad, and then
            // tries the network ad if my_switch allows.
            if (MyApplication.current_ad_load_status == 0) {
                if (MyApplication.current_ad != null) {
                    try {
                        MyApplication.send_ad_hit(String.valueOf(MyApplication.current_ad.getInt("myads_id")), activity.getLocalClassName(), MyApplication.load_error_interstitial, "error", "interstitial");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                new init_ads().execute();

                if (my_switch) {
                    load_admob_interstitial_ad(key, activity, null, false);
                }
            } else {
                // Ready: remembers the launching activity for click reporting and passes display
                // options to AdActivity; a missing option key is logged, and the activity starts
                // with the extras set so far.
                MyApplication.int_activity = activity;

                Intent i = new Intent(activity, AdActivity.class);

                try {
                    i.putExtra("back_disable", current_ad.getBoolean("back_disable"));
                    i.putExtra("close_button", current_ad.getBoolean("close_button"));
                    i.putExtra("reverse_timer", current_ad.getInt("reverse_timer"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                activity.startActivity(i);

                try {
                    MyApplication.send_ad_hit(String.valueOf(MyApplication.current_ad.getInt("myads_id")), activity.getLocalClassName(), 0, "load", "interstitial");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reports an ad load or error on a background thread. status is "load" or "error", and code is
     * 0 on success or one of 1, 2, 87, 88, 98, 99 or a network error code; a missing
     * "ad_hit_enable" key still lets the hit through.
     */
    public static void send_ad_hit(String unit_id, String activity, int code, String status, String type) {
        try {
            if (!data.getBoolean("ad_hit_enable")) {
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final String unit_id1 = unit_id;
        final String activity1 = activity;
        final int code1 = code;
        final String status1 = status;
        final String type1 = type;

        final Handler mHandler = new Handler(Looper.getMainLooper());
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    StringBuilder responseOutput = new StringBuilder();

                    String android_id = android.provider.Settings.Secure.getString(mContext.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);

                    DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
                    Float density = metrics.density;
                    String resolution = metrics.heightPixels + "x" + metrics.widthPixels;

                    JSONObject json_data = new JSONObject();
                    json_data.put("action", "send_ad_hit");
                    json_data.put("package_name", mContext.getPackageName());
                    json_data.put("version_code", app_version_code);
                    json_data.put("version_name", app_version_name);
                    json_data.put("android_id", android_id);
                    json_data.put("sign", sin());
                    json_data.put("sdk", Build.VERSION.SDK_INT);
                    json_data.put("sdk_name", Build.VERSION.RELEASE);
                    json_data.put("manufacturer", Build.MANUFACTURER);
                    json_data.put("model", Build.MODEL);
                    json_data.put("resolution", resolution);
                    json_data.put("density", density);
                    json_data.put("firebase_channel", get_int("firebase_channel", 0));
                    json_data.put("firebase_token", get_string("firebase_token", ""));
                    json_data.put("is_english", is_english);
                    json_data.put("referrer", get_string("referrer", ""));
                    json_data.put("installed_packages", get_string("installed_packages", ""));
                    json_data.put("package_id", get_int("package_id", 0));
                    json_data.put("ip_info", get_string("ip_info", ""));
                    json_data.put("device_language", get_language());
                    json_data.put("device_country", get_country());
                    json_data.put("unit_id", unit_id1);
                    json_data.put("activity", activity1);
                    json_data.put("code", code1);
                    json_data.put("status", status1);
                    json_data.put("type", type1);

                    if (type1.equals("banner")) {
                        json_data.put("extra", extra_banner);
                    } else {
                        json_data.put("extra", extra_interstitial);
                    }

                    try {
                        ApplicationInfo ai = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
                        Bundle bundle = ai.metaData;
                        String segment = bundle.getString("segment");

                        json_data.put("segment", segment);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                    URL url = new URL(randomize_link(send_ad_hit_link));
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("POST");

                    String url_random = UUID.randomUUID().toString();

                    json_data.put("sec", url_random);
                    json_data.put("timestamp", System.currentTimeMillis());

                    String urlParameters = toBase64(json_data.toString());

                    String sh = create_sh(urlParameters, url_random);

                    conn.setRequestProperty("sec", sh);

                    conn.setDefaultUseCaches(false);
                    conn.setUseCaches(false);
                    conn.setConnectTimeout(2000);
                    conn.setReadTimeout(10 * 1000);

                    OutputStream os = conn.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                    writer.write(urlParameters);
                    writer.flush();
                    writer.close();
                    os.close();

                    int responseCode = conn.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                        String line;
                        while ((line = in.readLine()) != null) {
                            responseOutput.append(line);
                        }
                        in.close();
                    }
                    conn.disconnect();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        Thread mythread = new Thread(runnable);
        mythread.start();
    }

    /**
     * Asks the server which interstitial source to use: doInBackground posts the device payload,
     * and onPostExecute runs on the UI thread to pick and show the ad.
     */
    public static class get_interstitial_ads extends AsyncTask<String, Void, String> {
        private Activity activity;
        private String key;

        public get_interstitial_ads(String key, Activity activity) {
            // Clearing happens at construction on the calling thread, so hits sent before the
            // reply carry an empty extra.
            MyApplication.extra_interstitial = "";

            this.activity = activity;
            this.key = key;
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                String android_id = android.provider.Settings.Secure.getString(mContext.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);

                DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
                Float density = metrics.density;
                String resolution = metrics.heightPixels + "x" + metrics.widthPixels;

                JSONObject json_data = new JSONObject();
                json_data.put("action", "get_interstitial_ads");
                json_data.put("package_name", mContext.getPackageName());
                json_data.put("version_code", app_version_code);
                json_data.put("version_name", app_version_name);
                json_data.put("android_id", android_id);
                json_data.put("sign", sin());
                json_data.put("sdk", Build.VERSION.SDK_INT);
                json_data.put("sdk_name", Build.VERSION.RELEASE);
                json_data.put("manufacturer", Build.MANUFACTURER);
                json_data.put("model", Build.MODEL);
                json_data.put("resolution", resolution);
                json_data.put("density", density);
                json_data.put("firebase_channel", get_int("firebase_channel", 0));
                json_data.put("firebase_token", get_string("firebase_token", ""));
                json_data.put("is_english", is_english);
                json_data.put("referrer", get_string("referrer", ""));
                json_data.put("installed_packages", get_string("installed_packages", ""));
                json_data.put("package_id", get_int("package_id", 0));
                json_data.put("ip_info", get_string("ip_info", ""));
                json_data.put("device_language", get_language());
                json_data.put("device_country", get_country());
                json_data.put("unit_id", MyApplication.data.getString("interstitial_unit_id"));
                json_data.put("activity", activity.getLocalClassName());

                try {
                    ApplicationInfo ai = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
                    Bundle bundle = ai.metaData;
                    String segment = bundle.getString("segment");

                    json_data.put("segment", segment);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                URL url = new URL(randomize_link(get_interstitial_ads_link));
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");

                String url_random = UUID.randomUUID().toString();

                json_data.put("sec", url_random);
                json_data.put("timestamp", System.currentTimeMillis());

                String urlParameters = toBase64(json_data.toString());

                String sh = create_sh(urlParameters, url_random);

                conn.setRequestProperty("sec", sh);

                conn.setDefaultUseCaches(false);
                conn.setUseCaches(false);
                conn.setConnectTimeout(2000);
                conn.setReadTimeout(10 * 1000);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(urlParameters);
                writer.flush();
                writer.close();
                os.close();

                int responseCode = conn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line;
                    // Lines are joined with no separator, so the tag checks below see one
                    // continuous string.
                    String l = "";
                    while ((line = in.readLine()) != null) {
                        l += line;
                    }
                    in.close();
                    conn.disconnect();

                    // Only a reply wrapped exactly in <data>...</data> is accepted, and every copy
                    // of both tags is removed. Example: "<data>abc</data>" returns "abc", while
                    // "ok<data>abc</data>" returns "".
                    if (!l.trim().equals("") && l.startsWith("<data>") && l.endsWith("</data>")) {
                        return l.replace("<data>", "").replace("</data>", "");
                    } else {
                        return "";
                    }
                } else {
                    conn.disconnect();
                    return "";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result.trim().equals("")) {
                load_admob_interstitial_ad(key, activity, null, false);
            } else {
                try {
                    // This local object hides the static data field only inside this block.
                    final JSONObject data = new JSONObject(fromBase64(result.trim()));
                    extra_interstitial = data.getJSONObject("extra").toString();
                    if (data.getString("main_ads").equals("admob")) {
                        // Both branches pass the preloaded current_ad as the in-house ad and the
                        // reply's "switch" value as the single-fallback flag.
                        load_admob_interstitial_ad(key, activity, MyApplication.current_ad, data.getBoolean("switch"));
                    } else {
                        load_myads_interstitial_ad(key, activity, MyApplication.current_ad, data.getBoolean("switch"));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    load_admob_interstitial_ad(key, activity, null, false);
                }
            }
        }
    }

    /**
     * Banner version of the server request; it adds the smart-banner pixel size to the payload and
     * passes the reply's "myads" object to the in-house loader.
     */
    public static class get_banner_ads extends AsyncTask<String, Void, String> {
        private Activity activity;
        private int my_ad_layout_id;

        public get_banner_ads(int my_ad_layout_id, Activity activity) {
            MyApplication.extra_banner = "";

            this.activity = activity;
            this.my_ad_layout_id = my_ad_layout_id;
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                String android_id = android.provider.Settings.Secure.getString(mContext.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);

                // Measured with the application context on the worker thread, then sent as
                // banner_height and banner_width.
                int my_height_px = AdSize.SMART_BANNER.getHeightInPixels(mContext);
                int my_width_px = AdSize.SMART_BANNER.getWidthInPixels(mContext);

                DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
                Float density = metrics.density;
                String resolution = metrics.heightPixels + "x" + metrics.widthPixels;

                JSONObject json_data = new JSONObject();
                json_data.put("action", "get_banner_ads");
                json_data.put("package_name", mContext.getPackageName());
                json_data.put("version_code", app_version_code);
                json_data.put("version_name", app_version_name);
                json_data.put("android_id", android_id);
                json_data.put("sign", sin());
                json_data.put("sdk", Build.VERSION.SDK_INT);
                json_data.put("sdk_name", Build.VERSION.RELEASE);
                json_data.put("manufacturer", Build.MANUFACTURER);
                json_data.put("model", Build.MODEL);
                json_data.put("resolution", resolution);
                json_data.put("density", density);
                json_data.put("firebase_channel", get_int("firebase_channel", 0));
                json_data.put("firebase_token", get_string("firebase_token", ""));
                json_data.put("is_english", is_english);
                json_data.put("referrer", get_string("referrer", ""));
                json_data.put("installed_packages", get_string("installed_packages", ""));
                json_data.put("package_id", get_int("package_id", 0));
                json_data.put("ip_info", get_string("ip_info", ""));
                json_data.put("device_language", get_language());
                json_data.put("device_country", get_country());
                json_data.put("banner_height", my_height_px);
                json_data.put("banner_width", my_width_px);
                json_data.put("unit_id", data.getString("main_banner_unit_id"));
                json_data.put("activity", activity.getLocalClassName());

                try {
                    ApplicationInfo ai = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
                    Bundle bundle = ai.metaData;
                    String segment = bundle.getString("segment");

                    json_data.put("segment", segment);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                URL url = new URL(randomize_link(get_banner_ads_link));
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");

                String url_random = UUID.randomUUID().toString();

                json_data.put("sec", url_random);
                json_data.put("timestamp", System.currentTimeMillis());

                String urlParameters = toBase64(json_data.toString());
                
                String sh = create_sh(urlParameters, url_random);

                conn.setRequestProperty("sec", sh);

                conn.setDefaultUseCaches(false);
                conn.setUseCaches(false);
                conn.setConnectTimeout(2000);
                conn.setReadTimeout(10 * 1000);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(urlParameters);
                writer.flush();
                writer.close();
                os.close();

                int responseCode = conn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line;
                    String l = "";
                    while ((line = in.readLine()) != null) {
                        l += line;
                    }
                    in.close();
                    conn.disconnect();

                    if (!l.trim().equals("") && l.startsWith("<data>") && l.endsWith("</data>")) {
                        return l.replace("<data>", "").replace("</data>", "");
                    } else {
                        return "";
                    }
                } else {
                    conn.disconnect();
                    return "";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // An empty or rejected reply shows the ad-network banner with no fallback.
            if (result.trim().equals("")) {
                load_admob_banner_ad(my_ad_layout_id, activity, null, false);
            } else {
                try {
                    final JSONObject data = new JSONObject(fromBase64(result.trim()));
                    extra_banner = data.getJSONObject("extra").toString();
                    if (data.getString("main_ads").equals("admob")) {
                        // The reply's "myads" object is passed along even when the network goes
                        // first, so the fallback has an ad to show.
                        load_admob_banner_ad(my_ad_layout_id, activity, data.getJSONObject("myads"), data.getBoolean("switch"));
                    } else {
                        load_myads_banner_ad(my_ad_layout_id, activity, data.getJSONObject("myads"), data.getBoolean("switch"));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    load_admob_banner_ad(my_ad_layout_id, activity, null, false);
                }
            }
        }
    }

    /**
     * Preloads the next in-house interstitial into InterstitialWebView; the constructor runs on
     * the calling thread and resets the shared ad state before the request starts.
     */
    public static class init_ads extends AsyncTask<String, Void, String> {
        public init_ads() {
            MyApplication.current_ad_load_status = 0;
            MyApplication.current_ad = null;
            MyApplication.InterstitialWebView = null;
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                String android_id = android.provider.Settings.Secure.getString(mContext.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);

                DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
                Float density = metrics.density;
                String resolution = metrics.heightPixels + "x" + metrics.widthPixels;

                JSONObject json_data = new JSONObject();
                json_data.put("action", "init_ads");
                json_data.put("package_name", mContext.getPackageName());
                json_data.put("version_code", app_version_code);
                json_data.put("version_name", app_version_name);
                json_data.put("android_id", android_id);
                json_data.put("sign", sin());
                json_data.put("sdk", Build.VERSION.SDK_INT);
                json_data.put("sdk_name", Build.VERSION.RELEASE);
                json_data.put("manufacturer", Build.MANUFACTURER);
                json_data.put("model", Build.MODEL);
                json_data.put("resolution", resolution);
                json_data.put("density", density);
                json_data.put("firebase_channel", get_int("firebase_channel", 0));
                json_data.put("firebase_token", get_string("firebase_token", ""));
                json_data.put("is_english", is_english);
                json_data.put("referrer", get_string("referrer", ""));
                json_data.put("installed_packages", get_string("installed_packages", ""));
                json_data.put("package_id", get_int("package_id", 0));
                json_data.put("ip_info", get_string("ip_info", ""));
                json_data.put("device_language", get_language());
                json_data.put("device_country", get_country());
                json_data.put("unit_id", MyApplication.data.getString("interstitial_unit_id"));
                try {
                    ApplicationInfo ai = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
                    Bundle bundle = ai.metaData;
                    String segment = bundle.getString("segment");

                    json_data.put("segment", segment);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                URL url = new URL(randomize_link(init_ads_link));
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");

                String url_random = UUID.randomUUID().toString();

                json_data.put("sec", url_random);
                json_data.put("timestamp", System.currentTimeMillis());

                String urlParameters = toBase64(json_data.toString());

                String sh = create_sh(urlParameters, url_random);

                conn.setRequestProperty("sec", sh);

                conn.setDefaultUseCaches(false);
                conn.setUseCaches(false);
                conn.setConnectTimeout(2000);
                conn.setReadTimeout(10 * 1000);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(urlParameters);
                writer.flush();
                writer.close();
                os.close();

                int responseCode = conn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line;
                    String l = "";
                    while ((line = in.readLine()) != null) {
                        l += line;
                    }
                    in.close();
                    conn.disconnect();

                    if (!l.trim().equals("") && l.startsWith("<data>") && l.endsWith("</data>")) {
                        return l.replace("<data>", "").replace("</data>", "");
                    } else {
                        return "";
                    }
                } else {
                    conn.disconnect();
                    return "";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // With no ad in the reply, current_ad stays null and the ready flag stays 0, so the
            // next request falls back or reports an error.
            if (result.trim().equals("")) {
                // do nothing
            } else {
                try {
                    // The decoded reply replaces current_ad even when it has no myads_id, in which
                    // case no WebView is built.
                    current_ad = new JSONObject(fromBase64(result.trim()));
                    if (!current_ad.isNull("myads_id")) {
                        // Built with the application context, so the view does not hold on to any
                        // activity while it waits to be shown.
                        MyApplication.InterstitialWebView = new WebView(mContext);
                        MyApplication.InterstitialWebView.clearCache(true);
                        MyApplication.InterstitialWebView.setWebViewClient(new WebViewClient() {
                            @Override
                            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                                MyApplication.load_error_interstitial = 0;
                            }

                            @Override
                            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                                super.onReceivedError(view, request, error);
                                MyApplication.load_error_interstitial = 1;
                            }

                            @Override
                            public void onPageFinished(WebView view, String url) {
                                // The same title and error rule as the banner decides readiness
                                // here: a clean load marks the ad ready, and anything else leaves
                                // it not ready.
                                if (!view.getTitle().trim().equals("myads")) {
                                    MyApplication.load_error_interstitial = 2;
                                }

                                if (MyApplication.load_error_interstitial == 0) {
                                    MyApplication.current_ad_load_status = 1;
                                } else {
                                    MyApplication.current_ad_load_status = 0;
                                }
                            }

                            @Override
                            public boolean shouldOverrideUrlLoading(final WebView view, String url) {
                                String clicked_id = url.replace("http://clicked.ok/", "");

                                Intent intent = null;
                                try {
                                    for (int i = 0; i < MyApplication.current_ad.getJSONArray("action").length(); i++) {
                                        if (clicked_id.equals(MyApplication.current_ad.getJSONArray("action").getJSONObject(i).getString("id"))) {
                                            if (MyApplication.current_ad.getJSONArray("action").getJSONObject(i).getString("link").trim().equals("close")) {
                                                MyApplication.ad_activity.close();
                                            } else {
                                                intent = create_intent(MyApplication.current_ad.getJSONArray("action").getJSONObject(i));
                                            }
                                            break;
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                if (intent != null) {
                                    // Started from the application context, which works because
                                    // create_intent always sets FLAG_ACTIVITY_NEW_TASK.
                                    MyApplication.mContext.startActivity(intent);
                                    // Closes the ad screen 500 ms after the target opens, on the
                                    // UI thread's looper, where WebView callbacks run.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            MyApplication.ad_activity.force_close();
                                        }
                                    }, 500);
                                    try {
                                        MyApplication.send_click_hit(String.valueOf(MyApplication.current_ad.getInt("myads_id")), MyApplication.int_activity.getLocalClassName(), clicked_id, "interstitial");
                                    } catch (JSONException e1) {
                                        e1.printStackTrace();
                                    }
                                }

                                return true;
                            }
                        });

                        // Sized to the full display pixel size, because the ad fills the screen.
                        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
                        int my_height_px = metrics.heightPixels;
                        int my_width_px = metrics.widthPixels;
                        MyApplication.InterstitialWebView.setLayoutParams(new LinearLayout.LayoutParams(my_width_px, my_height_px));

                        MyApplication.InterstitialWebView.getSettings().setJavaScriptEnabled(true);
                        MyApplication.InterstitialWebView.getSettings().setLoadsImagesAutomatically(true);
                        MyApplication.InterstitialWebView.getSettings().setAppCacheEnabled(false);
                        MyApplication.InterstitialWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                        MyApplication.InterstitialWebView.setClickable(true);
                        MyApplication.InterstitialWebView.setVerticalScrollBarEnabled(false);
                        MyApplication.InterstitialWebView.setHorizontalScrollBarEnabled(false);

                        // The same link-or-inline-HTML choice as the banner, so a page load starts
                        // only after the client and settings are in place.
                        if (MyApplication.current_ad.getString("type").equals("link")) {
                            MyApplication.InterstitialWebView.loadUrl(randomize_link(get_json_random(MyApplication.current_ad.getJSONArray("data"))));
                        } else {
                            MyApplication.InterstitialWebView.loadDataWithBaseURL(null, MyApplication.current_ad.getString("data"), "text/html", "UTF-8", null);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns the package's enabled flag, so a disabled app counts as not installed; an unknown
     * package returns false.
     */
    public static boolean is_installed(String packagename) {
        try {
            return mContext.getPackageManager().getApplicationInfo(packagename, 0).enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Shows one promoted app, picked at random from the ads_data entries whose icon file is valid;
     * the views are looked up on the dialog window after show(), because they are not attached
     * before that.
     */
    public static void ShowAppDialog(final Activity activity) {
        final AlertDialog builder = new AlertDialog.Builder(activity).create();
        final LayoutInflater inflater = activity.getLayoutInflater();
        if (is_english == false) {
            builder.setView(inflater.inflate(R.layout.dialog_apps, null));
        } else {
            builder.setView(inflater.inflate(R.layout.dialog_apps_english, null));
        }

        builder.show();

        final ImageView ad_icon = builder.getWindow().findViewById(R.id.ad_icon);
        final TextView ad_name = builder.getWindow().findViewById(R.id.ad_name);
        final TextView ad_text = builder.getWindow().findViewById(R.id.ad_text);

        final TextView ad_install_bt = builder.getWindow().findViewById(R.id.ad_install_bt);
        ImageView btn_later = builder.getWindow().findViewById(R.id.btn_later);

        // Uses one random color from the palette for this dialog's install button.
        int color = Color.parseColor(MyApplication.colors[MyApplication.get_random(0, MyApplication.colors.length - 1)]);

        final GradientDrawable bt_shape = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{color, color});

        bt_shape.setShape(GradientDrawable.RECTANGLE);

        // A 4 dp radius in pixels; at density 2.0 it is 4 * 2.0 + 0.5 = 8.5, truncated to 8.
        bt_shape.setCornerRadius(MyApplication.convertDipToPixels(4));

        ad_install_bt.setBackground(bt_shape);

        // start animation
        final Animation my_anim = AnimationUtils.loadAnimation(activity, R.anim.install_button);
        // The listener restarts the same animation 900 ms after each run ends, so the button keeps
        // pulsing in a loop.
        ad_install_bt.startAnimation(my_anim);

        my_anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ad_install_bt.startAnimation(my_anim);
                    }
                }, 900);
            }
        });

        // Collects only entries whose stored icon's MD5 matches the expected value, without regard
        // to case or surrounding spaces.
        JSONArray new_ad_data = new JSONArray();

        try {

            for (int i = 0; i < MyApplication.data.getJSONArray("ads_data").length(); i++) {
                String name = MyApplication.data.getJSONArray("ads_data").getJSONObject(i).getString("icon_name").trim();
                String expected_md5 = MyApplication.data.getJSONArray("ads_data").getJSONObject(i).getString("md5");

                ContextWrapper cw = new ContextWrapper(activity);

                File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
                File image_file_path = new File(directory, name);

                // A missing or unreadable file gives an empty digest, so it cannot match a real
                // MD5 value.
                String my_md5 = getMd5OfFile(image_file_path.getPath()).toUpperCase().trim();

                if (my_md5.equals(expected_md5.toUpperCase().trim())) {
                    new_ad_data.put(MyApplication.data.getJSONArray("ads_data").getJSONObject(i));
                }
            }

        } catch (JSONException e) {
            // If something is wrong
            e.printStackTrace();
        }

        // With no valid entry, the views keep their layout content and no action tag is set.
        if (new_ad_data.length() != 0) {
            try {
                // get_random(1, n) - 1 gives an index from 0 to n - 1; with 3 entries it is 0, 1
                // or 2.
                int index = MyApplication.get_random(1, new_ad_data.length()) - 1;

                JSONObject temp = new_ad_data.getJSONObject(index);

                ContextWrapper cw = new ContextWrapper(activity);

                File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
                File image_file_path = new File(directory, temp.getString("icon_name"));

                Bitmap image = BitmapFactory.decodeFile(image_file_path.getPath());
                Drawable d = new BitmapDrawable(activity.getResources(), image);
                ad_icon.setImageDrawable(d);
                ad_name.setText(temp.getString("app_name"));
                ad_text.setText(temp.getString("app_text"));

                // The action object is stored on the icon view and read back by the install
                // button's click handler.
                ad_icon.setTag(temp.getJSONObject("action"));

            } catch (JSONException e) {
                // If something is wrong
                e.printStackTrace();
            }
        }

        ad_install_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                JSONObject temp = (JSONObject)ad_icon.getTag();
                // When an intent is built, the dialog closes and a "native" click hit named
                // "app_dialog" is sent; show_other_apps_after_click then queues the other-apps
                // screen for the next on_resume.
                Intent intent = create_intent(temp);

                if (intent != null) {
                    activity.startActivity(intent);
                    builder.dismiss();

                    try {
                        MyApplication.send_click_hit("app_dialog", activity.getLocalClassName(), temp.getString("id"), "native");
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }

                    try {
                        if (MyApplication.data.getBoolean("show_other_apps_after_click")) {
                            MyApplication.other_apps_must_show = true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        btn_later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();

            }
        });
    }

    /**
     * A rating dialog: any star change closes it, and four or more stars opens this app's store
     * page in the store app. Every rating marks "rated", which later stops rate prompts and can
     * hide the comment button.
     */
    public static void ShowRateDialog(final Activity activity) {
        final AlertDialog builder = new AlertDialog.Builder(activity).create();
        final LayoutInflater inflater = activity.getLayoutInflater();
        if (is_english == false) {
            builder.setView(inflater.inflate(R.layout.dialog_rate, null));
        } else {
            builder.setView(inflater.inflate(R.layout.dialog_rate_english, null));
        }

        builder.show();

        final RatingBar rate = builder.getWindow().findViewById(R.id.rate);

        final RatingBar.OnRatingBarChangeListener listener = new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                builder.dismiss();

                // Shows a long toast before opening the store page; lower ratings get a different
                // toast instead.
                if (v >= 4) {
                    Toast.makeText(activity, "لطفا نظر خود را در گوگل پلی ثبت کنید", Toast.LENGTH_LONG).show();

                    try {
                        final String appPackageName = activity.getPackageName();
                        String url = "https://play.google.com/store/apps/details?id=" + appPackageName;
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        // setPackage limits the intent to the store app; if that app is missing,
                        // startActivity throws ActivityNotFoundException, which the catch below
                        // logs.
                        i.setPackage("com.android.vending");
                        activity.startActivity(i);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                } else {
                    Toast.makeText(activity, "از نظر شما متشکریم", Toast.LENGTH_LONG).show();
                }

                // Recorded for every rating value, so ShowStartDialog and the rate exit dialog
                // will not prompt again.
                MyApplication.set_boolean("rated", true);

                try {
                    if (MyApplication.data.getBoolean("hide_rate_button_after_rating") && MyApplication.comment_layout_id != 0) {
                        activity.findViewById(MyApplication.comment_layout_id).setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        rate.setOnRatingBarChangeListener(listener);

        final RelativeLayout ad_box = builder.getWindow().findViewById(R.id.ad_box);

        final ImageView ad_icon = builder.getWindow().findViewById(R.id.ad_icon);
        final TextView ad_name = builder.getWindow().findViewById(R.id.ad_name);
        final TextView ad_text = builder.getWindow().findViewById(R.id.ad_text);

        final TextView ad_install_bt = builder.getWindow().findViewById(R.id.ad_install_bt);

        final LinearLayout btns = builder.getWindow().findViewById(R.id.btns);
        // This layout's button row is hidden; the exit variant of the rate dialog uses close_bt
        // instead.
        btns.setVisibility(View.GONE);

        int color = Color.parseColor(MyApplication.colors[MyApplication.get_random(0, MyApplication.colors.length - 1)]);

        final GradientDrawable bt_shape = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{color, color});

        bt_shape.setShape(GradientDrawable.RECTANGLE);

        bt_shape.setCornerRadius(MyApplication.convertDipToPixels(4));

        ad_install_bt.setBackground(bt_shape);

        // start animation
        final Animation my_anim = AnimationUtils.loadAnimation(activity, R.anim.install_button);
        ad_install_bt.startAnimation(my_anim);

        my_anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ad_install_bt.startAnimation(my_anim);
                    }
                }, 900);
            }
        });

        JSONArray new_ad_data = new JSONArray();

        try {
            // The promoted app box appears only when data "rate_dialog_top_ad_enable" is true and
            // at least one icon is valid; otherwise ad_box is hidden.
            if (MyApplication.data.getBoolean("rate_dialog_top_ad_enable")) {
                for (int i = 0; i < MyApplication.data.getJSONArray("ads_data").length(); i++) {
                    String name = MyApplication.data.getJSONArray("ads_data").getJSONObject(i).getString("icon_name").trim();
                    String expected_md5 = MyApplication.data.getJSONArray("ads_data").getJSONObject(i).getString("md5");

                    ContextWrapper cw = new ContextWrapper(activity);

                    File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
                    File image_file_path = new File(directory, name);

                    String my_md5 = getMd5OfFile(image_file_path.getPath()).toUpperCase().trim();

                    if (my_md5.equals(expected_md5.toUpperCase().trim())) {
                        new_ad_data.put(MyApplication.data.getJSONArray("ads_data").getJSONObject(i));
                    }
                }
            }

        } catch (JSONException e) {
            // If something is wrong
            e.printStackTrace();
        }

        if (new_ad_data.length() != 0) {
            try {
                int index = MyApplication.get_random(1, new_ad_data.length()) - 1;

                JSONObject temp = new_ad_data.getJSONObject(index);

                ContextWrapper cw = new ContextWrapper(activity);

                File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
                File image_file_path = new File(directory, temp.getString("icon_name"));

                Bitmap image = BitmapFactory.decodeFile(image_file_path.getPath());
                Drawable d = new BitmapDrawable(activity.getResources(), image);
                ad_icon.setImageDrawable(d);
                ad_name.setText(temp.getString("app_name"));
                ad_text.setText(temp.getString("app_text"));

                ad_box.setTag(temp.getJSONObject("action"));
            } catch (JSONException e) {
                e.printStackTrace();
                ad_box.setVisibility(View.GONE);
            }
        } else {
            ad_box.setVisibility(View.GONE);
        }

        ad_box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                JSONObject temp = (JSONObject)ad_box.getTag();
                Intent intent = create_intent(temp);

                if (intent != null) {
                    activity.startActivity(intent);
                    builder.dismiss();

                    try {
                        // The hit names the placement "exit_dialog" even though this dialog is
                        // opened from the start and comment paths.
                        MyApplication.send_click_hit("exit_dialog", activity.getLocalClassName(), temp.getString("id"), "native");
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }

                    try {
                        if (MyApplication.data.getBoolean("show_other_apps_after_click")) {
                            MyApplication.other_apps_must_show = true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Clears the pending flag first, so the screen is not retried on the next resume even when it
     * does not open because of an invalid icon.
     */
    public static void ShowOtherApps(Activity activity) {
        MyApplication.other_apps_must_show = false;
        if (MyApplication.is_all_file_exsit() == false) {
            return;
        }

        Intent intent = new Intent(activity, OtherAppsActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Returns true after showing the exit toast, or false when the app may close. Example: a press
     * at 10,000 ms shows the toast; a press at 11,000 ms is within 1500 ms and returns false; a
     * press at 12,000 ms shows the toast again.
     */
    public static boolean do_exit(Activity activity) {
        try {
            // With "show_exit_toast" false the first press already returns false; a missing key is
            // logged and the toast path runs.
            if (MyApplication.data.getBoolean("show_exit_toast") == false) {
                return false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (back_pressed_time + 1500 > System.currentTimeMillis()) {
            return false;
        } else {
            Toast.makeText(activity, "برای خروج مجددا بازگشت را بزنید ...", Toast.LENGTH_SHORT).show();
            back_pressed_time = System.currentTimeMillis();
            return true;
        }
    }

    /**
     * Run when a screen starts: it shows help on the first eligible call, then hides the rate and
     * other-apps buttons as configured, and on the first call after is_first_dialog is set it may
     * show the app or rate dialog.
     */
    public static void ShowStartDialog(final Activity activity) {
        // help_show is set to -1 before the dialog opens, so help appears once and the rest of
        // this method is skipped on that call.
        if (MyApplication.show_help_in_start && MyApplication.get_int("help_show", 0) != -1) {
            MyApplication.set_int("help_show", -1);
            show_help_dialog(activity);

            return;
        }

        try {
            if (MyApplication.data.getBoolean("hide_rate_button_after_rating") && MyApplication.comment_layout_id != 0 && MyApplication.get_boolean("rated", false)) {
                activity.findViewById(MyApplication.comment_layout_id).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            JSONArray new_ad_data = new JSONArray();

            for (int i = 0; i < MyApplication.data.getJSONArray("ads_data").length(); i++) {
                String name = MyApplication.data.getJSONArray("ads_data").getJSONObject(i).getString("icon_name").trim();
                String expected_md5 = MyApplication.data.getJSONArray("ads_data").getJSONObject(i).getString("md5");

                ContextWrapper cw = new ContextWrapper(mContext);

                File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
                File image_file_path = new File(directory, name);

                String my_md5 = getMd5OfFile(image_file_path.getPath()).toUpperCase().trim();
                if (my_md5.equals(expected_md5.toUpperCase().trim())) {
                    new_ad_data.put(MyApplication.data.getJSONArray("ads_data").getJSONObject(i));
                }
            }

            // Hides the other-apps button when it is turned off in the config or no icon file is
            // valid.
            if (MyApplication.other_apps_layout_id != 0 && (MyApplication.data.getBoolean("show_other_apps_button") == false || new_ad_data.length() == 0)) {
                activity.findViewById(MyApplication.other_apps_layout_id).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (MyApplication.is_first_dialog) {
            MyApplication.is_first_dialog = false;

            boolean is_ad_dialog_show = false;
            int show_ad_type = 0;

            try {
                // The same counting scheme as interstitial_ads, using "dialog_thr"; a threshold of
                // 0 or both dialogs disabled shows nothing and leaves the counter alone.
                if ((MyApplication.data.getBoolean("rate_dialog_enable") || MyApplication.data.getBoolean("app_dialog_enable")) && MyApplication.data.getInt("dialog_threshold") != 0) {
                    if (MyApplication.get_int("dialog_thr", 1) >= MyApplication.data.getInt("dialog_threshold")) {
                        MyApplication.set_int("dialog_thr", 1);
                        is_ad_dialog_show = true;
                    } else {
                        MyApplication.set_int("dialog_thr", MyApplication.get_int("dialog_thr", 1) + 1);
                    }
                } else {
                    is_ad_dialog_show = false;
                }

                if (is_ad_dialog_show) {
                    // "counter" makes the two dialogs take turns: at 0 it prefers the rate dialog
                    // while unrated and sets 1; at 1 it prefers the app dialog and sets 0.
                    // Example: unrated with valid icons gives rate, then app, then rate; once
                    // rated, the app dialog is the only one shown.
                    if (MyApplication.get_int("counter", 0) == 0) {
                        // first time dialog will show
                        if (MyApplication.data.getBoolean("rate_dialog_enable") && !MyApplication.get_boolean("rated", false)) {
                            MyApplication.set_int("counter", 1);
                            show_ad_type = 2;
                        } else if (MyApplication.data.getBoolean("app_dialog_enable") && MyApplication.is_all_file_exsit()) {
                            MyApplication.set_int("counter", 1);
                            show_ad_type = 1;
                        } else {
                            // not have any ads to show
                        }
                    } else {
                        // second time dialog will show
                        if (MyApplication.data.getBoolean("app_dialog_enable") && MyApplication.is_all_file_exsit()) {
                            MyApplication.set_int("counter", 0);
                            show_ad_type = 1;
                        } else if (MyApplication.data.getBoolean("rate_dialog_enable") && !MyApplication.get_boolean("rated", false)) {
                            MyApplication.set_int("counter", 1);
                            show_ad_type = 2;
                        } else {
                            // not have any ads to show
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (show_ad_type == 1) {
                ShowAppDialog(activity);
            } else if (show_ad_type == 2) {
                ShowRateDialog(activity);
            }
        }
    }

    /**
     * Runs a menu command by name; each value is compared separately, and an unknown value does
     * nothing.
     */
    public static void run_action(Activity activity, String value) {
        if (value.equals("")) {
            return;
        }

        if (value.equals("comment")) {
            ShowRateDialog(activity);
        }

        if (value.equals("share")) {
            try {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                // A missing "app_share_text" throws inside the try, so the chooser does not open
                // and the error is logged.
                sendIntent.putExtra(Intent.EXTRA_TEXT, MyApplication.data.getString("app_share_text"));
                activity.startActivity(Intent.createChooser(sendIntent, "Share"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (value.equals("contact")) {
            try {
                // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle email
                // addresses.
                Intent intent = new Intent(Intent.ACTION_SENDTO); // it's not ACTION_SEND
                intent.setData(Uri.parse("mailto: support@mail.example"));
                activity.startActivity(Intent.createChooser(intent, "Send email"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (value.equals("telegram")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://t.me/test"));
                activity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (value.equals("other_apps")) {
            ShowOtherApps(activity);
        }

        if (value.equals("help")) {
            show_help_dialog(activity);
        }

    }

    /**
     * Help dialog with a single close button; the button's label is set here in code, not in the
     * layout.
     */
    public static void show_help_dialog(final Activity activity) {
        final AlertDialog builder = new AlertDialog.Builder(activity).create();
        final LayoutInflater inflater = activity.getLayoutInflater();
        builder.setView(inflater.inflate(R.layout.dialog_help, null));

        builder.show();

        Button HelpCloseBt  = builder.getWindow().findViewById(R.id.HelpCloseBt);

        HelpCloseBt.setText("بستن");
        HelpCloseBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });
    }

    /**
     * Uses the application context; like any toast, it must be called from a thread with a looper,
     * normally the main thread.
     */
    public static void show_toast(String message) {
        Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Returns "" for a null or empty array; otherwise one element chosen uniformly at random, with
     * non-string values turned into their string form by getString.
     */
    public static String get_json_random(JSONArray array) {
        String data = "";
        if (array == null || array.length() == 0) {
            return data;
        }

        try {
            return array.getString(MyApplication.get_random(1, array.length()) - 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Hashes the file in 1 KB reads and returns 32 upper-case hex characters, or "" when the file
     * cannot be opened or read.
     */
    public static String getMd5OfFile(String filePath)
    {
        String returnVal = "";
        try
        {
            InputStream   input   = new FileInputStream(filePath);
            byte[]        buffer  = new byte[1024];
            MessageDigest md5Hash = MessageDigest.getInstance("MD5");
            int           numRead = 0;
            // Runs until read returns -1 at end of file; a read of 0 bytes only skips the update.
            while (numRead != -1)
            {
                numRead = input.read(buffer);
                if (numRead > 0)
                {
                    md5Hash.update(buffer, 0, numRead);
                }
            }
            input.close();

            byte [] md5Bytes = md5Hash.digest();
            for (int i=0; i < md5Bytes.length; i++)
            {
                // Adding 0x100 forces three hex digits, and dropping the first keeps two; for
                // example, 0x0A becomes "10a" and then "0a".
                returnVal += Integer.toString( ( md5Bytes[i] & 0xff ) + 0x100, 16).substring( 1 );
            }
        }
        catch(Throwable t) {t.printStackTrace();}
        return returnVal.toUpperCase();
    }

    /**
     * Both ends are inclusive: (0, 14) calls nextInt(15) and returns 0 to 14; a max below min
     * gives nextInt a non-positive bound, which throws IllegalArgumentException.
     */
    public static int get_random(int min, int max) {
        Random r = new Random();
        return min  + r.nextInt(max - min + 1);
    }

    public static int convertDipToPixels(float dips)
    {
        // Adding 0.5 before the int cast rounds to the nearest pixel; 4 dp at density 1.5 gives
        // 6.5, which becomes 6.
        return (int) (dips * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * True only when ads_data is non-empty and every entry's icon file matches its MD5; an empty
     * list or any exception gives false, and the loop checks every entry even after one fails.
     */
    public static boolean is_all_file_exsit() {
        boolean is_success = true;
        try {
            if (MyApplication.data.getJSONArray("ads_data").length() == 0) {
                return false;
            }
            is_success = true;

            for (int i = 0; i < MyApplication.data.getJSONArray("ads_data").length(); i++) {
                String name = MyApplication.data.getJSONArray("ads_data").getJSONObject(i).getString("icon_name").trim();
                String expected_md5 = MyApplication.data.getJSONArray("ads_data").getJSONObject(i).getString("md5");

                ContextWrapper cw = new ContextWrapper(mContext);

                File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
                File image_file_path = new File(directory, name);

                String my_md5 = getMd5OfFile(image_file_path.getPath()).toUpperCase().trim();

                if (my_md5.equals(expected_md5.toUpperCase().trim()) == false) {
                    is_success = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            is_success = false;
        }

        return is_success;
    }

    /**
     * Builds the intent for an ad action. A blank "link" reopens this app's SplashActivity;
     * otherwise it builds an ACTION_VIEW on the link, fixed to "package" when one is given and
     * either installed or "check_package_installed" is false.
     */
    public static Intent create_intent(JSONObject temp) {
        Intent intent = null;
        try {
            // A missing "link" throws before any intent exists, so null is returned, and every
            // caller skips starting an activity in that case.
            if (temp.getString("link").trim().equals("")) {
                intent = new Intent(mContext, SplashActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } else {
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                intent.setData(Uri.parse(temp.getString("link")));
                // A missing "package" key throws after the intent is built, so the VIEW intent is
                // returned with no package and any app may handle it.
                if (temp.getString("package").trim().equals("") == false) {
                    if (temp.getBoolean("check_package_installed")) {
                        if (MyApplication.is_installed(temp.getString("package"))) {
                            intent.setPackage(temp.getString("package"));
                        }
                    } else {
                        intent.setPackage(temp.getString("package"));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return intent;
    }

    /**
     * Adds a random UUID so each request URL is different: "a?b=1" becomes "a?b=1&random=<uuid>",
     * and "a" becomes "a?random=<uuid>".
     */
    public static String randomize_link(String link) {
        if (link.contains("?")) {
            return link + "&random=" + UUID.randomUUID().toString();
        }

        return link + "?random=" + UUID.randomUUID().toString();
    }

    /**
     * The first locale from the locale list on API 24 and later, and the single locale field
     * before that; returns the language code, for example "en".
     */
    public static String get_language() {
        Locale current;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            current = mContext.getResources().getConfiguration().getLocales().get(0);
        } else{
            current = mContext.getResources().getConfiguration().locale;
        }
        return current.getLanguage();
    }

    /**
     * Returns the three-letter country code, such as "USA"; getISO3Country throws
     * MissingResourceException for a region without one, which makes the request payload fail to
     * build.
     */
    public static String get_country() {
        Locale current;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            current = mContext.getResources().getConfiguration().getLocales().get(0);
        } else{
            current = mContext.getResources().getConfiguration().locale;
        }
        return current.getISO3Country();
    }

    /**
     * Call from the activity's back handling. The exit mode is chosen only on the first press
     * after is_first_back is set; the return value comes from do_exit in mode 0, and is true once
     * a dialog path runs.
     */
    public static boolean onBackPressed(Activity activity) {
        if (MyApplication.is_first_back) {
            MyApplication.is_first_back = false;

            MyApplication.status = 0;

            try {
                if (MyApplication.data.getBoolean("multi_exit_dialog_enable") || MyApplication.data.getBoolean("rate_exit_dialog_enable")) {
                    boolean is_rate_dialog_show = false;

                    // Counts presses with "rate_thr", in the same pattern as the other thresholds;
                    // once the user has rated, or the threshold is 0, the rate dialog is never
                    // chosen.
                    if (MyApplication.data.getBoolean("rate_exit_dialog_enable") && MyApplication.get_boolean("rated", false) == false && MyApplication.data.getInt("rate_exit_dialog_threshold") != 0) {
                        if (MyApplication.get_int("rate_thr", 1) >= MyApplication.data.getInt("rate_exit_dialog_threshold")) {
                            MyApplication.set_int("rate_thr", 1);
                            is_rate_dialog_show = true;
                        } else {
                            MyApplication.set_int("rate_thr", MyApplication.get_int("rate_thr", 1) + 1);
                        }
                    } else {
                        is_rate_dialog_show = false;
                    }

                    // The rate dialog takes priority over the multi-app dialog when both are
                    // enabled on the same press.
                    if (is_rate_dialog_show) {
                        MyApplication.status = 2;
                    } else if (MyApplication.data.getBoolean("multi_exit_dialog_enable")) {
                        MyApplication.status = 1;
                    } else {
                        // have nothing
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (MyApplication.status == 0) {
            return MyApplication.do_exit(activity);
        }

        // The multi-app dialog appears only when every icon file is valid; otherwise back presses
        // go through the toast exit.
        boolean is_ads_load = MyApplication.is_all_file_exsit();
        if (MyApplication.status == 1) {
            if (is_ads_load == false) {
                return MyApplication.do_exit(activity);
            }

            final AlertDialog builder = new AlertDialog.Builder(activity).create();
            final LayoutInflater inflater = activity.getLayoutInflater();
            if (is_english == false) {
                builder.setView(inflater.inflate(R.layout.dialog_multi_exit, null));
            } else {
                builder.setView(inflater.inflate(R.layout.dialog_multi_exit_english, null));
            }

            builder.show();

            final RelativeLayout ad_1 = builder.getWindow().findViewById(R.id.ad_1);
            final ImageView ad_icon_1 = builder.getWindow().findViewById(R.id.ad_icon_1);
            final TextView ad_name_1 = builder.getWindow().findViewById(R.id.ad_name_1);
            final TextView ad_text_1 = builder.getWindow().findViewById(R.id.ad_text_1);
            final TextView ad_install_bt_1 = builder.getWindow().findViewById(R.id.ad_install_bt_1);

            final RelativeLayout ad_2 = builder.getWindow().findViewById(R.id.ad_2);
            final ImageView ad_icon_2 = builder.getWindow().findViewById(R.id.ad_icon_2);
            final TextView ad_name_2 = builder.getWindow().findViewById(R.id.ad_name_2);
            final TextView ad_text_2 = builder.getWindow().findViewById(R.id.ad_text_2);
            final TextView ad_install_bt_2 = builder.getWindow().findViewById(R.id.ad_install_bt_2);

            final RelativeLayout ad_3 = builder.getWindow().findViewById(R.id.ad_3);
            final ImageView ad_icon_3 = builder.getWindow().findViewById(R.id.ad_icon_3);
            final TextView ad_name_3 = builder.getWindow().findViewById(R.id.ad_name_3);
            final TextView ad_text_3 = builder.getWindow().findViewById(R.id.ad_text_3);
            final TextView ad_install_bt_3 = builder.getWindow().findViewById(R.id.ad_install_bt_3);

            final RelativeLayout ad_4 = builder.getWindow().findViewById(R.id.ad_4);
            final ImageView ad_icon_4 = builder.getWindow().findViewById(R.id.ad_icon_4);
            final TextView ad_name_4 = builder.getWindow().findViewById(R.id.ad_name_4);
            final TextView ad_text_4 = builder.getWindow().findViewById(R.id.ad_text_4);
            final TextView ad_install_bt_4 = builder.getWindow().findViewById(R.id.ad_install_bt_4);

            final RelativeLayout ad_5 = builder.getWindow().findViewById(R.id.ad_5);
            final ImageView ad_icon_5 = builder.getWindow().findViewById(R.id.ad_icon_5);
            final TextView ad_name_5 = builder.getWindow().findViewById(R.id.ad_name_5);
            final TextView ad_text_5 = builder.getWindow().findViewById(R.id.ad_text_5);
            final TextView ad_install_bt_5 = builder.getWindow().findViewById(R.id.ad_install_bt_5);

            final TextView close_bt = builder.getWindow().findViewById(R.id.close_bt);

            // One drawable and one animation are shared by all five install buttons, so they show
            // the same color and pulse together.
            int color = Color.parseColor(MyApplication.colors[MyApplication.get_random(0, MyApplication.colors.length - 1)]);

            final GradientDrawable bt_shape = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{color, color});

            bt_shape.setShape(GradientDrawable.RECTANGLE);

            bt_shape.setCornerRadius(MyApplication.convertDipToPixels(4));

            ad_install_bt_1.setBackground(bt_shape);
            ad_install_bt_2.setBackground(bt_shape);
            ad_install_bt_3.setBackground(bt_shape);
            ad_install_bt_4.setBackground(bt_shape);
            ad_install_bt_5.setBackground(bt_shape);

            // start animation
            final Animation my_anim = AnimationUtils.loadAnimation(activity, R.anim.install_button);
            ad_install_bt_1.startAnimation(my_anim);
            ad_install_bt_2.startAnimation(my_anim);
            ad_install_bt_3.startAnimation(my_anim);
            ad_install_bt_4.startAnimation(my_anim);
            ad_install_bt_5.startAnimation(my_anim);

            my_anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ad_install_bt_1.startAnimation(my_anim);
                            ad_install_bt_2.startAnimation(my_anim);
                            ad_install_bt_3.startAnimation(my_anim);
                            ad_install_bt_4.startAnimation(my_anim);
                            ad_install_bt_5.startAnimation(my_anim);
                        }
                    }, 900);
                }
            });

            JSONArray new_ad_data = new JSONArray();

            try {

                for (int i = 0; i < MyApplication.data.getJSONArray("ads_data").length(); i++) {
                    String name = MyApplication.data.getJSONArray("ads_data").getJSONObject(i).getString("icon_name").trim();
                    String expected_md5 = MyApplication.data.getJSONArray("ads_data").getJSONObject(i).getString("md5");

                    ContextWrapper cw = new ContextWrapper(activity);

                    File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
                    File image_file_path = new File(directory, name);

                    String my_md5 = getMd5OfFile(image_file_path.getPath()).toUpperCase().trim();

                    if (my_md5.equals(expected_md5.toUpperCase().trim())) {
                        // Takes at most data "multi_exit_dialog_max_row" valid entries, in
                        // ads_data order; the layout has five slots, so only the first five fill a
                        // row.
                        if (new_ad_data.length() < MyApplication.data.getInt("multi_exit_dialog_max_row")) {
                            new_ad_data.put(MyApplication.data.getJSONArray("ads_data").getJSONObject(i));
                        }
                    }
                }
            } catch (JSONException e) {
                // If something is wrong
                e.printStackTrace();
            }

            // All five slots are hidden first, and each is shown only when an entry fills it, so
            // unused rows stay hidden.
            if (new_ad_data.length() != 0) {
                ad_1.setVisibility(View.GONE);
                ad_2.setVisibility(View.GONE);
                ad_3.setVisibility(View.GONE);
                ad_4.setVisibility(View.GONE);
                ad_5.setVisibility(View.GONE);

                try {
                    int counter = 0;
                    for (int i = 0; i < new_ad_data.length(); i++) {
                        JSONObject temp = new_ad_data.getJSONObject(i);

                        ContextWrapper cw = new ContextWrapper(activity);

                        File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
                        File image_file_path = new File(directory, temp.getString("icon_name"));

                        Bitmap image = BitmapFactory.decodeFile(image_file_path.getPath());

                        // counter maps the nth valid entry to slot n; the five blocks below differ
                        // only in the views they fill.
                        counter ++;
                        if (counter == 1) {
                            Drawable d = new BitmapDrawable(activity.getResources(), image);
                            ad_icon_1.setImageDrawable(d);
                            ad_name_1.setText(temp.getString("app_name"));
                            ad_text_1.setText(temp.getString("app_text"));

                            ad_1.setTag(temp.getJSONObject("action"));
                            ad_1.setVisibility(View.VISIBLE);

                            ad_1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    JSONObject temp = (JSONObject)ad_1.getTag();
                                    Intent intent = create_intent(temp);

                                    if (intent != null) {
                                        activity.startActivity(intent);
                                        builder.dismiss();

                                        try {
                                            MyApplication.send_click_hit("multi_dialog", activity.getLocalClassName(), temp.getString("id"), "native");
                                        } catch (JSONException e1) {
                                            e1.printStackTrace();
                                        }

                                        try {
                                            if (MyApplication.data.getBoolean("show_other_apps_after_click")) {
                                                MyApplication.other_apps_must_show = true;
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                        }

                        if (counter == 2) {
                            Drawable d = new BitmapDrawable(activity.getResources(), image);
                            ad_icon_2.setImageDrawable(d);
                            ad_name_2.setText(temp.getString("app_name"));
                            ad_text_2.setText(temp.getString("app_text"));

                            ad_2.setTag(temp.getJSONObject("action"));
                            ad_2.setVisibility(View.VISIBLE);

                            ad_2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    JSONObject temp = (JSONObject)ad_2.getTag();
                                    Intent intent = create_intent(temp);

                                    if (intent != null) {
                                        activity.startActivity(intent);
                                        builder.dismiss();

                                        try {
                                            MyApplication.send_click_hit("multi_dialog", activity.getLocalClassName(), temp.getString("id"), "native");
                                        } catch (JSONException e1) {
                                            e1.printStackTrace();
                                        }

                                        try {
                                            if (MyApplication.data.getBoolean("show_other_apps_after_click")) {
                                                MyApplication.other_apps_must_show = true;
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                        }

                        if (counter == 3) {
                            Drawable d = new BitmapDrawable(activity.getResources(), image);
                            ad_icon_3.setImageDrawable(d);
                            ad_name_3.setText(temp.getString("app_name"));
                            ad_text_3.setText(temp.getString("app_text"));

                            ad_3.setTag(temp.getJSONObject("action"));
                            ad_3.setVisibility(View.VISIBLE);

                            ad_3.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    JSONObject temp = (JSONObject)ad_3.getTag();
                                    Intent intent = create_intent(temp);

                                    if (intent != null) {
                                        activity.startActivity(intent);
                                        builder.dismiss();

                                        try {
                                            MyApplication.send_click_hit("multi_dialog", activity.getLocalClassName(), temp.getString("id"), "native");
                                        } catch (JSONException e1) {
                                            e1.printStackTrace();
                                        }

                                        try {
                                            if (MyApplication.data.getBoolean("show_other_apps_after_click")) {
                                                MyApplication.other_apps_must_show = true;
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                        }

                        if (counter == 4) {
                            Drawable d = new BitmapDrawable(activity.getResources(), image);
                            ad_icon_4.setImageDrawable(d);
                            ad_name_4.setText(temp.getString("app_name"));
                            ad_text_4.setText(temp.getString("app_text"));

                            ad_4.setTag(temp.getJSONObject("action"));
                            ad_4.setVisibility(View.VISIBLE);

                            ad_4.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    JSONObject temp = (JSONObject)ad_4.getTag();
                                    Intent intent = create_intent(temp);

                                    if (intent != null) {
                                        activity.startActivity(intent);
                                        builder.dismiss();

                                        try {
                                            MyApplication.send_click_hit("multi_dialog", activity.getLocalClassName(), temp.getString("id"), "native");
                                        } catch (JSONException e1) {
                                            e1.printStackTrace();
                                        }

                                        try {
                                            if (MyApplication.data.getBoolean("show_other_apps_after_click")) {
                                                MyApplication.other_apps_must_show = true;
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                        }

                        if (counter == 5) {
                            Drawable d = new BitmapDrawable(activity.getResources(), image);
                            ad_icon_5.setImageDrawable(d);
                            ad_name_5.setText(temp.getString("app_name"));
                            ad_text_5.setText(temp.getString("app_text"));

                            ad_5.setTag(temp.getJSONObject("action"));
                            ad_5.setVisibility(View.VISIBLE);

                            ad_5.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    JSONObject temp = (JSONObject)ad_5.getTag();
                                    Intent intent = create_intent(temp);

                                    if (intent != null) {
                                        activity.startActivity(intent);
                                        builder.dismiss();

                                        try {
                                            MyApplication.send_click_hit("multi_dialog", activity.getLocalClassName(), temp.getString("id"), "native");
                                        } catch (JSONException e1) {
                                            e1.printStackTrace();
                                        }

                                        try {
                                            if (MyApplication.data.getBoolean("show_other_apps_after_click")) {
                                                MyApplication.other_apps_must_show = true;
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                        }

                    }

                    // The close button is wired only when at least one entry was shown;
                    // System.exit ends the whole process.
                    close_bt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            builder.dismiss();
                            System.exit(0);
                            activity.finish();
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

        } else if (MyApplication.status == 2) {
            // The rate exit dialog: it uses the same rating rules as ShowRateDialog, plus a close
            // button that ends the process.
            final AlertDialog builder = new AlertDialog.Builder(activity).create();
            final LayoutInflater inflater = activity.getLayoutInflater();
            if (is_english == false) {
                builder.setView(inflater.inflate(R.layout.dialog_rate, null));
            } else {
                builder.setView(inflater.inflate(R.layout.dialog_rate_english, null));
            }

            builder.show();

            final RatingBar rate = builder.getWindow().findViewById(R.id.rate);

            final RatingBar.OnRatingBarChangeListener listener = new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                    builder.dismiss();

                    if (v >= 4) {
                        Toast.makeText(activity, "لطفا نظر خود را در گوگل پلی ثبت کنید", Toast.LENGTH_LONG).show();

                        try {
                            final String appPackageName = activity.getPackageName();
                            String url = "https://play.google.com/store/apps/details?id=" + appPackageName;
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(url));
                            i.setPackage("com.android.vending");
                            activity.startActivity(i);
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    } else {
                        Toast.makeText(activity, "از نظر شما متشکریم", Toast.LENGTH_LONG).show();
                    }

                    // After rating, the next back press picks the exit mode again, and since
                    // "rated" is now true the rate dialog is not chosen.
                    MyApplication.is_first_back = true;
                    MyApplication.set_boolean("rated", true);

                    try {
                        if (MyApplication.data.getBoolean("hide_rate_button_after_rating") && MyApplication.comment_layout_id != 0) {
                            activity.findViewById(MyApplication.comment_layout_id).setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

            rate.setOnRatingBarChangeListener(listener);

            final RelativeLayout ad_box = builder.getWindow().findViewById(R.id.ad_box);

            final ImageView ad_icon = builder.getWindow().findViewById(R.id.ad_icon);
            final TextView ad_name = builder.getWindow().findViewById(R.id.ad_name);
            final TextView ad_text = builder.getWindow().findViewById(R.id.ad_text);

            final TextView ad_install_bt = builder.getWindow().findViewById(R.id.ad_install_bt);

            final TextView close_bt = builder.getWindow().findViewById(R.id.close_bt);

            int color = Color.parseColor(MyApplication.colors[MyApplication.get_random(0, MyApplication.colors.length - 1)]);

            final GradientDrawable bt_shape = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{color, color});

            bt_shape.setShape(GradientDrawable.RECTANGLE);

            bt_shape.setCornerRadius(MyApplication.convertDipToPixels(4));

            ad_install_bt.setBackground(bt_shape);

            // start animation
            final Animation my_anim = AnimationUtils.loadAnimation(activity, R.anim.install_button);
            ad_install_bt.startAnimation(my_anim);

            my_anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ad_install_bt.startAnimation(my_anim);
                        }
                    }, 900);
                }
            });

            JSONArray new_ad_data = new JSONArray();

            try {
                // The promoted app box here is controlled by "rate_exit_dialog_top_ad_enable";
                // otherwise it follows the ShowRateDialog top-ad logic.
                if (MyApplication.data.getBoolean("rate_exit_dialog_top_ad_enable")) {
                    for (int i = 0; i < MyApplication.data.getJSONArray("ads_data").length(); i++) {
                        String name = MyApplication.data.getJSONArray("ads_data").getJSONObject(i).getString("icon_name").trim();
                        String expected_md5 = MyApplication.data.getJSONArray("ads_data").getJSONObject(i).getString("md5");

                        ContextWrapper cw = new ContextWrapper(activity);

                        File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
                        File image_file_path = new File(directory, name);

                        String my_md5 = getMd5OfFile(image_file_path.getPath()).toUpperCase().trim();

                        if (my_md5.equals(expected_md5.toUpperCase().trim())) {
                            new_ad_data.put(MyApplication.data.getJSONArray("ads_data").getJSONObject(i));
                        }
                    }
                }

            } catch (JSONException e) {
                // If something is wrong
                e.printStackTrace();
            }

            if (new_ad_data.length() != 0) {
                try {
                    int index = MyApplication.get_random(1, new_ad_data.length()) - 1;

                    JSONObject temp = new_ad_data.getJSONObject(index);

                    ContextWrapper cw = new ContextWrapper(activity);

                    File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
                    File image_file_path = new File(directory, temp.getString("icon_name"));

                    Bitmap image = BitmapFactory.decodeFile(image_file_path.getPath());
                    Drawable d = new BitmapDrawable(activity.getResources(), image);
                    ad_icon.setImageDrawable(d);
                    ad_name.setText(temp.getString("app_name"));
                    ad_text.setText(temp.getString("app_text"));

                    ad_box.setTag(temp.getJSONObject("action"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    ad_box.setVisibility(View.GONE);
                }
            } else {
                ad_box.setVisibility(View.GONE);
            }

            ad_box.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    JSONObject temp = (JSONObject)ad_box.getTag();
                    Intent intent = create_intent(temp);

                    if (intent != null) {
                        activity.startActivity(intent);
                        builder.dismiss();

                        try {
                            MyApplication.send_click_hit("exit_dialog", activity.getLocalClassName(), temp.getString("id"), "native");
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                        try {
                            if (MyApplication.data.getBoolean("show_other_apps_after_click")) {
                                MyApplication.other_apps_must_show = true;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            // Unlike the multi-app dialog, this close button is always wired, whether or not an ad
            // was shown.
            close_bt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    builder.dismiss();
                    System.exit(0);
                    activity.finish();
                }
            });
        }

        // Reached for modes 1 and 2, so the caller should treat the press as handled by the
        // dialog.
        return true;
    }

    /**
     * Header value: the SHA-1 of the fixed text parts joined around the request UUID and the
     * encoded body, as 40 lower-case hex characters; getBytes uses the default charset, which is
     * UTF-8 on Android.
     */
    public static String create_sh(String encrypted, String time) {
        return encryptionSHA1(("SALT_PART_1" + time + "SALT_PART_2" + encrypted + "SALT_PART_3").getBytes());
    }

}
