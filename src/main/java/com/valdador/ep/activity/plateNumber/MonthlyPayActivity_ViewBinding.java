/*
 * Wires MonthlyPayActivity's fields to its layout views and string resources when ButterKnife.bind
 * runs in that activity's onCreate. The constructor looks up each required view by id and casts it
 * to the field's type. For the two radio views and the submit button it installs debounced click
 * listeners that forward to onViewClicked or onSubmit, and it keeps those three views for later.
 * Strings are read from the source view's resources. unbind clears every view field and detaches
 * the three listeners; calling it a second time throws IllegalStateException.
 */
package com.valdador.ep.activity.plateNumber;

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

public class MonthlyPayActivity_ViewBinding implements Unbinder {
  private MonthlyPayActivity target;

  private View view2131689640;
  private View view2131689641;
  private View view2131689642;

  /**
   * The findRequired helpers throw an exception naming the field when an id is missing from the
   * layout, so a layout mismatch shows up at bind time rather than as a null later on.
   */
  public MonthlyPayActivity_ViewBinding(final MonthlyPayActivity target, View source) {
    this.target = target;

    View view;
    target.lyRoot = Utils.findRequiredViewAsType(source, R.id.activity_monthly_pay_ly_root, "field "
        + "'lyRoot'", LinearLayout.class);
    target.tvPlateNumber =
        Utils.findRequiredViewAsType(source, R.id.activity_monthly_pay_tv_plate_number, "field "
            + "'tvPlateNumber'", TextView.class);
    target.tvBlockName =
        Utils.findRequiredViewAsType(source, R.id.activity_monthly_pay_tv_block_name, "field "
            + "'tvBlockName'", TextView.class);
    target.tvLabelMonthlyPackage =
        Utils.findRequiredViewAsType(source, R.id.activity_monthly_pay_tv_label_monthly_package,
            "field 'tvLabelMonthlyPackage'", TextView.class);
    target.recyclerPackage =
        Utils.findRequiredViewAsType(source, R.id.activity_monthly_pay_recycler_package, "field "
            + "'recyclerPackage'", RecyclerView.class);
    target.tvLabelPayWay =
        Utils.findRequiredViewAsType(source, R.id.activity_monthly_pay_tv_label_pay_way, "field "
            + "'tvLabelPayWay'", TextView.class);
    target.lyPayWay = Utils.findRequiredViewAsType(source, R.id.activity_monthly_pay_ly_pay_way,
        "field 'lyPayWay'", LinearLayout.class);
    // The view is fetched untyped first, so the same reference can be cast into the field and also
    // kept for unbind to remove its listener.
    view = Utils.findRequiredView(source, R.id.activity_monthly_pay_radio_wechat,
        "field 'radioWechat' and method 'onViewClicked'");
    target.radioWechat =
        Utils.castView(view, R.id.activity_monthly_pay_radio_wechat, "field 'radioWechat'",
            RadioView.class);
    view2131689640 = view;
    // DebouncingOnClickListener drops further debounced clicks until the next frame, so a quick
    // double tap on a radio view or the submit button fires only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_monthly_pay_radio_alipay,
        "field 'radioAlipay' and method 'onViewClicked'");
    target.radioAlipay =
        Utils.castView(view, R.id.activity_monthly_pay_radio_alipay, "field 'radioAlipay'",
            RadioView.class);
    view2131689641 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_monthly_pay_btn_submit,
        "field 'btnSubmit' and method 'onSubmit'");
    target.btnSubmit =
        Utils.castView(view, R.id.activity_monthly_pay_btn_submit, "field 'btnSubmit'", Button.class);
    view2131689642 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSubmit();
      }
    });

    // The strings are filled in here, before onCreate goes on to initData, which already needs
    // mContentDialogLoading for the loading dialog.
    Resources res = source.getContext().getResources();
    target.mBtnSure = res.getString(R.string.common_button_sure);
    target.mBtnCancle = res.getString(R.string.common_button_cancle);
    target.mNetworkError = res.getString(R.string.common_network_erorr);
    target.mContentDialogLoading = res.getString(R.string.common_wait_loading);
    target.mToastFailureMonthlyPackages =
        res.getString(R.string.activity_monthly_pay_toast_failure_monthly_packages);
    target.mToastNoDataMonthly = res.getString(R.string.activity_monthly_pay_toast_no_data_monthly);
    target.mTitleDialogConfirm = res.getString(R.string.activity_monthly_pay_title_dialog_confirm);
    target.mContentDialogConfirm =
        res.getString(R.string.activity_monthly_pay_content_dialog_confirm);
    target.mBodyPayMonthly = res.getString(R.string.activity_monthly_pay_body_pay_monthly);
    target.mDetailPayMonthly = res.getString(R.string.activity_monthly_pay_detail_pay_monthly);
    target.mContentDialogFailurePay =
        res.getString(R.string.activity_monthly_pay_content_failure_pay);
  }

  @Override
  public void unbind() {
    MonthlyPayActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing target means any later unbind call fails the check above.
    this.target = null;

    target.lyRoot = null;
    target.tvPlateNumber = null;
    target.tvBlockName = null;
    target.tvLabelMonthlyPackage = null;
    target.recyclerPackage = null;
    target.tvLabelPayWay = null;
    target.lyPayWay = null;
    target.radioWechat = null;
    target.radioAlipay = null;
    target.btnSubmit = null;

    // Removing the listeners stops the views from keeping references back to the activity after
    // unbind.
    view2131689640.setOnClickListener(null);
    view2131689640 = null;
    view2131689641.setOnClickListener(null);
    view2131689641 = null;
    view2131689642.setOnClickListener(null);
    view2131689642 = null;
  }
}
