/*
 * Shows a paged list of proxy entries fetched from a series of source addresses, with ads around
 * it. On creation, prepare_proxies decrypts a string resource into addresses in _urls, and
 * sendRequest fetches from _urls at the static index, moving to the next address on failure or an
 * empty result until one succeeds or all fail, when a retry dialog starts again from the first. A
 * successful result is kept whole in proxies, while _proxies, the adapter's list, receives ten
 * entries at a time as the outer scroll view reaches its bottom. Choosing an entry to use or share
 * first shows a splash ad, and onShowSplashResult then acts on the remembered entry.
 */
package com.cyvenor.openo.activities;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app700899.tools.mycodes.MyApplication;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyvenor.openo.Other.SharedPref;
import com.cyvenor.openo.Other.Utils;
import com.cyvenor.openo.R;
import com.cyvenor.openo.activities.proxies.ProxiesAdapter;
import com.cyvenor.openo.activities.proxies.Proxy;
import com.cyvenor.openo.connections.OkHttpManager;
import com.cyvenor.openo.fragments.WarningDialog;
import com.cyvenor.openo.interfaces.AsyncConnection;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidParameterSpecException;
import java.util.ArrayList;
import java.util.Scanner;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

public class ProxiesActivity extends BaseActivity implements View.OnClickListener {

    private static String TAG = ProxiesActivity.class.getSimpleName();

    @BindView(R.id.lAd_proxies)
    LinearLayout lAd_proxies;

    @BindView(R.id.lBackProxies)
    LinearLayout lBackProxies;

    @BindView(R.id.lNot_now)
    LinearLayout lNot_now;

    @BindView(R.id.lGuide_use)
    LinearLayout lGuide_use;

    @BindView(R.id.proxies_recycler)
    RecyclerView proxies_recycler;

    @BindView(R.id.card_guide_proxies)
    CardView card_guide_proxies;

    @BindView(R.id.rootLayout_proxies)
    LinearLayout rootLayout;

    @BindView(R.id.progress_proxies_activity)
    ProgressBar progress_proxies;

    @BindView(R.id.lToday_proxies_title)
    LinearLayout lToday_proxies_title;

    @BindView(R.id.proxies_nested_scroll)
    NestedScrollView proxies_nested_scroll;

    @BindView(R.id.txtDescAboutProxies)
    TextView txtDescAboutProxies;

    private OkHttpManager okHttpManager;

    /**
     * Full result of the last successful fetch; it is replaced as a whole, never appended to, and
     * the paging code copies slices from it.
     */
    private ArrayList<Proxy> proxies = new ArrayList<>();
    /**
     * The list the adapter displays; it only grows, by pages copied from proxies, so the adapter
     * notifications in getMoreData index into it.
     */
    private ArrayList<Proxy> _proxies = new ArrayList<>();
    /**
     * Source addresses in the order they are tried; index picks the current one.
     */
    private ArrayList<String> _urls = new ArrayList<>();

    private ProxiesAdapter adapter;

    private LinearLayoutManager layoutManager;
    private SharedPref sharedPref;
    /**
     * Entry chosen before a splash ad starts; onShowSplashResult reads it once the ad is done, so
     * it must be set before showSplashAd is called.
     */
    private Proxy proxy = new Proxy();
    /**
     * Page size; offset below is where the next page starts in proxies.
     */
    private int limit = 10;
    private int offset = 0;
    /**
     * Static, so one value is shared by every instance of this screen; initial_views and the retry
     * button reset it to 0.
     */
    private static int index = 0;
    /**
     * True while another page may be requested; event_scroll_list clears it while a page is
     * pending, and getMoreData sets it again only while entries remain.
     */
    private boolean loading = true;
    private WarningDialog warningDialog;

