/*
 * Connects a ParkingLotDetailActivity's view fields to the views with matching ids inside a source
 * view, and sends clicks on the discount layout and the start button to the activity's onClick.
 * The constructor fills every field at once, and the ButterKnife lookups raise an error if an id
 * is missing or has the wrong view type. The binding keeps the target and both clickable views so
 * that unbind() can later clear all fields and remove the listeners. unbind() can succeed only
 * once per binding.
 */
package com.valdador.ep.activity.parkingLot;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdador.ep.R;
import com.victor.loading.rotate.RotateLoading;

public class ParkingLotDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind(); a null value means the bindings are already
   * cleared.
   */
  private ParkingLotDetailActivity target;

  /**
   * Kept apart from target.lyDiscount so unbind() can still reach this view and remove its
   * listener after the target's fields are nulled.
   */
  private View viewLyDiscount;

  private View viewBtnStartParking;

  public ParkingLotDetailActivity_ViewBinding(final ParkingLotDetailActivity target, View source) {
    this.target = target;

    View view;
    target.tvParkingLotName = Utils.findRequiredViewAsType(source, R.id.parkinglot_detail_activity_tv_name, "field 'tvParkingLotName'", TextView.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.parkinglot_detail_activity_tv_address, "field 'tvAddress'", TextView.class);
    target.tvTotalSpace = Utils.findRequiredViewAsType(source, R.id.parkinglot_detail_activity_tv_total_space, "field 'tvTotalSpace'", TextView.class);
    target.tvFreeSpace = Utils.findRequiredViewAsType(source, R.id.parkinglot_detail_activity_tv_frees_pace, "field 'tvFreeSpace'", TextView.class);
    target.tvDayTime = Utils.findRequiredViewAsType(source, R.id.parkinglot_detail_activity_tv_daytime, "field 'tvDayTime'", TextView.class);
    target.tvDayCharge = Utils.findRequiredViewAsType(source, R.id.parkinglot_detail_activity_tv_day_charge, "field 'tvDayCharge'", TextView.class);
    target.tvNightTime = Utils.findRequiredViewAsType(source, R.id.parkinglot_detail_activity_tv_njghttime, "field 'tvNightTime'", TextView.class);
    target.tvNightCharge = Utils.findRequiredViewAsType(source, R.id.parkinglot_detail_activity_tv_night_charge, "field 'tvNightCharge'", TextView.class);
    target.tvChargetype = Utils.findRequiredViewAsType(source, R.id.parkinglot_detail_activity_tv_chargetype, "field 'tvChargetype'", TextView.class);
    target.tvHighestCharge = Utils.findRequiredViewAsType(source, R.id.parkinglot_detail_activity_tv_highest_charge, "field 'tvHighestCharge'", TextView.class);
    target.tvNighthighestCharge = Utils.findRequiredViewAsType(source, R.id.parkinglot_detail_activity_tv_nighthighest_charge, "field 'tvNighthighestCharge'", TextView.class);
    target.lyMain = Utils.findRequiredViewAsType(source, R.id.parkinglot_detail_activity_ly_main, "field 'lyMain'", LinearLayout.class);
    // The view is fetched untyped first because the same instance also gets a listener; the
    // description names both the field and the method, so an error for a missing view mentions
    // both.
    view = Utils.findRequiredView(source, R.id.parkinglot_detail_activity_ly_discount, "field 'lyDiscount' and method 'onClick'");
    target.lyDiscount = Utils.castView(view, R.id.parkinglot_detail_activity_ly_discount, "field 'lyDiscount'", RelativeLayout.class);
    viewLyDiscount = view;
    // ButterKnife's debouncing listener ignores a rapid repeat tap instead of calling onClick
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Both listeners call the same onClick, so the activity must tell the discount layout and
        // the start button apart by the view's id.
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.parkinglot_detail_activity_btn_start, "field 'btnStartParking' and method 'onClick'");
    target.btnStartParking = Utils.castView(view, R.id.parkinglot_detail_activity_btn_start, "field 'btnStartParking'", Button.class);
    viewBtnStartParking = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.rotateLoading = Utils.findRequiredViewAsType(source, R.id.parkinglot_detail_activity_rotate, "field 'rotateLoading'", RotateLoading.class);
    target.rlRotateLoading = Utils.findRequiredViewAsType(source, R.id.parkinglot_detail_activity_rl_rotate, "field 'rlRotateLoading'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ParkingLotDetailActivity target = this.target;
    // A second unbind() call fails here instead of clearing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before its fields are cleared, so any later call hits the check above.
    this.target = null;

    target.tvParkingLotName = null;
    target.tvAddress = null;
    target.tvTotalSpace = null;
    target.tvFreeSpace = null;
    target.tvDayTime = null;
    target.tvDayCharge = null;
    target.tvNightTime = null;
    target.tvNightCharge = null;
    target.tvChargetype = null;
    target.tvHighestCharge = null;
    target.tvNighthighestCharge = null;
    target.lyMain = null;
    target.lyDiscount = null;
    target.btnStartParking = null;
    target.rotateLoading = null;
    target.rlRotateLoading = null;

    // Removing the listeners stops these views from holding the anonymous listeners, which capture
    // the activity.
    viewLyDiscount.setOnClickListener(null);
    viewLyDiscount = null;
    viewBtnStartParking.setOnClickListener(null);
    viewBtnStartParking = null;
  }
}
