/*
 * Uses the same binding pattern for the plate-number change screen: it fills its list, loading
 * spinner and empty-state image fields from a layout source and returns an unbinder that nulls all
 * three.
 */
package com.valdador.ep.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valdador.ep.R;
import com.victor.loading.rotate.RotateLoading;

// Generated code from Butter Knife. Do not modify!
public class PlateNumberChangeActivity$$ViewBinder<T extends PlateNumberChangeActivity> implements ViewBinder<T> {
  /**
   * Lookups run in field order, so a missing or mistyped view stops binding there with the quoted
   * field name in the error, while earlier fields stay set.
   */
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    PlateNumberChangeUnbinder<T> unbinder = createUnbinder(target);
    target.mRecyclerView = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.platenumber_change_activity_rc_list, "field 'mRecyclerView'"), R.id.platenumber_change_activity_rc_list, "field 'mRecyclerView'");
    target.rotateLoading = (RotateLoading) finder.castView((View) finder.findRequiredView(source, R.id.platenumber_change_activity_rotate, "field 'rotateLoading'"), R.id.platenumber_change_activity_rotate, "field 'rotateLoading'");
    target.ivNoData = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.platenumber_change_activity_iv_no_data, "field 'ivNoData'"), R.id.platenumber_change_activity_iv_no_data, "field 'ivNoData'");
    return unbinder;
  }

  protected PlateNumberChangeUnbinder<T> createUnbinder(T target) {
    return new PlateNumberChangeUnbinder<>(target);
  }

  protected static class PlateNumberChangeUnbinder<T extends PlateNumberChangeActivity> implements Unbinder {
    private T target;

    protected PlateNumberChangeUnbinder(T target) {
      this.target = target;
    }

    /**
     * Single use: target is nulled after the views are cleared, so a repeat call throws instead of
     * touching a released activity.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindViews(target);

      target = null;
    }

    /**
     * Must list every field that bind assigns, so none keeps a view after unbinding.
     */
    protected void unbindViews(T target) {
      target.mRecyclerView = null;
      target.rotateLoading = null;
      target.ivNoData = null;
    }
  }
}
