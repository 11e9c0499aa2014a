/*
 * Connects RegisterActivity to its layout. The constructor finds each required view by id, casts
 * it to the field's type and assigns it to the activity. It also wraps the three clickable views
 * in debouncing listeners that forward to the activity's onClick, and keeps those views so unbind
 * can detach their listeners. unbind clears every view field and may run only once per binding.
 */
package com.valdador.ep.activity.signin;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdador.ep.R;

public class RegisterActivity_ViewBinding implements Unbinder {
  private RegisterActivity target;

  private View viewGetSmsCode;

  private View viewProtocal;

  private View viewSubmit;

  /**
   * A missing or wrongly typed view makes the Utils lookup fail with an error naming the field, so
   * the layout must keep every id used here.
   */
  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    this.target = target;

    View view;
    target.layoutRecommend = Utils.findRequiredViewAsType(source, R.id.register_activity_ly_recommend, "field 'layoutRecommend'", LinearLayout.class);
    target.mEditPhone = Utils.findRequiredViewAsType(source, R.id.register_activity_edit_phone, "field 'mEditPhone'", EditText.class);
    target.mEditSms = Utils.findRequiredViewAsType(source, R.id.register_activity_edit_sms, "field 'mEditSms'", EditText.class);
    target.mEditPassword = Utils.findRequiredViewAsType(source, R.id.register_activity_edit_password, "field 'mEditPassword'", EditText.class);
    target.editRecommend = Utils.findRequiredViewAsType(source, R.id.register_activity_edit_recommend, "field 'editRecommend'", EditText.class);
    view = Utils.findRequiredView(source, R.id.register_activity_btn_get_sms_code, "field 'mBtnGetSmsCode' and method 'onClick'");
    target.mBtnGetSmsCode = Utils.castView(view, R.id.register_activity_btn_get_sms_code, "field 'mBtnGetSmsCode'", Button.class);
    viewGetSmsCode = view;
    // DebouncingOnClickListener drops clicks that come too soon after one it accepted, so a double
    // tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mCheckProtocal = Utils.findRequiredViewAsType(source, R.id.register_activity_check_protocal, "field 'mCheckProtocal'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.register_activity_tv_protocal, "field 'mTvProtocal' and method 'onClick'");
    target.mTvProtocal = Utils.castView(view, R.id.register_activity_tv_protocal, "field 'mTvProtocal'", TextView.class);
    viewProtocal = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mLayoutProtocal = Utils.findRequiredViewAsType(source, R.id.register_activity_layout_protocal, "field 'mLayoutProtocal'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.register_activity_btn_submit, "field 'mBtnSubmit' and method 'onClick'");
    target.mBtnSubmit = Utils.castView(view, R.id.register_activity_btn_submit, "field 'mBtnSubmit'", Button.class);
    viewSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    RegisterActivity target = this.target;
    // A second call throws, because target is set to null just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutRecommend = null;
    target.mEditPhone = null;
    target.mEditSms = null;
    target.mEditPassword = null;
    target.editRecommend = null;
    target.mBtnGetSmsCode = null;
    target.mCheckProtocal = null;
    target.mTvProtocal = null;
    target.mLayoutProtocal = null;
    target.mBtnSubmit = null;

    // The listeners are removed so the kept views no longer call into the activity.
    viewGetSmsCode.setOnClickListener(null);
    viewGetSmsCode = null;
    viewProtocal.setOnClickListener(null);
    viewProtocal = null;
    viewSubmit.setOnClickListener(null);
    viewSubmit = null;
  }
}