    private int pastVisiblesItems, visibleItemCount, totalItemCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_proxies);

        initial_views(); // Initial Views

        proxies_nested_scroll.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Fires only on a downward scroll that reaches the bottom of the last child: with
                // a 3000px child in a 1200px viewport, scrollY must be at least 1800 and larger
                // than before.
                if (v.getChildAt(v.getChildCount() - 1) != null)
                    if ((scrollY >= (v.getChildAt(v.getChildCount() - 1).getMeasuredHeight() - v.getMeasuredHeight())) &&
                            scrollY > oldScrollY)
                        event_scroll_list();
            }
        });

        MyApplication.banner_ads(R.id.banner_ad_view_proxies, this);

        MyApplication.interstitial_ads("interstitial_main", MyApplication.temp_activity);
    }

    private void initial_views() {
        ButterKnife.bind(this);
        // A previous instance may have left the shared index past a failed source, so every new
        // screen starts from the first address.
        index = 0;

        sharedPref = new SharedPref(this);

        // Must run before get_proxies_list, because sendRequest reads _urls.get(index) and the
        // list has to be filled by then.
        prepare_proxies();
        get_proxies_list();

        lAd_proxies.setOnClickListener(this);
        lBackProxies.setOnClickListener(this);
        lNot_now.setOnClickListener(this);
        lGuide_use.setOnClickListener(this);
    }

    private void prepare_proxies() {
        byte[] data;
        try {
            // Builds the key with Utils.generateKey, base64-decodes the wss resource, decrypts it
            // with Utils.decryptMsg and splits the text into _urls. Each listed exception is only
            // printed, leaving _urls as it was.
            SecretKey secret = Utils.generateKey(this, "k4Qp5SbL2gLt3PpX");
            data = Base64.decode(getResources().getString(R.string.wss), Base64.DEFAULT);
            String decoded_url = Utils.decryptMsg(data, secret);

            scanner_urls(decoded_url);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (InvalidParameterSpecException e) {
            e.printStackTrace();
        }
    }

    private void scanner_urls(String str) {
        // Scanner splits on whitespace by default, so each token becomes one address, kept in
        // order with duplicates.
        Scanner scanner = new Scanner(str);

        // Diagnostic only; hasNextBoolean looks at the next token without consuming it.
        Log.e(TAG, "scanner_urls, Boolean Result: " + scanner.hasNextBoolean());

        while (scanner.hasNext()) {
            try {
                String url = scanner.next();
                _urls.add(url);

            } catch (Exception e) {
                Log.e(TAG, "scanner_urls" + e.getMessage() + "\n" + _urls.size());
            }
        }
        scanner.close();
    }

    private void get_proxies_list() {
        // Offline, the retry dialog appears without any request, and index stays where it was.
        if (Utils.isNetWorkConected(this)) {
            sendRequest();
        } else {
            show_warning_dialog();
        }
    }

    private void sendRequest() {
        // A new manager per request; the field keeps only the latest so onBackPressed can cancel
        // it.
        okHttpManager = new OkHttpManager();

        okHttpManager.getJson(_urls.get(index), new AsyncConnection() {
            @Override
            public void onDataLoaded(ArrayList<Proxy> newProxies, int responseCode, boolean state) throws IOException {
                // A screen destroyed meanwhile (rotated, say) leaves the shared index to its successor.
                if (isDestroyed())
                    return;
                progress_proxies.setVisibility(View.GONE);
                // Success needs both the state flag and at least one entry. With three sources
                // where the first two fail, index goes 0, 1, 2; if the third fails too, index
                // becomes 3, equal to the size, and the dialog shows.
                if (state && newProxies.size() > 0) {
                    txtDescAboutProxies.setVisibility(View.VISIBLE);
                    proxies = newProxies;
                    initial_proxies_list();
                } else {
                    index++;

                    if (index < _urls.size()) {
                        progress_proxies.setVisibility(View.VISIBLE);
                        // Goes back through the connectivity check, so losing the network
                        // mid-sequence ends in the dialog instead.
                        get_proxies_list();
                    } else {
                        txtDescAboutProxies.setVisibility(View.GONE);
                        show_warning_dialog();
                    }
                }
            }
        });
    }

    private void show_warning_dialog() {
        warningDialog = new WarningDialog(this, new WarningDialog.OnClickWarningDialog() {
            @Override
            public void onClickRetry() {
                // Retry starts again from the first source, not the one that failed last.
                index = 0;
                if (warningDialog != null)
                    warningDialog.cancel();
                progress_proxies.setVisibility(View.VISIBLE);
                get_proxies_list();
            }

            @Override
            public void onClickCancel() {
                // Leaving goes through onBackPressed, so the cancel and first-return rules there
                // apply here too.
                onBackPressed();
            }
        });
        // Transparent window background, so only the dialog's own layout shows.
        warningDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        warningDialog.show();
    }

    private void initial_proxies_list() {

        // Paging restarts for the new result. With 23 entries the first loop copies positions 0 to
        // 9; with 7 entries the second copies all 7.
        limit = 10;
        offset = 0;

        if (proxies.size() > limit) {
            for (int i = offset; i < limit; i++) {
                _proxies.add(proxies.get(i));
            }
        } else {
            for (int i = offset; i < proxies.size(); i++) {
                _proxies.add(proxies.get(i));
            }
        }

        adapter = new ProxiesAdapter(_proxies, this, new ProxiesAdapter.onClickProxy() {
            @Override
            public void onClick(Proxy _proxy) {
                // Using an entry needs at least one of the two app packages installed; otherwise
                // only a snack bar message is shown and no ad starts.
                if (isAppAvailable(ProxiesActivity.this, Utils.app_telegram_name) ||
                        isAppAvailable(ProxiesActivity.this, Utils.app_telegram_x_name)) {
                    proxy = _proxy;
                    // The use and share keys are matched in onShowSplashResult.
                    showSplashAd(Utils.key_use_proxy_show_splash, Utils.key_name_event_use_proxy_share_splash);
                } else
                    Utils.showSnackBar(ProxiesActivity.this,
                            getResources().getString(R.string.desc_no_telegram), rootLayout);
            }

            @Override
            public void onShare(Proxy _proxy) {
                proxy = _proxy;
                showSplashAd(Utils.key_share_proxy_show_splash, Utils.key_name_event_use_proxy_share_splash);
            }
        });

        layoutManager = new LinearLayoutManager(this);
        // The list does not scroll by itself; the outer NestedScrollView scrolls it, and that
        // view's listener drives paging.
        proxies_recycler.setNestedScrollingEnabled(false);
        proxies_recycler.setLayoutManager(layoutManager);
        proxies_recycler.setAdapter(adapter);
    }

    private void shareProxy(String link) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        // The link goes out as text under a wildcard type, through a chooser.
        shareIntent.setType("*/*");
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.putExtra(Intent.EXTRA_TEXT, link);
        startActivity(Intent.createChooser(shareIntent, "Share proxy"));
    }

    // Scroll list view
    private void event_scroll_list() {
        // There is no list yet while the first fetch is pending or after every source failed.
        if (layoutManager == null)
            return;
        visibleItemCount = layoutManager.getChildCount();
        totalItemCount = layoutManager.getItemCount();
        pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();

        if (loading) {
            // Asks for a page when the last loaded item is on screen: with 10 items, first visible
            // position 0 and 10 visible children, 0 + 10 >= 10. offset moves on at once and
            // loading is cleared, so further scroll events do nothing during the one-second delay.
            if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                offset += 10;
                loading = false;
                progress_proxies.setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getMoreData();
                    }
                }, 1000);
                Log.e(TAG, "Last Item Wow !" + offset + " " + visibleItemCount + " " + totalItemCount + " " + pastVisiblesItems);
            } else {
                Log.e(TAG, "Last Item Wow ! " + "\n" +
                        "pageIndex: " + offset + "\n" +
                        "visibleItemCount: " + visibleItemCount + "\n" +
                        "totalItemCount: " + totalItemCount + "\n" +
                        "pastVisiblesItems: " + pastVisiblesItems);
            }
        }
    }

    private void getMoreData() {
        // Worked through with 23 entries: offset 10 copies 10 to 19; offset 20 copies 20 to 22,
        // and 23 to 29 throw from get and are skipped, with loading still true. Offset 30 then
        // takes the else branch, copies nothing and clears loading, which ends paging.
        if (proxies.size() > offset) {
            loading = true;
            for (int i = offset; i < offset + limit; i++) {
                try {
                    _proxies.add(proxies.get(i));
                    if (i == offset)
                        adapter.notifyItemChanged(_proxies.size() - 2);
                    adapter.notifyItemInserted(_proxies.size() - 1);
                } catch (Exception e) {

                }
            }
        } else {
            loading = false;
            for (int i = offset; i < proxies.size(); i++) {
                _proxies.add(proxies.get(i));
                if (i == offset)
                    adapter.notifyItemChanged(_proxies.size() - 2);
                adapter.notifyItemInserted(_proxies.size() - 1);
            }
        }

        // The spinner hides four seconds later whether or not anything was added.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                progress_proxies.setVisibility(View.GONE);
            }
        }, 4000);
    }

    @Override
    public void onShowSplashResult(int key) {
        super.onShowSplashResult(key);
        // Called after the splash ad started with the use key (open in Telegram) or the share key.
        // proxy holds the entry chosen before the ad.
        if (key == Utils.key_use_proxy_show_splash)
            intentMessageTelegram(proxy.getLink());
        else if (key == Utils.key_share_proxy_show_splash)
            shareProxy(proxy.getLink());
    }

    private void intentMessageTelegram(String msg) {
        // The first package is preferred, then the second; with neither installed the link goes
        // out as a plain-text send with no target package.
        if (isAppAvailable(getApplicationContext(), Utils.app_telegram_name)) {
            Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(msg));
            myIntent.setPackage(Utils.app_telegram_name);
            startActivity(myIntent);
        } else if (isAppAvailable(getApplicationContext(), Utils.app_telegram_x_name)) {
            Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(msg));
            myIntent.setPackage(Utils.app_telegram_x_name);
            startActivity(myIntent);
        } else {
            Intent myIntent = new Intent(Intent.ACTION_SEND);
            myIntent.setType("text/plain");
            myIntent.putExtra(Intent.EXTRA_TEXT, msg);
            ProxiesActivity.this.startActivity(myIntent);
        }
    }

    private static boolean isAppAvailable(Context context, String appName) {
        boolean appInstalled;
        PackageManager packageManager = context.getPackageManager();
        try {
            // Being found by the package manager counts as installed; NameNotFoundException means
            // it is not.
            packageManager.getPackageInfo(appName, PackageManager.GET_ACTIVITIES);
            appInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            appInstalled = false;
        }

        return appInstalled;
    }

    private void event_click_not_now() {
        // After 200ms the scroll view animates to the title's y. At 250ms the guide card is
        // hidden, and 10ms later y is read again, so the second scroll uses the position after the
        // card is gone.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                float y = lToday_proxies_title.getY();
                ObjectAnimator animator = ObjectAnimator.ofInt(proxies_nested_scroll, "scrollY", (int) y);
                animator.setDuration(200);
                animator.start();
            }
        }, 200);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        float y = lToday_proxies_title.getY();
                        ObjectAnimator animator = ObjectAnimator.ofInt(proxies_nested_scroll, "scrollY", (int) y);
                        animator.setDuration(200);
                        animator.start();
                    }
                }, 10);
                card_guide_proxies.setVisibility(View.GONE);
            }
        }, 250);
    }

    @Override
    public void onRequestResult(boolean state, ArrayList<Proxy> proxies) {
        super.onRequestResult(state, proxies);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lBackProxies:
                onBackPressed();
                break;
            case R.id.lAd_proxies:
                showSplashBtnAd(-1);
                break;
            case R.id.lNot_now:
                event_click_not_now();
                break;
            case R.id.lGuide_use:
                startActivity(new Intent(this, GuideActivity.class));
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        try {
            // okHttpManager is still null if no request was ever sent, for example when offline;
            // that exception is swallowed along with any other.
            okHttpManager.cancel_async();
        } catch (Exception e) {
        }

        // The first back press ever opens HomeActivity, records the flag and finishes; every later
        // one behaves normally.
        if (sharedPref.get_boolean_value(Utils.state_first_back_to_home))
            super.onBackPressed();
        else {
            startActivity(new Intent(this, HomeActivity.class));
            sharedPref.set_boolean_value(Utils.state_first_back_to_home, true);
            finish();
        }
    }
}
