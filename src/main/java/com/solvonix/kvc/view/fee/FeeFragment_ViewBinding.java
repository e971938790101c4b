/*
 * Connects FeeFragment's annotated fields to views found in the inflated layout and wires the pay
 * button to onPayFeeClicked; ButterKnife.bind returns an instance of it as the fragment's
 * Unbinder. Each lookup throws if the id is missing or the view has another type, so a layout that
 * drops one of these ids fails at bind time. unbind reverses the work: it clears every field and
 * the click listener and marks itself used by dropping target.
 */
package com.solvonix.kvc.view.fee;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvonix.kvc.R;

public class FeeFragment_ViewBinding implements Unbinder {
  private FeeFragment target;

  /**
   * Kept apart from the button field so unbind can still remove the listener after the fragment's
   * fields are cleared.
   */
  private View payFeeBtnView;

  @UiThread
  public FeeFragment_ViewBinding(final FeeFragment target, View source) {
    this.target = target;

    View view;
    target.student_name = Utils.findRequiredViewAsType(source, R.id.student_name, "field 'student_name'", TextView.class);
    target.month_name = Utils.findRequiredViewAsType(source, R.id.month_name, "field 'month_name'", TextView.class);
    target.due_amount = Utils.findRequiredViewAsType(source, R.id.due_amount, "field 'due_amount'", TextView.class);
    // The description names both the field and the method, so a lookup failure message mentions
    // both uses of this id.
    view = Utils.findRequiredView(source, R.id.pay_fee_btn, "field 'pay_fee_btn' and method 'onPayFeeClicked'");
    target.pay_fee_btn = Utils.castView(view, R.id.pay_fee_btn, "field 'pay_fee_btn'", Button.class);
    payFeeBtnView = view;
    // DebouncingOnClickListener ignores clicks that arrive before its posted re-enable runs, so a
    // quick double tap calls onPayFeeClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPayFeeClicked();
      }
    });
    target.viewTransactionHistory = Utils.findRequiredViewAsType(source, R.id.viewTransactionHistory, "field 'viewTransactionHistory'", Button.class);
    target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.loadingLayout, "field 'loadingLayout'", LinearLayout.class);
    target.errorLayout = Utils.findRequiredViewAsType(source, R.id.errorLayout, "field 'errorLayout'", LinearLayout.class);
    target.pay_fee_container = Utils.findRequiredViewAsType(source, R.id.pay_fee_container, "field 'pay_fee_container'", LinearLayout.class);
    target.fee_detail_table = Utils.findRequiredViewAsType(source, R.id.fee_detail_table, "field 'fee_detail_table'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeeFragment target = this.target;
    // target doubles as the bound flag: null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.student_name = null;
    target.month_name = null;
    target.due_amount = null;
    target.pay_fee_btn = null;
    target.viewTransactionHistory = null;
    target.loadingLayout = null;
    target.errorLayout = null;
    target.pay_fee_container = null;
    target.fee_detail_table = null;

    // Detaching the listener drops the button's reference, through the anonymous class, to the
    // fragment.
    payFeeBtnView.setOnClickListener(null);
    payFeeBtnView = null;
  }
}
