/*
 * Binds the views of MenuFrag's inflated layout to its fields and clears them again. The
 * constructor fills every field from the given root view, and unbind nulls the same fields. Each
 * instance can be unbound only once.
 */
package com.cyvenor.openo.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyvenor.openo.R;

public class MenuFrag_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind. A null value marks the bindings as already
   * cleared.
   */
  private MenuFrag target;

  @UiThread
  public MenuFrag_ViewBinding(MenuFrag target, View source) {
    this.target = target;

    // findRequiredViewAsType looks up the id under source and casts the result to the given class.
    // If the view is missing or has the wrong type, it throws, and the quoted field name appears
    // in the message.
    target.layout_menu_items = Utils.findRequiredViewAsType(source, R.id.layout_menu_items, "field 'layout_menu_items'", LinearLayout.class);
    target.lClose_menu = Utils.findRequiredViewAsType(source, R.id.lClose_menu, "field 'lClose_menu'", LinearLayout.class);
    target.lHome_menu = Utils.findRequiredViewAsType(source, R.id.lHome_menu, "field 'lHome_menu'", LinearLayout.class);
    target.img_bg_home_menu = Utils.findRequiredViewAsType(source, R.id.img_bg_home_menu, "field 'img_bg_home_menu'", ImageView.class);
    target.img_home_menu = Utils.findRequiredViewAsType(source, R.id.img_home_menu, "field 'img_home_menu'", ImageView.class);
    target.lProxy_menu = Utils.findRequiredViewAsType(source, R.id.lProxy_menu, "field 'lProxy_menu'", LinearLayout.class);
    target.img_bg_proxy_menu = Utils.findRequiredViewAsType(source, R.id.img_bg_proxy_menu, "field 'img_bg_proxy_menu'", ImageView.class);
    target.img_proxy_menu = Utils.findRequiredViewAsType(source, R.id.img_proxy_menu, "field 'img_proxy_menu'", ImageView.class);
    target.lGuide_menu = Utils.findRequiredViewAsType(source, R.id.lGuide_menu, "field 'lGuide_menu'", LinearLayout.class);
    target.img_bg_guide_menu = Utils.findRequiredViewAsType(source, R.id.img_bg_guide_menu, "field 'img_bg_guide_menu'", ImageView.class);
    target.img_guide_home = Utils.findRequiredViewAsType(source, R.id.img_guide_home, "field 'img_guide_home'", ImageView.class);
    target.lRate_menu = Utils.findRequiredViewAsType(source, R.id.lRate_menu, "field 'lRate_menu'", LinearLayout.class);
    target.img_bg_rate_home = Utils.findRequiredViewAsType(source, R.id.img_bg_rate_home, "field 'img_bg_rate_home'", ImageView.class);
    target.lPrivacy_menu = Utils.findRequiredViewAsType(source, R.id.lPrivacy_menu, "field 'lPrivacy_menu'", LinearLayout.class);
  }

  /**
   * After this call the fragment holds no references to views from this layout, so they can be
   * garbage-collected once the view is destroyed.
   */
  @Override
  @CallSuper
  public void unbind() {
    MenuFrag target = this.target;
    // A second unbind call fails loudly here instead of silently clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that any repeated call hits the check above.
    this.target = null;

    target.layout_menu_items = null;
    target.lClose_menu = null;
    target.lHome_menu = null;
    target.img_bg_home_menu = null;
    target.img_home_menu = null;
    target.lProxy_menu = null;
    target.img_bg_proxy_menu = null;
    target.img_proxy_menu = null;
    target.lGuide_menu = null;
    target.img_bg_guide_menu = null;
    target.img_guide_home = null;
    target.lRate_menu = null;
    target.img_bg_rate_home = null;
    target.lPrivacy_menu = null;
  }
}
