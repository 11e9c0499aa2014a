/*
 * Binds PublishDetailFavorActivity's title, web content and time views to its fields by id,
 * casting each to the field type. Binding fails if an id is missing from the layout. No click
 * listeners are set, so the unbinder holds only the target. Its unbind nulls the three fields and
 * then the target, and throws if called again.
 */
package com.valdador.ep.activities;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valdador.ep.R;

// Generated code from Butter Knife. Do not modify!
public class PublishDetailFavorActivity$$ViewBinder<T extends com.valdador.ep.activities.PublishDetailFavorActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    com.valdador.ep.activities.PublishDetailFavorActivity$$ViewBinder.PublishDetailFavorViewUnbinder<T> unbinder = createUnbinder(target);
    View view;
    target.tvTitle = finder.castView(view = finder.findRequiredView(source, R.id.activity_publish_detail_favor_tv_title, "field 'tvTitle'"), R.id.activity_publish_detail_favor_tv_title, "field 'tvTitle'");
    target.webContent = finder.castView(view = finder.findRequiredView(source, R.id.activity_publish_detail_favor_web_content, "field 'webContent'"), R.id.activity_publish_detail_favor_web_content, "field 'webContent'");
    target.tvTime = finder.castView(view = finder.findRequiredView(source, R.id.activity_publish_detail_favor_tv_time, "field 'tvTime'"), R.id.activity_publish_detail_favor_tv_time, "field 'tvTime'");
    return unbinder;
  }

  protected PublishDetailFavorViewUnbinder<T> createUnbinder(T target) {
    return new PublishDetailFavorViewUnbinder<>(target);
  }

  protected static class PublishDetailFavorViewUnbinder<T extends com.valdador.ep.activities.PublishDetailFavorActivity> implements Unbinder {
    private T target;

    protected PublishDetailFavorViewUnbinder(T target) {
      this.target = target;
    }

    /**
     * Only the activity's field references are cleared; the views themselves are left untouched.
     */
    protected void unbindViews(T target) {
      target.tvTitle = null;
      target.webContent = null;
      target.tvTime = null;
    }

    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindViews(target);
      target = null;
    }
  }
}
