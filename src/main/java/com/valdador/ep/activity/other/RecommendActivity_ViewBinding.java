/*
 * Binds and releases the single TextView field of RecommendActivity: the constructor looks the
 * view up by id under source and assigns it to the target, and unbind clears it.
 */
package com.valdador.ep.activity.other;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valdador.ep.R;

public class RecommendActivity_ViewBinding implements Unbinder {
  private RecommendActivity target;

  public RecommendActivity_ViewBinding(RecommendActivity target, View source) {
    this.target = target;

    target.tvRecommendCode = Utils.findRequiredViewAsType(source, R.id.activity_recommend_tv_code, "field 'tvRecommendCode'", TextView.class);
  }

  @Override
  public void unbind() {
    RecommendActivity target = this.target;
    // unbind may run once; the target reference is nulled next, so a second call throws here
    // instead of touching the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvRecommendCode = null;
  }
}
