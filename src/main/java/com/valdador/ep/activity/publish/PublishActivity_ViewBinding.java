/*
 * Wires PublishActivity's two tab views and its fragment container, and routes clicks on both tabs
 * to onViewClicked through DebouncingOnClickListener, which filters rapid repeat clicks. The tab
 * views are also kept in publishView and feedBackView so that unbind can detach their listeners.
 * unbind clears the target, its fields and those listeners, and throws if it is called a second
 * time.
 */
package com.valdador.ep.activity.publish;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdador.ep.R;

public class PublishActivity_ViewBinding implements Unbinder {
  private PublishActivity target;

  /**
   * Kept only so unbind can remove the click listener set on the publish tab.
   */
  private View publishView;

  private View feedBackView;

  public PublishActivity_ViewBinding(PublishActivity target, View source) {
    this.target = target;

    View view;
    // A single lookup serves as both the tvPublish field and the click source, so the error text
    // names both uses.
    view = Utils.findRequiredView(source, R.id.activity_publish_tv_publish, "field 'tvPublish' and method 'onViewClicked'");
    target.tvPublish = Utils.castView(view, R.id.activity_publish_tv_publish, "field 'tvPublish'", TextView.class);
    publishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Same pattern as the publish tab: one lookup becomes the field, the stored view and the click
    // source.
    view = Utils.findRequiredView(source, R.id.activity_publish_tv_feedback, "field 'tvFeedback' and method 'onViewClicked'");
    target.tvFeedback = Utils.castView(view, R.id.activity_publish_tv_feedback, "field 'tvFeedback'", TextView.class);
    feedBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.layoutFragment = Utils.findRequiredViewAsType(source, R.id.activity_publish_fl_fragment, "field 'layoutFragment'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    PublishActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvPublish = null;
    target.tvFeedback = null;
    target.layoutFragment = null;

    // Removing the listeners drops the anonymous listener objects, which hold a reference to the
    // target.
    publishView.setOnClickListener(null);
    publishView = null;
    feedBackView.setOnClickListener(null);
    feedBackView = null;
  }
}
