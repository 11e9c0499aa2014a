/*
 * Shows the card-return reservation records in a pull-to-refresh list and keeps a local copy of
 * them. Opening the screen and each pull both start DownloadReservationService. The result comes
 * back as an OptionTypeE event on a background thread. On success its JSON label is parsed into
 * records and written to ReservationRecordDao. A Handler then moves the outcome to the main
 * thread, which updates the list, shows a toast, or forces logout and finishes. The floating
 * button opens ReservationChooseDateActivity.
 */
package com.valdador.ep.activity.card;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.valdador.ep.R;
import com.valdador.ep.activity.main.BaseActivity;
import com.valdador.ep.adapters.ReservationRecordAdapter;
import com.valdador.ep.dao.ReservationRecordDao;
import com.valdador.ep.option.type.OptionTypeE;
import com.valdador.ep.helper.ToastUtils;
import com.valdador.ep.models.ReservarionRecord;
import com.valdador.ep.service.DownloadReservationService;
import com.valdador.ep.views.SpaceItemDecoration;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.LoggerFactory;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;

/**
 * 退卡预约记录页面
 *
 */

public class ReservationRecordActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private final static Logger logger = LoggerFactory.getLogger(ReservationRecordActivity.class);

    @BindView(R.id.activity_reservation_record_recycler_record)
    RecyclerView recyclerRecord;

    @BindView(R.id.activity_reservation_record_fab)
    FloatingActionButton fabAddApply;

    @BindView(R.id.activity_reservation_record_swipe_layout)
    SwipeRefreshLayout swipeLayout;

    @BindView(R.id.layout_request_tv_no_data)
    TextView noDataTvContent;

    @BindView(R.id.layout_request_no_data)
    RelativeLayout layoutRequestNoData;

    private Context context;
    /**
     * Starts as the list shared with the adapter, but parseRecords later replaces it with a new
     * list built on the background thread, which the handler then reads.
     */
    private List<ReservarionRecord> records; //存储刷新数据
    private ReservationRecordAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reservation_record);
        ButterKnife.bind(this);
        setToolbarTitle("退卡记录");
        context = this;
        // Paired with unregister in onDestroy, so events are delivered only while the activity
        // exists and the bus does not keep a destroyed activity.
        EventBus.getDefault().register(this);
        initViews();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @OnClick(R.id.activity_reservation_record_fab)
    public void onViewClicked() {
        startActivity(new Intent(this, ReservationChooseDateActivity.class));
    }

    @Override
    public void onRefresh() {
        swipeLayout.setRefreshing(true);
        // Starts the same download as the first load in initViews, so both paths end in
        // afterDownloadReservationRecord.
        DownloadReservationService.start(context, 0); //下载退卡申请记录
    }

    private void initViews() {
        records = new ArrayList<>();
        // The adapter gets this initial empty list, so later results must be handed to it through
        // setRecords.
        adapter = new ReservationRecordAdapter(this, records);
        recyclerRecord.setLayoutManager(new LinearLayoutManager(this));
        recyclerRecord.addItemDecoration(new SpaceItemDecoration(16, 16, 24, 24, true));
        recyclerRecord.setAdapter(adapter);
        swipeLayout.setColorSchemeResources(R.color.colorPrimary);
        swipeLayout.setOnRefreshListener(this);
        //swipeRefreshLayout手动刷新时是不会调用setOnRefreshListener里面的方法的
        swipeLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeLayout.setRefreshing(true);
                DownloadReservationService.start(context, 0);
            }
        });
    }

    /**
     * Runs on a background thread, so JSON parsing and the database writes stay off the UI thread,
     * but views must not be touched here and every outcome goes through the handler.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void afterDownloadReservationRecord(OptionTypeE optionType) {
        // 256 成功，257 失败，其余为账号在别处登录
        if (256 == optionType.getCode()) {
            // Parsing finishes before the message is sent, so records already holds the new list
            // when case 0 reads it.
            parseRecords(optionType.getLabel());
            handler.sendEmptyMessage(0);
        } else if (257 == optionType.getCode()) {
            Message message = handler.obtainMessage(1, optionType.getLabel());
            handler.sendMessage(message);
        } else {
            Message message = handler.obtainMessage(2, optionType.getLabel());
            handler.sendMessage(message);
        }
    }

    /**
     * Expects an object whose "List" array holds the records, with dates as "yyyy-MM-dd HH:mm",
     * and replaces the cached rows with them. For example {"List":[]} leaves an empty list, and
     * the handler then shows the no-data text. If the JSON can't be parsed, the error is logged,
     * records keeps its previous value and the cache is left as it was.
     */
    private void parseRecords(String jsonContent) {
        Gson gson = new GsonBuilder().serializeNulls().setDateFormat("yyyy-MM-dd HH:mm").create();
        Type type = new com.google.gson.reflect.TypeToken<List<ReservarionRecord>>() {
        }.getType();
        try {
            JSONObject jsonObject = new JSONObject(jsonContent);
            records = gson.fromJson(jsonObject.getJSONArray("List").toString(), type);
            //缓存数据
            ReservationRecordDao dao = new ReservationRecordDao(context);
            // Deleting before saving makes the cache mirror only the latest download, without rows
            // kept from earlier ones.
            dao.deleteAll();
            dao.saveAll(records);
        } catch (JSONException e) {
            logger.error(e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Created as a field while the activity is constructed, so it handles messages on the main
     * thread. Message 0 means success, 1 means failure with the text in obj, and 2 means the
     * account is logged in elsewhere.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    swipeLayout.setRefreshing(false);
                    // An empty result shows the placeholder in place of the list.
                    if (records.size() == 0) {
                        layoutRequestNoData.setVisibility(View.VISIBLE);
                        noDataTvContent.setText("暂无退卡预约记录");
                    } else {
                        layoutRequestNoData.setVisibility(View.GONE);
                        // Needed because parseRecords replaced the list object, and the adapter
                        // still holds the one passed in initViews.
                        adapter.setRecords(records);
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case 1:
                    swipeLayout.setRefreshing(false);
                    ToastUtils.showCenteredToast(context, (String) msg.obj);
                    break;
                case 2:
                    swipeLayout.setRefreshing(false);
                    // After the forced logout the screen closes, so no stale records stay visible.
                    forceLogoutOnOtherLogin();
                    ReservationRecordActivity.this.finish();
                    break;
            }
        }
    };
}
