/*
 * Connects FileViewHolder's folderName field to the folderNameTextview TextView in the row layout
 * and releases it on unbind. The holder reference is dropped first, so calling unbind twice throws
 * IllegalStateException.
 */
package com.solvonix.kvc.view.uploadfile.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvonix.kvc.R;

public class UploadFileFragmentAdapter$FileViewHolder_ViewBinding implements Unbinder {
  private UploadFileFragmentAdapter.FileViewHolder target;

  @UiThread
  public UploadFileFragmentAdapter$FileViewHolder_ViewBinding(UploadFileFragmentAdapter.FileViewHolder target,
      View source) {
    this.target = target;

    // Fails immediately if the inflated layout has no such id or the view is not a TextView.
    target.folderName = Utils.findRequiredViewAsType(source, R.id.folderNameTextview, "field 'folderName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UploadFileFragmentAdapter.FileViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.folderName = null;
  }
}
