/*
 * Looks up the recycler list, swipe-refresh layout and empty-state image of the publish message
 * list by id and stores them in PublishInfoActivity's fields for ButterKnife. bind creates the
 * unbinder before any lookup and returns it after the last one; a missing required view fails in
 * the finder. Unbind nulls all three fields and then its own target reference, so calling it again
 * throws.
 */
package com.valdador.ep.activities;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valdador.ep.R;

public class PublishInfoActivity$$ViewBinder<T extends PublishInfoActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    PublishInfoUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.activity_publishinfo_recycler_info, "field 'recyclerInfo'");
    target.recyclerInfo = finder.castView(view, R.id.activity_publishinfo_recycler_info, "field 'recyclerInfo'");
    view = finder.findRequiredView(source, R.id.activity_publishinfo_swipe_layout, "field 'swipeLayout'");
    target.swipeLayout = finder.castView(view, R.id.activity_publishinfo_swipe_layout, "field 'swipeLayout'");
    view = finder.findRequiredView(source, R.id.activity_publishinfo_iv_no_data, "field 'ivNoData'");
    target.ivNoData = finder.castView(view, R.id.activity_publishinfo_iv_no_data, "field 'ivNoData'");
    return unbinder;
  }

  protected PublishInfoUnbinder<T> createUnbinder(T target) {
    return new PublishInfoUnbinder<>(target);
  }

  protected static class PublishInfoUnbinder<T extends PublishInfoActivity> implements Unbinder {
    private T target;

    protected PublishInfoUnbinder(T target) {
      this.target = target;
    }

    protected void clearFields(T target) {
      target.recyclerInfo = null;
      target.swipeLayout = null;
      target.ivNoData = null;
    }

    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      // Dropping target last is what marks these bindings as cleared for the check above.
      target = null;
    }
  }
}
