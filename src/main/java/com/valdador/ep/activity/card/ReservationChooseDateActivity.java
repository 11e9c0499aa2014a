/*
 * Lists the days a card refund can be booked and lets the user pick one morning or afternoon slot
 * across the whole list. initViews starts loadDates, which asks the server for the days from
 * tomorrow through the configured number of further days. The callbacks post to a Handler that
 * fills the list or reports an error. onItemAction keeps at most one slot selected, and
 * updateNextButton copies that date and slot into reservationParam, which the next button wraps
 * into the intent for ReservationApplyActivity. When that page returns RESULT_OK, this page
 * finishes as well.
 */
package com.valdador.ep.activity.card;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.valdador.ep.R;
import com.valdador.ep.activity.main.BaseActivity;
import com.valdador.ep.adapters.ReservationChooseDateAdapter;
import com.valdador.ep.config.UrlConfig;
import com.valdador.ep.helper.DateUtils;
import com.valdador.ep.helper.PreferenceStore;
import com.valdador.ep.helper.ToastUtils;
import com.valdador.ep.http.HttpClient;
import com.valdador.ep.http.JsonCallback;
import com.valdador.ep.listener.OnItemActionListener;
import com.valdador.ep.models.ReservationChooseDate;
import com.valdador.ep.models.ReservationParam;
import com.valdador.ep.views.SpaceItemDecoration;
import com.victor.loading.rotate.RotateLoading;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.slf4j.LoggerFactory;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcels;
import org.slf4j.Logger;

/**
 * 预约日期
 */
public class ReservationChooseDateActivity extends BaseActivity implements OnItemActionListener {
    private static final Logger logger = LoggerFactory.getLogger(ReservationChooseDateActivity.class);

    @BindView(R.id.activity_reservation_choose_date_recycler_date)
    RecyclerView recyclerDate;

    @BindView(R.id.activity_reservation_choose_date_rotate_loading)
    RotateLoading rotateLoading;

    @BindView(R.id.activity_reservation_choose_date_btn_next)
    Button btnNext;//下一步

    @BindView(R.id.activity_reservation_choose_date_ly_loading)
    LinearLayout lyLoading;

