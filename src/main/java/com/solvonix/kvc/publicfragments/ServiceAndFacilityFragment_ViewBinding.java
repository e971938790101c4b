/*
 * Fills the service list, the loading and error panels and the retry button of
 * ServiceAndFacilityFragment from its inflated layout, and sets them back to null on unbind so the
 * fragment holds no views once its view is destroyed.
 */
package com.solvonix.kvc.publicfragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvonix.kvc.R;

public class ServiceAndFacilityFragment_ViewBinding implements Unbinder {
  private ServiceAndFacilityFragment target;

  @UiThread
  public ServiceAndFacilityFragment_ViewBinding(ServiceAndFacilityFragment target, View source) {
    this.target = target;

    target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.loadingLayout, "field 'loadingLayout'", LinearLayout.class);
    target.errorLayout = Utils.findRequiredViewAsType(source, R.id.errorLayout, "field 'errorLayout'", LinearLayout.class);
    target.tryagain = Utils.findRequiredViewAsType(source, R.id.tryagain, "field 'tryagain'", Button.class);
    target.service_list = Utils.findRequiredViewAsType(source, R.id.service_list, "field 'service_list'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ServiceAndFacilityFragment target = this.target;
    // Calling unbind twice throws; the fragment calls it once, from onDestroyView.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the fragment's network callbacks see null fields, which is why they catch
    // NullPointerException.
    target.loadingLayout = null;
    target.errorLayout = null;
    target.tryagain = null;
    target.service_list = null;
  }
}
