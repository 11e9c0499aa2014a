/*
 * Binds the amount text view of a recharge package row and makes it clickable. Taps go to the
 * holder's onViewClicked through a debouncing listener, which drops rapid repeat taps. unbind
 * clears the field, removes the click listener, and may be called only once.
 */
package com.valdador.ep.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdador.ep.R;

public class RechargePackageAdapter$RechargePackageViewHolder_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which makes any later unbind call throw.
   */
  private RechargePackageAdapter.RechargePackageViewHolder target;

  /**
   * Kept so unbind can detach the listener from the same view it was attached to, after the
   * holder's field is cleared.
   */
  private View clickView;

  public RechargePackageAdapter$RechargePackageViewHolder_ViewBinding(RechargePackageAdapter.RechargePackageViewHolder target,
      View source) {
    this.target = target;

    View view = Utils.findRequiredView(source, R.id.recycler_packages_activity_recharge_tv_amount, "field 'tvAmount' and method 'onViewClicked'");
    target.tvAmount = Utils.castView(view, R.id.recycler_packages_activity_recharge_tv_amount, "field 'tvAmount'", TextView.class);
    clickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    RechargePackageAdapter.RechargePackageViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAmount = null;

    clickView.setOnClickListener(null);
    clickView = null;
  }
}
