/*
 * Wires the two views of the receipt-management screen into the activity for ButterKnife. bind
 * looks up each required view in the source by its id, casts it and stores it in the activity's
 * field, then returns an unbinder made beforehand. On unbind, that unbinder clears both fields to
 * null so the views can be released; a second unbind call throws.
 */
package com.valdador.ep.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valdador.ep.R;

public class ReceiptManageActivity$$ViewBinder<T extends ReceiptManageActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    Object unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.receiptmanageactivity_rv_record, "field 'rvRecord'");
    target.rvRecord = finder.castView(view, R.id.receiptmanageactivity_rv_record, "field 'rvRecord'");
    view = finder.findRequiredView(source, R.id.receiptmanageactivity_iv_no_data, "field 'ivNoData'");
    target.ivNoData = finder.castView(view, R.id.receiptmanageactivity_iv_no_data, "field 'ivNoData'");
    return (Unbinder) unbinder;
  }

  protected ReceiptManageViewUnbinder<T> createUnbinder(T target) {
    return new ReceiptManageViewUnbinder<T>(target);
  }

  protected static class ReceiptManageViewUnbinder<T extends ReceiptManageActivity> implements Unbinder {
    private T target;

    protected ReceiptManageViewUnbinder(T target) {
      this.target = target;
    }

    protected void unbindViews(T target) {
      target.rvRecord = null;
      target.ivNoData = null;
    }

    @Override
    public final void unbind() {
      // A null target marks bindings already cleared. Because target is nulled after the first
      // call, a repeat call fails loudly instead of silently doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindViews(target);
      target = null;
    }
  }
}
