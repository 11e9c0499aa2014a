/*
 * Looks up the four text views of a publish row under the given root and assigns them to the
 * holder's fields, then clears those fields on unbind. unbind nulls the held target before
 * anything else, so it works once and throws IllegalStateException if called again.
 */
package com.valdador.ep.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valdador.ep.R;

public class PublishAdapter$PublishViewHolder_ViewBinding implements Unbinder {
  /**
   * Null after unbind; the repeated-call check relies on this.
   */
  private PublishAdapter.PublishViewHolder target;

  public PublishAdapter$PublishViewHolder_ViewBinding(PublishAdapter.PublishViewHolder target,
      View source) {
    this.target = target;

    target.tvTime = Utils.findRequiredViewAsType(source, R.id.recycler_publish_tv_time, "field 'tvTime'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.recycler_publish_tv_title, "field 'tvTitle'", TextView.class);
    target.tvSummary = Utils.findRequiredViewAsType(source, R.id.recycler_publish_tv_summary, "field 'tvSummary'", TextView.class);
    target.tvLabel = Utils.findRequiredViewAsType(source, R.id.recycler_publish_tv_label, "field 'tvLabel'", TextView.class);
  }

  @Override
  public void unbind() {
    PublishAdapter.PublishViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTime = null;
    target.tvTitle = null;
    target.tvSummary = null;
    target.tvLabel = null;
  }
}
