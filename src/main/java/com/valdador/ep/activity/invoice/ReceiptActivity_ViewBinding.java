/*
 * Connects ReceiptActivity's annotated fields to views found under the given root and routes
 * clicks on the submit button and the explain text to the activity's onClick; unbind reverses all
 * of it. Every lookup is required, so a layout missing any of these ids fails in the constructor
 * rather than later with a null field.
 */
package com.valdador.ep.activity.invoice;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdador.ep.R;
import com.valdador.ep.views.InvoiceEditView;

public class ReceiptActivity_ViewBinding implements Unbinder {
  private ReceiptActivity target;

  /**
   * Kept so unbind can remove this view's click listener after the target's fields are cleared.
   */
  private View viewSubmit;

  private View viewExplain;

  public ReceiptActivity_ViewBinding(final ReceiptActivity target, View source) {
    this.target = target;

    View view;
    target.tvAllow = Utils.findRequiredViewAsType(source, R.id.receiptactivity_tv_allow, "field 'tvAllow'", TextView.class);
    target.editApplyname = Utils.findRequiredViewAsType(source, R.id.receiptactivity_ev_applyname, "field 'editApplyname'", InvoiceEditView.class);
    target.editReceiver = Utils.findRequiredViewAsType(source, R.id.receiptactivity_ev_receiver, "field 'editReceiver'", InvoiceEditView.class);
    target.editPhone = Utils.findRequiredViewAsType(source, R.id.receiptactivity_ev_phone, "field 'editPhone'", InvoiceEditView.class);
    target.editAddress = Utils.findRequiredViewAsType(source, R.id.receiptactivity_ev_address, "field 'editAddress'", InvoiceEditView.class);
    target.editAmount = Utils.findRequiredViewAsType(source, R.id.receiptactivity_ev_amount, "field 'editAmount'", InvoiceEditView.class);
    // The submit view is fetched once as a plain View so it serves both as the btnSubmit field and
    // as the click source.
    view = Utils.findRequiredView(source, R.id.receiptactivity_btn_submit, "field 'btnSubmit' and method 'onClick'");
    target.btnSubmit = Utils.castView(view, R.id.receiptactivity_btn_submit, "field 'btnSubmit'", Button.class);
    viewSubmit = view;
    // DebouncingOnClickListener suppresses clicks that arrive in quick succession, so a fast
    // double tap does not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.receiptactivity_tv_explain, "field 'tvExplain' and method 'onClick'");
    target.tvExplain = Utils.castView(view, R.id.receiptactivity_tv_explain, "field 'tvExplain'", TextView.class);
    viewExplain = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    ReceiptActivity target = this.target;
    // A second unbind throws instead of doing nothing, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAllow = null;
    target.editApplyname = null;
    target.editReceiver = null;
    target.editPhone = null;
    target.editAddress = null;
    target.editAmount = null;
    target.btnSubmit = null;
    target.tvExplain = null;

    // Listeners are removed so the views no longer refer back to the activity through the
    // anonymous listeners.
    viewSubmit.setOnClickListener(null);
    viewSubmit = null;
    viewExplain.setOnClickListener(null);
    viewExplain = null;
  }
}
