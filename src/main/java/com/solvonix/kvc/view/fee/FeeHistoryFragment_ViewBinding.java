/*
 * Connects FeeHistoryFragment's three view fields to the views with the matching ids in its
 * inflated layout, and sets them back to null on unbind. The constructor must run on the UI thread
 * before the fragment uses any of these fields.
 */
package com.solvonix.kvc.view.fee;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvonix.kvc.R;
import com.solvonix.kvc.view.VideoEnabledWebView;

public class FeeHistoryFragment_ViewBinding implements Unbinder {
  private FeeHistoryFragment target;

  @UiThread
  public FeeHistoryFragment_ViewBinding(FeeHistoryFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type, so a layout change that drops one of these ids fails at bind time.
    target.header_web_view = Utils.findRequiredViewAsType(source, R.id.header_web_view, "field 'header_web_view'", VideoEnabledWebView.class);
    target.mErrorTextView = Utils.findRequiredViewAsType(source, R.id.errorTextView, "field 'mErrorTextView'", TextView.class);
    target.mSwipeContainer = Utils.findRequiredViewAsType(source, R.id.swipeContainer, "field 'mSwipeContainer'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeeHistoryFragment target = this.target;
    // target is nulled on the first unbind, so a second call throws instead of clearing the fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.header_web_view = null;
    target.mErrorTextView = null;
    target.mSwipeContainer = null;
  }
}
