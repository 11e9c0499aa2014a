/*
 * Binds ReceiptExplainActivity's single text view from the given root and clears it again on
 * unbind; the lookup is required, so a missing id throws during binding.
 */
package com.valdador.ep.activity.invoice;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valdador.ep.R;

public class ReceiptExplainActivity_ViewBinding implements Unbinder {
  private ReceiptExplainActivity target;

  public ReceiptExplainActivity_ViewBinding(ReceiptExplainActivity target, View source) {
    this.target = target;

    target.tvExplainContent = Utils.findRequiredViewAsType(source, R.id.receipt_explain_tv_content, "field 'tvExplainContent'", TextView.class);
  }

  @Override
  public void unbind() {
    ReceiptExplainActivity target = this.target;
    // Calling unbind twice throws, since the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvExplainContent = null;
  }
}
