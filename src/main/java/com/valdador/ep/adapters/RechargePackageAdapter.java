/*
 * Shows recharge packages as selectable amount chips and reports a tap on an amount to the
 * listener with its position. Selection is never changed here. bindItem only draws each record's
 * selected flag as a checked or unchecked background, so the listener side must update the flags
 * and refresh the list for a new choice to appear.
 */
package com.valdador.ep.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valdador.ep.R;
import com.valdador.ep.listener.OnItemClickListener;
import com.valdador.ep.models.RechargeRecord;

import java.util.List;

public class RechargePackageAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<RechargeRecord> packages;
    /**
     * May be null; taps are then ignored in onViewClicked.
     */
    private OnItemClickListener listener;

    public RechargePackageAdapter(Context context, List<RechargeRecord> packages, OnItemClickListener listener) {
        this.context = context;
        this.packages = packages;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        return inflateViewHolder(parent, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindItem((RechargePackageViewHolder) viewHolder, i);
    }

    public RechargePackageViewHolder inflateViewHolder(ViewGroup parent, int type) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_packages_activity_recharge, parent, false);
        return new RechargePackageViewHolder(itemView);
    }

    public void bindItem(RechargePackageViewHolder holder, int rawPosition) {
        RechargeRecord rechargeRecord = packages.get(rawPosition);
        // rechargeSum is turned into text with toString and placed into the currency format
        // resource, so it must be non-null.
        holder.tvAmount.setText(String.format(context.getString(R.string.common_pref_amount_cny), rechargeRecord.getRechargeSum().toString()));
        // Both branches set a background, so a recycled row always reflects the current record's
        // flag.
        if (rechargeRecord.isSelected()) {
            holder.tvAmount.setBackgroundResource(R.drawable.iv_radio_button_checked_activity_recharge);
        } else {
            holder.tvAmount.setBackgroundResource(R.drawable.iv_radio_button_unchecked_activity_recharge);
        }
    }

    @Override
    public int getItemCount() {
        return packages.size();
    }

    class RechargePackageViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.recycler_packages_activity_recharge_tv_amount)
        TextView tvAmount;

        RechargePackageViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Called by the click binding. The -1 check skips taps on rows without a known adapter
         * position, and the amount view is passed as the clicked view.
         */
        @OnClick(R.id.recycler_packages_activity_recharge_tv_amount)
        public void onViewClicked() {
            if (listener != null && -1 != getAdapterPosition())
                listener.onItemClick(tvAmount, getAdapterPosition());
        }
    }
}
