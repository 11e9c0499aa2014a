/*
 * Assigns PublishDetailNotifyActivity's title and time views from the source view, failing if
 * either is absent or not a TextView. unbind clears the target and both fields, and rejects a
 * second call with IllegalStateException.
 */
package com.valdador.ep.activity.publish;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valdador.ep.R;

public class PublishDetailNotifyActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; a null value marks the binding as already cleared.
   */
  private PublishDetailNotifyActivity target;

  public PublishDetailNotifyActivity_ViewBinding(PublishDetailNotifyActivity target,
      View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.activity_publish_detail_notify_tv_title, "field 'tvTitle'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.activity_publish_detail_notify_tv_time, "field 'tvTime'", TextView.class);
  }

  @Override
  public void unbind() {
    PublishDetailNotifyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvTime = null;
  }
}
