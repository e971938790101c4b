/*
 * Looks up each view of the add-events layout by its resource ID and stores it into the matching
 * field of an AddEventsAndActivitiesFragment, then clears those fields again on unbind. The
 * constructor does every lookup at once from the root view it is given, so all fields are set
 * before it returns. unbind reverses that and can succeed only once, because it drops its own
 * reference to the fragment before clearing anything. The binding must be built after the layout
 * is inflated, or the required lookups fail.
 */
package com.solvonix.kvc.view.addeventandactivitiy;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvonix.kvc.R;

import fr.ganfra.materialspinner.MaterialSpinner;

public class AddEventsAndActivitiesFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields were filled. It is null after unbind, which is how a second unbind
   * call is detected.
   */
  private AddEventsAndActivitiesFragment target;

  /**
   * source is the root view searched for each ID. A required view missing from it makes the lookup
   * throw, and the quoted field name goes into the message. So a layout change that drops or
   * renames one of these IDs fails here, at bind time, rather than later with a null field.
   */
  @UiThread
  public AddEventsAndActivitiesFragment_ViewBinding(AddEventsAndActivitiesFragment target, View source) {
    this.target = target;

    target.expand_filter = Utils.findRequiredViewAsType(source, R.id.expand_filter, "field 'expand_filter'", LinearLayout.class);
    target.expand_description = Utils.findRequiredViewAsType(source, R.id.expand_description, "field 'expand_description'", LinearLayout.class);
    target.expand_attachment = Utils.findRequiredViewAsType(source, R.id.expand_attachment, "field 'expand_attachment'", LinearLayout.class);
    target.expand_studentlist = Utils.findRequiredViewAsType(source, R.id.expand_studentlist, "field 'expand_studentlist'", LinearLayout.class);
    target.expand_filter_img = Utils.findRequiredViewAsType(source, R.id.expand_filter_img, "field 'expand_filter_img'", ImageView.class);
    target.expand_description_img = Utils.findRequiredViewAsType(source, R.id.expand_description_img, "field 'expand_description_img'", ImageView.class);
    target.expand_attachment_img = Utils.findRequiredViewAsType(source, R.id.expand_attachment_img, "field 'expand_attachment_img'", ImageView.class);
    target.expand_studentlist_img = Utils.findRequiredViewAsType(source, R.id.expand_studentlist_img, "field 'expand_studentlist_img'", ImageView.class);
    target.filter_content = Utils.findRequiredViewAsType(source, R.id.filter_content, "field 'filter_content'", LinearLayout.class);
    target.description_content = Utils.findRequiredViewAsType(source, R.id.description_content, "field 'description_content'", LinearLayout.class);
    target.attachment_content = Utils.findRequiredViewAsType(source, R.id.attachment_content, "field 'attachment_content'", LinearLayout.class);
    target.studentlist_content = Utils.findRequiredViewAsType(source, R.id.studentlist_content, "field 'studentlist_content'", LinearLayout.class);
    // The spinner fields do not share their ID names: facultySpinner, levelSpinner, classSpinner
    // and sectionSpinner read spinner1 to spinner4 in that order, while courses_spinner reads its
    // own ID. A renamed or reordered ID needs the matching line here changed.
    target.facultySpinner = Utils.findRequiredViewAsType(source, R.id.spinner1, "field 'facultySpinner'", MaterialSpinner.class);
    target.levelSpinner = Utils.findRequiredViewAsType(source, R.id.spinner2, "field 'levelSpinner'", MaterialSpinner.class);
    target.courses_spinner = Utils.findRequiredViewAsType(source, R.id.courses_spinner, "field 'courses_spinner'", MaterialSpinner.class);
    target.classSpinner = Utils.findRequiredViewAsType(source, R.id.spinner3, "field 'classSpinner'", MaterialSpinner.class);
    target.sectionSpinner = Utils.findRequiredViewAsType(source, R.id.spinner4, "field 'sectionSpinner'", MaterialSpinner.class);
    target.date_ad = Utils.findRequiredViewAsType(source, R.id.date_ad, "field 'date_ad'", EditText.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", EditText.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", EditText.class);
    target.attachement = Utils.findRequiredViewAsType(source, R.id.attachement, "field 'attachement'", ImageView.class);
    // This is the only optional lookup. If the layout has no gallary_image view, the field is set
    // to null instead of throwing, so code that uses it has to check for null.
    target.gallary_image = Utils.findOptionalViewAsType(source, R.id.gallary_image, "field 'gallary_image'", FrameLayout.class);
    // The field name and the ID differ here; the quoted string names the field, not the ID.
    target.mRecycleview = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecycleview'", RecyclerView.class);
    target.mRecycleview_image = Utils.findRequiredViewAsType(source, R.id.recycler_view_image, "field 'mRecycleview_image'", RecyclerView.class);
    target.submit = Utils.findRequiredViewAsType(source, R.id.submit, "field 'submit'", Button.class);
    target.cancel = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'cancel'", Button.class);
    target.student_row = Utils.findRequiredViewAsType(source, R.id.student_row, "field 'student_row'", RelativeLayout.class);
    target.select_all = Utils.findRequiredViewAsType(source, R.id.select_all, "field 'select_all'", CheckBox.class);
    target.loading_layout = Utils.findRequiredViewAsType(source, R.id.loading_layout, "field 'loading_layout'", LinearLayout.class);
  }

  /**
   * Nulls every bound field so the fragment no longer holds references to these views after
   * unbinding.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local so the fields can still be cleared after this.target is set to null below.
    AddEventsAndActivitiesFragment target = this.target;
    // A repeated unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field set in the constructor is cleared here, including the optional gallary_image. A
    // field added to one list needs adding to the other.
    target.expand_filter = null;
    target.expand_description = null;
    target.expand_attachment = null;
    target.expand_studentlist = null;
    target.expand_filter_img = null;
    target.expand_description_img = null;
    target.expand_attachment_img = null;
    target.expand_studentlist_img = null;
    target.filter_content = null;
    target.description_content = null;
    target.attachment_content = null;
    target.studentlist_content = null;
    target.facultySpinner = null;
    target.levelSpinner = null;
    target.courses_spinner = null;
    target.classSpinner = null;
    target.sectionSpinner = null;
    target.date_ad = null;
    target.title = null;
    target.description = null;
    target.attachement = null;
    target.gallary_image = null;
    target.mRecycleview = null;
    target.mRecycleview_image = null;
    target.submit = null;
    target.cancel = null;
    target.student_row = null;
    target.select_all = null;
    target.loading_layout = null;
  }
}
