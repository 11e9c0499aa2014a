/*
 * Wires the eleven view fields of RechargeNewActivity to their layout views and later clears them.
 * bind looks up each required view by id in the source, casts it to the field's type and assigns
 * it. It then returns an ActivityUnbinder holding the target, whose unbind nulls the same eleven
 * fields and drops the target, so it can succeed only once.
 */
package com.valdador.ep.activities;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valdador.ep.R;

public class RechargeNewActivity$$ViewBinder<T extends RechargeNewActivity> implements ViewBinder<T> {
  /**
   * Each lookup uses findRequiredView, which fails with the quoted field description if the id is
   * absent from the source, and castView then converts the view to the field's declared type; the
   * assignments are independent, so their order does not matter.
   */
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    ActivityUnbinder<T> unbinder = createUnbinder(target);
    target.layoutMain = finder.castView(finder.findRequiredView(source, R.id.recharge_activity_ly_main, "field 'layoutMain'"), R.id.recharge_activity_ly_main, "field 'layoutMain'");
    target.tvPayIntegral = finder.castView(finder.findRequiredView(source, R.id.recharge_activity_tv_pay_integral, "field 'tvPayIntegral'"), R.id.recharge_activity_tv_pay_integral, "field 'tvPayIntegral'");
    target.mLayoutIntegral = finder.castView(finder.findRequiredView(source, R.id.recharge_activity_ly_integral, "field 'mLayoutIntegral'"), R.id.recharge_activity_ly_integral, "field 'mLayoutIntegral'");
    target.mTableLayout = finder.castView(finder.findRequiredView(source, R.id.recharge_activity_table, "field 'mTableLayout'"), R.id.recharge_activity_table, "field 'mTableLayout'");
    target.tvPayMoney = finder.castView(finder.findRequiredView(source, R.id.recharge_activity_tv_pay_money, "field 'tvPayMoney'"), R.id.recharge_activity_tv_pay_money, "field 'tvPayMoney'");
    target.radioWechat = finder.castView(finder.findRequiredView(source, R.id.recharge_activity_radio_wechat, "field 'radioWechat'"), R.id.recharge_activity_radio_wechat, "field 'radioWechat'");
    target.radioAlipay = finder.castView(finder.findRequiredView(source, R.id.recharge_activity_radio_alipay, "field 'radioAlipay'"), R.id.recharge_activity_radio_alipay, "field 'radioAlipay'");
    target.btnPay = finder.castView(finder.findRequiredView(source, R.id.recharge_activity_btn_pay, "field 'btnPay'"), R.id.recharge_activity_btn_pay, "field 'btnPay'");
    target.tvWarn = finder.castView(finder.findRequiredView(source, R.id.recharge_activity_tv_warn, "field 'tvWarn'"), R.id.recharge_activity_tv_warn, "field 'tvWarn'");
    target.tvLabel2 = finder.castView(finder.findRequiredView(source, R.id.recharge_activity_tv_label2, "field 'tvLabel2'"), R.id.recharge_activity_tv_label2, "field 'tvLabel2'");
    target.layoutPayWay = finder.castView(finder.findRequiredView(source, R.id.recharge_activity_ly_pay_way, "field 'layoutPayWay'"), R.id.recharge_activity_ly_pay_way, "field 'layoutPayWay'");
    return unbinder;
  }

  /**
   * Protected, so a subclass binder can override it and return a subclass of ActivityUnbinder.
   */
  protected ActivityUnbinder<T> createUnbinder(T target) {
    return new ActivityUnbinder<>(target);
  }

  protected static class ActivityUnbinder<T extends RechargeNewActivity> implements Unbinder {
    private T target;

    protected ActivityUnbinder(T target) {
      this.target = target;
    }

    /**
     * The target reference doubles as a used flag: a second unbind finds it null and throws
     * instead of clearing twice.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearBindings(target);
      target = null;
    }

    /**
     * Must null exactly the fields that bind assigns; a field added to bind but left out here
     * would keep its view after unbinding.
     */
    protected void clearBindings(T target) {
      target.layoutMain = null;
      target.tvPayIntegral = null;
      target.mLayoutIntegral = null;
      target.mTableLayout = null;
      target.tvPayMoney = null;
      target.radioWechat = null;
      target.radioAlipay = null;
      target.btnPay = null;
      target.tvWarn = null;
      target.tvLabel2 = null;
      target.layoutPayWay = null;
    }
  }
}
