/*
 * Finds the two views by id in the given root and assigns them to the target's fields; ButterKnife
 * fails at once if either is missing or has the wrong type. unbind nulls both fields and the
 * target, so a second unbind throws IllegalStateException.
 */
package com.solvonix.kvc.view.hoi;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvonix.kvc.R;
import com.solvonix.kvc.view.VideoEnabledWebView;

/**
 * Binds MessageFragment's web view and error text, and clears them on unbind.
 */
public class MessageFragment_ViewBinding implements Unbinder {
  private MessageFragment target;

  @UiThread
  public MessageFragment_ViewBinding(MessageFragment target, View source) {
    this.target = target;

    target.mWebView = Utils.findRequiredViewAsType(source, R.id.message_web_view, "field 'mWebView'", VideoEnabledWebView.class);
    target.mErrorTextView = Utils.findRequiredViewAsType(source, R.id.errorTextView, "field 'mErrorTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before its fields, so a repeated unbind is caught by the check above.
    this.target = null;

    target.mWebView = null;
    target.mErrorTextView = null;
  }
}
