/*
 * Butter Knife binding for ParkingRecordFragment. The constructor looks up the no-data text, the
 * no-data layout and the RecyclerView by id and assigns them to the fragment, throwing when an id
 * is absent or has another view type. unbind sets the three fields and the stored fragment to
 * null, and calling it twice throws IllegalStateException.
 */
package com.valdador.ep.fragment.parkingRecord;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valdador.ep.R;

public class ParkingRecordFragment_ViewBinding implements Unbinder {
  private ParkingRecordFragment fragment;

  public ParkingRecordFragment_ViewBinding(ParkingRecordFragment fragment, View source) {
    this.fragment = fragment;

    fragment.tvNoData = Utils.findRequiredViewAsType(source, R.id.layout_request_tv_no_data, "field 'tvNoData'", TextView.class);
    fragment.layoutRequestNoData = Utils.findRequiredViewAsType(source, R.id.layout_request_no_data, "field 'layoutRequestNoData'", RelativeLayout.class);
    fragment.rvRecord = Utils.findRequiredViewAsType(source, R.id.parkrecordactivity_rv_record, "field 'rvRecord'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ParkingRecordFragment target = this.fragment;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.fragment = null;

    target.tvNoData = null;
    target.layoutRequestNoData = null;
    target.rvRecord = null;
  }
}
