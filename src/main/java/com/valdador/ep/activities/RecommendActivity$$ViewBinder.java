/*
 * Binds the single recommendation-code text view of RecommendActivity. bind finds the required
 * view by id, casts it into the activity's field and returns an unbinder made beforehand. Calling
 * unbind once sets the field back to null and drops the activity reference; calling it again
 * throws IllegalStateException.
 */
package com.valdador.ep.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valdador.ep.R;

public class RecommendActivity$$ViewBinder<T extends RecommendActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    Object unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.activity_recommend_tv_code, "field 'tvRecommendCode'");
    target.tvRecommendCode = finder.castView(view, R.id.activity_recommend_tv_code, "field 'tvRecommendCode'");
    return (Unbinder) unbinder;
  }

  protected RecommendViewUnbinder<T> createUnbinder(T target) {
    return new RecommendViewUnbinder<T>(target);
  }

  protected static class RecommendViewUnbinder<T extends RecommendActivity> implements Unbinder {
    private T target;

    protected RecommendViewUnbinder(T target) {
      this.target = target;
    }

    protected void unbindViews(T target) {
      target.tvRecommendCode = null;
    }

    @Override
    public final void unbind() {
      // A null target means the bindings were already cleared, so repeated unbind calls are
      // rejected.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbindViews(target);
      target = null;
    }
  }
}
