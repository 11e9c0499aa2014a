/*
 * Butter Knife binder for AboutActivity that looks up three required views, casts them into the
 * activity's fields and routes clicks on two of them to the activity's onClick through a
 * debouncing listener. bind returns a BindingHolder that keeps the two clickable views, so
 * unbinding can detach their listeners and null the fields in one pass. The holder can be unbound
 * only once.
 */
package com.valdador.ep.activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valdador.ep.R;

public class AboutActivity$$ViewBinder<T extends AboutActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    BindingHolder holder = createUnbinder(target);
    View view;
    // findRequiredView fails with the given description if the layout lacks this id, so the
    // activity layout must contain it.
    view = finder.findRequiredView(source, R.id.about_activity_user_protocol, "field 'tvUserProtocol' and method 'onClick'");
    target.tvUserProtocol = finder.castView(view, R.id.about_activity_user_protocol, "field 'tvUserProtocol'");
    // Kept on the holder so unbindViews can clear this listener later; tvPhoto has no listener, so
    // it has no matching holder field.
    holder.userProtocolView = view;
    // The debouncing listener drops rapid repeat taps, and target.onClick then tells the two views
    // apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvPhoto = finder.castView(finder.findRequiredView(source, R.id.about_activity_tv_photo, "field 'tvPhoto'"), R.id.about_activity_tv_photo, "field 'tvPhoto'");
    view = finder.findRequiredView(source, R.id.about_activity_ll_photo, "field 'llPhoto' and method 'onClick'");
    target.llPhoto = finder.castView(view, R.id.about_activity_ll_photo, "field 'llPhoto'");
    holder.photoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    return holder;
  }

  protected BindingHolder<T> createUnbinder(T target) {
    return new BindingHolder<T>(target);
  }

  /**
   * The holder owns the link to the activity until unbind; a null activity marks the bindings as
   * already cleared.
   */
  protected static class BindingHolder<T extends AboutActivity> implements Unbinder {
    private T activity;

    View userProtocolView;

    View photoView;

    protected BindingHolder(T target) {
      this.activity = target;
    }

    protected void unbindViews(T target) {
      userProtocolView.setOnClickListener(null);
      target.tvUserProtocol = null;
      target.tvPhoto = null;
      photoView.setOnClickListener(null);
      target.llPhoto = null;
    }

    @Override
    public final void unbind() {
      // A second unbind throws instead of touching fields that are already null.
      if (this.activity == null) {
        throw new IllegalStateException("Bindings already cleared.");
      }
      unbindViews(this.activity);
      this.activity = null;
    }
  }
}
