/*
 * Looks up the all-roads screen's road RecyclerView by ID and stores it in the activity when
 * constructed, then clears that field on unbind.
 */
package com.valdador.ep.activity.plateNumber;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valdador.ep.R;

public class MonthlyRoadsAllActivity_ViewBinding implements Unbinder {
    private MonthlyRoadsAllActivity target;

    public MonthlyRoadsAllActivity_ViewBinding(MonthlyRoadsAllActivity target, View source) {
        this.target = target;

        target.recyclerRoads = Utils.findRequiredViewAsType(source, R.id.activity_monthly_roads_all_recycler_roads, "field 'recyclerRoads'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        MonthlyRoadsAllActivity target = this.target;
        // unbind works once: it nulls target before clearing the field, so a second call finds
        // null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerRoads = null;
    }
}
