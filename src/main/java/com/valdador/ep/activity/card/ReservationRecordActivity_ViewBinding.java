/*
 * Butter Knife binding for ReservationRecordActivity. The constructor looks up each required view
 * by id in source and assigns it to the activity's package-private fields. It also routes
 * floating-button clicks through a debouncing listener to onViewClicked. unbind clears those
 * fields and the listener and can be called only once. The activity's layout must already be set
 * before binding, because each lookup requires its id to exist.
 */
package com.valdador.ep.activity.card;

import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdador.ep.R;

public class ReservationRecordActivity_ViewBinding implements  Unbinder {
    private ReservationRecordActivity target;

    /**
     * Kept so unbind can remove the click listener after the activity's own field has been
     * cleared.
     */
    private View fabAddApplyView;

    public ReservationRecordActivity_ViewBinding(ReservationRecordActivity target, View source) {
        this.target = target;

        View view;
        target.recyclerRecord = Utils.findRequiredViewAsType(source, R.id.activity_reservation_record_recycler_record, "field 'recyclerRecord'", RecyclerView.class);
        // Throws if the id is missing, and the quoted description names the field and method in
        // that error.
        view = Utils.findRequiredView(source, R.id.activity_reservation_record_fab, "field 'fabAddApply' and method 'onViewClicked'");
        target.fabAddApply = Utils.castView(view, R.id.activity_reservation_record_fab, "field 'fabAddApply'", FloatingActionButton.class);
        fabAddApplyView = view;
        // The debouncing listener drops a click that comes right after another one, so a fast
        // double tap opens the date screen only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked();
            }
        });
        target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.activity_reservation_record_swipe_layout, "field 'swipeLayout'", SwipeRefreshLayout.class);
        target.noDataTvContent = Utils.findRequiredViewAsType(source, R.id.layout_request_tv_no_data, "field 'noDataTvContent'", TextView.class);
        target.layoutRequestNoData = Utils.findRequiredViewAsType(source, R.id.layout_request_no_data, "field 'layoutRequestNoData'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        ReservationRecordActivity target = this.target;
        // A second unbind throws, because target is cleared on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerRecord = null;
        target.fabAddApply = null;
        target.swipeLayout = null;
        target.noDataTvContent = null;
        target.layoutRequestNoData = null;

        // Removing the listener drops the anonymous class's reference to the activity.
        fabAddApplyView.setOnClickListener(null);
        fabAddApplyView = null;
    }
}