    private Context context;
    private ReservationChooseDateAdapter dateAdapter;
    /**
     * Replaced by a new list when the download succeeds, so the adapter must be handed the new
     * list through setDates; onItemAction also changes its items in place.
     */
    private List<ReservationChooseDate> dateItems;
    /**
     * Created empty in initViews; only updateNextButton fills in its date and slot.
     */
    private ReservationParam reservationParam;
    private String userIdentity;//用户身份
    /**
     * A Handler built without a looper argument uses the looper of the thread creating the
     * activity, so view updates run there whatever thread the network callback used; message 0
     * means loaded, 1 an error with its text in obj, and 2 a forced logout.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    rotateLoading.stop();//隐藏loading
                    lyLoading.setVisibility(View.GONE);
                    // The adapter still holds the list it was built with, so it is pointed at the
                    // new dateItems before the full refresh.
                    dateAdapter.setDates(dateItems);
                    dateAdapter.notifyDataSetChanged();
                    break;
                case 1:
                    rotateLoading.stop();
                    lyLoading.setVisibility(View.GONE);
                    ToastUtils.showCenteredToast(context, (String) msg.obj);
                    break;
                case 2:
                    rotateLoading.stop();
                    lyLoading.setVisibility(View.GONE);
                    forceLogoutOnOtherLogin();
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reservation_choose_date);
        ButterKnife.bind(this);
        setToolbarTitle("选择预约日期");
        context = this;
        initViews();//初始化
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful submit on the apply page sets RESULT_OK; backing out of that page
        // returns here with the selection intact.
        if (RESULT_OK != resultCode) {
            return;
        }

        // Request code 1 is the one onViewClicked uses, so this closes the date page once the
        // reservation is submitted.
        if (1 == requestCode) {
            //回调关闭页面
            finish();
        }
    }

    @OnClick(R.id.activity_reservation_choose_date_btn_next)
    public void onViewClicked() {
        //下一步：点击跳转预约申请页面
        Intent intent = new Intent(context, ReservationApplyActivity.class);
        // The key must match the one ReservationApplyActivity reads in onCreate.
        intent.putExtra(ReservationApplyActivity.class.getSimpleName() + "_reservation_param", Parcels.wrap(reservationParam));//将参数reservationParam封装到属性传递到下一步
        startActivityForResult(intent, 1);
    }

    @Override
    public void onItemAction(View view, int position, int action) {
        // Action 0 is the morning half and 1 the afternoon half; tapping a half that is already
        // checked leaves it checked, so a slot cannot be cleared by tapping it again.
        switch (action) {
            case 0:
                //上午：选中上午，取消下午
                if (!dateItems.get(position).isAmChecked()) {
                    dateItems.get(position).setAmChecked(true);
                    dateItems.get(position).setPmChecked(false);
                }
                break;
            case 1:
                //下午：选中下午，取消上午
                if (!dateItems.get(position).isPmChecked()) {
                    dateItems.get(position).setPmChecked(true);
                    dateItems.get(position).setAmChecked(false);
                }
                break;
        }
        //全体单选处理
        for (int i = 0; i < dateItems.size(); i++) {
            if (i != position) {
                dateItems.get(i).setAmChecked(false);
                dateItems.get(i).setPmChecked(false);
            }
        }
        // The whole range is refreshed because the previous selection may sit on any row.
        dateAdapter.notifyItemRangeChanged(0, dateItems.size());
        updateNextButton();
    }

    private void initViews() {
        dateItems = new ArrayList<>();
        reservationParam = new ReservationParam();
        userIdentity = PreferenceStore.getInstance(context).getString("PREF_USER_IDENTITY");

        dateAdapter = new ReservationChooseDateAdapter(context, dateItems, this);
        recyclerDate.setLayoutManager(new LinearLayoutManager(context));//采用垂直的线性布局，子view垂直排列
        recyclerDate.addItemDecoration(new SpaceItemDecoration(16, 16, 16, 16, true));
        recyclerDate.setAdapter(dateAdapter);

        lyLoading.setVisibility(View.VISIBLE);
        rotateLoading.start();
        loadDates();//查询退卡日期
    }

    /**
     * 计算退卡日期
     */
    private void loadDates() {
        //退卡日期：从明天开始再加上最大预约天数
        int duration = PreferenceStore.getInstance(context).getInt("PREF_MAX_DURATION_RESERVATION");//获取最大预约天数

        // The end date is counted from tomorrow, so with a duration of 7 the range runs from today
        // plus one day to today plus eight days.
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        Date todayDate = new Date();
        calendar.clear();
        calendar.setTime(todayDate);
        calendar.add(Calendar.DATE, 1);
        Date startDate = calendar.getTime();
        calendar.add(Calendar.DATE, duration);
        Date endDate = calendar.getTime();

        //call API to download dates
        String apiUrl = UrlConfig.getApiUrl(2) + "Card/GetRefundBalance/" + userIdentity + "/" +
                DateUtils.format2("yyyy-MM-dd", startDate) + "/" +
                DateUtils.format2("yyyy-MM-dd", endDate);
        HttpClient.getInstance().getAsync(apiUrl, new JsonCallback() {
            @Override
            public void onSuccess(JSONObject jsonObj) {
                //此处正常返回
                Gson gson = new GsonBuilder().serializeNulls().setDateFormat("yyyy-MM-dd'T'HH:mm").create();
                Type listType = new TypeToken<List<ReservationChooseDate>>() {
                }.getType();
                try {
                    JSONArray list = jsonObj.getJSONArray("List");
                    dateItems = gson.fromJson(list.toString(), listType);
                    handler.sendEmptyMessage(0);
                } catch (JSONException e) {
                    logger.error(e.getMessage());
                    e.printStackTrace();
                    // A response without a readable "List" array is reported with a fixed
                    // parse-failure text instead of a server message.
                    Message msg = handler.obtainMessage(1, "数据解析失败");
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onError(String errorMessage, int errorCode) {
                // Error code 1 leads to the forced logout path; any other code shows the server's
                // message.
                if (1 == errorCode) {
                    handler.sendEmptyMessage(2);
                } else {
                    Message msg = handler.obtainMessage(1, errorMessage);
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * 更新下一步的按钮是否可点击
     */
    private void updateNextButton() {
        boolean isSelected = false;
        // onItemAction leaves at most one row selected, so the first checked row found is the
        // selection.
        for (ReservationChooseDate dateItem : dateItems) {
            //AM或PM被选中
            if (dateItem.isAmChecked() || dateItem.isPmChecked()) {
                isSelected = true;
                //将日期格式化为字符串
                String dateStr = DateUtils.format2("yyyy-MM-dd", dateItem.getAppointmentDate());
                // Formatting and then parsing back through yyyy-MM-dd text drops the time of day
                // that the server value carried.
                reservationParam.setAppointmentDate(DateUtils.parse("yyyy-MM-dd", dateStr));//转换为参数类里的日期
                int timeSlot = dateItem.isAmChecked() ? 0 : 1;//amChecked,0~上午，1~下午
                reservationParam.setAppointmentSlot(timeSlot);//设置参数类里的appointmentSlot
                break;
            }
        }
        // With nothing selected the button is disabled, and reservationParam keeps whatever it
        // held before.
        btnNext.setEnabled(isSelected);
    }
}
