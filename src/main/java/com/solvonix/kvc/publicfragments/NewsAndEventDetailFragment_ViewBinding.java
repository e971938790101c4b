/*
 * Assigns NewsAndEventDetailFragment's four bound view fields, the description text, header image,
 * toolbar and collapsing toolbar, by id from the inflated layout, and sets them back to null on
 * unbind.
 */
package com.solvonix.kvc.publicfragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.solvonix.kvc.R;

public class NewsAndEventDetailFragment_ViewBinding implements Unbinder {
  private NewsAndEventDetailFragment target;

  @UiThread
  public NewsAndEventDetailFragment_ViewBinding(NewsAndEventDetailFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails at bind time if the id is absent or the view is not a TextView,
    // which is why a layout change can break this fragment.
    target.event_detailed_description = Utils.findRequiredViewAsType(source, R.id.event_detailed_description, "field 'event_detailed_description'", TextView.class);
    target.event_header = Utils.findRequiredViewAsType(source, R.id.event_header, "field 'event_header'", SimpleDraweeView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.mCollapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar, "field 'mCollapsingToolbarLayout'", CollapsingToolbarLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewsAndEventDetailFragment target = this.target;
    // A second unbind throws; dropping the target first means this object no longer keeps the
    // fragment alive.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fragment must not touch these fields after onDestroyView, as they are null from here on.
    target.event_detailed_description = null;
    target.event_header = null;
    target.toolbar = null;
    target.mCollapsingToolbarLayout = null;
  }
}
