/*
 * Binds CreateFolderFragment's folder list view from the inflated layout and clears it on unbind.
 */
package com.solvonix.kvc.view.uploadfile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvonix.kvc.R;

public class CreateFolderFragment_ViewBinding implements Unbinder {
  private CreateFolderFragment target;

  @UiThread
  public CreateFolderFragment_ViewBinding(CreateFolderFragment target, View source) {
    this.target = target;

    // Throws if createFolderRecyclerView is missing or is not a RecyclerView.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.createFolderRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateFolderFragment target = this.target;
    // Unbinding twice throws because target is cleared the first time, so unbind runs at most once
    // per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
