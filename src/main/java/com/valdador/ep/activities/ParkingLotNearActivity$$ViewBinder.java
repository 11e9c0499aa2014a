/*
 * Binds the activity's list and empty-state image from a layout source into its fields, and
 * returns an unbinder that later nulls those same fields.
 */
package com.valdador.ep.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valdador.ep.R;

// Generated code from Butter Knife. Do not modify!
public class ParkingLotNearActivity$$ViewBinder<T extends ParkingLotNearActivity> implements ViewBinder<T> {
  /**
   * Each view is found by id in source and cast to the field's type, and the quoted field name
   * labels the error if the view is missing or of another type.
   */
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    ParkingLotNearUnbinder<T> unbinder = createUnbinder(target);
    target.rvParkingLot = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.parkingLotNearActivity_rv_parkingLots, "field 'rvParkingLot'"), R.id.parkingLotNearActivity_rv_parkingLots, "field 'rvParkingLot'");
    target.ivNoData = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.parkingLotNearActivity_iv_no_data, "field 'ivNoData'"), R.id.parkingLotNearActivity_iv_no_data, "field 'ivNoData'");
    return unbinder;
  }

  /**
   * Overridable, so a subclass binder can return an unbinder that also clears its own extra
   * fields.
   */
  protected ParkingLotNearUnbinder<T> createUnbinder(T target) {
    return new ParkingLotNearUnbinder<>(target);
  }

  protected static class ParkingLotNearUnbinder<T extends ParkingLotNearActivity> implements Unbinder {
    private T target;

    protected ParkingLotNearUnbinder(T target) {
      this.target = target;
    }

    /**
     * Works once: the first call nulls the fields and drops the target, so a second call throws.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindViews(target);

      target = null;
    }

    protected void unbindViews(T target) {
      target.rvParkingLot = null;
      target.ivNoData = null;
    }
  }
}
