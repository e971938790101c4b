/*
 * Binder returned by ButterKnife.bind(this, view) in onCreateView. The constructor fills the logo
 * and footer image fields from the inflated view and throws if an id is missing or not an
 * ImageView. unbind nulls both fields and clears its target.
 */
package com.solvonix.kvc.view.publicprofile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvonix.kvc.R;

public class PublicNavFragment_ViewBinding implements Unbinder {
  private PublicNavFragment target;

  @UiThread
  public PublicNavFragment_ViewBinding(PublicNavFragment target, View source) {
    this.target = target;

    target.collegeLogoImageView = Utils.findRequiredViewAsType(source, R.id.collegeLogoImageView, "field 'collegeLogoImageView'", ImageView.class);
    target.tcp_bottom = Utils.findRequiredViewAsType(source, R.id.tcp_bottom, "field 'tcp_bottom'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PublicNavFragment target = this.target;
    // Because target is cleared below, calling unbind a second time fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.collegeLogoImageView = null;
    target.tcp_bottom = null;
  }
}
