/*
 * Binds a list of Discount records to RecyclerView rows, drawing each row in one of two shapes
 * chosen by the record's type. onCreateViewHolder inflates the row layout, and the view holder
 * looks up its labels, values and two alternate sections once. onBindViewHolder then fills them
 * from the discount at that position. Type 0 shows the day and night charges with a whole-day cap.
 * Type 1 shows a validity period, a daily time window and a description. The private reformatDate
 * helper turns the stored date-time strings into date-only text for type 1.
 */
package com.valdador.ep.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdador.ep.R;
import com.valdador.ep.models.Discount;
import com.valdador.ep.util.ParkingUtils;
import com.valdador.ep.util.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 自定义优惠停车场Adapter
 */
public class DiscountAdapter extends RecyclerView.Adapter<DiscountAdapter.DiscountViewHolder> {

    /**
     * Used only in onBindViewHolder, to resolve the highlight color for the type 0 values.
     */
    private Context context;                            // 上下文对象
    /**
     * The list is read by position on every bind and its size is the item count, so it must stay
     * index-aligned with what the RecyclerView was last told.
     */
    private List<Discount> discounts;                   // 优惠信息列表

    public DiscountAdapter(Context context, List<Discount> discounts) {
        this.context = context;
        this.discounts = discounts;
    }

    /**
     * Caches every view a row needs, so binding does no id lookups; the same holder is reused for
     * both discount types.
     */
    class DiscountViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;                 // 标题
        TextView validDateView;             // 白天／有效时间
        TextView validTimeView;             // 夜间
        TextView contentView;               // 内容
        TextView validDateLabelView;        // 有效时间标签
        TextView validTimeLabelView;        // 有效时段标签
        TextView contentLabelView;          // 优惠内容标签

        /**
         * 24小时最高限价
         */
        RelativeLayout hourlyChargeLayout;

        /**
         * 优惠说明
         */
        LinearLayout discountContentLayout;

        /**
         * 24小时最高限价
         */
        TextView hourlyChargeView;

        /**
         * Each id must exist in recyclerview_discount, otherwise the field stays null and the
         * first bind that touches it fails.
         */
        DiscountViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.recycler_discount_tv_title);
            validDateView = (TextView) view.findViewById(R.id.recycler_discount_tv_valid_date);
            validTimeView = (TextView) view.findViewById(R.id.recycler_discount_tv_valid_time);
            contentView = (TextView) view.findViewById(R.id.recycler_discount_tv_content);
            validDateLabelView = (TextView) view.findViewById(R.id.recycler_discount_tv_label_valid_date);
            validTimeLabelView = (TextView) view.findViewById(R.id.recycler_discount_tv_label_valid_time);
            contentLabelView = (TextView) view.findViewById(R.id.recycler_discount_tv_label_content);
            hourlyChargeLayout = (RelativeLayout) view.findViewById(R.id.recycler_discount_rl_24_hours_charge);
            discountContentLayout = (LinearLayout) view.findViewById(R.id.recycler_discount_rl_content_discount);
            hourlyChargeView = (TextView) view.findViewById(R.id.recycler_discount_tv_24_hours_charge);
        }
    }

    @Override
    public DiscountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; passing the
        // parent still gives the row its layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_discount, parent, false);
        return new DiscountViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DiscountViewHolder holder, int position) {

        // 设置数据
        Discount discount = discounts.get(position);
        TextView titleView = holder.titleView;
        TextView validDateView = holder.validDateView;
        TextView validTimeView = holder.validTimeView;
        TextView contentView = holder.contentView;
        TextView validDateLabelView = holder.validDateLabelView;
        TextView validTimeLabelView = holder.validTimeLabelView;
        TextView contentLabelView = holder.contentLabelView;
        RelativeLayout hourlyChargeLayout = holder.hourlyChargeLayout;
        LinearLayout discountContentLayout = holder.discountContentLayout;
        TextView hourlyChargeView = holder.hourlyChargeView;
        // Type 0 reuses the date and time rows as day and night fee rows and the content row as
        // the whole-day cap; types other than 0 and 1 write nothing.
        if (discount.getType() == 0) {
            titleView.setText(discount.getName() + "停车场");

            // 分时段展示收费费用
            validDateLabelView.setText("白天" + "(" + StringUtils.replaceRegex(discount.getDayChargeTime(), "当天", "") + ")");
            // The night period text goes through the same replaceRegex call as the day period,
            // with 当天 and an empty replacement, before being wrapped in 夜间(...).
            validTimeLabelView.setText("夜间" + "(" + StringUtils.replaceRegex(discount.getNightChargeTime(), "当天", "") + ")");
            contentLabelView.setText("24小时最高限价");
            validDateView.setText(ParkingUtils.formatFee(discount.getDayCharge(), discount.getDayChargeUnit()));
            validTimeView.setText(ParkingUtils.formatFee(discount.getNightCharge(), discount.getNightChargeUnit()));

            // 显示最高限价优惠信息
            String result = discount.getWholeDayCharge() + "元";
            // Both sections are toggled in each branch, so a holder recycled from the other type
            // shows the correct one.
            discountContentLayout.setVisibility(View.GONE);
            hourlyChargeLayout.setVisibility(View.VISIBLE);
            hourlyChargeView.setText(result);
            // Colors are applied only in this branch; the type 1 branch leaves the text colors as
            // they are.
            validDateView.setTextColor(ContextCompat.getColor(context, R.color.discount_activity_actived_tv));
            validTimeView.setTextColor(ContextCompat.getColor(context, R.color.discount_activity_actived_tv));
            hourlyChargeView.setTextColor(ContextCompat.getColor(context, R.color.discount_activity_actived_tv));
        } else if (discount.getType() == 1) {
            // The adapter position is appended to the title, so the row at position 2 reads 优惠信息2.
            titleView.setText("优惠信息" + position);
            // Start and end are each parsed as yyyy-MM-dd HH:mm and printed as yyyy/MM/dd, so the
            // time part is dropped and dashes become slashes, joined as start - end.
            String date = reformatDate(discount.getValidStartDate(), "yyyy-MM-dd HH:mm", "yyyy/MM/dd");
            date += " - " + reformatDate(discount.getValidEndDate(), "yyyy-MM-dd HH:mm", "yyyy/MM/dd");

            // 显示限时优惠信息，但掩藏限价信息
            validDateView.setText(discount.getValidDateType() == 0 ? "永久有效" : date);
            validTimeView.setText(discount.getValidStartTime() + " - " + discount.getValidEndTime());
            String content = discount.getDescription();
            hourlyChargeLayout.setVisibility(View.GONE);
            discountContentLayout.setVisibility(View.VISIBLE);
            contentView.setText(content);
        }
    }

    /**
     * Parses date with pattern1 and prints the resulting Date with pattern2. A new
     * SimpleDateFormat is created for each pattern on every call.
     */
    private String reformatDate(String date, String pattern1, String pattern2) {

        String result = "";

        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat(pattern1);
        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat(pattern2);

        try {
            Date tempDate = simpleDateFormat1.parse(date);
            result = simpleDateFormat2.format(tempDate);
        } catch (ParseException e) {
            // On a ParseException the stack trace is printed and result keeps its initial empty
            // string, so that end of the range shows as blank.
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public int getItemCount() {
        return discounts.size();
    }
}
