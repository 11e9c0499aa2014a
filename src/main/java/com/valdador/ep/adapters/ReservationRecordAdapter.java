/*
 * Lists reservation records, one row each, choosing the row's content from the record's state.
 * State 1 shows the handling time and the card amount with a finished icon. Any other state hides
 * the amount section and shows the appointment date with its half-day slot. State 0 shows a
 * processing icon and any other value an expired icon. The view holder is filled through
 * ButterKnife, and setRecords swaps the backing list.
 */
package com.valdador.ep.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valdador.ep.R;
import com.valdador.ep.helper.DateHelper;
import com.valdador.ep.models.ReservarionRecord;

import java.util.List;

/**
 * 预约记录adapter
 */
public class ReservationRecordAdapter extends RecyclerView.Adapter<ReservationRecordAdapter.ReservationRecordViewHolder> {

    /**
     * Used to read the label and amount format strings while binding.
     */
    private Context context;                            // 上下文对象
    /**
     * The list is read by position on every bind and its size is the item count, so it must stay
     * index-aligned with what the RecyclerView was last told.
     */
    private List<ReservarionRecord> records;            // 预约记录列表

    /**
     * 构造方法
     *
     * @param context 上下文对象
     * @param records 预约记录列表
     */
    public ReservationRecordAdapter(Context context, List<ReservarionRecord> records) {
        this.context = context;
        this.records = records;
    }

    @Override
    public ReservationRecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 填充布局
        View view;

        // attachToRoot is false because the RecyclerView adds the row itself; the parent only
        // supplies layout params.
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_item_record_activity_reservation_record, parent, false);

        return new ReservationRecordViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ReservationRecordViewHolder holder, int position) {

        // 设置viewHolder数据
        ReservarionRecord record = records.get(position);
        // Only state 1 takes this branch. Every other value, including unknown ones, falls to the
        // else branch.
        if (1 == record.getState()) {
            // 已完成状态
            holder.tvApplyTime.setText(DateHelper.format("yyyy-MM-dd HH:mm", record.getCreateTime()));              // 申请时间
            holder.tvAppointNumber.setText(record.getAppointmentNo());                                              // 预约单号
            holder.tvCardNumber.setText(record.getCardNo());                                                        // 卡号
            // For a completed record the label reads as handling time and the value is the
            // record's modify time, not an appointment date.
            holder.tvLabelDealTime.setText(context.getString(R.string.recycler_reservation_label_tv_deal_time));    // 办理时间
            holder.tvDealTime.setText(DateHelper.format("yyyy-MM-dd HH:mm", record.getModifyTime()));               // 办卡时间

            holder.lyBalance.setVisibility(View.VISIBLE);                                                           // 显示余额
            // The amount's toString text is inserted into the common_pref_amount_cny format
            // string, so getAmount must not return null here.
            holder.tvBalance.setText(String.format(context.getString(R.string.common_pref_amount_cny), record.getAmount().toString()));    // 开卡金额
            holder.ivStatus.setImageResource(R.drawable.ic_finish_activity_reservation_record);                     // 完成状态
        } else {
            // 未完成或已失效
            if (record.getState() == 0) {
                holder.ivStatus.setImageResource(R.drawable.ic_state_processing);           // 正在处理
            } else {
                holder.ivStatus.setImageResource(R.drawable.ic_state_expire);               // 已过期
            }
            holder.tvApplyTime.setText(DateHelper.format("yyyy-MM-dd HH:mm", record.getCreateTime()));                          // 申请时间
            holder.tvAppointNumber.setText(record.getAppointmentNo());                                                          // 预约单号
            holder.tvCardNumber.setText(record.getCardNo());                                                                    // 卡号
            // The same label view shows the reservation-date label in this branch, so each branch
            // sets its own label text on recycled rows.
            holder.tvLabelDealTime.setText(context.getString(R.string.recycler_reservation_label_tv_date));                    // 预约时间
            // Slot 0 appends (上午). Slot 1, or any other value, appends (下午).
            String dealTime = DateHelper.format("yyyy-MM-dd", record.getAppointmentDate())
                    + (record.getAppointmentSlot() == 0 ? "(上午)" : "(下午)");
            holder.tvDealTime.setText(dealTime);

            // The amount section is hidden here and shown in the state 1 branch, so a recycled row
            // never keeps the other state's visibility.
            holder.lyBalance.setVisibility(View.GONE);                                   // 隐藏余额
        }
    }

    /**
     * Only swaps the list reference; the RecyclerView redraws only after the caller sends a notify
     * call.
     */
    public void setRecords(List<ReservarionRecord> records) {
        this.records = records;
    }

    @Override
    public int getItemCount() {
        // The count comes from the current list, so it changes as soon as setRecords is called.
        return records.size();
    }

    /**
     * 自定义viewHolder
     */
    class ReservationRecordViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.recycler_record_activity_reservation_record_tv_appoint_number)
        TextView tvAppointNumber;                       // 预约单号
        @BindView(R.id.recycler_record_activity_reservation_record_tv_apply_time)
        TextView tvApplyTime;                           // 申请时间
        @BindView(R.id.recycler_record_activity_reservation_record_tv_card_number)
        TextView tvCardNumber;                          // 卡号
        @BindView(R.id.recycler_record_activity_reservation_record_tv_label_deal_time)
        TextView tvLabelDealTime;                       // 办理时间标签
        @BindView(R.id.recycler_record_activity_reservation_record_tv_deal_time)
        TextView tvDealTime;                            // 办理时间

        /**
         * Shown only for state 1 records; it wraps tvBalance.
         */
        @BindView(R.id.recycler_record_activity_reservation_record_ly_balance)
        LinearLayout lyBalance;                         // 开卡金额(存实体卡金额)布局
        @BindView(R.id.recycler_record_activity_reservation_record_tv_balance)
        TextView tvBalance;                             // 开卡金额数字

        @BindView(R.id.recycler_record_activity_reservation_record_iv_status)
        ImageView ivStatus;                             // 状态图片

        /**
         * 构造方法
         *
         * @param view 父布局view对象
         */
        ReservationRecordViewHolder(View view) {
            super(view);
            // Fills the @BindView fields through
            // ReservationRecordAdapter$ReservationRecordViewHolder_ViewBinding, which throws if
            // any id is missing from the row.
            ButterKnife.bind(this, view);
        }
    }
}
