/*
 * A side-menu fragment that sits inside a DrawerLayout opening from the END edge. onCreateView
 * inflates the menu, binds its views and sizes the item column to 30% of the screen width. Every
 * tapped item runs its action, if it has one, and then closes the drawer. setDrawer must be called
 * before the first click, because closeDrawer dereferences the drawer.
 */
package com.cyvenor.openo.fragments;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app700899.tools.mycodes.MyApplication;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyvenor.openo.Other.Utils;
import com.cyvenor.openo.R;
import com.cyvenor.openo.activities.BaseActivity;
import com.cyvenor.openo.activities.GuideActivity;
import com.cyvenor.openo.activities.ProxiesActivity;

public class MenuFrag extends Fragment implements View.OnClickListener {

    /**
     * Filled by ButterKnife.bind in initial(). All of these fields are cleared again when the
     * binding is unbound.
     */
    @BindView(R.id.layout_menu_items)
    LinearLayout layout_menu_items;
    @BindView(R.id.lClose_menu)
    LinearLayout lClose_menu;
    @BindView(R.id.lHome_menu)
    LinearLayout lHome_menu;
    @BindView(R.id.lProxy_menu)
    LinearLayout lProxy_menu;
    @BindView(R.id.lGuide_menu)
    LinearLayout lGuide_menu;
    @BindView(R.id.lRate_menu)
    LinearLayout lRate_menu;
    @BindView(R.id.lPrivacy_menu)
    LinearLayout lPrivacy_menu;
    @BindView(R.id.img_bg_home_menu)
    ImageView img_bg_home_menu;
    @BindView(R.id.img_home_menu)
    ImageView img_home_menu;
    @BindView(R.id.img_bg_proxy_menu)
    ImageView img_bg_proxy_menu;
    @BindView(R.id.img_proxy_menu)
    ImageView img_proxy_menu;
    @BindView(R.id.img_bg_guide_menu)
    ImageView img_bg_guide_menu;
    @BindView(R.id.img_guide_home)
    ImageView img_guide_home;
    @BindView(R.id.img_bg_rate_home)
    ImageView img_bg_rate_home;

    /**
     * Supplied from outside through setDrawer. It stays null until then, and a click before that
     * would throw in closeDrawer.
     */
    private DrawerLayout drawer;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The third argument is false because the fragment manager attaches the returned view
        // itself.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_menu, container, false);
        initial(view);
        return view;
    }

    private void initial(View view) {
        ButterKnife.bind(this, view);

        // The fixed pixel width replaces the layout's own width for the item column, while its
        // height fills the parent.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(get_width_layout_menu(),
                RelativeLayout.LayoutParams.MATCH_PARENT);
        layout_menu_items.setLayoutParams(params);

        lClose_menu.setOnClickListener(this);
        lHome_menu.setOnClickListener(this);
        lProxy_menu.setOnClickListener(this);
        lGuide_menu.setOnClickListener(this);
        lRate_menu.setOnClickListener(this);
        lPrivacy_menu.setOnClickListener(this);
    }

    /**
     * Needs an attached activity, because getActivity() is dereferenced. It is only called from
     * onCreateView, when one exists.
     */
    private int get_width_layout_menu() {
        //detect screen width
        WindowManager m = getActivity().getWindowManager();
        Display d = m.getDefaultDisplay();
        Point p = new Point();
        d.getSize(p);
        int width = p.x;
        // The cast truncates. For example, a 1080-pixel-wide screen gives 1080 * 0.3 = 324, and a
        // 1081-pixel screen gives 324.3, which becomes 324.
        int width_layout_menu = (int) (width * 0.3);

        Log.e(Utils.TAG_menu_fragment, " width: " + width + "\n" + "width_layout_menu: " + width_layout_menu);

        return width_layout_menu; //return 30% of screen width
    }

    public void setDrawer(DrawerLayout drawer) {
        this.drawer = drawer;
    }

    @Override
    public void onClick(View v) {
        // The close and home items have no case, so tapping them only closes the drawer.
        switch (v.getId()) {
            case R.id.lProxy_menu:
                startActivity(new Intent(getActivity(), ProxiesActivity.class));
                // Calls through a static reference, so BaseActivity.baseActivity must already be
                // set when this item is tapped.
                BaseActivity.baseActivity.showSplashBtnAd(-1);
                break;
            case R.id.lGuide_menu:
                startActivity(new Intent(getActivity(), GuideActivity.class));
                break;
            case R.id.lRate_menu:
                MyApplication.run_action(MyApplication.temp_activity, "share");
                break;
            case R.id.lPrivacy_menu:
                MyApplication.run_action(MyApplication.temp_activity, "contact");
                break;
        }
        // Runs after every click, including the items handled by a case.
        closeDrawer();
    }

    private void closeDrawer() {
        // Checked first so that a drawer that is already closed is left alone.
        if (drawer.isDrawerOpen(Gravity.END))
            drawer.closeDrawer(Gravity.END);
    }
}
