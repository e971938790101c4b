/*
 * Binder that ButterKnife.bind(activity) creates. The constructor looks up rootLinearLayout in the
 * given view, defaulting to the window's decor view, and stores it in the activity's field. It
 * throws if the id is missing or the view is not a RelativeLayout.
 */
package com.solvonix.kvc.view.publicprofile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvonix.kvc.R;

public class PublicNavDrawerActivity_ViewBinding implements Unbinder {
  private PublicNavDrawerActivity target;

  @UiThread
  public PublicNavDrawerActivity_ViewBinding(PublicNavDrawerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PublicNavDrawerActivity_ViewBinding(PublicNavDrawerActivity target, View source) {
    this.target = target;

    target.rootLinearLayout = Utils.findRequiredViewAsType(source, R.id.rootLinearLayout, "field 'rootLinearLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PublicNavDrawerActivity target = this.target;
    // Clearing target makes unbind single-use, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootLinearLayout = null;
  }
}
