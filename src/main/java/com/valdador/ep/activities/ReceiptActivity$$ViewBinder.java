/*
 * Binds the receipt form's views to ReceiptActivity for ButterKnife. That means six text and input
 * fields, plus the submit button and the explain text, whose clicks both go to target.onClick. The
 * unbinder keeps its own references to those two clickable views so unbind can remove their
 * listeners before it nulls every bound field. It then drops the target, so a second unbind throws
 * IllegalStateException.
 */
package com.valdador.ep.activities;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valdador.ep.R;
import com.valdador.ep.views.EditView;

public class ReceiptActivity$$ViewBinder<T extends ReceiptActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    ReceiptUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.receiptactivity_tv_allow, "field 'tvAllow'");
    target.tvAllow = finder.castView(view, R.id.receiptactivity_tv_allow, "field 'tvAllow'");
    view = finder.findRequiredView(source, R.id.receiptactivity_ev_applyname, "field 'editApplyname'");
    target.editApplyname = finder.castView(view, R.id.receiptactivity_ev_applyname, "field 'editApplyname'");
    view = finder.findRequiredView(source, R.id.receiptactivity_ev_receiver, "field 'editReceiver'");
    target.editReceiver = finder.castView(view, R.id.receiptactivity_ev_receiver, "field 'editReceiver'");
    view = finder.findRequiredView(source, R.id.receiptactivity_ev_phone, "field 'editPhone'");
    target.editPhone = finder.castView(view, R.id.receiptactivity_ev_phone, "field 'editPhone'");
    view = finder.findRequiredView(source, R.id.receiptactivity_ev_address, "field 'editAddress'");
    target.editAddress = finder.castView(view, R.id.receiptactivity_ev_address, "field 'editAddress'");
    view = finder.findRequiredView(source, R.id.receiptactivity_ev_amount, "field 'editAmount'");
    target.editAmount = finder.castView(view, R.id.receiptactivity_ev_amount, "field 'editAmount'");
    view = finder.findRequiredView(source, R.id.receiptactivity_btn_submit, "field 'btnSubmit' and method 'onClick'");
    target.btnSubmit = finder.castView(view, R.id.receiptactivity_btn_submit, "field 'btnSubmit'");
    unbinder.viewSubmit = view;
    // ButterKnife's DebouncingOnClickListener ignores further clicks until a reset posted on the
    // main thread runs, so a fast double tap on submit reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.receiptactivity_tv_explain, "field 'tvExplain' and method 'onClick'");
    target.tvExplain = finder.castView(view, R.id.receiptactivity_tv_explain, "field 'tvExplain'");
    unbinder.viewExplain = view;
    // The explain text uses the same onClick; the activity picks the action by the clicked view's
    // id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    return unbinder;
  }

  protected ReceiptUnbinder<T> createUnbinder(T target) {
    return new ReceiptUnbinder<>(target);
  }

  protected static class ReceiptUnbinder<T extends ReceiptActivity> implements Unbinder {
    private T target;

    /**
     * These keep the clicked views themselves, so clearFields can detach their listeners without
     * reading the target's fields.
     */
    View viewSubmit;

    View viewExplain;

    protected ReceiptUnbinder(T target) {
      this.target = target;
    }

    protected void clearFields(T target) {
      target.tvAllow = null;
      target.editApplyname = null;
      target.editReceiver = null;
      target.editPhone = null;
      target.editAddress = null;
      target.editAmount = null;
      // Each listener is cleared before its field is nulled, so the view stops forwarding clicks
      // to an activity whose bindings are gone.
      viewSubmit.setOnClickListener(null);
      target.btnSubmit = null;
      viewExplain.setOnClickListener(null);
      target.tvExplain = null;
    }

    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      target = null;
    }
  }
}
