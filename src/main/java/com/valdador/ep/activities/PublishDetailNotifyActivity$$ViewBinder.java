/*
 * Looks up the title and time text views of the notify detail screen by id and stores them in the
 * activity's fields for ButterKnife. bind creates the unbinder first, then fills each field, and
 * the finder fails if a required view is absent. The returned unbinder holds the activity; on
 * unbind it nulls both fields and drops its reference, so a second unbind throws.
 */
package com.valdador.ep.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valdador.ep.R;

public class PublishDetailNotifyActivity$$ViewBinder<T extends PublishDetailNotifyActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    PublishDetailNotifyUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.activity_publish_detail_notify_tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.activity_publish_detail_notify_tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.activity_publish_detail_notify_tv_time, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.activity_publish_detail_notify_tv_time, "field 'tvTime'");
    return unbinder;
  }

  protected PublishDetailNotifyUnbinder<T> createUnbinder(T target) {
    return new PublishDetailNotifyUnbinder<>(target);
  }

  protected static class PublishDetailNotifyUnbinder<T extends PublishDetailNotifyActivity> implements Unbinder {
    private T target;

    protected PublishDetailNotifyUnbinder(T target) {
      this.target = target;
    }

    protected void clearFields(T target) {
      target.tvTitle = null;
      target.tvTime = null;
    }

    @Override
    public final void unbind() {
      // target doubles as the cleared flag: null means clearFields has already run for this
      // binder.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      target = null;
    }
  }
}
