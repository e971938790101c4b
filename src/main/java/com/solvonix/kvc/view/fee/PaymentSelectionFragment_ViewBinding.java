/*
 * Wires PaymentSelectionFragment's button and response fields to views found by id, and sends
 * button clicks to imePaymentClicked. unbind clears both fields, removes the click listener and
 * drops the target, so a second unbind throws.
 */
package com.solvonix.kvc.view.fee;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvonix.kvc.R;

public class PaymentSelectionFragment_ViewBinding implements Unbinder {
  private PaymentSelectionFragment target;

  /**
   * The button view is kept here, apart from the target's field, so unbind can still remove its
   * listener after the target's fields are set to null.
   */
  private View payWithImepayBtnView;

  @UiThread
  public PaymentSelectionFragment_ViewBinding(final PaymentSelectionFragment target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.pay_with_imepay_btn, "field 'pay_with_imepay_btn' and method 'imePaymentClicked'");
    target.pay_with_imepay_btn = Utils.castView(view, R.id.pay_with_imepay_btn, "field 'pay_with_imepay_btn'", Button.class);
    payWithImepayBtnView = view;
    // DebouncingOnClickListener drops a click that arrives right after another one, so a quick
    // double tap does not start two payments.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.imePaymentClicked(p0);
      }
    });
    target.response = Utils.findRequiredViewAsType(source, R.id.response, "field 'response'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PaymentSelectionFragment target = this.target;
    // A second unbind finds target already null and throws rather than touching the cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pay_with_imepay_btn = null;
    target.response = null;

    // Removing the listener stops a click reaching the fragment after its views are released,
    // since the listener holds the fragment as target.
    payWithImepayBtnView.setOnClickListener(null);
    payWithImepayBtnView = null;
  }
}
