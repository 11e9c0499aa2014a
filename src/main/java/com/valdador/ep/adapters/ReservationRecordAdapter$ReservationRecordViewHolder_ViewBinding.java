/*
 * Connects a ReservationRecordViewHolder to its row by looking up each of the eight views by id
 * and storing it in the matching holder field. Every lookup is required and checked for type.
 * unbind clears those fields and can run only once. No click handlers are installed, so no extra
 * view references are kept.
 */
package com.valdador.ep.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valdador.ep.R;

public class ReservationRecordAdapter$ReservationRecordViewHolder_ViewBinding implements Unbinder {
  private ReservationRecordAdapter.ReservationRecordViewHolder target;

  public ReservationRecordAdapter$ReservationRecordViewHolder_ViewBinding(
      ReservationRecordAdapter.ReservationRecordViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing from the row layout or the view has
    // another type; the quoted text names the field in that error.
    target.tvAppointNumber = Utils.findRequiredViewAsType(source, R.id.recycler_record_activity_reservation_record_tv_appoint_number, "field 'tvAppointNumber'", TextView.class);
    target.tvApplyTime = Utils.findRequiredViewAsType(source, R.id.recycler_record_activity_reservation_record_tv_apply_time, "field 'tvApplyTime'", TextView.class);
    target.tvCardNumber = Utils.findRequiredViewAsType(source, R.id.recycler_record_activity_reservation_record_tv_card_number, "field 'tvCardNumber'", TextView.class);
    target.tvLabelDealTime = Utils.findRequiredViewAsType(source, R.id.recycler_record_activity_reservation_record_tv_label_deal_time, "field 'tvLabelDealTime'", TextView.class);
    target.tvDealTime = Utils.findRequiredViewAsType(source, R.id.recycler_record_activity_reservation_record_tv_deal_time, "field 'tvDealTime'", TextView.class);
    target.tvBalance = Utils.findRequiredViewAsType(source, R.id.recycler_record_activity_reservation_record_tv_balance, "field 'tvBalance'", TextView.class);
    // The balance row is bound as a LinearLayout and the status as an ImageView, matching the
    // holder's declared field types.
    target.lyBalance = Utils.findRequiredViewAsType(source, R.id.recycler_record_activity_reservation_record_ly_balance, "field 'lyBalance'", LinearLayout.class);
    target.ivStatus = Utils.findRequiredViewAsType(source, R.id.recycler_record_activity_reservation_record_iv_status, "field 'ivStatus'", ImageView.class);
  }

  @Override
  public void unbind() {
    ReservationRecordAdapter.ReservationRecordViewHolder target = this.target;
    // The target is nulled first, so calling unbind a second time throws instead of clearing
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each holder field is set back to null so the holder no longer refers to the row's views.
    target.tvAppointNumber = null;
    target.tvApplyTime = null;
    target.tvCardNumber = null;
    target.tvLabelDealTime = null;
    target.tvDealTime = null;
    target.tvBalance = null;
    target.lyBalance = null;
    target.ivStatus = null;
  }
}
