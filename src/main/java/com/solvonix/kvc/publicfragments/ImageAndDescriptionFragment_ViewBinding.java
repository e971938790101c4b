/*
 * Assigns ImageAndDescriptionFragment's WebView and SimpleDraweeView fields by id from the
 * inflated layout, and clears them on unbind. A missing id or a view of another class makes the
 * lookup fail at bind time.
 */
package com.solvonix.kvc.publicfragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.solvonix.kvc.R;

public class ImageAndDescriptionFragment_ViewBinding implements Unbinder {
  private ImageAndDescriptionFragment target;

  @UiThread
  public ImageAndDescriptionFragment_ViewBinding(ImageAndDescriptionFragment target,
      View source) {
    this.target = target;

    target.executive_message = Utils.findRequiredViewAsType(source, R.id.executive_message, "field 'executive_message'", WebView.class);
    target.executive_image = Utils.findRequiredViewAsType(source, R.id.executive_image, "field 'executive_image'", SimpleDraweeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImageAndDescriptionFragment target = this.target;
    // Calling unbind twice throws; the target is dropped before its fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the fragment's view fields are null, so nothing may touch them after
    // onDestroyView.
    target.executive_message = null;
    target.executive_image = null;
  }
}
