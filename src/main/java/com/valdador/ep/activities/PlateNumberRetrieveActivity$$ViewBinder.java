/*
 * Connects the views of PlateNumberRetrieveActivity to its fields and sends their clicks back to
 * it. bind looks up each view by id in the source and casts it into the activity's field. For the
 * license image and the submit button, it also attaches a debouncing listener that calls the
 * activity's onClick. It returns an unbinder that keeps those two views, so unbind can later null
 * the fields and remove the listeners; unbind may run only once per bind.
 */
package com.valdador.ep.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valdador.ep.R;

// Generated code from Butter Knife. Do not modify!
public class PlateNumberRetrieveActivity$$ViewBinder<T extends com.valdador.ep.activities.PlateNumberRetrieveActivity> implements ViewBinder<T> {
  /**
   * findRequiredView fails with the quoted field description when an id is missing, so every view
   * below must exist in the layout. view is reassigned on each lookup, so it must be read right
   * after the lookup it belongs to.
   */
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    com.valdador.ep.activities.PlateNumberRetrieveActivity$$ViewBinder.RetrieveViewUnbinder<T> unbinder = createUnbinder(target);
    View view;
    target.tvPlatenumber = finder.castView(view = finder.findRequiredView(source, R.id.platenumber_retrieve_activity_tv_platenumber, "field 'tvPlatenumber'"), R.id.platenumber_retrieve_activity_tv_platenumber, "field 'tvPlatenumber'");
    target.ivLicense = finder.castView(view = finder.findRequiredView(source, R.id.platenumber_retrieve_activity_iv_license, "field 'ivLicense' and method 'onClick'"), R.id.platenumber_retrieve_activity_iv_license, "field 'ivLicense'");
    // Kept so unbindViews can still clear this view's click listener after the ivLicense field
    // itself has been nulled.
    unbinder.licenseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.btnSubmit = finder.castView(view = finder.findRequiredView(source, R.id.platenumber_retrieve_activity_btn_submit, "field 'btnSubmit' and method 'onClick'"), R.id.platenumber_retrieve_activity_btn_submit, "field 'btnSubmit'");
    unbinder.submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    return unbinder;
  }

  protected RetrieveViewUnbinder<T> createUnbinder(T target) {
    return new RetrieveViewUnbinder<>(target);
  }

  protected static class RetrieveViewUnbinder<T extends com.valdador.ep.activities.PlateNumberRetrieveActivity> implements Unbinder {
    private T target;

    View licenseView;
    View submitView;

    protected RetrieveViewUnbinder(T target) {
      this.target = target;
    }

    protected void unbindViews(T target) {
      target.tvPlatenumber = null;
      target.ivLicense = null;
      target.btnSubmit = null;
      licenseView.setOnClickListener(null);
      submitView.setOnClickListener(null);
    }

    /**
     * The target is nulled after the first call, so a second call throws instead of touching
     * fields that are already cleared.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindViews(target);
      target = null;
    }
  }
}
