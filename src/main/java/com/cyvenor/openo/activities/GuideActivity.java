/*
 * Shows three guide slides in a ViewPager with a page indicator, and the adapter calls back here
 * for its Next and Start buttons. Start requests a splash with the guide key name, which
 * BaseActivity routes straight to onShowSplashResult. That callback marks the guide as seen, opens
 * ProxiesActivity and closes this screen. Pressing back before the guide is marked seen also marks
 * it, but goes to HomeActivity instead.
 */
package com.cyvenor.openo.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import app700899.tools.mycodes.MyApplication;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rd.PageIndicatorView;
import com.cyvenor.openo.Other.SharedPref;
import com.cyvenor.openo.Other.Utils;
import com.cyvenor.openo.R;
import com.cyvenor.openo.activities.proxies.AppGuideAdapter;

public class GuideActivity extends BaseActivity implements AppGuideAdapter.onClickGuideSlide {

    @BindView(R.id.guide_viewpager)
    ViewPager viewPager;
    @BindView(R.id.indiactor_guide_activtiy)
    PageIndicatorView indicatorView;

    private int[] layouts = {R.layout.layout_slider_guide1, R.layout.layout_slider_guide2, R.layout.layout_slider_guide3};
    private SharedPref sharedPref;
    private AppGuideAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the base drawer layout that super.onCreate set, so the bound views below come
        // from the guide layout.
        setContentView(R.layout.layout_guide);
        ButterKnife.bind(this);
        sharedPref = new SharedPref(GuideActivity.this);
        adapter = new AppGuideAdapter(layouts, this, GuideActivity.this);
        viewPager.setAdapter(adapter);
        indicatorView.setViewPager(viewPager);

        MyApplication.banner_ads(R.id.ad_view_container, GuideActivity.this);

        MyApplication.interstitial_ads("interstitial_main", MyApplication.temp_activity);
    }


    @Override
    public void onClickBtnNext() {
        // Moves one slide forward, for example from slide 0 to slide 1.
        int position = viewPager.getCurrentItem() + 1;
        viewPager.setCurrentItem(position);
    }

    @Override
    public void onClickStart() {
        // The key is matched in onShowSplashResult below.
        showSplashAd(Utils.key_guide_show_splash, Utils.key_name_guide_show_splash);
    }


    @Override
    public void onShowSplashResult(int key) {
        super.onShowSplashResult(key);
        // Ignores results for keys other than the guide's own.
        if (key == Utils.key_guide_show_splash) {
            sharedPref.set_boolean_value(Utils.state_first_show_guide_shared, true);
            startActivity(new Intent(this, ProxiesActivity.class));
            finish();
        }

    }

    @Override
    public void onBackPressed() {
        // Once the guide has been seen, back behaves normally; on the first visit it records the
        // flag and opens the home screen.
        if (sharedPref.get_boolean_value(Utils.state_first_show_guide_shared))
            super.onBackPressed();
        else {
            sharedPref.set_boolean_value(Utils.state_first_show_guide_shared, true);
            startActivity(new Intent(this, HomeActivity.class));
            finish();
        }
    }
}
