/*
 * Shows refund application records in a RecyclerView. Each row gets the receiver phone, the
 * application time to the minute, the amount inside a currency format string, and an icon for the
 * record state. A reason line with a divider appears only for rejected records that carry a
 * reason. Rows are inflated and bound through ButterKnife, and setReceipts swaps the list by
 * reference without notifying the view.
 */
package com.valdador.ep.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valdador.ep.R;
import com.valdador.ep.helper.DateUtils;
import com.valdador.ep.models.RefundRecord;

import java.util.List;

public class ReceiptAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * bindItem and getItemCount read this list directly, so it must be non-null and each position
     * must be a valid index.
     */
    private List<RefundRecord> receipts;

    public ReceiptAdapter(Context context, List<RefundRecord> receipts) {
        this.context = context;
        this.receipts = receipts;
    }

    /**
     * Replaces the backing list by reference; the caller must refresh the view for the change to
     * show.
     */
    public void setReceipts(List<RefundRecord> receipts) {
        this.receipts = receipts;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_item_activity_receiptmanage, parent, false);
        return new ViewHolder(view);
    }

    public void bindItem(ViewHolder holder, int position) {
        final RefundRecord item = receipts.get(position);
        holder.tvPhone.setText(item.getReceiverPhone());
        holder.tvTime.setText(DateUtils.format2("yyyy-MM-dd HH:mm", item.getApplyDate()));
        // The amount is turned into text with toString and placed into the currency format
        // resource. For example, an amount of 50 fills its placeholder with "50". A null amount
        // throws here.
        holder.tvAmount.setText(String.format(context.getString(R.string.common_pref_amount_cny), item.getApplyAmount().toString()));
        // States 0 and 1 show processing and review icons with no remark, and state 2 is a
        // rejection that may carry a reason. Any other value, negatives included, falls to the
        // send-off icon. Every branch sets both remark views, so recycled rows do not keep old
        // visibility.
        if (item.getState() == 0) {
            holder.ivState.setImageResource(R.drawable.ic_state_processing);
            holder.lineDash.setVisibility(View.GONE);
            holder.tvRemark.setVisibility(View.GONE);
        } else if (1 == item.getState()) {
            holder.ivState.setImageResource(R.drawable.ic_state_review);
            holder.lineDash.setVisibility(View.GONE);
            holder.tvRemark.setVisibility(View.GONE);
        } else if (2 == item.getState()) {
            holder.ivState.setImageResource(R.drawable.ic_state_reject);
            // A rejection with a null or empty reason hides the divider and the remark line rather
            // than showing a bare prefix.
            if (!TextUtils.isEmpty(item.getReason())) {
                holder.tvRemark.setText(String.format(context.getString(R.string.receipt_manage_activity_prefix_tv_remark), item.getReason()));
                holder.lineDash.setVisibility(View.VISIBLE);
                holder.tvRemark.setVisibility(View.VISIBLE);
            } else {
                holder.lineDash.setVisibility(View.GONE);
                holder.tvRemark.setVisibility(View.GONE);
            }
        } else {
            holder.ivState.setImageResource(R.drawable.ic_state_send_off);
            holder.lineDash.setVisibility(View.GONE);
            holder.tvRemark.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return receipts.size();
    }

    /**
     * Inner class, so each holder is tied to the adapter instance that created it.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.recycler_receipt_tv_phone)
        TextView tvPhone;
        @BindView(R.id.recycler_receipt_tv_time)
        TextView tvTime;
        @BindView(R.id.recycler_receipt_iv_state)
        ImageView ivState;
        @BindView(R.id.recycler_receipt_tv_amount)
        TextView tvAmount;
        @BindView(R.id.recycler_receipt_line_dash)
        View lineDash;
        @BindView(R.id.recycler_receipt_tv_remark)
        TextView tvRemark;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
