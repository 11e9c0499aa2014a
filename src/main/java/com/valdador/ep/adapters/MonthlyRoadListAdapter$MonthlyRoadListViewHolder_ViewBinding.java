/*
 * Connects a MonthlyRoadListViewHolder to its row view. The constructor finds the road-name
 * TextView in the source view and stores it in the holder's tvBlockName. It also makes clicks on
 * that view call the holder's onViewClicked. unbind undoes all of this and may run only once.
 */
package com.valdador.ep.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdador.ep.R;

public class MonthlyRoadListAdapter$MonthlyRoadListViewHolder_ViewBinding implements Unbinder {

    private MonthlyRoadListAdapter.MonthlyRoadListViewHolder target;

    private View clickedView;

    public MonthlyRoadListAdapter$MonthlyRoadListViewHolder_ViewBinding(
            final MonthlyRoadListAdapter.MonthlyRoadListViewHolder target, View source) {

        this.target = target;

        View view = Utils.findRequiredView(source,
                R.id.recycler_block_activity_monthly_plate_number_tv_block_name,
                "field 'tvBlockName' and method 'onViewClicked'");

        target.tvBlockName = Utils.castView(view,
                R.id.recycler_block_activity_monthly_plate_number_tv_block_name,
                "field 'tvBlockName'", TextView.class);

        // The clicked view is kept here so unbind can still remove its listener after the holder's
        // field has been set to null.
        this.clickedView = view;

        // ButterKnife's debouncing listener drops quick repeat taps, so a double tap does not call
        // onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {

        MonthlyRoadListAdapter.MonthlyRoadListViewHolder atarget = this.target;
        // A second unbind finds target already null and throws instead of failing silently.
        if (atarget == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            atarget.tvBlockName = null;

            // Removing the listener drops the anonymous listener's reference to the holder, so the
            // view no longer keeps the old holder alive.
            this.clickedView.setOnClickListener(null);
            this.clickedView = null;
        }
    }
}
