/*
 * Shows the user's parking records in two tabs, active and completed, swapping one fragment into a
 * frame. onCreate binds views, marks the first tab selected, creates the DAO and both fragments,
 * registers on EventBus and posts message 1 to the handler. Each message 1 reloads both lists from
 * ParkingRecordDao, hands them to the fragments and shows the fragment for currentTab. Tab clicks
 * change currentTab and swap fragments, and an EventBus event with code 256 triggers another
 * reload through the same handler.
 */
package com.valdador.ep.activity.parking;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valdador.ep.R;
import com.valdador.ep.activity.invoice.ReceiptManageActivity;
import com.valdador.ep.activity.main.BaseActivity;
import com.valdador.ep.dao.ParkingRecordDao;
import com.valdador.ep.fragment.parkingRecord.HistoryRecordFragment;
import com.valdador.ep.fragment.parkingRecord.ParkingRecordFragment;
import com.valdador.ep.models.ParkingRecord;
import com.valdador.ep.option.type.OptionTypeEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 停车记录页面
 */
public class ParkRecordActivity extends BaseActivity {
    private Context context;
    private ParkingRecordDao recordRepository;

    /**
     * Index 0 is the active tab and index 1 the history tab; currentTab is only ever set to one of
     * these.
     */
    private static final int[] tabIndexes = {0, 1};

    /**
     * 正在停车、历史记录Fragment
     */
    private ParkingRecordFragment parkingRecordFragment;
    private HistoryRecordFragment historyRecordFragment;

    /**
     * 停车记录列表
     */
    private List<ParkingRecord> parkingRecords = new ArrayList<>();
    private List<ParkingRecord> historyRecords = new ArrayList<>();

    /**
     * Set in initViews; it must exist before any tab click or refresh uses it.
     */
    private FragmentManager fragmentManager;

    /**
     * 当前模块，0：正在停车、1：历史记录
     */
    private int currentTab;

    @BindView(R.id.activity_parking_record_tv_unfinish)
    TextView tvParking;
    @BindView(R.id.activity_parking_record_tv_history)
    TextView tvHistory;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parking_record);
        ButterKnife.bind(this);
        setToolbarTitle(getResources().getString(R.string.activity_title_parking_record));

        context = this;

        initTabs();
        // Must run before the handler message below is handled, because refreshRecords uses the
        // DAO and both fragments created here.
        initViews();

        // Paired with EventBus.getDefault().unregister(this) in onDestroy.
        EventBus.getDefault().register(this);

        // The load is posted rather than called directly, so the first load runs after onCreate
        // returns, on the main thread.
        handler.sendEmptyMessage(1);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops further events from reaching this activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_parking_record_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.parking_record_activity_receipt:
                startActivity(new Intent(context, ReceiptManageActivity.class));
                break;
        }
        // Returns true for every item, so any menu item counts as handled, even one that is not
        // the receipt entry.
        return true;
    }

    @OnClick({R.id.activity_parking_record_tv_unfinish, R.id.activity_parking_record_tv_history})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_parking_record_tv_unfinish:
                currentTab = tabIndexes[0];
                tvParking.setSelected(true);
                tvHistory.setSelected(false);
                // replace removes whichever fragment is currently in the frame before adding this
                // one.
                fragmentManager.beginTransaction().replace(R.id.activity_parking_record_fl_fragment, parkingRecordFragment).commit();
                break;
            case R.id.activity_parking_record_tv_history:
                currentTab = tabIndexes[1];
                tvParking.setSelected(false);
                tvHistory.setSelected(true);
                fragmentManager.beginTransaction().replace(R.id.activity_parking_record_fl_fragment, historyRecordFragment).commit();
                break;
        }
    }

    private void initTabs() {
        tvParking.setSelected(true);
        tvHistory.setSelected(false);
    }

    private void initViews() {
        fragmentManager = getSupportFragmentManager();
        recordRepository = new ParkingRecordDao(context);

        parkingRecordFragment = new ParkingRecordFragment();
        historyRecordFragment = new HistoryRecordFragment();
    }

    /**
     * A Handler built without a Looper uses the creating thread's looper, here the main thread, so
     * refreshRecords runs on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    refreshRecords();
                    break;
            }
        }
    };

    private void refreshRecords() {
        parkingRecords.clear();
        historyRecords.clear();
        // The lists are refilled in place: the fragments and their adapters hold these same lists.
        parkingRecords.addAll(recordRepository.findActive());
        historyRecords.addAll(recordRepository.findCompleted());
        parkingRecordFragment.setRecords(parkingRecords);
        historyRecordFragment.setRecords(historyRecords);
        Fragment fragment = null;
        // currentTab starts at 0, so the first refresh shows the active-parking fragment.
        if (currentTab == tabIndexes[0]) {
            fragment = parkingRecordFragment;
        } else {
            fragment = historyRecordFragment;
        }
        // The reload may come while another screen covers this one, after its state was saved.
        fragmentManager.beginTransaction().replace(R.id.activity_parking_record_fl_fragment, fragment).commitAllowingStateLoss();
    }

    /**
     * org.greenrobot.eventbus 通知事件：下载停车记录后事件
     * @param optionType 事件
     */
    @Subscribe
    public void afterDownloadParkingList(OptionTypeEvent optionType) {
        // Only code 256 triggers a reload; every other event code is ignored.
        if (256 == optionType.getCode()) {
            // The subscriber may be called on the posting thread, so the reload goes through the
            // main-thread handler instead of running here.
            handler.sendEmptyMessage(1);
        }
    }
}
