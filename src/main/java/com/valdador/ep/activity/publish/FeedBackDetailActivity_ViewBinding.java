/*
 * Connects the seven view fields of FeedBackDetailActivity to views inside the given source view,
 * and later clears them. The constructor looks up each id with the Utils find helpers, which fail
 * if the view is absent or of the wrong type and quote the field description in the error. unbind
 * drops the target reference first and then nulls each field, so a second unbind call throws
 * IllegalStateException.
 */
package com.valdador.ep.activity.publish;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valdador.ep.R;

public class FeedBackDetailActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; a null value marks the binding as already cleared.
   */
  private FeedBackDetailActivity target;

  public FeedBackDetailActivity_ViewBinding(FeedBackDetailActivity target, View source) {
    this.target = target;

    // statusViewSecond only needs to be a plain View, so no type check is requested.
    target.statusViewSecond = Utils.findRequiredView(source, R.id.activity_feedback_detail_view_second, "field 'statusViewSecond'");
    target.ivThrid = Utils.findRequiredViewAsType(source, R.id.activity_feedback_detail_iv_thrid, "field 'ivThrid'", ImageView.class);
    target.tvThrid = Utils.findRequiredViewAsType(source, R.id.activity_feedback_detail_tv_thrid, "field 'tvThrid'", TextView.class);
    target.tvEditTime = Utils.findRequiredViewAsType(source, R.id.activity_feedback_detail_tv_edit_time, "field 'tvEditTime'", TextView.class);
    target.tvUser = Utils.findRequiredViewAsType(source, R.id.activity_feedback_detail_tv_user, "field 'tvUser'", TextView.class);
    target.ivServer = Utils.findRequiredViewAsType(source, R.id.activity_feedback_detail_iv_server, "field 'ivServer'", ImageView.class);
    target.tvServer = Utils.findRequiredViewAsType(source, R.id.activity_feedback_detail_tv_server, "field 'tvServer'", TextView.class);
  }

  @Override
  public void unbind() {
    FeedBackDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.statusViewSecond = null;
    target.ivThrid = null;
    target.tvThrid = null;
    target.tvEditTime = null;
    target.tvUser = null;
    target.ivServer = null;
    target.tvServer = null;
  }
}
