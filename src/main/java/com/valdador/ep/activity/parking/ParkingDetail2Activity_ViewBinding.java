/*
 * Connects ParkingDetail2Activity's annotated fields to its layout. The constructor finds each
 * required view by id and casts it into the matching field. For the five clickable views it
 * installs a debouncing listener that forwards to onViewClicked, and it also fills the pay-way
 * array and loading text from resources. unbind reverses all of this and may succeed only once.
 */
package com.valdador.ep.activity.parking;

import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdador.ep.R;
import com.valdador.ep.views.RadioView;

public class ParkingDetail2Activity_ViewBinding implements Unbinder {
    /**
     * Cleared in unbind, so a second unbind call hits the guard.
     */
    private ParkingDetail2Activity target;

    /**
     * These hold the five clickable views so that unbind can detach their listeners after the
     * target's fields are already nulled.
     */
    private View viewBtnPay;
    private View viewRlParkingLotName;
    private View viewRadioWallet;
    private View viewRadioWechat;
    private View viewRadioAlipay;

    public ParkingDetail2Activity_ViewBinding(final ParkingDetail2Activity target, View source) {
        this.target = target;

        View view;
        /*点击支付*/
        view = Utils.findRequiredView(source, R.id.activity_parking_detail_btn_pay, "field 'btnPay' and method 'onViewClicked'");
        target.btnPay = Utils.castView(view, R.id.activity_parking_detail_btn_pay, "field 'btnPay'", Button.class);
        viewBtnPay = view;
        // The debouncing listener drops a repeated click that arrives before the previous one has
        // been processed, then forwards the click to the shared onViewClicked switch.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        // Views without click handlers are found and cast in one step, so no extra reference is
        // kept for them.
        target.lyPayButton = Utils.findRequiredViewAsType(source, R.id.activity_parking_detail_ly_pay_button, "field 'lyPayButton'", LinearLayout.class);
        target.tvBilling = Utils.findRequiredViewAsType(source, R.id.activity_parking_detail_tv_billing, "field 'tvBilling'", TextView.class);
        target.tvState = Utils.findRequiredViewAsType(source, R.id.activity_parking_detail_tv_state, "field 'tvState'", TextView.class);
        target.tvParkinglotName = Utils.findRequiredViewAsType(source, R.id.activity_parking_detail_tv_parkinglot_name, "field 'tvParkinglotName'", TextView.class);
        /*点击停车场*/
        view = Utils.findRequiredView(source, R.id.activity_parking_detail_rl_parkinglot_name, "field 'rlParkingLotName' and method 'onViewClicked'");
        target.rlParkingLotName = Utils.castView(view, R.id.activity_parking_detail_rl_parkinglot_name, "field 'rlParkingLotName'", RelativeLayout.class);
        viewRlParkingLotName = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.tvParkinglotAddress = Utils.findRequiredViewAsType(source, R.id.activity_parking_detail_tv_parkinglot_address, "field 'tvParkinglotAddress'", TextView.class);
        target.tvStartTime = Utils.findRequiredViewAsType(source, R.id.activity_parking_detail_tv_start_time, "field 'tvStartTime'", TextView.class);
        target.tvDuration = Utils.findRequiredViewAsType(source, R.id.activity_parking_detail_tv_duration, "field 'tvDuration'", TextView.class);
        target.tvPayWay = Utils.findRequiredViewAsType(source, R.id.activity_parking_detail_tv_pay_way, "field 'tvPayWay'", TextView.class);
        target.lyPayWay = Utils.findRequiredViewAsType(source, R.id.activity_parking_detail_rl_pay_way, "field 'lyPayWay'", RelativeLayout.class);
        target.lyPayRadio = Utils.findRequiredViewAsType(source, R.id.activity_parking_detail_ly_radio_pay, "field 'lyPayRadio'", LinearLayout.class);
        /*点击钱包*/
        view = Utils.findRequiredView(source, R.id.activity_parking_detail_radio_wallet, "field 'radioWallet' and method 'onViewClicked'");
        target.radioWallet = Utils.castView(view, R.id.activity_parking_detail_radio_wallet, "field 'radioWallet'", RadioView.class);
        viewRadioWallet = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        /*点击微信*/
        view = Utils.findRequiredView(source, R.id.activity_parking_detail_radio_wechat, "field 'radioWechat' and method 'onViewClicked'");
        target.radioWechat = Utils.castView(view, R.id.activity_parking_detail_radio_wechat, "field 'radioWechat'", RadioView.class);
        viewRadioWechat = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        /*点击支付宝*/
        view = Utils.findRequiredView(source, R.id.activity_parking_detail_radio_alipay, "field 'radioAlipay' and method 'onViewClicked'");
        target.radioAlipay = Utils.castView(view, R.id.activity_parking_detail_radio_alipay, "field 'radioAlipay'", RadioView.class);
        viewRadioAlipay = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.rlRoot = Utils.findRequiredViewAsType(source, R.id.activity_parking_detail_rl_root, "field 'rlRoot'", RelativeLayout.class);

        // Resources come from the bound view's context. These two assignments supply the
        // @BindArray and @BindString fields, which onCreate uses through bindRecordToViews and
        // initLoadingAndIcons.
        Resources res = source.getContext().getResources();
        target.mOrderPayWay = res.getStringArray(R.array.pay_way_park_detail_activity);
        target.mContentLoadingDialog = res.getString(R.string.common_wait_loading);
    }

    @Override
    public void unbind() {
        ParkingDetail2Activity target = this.target;
        // The local copy lets the guard reject a repeated unbind before anything is touched.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the view fields releases the activity's references to the layout.
        target.btnPay = null;
        target.lyPayButton = null;
        target.tvBilling = null;
        target.tvState = null;
        target.tvParkinglotName = null;
        target.rlParkingLotName = null;
        target.tvParkinglotAddress = null;
        target.tvStartTime = null;
        target.tvDuration = null;
        target.tvPayWay = null;
        target.lyPayWay = null;
        target.lyPayRadio = null;
        target.radioWallet = null;
        target.radioWechat = null;
        target.radioAlipay = null;
        target.rlRoot = null;

        // Each listener is removed before its reference is dropped, so the views no longer hold
        // the anonymous listeners that capture the activity.
        viewBtnPay.setOnClickListener(null);
        viewBtnPay = null;
        viewRlParkingLotName.setOnClickListener(null);
        viewRlParkingLotName = null;
        viewRadioWallet.setOnClickListener(null);
        viewRadioWallet = null;
        viewRadioWechat.setOnClickListener(null);
        viewRadioWechat = null;
        viewRadioAlipay.setOnClickListener(null);
        viewRadioAlipay = null;
    }
}
