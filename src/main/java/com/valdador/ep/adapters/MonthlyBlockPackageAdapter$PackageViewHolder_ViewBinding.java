/*
 * Connects a PackageViewHolder to the views of one package row. The constructor looks up the root
 * layout and the two text views, stores them in the holder's fields, and sends clicks on the root
 * to the holder's onViewClicked through a debouncing listener. unbind undoes this once; a second
 * call throws IllegalStateException.
 */
package com.valdador.ep.adapters;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdador.ep.R;

/**
 * Butter Knife binding of MonthlyBlockPackageAdapter.PackageViewHolder (checked in, the processor does not run).
 */
public class MonthlyBlockPackageAdapter$PackageViewHolder_ViewBinding implements Unbinder {
  private MonthlyBlockPackageAdapter.PackageViewHolder target;

  private View clickView;

  public MonthlyBlockPackageAdapter$PackageViewHolder_ViewBinding(final MonthlyBlockPackageAdapter.PackageViewHolder target,
      View source) {
    this.target = target;

    // One lookup serves both the lyRoot field and the click target; findRequiredView throws if the
    // row has no view with this id.
    View view = Utils.findRequiredView(source, R.id.recycler_packages_activity_monthly_pay_ly_root, "field 'lyRoot' and method 'onViewClicked'");
    target.lyRoot = Utils.castView(view, R.id.recycler_packages_activity_monthly_pay_ly_root, "field 'lyRoot'", LinearLayout.class);
    // Kept so that unbind removes the listener from this same view.
    clickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.tvAmount = Utils.findRequiredViewAsType(source, R.id.recycler_packages_activity_monthly_pay_tv_amount, "field 'tvAmount'", TextView.class);
    target.tvPeriod = Utils.findRequiredViewAsType(source, R.id.recycler_packages_activity_monthly_pay_tv_period, "field 'tvPeriod'", TextView.class);
  }

  @Override
  public void unbind() {
    MonthlyBlockPackageAdapter.PackageViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lyRoot = null;
    target.tvAmount = null;
    target.tvPeriod = null;

    clickView.setOnClickListener(null);
    clickView = null;
  }
}
