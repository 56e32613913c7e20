/*
 * Builds the home screen by inflating its own layout into the drawer created by BaseActivity and
 * wiring the menu, ad, proxies and guide controls. The proxies control requests a splash with its
 * key, and onShowSplashResult opens ProxiesActivity when that key comes back. Each resume resets
 * the stored splash counter that BaseActivity checks. An inner AsyncTask reads a version string
 * from the Play Store page and shows ForceUpdateDialog when it parses to a number above
 * versionCode.
 */
package com.cyvenor.openo.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app700899.tools.mycodes.MyApplication;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyvenor.openo.Other.SharedPref;
import com.cyvenor.openo.Other.Utils;
import com.cyvenor.openo.R;
import com.cyvenor.openo.fragments.ExitDialog;
import com.cyvenor.openo.fragments.ForceUpdateDialog;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class HomeActivity extends BaseActivity implements View.OnClickListener, ExitDialog.onExitApp {


    @BindView(R.id.rootLayout)
    LinearLayout rootLayout;
    @BindView(R.id.lMenu_home)
    LinearLayout lMenu_home;
    @BindView(R.id.lAd_home)
    LinearLayout lAd_home;
    @BindView(R.id.img_proxy_home)
    ImageView img_proxy_home;
    @BindView(R.id.txtGuide_use_home)
    TextView txtGuide_use_home;
    @BindView(R.id.img_guide_use_home)
    ImageView img_guide_use_home;
    private SharedPref sharedPref;

    private static String package_name;
    private static String TAG = HomeActivity.class.getSimpleName();
    private int versionCode;
    private int newVersion;
    /**
     * Package-private so ResetDoubleBackRunnable can clear it.
     */
    boolean doubleBackToExitPressedOnce = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MyApplication.temp_activity = this;
        // Must come before super.onCreate, because BaseActivity calls setContentView there and
        // Android rejects window features requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        MyApplication.set_theme(HomeActivity.this);
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(HomeActivity.this);
        // Inflated without a parent and inserted at index 0, so it becomes the drawer's first
        // child, the main content that sits beneath the drawer views.
        View content_view = inflater.inflate(R.layout.layout_home, null, false);
        drawer_proxy.addView(content_view, 0);
        // Binding runs after the content is attached so ButterKnife can find these views in the
        // hierarchy.
        initial_views();

        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        MyApplication.ShowStartDialog(HomeActivity.this);
        MyApplication.banner_ads(R.id.ad_view_container, HomeActivity.this);


    }

    private void initial_views() {
        ButterKnife.bind(this);
        package_name = getPackageName();
        sharedPref = new SharedPref(HomeActivity.this);
        lMenu_home.setOnClickListener(this);
        lAd_home.setOnClickListener(this);
        img_proxy_home.setOnClickListener(this);
        txtGuide_use_home.setOnClickListener(this);
        img_guide_use_home.setOnClickListener(this);
    }


    @Override
    public void onBackPressed() {
        // Falls back to the default back behaviour only when MyApplication reports the press as
        // unhandled.
        if (!MyApplication.onBackPressed(this)) {
            super.onBackPressed();
        }
    }


    @Override
    public void exitFromApp() {
        finishAffinity();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lMenu_home:
                // The menu drawer sits at the END edge and is opened only when it is closed.
                if (!drawer_proxy.isDrawerOpen(Gravity.END))
                    drawer_proxy.openDrawer(Gravity.END);
                break;
            case R.id.lAd_home:
                // Calls the button path directly, skipping both the key-name check and the
                // counter.
                showSplashBtnAd(-1);
                break;
            case R.id.img_proxy_home:
                // The key is matched in onShowSplashResult; this key name routes to the button
                // path, which skips the counter.
                showSplashAd(Utils.key_show_proxies_splash, Utils.key_name_show_all_proxies_splash);
                break;
            // Both guide controls fall through to the same action.
            case R.id.txtGuide_use_home:
            case R.id.img_guide_use_home:
                startActivity(new Intent(HomeActivity.this, GuideActivity.class));
                break;
        }
    }

    @Override
    public void onShowSplashResult(int key) {
        super.onShowSplashResult(key);
        if (key == Utils.key_show_proxies_splash) {
            startActivity(new Intent(HomeActivity.this, ProxiesActivity.class));
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Resetting to 0 means the counter check in showSplashAd starts over each time this screen
        // returns to the foreground.
        sharedPref.set_integer_value(Utils.counter_show_splash_shared, 0);
        MyApplication.on_resume(HomeActivity.this);
    }


    /**
     * Fetches the app's Play Store page in the background and returns the scraped version text, or
     * null on failure.
     */
    private class FetchAppVersionFromGooglePlayStore extends AsyncTask<String, Void, String> {


        @Override
        protected String doInBackground(String... strings) {
            Document document = null;
            String newVersion = null;
            if (!TextUtils.isEmpty(package_name)) {
                Log.e(TAG, "PackageName: " + package_name);
            }
            try {

                // Times out after 5000 ms and sends a desktop browser user agent and referrer with
                // the request.
                document = Jsoup.connect("https://play.google.com/store/apps/details?id=" + getPackageName() + "&hl=en")
                        .timeout(5000)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com")
                        .get();
                if (document != null) {
                    // Matches elements whose own text contains "Current Version". The loops below
                    // overwrite newVersion with each sibling's text, so the last sibling of the
                    // last match wins.
                    Elements element = document.getElementsContainingOwnText("Current Version");
                    for (Element ele : element) {
                        if (ele.siblingElements() != null) {
                            Elements sibElemets = ele.siblingElements();
                            for (Element sibElemet : sibElemets) {
                                newVersion = sibElemet.text();
                            }
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                Log.e(TAG, e.getMessage());
            }
            return newVersion;
        }

        @Override
        protected void onPostExecute(String string) {
            try {

                if (!TextUtils.isEmpty(string)) {
                    // Needs a plain integer; text such as "1.2.3" throws NumberFormatException,
                    // which the catch below logs.
                    newVersion = Integer.parseInt(string);
                    Log.e(TAG, "new Version: " + string);
                    // Compares against the versionCode field; the dialog opens only when the
                    // parsed number is strictly greater.
                    if (versionCode < newVersion) {
                        ForceUpdateDialog alertDialog = new ForceUpdateDialog(HomeActivity.this);
                        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        alertDialog.show();
                    }
                } else {
                    Log.e(TAG, "incorrect result for new version");
                }

            } catch (Exception expc) {
                Log.e(TAG, expc.getMessage());
            }
        }
    }


}
