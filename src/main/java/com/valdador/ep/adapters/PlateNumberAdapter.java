/*
 * Lists PlateSelection entries in a RecyclerView and gives each row one of two looks. An
 * unselected plate shows its number with a normal car icon and the change icon. A selected plate
 * shows a monthly car icon plus its parking record's valid dates, block and a paid or unpaid state
 * icon. Format strings are read once from resources in the constructor and filled with
 * String.format during binding. Clicks on the change icon are forwarded for any row, but root
 * clicks are forwarded only for selected rows. setPlateNumbers swaps the list without notifying
 * the RecyclerView.
 */
package com.valdador.ep.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valdador.ep.R;
import com.valdador.ep.helper.DateUtils;
import com.valdador.ep.listener.OnItemClickListener;
import com.valdador.ep.models.PlateSelection;

import java.util.List;

public class PlateNumberAdapter extends RecyclerView.Adapter<PlateNumberAdapter.PlateNumberViewHolder> {

    private Context context;

    /**
     * These are cached in the constructor so each bind does not read them from resources again.
     */
    private String validDateFormat;
    private String validTimeFormat;
    private String blockFormat;

    private OnItemClickListener listener;

    private List<PlateSelection> plateNumbers;

    /**
     * context must be non-null here because the format strings are read at once. listener may be
     * null, and then clicks are ignored.
     */
    public PlateNumberAdapter(Context context, List<PlateSelection> plateNumbers,
            OnItemClickListener listener) {
        this.context = context;
        this.plateNumbers = plateNumbers;
        this.listener = listener;

        validDateFormat = this.context.getString(R.string.recycler_platenumber_activity_platenumbers_format_valid_date);
        validTimeFormat = this.context.getString(R.string.recycler_platenumber_activity_platenumbers_format_valid_time);
        blockFormat = this.context.getString(R.string.recycler_platenumber_activity_platenumbers_format_block);
    }

    public void setPlateNumbers(List<PlateSelection> plateNumbers) {
        this.plateNumbers = plateNumbers;
    }

    @Override
    public PlateNumberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_platenumber_activity_platenumbers, parent, false);

        return new PlateNumberViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PlateNumberViewHolder holder, int position) {
        // Selected entries must carry a non-null parking record, because the selected branch reads
        // it with no check.
        PlateSelection curSelection = plateNumbers.get(position);

        holder.tvPlateNumber.setText(curSelection.getPlateNumber());

        // Both branches set the visibility of all five toggled views. Holders are recycled, so a
        // view left unset would keep the previous row's state.
        if (!curSelection.isSelected()) {
            // The car icon goes in the right-hand drawable slot, after the left and top slots and
            // before the bottom slot.
            holder.tvPlateNumber.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    ContextCompat.getDrawable(context, R.drawable.ic_car_normal_activity_platenumbers), null);
            holder.ivChange.setVisibility(View.VISIBLE);
            holder.tvValidDate.setVisibility(View.GONE);
            holder.tvValidTime.setVisibility(View.GONE);
            holder.tvBlock.setVisibility(View.GONE);
            holder.ivState.setVisibility(View.GONE);

        } else {
            holder.tvPlateNumber.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    ContextCompat.getDrawable(context, R.drawable.ic_car_monthly_activity_platenumners), null);
            holder.ivChange.setVisibility(View.GONE);
            holder.tvBlock.setVisibility(View.VISIBLE);

            holder.ivState.setVisibility(View.VISIBLE);

            holder.tvValidDate.setVisibility(View.VISIBLE);
            // The date format is filled with two values, the start date and the end date, each
            // written as yyyy/MM/dd, for example "2020/01/05".
            holder.tvValidDate.setText(String.format(validDateFormat,
                    DateUtils.format2("yyyy/MM/dd", curSelection.getParkingRecord().getStartDate()),
                    DateUtils.format2("yyyy/MM/dd", curSelection.getParkingRecord().getEndDate())));

            holder.tvBlock.setText(String.format(blockFormat,
                    curSelection.getParkingRecord().getParkingInfo()));

            // State 0: not yet paid, show the remaining valid time
            if (curSelection.getParkingRecord().getPaid() == 0) {
                holder.tvValidTime.setVisibility(View.VISIBLE);
                holder.ivState.setBackgroundResource(R.drawable.ic_apply_unpay_activity_platenumbers);
                // The remaining minutes are boxed and passed as the only argument to
                // validTimeFormat.
                holder.tvValidTime.setText(String.format(validTimeFormat,
                        Integer.valueOf(curSelection.getParkingRecord().getApplyValidMinute())));

            } else {
                // Any paid value other than 0 hides the valid time and shows the available icon.
                holder.tvValidTime.setVisibility(View.GONE);
                holder.ivState.setBackgroundResource(R.drawable.ic_apply_available_activity_platenumers);
            }
        }
    }

    @Override
    public int getItemCount() {
        return plateNumbers.size();
    }

    class PlateNumberViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.recycler_platenumber_activity_platenumbers_tv_plate_number)
        TextView tvPlateNumber;

        @BindView(R.id.recycler_platenumber_activity_platenumbers_tv_valid_date)
        TextView tvValidDate;

        @BindView(R.id.recycler_platenumber_activity_platenumbers_tv_block)
        TextView tvBlock;

        @BindView(R.id.recycler_platenumber_activity_platenumbers_iv_change)
        ImageView ivChange;

        @BindView(R.id.recycler_platenumber_activity_platenumbers_iv_state)
        ImageView ivState;

        @BindView(R.id.recycler_platenumber_activity_tv_valid_time)
        TextView tvValidTime;

        @BindView(R.id.recycler_platenumber_activity_platenumbers_ly_root)
        RelativeLayout lyRoot;

        PlateNumberViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }

        /**
         * One handler serves both clickable views. The binding passes the clicked view, and the
         * switch below picks the case by its ID.
         */
        @OnClick({R.id.recycler_platenumber_activity_platenumbers_ly_root,
                R.id.recycler_platenumber_activity_platenumbers_iv_change})
        public void onViewClicked(View view) {
            switch (view.getId()) {
                case R.id.recycler_platenumber_activity_platenumbers_ly_root:
                    if (listener != null) {
                        // -1 is RecyclerView.NO_POSITION. A click that arrives before the holder
                        // has an adapter position is dropped.
                        if (-1 == getAdapterPosition()) {
                            return;
                        }

                        // Root clicks on unselected rows are swallowed, so the listener hears
                        // about the root only for selected plates.
                        if (plateNumbers.get(getAdapterPosition()).isSelected()) {
                            listener.onItemClick(view, getAdapterPosition());
                        }
                    }
                    break;

                case R.id.recycler_platenumber_activity_platenumbers_iv_change:
                    if (listener != null) {
                        if (-1 == getAdapterPosition()) {
                            return;
                        }

                        // Change-icon clicks are forwarded with no check on selection.
                        // onBindViewHolder shows this icon only on unselected rows.
                        listener.onItemClick(view, getAdapterPosition());
                    }
                    break;
            }
        }
    }
}
