/*
 * Finds the six views of an order row in the source view and stores each one, type-checked, in the
 * matching OrderMainHolder field. unbind sets every field and the target to null. No click
 * listeners are set here, because OrderMainHolder sets its own listener on the whole item view.
 * Each lookup is required, so a layout that lacks one of these IDs fails when the holder is
 * created, not later when a row is bound.
 */
package com.valdador.ep.adapters;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valdador.ep.R;

public class OrderMainAdapter$OrderMainHolder_ViewBinding implements Unbinder {

    private OrderMainAdapter.OrderMainHolder target;

    public OrderMainAdapter$OrderMainHolder_ViewBinding(OrderMainAdapter.OrderMainHolder target,
            View source) {
        this.target = target;

        target.tvPlatenumber = Utils.findRequiredViewAsType(source,
                R.id.recycler_item_order_tv_platenumber, "field 'tvPlatenumber'", TextView.class);

        target.tvAddress = Utils.findRequiredViewAsType(source,
                R.id.recycler_item_order_tv_address, "field 'tvAddress'", TextView.class);

        target.tvDuration = Utils.findRequiredViewAsType(source,
                R.id.recycler_item_order_tv_duration, "field 'tvDuration'", TextView.class);

        target.tvCharge = Utils.findRequiredViewAsType(source,
                R.id.recycler_item_order_tv_charge, "field 'tvCharge'", TextView.class);

        target.tvLabelCharge = Utils.findRequiredViewAsType(source,
                R.id.recycler_item_order_tv_label_charge, "field 'tvLabelCharge'", TextView.class);

        // ryRecharge is the row container whose background onBindViewHolder switches according to
        // the record state.
        target.ryRecharge = Utils.findRequiredViewAsType(source,
                R.id.recycler_item_order_ry_recharge, "field 'ryRecharge'",
                RelativeLayout.class);
    }

    @Override
    public void unbind() {

        OrderMainAdapter.OrderMainHolder atarget = this.target;
        // A null target means unbind already ran; calling it twice throws.
        if (atarget == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // The target is cleared first, so a re-entrant or repeated unbind sees null and stops.
            this.target = null;
            atarget.tvPlatenumber = null;
            atarget.tvAddress = null;
            atarget.tvDuration = null;
            atarget.tvCharge = null;
            atarget.tvLabelCharge = null;
            atarget.ryRecharge = null;
        }
    }
}
