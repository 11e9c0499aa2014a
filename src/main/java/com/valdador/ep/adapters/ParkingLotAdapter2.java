/*
 * Binds a list of nearby parking lots into RecyclerView rows showing name, free spaces, the fee
 * that applies right now and distance. Rows are inflated in onCreateViewHolder, the holder looks
 * up their child views once, and onBindViewHolder fills them from the lot at each position. Clicks
 * go to an optional callback with two targets per row, the left info area and the map area.
 */
package com.valdador.ep.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdador.ep.R;
import com.valdador.ep.models.ParkingLot;
import com.valdador.ep.util.DateUtils;
import com.valdador.ep.util.ParkingUtils;

import java.util.List;

/**
 * Description: 临近停车场使用的适配器
 */

public class ParkingLotAdapter2 extends RecyclerView.Adapter<ParkingLotAdapter2.ParkingLotViewHolder> {

    /**
     * Kept by reference, so changes to the caller's list appear only after the adapter is
     * notified.
     */
    private List<ParkingLot> lots;
    /**
     * Null until setListener is called, and onBindViewHolder wires no clicks while it is null.
     */
    private OnParkingLotItemClickListener listener;

    public ParkingLotAdapter2(List<ParkingLot> lots) {
        this.lots = lots;
    }

    @Override public ParkingLotViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recyclerview_item_parkinglot_activity, parent, false);
        ParkingLotViewHolder holder = new ParkingLotViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ParkingLotViewHolder holder, int position) {

        ParkingLot parkingLot = lots.get(position);
        final LinearLayout layoutLeft = holder.layoutLeft;
        final LinearLayout layoutMap = holder.layoutMap;
        TextView nameText = holder.nameText;
        TextView spaceText = holder.spaceText;
        TextView chargeText = holder.chargeText;
        TextView distanceText = holder.distanceText;

        nameText.setText(parkingLot.getName());
        // Counts above ten are capped in the text: 12 free spaces shows "10+", while 7 shows "7"
        // and 10 shows "10".
        spaceText.setText(parkingLot.getFreeSpaces() > 10 ? "10+" : String.valueOf(parkingLot.getFreeSpaces()));
        // 显示白天还是晚上的收费价格
        String start = ParkingUtils.getTimeRangePart(parkingLot.getDayTime(), 0);
        // Parts 0 and 1 are the start and end of the lot's daytime range, and each is parsed
        // against today's date so it can be compared with the current time.
        String end = ParkingUtils.getTimeRangePart(parkingLot.getDayTime(), 1);
        // The daytime charge applies when the start is not in the future and the end still is, so
        // the window includes its start and excludes its end; before the start, or at or after the
        // end, the night charge and its label are shown.
        String fee = !DateUtils.isInFuture(DateUtils.parseTodayTime(start, "yyyy-MM-dd HH:mm"))
                && DateUtils.isInFuture(DateUtils.parseTodayTime(end, "yyyy-MM-dd HH:mm")) ?
                ParkingUtils.formatFee(parkingLot.getDayCharge(), parkingLot.getDayChargeUnit()) + "(白天)" :
                ParkingUtils.formatFee(parkingLot.getNightCharge(), parkingLot.getNightChargeUnit()) + "(夜间)";

        chargeText.setText(fee);
        distanceText.setText(ParkingUtils.formatDistance(parkingLot.getDistance()));

        //如果设置了点击监听器,则进行监听处理
        if (listener != null) {
            layoutLeft.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {

                    // The position is read when the click happens, not captured at bind time, so
                    // it stays correct after items move without a rebind.
                    int position = holder.getLayoutPosition();
                    listener.onLeftClick(layoutLeft, position);
                }
            });
            layoutMap.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {

                    int position = holder.getLayoutPosition();
                    listener.onMapClick(layoutMap, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return lots.size();
    }

    /**
     * Looks up the row's child views once when the row is created, so binding a recycled row
     * reuses them without repeating findViewById.
     */
    public static class ParkingLotViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout layoutLeft;
        public LinearLayout layoutMap;
        public TextView nameText;
        public TextView spaceText;
        public TextView chargeText;
        public TextView distanceText;

        public ParkingLotViewHolder(View itemView) {
            super(itemView);

            layoutLeft = (LinearLayout) itemView.findViewById(R.id.parkinglotnearactivity_ll_left);
            layoutMap = (LinearLayout) itemView.findViewById(R.id.parkinglotnearactivity_ly_map);
            nameText = (TextView) itemView.findViewById(R.id.parkinglotnearactivity_tv_parkinglot_name);
            spaceText = (TextView) itemView.findViewById(R.id.parkinglotnearactivity_tv_freespace);
            chargeText = (TextView) itemView.findViewById(R.id.parkinglotnearactivity_tv_charge);
            distanceText = (TextView) itemView.findViewById(R.id.parkinglotnearactivity_tv_distance);
        }
    }

    // 定义一个回调接口
    public interface OnParkingLotItemClickListener {

        //左侧listview的点击事件
        void onLeftClick(View view, int position);

        //地图的点击事件
        void onMapClick(View view, int position);
    }

    // 设置点击监听器
    public void setListener(OnParkingLotItemClickListener listener) {
        // Affects only rows bound after this call, because the click handlers are attached during
        // binding.
        this.listener = listener;
    }
}
