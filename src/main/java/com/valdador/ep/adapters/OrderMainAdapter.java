/*
 * Lists ParkingRecord orders in a RecyclerView. Each row shows a plate number, the parking-lot
 * name, the formatted duration and the charge. onBindViewHolder builds the label texts from string
 * resources through the stored Context and picks the row background from the record state. A click
 * anywhere on a row reports the item view and its adapter position to the OnItemClickListener.
 * setRecords replaces the list without notifying the RecyclerView, so the caller must request the
 * redraw.
 */
package com.valdador.ep.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valdador.ep.R;
import com.valdador.ep.listener.OnItemClickListener;
import com.valdador.ep.models.ParkingRecord;
import com.valdador.ep.util.DurationFormatter;

import java.util.List;

public class OrderMainAdapter extends RecyclerView.Adapter<OrderMainAdapter.OrderMainHolder> {

    /**
     * Fallback plate shown, masked, for any record that carries no plate number of its own.
     */
    private String plateNumber;

    private Context context;

    private List<ParkingRecord> records;

    private OnItemClickListener itemClickListener;

    public OrderMainAdapter(Context context, String plateNumber, List<ParkingRecord> records,
                            OnItemClickListener itemClickListener) {
        this.context = context;
        this.plateNumber = plateNumber;
        this.records = records;
        this.itemClickListener = itemClickListener;
    }

    /**
     * Null is rejected here because getItemCount and onBindViewHolder use records with no check.
     * The constructor does no such check, so a null passed there fails later.
     */
    public void setRecords(List<ParkingRecord> records) {
        if (null == records) {
            throw new IllegalArgumentException("the parking record is null.");
        }

        this.records = records;
    }

    @Override
    public OrderMainHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_item_order_activity_main,
                parent, false);

        return new OrderMainHolder(view);
    }

    @Override
    public void onBindViewHolder(OrderMainHolder holder, int position) {
        ParkingRecord record = records.get(position);

        // TextUtils.isEmpty treats null and "" alike, and both fall back to the adapter's plate.
        // That plate must have at least 7 characters, or the substring call throws. For example,
        // "ABCDEFGH" becomes "ABC****H", and "ABCDEFG" becomes "ABC****".
        if (TextUtils.isEmpty(record.getPlateNumber())) {
            // Mask the middle characters of the adapter's plate number
            String dbText = plateNumber.substring(0, 3) + "****" + plateNumber.substring(7);
            holder.tvPlatenumber.setText(dbText);
        } else {
            holder.tvPlatenumber.setText(record.getPlateNumber());
        }

        // Each label comes from resources and the value is appended. A null lot name prints as the
        // text "null" through string concatenation.
        String address = context.getString(R.string.main_activity_tv_label_parking_info_name) +
                record.getParkingLotName();
        String duration = context.getString(R.string.main_activity_tv_label_parking_info_duration) +
                DurationFormatter.formatDuration(record.getDuration());
        // Here the amount comes first and the money unit is appended after it.
        String billing = record.getBilling() + context.getString(R.string.common_money_unit);

        holder.tvAddress.setText(address);
        holder.tvDuration.setText(duration);
        holder.tvCharge.setText(billing);

        // Each branch sets both the label and the background. Holders are recycled, so leaving
        // either one unset would keep the previous row's look. State 0 gets the parking
        // background, and every other state gets the waiting one.
        if (record.getRecordState() == 0) {
            holder.tvLabelCharge.setText("");
            holder.ryRecharge.setBackgroundResource(R.drawable.shape_parking_recycler_item_order);

        } else {
            holder.tvLabelCharge.setText("");
            holder.ryRecharge.setBackgroundResource(R.drawable.shape_wait_recycler_item_order);
        }
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    class OrderMainHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.recycler_item_order_tv_platenumber)
        TextView tvPlatenumber;

        @BindView(R.id.recycler_item_order_tv_address)
        TextView tvAddress;

        @BindView(R.id.recycler_item_order_tv_duration)
        TextView tvDuration;

        @BindView(R.id.recycler_item_order_tv_charge)
        TextView tvCharge;

        @BindView(R.id.recycler_item_order_tv_label_charge)
        TextView tvLabelCharge;

        @BindView(R.id.recycler_item_order_ry_recharge)
        RelativeLayout ryRecharge;

        /**
         * itemView is final so the anonymous listener can pass the row view itself to onItemClick.
         */
        OrderMainHolder(final View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // -1 is RecyclerView.NO_POSITION. Clicks that arrive while the holder has
                        // no adapter position are dropped.
                        if (-1 == getAdapterPosition()) {
                            return;
                        }

                        itemClickListener.onItemClick(itemView, getAdapterPosition());
                    }
                }
            });
        }
    }
}
