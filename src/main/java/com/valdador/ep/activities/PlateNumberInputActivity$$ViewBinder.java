/*
 * Binds the activity's seven plate-number fields, its action button, the keyboard's finish label
 * and the keyboard layout to the activity's fields by view id. Clicks on the button and the finish
 * label are routed to the activity's onClick. The returned ViewsUnbinder keeps the two clickable
 * views so that unbind can later detach their listeners and null every bound field, and it can do
 * this once per bind.
 */
package com.valdador.ep.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valdador.ep.R;

public class PlateNumberInputActivity$$ViewBinder<T extends PlateNumberInputActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    ViewsUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails with an error naming the quoted description when the id is missing,
    // so every one of these views must exist in the activity's layout.
    view = finder.findRequiredView(source, R.id.platenumber_input_activity_edit_1, "field 'editNumber1'");
    target.editNumber1 = finder.castView(view, R.id.platenumber_input_activity_edit_1, "field 'editNumber1'");
    view = finder.findRequiredView(source, R.id.platenumber_input_activity_edit_2, "field 'editNumber2'");
    target.editNumber2 = finder.castView(view, R.id.platenumber_input_activity_edit_2, "field 'editNumber2'");
    view = finder.findRequiredView(source, R.id.platenumber_input_activity_edit_3, "field 'editNumber3'");
    target.editNumber3 = finder.castView(view, R.id.platenumber_input_activity_edit_3, "field 'editNumber3'");
    view = finder.findRequiredView(source, R.id.platenumber_input_activity_edit_4, "field 'editNumber4'");
    target.editNumber4 = finder.castView(view, R.id.platenumber_input_activity_edit_4, "field 'editNumber4'");
    view = finder.findRequiredView(source, R.id.platenumber_input_activity_edit_5, "field 'editNumber5'");
    target.editNumber5 = finder.castView(view, R.id.platenumber_input_activity_edit_5, "field 'editNumber5'");
    view = finder.findRequiredView(source, R.id.platenumber_input_activity_edit_6, "field 'editNumber6'");
    target.editNumber6 = finder.castView(view, R.id.platenumber_input_activity_edit_6, "field 'editNumber6'");
    view = finder.findRequiredView(source, R.id.platenumber_input_activity_edit_7, "field 'editNumber7'");
    target.editNumber7 = finder.castView(view, R.id.platenumber_input_activity_edit_7, "field 'editNumber7'");
    view = finder.findRequiredView(source, R.id.platenumber_input_activity_btn_sure, "field 'btnAction' and method 'onClick'");
    target.btnAction = finder.castView(view, R.id.platenumber_input_activity_btn_sure, "field 'btnAction'");
    // Stored on the unbinder so unbindViews can remove the click listener without reading the view
    // back from the activity's field.
    unbinder.sureButtonView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession before they reach
    // target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.keyboard_view_tv_finish, "field 'tvFinish' and method 'onClick'");
    target.tvFinish = finder.castView(view, R.id.keyboard_view_tv_finish, "field 'tvFinish'");
    // Kept for the same reason as sureButtonView; both views share the activity's onClick, which
    // tells them apart by view id.
    unbinder.finishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.keyboard_view_ly, "field 'lyKeyboardView'");
    target.lyKeyboardView = finder.castView(view, R.id.keyboard_view_ly, "field 'lyKeyboardView'");
    return unbinder;
  }

  /**
   * Hook called once per bind; a subclass can override it to return its own ViewsUnbinder that
   * clears extra fields.
   */
  protected ViewsUnbinder<T> createUnbinder(T target) {
    return new ViewsUnbinder<>(target);
  }

  protected static class ViewsUnbinder<T extends PlateNumberInputActivity> implements Unbinder {
    /**
     * Set to null by unbind, which is how a second unbind call is detected.
     */
    private T target;

    View sureButtonView;

    View finishView;

    protected ViewsUnbinder(T target) {
      this.target = target;
    }

    /**
     * Removes both click listeners and nulls every field bound in bind, so neither the activity
     * nor the views keep references to each other afterwards.
     */
    protected void unbindViews(T target) {
      target.editNumber1 = null;
      target.editNumber2 = null;
      target.editNumber3 = null;
      target.editNumber4 = null;
      target.editNumber5 = null;
      target.editNumber6 = null;
      target.editNumber7 = null;
      sureButtonView.setOnClickListener(null);
      target.btnAction = null;
      finishView.setOnClickListener(null);
      target.tvFinish = null;
      target.lyKeyboardView = null;
    }

    @Override
    public final void unbind() {
      // A second unbind throws instead of clearing an already detached activity again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindViews(target);
      target = null;
    }
  }
}
