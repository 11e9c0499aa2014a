/*
 * Shows parking lots one per RecyclerView row, each with the lot name, the fee that applies at
 * this moment and the distance. Each bind splits the lot's day time range into a start and an end,
 * resolves both against today, and picks the night or day fee by where the current moment falls.
 * An optional OnItemClickListener, set through setListener, is attached to each row's parent
 * layout at bind time. When a row is clicked, it receives the row's item view and its current
 * layout position.
 */
package com.valdador.ep.adapters;

import android.content.Context;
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

import java.util.Date;
import java.util.List;

public class ParkingLotAdapter extends RecyclerView.Adapter<ParkingLotAdapter.ParkingLotViewHolder> {

    /**
     * Stays null until setListener is called. Because it is attached only while binding, rows
     * bound before the call get no click handler until they are bound again.
     */
    private OnItemClickListener listener;

    private Context context;
    private List<ParkingLot> lots;

    public ParkingLotAdapter(Context context, List<ParkingLot> lots) {
        this.context = context;
        this.lots = lots;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public class ParkingLotViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        TextView chargeView;
        TextView distanceView;
        LinearLayout parentLayout;

        public ParkingLotViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.custom_recyclerview_tv_name);
            chargeView = (TextView) view.findViewById(R.id.custom_recyclerview_tv_charge);
            distanceView = (TextView) view.findViewById(R.id.custom_recyclerview_tv_distance);
            parentLayout = (LinearLayout) view.findViewById(R.id.custom_recyclerview_ll_parent);
        }
    }

    @Override
    public ParkingLotViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the adapter's own context rather than the parent's; attachToRoot is false
        // because the RecyclerView adds the row itself.
        return new ParkingLotViewHolder(LayoutInflater.from(context).inflate(R.layout.recyclerview_custom_mapfragment, parent, false));
    }

    @Override
    public void onBindViewHolder(final ParkingLotViewHolder holder, int position) {
        ParkingLot lot = lots.get(position);
        holder.nameView.setText(lot.getName());

        // 通过白天时段分析当前是白天收费还是夜晚收费
        String time = ParkingUtils.getTimeRangePart(lot.getDayTime(), 0);
        Date start = DateUtils.parseTodayTime(time, "yyyy-MM-dd HH:mm");
        time = ParkingUtils.getTimeRangePart(lot.getDayTime(), 1);
        Date end = DateUtils.parseTodayTime(time, "yyyy-MM-dd HH:mm");

        String chargeString;
        // 当前时间比开始时间还早(今天的白天还没到来)，或者结束时间已经过去了(今天的晚上已经到来)
        if (DateUtils.isInFuture(start) || !DateUtils.isInFuture(end)) {
            chargeString = ParkingUtils.formatFee(lot.getNightCharge(), lot.getNightChargeUnit()) + "(夜间)";
        } else {
            chargeString = ParkingUtils.formatFee(lot.getDayCharge(), lot.getDayChargeUnit()) + "(白天)";
        }

        holder.chargeView.setText(chargeString);
        holder.distanceView.setText(ParkingUtils.formatDistance(lot.getDistance()));

        if (listener != null) {
            // A new click handler replaces the previous one on this layout at each bind. The
            // holder is final so the handler can read getLayoutPosition at click time, which
            // reflects moves made after binding.
            holder.parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(((ParkingLotViewHolder) holder).itemView, holder.getLayoutPosition());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return lots.size();
    }

    /**
     * Implemented by the screen that owns the list. position is the layout position of the clicked
     * row.
     */
    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }
}
