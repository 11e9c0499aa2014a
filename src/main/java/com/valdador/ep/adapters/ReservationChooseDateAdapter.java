/*
 * Lists reservable dates, each row showing a date with a morning and an afternoon check box and
 * the remaining balance for each half-day. onBindViewHolder derives each box's enabled and checked
 * state from the ReservationChooseDate at that position. The box is enabled only when that
 * half-day still has balance, and its tick comes from the model's checked flag. Clicks are not
 * applied to the model here. The holder forwards them to the OnItemActionListener with the row
 * position and a slot code, so the caller updates the model and refreshes the adapter.
 */
package com.valdador.ep.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valdador.ep.R;
import com.valdador.ep.helper.DateHelper;
import com.valdador.ep.listener.OnItemActionListener;
import com.valdador.ep.models.ReservationChooseDate;

import java.util.List;

/**
 * 预约选择日期adapter
 */
public class ReservationChooseDateAdapter extends RecyclerView.Adapter<ReservationChooseDateAdapter.ReservationChooseDateViewHolder> {

    private Context context;                            // 上下文对象
    private List<ReservationChooseDate> dates;          // 预约日期列表
    /**
     * Called from every check-box click without a null check, so it must be supplied to the
     * constructor.
     */
    private OnItemActionListener listener;              // 监听事件

    /**
     * 构造方法
     *
     * @param context  上下文对象
     * @param dates    预约日期列表
     * @param listener 监听事件
     */
    public ReservationChooseDateAdapter(Context context, List<ReservationChooseDate> dates, OnItemActionListener listener) {
        this.context = context;
        this.dates = dates;
        this.listener = listener;
    }

    @Override
    public ReservationChooseDateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 填充布局
        View view;

        // attachToRoot is false because the RecyclerView adds the row itself; the parent only
        // supplies layout params.
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_item_activity_reservation_choose_date, parent, false);

        return new ReservationChooseDateViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ReservationChooseDateViewHolder holder, int position) {

        // 设置viewHolder数据
        ReservationChooseDate date = dates.get(position);
        // The appointment date is shown as yyyy-MM-dd through DateHelper.
        holder.tvDate.setText(DateHelper.format("yyyy-MM-dd", date.getAppointmentDate()));          // 日期

        // 上午
        if (date.getAmBalance() > 0) {
            holder.tvBalanceMorning.setText(context.getString(R.string.recycler_choose_date_tv_balance, date.getAmBalance()));     // 设置预约余额
            holder.chxMorning.setEnabled(true);                                                                                                // 使可用
            // The tick is set in both cases, not just when checked, so a recycled holder does not
            // carry another date's tick.
            if (date.isAmChecked()) {
                holder.chxMorning.setChecked(true);
            } else {
                holder.chxMorning.setChecked(false);
            }
        } else {
            // A balance of zero or below shows the no-balance text and forces the box disabled and
            // unchecked, whatever isAmChecked says.
            holder.tvBalanceMorning.setText(context.getString(R.string.recycler_choose_date_tv_balance_zero));      // 设置无预约余额
            holder.chxMorning.setEnabled(false);                                                                                            // 使不可用
            holder.chxMorning.setChecked(false);
        }

        // 下午
        if (date.getPmBalance() > 0) {
            holder.tvBalanceAfternoon.setText(context.getString(R.string.recycler_choose_date_tv_balance, date.getPmBalance()));
            holder.chxAfternoon.setEnabled(true);
            if (date.isPmChecked()) {
                holder.chxAfternoon.setChecked(true);
            } else {
                holder.chxAfternoon.setChecked(false);
            }
        } else {
            holder.tvBalanceAfternoon.setText(context.getString(R.string.recycler_choose_date_tv_balance_zero));
            holder.chxAfternoon.setEnabled(false);
            holder.chxAfternoon.setChecked(false);
        }
    }

    /**
     * Only swaps the list reference; the RecyclerView redraws only after the caller sends a notify
     * call.
     */
    public void setDates(List<ReservationChooseDate> dates) {
        this.dates = dates;
    }

    @Override
    public int getItemCount() {
        // The count is read from the current list, so a list passed to setDates is counted
        // immediately, even before any notify call.
        return dates.size();
    }

    /**
     * 自定义viewHolder
     */
    class ReservationChooseDateViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.recycler_choose_date_tv_date)
        TextView tvDate;                            // 预约日期
        @BindView(R.id.recycler_choose_date_chx_morning)
        CheckBox chxMorning;                        // 是否选中上午(勾选框)
        @BindView(R.id.recycler_choose_date_tv_balance_morning)
        TextView tvBalanceMorning;                  // 上午预约余额
        @BindView(R.id.recycler_choose_date_chx_afternoon)
        CheckBox chxAfternoon;                      // 是否选中下午(勾选框)
        @BindView(R.id.recycler_choose_date_tv_balance_afternoon)
        TextView tvBalanceAfternoon;                // 下午预约余额

        /**
         * 构造方法
         *
         * @param view 父布局view对象
         */
        ReservationChooseDateViewHolder(View view) {
            super(view);
            // Fills the @BindView fields and wires the @OnClick handler through
            // ReservationChooseDateAdapter$ReservationChooseDateViewHolder_ViewBinding.
            ButterKnife.bind(this, view);
        }

        /**
         * The holder is an inner class so this method can reach the adapter's listener field.
         */
        @OnClick({R.id.recycler_choose_date_chx_morning, R.id.recycler_choose_date_chx_afternoon})
        public void onViewClicked(View view) {
            switch (view.getId()) {
                case R.id.recycler_choose_date_chx_morning:
                    // Slot code 0 means morning and 1 means afternoon. getAdapterPosition is read
                    // at click time and is passed unchanged, including RecyclerView.NO_POSITION
                    // (-1) while a removal is pending.
                    listener.onItemAction(view, getAdapterPosition(), 0);
                    break;
                case R.id.recycler_choose_date_chx_afternoon:
                    listener.onItemAction(view, getAdapterPosition(), 1);
                    break;
                default:
                    break;
            }
        }
    }
}
