/*
 * Finds PlateNumberChangeActivity's record list, empty-state text and panel, and swipe layout by
 * ID when constructed. The lookup throws if an ID is missing or the view has the wrong type.
 * unbind clears its own target first and then nulls these four fields, so a second call throws
 * IllegalStateException.
 */
package com.valdador.ep.activity.plateNumber;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valdador.ep.R;

public class PlateNumberChangeActivity_ViewBinding implements Unbinder {
    private PlateNumberChangeActivity target;

    public PlateNumberChangeActivity_ViewBinding(PlateNumberChangeActivity target, View source) {
        this.target = target;

        // The lookups search the source view, so they work only after the activity has called
        // setContentView.
        target.recyclerRecords = Utils.findRequiredViewAsType(source, R.id.platenumber_change_activity_recycler_records, "field 'recyclerRecords'", RecyclerView.class);
        target.tvNoData = Utils.findRequiredViewAsType(source, R.id.layout_request_tv_no_data, "field 'tvNoData'", TextView.class);
        target.layoutRequestNoData = Utils.findRequiredViewAsType(source, R.id.layout_request_no_data, "field 'layoutRequestNoData'", RelativeLayout.class);
        target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.platenumber_change_activity_swipe_layout, "field 'swipeLayout'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
        PlateNumberChangeActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerRecords = null;
        target.tvNoData = null;
        target.layoutRequestNoData = null;
        target.swipeLayout = null;
    }
}
