/*
 * Static helpers for the rest of the app, with no shared mutable state. They launch store, web and
 * privacy-policy pages through intents and check for an active network. They turn a JSON array
 * text into Proxy objects and show a Snackbar whose content is a custom inflated view. They
 * convert Gregorian timestamps to Persian calendar dates, produce the current timestamp in the
 * same pattern, and decrypt AES bytes with a key built from a string.
 */
package com.cyvenor.openo.Other;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cyvenor.openo.R;
import com.cyvenor.openo.activities.proxies.Proxy;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidParameterSpecException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import saman.zamani.persiandate.PersianDate;
import saman.zamani.persiandate.PersianDateFormat;

public class Utils {


    /**
     * This pattern is used both to parse input in ParseDate and to format output in
     * getCurrentTime, so a value from getCurrentTime can be passed straight to ParseDate.
     */
    public static final String date_format = "yyyy-MM-dd'T'HH:mm:ss";

    public static final String counter_show_splash_shared = "counterShowSplash";
    public static final String counter_show_dialog_shared = "counterShowDialog";
    public static final String state_first_show_guide_shared = "stateFirstShowGuide";
    public static final String state_first_back_to_home = "satateFirstBackToHome";
    public static final String TAG_http_manager = "HttpManager";
    public static final String TAG_menu_fragment = "menuFragment";
    public static final String TAG_base_activity = "BaseActivtiy";
    public static final String TAG_main_activity = "MainActivity";
    public static final String app_telegram_name = "org.telegram.messenger";
    public static final String app_telegram_x_name = "org.thunderdog.challegram";


    public static final String key_name_show_all_proxies_splash = "showAllProxieSplash";
    public static final int key_use_proxy_show_splash = 93;
    public static final int key_share_proxy_show_splash = 94;
    public static final int key_show_proxies_splash = 95;
    public static final int key_guide_show_splash = 96;
    public static final String key_name_event_use_proxy_share_splash = "eventUseProxyShareSplash";
    public static final String key_name_guide_show_splash = "guideShowSplash";
    private static String TAG = Utils.class.getSimpleName();
    /**
     * These are the JSON field names parseProxiesFile reads from each array element; every one
     * must be present or parsing stops.
     */
    private static final String KEY_LINK = "link";
    private static final String KEY_SERVER = "server";
    private static final String KEY_PORT = "port";
    private static final String key_country = "country";
    private static final String key_proxy_id = "proxy_id";
    private static final String key_status = "status";
    private static final String key_date = "date";


