/*
 * Butter Knife binder for DiscountActivity that finds the rule list and the "no discount" image
 * and casts them into the activity's fields. Both views are required, and neither gets a click
 * handler. The holder only nulls the two fields on unbind and refuses a second call.
 */
package com.valdador.ep.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valdador.ep.R;

public class DiscountActivity$$ViewBinder<T extends DiscountActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    BindingHolder holder = createUnbinder(target);
    // The id must exist in the discount layout, or findRequiredView fails with the quoted field
    // name.
    target.mRecyclerviewDiscount = finder.castView(finder.findRequiredView(source, R.id.discount_activity_recyclerview, "field 'mRecyclerviewDiscount'"), R.id.discount_activity_recyclerview, "field 'mRecyclerviewDiscount'");
    target.ivNoDiscount = finder.castView(finder.findRequiredView(source, R.id.discount_activity_iv_no_discount, "field 'ivNoDiscount'"), R.id.discount_activity_iv_no_discount, "field 'ivNoDiscount'");
    return holder;
  }

  protected BindingHolder<T> createUnbinder(T target) {
    return new BindingHolder<T>(target);
  }

  protected static class BindingHolder<T extends DiscountActivity> implements Unbinder {
    private T activity;

    protected BindingHolder(T target) {
      this.activity = target;
    }

    protected void unbindViews(T target) {
      target.mRecyclerviewDiscount = null;
      target.ivNoDiscount = null;
    }

    @Override
    public final void unbind() {
      // A null activity means unbind already ran, so a repeat call throws.
      if (this.activity == null) {
        throw new IllegalStateException("Bindings already cleared.");
      }
      unbindViews(this.activity);
      this.activity = null;
    }
  }
}
