/*
 * Lists nearby parking lots as rows of name and distance. setRecords swaps the list the rows are
 * read from, and row taps go to an optional listener together with the adapter position.
 */
package com.valdador.ep.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valdador.ep.R;
import com.valdador.ep.listener.OnItemClickListener;
import com.valdador.ep.models.ParkingLot;

import java.util.List;

/**
 * Description: 主界面开始停车时可选的附近停车场列表
 */
public class MainParkingLotAdapter extends RecyclerView.Adapter<MainParkingLotAdapter.MainParkingLotHolder> {

    /**
     * Read on every bind and count. Replaced by setRecords.
     */
    private List<ParkingLot> lots;

    /**
     * May be null. Taps are dropped then.
     */
    private OnItemClickListener itemClickListener;

    public MainParkingLotAdapter(List<ParkingLot> lots, OnItemClickListener itemClickListener) {
        this.lots = lots;
        this.itemClickListener = itemClickListener;
    }

    /**
     * Only the reference is replaced. The caller must notify the adapter afterwards, or the shown
     * rows and count can go out of step with the new list.
     */
    public void setRecords(List<ParkingLot> lots) {
        this.lots = lots;
    }

    @Override
    public MainParkingLotHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recyclerview_item_parkinglot_activity_main, parent, false);
        return new MainParkingLotHolder(view);
    }

    @Override
    public void onBindViewHolder(MainParkingLotHolder holder, int position) {
        ParkingLot parkingLot = lots.get(position);
        holder.tvName.setText(parkingLot.getName());
        // The distance is shown as-is with an "m" suffix, so a distance of 350 displays as "350m".
        holder.tvDistance.setText(parkingLot.getDistance() + "m");
    }

    @Override
    public int getItemCount() {
        // The count always comes from the current list, so it follows a swap made by setRecords.
        return lots.size();
    }

    class MainParkingLotHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvDistance;

        MainParkingLotHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.recycler_item_parkinglot_main_tv_name);
            tvDistance = (TextView) itemView.findViewById(R.id.recycler_item_parkinglot_main_tv_distance);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The null check lets the adapter work without a click handler.
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, getAdapterPosition());
                    }
                }
            });
        }
    }
}
