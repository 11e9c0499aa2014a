/*
 * Shows one parking lot picked on the map as a full-width popup. It fills in the name, free
 * spaces, the current day or night fee, charge type, distance and discount from the ParkingLot.
 * Taps on the name, discount, detail rows, more icon and both buttons all go to one
 * caller-supplied listener. The start button is hidden when any active parking record exists or
 * the lot lies beyond the allowed choosing distance. A release above the main panel closes the
 * popup.
 */
package com.valdador.ep.views;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valdador.ep.R;
import com.valdador.ep.dao.ParkingRecordDao;
import com.valdador.ep.util.DateUtils;
import com.valdador.ep.util.ParkingUtils;
import com.valdador.ep.models.ParkingLot;
import com.valdador.ep.models.ParkingRecord;

import java.util.List;

/**
 * 点击地图标志的详情信息
 */
public class MarkerClickPopup extends PopupWindow{
    public MarkerClickPopup(final Context context,final ParkingLot lot,final View.OnClickListener listener){
        View vPopup = LayoutInflater.from(context).inflate(R.layout.popup_marker_click, null);
        Button btnRoute = (Button)vPopup.findViewById(R.id.popup_window_btn_nav);
        TextView tvName = (TextView)vPopup.findViewById(R.id.popup_window_tv_name);
        TextView tvSpace = (TextView)vPopup.findViewById(R.id.popup_window_tv_space);
        TextView tvCharge = (TextView)vPopup.findViewById(R.id.popup_window_tv_charge);
        TextView tvChargeType = (TextView)vPopup.findViewById(R.id.popup_window_tv_charge_type);
        TextView tvDistance = (TextView)vPopup.findViewById(R.id.popup_window_tv_distance);
        TextView tvDiscount = (TextView)vPopup.findViewById(R.id.popup_window_tv_discount);
        ImageView ivMore = (ImageView)vPopup.findViewById(R.id.popup_window_iv_discount);
        Button btnStart = (Button)vPopup.findViewById(R.id.popup_window_btn_start);

        LinearLayout lyCharge = (LinearLayout)vPopup.findViewById(R.id.popup_window_ly_charge);
        LinearLayout lyChargeType = (LinearLayout)vPopup.findViewById(R.id.popup_window_ly_chargetype);
        LinearLayout lyFreeSpace = (LinearLayout)vPopup.findViewById(R.id.popup_window_ly_free_space);
        LinearLayout lyDistance = (LinearLayout)vPopup.findViewById(R.id.popup_window_ly_distance);

        /**
         * 如果已有在停的停车记录，或停车场距离超出可选范围，不显示开始停车按钮
         */
        // 查询在停的停车记录
        ParkingRecordDao recordDao = new ParkingRecordDao(context);
        List<ParkingRecord> records = recordDao.findActive();
        // Null and empty results both count as no active record; any active record hides the
        // button, whichever lot it belongs to.
        boolean isExist = records != null && records.size() > 0;
        // The comparison is strict, so a lot exactly at the limit still shows the start button.
        if(isExist || lot.getDistance() > ParkingUtils.getDistanceForChoose(context)){
            btnStart.setVisibility(View.GONE);
        }

        tvName.setText(lot.getName());
        // Counts above 10 collapse to a fixed label: 25 shows "10+", while 10 shows "10".
        tvSpace.setText(lot.getFreeSpaces() > 10 ? "10+" : String.valueOf(lot.getFreeSpaces()));

        String dayBegin = ParkingUtils.getTimeRangePart(lot.getDayTime(),0);
        String dayEnd = ParkingUtils.getTimeRangePart(lot.getDayTime(),1);
        // The day fee is chosen when today's start of the day range is not in the future and its
        // end still is. With parts 08:00 and 20:00, a popup opened at 12:00 shows the day fee and
        // one at 21:00 the night fee.
        boolean isDay = !DateUtils.isInFuture(DateUtils.parseTodayTime(dayBegin,"yyyy-MM-dd HH:mm")) && DateUtils.isInFuture(DateUtils.parseTodayTime(dayEnd, "yyyy-MM-dd HH:mm"));
        String charge = isDay ? ParkingUtils.formatFee(lot.getDayCharge(), lot.getDayChargeUnit()) + "(白天)" :
                ParkingUtils.formatFee(lot.getNightCharge(), lot.getNightChargeUnit()) + "(夜间)";
        tvCharge.setText(charge);
        tvChargeType.setText(lot.getChargeType());
        tvDistance.setText(ParkingUtils.formatDistance(lot.getDistance()));

        String discount;
        // A value of 0 means no discount. Any other value shows the start-end window, labelled as
        // a spending discount when the type is 0 and as a points discount otherwise.
        if (lot.getHasDiscount() == 0) {
            discount = "无优惠";
        } else {
            discount = lot.getStartTime() + " - " + lot.getEndTime();
            discount = lot.getDiscountType() == 0 ? discount + "(消费优惠)" : discount + "(积分优惠)";
        }
        tvDiscount.setText(discount);

        /**
         * 按钮监听事件
         */
        tvName.setOnClickListener(listener);
        tvDiscount.setOnClickListener(listener);

        lyCharge.setOnClickListener(listener);
        lyChargeType.setOnClickListener(listener);
        lyFreeSpace.setOnClickListener(listener);
        lyDistance.setOnClickListener(listener);
        btnRoute.setOnClickListener(listener);
        ivMore.setOnClickListener(listener);
        btnStart.setOnClickListener(listener);

        // Touches outside the popup window are handled by PopupWindow itself. The listener below
        // handles taps inside the full-width content but above the main panel.
        this.setOutsideTouchable(true);
        vPopup.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The touch y and the panel's top are both in the content view's coordinates, so a
                // release above the panel dismisses. Returning true consumes every touch that
                // reaches the content view itself.
                int top = v.findViewById(R.id.popup_window_ll_main).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < top) {
                        dismiss();
                    }
                }
                return true;
            }
        });
        setContentView(vPopup);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable together with a background drawable lets the popup take input focus, and it
        // can be closed by back presses and outside touches.
        setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0x33000000);
        setBackgroundDrawable(dw);
        setAnimationStyle(R.style.PopupMapFragment);
    }
}
