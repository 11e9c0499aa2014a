/*
 * Connects PlateNumbersActivity to its layout and resources. The constructor finds the list and
 * the add button in the source view, casts them into the activity's fields, routes button clicks
 * to onClick, and copies each bound string and the pay-way array from resources. unbind undoes
 * only the view part, clearing the two view fields and the click listener. It works once after
 * construction; a second call throws.
 */
package com.valdador.ep.activity.plateNumber;

import android.content.res.Resources;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdador.ep.R;

public class PlateNumbersActivity_ViewBinding implements Unbinder {
    /**
     * unbind sets this to null, which is how it detects bindings that are already cleared.
     */
    private PlateNumbersActivity target;

    /**
     * The button is kept here so that unbind can detach its listener after the activity's field is
     * cleared.
     */
    private View fabAddView;

    public PlateNumbersActivity_ViewBinding(final PlateNumbersActivity target, View source) {
        this.target = target;

        View view;
        // If the view is missing, an exception naming the field is thrown, so the layout must
        // contain both ids.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.platenumbers_activity_rc_list, "field 'mRecyclerView'", RecyclerView.class);
        // The description names both the field and the click method, because this one view serves
        // both.
        view = Utils.findRequiredView(source, R.id.platenumbers_activity_fab_add, "field 'mFabAdd' and method 'onClick'");
        target.mFabAdd = Utils.castView(view, R.id.platenumbers_activity_fab_add, "field 'mFabAdd'", FloatingActionButton.class);
        fabAddView = view;
        // DebouncingOnClickListener drops clicks that follow one another too quickly, so a quick
        // double tap opens the input screen only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick();
            }
        });

        // The resource fields filled from here on are not cleared by unbind; only the views and
        // the listener are.
        Resources resources = source.getContext().getResources();
        target.mOnlinePayWays = resources.getStringArray(R.array.common_online_pay_ways);
        target.mBtnCancle = resources.getString(R.string.common_button_cancle);
        target.mBtnSure = resources.getString(R.string.common_button_sure);
        target.mNetworkError = resources.getString(R.string.common_network_erorr);
        target.mContentDialogLoading = resources.getString(R.string.common_wait_loading);
        target.mBodyPayMonthly = resources.getString(R.string.activity_platenumbers_body_pay_monthly);
        target.mDetailPayMonthly = resources.getString(R.string.activity_platenumbers_detail_pay_monthly);
        target.mTitleDialogSelect = resources.getString(R.string.activity_platenumbers_title_dialog_select_pay_way);
        target.mTitleDialogConfirm = resources.getString(R.string.activity_platenumbers_title_dialog_confirm_pay);
        target.mContentDialogConfirm = resources.getString(R.string.activity_platenumbers_content_dialog_confirm);
        target.mToastFailurePay = resources.getString(R.string.activity_platenumbers_toast_failure_pay);
    }

    @Override
    public void unbind() {
        PlateNumbersActivity target = this.target;
        // Calling unbind a second time fails here because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.mFabAdd = null;

        fabAddView.setOnClickListener(null);
        fabAddView = null;
    }
}
