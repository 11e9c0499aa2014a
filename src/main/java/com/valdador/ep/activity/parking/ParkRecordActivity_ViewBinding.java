/*
 * Wires ParkRecordActivity's two tab TextViews. The constructor finds each one by id, assigns it
 * to the target and sets a debouncing click listener. That listener forwards the clicked view to
 * target.onClick, which tells the tabs apart by id. unbind, allowed once, clears both fields and
 * both listeners.
 */
package com.valdador.ep.activity.parking;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdador.ep.R;

public class ParkRecordActivity_ViewBinding implements Unbinder {
  private ParkRecordActivity target;

  private View tvParkingView;

  private View tvHistoryView;

  public ParkRecordActivity_ViewBinding(final ParkRecordActivity target, View source) {
    this.target = target;

    View view;
    // The error text names both the field and the onClick method bound to this id.
    view = Utils.findRequiredView(source, R.id.activity_parking_record_tv_unfinish, "field 'tvParking' and method 'onClick'");
    target.tvParking = Utils.castView(view, R.id.activity_parking_record_tv_unfinish, "field 'tvParking'", TextView.class);
    tvParkingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The clicked view is passed on so that onClick can switch on its id.
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_parking_record_tv_history, "field 'tvHistory' and method 'onClick'");
    target.tvHistory = Utils.castView(view, R.id.activity_parking_record_tv_history, "field 'tvHistory'", TextView.class);
    tvHistoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    ParkRecordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvParking = null;
    target.tvHistory = null;

    // Removing the listeners drops the anonymous classes' hold on the activity.
    tvParkingView.setOnClickListener(null);
    tvParkingView = null;
    tvHistoryView.setOnClickListener(null);
    tvHistoryView = null;
  }
}
