/*
 * Connects LoginActivity's view fields and click handling to an inflated layout and releases them
 * again. The constructor looks up each required view by id, casts it, and assigns it to the
 * target. For four clickable views it sends clicks to target.onClick through debouncing listeners
 * and keeps the views so unbind can detach those listeners. unbind may run only once per binding.
 */
package com.valdador.ep.activity.signin;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdador.ep.R;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private LoginActivity target;

  private View viewArrowLeft;

  private View viewTvPassword;

  private View viewTvRegister;

  private View viewBtnLogin;

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws with the quoted description when the id is missing or the view
    // has another type.
    target.editUserName = Utils.findRequiredViewAsType(source, R.id.loginactivity_edit_name, "field 'editUserName'", EditText.class);
    target.editPassword = Utils.findRequiredViewAsType(source, R.id.loginactivity_edit_password, "field 'editPassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.loginactivity_btn_login, "field 'btnLogin' and method 'onClick'");
    target.btnLogin = Utils.castView(view, R.id.loginactivity_btn_login, "field 'btnLogin'", Button.class);
    viewBtnLogin = view;
    // DebouncingOnClickListener ignores rapid repeat clicks, so a double tap on login does not
    // start two requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.loginactivity_tv_password, "field 'tvResetPassword' and method 'onClick'");
    target.tvResetPassword = Utils.castView(view, R.id.loginactivity_tv_password, "field 'tvResetPassword'", TextView.class);
    viewTvPassword = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.loginactivity_tv_register, "field 'tvRegister' and method 'onClick'");
    target.tvRegister = Utils.castView(view, R.id.loginactivity_tv_register, "field 'tvRegister'", TextView.class);
    viewTvRegister = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.toolbar_common_iv_arrow_left, "field 'mCommonBack' and method 'onClick'");
    target.mCommonBack = Utils.castView(view, R.id.toolbar_common_iv_arrow_left, "field 'mCommonBack'", ImageView.class);
    viewArrowLeft = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind throws instead of clearing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editUserName = null;
    target.editPassword = null;
    target.btnLogin = null;
    target.tvResetPassword = null;
    target.tvRegister = null;
    target.mCommonBack = null;

    // Clearing each listener drops the views' references to the activity through the anonymous
    // click handlers.
    viewBtnLogin.setOnClickListener(null);
    viewBtnLogin = null;
    viewTvPassword.setOnClickListener(null);
    viewTvPassword = null;
    viewTvRegister.setOnClickListener(null);
    viewTvRegister = null;
    viewArrowLeft.setOnClickListener(null);
    viewArrowLeft = null;
  }
}
