/*
 * Connects FeedBackFragment's three view fields to views in its inflated layout and clears them
 * again. ButterKnife.bind constructs it in onCreateView, and the fragment keeps it as its Unbinder
 * and calls unbind from onDestroyView.
 */
package com.valdador.ep.fragment.publish;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valdador.ep.R;

public class FeedBackFragment_ViewBinding implements Unbinder {
  private FeedBackFragment target;

  public FeedBackFragment_ViewBinding(FeedBackFragment target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is absent from the layout or has another
    // view type.
    target.recyclerFeedBack = Utils.findRequiredViewAsType(source, R.id.recycler_fragment_publish, "field 'recyclerFeedBack'", RecyclerView.class);
    target.tvNoData = Utils.findRequiredViewAsType(source, R.id.layout_request_tv_no_data, "field 'tvNoData'", TextView.class);
    target.layoutRequestNoData = Utils.findRequiredViewAsType(source, R.id.layout_request_no_data, "field 'layoutRequestNoData'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    FeedBackFragment target = this.target;
    // Guards against a second unbind, which throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerFeedBack = null;
    target.tvNoData = null;
    target.layoutRequestNoData = null;
  }
}
