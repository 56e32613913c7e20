/*
 * Finds six views of the home screen by id and assigns them to the activity's fields: the root,
 * two LinearLayout containers, the proxy and guide images and the guide text. unbind clears them
 * again. When no view is given, the window's decor view is searched.
 */
package com.cyvenor.openo.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyvenor.openo.R;

public class HomeActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; that is how a repeated unbind is detected.
   */
  private HomeActivity target;

  @UiThread
  public HomeActivity_ViewBinding(HomeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HomeActivity_ViewBinding(HomeActivity target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the field when the id is absent or the view has
    // another class, so the layout must hold all six.
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.rootLayout, "field 'rootLayout'", LinearLayout.class);
    target.lMenu_home = Utils.findRequiredViewAsType(source, R.id.lMenu_home, "field 'lMenu_home'", LinearLayout.class);
    target.lAd_home = Utils.findRequiredViewAsType(source, R.id.lAd_home, "field 'lAd_home'", LinearLayout.class);
    target.img_proxy_home = Utils.findRequiredViewAsType(source, R.id.img_proxy_home, "field 'img_proxy_home'", ImageView.class);
    target.txtGuide_use_home = Utils.findRequiredViewAsType(source, R.id.txtGuide_use_home, "field 'txtGuide_use_home'", TextView.class);
    target.img_guide_use_home = Utils.findRequiredViewAsType(source, R.id.img_guide_use_home, "field 'img_guide_use_home'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootLayout = null;
    target.lMenu_home = null;
    target.lAd_home = null;
    target.img_proxy_home = null;
    target.txtGuide_use_home = null;
    target.img_guide_use_home = null;
  }
}
