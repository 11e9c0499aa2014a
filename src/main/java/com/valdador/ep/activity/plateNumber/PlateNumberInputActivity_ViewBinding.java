/*
 * Connects PlateNumberInputActivity's annotated fields to the views and string resources found
 * under the source view, and routes clicks on the action button and the keyboard finish label to
 * the activity's single onClick method. The constructor does every lookup and resource read at
 * once; unbind nulls the view fields and removes both click listeners, and can run only once.
 */
package com.valdador.ep.activity.plateNumber;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdador.ep.R;

public class PlateNumberInputActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null marks bindings as already released.
   */
  private PlateNumberInputActivity target;

  /**
   * Kept so unbind can detach the click listener, since the activity's own field is nulled there.
   */
  private View viewBtnSure;

  private View viewTvFinish;

  public PlateNumberInputActivity_ViewBinding(final PlateNumberInputActivity target,
      View source) {
    this.target = target;

    View view;
    // Each required lookup throws with the quoted field description when the id is missing from
    // the layout or the view has another type, so layout and fields must stay in step.
    target.editNumber1 = Utils.findRequiredViewAsType(source, R.id.platenumber_input_activity_edit_1, "field 'editNumber1'", EditText.class);
    target.editNumber2 = Utils.findRequiredViewAsType(source, R.id.platenumber_input_activity_edit_2, "field 'editNumber2'", EditText.class);
    target.editNumber3 = Utils.findRequiredViewAsType(source, R.id.platenumber_input_activity_edit_3, "field 'editNumber3'", EditText.class);
    target.editNumber4 = Utils.findRequiredViewAsType(source, R.id.platenumber_input_activity_edit_4, "field 'editNumber4'", EditText.class);
    target.editNumber5 = Utils.findRequiredViewAsType(source, R.id.platenumber_input_activity_edit_5, "field 'editNumber5'", EditText.class);
    target.editNumber6 = Utils.findRequiredViewAsType(source, R.id.platenumber_input_activity_edit_6, "field 'editNumber6'", EditText.class);
    target.editNumber7 = Utils.findRequiredViewAsType(source, R.id.platenumber_input_activity_edit_7, "field 'editNumber7'", EditText.class);
    // Found untyped first because the same view serves both the btnAction field and the click
    // listener; castView then checks its type.
    view = Utils.findRequiredView(source, R.id.platenumber_input_activity_btn_sure, "field 'btnAction' and method 'onClick'");
    target.btnAction = Utils.castView(view, R.id.platenumber_input_activity_btn_sure, "field 'btnAction'", Button.class);
    viewBtnSure = view;
    // The debouncing listener ignores rapid repeated taps, so a burst calls onClick once; both
    // views call the same method, which switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.keyboard_view_tv_finish, "field 'tvFinish' and method 'onClick'");
    target.tvFinish = Utils.castView(view, R.id.keyboard_view_tv_finish, "field 'tvFinish'", TextView.class);
    viewTvFinish = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.lyKeyboardView = Utils.findRequiredViewAsType(source, R.id.keyboard_view_ly, "field 'lyKeyboardView'", RelativeLayout.class);

    // The strings are read once, from the resources of the source view's context, when binding
    // happens.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.mBtnSure = res.getString(R.string.common_button_sure);
    target.mBtnNextStep = res.getString(R.string.activity_platenumber_input_btn_next_step);
    target.mToastNumberExist = res.getString(R.string.activity_platenumber_input_toast_number_exist);
    target.mToastNumberChangeExist = res.getString(R.string.activity_platenumber_input_toast_number_change_exist);
    target.mToastNumberInValid = res.getString(R.string.activity_platenumber_input_toast_number_invalid);
    target.mNetworkError = res.getString(R.string.common_network_erorr);
    target.mTitleChange = res.getString(R.string.activity_title_platenumber_change);
    target.mTitleAdd = res.getString(R.string.activity_title_platenumber_add);
    target.mContentDialogLoading = res.getString(R.string.common_wait_loading);
  }

  @Override
  public void unbind() {
    PlateNumberInputActivity target = this.target;
    // A second unbind throws because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editNumber1 = null;
    target.editNumber2 = null;
    target.editNumber3 = null;
    target.editNumber4 = null;
    target.editNumber5 = null;
    target.editNumber6 = null;
    target.editNumber7 = null;
    target.btnAction = null;
    target.tvFinish = null;
    target.lyKeyboardView = null;

    // Removing the listeners stops the views from calling into the activity after unbinding.
    viewBtnSure.setOnClickListener(null);
    viewBtnSure = null;
    viewTvFinish.setOnClickListener(null);
    viewTvFinish = null;
  }
}
