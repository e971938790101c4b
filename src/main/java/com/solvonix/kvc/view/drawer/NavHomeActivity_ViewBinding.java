/*
 * Binds and clears NavHomeActivity's rootLinearLayout the same way the fragment binding works: a
 * lookup that throws if the view is missing, and an unbind that may run only once.
 */
package com.solvonix.kvc.view.drawer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvonix.kvc.R;

public class NavHomeActivity_ViewBinding implements Unbinder {
  private NavHomeActivity target;

  /**
   * For an activity the search root is the window's decor view, which holds the whole content
   * layout.
   */
  @UiThread
  public NavHomeActivity_ViewBinding(NavHomeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NavHomeActivity_ViewBinding(NavHomeActivity target, View source) {
    this.target = target;

    target.rootLinearLayout = Utils.findRequiredViewAsType(source, R.id.rootLinearLayout, "field 'rootLinearLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NavHomeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootLinearLayout = null;
  }
}
