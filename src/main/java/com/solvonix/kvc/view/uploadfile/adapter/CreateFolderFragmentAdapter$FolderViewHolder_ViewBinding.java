/*
 * Connects a FolderViewHolder's folderName field to the TextView with id folderNameTextview inside
 * the row view, then clears it on unbind. The binding keeps the holder until unbind runs, and a
 * second unbind call fails.
 */
package com.solvonix.kvc.view.uploadfile.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvonix.kvc.R;

public class CreateFolderFragmentAdapter$FolderViewHolder_ViewBinding implements Unbinder {
  private CreateFolderFragmentAdapter.FolderViewHolder target;

  @UiThread
  public CreateFolderFragmentAdapter$FolderViewHolder_ViewBinding(
      CreateFolderFragmentAdapter.FolderViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType fails right away, naming the field, if the row lacks this id or the
    // view is not a TextView.
    target.folderName = Utils.findRequiredViewAsType(source, R.id.folderNameTextview, "field 'folderName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateFolderFragmentAdapter.FolderViewHolder target = this.target;
    // The holder reference is cleared before the field, so a repeated unbind hits this check
    // instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.folderName = null;
  }
}
