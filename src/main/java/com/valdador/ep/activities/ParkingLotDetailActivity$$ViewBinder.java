/*
 * Connects a ParkingLotDetailActivity's view fields to the views in its layout, and later
 * disconnects them. bind looks up each view by id, casts it to the field's type and stores it on
 * the target. The discount row and the start button also get click listeners that forward to
 * target.onClick. The returned unbinder keeps those two views so that unbind can remove their
 * listeners, null every field and refuse a second call.
 */
package com.valdador.ep.activities;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valdador.ep.R;
import com.victor.loading.rotate.RotateLoading;

/**
 * The type is bound to T so that the target's package-private view fields, which sit in the same
 * package, can be assigned directly.
 */
public class ParkingLotDetailActivity$$ViewBinder<T extends ParkingLotDetailActivity> implements ViewBinder<T> {
  /**
   * source is the object the finder searches for views. Each lookup is required, so a missing id
   * makes bind fail before the later fields are set.
   */
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    // The unbinder is created first so that the two clickable views can be recorded on it as they
    // are bound.
    ParkingLotDetailUnbinder<T> unbinder = createUnbinder(target);
    target.tvParkingLotName = (TextView) finder.castView(finder.findRequiredView(source, R.id.parkinglot_detail_activity_tv_name, "field 'tvParkingLotName'"), R.id.parkinglot_detail_activity_tv_name, "field 'tvParkingLotName'");
    target.tvAddress = (TextView) finder.castView(finder.findRequiredView(source, R.id.parkinglot_detail_activity_tv_address, "field 'tvAddress'"), R.id.parkinglot_detail_activity_tv_address, "field 'tvAddress'");
    target.tvTotalSpace = (TextView) finder.castView(finder.findRequiredView(source, R.id.parkinglot_detail_activity_tv_total_space, "field 'tvTotalSpace'"), R.id.parkinglot_detail_activity_tv_total_space, "field 'tvTotalSpace'");
    target.tvFreeSpace = (TextView) finder.castView(finder.findRequiredView(source, R.id.parkinglot_detail_activity_tv_frees_pace, "field 'tvFreeSpace'"), R.id.parkinglot_detail_activity_tv_frees_pace, "field 'tvFreeSpace'");
    target.tvDayTime = (TextView) finder.castView(finder.findRequiredView(source, R.id.parkinglot_detail_activity_tv_daytime, "field 'tvDayTime'"), R.id.parkinglot_detail_activity_tv_daytime, "field 'tvDayTime'");
    target.tvDayCharge = (TextView) finder.castView(finder.findRequiredView(source, R.id.parkinglot_detail_activity_tv_day_charge, "field 'tvDayCharge'"), R.id.parkinglot_detail_activity_tv_day_charge, "field 'tvDayCharge'");
    target.tvNightTime = (TextView) finder.castView(finder.findRequiredView(source, R.id.parkinglot_detail_activity_tv_njghttime, "field 'tvNightTime'"), R.id.parkinglot_detail_activity_tv_njghttime, "field 'tvNightTime'");
    target.tvNightCharge = (TextView) finder.castView(finder.findRequiredView(source, R.id.parkinglot_detail_activity_tv_night_charge, "field 'tvNightCharge'"), R.id.parkinglot_detail_activity_tv_night_charge, "field 'tvNightCharge'");
    target.tvChargetype = (TextView) finder.castView(finder.findRequiredView(source, R.id.parkinglot_detail_activity_tv_chargetype, "field 'tvChargetype'"), R.id.parkinglot_detail_activity_tv_chargetype, "field 'tvChargetype'");
    target.tvHighestCharge = (TextView) finder.castView(finder.findRequiredView(source, R.id.parkinglot_detail_activity_tv_highest_charge, "field 'tvHighestCharge'"), R.id.parkinglot_detail_activity_tv_highest_charge, "field 'tvHighestCharge'");
    target.tvNighthighestCharge = (TextView) finder.castView(finder.findRequiredView(source, R.id.parkinglot_detail_activity_tv_nighthighest_charge, "field 'tvNighthighestCharge'"), R.id.parkinglot_detail_activity_tv_nighthighest_charge, "field 'tvNighthighestCharge'");
    target.lyMain = (LinearLayout) finder.castView(finder.findRequiredView(source, R.id.parkinglot_detail_activity_ly_main, "field 'lyMain'"), R.id.parkinglot_detail_activity_ly_main, "field 'lyMain'");
    // This variable is reused for both clickable views, because the raw view is needed for the
    // cast and also for attaching the listener.
    View view;
    view = finder.findRequiredView(source, R.id.parkinglot_detail_activity_ly_discount, "field 'lyDiscount' and method 'onClick'");
    target.lyDiscount = (RelativeLayout) finder.castView(view, R.id.parkinglot_detail_activity_ly_discount, "field 'lyDiscount'");
    // The view is kept so that unbindViews can detach this listener; the target's field itself is
    // nulled there as well.
    unbinder.discountClickView = view;
    // The debouncing listener ignores a click that follows another too quickly. Both views share
    // target.onClick, which branches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.parkinglot_detail_activity_btn_start, "field 'btnStartParking' and method 'onClick'");
    target.btnStartParking = (Button) finder.castView(view, R.id.parkinglot_detail_activity_btn_start, "field 'btnStartParking'");
    unbinder.startClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.rotateLoading = (RotateLoading) finder.castView(finder.findRequiredView(source, R.id.parkinglot_detail_activity_rotate, "field 'rotateLoading'"), R.id.parkinglot_detail_activity_rotate, "field 'rotateLoading'");
    target.rlRotateLoading = (RelativeLayout) finder.castView(finder.findRequiredView(source, R.id.parkinglot_detail_activity_rl_rotate, "field 'rlRotateLoading'"), R.id.parkinglot_detail_activity_rl_rotate, "field 'rlRotateLoading'");
    return unbinder;
  }

  /**
   * Protected hook that returns the unbinder bind fills in; a subclass can override it to supply
   * its own unbinder type.
   */
  protected ParkingLotDetailUnbinder<T> createUnbinder(T target) {
    return new ParkingLotDetailUnbinder<>(target);
  }

  /**
   * Holds the target until unbind, along with the two views whose click listeners must be cleared.
   */
  protected static class ParkingLotDetailUnbinder<T extends ParkingLotDetailActivity> implements Unbinder {
    private T target;

    View discountClickView;

    View startClickView;

    protected ParkingLotDetailUnbinder(T target) {
      this.target = target;
    }

    /**
     * Final, so the null check and the clearing of target always wrap unbindViews. After the first
     * call target is null, so a second call throws instead of touching views that are gone.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindViews(target);
      target = null;
    }

    /**
     * Listeners are removed through the stored views, not through the target's fields, just before
     * the matching fields are nulled.
     */
    protected void unbindViews(T target) {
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
      // Removing the listener drops the anonymous class that captured target, so the view no
      // longer keeps the activity reachable.
      discountClickView.setOnClickListener(null);
      target.lyDiscount = null;
      startClickView.setOnClickListener(null);
      target.btnStartParking = null;
      target.rotateLoading = null;
      target.rlRotateLoading = null;
    }
  }
}
