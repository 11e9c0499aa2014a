/*
 * Connects ParkingLotNearActivity's RecyclerView and no-data image to their views by id, raising
 * an error if either is missing or has the wrong type. unbind() nulls both fields and can succeed
 * only once.
 */
package com.valdador.ep.activity.parkingLot;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valdador.ep.R;

public class ParkingLotNearActivity_ViewBinding implements Unbinder {
  private ParkingLotNearActivity target;

  public ParkingLotNearActivity_ViewBinding(ParkingLotNearActivity target, View source) {
    this.target = target;

    target.rvParkingLot = Utils.findRequiredViewAsType(source, R.id.parkingLotNearActivity_rv_parkingLots, "field 'rvParkingLot'", RecyclerView.class);
    target.ivNoData = Utils.findRequiredViewAsType(source, R.id.parkingLotNearActivity_iv_no_data, "field 'ivNoData'", ImageView.class);
  }

  @Override
  public void unbind() {
    ParkingLotNearActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped first, so a second unbind() fails at the check above.
    this.target = null;

    target.rvParkingLot = null;
    target.ivNoData = null;
  }
}
