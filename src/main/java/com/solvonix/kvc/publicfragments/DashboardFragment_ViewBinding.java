/*
 * Looks up each view that DashboardFragment needs by its id in the inflated layout and stores it
 * in the matching fragment field. Later, on request, it clears those fields again.
 * ButterKnife.bind creates this object in onCreateView and returns it as the Unbinder that
 * onDestroyView calls. If a view is absent or of another type, the constructor throws, so the
 * layout must contain every listed id with the listed widget type. After unbind, every field is
 * null, which is what the fragment's asynchronous callbacks test for.
 */
package com.solvonix.kvc.publicfragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.daimajia.slider.library.SliderLayout;
import com.solvonix.kvc.R;

public class DashboardFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind. A null value marks the binding as released.
   */
  private DashboardFragment target;

  /**
   * The fields written here are package-private in DashboardFragment, so this class must stay in
   * the same package. Each lookup's text argument names the field for the error message.
   */
  @UiThread
  public DashboardFragment_ViewBinding(DashboardFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException naming the field when the id is missing
    // from source. Otherwise it casts the found view to the given class.
    target.mDemoSliderBanner = Utils.findRequiredViewAsType(source, R.id.slider, "field 'mDemoSliderBanner'", SliderLayout.class);
    target.mDemoSliderGallery = Utils.findRequiredViewAsType(source, R.id.sliderGallery, "field 'mDemoSliderGallery'", SliderLayout.class);
    target.event_date_news_1 = Utils.findRequiredViewAsType(source, R.id.event_date_news_1, "field 'event_date_news_1'", TextView.class);
    target.event_months_news_1 = Utils.findRequiredViewAsType(source, R.id.event_months_news_1, "field 'event_months_news_1'", TextView.class);
    target.event_year_news_1 = Utils.findRequiredViewAsType(source, R.id.event_year_news_1, "field 'event_year_news_1'", TextView.class);
    target.event_title_news_1 = Utils.findRequiredViewAsType(source, R.id.event_title_news_1, "field 'event_title_news_1'", TextView.class);
    target.event_description_news_1 = Utils.findRequiredViewAsType(source, R.id.event_description_news_1, "field 'event_description_news_1'", TextView.class);
    target.full_container_news_1 = Utils.findRequiredViewAsType(source, R.id.full_container_news_1, "field 'full_container_news_1'", LinearLayout.class);
    target.event_date_news_2 = Utils.findRequiredViewAsType(source, R.id.event_date_news_2, "field 'event_date_news_2'", TextView.class);
    target.event_months_news_2 = Utils.findRequiredViewAsType(source, R.id.event_months_news_2, "field 'event_months_news_2'", TextView.class);
    target.event_year_news_2 = Utils.findRequiredViewAsType(source, R.id.event_year_news_2, "field 'event_year_news_2'", TextView.class);
    target.event_title_news_2 = Utils.findRequiredViewAsType(source, R.id.event_title_news_2, "field 'event_title_news_2'", TextView.class);
    target.event_description_news_2 = Utils.findRequiredViewAsType(source, R.id.event_description_news_2, "field 'event_description_news_2'", TextView.class);
    target.full_container_news_2 = Utils.findRequiredViewAsType(source, R.id.full_container_news_2, "field 'full_container_news_2'", LinearLayout.class);
    target.event_date_news_3 = Utils.findRequiredViewAsType(source, R.id.event_date_news_3, "field 'event_date_news_3'", TextView.class);
    target.event_months_news_3 = Utils.findRequiredViewAsType(source, R.id.event_months_news_3, "field 'event_months_news_3'", TextView.class);
    target.event_year_news_3 = Utils.findRequiredViewAsType(source, R.id.event_year_news_3, "field 'event_year_news_3'", TextView.class);
    target.event_title_news_3 = Utils.findRequiredViewAsType(source, R.id.event_title_news_3, "field 'event_title_news_3'", TextView.class);
    target.event_description_news_3 = Utils.findRequiredViewAsType(source, R.id.event_description_news_3, "field 'event_description_news_3'", TextView.class);
    target.full_container_news_3 = Utils.findRequiredViewAsType(source, R.id.full_container_news_3, "field 'full_container_news_3'", LinearLayout.class);
    target.serviceList_view = Utils.findRequiredViewAsType(source, R.id.serviceList, "field 'serviceList_view'", ListView.class);
    target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.loadingLayout, "field 'loadingLayout'", LinearLayout.class);
    target.errorLayout = Utils.findRequiredViewAsType(source, R.id.errorLayout, "field 'errorLayout'", LinearLayout.class);
    target.full_dashboard = Utils.findRequiredViewAsType(source, R.id.full_dashboard, "field 'full_dashboard'", NestedScrollView.class);
    target.newsviewall = Utils.findRequiredViewAsType(source, R.id.newsviewall, "field 'newsviewall'", TextView.class);
    target.eventsviewall = Utils.findRequiredViewAsType(source, R.id.eventsviewall, "field 'eventsviewall'", TextView.class);
    target.galleryviewall = Utils.findRequiredViewAsType(source, R.id.galleryviewall, "field 'galleryviewall'", TextView.class);
    target.newstitle = Utils.findRequiredViewAsType(source, R.id.newstitle, "field 'newstitle'", RelativeLayout.class);
    target.eventtitle = Utils.findRequiredViewAsType(source, R.id.eventtitle, "field 'eventtitle'", RelativeLayout.class);
    target.gallerytitle = Utils.findRequiredViewAsType(source, R.id.gallerytitle, "field 'gallerytitle'", RelativeLayout.class);
    target.tryagain = Utils.findRequiredViewAsType(source, R.id.tryagain, "field 'tryagain'", Button.class);
    target.contact = Utils.findRequiredViewAsType(source, R.id.contact, "field 'contact'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DashboardFragment target = this.target;
    // A second unbind fails with an exception rather than clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared first, so the fragment is no longer reachable through this binding.
    this.target = null;

    // Nulling every view lets the fragment's callbacks detect a destroyed view, and the fragment
    // no longer holds the old view tree.
    target.mDemoSliderBanner = null;
    target.mDemoSliderGallery = null;
    target.event_date_news_1 = null;
    target.event_months_news_1 = null;
    target.event_year_news_1 = null;
    target.event_title_news_1 = null;
    target.event_description_news_1 = null;
    target.full_container_news_1 = null;
    target.event_date_news_2 = null;
    target.event_months_news_2 = null;
    target.event_year_news_2 = null;
    target.event_title_news_2 = null;
    target.event_description_news_2 = null;
    target.full_container_news_2 = null;
    target.event_date_news_3 = null;
    target.event_months_news_3 = null;
    target.event_year_news_3 = null;
    target.event_title_news_3 = null;
    target.event_description_news_3 = null;
    target.full_container_news_3 = null;
    target.serviceList_view = null;
    target.loadingLayout = null;
    target.errorLayout = null;
    target.full_dashboard = null;
    target.newsviewall = null;
    target.eventsviewall = null;
    target.galleryviewall = null;
    target.newstitle = null;
    target.eventtitle = null;
    target.gallerytitle = null;
    target.tryagain = null;
    target.contact = null;
  }
}
