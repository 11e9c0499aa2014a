/*
 * Shows each string in a list as one row's text. Taps report the row's adapter position to the
 * listener given at construction.
 */
package com.valdador.ep.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valdador.ep.R;
import com.valdador.ep.listener.OnItemClickListener;

import java.util.List;

/**
 * Description: 使用指南的条目列表
 */
public class GuideCenterAdapter extends RecyclerView.Adapter<GuideCenterAdapter.GuideCenterHolder> {

    /**
     * Held by reference. Row count and row text both come from this list.
     */
    private List<String> types;

    /**
     * Called without a null check, so it must not be null.
     */
    private OnItemClickListener itemClickListener;

    public GuideCenterAdapter(List<String> types, OnItemClickListener itemClickListener) {
        this.types = types;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public GuideCenterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recyclerview_item_activity_guide_center, parent, false);
        return new GuideCenterHolder(view);
    }

    @Override
    public void onBindViewHolder(GuideCenterHolder holder, int position) {
        // Only the text changes on bind. The click listener set in the holder is reused as is.
        holder.tvType.setText(types.get(position));
    }

    @Override
    public int getItemCount() {
        return types.size();
    }

    class GuideCenterHolder extends RecyclerView.ViewHolder {
        TextView tvType;

        GuideCenterHolder(View itemView) {
            super(itemView);
            tvType = (TextView) itemView.findViewById(R.id.recycler_item_guide_center_tv_type);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read at tap time, so the index follows the current
                    // list order.
                    itemClickListener.onItemClick(v, getAdapterPosition());
                }
            });
        }
    }
}
