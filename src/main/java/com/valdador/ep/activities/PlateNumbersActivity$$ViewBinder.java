/*
 * Binds PlateNumbersActivity's list and add button to its fields, and sends add-button clicks to
 * its no-argument onClick. Each view is looked up by id, which fails when the id is absent, and is
 * cast to the field type. The button view is kept in the returned unbinder. Calling unbind nulls
 * both fields, removes the button's listener and clears the target, so a second call throws.
 */
package com.valdador.ep.activities;

import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valdador.ep.R;

// Generated code from Butter Knife. Do not modify!
public class PlateNumbersActivity$$ViewBinder<T extends com.valdador.ep.activities.PlateNumbersActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    com.valdador.ep.activities.PlateNumbersActivity$$ViewBinder.PlateNumbersViewUnbinder<T> unbinder = createUnbinder(target);
    View view;
    target.mRecyclerView = finder.castView(view = finder.findRequiredView(source, R.id.platenumbers_activity_rc_list, "field 'mRecyclerView'"), R.id.platenumbers_activity_rc_list, "field 'mRecyclerView'");
    target.mFabAdd = finder.castView(view = finder.findRequiredView(source, R.id.platenumbers_activity_fab_add, "field 'mFabAdd' and method 'onClick'"), R.id.platenumbers_activity_fab_add, "field 'mFabAdd'");
    unbinder.fabView = view;
    // DebouncingOnClickListener drops clicks that arrive before the main thread has handled the
    // previous one, so a fast double tap is dispatched once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick();
      }
    });
    return unbinder;
  }

  protected PlateNumbersViewUnbinder<T> createUnbinder(T target) {
    return new PlateNumbersViewUnbinder<>(target);
  }

  protected static class PlateNumbersViewUnbinder<T extends com.valdador.ep.activities.PlateNumbersActivity> implements Unbinder {
    private T target;

    View fabView;

    protected PlateNumbersViewUnbinder(T target) {
      this.target = target;
    }

    protected void unbindViews(T target) {
      target.mRecyclerView = null;
      target.mFabAdd = null;
      // fabView is used here because mFabAdd has just been nulled.
      fabView.setOnClickListener(null);
    }

    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindViews(target);
      target = null;
    }
  }
}
