/*
 * Binds the single service list view of ServicesAmdFacilityList and nulls it on unbind, which the
 * fragment calls from onDestroyView.
 */
package com.solvonix.kvc.publicfragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvonix.kvc.R;

public class ServicesAmdFacilityList_ViewBinding implements Unbinder {
  private ServicesAmdFacilityList target;

  @UiThread
  public ServicesAmdFacilityList_ViewBinding(ServicesAmdFacilityList target, View source) {
    this.target = target;

    target.service_list = Utils.findRequiredViewAsType(source, R.id.service_list, "field 'service_list'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ServicesAmdFacilityList target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.service_list = null;
  }
}
