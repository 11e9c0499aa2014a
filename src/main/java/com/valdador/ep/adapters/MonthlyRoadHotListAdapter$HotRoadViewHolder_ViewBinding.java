/*
 * Connects a HotRoadViewHolder to its row, where the single road-name text view is both the
 * tvRoadName field and the click target. Clicks reach the holder's onViewClicked through a
 * debouncing listener. unbind clears the field and the listener once; a second call throws
 * IllegalStateException.
 */
package com.valdador.ep.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdador.ep.R;

/**
 * Butter Knife binding of MonthlyRoadHotListAdapter.HotRoadViewHolder (checked in, the processor does not run).
 */
public class MonthlyRoadHotListAdapter$HotRoadViewHolder_ViewBinding implements Unbinder {

    private MonthlyRoadHotListAdapter.HotRoadViewHolder target;

    private View clickedView;

    public MonthlyRoadHotListAdapter$HotRoadViewHolder_ViewBinding(
            final MonthlyRoadHotListAdapter.HotRoadViewHolder target, View source) {

        this.target = target;

        // The description names both the field and the method, so a missing id reports both
        // together.
        View view = Utils.findRequiredView(source,
                R.id.recycler_hot_roads_activity_monthly_roads_search_tv_road_name,
                "field 'tvRoadName' and method 'onViewClicked'");

        target.tvRoadName = Utils.castView(view,
                R.id.recycler_hot_roads_activity_monthly_roads_search_tv_road_name,
                "field 'tvRoadName'", TextView.class);

        // Kept so that unbind removes the listener from the same view it was set on.
        this.clickedView = view;

        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {

        MonthlyRoadHotListAdapter.HotRoadViewHolder atarget = this.target;
        if (atarget == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            atarget.tvRoadName = null;

            this.clickedView.setOnClickListener(null);
            this.clickedView = null;
        }
    }
}
