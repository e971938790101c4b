/*
 * Connects the AboutFragment's view fields to the views of an inflated layout, and later clears
 * them. The constructor looks up each field's view in source by its resource id and casts it to
 * the declared widget type. unbind sets every one of those fields back to null. The two calls are
 * paired: a binding can be cleared only once, after which the fragment holds no references into
 * the released view tree.
 */
package com.solvonix.kvc.publicfragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvonix.kvc.R;

public class AboutFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields get filled. unbind sets this to null, which is how a second unbind call
   * is detected.
   */
  private AboutFragment target;

  @UiThread
  public AboutFragment_ViewBinding(AboutFragment target, View source) {
    this.target = target;

    target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.loadingLayout, "field 'loadingLayout'", LinearLayout.class);
    target.errorLayout = Utils.findRequiredViewAsType(source, R.id.errorLayout, "field 'errorLayout'", LinearLayout.class);
    target.school_description = Utils.findRequiredViewAsType(source, R.id.school_description, "field 'school_description'", CardView.class);
    target.college_name = Utils.findRequiredViewAsType(source, R.id.college_name, "field 'college_name'", TextView.class);
    target.poboxnumber = Utils.findRequiredViewAsType(source, R.id.poboxnumber, "field 'poboxnumber'", TextView.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", TextView.class);
    target.telephonenumber = Utils.findRequiredViewAsType(source, R.id.telephonenumber, "field 'telephonenumber'", TextView.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", TextView.class);
    target.fax = Utils.findRequiredViewAsType(source, R.id.fax, "field 'fax'", TextView.class);
    target.tryagain = Utils.findRequiredViewAsType(source, R.id.tryagain, "field 'tryagain'", Button.class);
    target.call = Utils.findRequiredViewAsType(source, R.id.call, "field 'call'", LinearLayout.class);
    target.send_email = Utils.findRequiredViewAsType(source, R.id.send_email, "field 'send_email'", LinearLayout.class);
    target.facebook = Utils.findRequiredViewAsType(source, R.id.facebook, "field 'facebook'", ImageView.class);
    target.gmail = Utils.findRequiredViewAsType(source, R.id.gmail, "field 'gmail'", ImageView.class);
    target.twitter = Utils.findRequiredViewAsType(source, R.id.twitter, "field 'twitter'", ImageView.class);
    target.youtube = Utils.findRequiredViewAsType(source, R.id.youtube, "field 'youtube'", ImageView.class);
    target.getDirection = Utils.findRequiredViewAsType(source, R.id.getDirection, "field 'getDirection'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reads target into a local before clearing the field, so the nulling below still reaches the
    // fragment.
    AboutFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field means the fragment keeps no reference to views from the destroyed layout.
    target.loadingLayout = null;
    target.errorLayout = null;
    target.school_description = null;
    target.college_name = null;
    target.poboxnumber = null;
    target.address = null;
    target.telephonenumber = null;
    target.email = null;
    target.fax = null;
    target.tryagain = null;
    target.call = null;
    target.send_email = null;
    target.facebook = null;
    target.gmail = null;
    target.twitter = null;
    target.youtube = null;
    target.getDirection = null;
  }
}
