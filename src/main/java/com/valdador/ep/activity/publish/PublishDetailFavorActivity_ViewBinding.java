/*
 * Assigns PublishDetailFavorActivity's title text, web view and time text from the source view,
 * failing if any is missing or of the wrong type. unbind drops the target and nulls those three
 * fields, and a repeated unbind throws IllegalStateException.
 */
package com.valdador.ep.activity.publish;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valdador.ep.R;

public class PublishDetailFavorActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; a null value marks the binding as already cleared.
   */
  private PublishDetailFavorActivity target;

  public PublishDetailFavorActivity_ViewBinding(PublishDetailFavorActivity target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.activity_publish_detail_favor_tv_title, "field 'tvTitle'", TextView.class);
    target.webContent = Utils.findRequiredViewAsType(source, R.id.activity_publish_detail_favor_web_content, "field 'webContent'", WebView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.activity_publish_detail_favor_tv_time, "field 'tvTime'", TextView.class);
  }

  @Override
  public void unbind() {
    PublishDetailFavorActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.webContent = null;
    target.tvTime = null;
  }
}
