/*
 * Connects ParkDetailActivity to its layout. The constructor finds each required view under source
 * by id and assigns it to the matching target field. It also wires click listeners that call
 * readyPay and gotoParkingLotDetail on the target, and loads the pay-way string array from
 * resources. unbind may be called once; it nulls every view field and detaches both listeners, so
 * the views stop referring to the activity through those anonymous classes.
 */
package com.valdador.ep.activity.parking;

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

public class ParkDetailActivity_ViewBinding implements Unbinder {
  private ParkDetailActivity target;

  /**
   * Kept as plain Views only so that unbind can remove the click listeners set on them.
   */
  private View btnPayView;

  private View parkinglotNameView;

  public ParkDetailActivity_ViewBinding(final ParkDetailActivity target, View source) {
    this.target = target;

    View view;
    target.lyPayButton = Utils.findRequiredViewAsType(source, R.id.activity_parking_detail_ly_pay_button, "field 'lyPayButton'", LinearLayout.class);
    // findRequiredView throws if the id is not found; the description string names both the field
    // and the method in that error.
    view = Utils.findRequiredView(source, R.id.activity_parking_detail_btn_pay, "field 'btnPay' and method 'readyPay'");
    // castView checks that the found view is a Button and throws, naming the field, if it is not.
    target.btnPay = Utils.castView(view, R.id.activity_parking_detail_btn_pay, "field 'btnPay'", Button.class);
    btnPayView = view;
    // The debouncing listener drops further clicks until it re-enables itself on the main thread,
    // so a fast double tap reaches readyPay once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.readyPay();
      }
    });
    target.tvBilling = Utils.findRequiredViewAsType(source, R.id.activity_parking_detail_tv_billing, "field 'tvBilling'", TextView.class);
    target.tvState = Utils.findRequiredViewAsType(source, R.id.activity_parking_detail_tv_state, "field 'tvState'", TextView.class);
    target.tvParkinglotName = Utils.findRequiredViewAsType(source, R.id.activity_parking_detail_tv_parkinglot_name, "field 'tvParkinglotName'", TextView.class);
    // The whole parking-lot row, not just its name text, is the click target for
    // gotoParkingLotDetail.
    view = Utils.findRequiredView(source, R.id.activity_parking_detail_rl_parkinglot_name, "field 'rlParkinglotName' and method 'gotoParkingLotDetail'");
    target.rlParkinglotName = Utils.castView(view, R.id.activity_parking_detail_rl_parkinglot_name, "field 'rlParkinglotName'", RelativeLayout.class);
    parkinglotNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.gotoParkingLotDetail();
      }
    });
    target.tvParkinglotAddress = Utils.findRequiredViewAsType(source, R.id.activity_parking_detail_tv_parkinglot_address, "field 'tvParkinglotAddress'", TextView.class);
    target.tvStartTime = Utils.findRequiredViewAsType(source, R.id.activity_parking_detail_tv_start_time, "field 'tvStartTime'", TextView.class);
    target.tvDuration = Utils.findRequiredViewAsType(source, R.id.activity_parking_detail_tv_duration, "field 'tvDuration'", TextView.class);
    target.tvPayWay = Utils.findRequiredViewAsType(source, R.id.activity_parking_detail_tv_pay_way, "field 'tvPayWay'", TextView.class);
    target.rlPayWay = Utils.findRequiredViewAsType(source, R.id.activity_parking_detail_rl_pay_way, "field 'rlPayWay'", RelativeLayout.class);
    target.lyRadio = Utils.findRequiredViewAsType(source, R.id.activity_parking_detail_ly_radio_pay, "field 'lyRadio'", LinearLayout.class);
    target.radioWallet = Utils.findRequiredViewAsType(source, R.id.activity_parking_detail_radio_wallet, "field 'radioWallet'", RadioView.class);
    target.radioWechat = Utils.findRequiredViewAsType(source, R.id.activity_parking_detail_radio_wechat, "field 'radioWechat'", RadioView.class);
    target.radioAlipay = Utils.findRequiredViewAsType(source, R.id.activity_parking_detail_radio_alipay, "field 'radioAlipay'", RadioView.class);
    target.rlRoot = Utils.findRequiredViewAsType(source, R.id.activity_parking_detail_rl_root, "field 'rlRoot'", RelativeLayout.class);
    // This is a resource array, not a view; it is read through the source view's context and is
    // left set by unbind.
    target.mOrderPayWay = source.getContext().getResources().getStringArray(R.array.pay_way_park_detail_activity);
  }

  @Override
  public void unbind() {
    ParkDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target before clearing the fields means any later unbind throws the
    // IllegalStateException above.
    this.target = null;

    target.lyPayButton = null;
    target.btnPay = null;
    target.tvBilling = null;
    target.tvState = null;
    target.tvParkinglotName = null;
    target.rlParkinglotName = null;
    target.tvParkinglotAddress = null;
    target.tvStartTime = null;
    target.tvDuration = null;
    target.tvPayWay = null;
    target.rlPayWay = null;
    target.lyRadio = null;
    target.radioWallet = null;
    target.radioWechat = null;
    target.radioAlipay = null;
    target.rlRoot = null;

    // Both saved views were assigned in the constructor, so they are non-null on this first and
    // only unbind.
    btnPayView.setOnClickListener(null);
    btnPayView = null;
    parkinglotNameView.setOnClickListener(null);
    parkinglotNameView = null;
  }
}
