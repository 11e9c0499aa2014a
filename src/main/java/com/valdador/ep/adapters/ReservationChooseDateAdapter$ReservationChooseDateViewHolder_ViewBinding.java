/*
 * Connects a ReservationChooseDateViewHolder to the views of its row. The constructor finds each
 * required view by id and stores it in the holder's fields. It also routes clicks on both the
 * morning and afternoon check boxes to the holder's onViewClicked. unbind reverses this by
 * clearing the holder's fields and both click handlers, and it may run only once per binding.
 */
package com.valdador.ep.adapters;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdador.ep.R;

public class ReservationChooseDateAdapter$ReservationChooseDateViewHolder_ViewBinding implements Unbinder {
  private ReservationChooseDateAdapter.ReservationChooseDateViewHolder target;

  /**
   * The clicked check boxes are kept here so unbind can remove their click handlers after the
   * holder's own fields are cleared.
   */
  private View morningView;
  private View afternoonView;

  public ReservationChooseDateAdapter$ReservationChooseDateViewHolder_ViewBinding(
      ReservationChooseDateAdapter.ReservationChooseDateViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view is not a TextView; the
    // quoted text names the field in that error.
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.recycler_choose_date_tv_date, "field 'tvDate'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.recycler_choose_date_chx_morning, "field 'chxMorning' and method 'onViewClicked'");
    target.chxMorning = Utils.castView(view, R.id.recycler_choose_date_chx_morning, "field 'chxMorning'", CheckBox.class);
    morningView = view;
    // The debouncing listener drops repeat clicks that arrive before it re-enables itself. Both
    // boxes call the same onViewClicked, which tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvBalanceMorning = Utils.findRequiredViewAsType(source, R.id.recycler_choose_date_tv_balance_morning, "field 'tvBalanceMorning'", TextView.class);
    view = Utils.findRequiredView(source, R.id.recycler_choose_date_chx_afternoon, "field 'chxAfternoon' and method 'onViewClicked'");
    target.chxAfternoon = Utils.castView(view, R.id.recycler_choose_date_chx_afternoon, "field 'chxAfternoon'", CheckBox.class);
    afternoonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvBalanceAfternoon = Utils.findRequiredViewAsType(source, R.id.recycler_choose_date_tv_balance_afternoon, "field 'tvBalanceAfternoon'", TextView.class);
  }

  @Override
  public void unbind() {
    ReservationChooseDateAdapter.ReservationChooseDateViewHolder target = this.target;
    // The target is nulled before anything else, so a second unbind finds it null and throws
    // instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDate = null;
    target.chxMorning = null;
    target.tvBalanceMorning = null;
    target.chxAfternoon = null;
    target.tvBalanceAfternoon = null;

    // Removing the handlers drops their references to the holder, which is then no longer
    // reachable through the views.
    morningView.setOnClickListener(null);
    morningView = null;
    afternoonView.setOnClickListener(null);
    afternoonView = null;
  }
}
