/*
 * Provides a shared base screen: a drawer layout with a menu fragment that subclasses fill with
 * their own content, plus a splash request flow. showSplashAd picks the button path for two key
 * names, and otherwise checks a stored counter. Every path ends in onShowSplashResult with the
 * requested key. Subclasses override that callback and act only on their own keys. The static
 * baseActivity points at the most recently created instance, and the static key holds the last
 * requested key.
 */
package com.cyvenor.openo.activities;

import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.cyvenor.openo.Other.SharedPref;
import com.cyvenor.openo.Other.Utils;
import com.cyvenor.openo.R;
import com.cyvenor.openo.activities.proxies.Proxy;
import com.cyvenor.openo.fragments.MenuFrag;

import java.util.ArrayList;

public class BaseActivity extends AppCompatActivity {
    private SharedPref sharedPref;
    public DrawerLayout drawer_proxy;
    private MenuFrag menuFrag;
    public static BaseActivity baseActivity;
    private static int key = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_base);
        // Overwritten by every subclass instance on creation, so it refers to whichever screen ran
        // onCreate last.
        baseActivity = BaseActivity.this;
        drawer_proxy = findViewById(R.id.drawer_proxy);
        // Assumes layout_base declares the menu_frag fragment; if the lookup returns null, the
        // next line throws.
        menuFrag = (MenuFrag) getSupportFragmentManager().findFragmentById(R.id.menu_frag);
        menuFrag.setDrawer(drawer_proxy);
        sharedPref = new SharedPref(BaseActivity.this);
        setupSplash();
    }


    private void setupSplash() {
        Bundle extras = new Bundle();
        extras.putString("max_ad_content_rating", getString(R.string.content_rating));
    }


    public void showSplashAd(int key, String key_name) {
        BaseActivity.key = key;

        if (key_name.equalsIgnoreCase(Utils.key_name_show_all_proxies_splash) || key_name.equalsIgnoreCase(Utils.key_name_guide_show_splash)) {
            showSplashBtnAd(key);
        } else {
            // Stored counter is only advanced while it stays below 2
            int counter = sharedPref.get_integer_value(Utils.counter_show_splash_shared);
            // Worked example: stored 0 becomes 1 and is saved; stored 1 becomes 2, so this branch
            // runs and the store keeps 1. Both branches still deliver the result.
            if (++counter >= 2) {
                Log.e(Utils.TAG_base_activity, "showSplashAd:not showww ");
                onShowSplashResult(key);

            } else {
                onShowSplashResult(key);
                sharedPref.set_integer_value(Utils.counter_show_splash_shared, counter);
            }
        }

    }

    public void showSplashBtnAd(int key) {
        BaseActivity.key = key;
        Log.e(Utils.TAG_base_activity, "showSplashAd:not showww ");
        onShowSplashResult(key);

    }


    public void onRequestResult(boolean state, ArrayList<Proxy> proxies) {

    }


    /**
     * Default is a no-op; GuideActivity and HomeActivity override it to react to their keys.
     */
    public void onShowSplashResult(int key) {
    }
}
