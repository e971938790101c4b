/*
 * Binds UploadFileFragment's uploaded-files list view from the inflated layout and clears it on
 * unbind.
 */
package com.solvonix.kvc.view.uploadfile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvonix.kvc.R;

public class UploadFileFragment_ViewBinding implements Unbinder {
  private UploadFileFragment target;

  @UiThread
  public UploadFileFragment_ViewBinding(UploadFileFragment target, View source) {
    this.target = target;

    // Throws if uploadFilesRecyclerView is missing or is not a RecyclerView, naming the field in
    // the message.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.uploadFilesRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UploadFileFragment target = this.target;
    // A second unbind throws, since target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
