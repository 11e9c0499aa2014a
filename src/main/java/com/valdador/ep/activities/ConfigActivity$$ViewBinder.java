/*
 * Butter Knife binder for ConfigActivity that finds four required views and casts each into its
 * field on the activity. No click handlers are bound here, since ConfigActivity attaches its
 * listeners itself. For that reason the holder only nulls the fields on unbind and has no views to
 * release.
 */
package com.valdador.ep.activities;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valdador.ep.R;
import com.valdador.ep.views.SwitchView;

public class ConfigActivity$$ViewBinder<T extends ConfigActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    BindingHolder holder = createUnbinder(target);
    // findRequiredView fails with the quoted field name if the id is missing, so all four ids must
    // be present in the settings layout.
    target.switchPush = finder.castView(finder.findRequiredView(source, R.id.configactivity_switch_push, "field 'switchPush'"), R.id.configactivity_switch_push, "field 'switchPush'");
    target.tvVersion = finder.castView(finder.findRequiredView(source, R.id.configactivity_tv_version, "field 'tvVersion'"), R.id.configactivity_tv_version, "field 'tvVersion'");
    target.btnQuit = finder.castView(finder.findRequiredView(source, R.id.configactivity_floatbutton_log_off, "field 'btnQuit'"), R.id.configactivity_floatbutton_log_off, "field 'btnQuit'");
    target.lyAbout = finder.castView(finder.findRequiredView(source, R.id.configactivity_ly_about, "field 'lyAbout'"), R.id.configactivity_ly_about, "field 'lyAbout'");
    return holder;
  }

  protected BindingHolder<T> createUnbinder(T target) {
    return new BindingHolder<T>(target);
  }

  /**
   * The holder's activity reference doubles as a flag: once unbind sets it to null, a later unbind
   * is refused.
   */
  protected static class BindingHolder<T extends ConfigActivity> implements Unbinder {
    private T activity;

    protected BindingHolder(T target) {
      this.activity = target;
    }

    protected void unbindViews(T target) {
      target.switchPush = null;
      target.tvVersion = null;
      target.btnQuit = null;
      target.lyAbout = null;
    }

    @Override
    public final void unbind() {
      // Unbinding twice throws instead of silently clearing again.
      if (this.activity == null) {
        throw new IllegalStateException("Bindings already cleared.");
      }
      unbindViews(this.activity);
      this.activity = null;
    }
  }
}
