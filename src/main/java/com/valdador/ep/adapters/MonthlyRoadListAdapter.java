/*
 * Shows a list of MonthlyRoad entries in a RecyclerView, one row per road, with the road name in a
 * single TextView. The holder binds that TextView through ButterKnife. When it is clicked, the
 * holder passes the row's current adapter position to the OnItemClickListener given at
 * construction. setRoads swaps the backing list but does not notify the RecyclerView, so callers
 * must trigger the refresh themselves.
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

public class MonthlyRoadListAdapter extends RecyclerView.Adapter<MonthlyRoadListAdapter.MonthlyRoadListViewHolder> {

    private List<MonthlyRoad> roads;

    private OnItemClickListener itemClickListener;

    /**
     * roads must not be null, because getItemCount and onBindViewHolder use it with no check.
     * itemClickListener may be null, and then clicks are ignored.
     */
    public MonthlyRoadListAdapter(List<MonthlyRoad> roads, OnItemClickListener itemClickListener) {
        this.roads = roads;
        this.itemClickListener = itemClickListener;
    }

    public void setRoads(List<MonthlyRoad> roads) {
        this.roads = roads;
    }

    @Override
    public MonthlyRoadListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_roads_activity_monthly_roads_search,
                parent, false);

        return new MonthlyRoadListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MonthlyRoadListViewHolder holder, int position) {
        // position indexes straight into roads, so the list must not shrink without telling the
        // RecyclerView.
        holder.tvBlockName.setText(roads.get(position).getRoadName());
    }

    @Override
    public int getItemCount() {
        return roads.size();
    }

    class MonthlyRoadListViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.recycler_block_activity_monthly_plate_number_tv_block_name)
        TextView tvBlockName;

        MonthlyRoadListViewHolder(View itemView) {
            super(itemView);
            // Binding also installs the click listener that leads to onViewClicked.
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.recycler_block_activity_monthly_plate_number_tv_block_name)
        public void onViewClicked() {
            if (itemClickListener != null) {
                // -1 is RecyclerView.NO_POSITION. It is returned while the holder is not tied to
                // an item, for example during a pending layout, and reporting it would make
                // listeners index out of range.
                if (-1 == getAdapterPosition()) {
                    return;
                }

                itemClickListener.onItemClick(tvBlockName, getAdapterPosition());
            }
        }
    }
}
