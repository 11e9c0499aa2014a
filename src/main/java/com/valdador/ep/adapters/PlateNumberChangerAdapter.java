/*
 * Feeds a RecyclerView with plate number change records, one row per record. onCreateViewHolder
 * inflates the row layout, and ButterKnife binds its views. onBindViewHolder then fills them from
 * the record at that position: old and new plate, the deal time formatted to minutes, and a state
 * icon. For states 1 to 3, a remark line with a dashed divider appears only when the record's
 * remark is non-empty. setRecords swaps the list by reference and calls no notify method, so
 * visible rows change only when the caller triggers a refresh.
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
import com.valdador.ep.models.PlateNumberChange;
import com.valdador.ep.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 车牌更换列表适配器
 */
public class PlateNumberChangerAdapter extends RecyclerView.Adapter {
    /**
     * Used only in bindItem, to resolve the remark prefix string resource.
     */
    private Context context;
    /**
     * The empty list is always replaced by the constructor argument; getItemCount calls size() on
     * whatever list is held, so that list must be non-null.
     */
    private List<PlateNumberChange> records = new ArrayList<>();

    public PlateNumberChangerAdapter(Context context, List<PlateNumberChange> records) {
        this.context = context;
        this.records = records;
    }

    /**
     * Replaces the backing list by reference; no notify call is made here.
     */
    public void setRecords(List<PlateNumberChange> records) {
        this.records = records;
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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_item_platenumber_change_activity, parent, false);
        return new ViewHolder(view);
    }

    /**
     * position must be a valid index into records, and the holder must be one made by
     * inflateViewHolder.
     */
    public void bindItem(ViewHolder holder, int position) {
        final PlateNumberChange item = records.get(position);
        holder.tvInitialPlatenumber.setText(item.getInitialNumber());
        holder.tvPlatenumber.setText(item.getPlateNumber());   //新车牌
        holder.tvTime.setText(DateUtils.formatDate(item.getDealTime(), "yyyy-MM-dd HH:mm"));
        // Each case sets the icon and both remark views, because holders are recycled and would
        // otherwise keep an earlier row's visibility. A state outside 0 to 3 matches no case and
        // leaves the icon, divider and remark as the reused holder last had them.
        switch (item.getState()) {
            case 0:
                holder.ivState.setImageResource(R.drawable.ic_state_processing);
                holder.lineDash.setVisibility(View.GONE);
                holder.tvRemark.setVisibility(View.GONE);
                break;
            case 1:
                holder.ivState.setImageResource(R.drawable.ic_state_changed);
                // A null or empty remark hides both the divider and the remark line, so no bare
                // prefix is shown. Otherwise the remark fills the placeholder of the prefix format
                // string; for example, a remark of "ok" is inserted after the prefix.
                if (!TextUtils.isEmpty(item.getRemark())) {
                    holder.tvRemark.setText(String.format(context.getString(R.string.adapter_platenumber_change_tv_prefix_remark), item.getRemark()));
                    holder.lineDash.setVisibility(View.VISIBLE);
                    holder.tvRemark.setVisibility(View.VISIBLE);
                } else {
                    holder.lineDash.setVisibility(View.GONE);
                    holder.tvRemark.setVisibility(View.GONE);
                }
                break;

            case 2:
                holder.ivState.setImageResource(R.drawable.ic_state_reject);
                if (!TextUtils.isEmpty(item.getRemark())) {
                    holder.tvRemark.setText(String.format(context.getString(R.string.adapter_platenumber_change_tv_prefix_remark), item.getRemark()));
                    holder.lineDash.setVisibility(View.VISIBLE);
                    holder.tvRemark.setVisibility(View.VISIBLE);
                } else {
                    holder.lineDash.setVisibility(View.GONE);
                    holder.tvRemark.setVisibility(View.GONE);
                }
                break;

            case 3:
                // State 3 uses the same icon as state 1, so the two look alike in the list apart
                // from their remarks.
                holder.ivState.setImageResource(R.drawable.ic_state_changed);
                if (!TextUtils.isEmpty(item.getRemark())) {
                    holder.tvRemark.setText(String.format(context.getString(R.string.adapter_platenumber_change_tv_prefix_remark), item.getRemark()));
                    holder.lineDash.setVisibility(View.VISIBLE);
                    holder.tvRemark.setVisibility(View.VISIBLE);
                } else {
                    holder.lineDash.setVisibility(View.GONE);
                    holder.tvRemark.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    /**
     * Public and static, so code outside the adapter can name it; ButterKnife.bind in the
     * constructor fills the annotated fields from the row view.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.recycler_platenumber_change_tv_initial_platenumber)
        TextView tvInitialPlatenumber;   //旧车牌
        @BindView(R.id.recycler_platenumber_change_tv_platenumber)
        TextView tvPlatenumber;
        @BindView(R.id.recycler_platenumber_change_tv_time)
        TextView tvTime;
        @BindView(R.id.recycler_platenumber_change_iv_state)
        ImageView ivState;
        @BindView(R.id.recycler_platenumber_change_line_dash)
        View lineDash;
        @BindView(R.id.recycler_platenumber_change_tv_remark)
        TextView tvRemark;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
