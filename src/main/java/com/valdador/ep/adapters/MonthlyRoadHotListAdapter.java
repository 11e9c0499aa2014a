/*
 * Shows each MonthlyRoad of a list as a row holding only its road name. A tap on the name reaches
 * the OnItemClickListener with the name view and the holder's current adapter position. The list
 * is the reference given to the constructor and has no setter, so any change must be made in that
 * same list and followed by a notify call.
 */
package com.valdador.ep.adapters;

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
import com.valdador.ep.models.MonthlyRoad;

import java.util.List;

/**
 * Hot road tiles of the monthly road search screen.
 */
public class MonthlyRoadHotListAdapter extends RecyclerView.Adapter<MonthlyRoadHotListAdapter.HotRoadViewHolder> {

    private List<MonthlyRoad> roads;

    private OnItemClickListener itemClickListener;

    public MonthlyRoadHotListAdapter(List<MonthlyRoad> roads, OnItemClickListener itemClickListener) {
        this.roads = roads;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public HotRoadViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_hot_roads_activity_monthly_roads_search,
                parent, false);

        return new HotRoadViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HotRoadViewHolder holder, int position) {
        // Each row shows only the road name; the row has no other field to fill.
        holder.tvRoadName.setText(roads.get(position).getRoadName());
    }

    @Override
    public int getItemCount() {
        return roads.size();
    }

    /**
     * Non-static, so the click handler can read itemClickListener.
     */
    class HotRoadViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.recycler_hot_roads_activity_monthly_roads_search_tv_road_name)
        TextView tvRoadName;

        HotRoadViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.recycler_hot_roads_activity_monthly_roads_search_tv_road_name)
        public void onViewClicked() {
            if (itemClickListener != null) {
                // -1 is RecyclerView.NO_POSITION, for example after the item was removed or before
                // the next layout pass; such clicks are dropped instead of reporting a wrong row.
                if (-1 == getAdapterPosition()) {
                    return;
                }

                itemClickListener.onItemClick(tvRoadName, getAdapterPosition());
            }
        }
    }
}
