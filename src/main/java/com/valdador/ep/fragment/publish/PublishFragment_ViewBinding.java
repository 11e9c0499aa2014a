/*
 * Connects PublishFragment's three view fields to views in its inflated layout and clears them
 * again. ButterKnife.bind constructs it in onCreateView, and the fragment keeps it as its
 * Unbinder, calling unbind from onDestroyView.
 */
package com.valdador.ep.fragment.publish;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valdador.ep.R;

public class PublishFragment_ViewBinding implements Unbinder {
  private PublishFragment target;

  public PublishFragment_ViewBinding(PublishFragment target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, when the id is missing or has another view type.
    target.recyclerPublish = Utils.findRequiredViewAsType(source, R.id.recycler_fragment_publish, "field 'recyclerPublish'", RecyclerView.class);
    target.tvNoData = Utils.findRequiredViewAsType(source, R.id.layout_request_tv_no_data, "field 'tvNoData'", TextView.class);
    target.layoutRequestNoData = Utils.findRequiredViewAsType(source, R.id.layout_request_no_data, "field 'layoutRequestNoData'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    PublishFragment target = this.target;
    // A second unbind throws rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerPublish = null;
    target.tvNoData = null;
    target.layoutRequestNoData = null;
  }
}
