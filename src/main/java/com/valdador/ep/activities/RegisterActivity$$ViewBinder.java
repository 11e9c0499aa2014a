/*
 * Fills RegisterActivity's view fields from a view source and wires its three clickable views to
 * the activity's onClick. bind looks up each ID through the Finder, casts the view to the field's
 * type and stores it on the target. For the get-code button, protocol text and submit button it
 * also keeps the View in the returned unbinder and attaches a listener that forwards to
 * target.onClick. The unbinder later detaches those listeners and nulls every bound field, and it
 * can be used only once.
 */
package com.valdador.ep.activities;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valdador.ep.R;

// Generated code from Butter Knife. Do not modify!
public class RegisterActivity$$ViewBinder<T extends RegisterActivity> implements ViewBinder<T> {
  /**
   * Each findRequiredView call passes a description of the field, and of the method where one is
   * bound, for use when the ID is missing from source. The shared view local lets a clickable view
   * be cast into its field and still be handed to the unbinder and the listener.
   */
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    RegisterBindingUnbinder<T> unbinder = createUnbinder(target);
    View view;
    target.layoutRecommend = finder.<LinearLayout>castView(finder.<View>findRequiredView(source, R.id.register_activity_ly_recommend, "field 'layoutRecommend'"), R.id.register_activity_ly_recommend, "field 'layoutRecommend'");
    target.mEditPhone = finder.<EditText>castView(finder.<View>findRequiredView(source, R.id.register_activity_edit_phone, "field 'mEditPhone'"), R.id.register_activity_edit_phone, "field 'mEditPhone'");
    target.mEditSms = finder.<EditText>castView(finder.<View>findRequiredView(source, R.id.register_activity_edit_sms, "field 'mEditSms'"), R.id.register_activity_edit_sms, "field 'mEditSms'");
    target.mEditPassword = finder.<EditText>castView(finder.<View>findRequiredView(source, R.id.register_activity_edit_password, "field 'mEditPassword'"), R.id.register_activity_edit_password, "field 'mEditPassword'");
    target.editRecommend = finder.<EditText>castView(finder.<View>findRequiredView(source, R.id.register_activity_edit_recommend, "field 'editRecommend'"), R.id.register_activity_edit_recommend, "field 'editRecommend'");
    view = finder.<View>findRequiredView(source, R.id.register_activity_btn_get_sms_code, "field 'mBtnGetSmsCode' and method 'onClick'");
    target.mBtnGetSmsCode = finder.<Button>castView(view, R.id.register_activity_btn_get_sms_code, "field 'mBtnGetSmsCode'");
    // Kept on the unbinder so unbindViews can remove this listener without reading the view back
    // from the target.
    unbinder.smsCodeView = view;
    // All three listeners call the same target.onClick, which tells the views apart by ID.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mCheckProtocal = finder.<CheckBox>castView(finder.<View>findRequiredView(source, R.id.register_activity_check_protocal, "field 'mCheckProtocal'"), R.id.register_activity_check_protocal, "field 'mCheckProtocal'");
    view = finder.<View>findRequiredView(source, R.id.register_activity_tv_protocal, "field 'mTvProtocal' and method 'onClick'");
    target.mTvProtocal = finder.<TextView>castView(view, R.id.register_activity_tv_protocal, "field 'mTvProtocal'");
    unbinder.protocolView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mLayoutProtocal = finder.<LinearLayout>castView(finder.<View>findRequiredView(source, R.id.register_activity_layout_protocal, "field 'mLayoutProtocal'"), R.id.register_activity_layout_protocal, "field 'mLayoutProtocal'");
    view = finder.<View>findRequiredView(source, R.id.register_activity_btn_submit, "field 'mBtnSubmit' and method 'onClick'");
    target.mBtnSubmit = finder.<Button>castView(view, R.id.register_activity_btn_submit, "field 'mBtnSubmit'");
    unbinder.submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    return unbinder;
  }

  /**
   * Factory hook so a subclass can return its own unbinder type. bind calls it before any lookup
   * so the three View fields can be filled as binding proceeds.
   */
  protected RegisterBindingUnbinder<T> createUnbinder(T target) {
    return new RegisterBindingUnbinder<T>(target);
  }

  /**
   * Holds the target until unbind, along with the three views that carry click listeners.
   */
  protected static class RegisterBindingUnbinder<T extends RegisterActivity> implements Unbinder {
    private T target;

    View smsCodeView;

    View protocolView;

    View submitView;

    protected RegisterBindingUnbinder(T target) {
      this.target = target;
    }

    /**
     * Listeners are removed through the stored views, while the target's fields are simply nulled.
     */
    protected void unbindViews(T target) {
      target.layoutRecommend = null;
      target.mEditPhone = null;
      target.mEditSms = null;
      target.mEditPassword = null;
      target.editRecommend = null;

      smsCodeView.setOnClickListener(null);
      target.mBtnGetSmsCode = null;
      target.mCheckProtocal = null;

      protocolView.setOnClickListener(null);
      target.mTvProtocal = null;
      target.mLayoutProtocal = null;

      submitView.setOnClickListener(null);
      target.mBtnSubmit = null;
    }

    @Override
    public final void unbind() {
      // target is nulled after the first unbind, so a second call fails here instead of touching
      // the views again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindViews(target);
      target = null;
    }
  }
}
