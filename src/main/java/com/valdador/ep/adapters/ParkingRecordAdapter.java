/*
 * Shows a user's parking records as RecyclerView rows: the plate number or a masked phone number,
 * the amount billed, a state icon, and start and end times. The constructor reads the current user
 * id from PreferenceStore and loads that user once through UserInfoDao. For rows without a plate,
 * that user's phone is shown instead. Each bind converts the record's time strings through
 * formatDate and colours the leading label with spans. Row clicks go to the listener given to
 * setOnRecordClickListener, so it must be set before any row is clicked.
 */
package com.valdador.ep.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdador.ep.R;
import com.valdador.ep.dao.UserInfoDao;
import com.valdador.ep.helper.PreferenceStore;
import com.valdador.ep.models.ParkingRecord;
import com.valdador.ep.models.UserInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class ParkingRecordAdapter extends RecyclerView.Adapter<ParkingRecordAdapter.ParkingRecordViewHolder> {

    /**
     * The empty list is replaced by the constructor argument, which is kept by reference.
     */
    private List<ParkingRecord> records = new ArrayList<ParkingRecord>();
    private ParkingRecordViewHolder.OnParkingRecordClickListener listener;
    private Context context;
    /**
     * Looked up once at construction, so a later change of logged-in user shows only in a newly
     * built adapter.
     */
    private UserInfo currentUser;
    private UserInfoDao userInfoHelper;

    public ParkingRecordAdapter(Context context, List<ParkingRecord> records) {
        this.context = context;
        this.records = records;

        userInfoHelper = new UserInfoDao(context);
        String currentUserId = PreferenceStore.getInstance(context).getString("PREF_USER_ID");
        currentUser = userInfoHelper.findByUserId(currentUserId);
    }

    @Override public ParkingRecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recyclerview_item_parkingrecord_activity, parent, false);
        ParkingRecordViewHolder holder = new ParkingRecordViewHolder(view);
        return holder;
    }

    @Override public void onBindViewHolder(final ParkingRecordViewHolder holder, int position) {

        ParkingRecord record = records.get(position);

        final RelativeLayout layout = holder.layout;
        TextView totalText = holder.totalText;
        ImageView stateIcon = holder.stateImage;
        TextView numberText = holder.numberText;
        TextView startText = holder.startText;
        TextView endText = holder.endText;

        String plateNo = record.getPlateNumber();
        // Without a plate, the phone keeps its first three characters and everything from index 7
        // on, so "12345678901" becomes "123****8901". The phone needs at least seven characters
        // for substring(7).
        numberText.setText(TextUtils.isEmpty(record.getPlateNumber()) ?
                currentUser.getPhone().substring(0, 3) + "****" + currentUser.getPhone()
                        .substring(7) :
                plateNo);
        totalText.setText(record.getBilling() + "元");

        // State 2 hides the icon, while states 1 and 0 show two different icons. The same value
        // decides below whether the end time row is shown.
        int recordState = record.getRecordState();
        if (2 == recordState) {
            stateIcon.setVisibility(View.GONE);
        } else if (1 == recordState) {
            stateIcon.setVisibility(View.VISIBLE);
            stateIcon.setBackgroundResource(R.mipmap.iv_relaypay_parking_record);
        } else if (0 == recordState) {
            stateIcon.setVisibility(View.VISIBLE);
            stateIcon.setBackgroundResource(R.mipmap.iv_unpay_parking_record);
        }

        //处理文字颜色
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.item_parkingrecord_tv));
        // Start and end labels get different background colours from these two spans, while the
        // foreground span above is shared by both.
        BackgroundColorSpan startColorSpan = new BackgroundColorSpan(ContextCompat.getColor(context, R.color.item_parkingrecord_bg_start));
        BackgroundColorSpan endColorSpan = new BackgroundColorSpan(ContextCompat.getColor(context, R.color.item_parkingrecord_bg_end));
        String startStr;
        String endStr;
        // Only state 0 hides the end row and builds just the start line; every other state shows
        // both lines.
        if (0 == recordState) {
            endText.setVisibility(View.GONE);

            startStr = " 始  " + formatDate(record.getStartTime(), "MM/dd HH:mm");
            SpannableString ssStart = new SpannableString(startStr);
            // The range 0 to 3 covers the leading space, the label character and the space after
            // it in " 始  ", so only the label is coloured and the time keeps the default style.
            ssStart.setSpan(colorSpan, 0, 3, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            ssStart.setSpan(startColorSpan, 0, 3, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            startText.setText(ssStart);
        } else {
            endText.setVisibility(View.VISIBLE);
            startStr = " 始  " + formatDate(record.getStartTime(), "MM/dd HH:mm");
            endStr = " 终  " + formatDate(record.getEndTime(), "MM/dd HH:mm");
            SpannableString ssStart = new SpannableString(startStr);
            ssStart.setSpan(colorSpan, 0, 3, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            ssStart.setSpan(startColorSpan, 0, 3, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            SpannableString ssEnd = new SpannableString(endStr);
            ssEnd.setSpan(colorSpan, 0, 3, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            ssEnd.setSpan(endColorSpan, 0, 3, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            startText.setText(ssStart);
            endText.setText(ssEnd);
        }

        layout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {

                // Read at click time so the reported position matches the current layout even if
                // items moved since binding.
                int position = holder.getLayoutPosition();
                listener.onRecordClick(layout, position);
            }
        });
    }

    @Override public int getItemCount() {
        return records.size();
    }

    /**
     * ViewHolder class
     */
    public static class ParkingRecordViewHolder extends RecyclerView.ViewHolder {

        /**
         * These fields are private, but the outer adapter can still read them because Java lets an
         * enclosing class access a nested class's private members.
         */
        private RelativeLayout layout;
        private TextView totalText;
        private ImageView stateImage;
        private TextView numberText;
        private TextView startText;
        private TextView endText;

        public ParkingRecordViewHolder(View itemView) {
            super(itemView);

            layout = (RelativeLayout) itemView.findViewById(R.id.parking_record_item_rv_main);
            totalText = (TextView) itemView.findViewById(R.id.parking_record_item_iv_total);
            stateImage = (ImageView) itemView.findViewById(R.id.parking_record_item_iv_state);
            numberText = (TextView) itemView.findViewById(R.id.parking_record_item_tv_number);
            startText = (TextView) itemView.findViewById(R.id.parking_record_item_tv_start);
            endText = (TextView) itemView.findViewById(R.id.parking_record_item_tv_end);
        }

        /**
         * 定义一个回调接口
         */
        public interface OnParkingRecordClickListener {

            void onRecordClick(View view, int position);

        }
    }

    /**
     * 设置点击监听器
     *
     * @param listener the listener
     */
    public void setOnRecordClickListener(ParkingRecordViewHolder.OnParkingRecordClickListener listener) {
        this.listener = listener;
    }

    /**
     * Accepts a timestamp in the form "yyyy-MM-ddTHH:mm:ss" by turning every "T" into a space. It
     * parses the result as "yyyy-MM-dd HH:mm:ss" and reformats it with the given pattern, such as
     * "MM/dd HH:mm". If parsing fails it returns the empty string, so the row shows only its
     * label.
     */
    private String formatDate(String time, String formatter) {
        //替换T的格式
        String replaceAll = time.replaceAll("T", " ");

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat sdf2 = new SimpleDateFormat(formatter);

        String date = "";
        try {
            date = sdf2.format(sdf.parse(replaceAll));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }
}
