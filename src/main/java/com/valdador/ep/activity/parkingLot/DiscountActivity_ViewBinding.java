/*
 * Fills the two @BindView fields of DiscountActivity by looking them up in the given source view,
 * and clears both references again on unbind.
 */
package com.valdador.ep.activity.parkingLot;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valdador.ep.R;

public class DiscountActivity_ViewBinding implements Unbinder {
  private DiscountActivity target;

  public DiscountActivity_ViewBinding(DiscountActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing or the view has another type, and names
    // the field in its message.
    target.mRecyclerviewDiscount = Utils.findRequiredViewAsType(source, R.id.discount_activity_recyclerview, "field 'mRecyclerviewDiscount'", RecyclerView.class);
    target.ivNoDiscount = Utils.findRequiredViewAsType(source, R.id.discount_activity_iv_no_discount, "field 'ivNoDiscount'", ImageView.class);
  }

  @Override
  public void unbind() {
    DiscountActivity target = this.target;
    // Unbinding twice throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerviewDiscount = null;
    target.ivNoDiscount = null;
  }
}
