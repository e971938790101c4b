/*
 * Binds the AboutUsFragment's five view fields from an inflated view, by resource id and widget
 * type, and clears them again in unbind. A binding can be cleared only once: a second unbind
 * throws IllegalStateException because target is already null.
 */
package com.solvonix.kvc.publicfragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.solvonix.kvc.R;

public class AboutUsFragment_ViewBinding implements Unbinder {
  private AboutUsFragment target;

  @UiThread
  public AboutUsFragment_ViewBinding(AboutUsFragment target, View source) {
    this.target = target;

    // Each required lookup throws if the id is missing from source or the view has another class,
    // so the layout must contain all five views.
    target.about_description = Utils.findRequiredViewAsType(source, R.id.about_description, "field 'about_description'", WebView.class);
    target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.loadingLayout, "field 'loadingLayout'", LinearLayout.class);
    target.errorLayout = Utils.findRequiredViewAsType(source, R.id.errorLayout, "field 'errorLayout'", LinearLayout.class);
    target.tryagain = Utils.findRequiredViewAsType(source, R.id.tryagain, "field 'tryagain'", Button.class);
    target.about_image = Utils.findRequiredViewAsType(source, R.id.about_image, "field 'about_image'", SimpleDraweeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutUsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.about_description = null;
    target.loadingLayout = null;
    target.errorLayout = null;
    target.tryagain = null;
    target.about_image = null;
  }
}