    /**
     * Tries to open the app's store page inside the Play Store app, and falls back to a browser
     * URL when that app cannot handle the market URI.
     */
    public static void openAppRating(Context context) {
        String appId = context.getPackageName();
        Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appId));
        boolean marketFound = false;

        // find all applications able to handle our rateIntent
        final List<ResolveInfo> otherApps = context.getPackageManager().queryIntentActivities(rateIntent, 0);
        // The loop stops at the first match. Setting an explicit component below makes the Play
        // Store open the page even when other apps also resolve the market URI.
        for (ResolveInfo otherApp : otherApps) {
            // look for Google Play application
            if (otherApp.activityInfo.applicationInfo.packageName.equals("com.android.vending")) {

                ActivityInfo otherAppActivity = otherApp.activityInfo;
                ComponentName componentName = new ComponentName(
                        otherAppActivity.applicationInfo.packageName,
                        otherAppActivity.name
                );
                // open the Play Store in its own task
                rateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // task reparenting if needed
                rateIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                // if the Play Store was already open, jump to the correct page
                rateIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                rateIntent.setComponent(componentName);
                context.startActivity(rateIntent);
                marketFound = true;
                break;

            }
        }

        // if GP not present on device, open web browser
        if (!marketFound) {
            // The web URL is the app_link string resource with the package id appended, so that
            // resource must end where the id belongs.
            Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.app_link) + appId));
            context.startActivity(webIntent);
        }


    }

    public static void privacyPolicy(Context context) {
        String url = context.getString(R.string.privacy_link);
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        context.startActivity(i);
    }


    public static boolean isNetWorkConected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns true whenever some active network info exists. It does not check whether that
        // network is actually connected.
        return cm.getActiveNetworkInfo() != null;
    }


    /**
     * Returns an empty list for null, empty or "0" input, and for input that is not a JSON array.
     * Items are added one by one, so if a later element lacks a field or has a non-integer
     * proxy_id, the proxies parsed before it are still returned.
     */
    public static ArrayList<Proxy> parseProxiesFile(String result) {

        ArrayList<Proxy> proxies = new ArrayList<>();
        // TextUtils.isEmpty already treats null as empty, so the null check after it never changes
        // the result.
        if (!TextUtils.isEmpty(result) && result!=null &&   !result.equalsIgnoreCase("0")) {

            try {
                JSONArray array = new JSONArray(result);

                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);

                    Proxy proxy = new Proxy();
                    proxy.setCountry(obj.getString(key_country));
                    proxy.setDate(obj.getString(key_date));
                    proxy.setServer(obj.getString(KEY_SERVER));
                    proxy.setLink(obj.getString(KEY_LINK));
                    proxy.setPort(obj.getString(KEY_PORT));
                    proxy.setProxy_id(obj.getInt(key_proxy_id));
                    proxy.setStatus(obj.getString(key_status));
                    proxies.add(proxy);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e(TAG, e.getMessage());

            }

        }
        return proxies;

    }

    /**
     * The context is used only to inflate the custom layout; rootLayoutHome is the view the
     * Snackbar attaches to and must not be null.
     */
    public static void showSnackBar(Context context, String desc, View rootLayoutHome) {

        // The Snackbar's own text is left empty and then hidden, so only the inflated custom_toast
        // view shows its message.
        Snackbar snackbar = Snackbar.make(rootLayoutHome, "", Snackbar.LENGTH_LONG);
        Snackbar.SnackbarLayout layout = (Snackbar.SnackbarLayout) snackbar.getView();
        TextView txtSnackbar = layout.findViewById(R.id.snackbar_text);
        txtSnackbar.setVisibility(View.INVISIBLE);

        // Inflate the Layout
        LayoutInflater layoutInflaer = LayoutInflater.from(context);
        final View snackView = layoutInflaer.inflate(R.layout.custom_toast, null, false);

        TextView txtCustomToast = snackView.findViewById(R.id.txtCustomToast);
        // Appending "" turns a null desc into the text "null" instead of passing null to setText.
        txtCustomToast.setText(desc + "");

        // Add the view at the 0 position, so your custom view will be at top
        layout.setPadding(0, 0, 0, 0);
        // Inserting at index 0 puts the custom view before the Snackbar's built-in children. Zero
        // padding lets it span the whole bar.
        layout.addView(snackView, 0);
        snackbar.show();

    }

    /**
     * Parses a Gregorian timestamp in date_format and returns the Persian year/month/day joined by
     * slashes. For example, "2019-03-21T10:00:00" gives year 1398, month 1 and day 1. On a
     * ParseException it logs the error and returns null, so callers must handle null.
     */
    public static String ParseDate(String dateDummy) {

        Log.e(TAG, dateDummy );
        try {

            PersianDateFormat pdformater1 = new PersianDateFormat(Utils.date_format);
            PersianDate pdate = pdformater1.parseGrg(dateDummy);
            String date = pdate.getShYear() + "/" + pdate.getShMonth() + "/" + pdate.getShDay() ;
            Log.e(TAG, "ParseDate, DATE: " + date + pdate.getShYear() + "-" + pdate.monthName() + "-" + pdate.dayName() + "-" + pdate.getShDay());
            return date;

        } catch (ParseException e) {
            Log.e(TAG, e.getMessage());
        }
        return null;
    }

    public static String getCurrentTime(){

        // Starts as an empty string, so any formatting failure returns "" instead of throwing.
        String time = "";
        try{
            // This uses the device's default time zone and locale, so the timestamp is local time
            // without an offset.
            SimpleDateFormat sdf = new SimpleDateFormat(Utils.date_format);
            time = sdf.format(new Date());
            Log.e(TAG, "getCurrentTime: "+time );
        }catch (Exception xe){

        }
        return time;
    }


    /**
     * The key bytes come from the string in the platform default charset; AES accepts only 16, 24
     * or 32 bytes, otherwise cipher init fails with InvalidKeyException. The context argument is
     * not used.
     */
    public static SecretKey generateKey(Context context, String secrctCode) {
            return new SecretKeySpec(secrctCode.getBytes(), "AES");
    }


    public static String decryptMsg(byte[] cipherText, SecretKey secret)
             throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidParameterSpecException,
            InvalidAlgorithmParameterException, InvalidKeyException,
            BadPaddingException, IllegalBlockSizeException,
            UnsupportedEncodingException {

        // ECB mode takes no IV, so init needs only the key. PKCS5 padding is stripped by doFinal,
        // and a wrong key or corrupted data usually surfaces as BadPaddingException.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, secret);
        // The decrypted bytes are decoded as UTF-8, so the plaintext must have been encoded that
        // way. For example, 32 bytes of ciphertext yield at most 31 bytes of plaintext after the
        // padding is removed.
        return new String(cipher.doFinal(cipherText), "UTF-8");
    }

}
