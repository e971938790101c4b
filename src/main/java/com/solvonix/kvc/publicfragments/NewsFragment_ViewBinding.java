/*
 * Binds the four views of NewsFragment (the news list, the loading and error panels and the retry
 * button) from an inflated view into the fragment's fields, and clears them again on unbind.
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

public class NewsFragment_ViewBinding implements Unbinder {
  private NewsFragment target;

  @UiThread
  public NewsFragment_ViewBinding(NewsFragment target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing from source or the
    // view has another type, so a layout mismatch shows up at bind time.
    target.newslist = Utils.findRequiredViewAsType(source, R.id.newslist, "field 'newslist'", ListView.class);
    target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.loadingLayout, "field 'loadingLayout'", LinearLayout.class);
    target.errorLayout = Utils.findRequiredViewAsType(source, R.id.errorLayout, "field 'errorLayout'", LinearLayout.class);
    target.tryagain = Utils.findRequiredViewAsType(source, R.id.tryagain, "field 'tryagain'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewsFragment target = this.target;
    // A second unbind throws, because the first one has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.newslist = null;
    target.loadingLayout = null;
    target.errorLayout = null;
    target.tryagain = null;
  }
}
