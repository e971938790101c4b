/*
 * Assigns GallaryFragment's four @BindView fields by looking up their ids in the inflated layout,
 * and sets them back to null on unbind. findRequiredViewAsType fails at bind time if an id is
 * missing or the view has another class.
 */
package com.solvonix.kvc.publicfragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvonix.kvc.R;

public class GallaryFragment_ViewBinding implements Unbinder {
  private GallaryFragment target;

  @UiThread
  public GallaryFragment_ViewBinding(GallaryFragment target, View source) {
    this.target = target;

    target.albums_list = Utils.findRequiredViewAsType(source, R.id.albums_list, "field 'albums_list'", RecyclerView.class);
    target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.loadingLayout, "field 'loadingLayout'", LinearLayout.class);
    target.errorLayout = Utils.findRequiredViewAsType(source, R.id.errorLayout, "field 'errorLayout'", LinearLayout.class);
    target.tryagain = Utils.findRequiredViewAsType(source, R.id.tryagain, "field 'tryagain'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GallaryFragment target = this.target;
    // A second unbind throws; target is cleared before the fields so this binding no longer holds
    // the fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once these are null, a late Retrofit callback in the fragment hits the NullPointerException
    // that its catch blocks handle.
    target.albums_list = null;
    target.loadingLayout = null;
    target.errorLayout = null;
    target.tryagain = null;
  }
}
