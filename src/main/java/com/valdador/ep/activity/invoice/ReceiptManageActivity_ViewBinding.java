/*
 * Fills ReceiptManageActivity's four view fields from the given root and reads the network error
 * string from the root's resources; unbind then nulls the view fields. Every lookup is required,
 * so any missing id throws at bind time.
 */
package com.valdador.ep.activity.invoice;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valdador.ep.R;

public class ReceiptManageActivity_ViewBinding implements Unbinder {
  private ReceiptManageActivity target;

  public ReceiptManageActivity_ViewBinding(ReceiptManageActivity target, View source) {
    this.target = target;

    target.tvNoData = Utils.findRequiredViewAsType(source, R.id.layout_request_tv_no_data, "field 'tvNoData'", TextView.class);
    target.layoutRequestNoData = Utils.findRequiredViewAsType(source, R.id.layout_request_no_data, "field 'layoutRequestNoData'", RelativeLayout.class);
    target.recyclerRecord = Utils.findRequiredViewAsType(source, R.id.activity_receiptmanage_recycler_record, "field 'recyclerRecord'", RecyclerView.class);
    target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.activity_receiptmanage_swipe_layout, "field 'swipeLayout'", SwipeRefreshLayout.class);
    // The string is read once at bind time and is not reset by unbind.
    target.mNetworkError = source.getContext().getResources().getString(R.string.common_network_error);
  }

  @Override
  public void unbind() {
    ReceiptManageActivity target = this.target;
    // A second unbind throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvNoData = null;
    target.layoutRequestNoData = null;
    target.recyclerRecord = null;
    target.swipeLayout = null;
  }
}
