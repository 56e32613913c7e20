/*
 * Binds WarningDialog's two buttons to its fields and clears them again. The constructor fills
 * both fields, and a single unbind nulls them.
 */
package com.cyvenor.openo.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyvenor.openo.R;

public class WarningDialog_ViewBinding implements Unbinder {
  private WarningDialog target;

  /**
   * Searches the dialog window's decor view, so it must run after setContentView, or the lookups
   * throw.
   */
  @UiThread
  public WarningDialog_ViewBinding(WarningDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WarningDialog_ViewBinding(WarningDialog target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or is not a TextView.
    target.txtRetry_again = Utils.findRequiredViewAsType(source, R.id.txtRetry_again_warning_dialog, "field 'txtRetry_again'", TextView.class);
    target.txtCancel = Utils.findRequiredViewAsType(source, R.id.txtCancel_warning_dialog, "field 'txtCancel'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WarningDialog target = this.target;
    // Fails on a second call. The target is nulled before the fields are, so any repeat hits this
    // check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtRetry_again = null;
    target.txtCancel = null;
  }
}
