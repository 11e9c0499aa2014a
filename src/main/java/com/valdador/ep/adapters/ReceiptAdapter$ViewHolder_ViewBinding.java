/*
 * Finds the six views of a refund row under the given root and stores them in the holder's fields.
 * Each quoted field description is used in the error raised when a required view is missing.
 * unbind nulls the target first and each field after, so a second call throws
 * IllegalStateException.
 */
package com.valdador.ep.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valdador.ep.R;

public class ReceiptAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; the null check at the start of unbind uses it to detect a repeated call.
   */
  private ReceiptAdapter.ViewHolder target;

  public ReceiptAdapter$ViewHolder_ViewBinding(ReceiptAdapter.ViewHolder target, View source) {
    this.target = target;

    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.recycler_receipt_tv_phone, "field 'tvPhone'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.recycler_receipt_tv_time, "field 'tvTime'", TextView.class);
    target.ivState = Utils.findRequiredViewAsType(source, R.id.recycler_receipt_iv_state, "field 'ivState'", ImageView.class);
    target.tvAmount = Utils.findRequiredViewAsType(source, R.id.recycler_receipt_tv_amount, "field 'tvAmount'", TextView.class);
    // The divider is kept as a plain View, so no cast is applied, unlike the other five fields.
    target.lineDash = Utils.findRequiredView(source, R.id.recycler_receipt_line_dash, "field 'lineDash'");
    target.tvRemark = Utils.findRequiredViewAsType(source, R.id.recycler_receipt_tv_remark, "field 'tvRemark'", TextView.class);
  }

  @Override
  public void unbind() {
    ReceiptAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvPhone = null;
    target.tvTime = null;
    target.ivState = null;
    target.tvAmount = null;
    target.lineDash = null;
    target.tvRemark = null;
  }
}
