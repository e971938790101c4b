/*
 * Binds the text view and image view of ServiceDetailFragment from its layout, and nulls them on
 * unbind, which the fragment calls from onDestroyView.
 */
package com.solvonix.kvc.publicfragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.solvonix.kvc.R;

public class ServiceDetailFragment_ViewBinding implements Unbinder {
  private ServiceDetailFragment target;

  @UiThread
  public ServiceDetailFragment_ViewBinding(ServiceDetailFragment target, View source) {
    this.target = target;

    target.executive_message = Utils.findRequiredViewAsType(source, R.id.executive_message, "field 'executive_message'", TextView.class);
    target.executive_image = Utils.findRequiredViewAsType(source, R.id.executive_image, "field 'executive_image'", SimpleDraweeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ServiceDetailFragment target = this.target;
    // Throws on a second unbind, since the first one has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.executive_message = null;
    target.executive_image = null;
  }
}
