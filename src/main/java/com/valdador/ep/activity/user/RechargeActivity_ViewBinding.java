/*
 * ButterKnife binding for RechargeActivity. The constructor looks up each required view in source
 * by id, assigns it to the activity's fields, attaches debouncing click listeners that forward to
 * onViewClicked or onSubmit, and loads the string resources into the string fields. unbind undoes
 * the view part: it nulls the view fields, removes the listeners and drops the target, so a second
 * call throws. The string fields are left as they are.
 */
package com.valdador.ep.activity.user;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdador.ep.R;
import com.valdador.ep.views.RadioView;

/**
 * 充值
 */

public class RechargeActivity_ViewBinding implements Unbinder {
    /**
     * Non-null between construction and unbind; unbind relies on this to detect a repeated call.
     */
    private RechargeActivity target;

    /**
     * These three fields keep the views that got click listeners, so unbind can remove those
     * listeners again.
     */
    private View view2131689734;
    private View view2131689735;
    private View view2131689736;

    /**
     * Each findRequired call throws if the id is missing from source or has the wrong type; the
     * description string names the field for that error.
     */
    public RechargeActivity_ViewBinding(final RechargeActivity target, View source) {
        this.target = target;

        View view;
        target.recyclerPackages = Utils.findRequiredViewAsType(source,
                R.id.activity_recharge_recycler_packages, "field 'recyclerPackages'",
                RecyclerView.class);
        target.tvPreferential = Utils.findRequiredViewAsType(source,
                R.id.activity_recharge_tv_preferential, "field 'tvPreferential'",
                TextView.class);
        target.tvAmount = Utils.findRequiredViewAsType(source,
                R.id.activity_recharge_tv_amount, "field 'tvAmount'",
                TextView.class);
        target.tvOpenSummary = Utils.findRequiredViewAsType(source,
                R.id.activity_recharge_tv_open_summary, "field 'tvOpenSummary'",
                TextView.class);
        target.labelTvSelectPayWay = Utils.findRequiredViewAsType(source,
                R.id.activity_recharge_label_tv_select_pay_way, "field 'labelTvSelectPayWay'",
                TextView.class);
        target.lySelectPayWay = Utils.findRequiredViewAsType(source,
                R.id.activity_recharge_ly_select_pay_way, "field 'lySelectPayWay'",
                LinearLayout.class);
        // The radio views are looked up as plain views first so the same view can be cast to its
        // field and also receive the listener.
        view = Utils.findRequiredView(source, R.id.activity_recharge_radio_wechat,
                "field 'radioWechat' and method 'onViewClicked'");
        target.radioWechat = Utils.castView(view,
                R.id.activity_recharge_radio_wechat, "field 'radioWechat'",
                RadioView.class);
        view2131689734 = view;
        // Both radios forward to onViewClicked, which tells them apart by view id; the debouncing
        // listener skips rapid repeat clicks.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.activity_recharge_radio_alipay,
                "field 'radioAlipay' and method 'onViewClicked'");
        target.radioAlipay = Utils.castView(view,
                R.id.activity_recharge_radio_alipay, "field 'radioAlipay'",
                RadioView.class);
        view2131689735 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.activity_recharge_btn_submit,
                "field 'btnSubmit' and method 'onSubmit'");
        target.btnSubmit = Utils.castView(view,
                R.id.activity_recharge_btn_submit, "field 'btnSubmit'",
                Button.class);
        view2131689736 = view;
        // Submit goes to onSubmit, which opens the confirmation dialog.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSubmit();
            }
        });
        target.lyRoot = Utils.findRequiredViewAsType(source,
                R.id.activity_recharge_ly_root, "field 'lyRoot'",
                LinearLayout.class);

        // Strings come from the resources of the source view's context, so they follow its current
        // configuration.
        Resources r = source.getContext().getResources();
        target.mBtnSure = r.getString(R.string.common_button_sure);
        target.mBtnCancle = r.getString(R.string.common_button_cancle);
        target.mNetworkError = r.getString(R.string.common_network_erorr);
        target.mToastNoRecharge = r.getString(R.string.activity_recharge_toast_no_recharge);
        target.mToastFailurePay = r.getString(R.string.activity_recharge_toast_failure_pay);
        target.mToastSuccessRecharge = r.getString(R.string.activity_recharge_toast_success_recharge);
        target.mContentDialogLoading = r.getString(R.string.common_wait_loading);
        target.mFormatAmount = r.getString(R.string.activity_recharge_format_tv_amount);
        target.mFormatIntegral = r.getString(R.string.activity_recharge_format_tv_integral);
        target.mTitleDialogAlter = r.getString(R.string.activity_recharge_title_dialog_alter);
        target.mContentDialogAlter = r.getString(R.string.activity_recharge_content_dialog_alter);
        target.mBodyRecharge = r.getString(R.string.activity_recharge_body_recharge_pay);
        target.mDetailRecharge = r.getString(R.string.activity_recharge_detail_recharge_pay);
    }

    @Override
    public void unbind() {
        RechargeActivity target = this.target;
        // Throws on a second call, because target is set to null at the end of the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.recyclerPackages = null;
        target.tvPreferential = null;
        target.tvAmount = null;
        target.tvOpenSummary = null;
        target.labelTvSelectPayWay = null;
        target.lySelectPayWay = null;
        target.radioWechat = null;
        target.radioAlipay = null;
        target.btnSubmit = null;
        target.lyRoot = null;

        // Removing the listeners drops their references to target, so the views no longer keep the
        // activity alive.
        view2131689734.setOnClickListener(null);
        view2131689734 = null;
        view2131689735.setOnClickListener(null);
        view2131689735 = null;
        view2131689736.setOnClickListener(null);
        view2131689736 = null;

        this.target = null;
    }
}
