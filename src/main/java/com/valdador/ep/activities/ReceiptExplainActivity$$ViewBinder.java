/*
 * Binds the single explanation text view of ReceiptExplainActivity by id for ButterKnife and
 * returns an unbinder that later nulls it. The unbinder accepts one unbind call; a second call
 * finds its target already null and throws IllegalStateException.
 */
package com.valdador.ep.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valdador.ep.R;

public class ReceiptExplainActivity$$ViewBinder<T extends ReceiptExplainActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    ReceiptExplainUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.receipt_explain_tv_content, "field 'tvExplainContent'");
    // castView checks the found view against the field's TextView type and fails with the field
    // description if it does not match.
    target.tvExplainContent = finder.castView(view, R.id.receipt_explain_tv_content, "field 'tvExplainContent'");
    return unbinder;
  }

  protected ReceiptExplainUnbinder<T> createUnbinder(T target) {
    return new ReceiptExplainUnbinder<>(target);
  }

  protected static class ReceiptExplainUnbinder<T extends ReceiptExplainActivity> implements Unbinder {
    private T target;

    protected ReceiptExplainUnbinder(T target) {
      this.target = target;
    }

    protected void clearFields(T target) {
      target.tvExplainContent = null;
    }

    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      target = null;
    }
  }
}
