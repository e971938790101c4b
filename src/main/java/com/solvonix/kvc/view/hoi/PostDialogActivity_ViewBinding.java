/*
 * Connects the five view fields of PostDialogActivity to their views in an inflated layout, and
 * clears them again. The constructor looks up each view by id and checks its type. unbind sets all
 * five fields back to null and drops its own target, so a second call throws
 * IllegalStateException.
 */
package com.solvonix.kvc.view.hoi;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvonix.kvc.R;

public class PostDialogActivity_ViewBinding implements Unbinder {
  private PostDialogActivity target;

  @UiThread
  public PostDialogActivity_ViewBinding(PostDialogActivity target, View source) {
    this.target = target;

    // Each lookup fails at bind time if the id is missing from source or the view has a different
    // type, so after binding none of the five fields is null.
    target.mRecycleview_image = Utils.findRequiredViewAsType(source, R.id.recycler_view_image, "field 'mRecycleview_image'", RecyclerView.class);
    target.attachement = Utils.findRequiredViewAsType(source, R.id.attachement, "field 'attachement'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.post_title, "field 'title'", EditText.class);
    target.post = Utils.findRequiredViewAsType(source, R.id.post_btn, "field 'post'", Button.class);
    target.cancel = Utils.findRequiredViewAsType(source, R.id.cancel_btn, "field 'cancel'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PostDialogActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecycleview_image = null;
    target.attachement = null;
    target.title = null;
    target.post = null;
    target.cancel = null;
  }
}
