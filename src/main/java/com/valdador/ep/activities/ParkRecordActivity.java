/*
 * Shows the user's parking records in two tabs, current and history, each held by its own fragment
 * in one container. Records come from the local ParkingRecordStore and are split by state on every
 * refresh. A refresh runs on resume and whenever the handler gets message 0. A receiver for the
 * USER_PARKING1 broadcast posts message 0 on success or message 1 with an error text; message 1
 * closes the loading dialog, shows a toast and leaves the screen.
 */
package com.valdador.ep.activities;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valdador.ep.R;
import com.valdador.ep.db.ParkingRecordStore;
import com.valdador.ep.fragments.DownloadTipDialogFragment;
import com.valdador.ep.fragments.HistoryRecordFragment;
import com.valdador.ep.fragments.ParkingRecordFragment;
import com.valdador.ep.managers.ParkingRecordManager;
import com.valdador.ep.models.ParkingRecord;
import com.valdador.ep.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 停车记录页面
 */
public class ParkRecordActivity extends BaseActivity {

    @BindView(R.id.parking_record_activity_tv_parking)
    TextView tvParking;
    @BindView(R.id.parking_record_activity_tv_history)
    TextView tvHistory;
    private Context context;
    private DownloadTipDialogFragment loadingDialog;
    private HistoryRecordFragment historyFragment;
    private ParkingRecordFragment parkingFragment;
    private FragmentManager fragmentManager;
    /**
     * Defaults to 0, so the current-parking tab is shown until history is picked; refreshRecords
     * reads it to keep showing the chosen tab.
     */
    private int currentTab;
    private static final int[] TAB_INDEXES = {0, 1};
    private List<ParkingRecord> allRecords;
    /**
     * The two lists are reused on every refresh, and splitRecords clears them before refilling, so
     * repeated refreshes never duplicate entries.
     */
    private List<ParkingRecord> parkingRecords = new ArrayList<ParkingRecord>();
    private List<ParkingRecord> historyRecords = new ArrayList<ParkingRecord>();
    private ParkingRecordStore recordDao;

    private void splitRecords() {
        historyRecords.clear();
        parkingRecords.clear();
        for (ParkingRecord record : allRecords) {
            // A state of 2 puts the record in history; every other state, including unexpected
            // ones, counts as current parking.
            if (2 == record.getState()) {
                historyRecords.add(record);
            } else {
                parkingRecords.add(record);
            }
        }

    }

    /**
     * Must run after ButterKnife.bind, since it selects the tab labels, and before the receiver is
     * registered, since registration goes through context.
     */
    private void init() {
        fragmentManager = getSupportFragmentManager();
        context = this;
        recordDao = new ParkingRecordStore(context);
        parkingFragment = new ParkingRecordFragment();
        historyFragment = new HistoryRecordFragment();
        tvParking.setSelected(true);
        tvHistory.setSelected(false);
    }

    @OnClick({R.id.parking_record_activity_tv_parking, R.id.parking_record_activity_tv_history})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.parking_record_activity_tv_parking:
                // The tab is recorded before the container changes, so a later refreshRecords
                // shows this same fragment.
                currentTab = TAB_INDEXES[0];
                tvParking.setSelected(true);
                tvHistory.setSelected(false);
                fragmentManager.beginTransaction().a(R.id.parkrecordactivity_flyt_record, parkingFragment).b();
                break;
            case R.id.parking_record_activity_tv_history:
                currentTab = TAB_INDEXES[1];
                tvParking.setSelected(false);
                tvHistory.setSelected(true);
                fragmentManager.beginTransaction().a(R.id.parkrecordactivity_flyt_record, historyFragment).b();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parkrecord);
        ButterKnife.bind(this);
        setToolbarTitle(getResources().getString(R.string.activity_title_parking_record));
        init();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.valdador.ep.USER_PARKING1");
        // Registered here and unregistered in onDestroy, so broadcasts are handled for the whole
        // life of the screen.
        context.registerReceiver(resultReceiver, filter);
        if (NetworkUtils.isNetworkAvailable(context)) {
            // The dialog stays up until the handler gets message 0 or 1; the fetch itself is not
            // awaited here.
            showLoadingDialog();
            ParkingRecordManager.getInstance(context).fetchRecords();
        } else {
            // Without a network, the error takes the same message 1 path, so the screen shows a
            // toast and closes just as for a failed fetch.
            Message msg = handler.obtainMessage(1, getString(R.string.common_network_error));
            handler.sendMessage(msg);
        }
    }

    private void refreshRecords() {
        // onResume also calls this right after onCreate, so stored records appear before any new
        // fetch result arrives.
        allRecords = recordDao.getAll();
        splitRecords();
        parkingFragment.setRecords(parkingRecords);
        historyFragment.setRecords(historyRecords);
        // Any currentTab other than 0 shows the history fragment.
        Fragment currentFragment = TAB_INDEXES[0] == currentTab ? parkingFragment : historyFragment;
        // 显示并提交该fragment
        fragmentManager.beginTransaction().a(R.id.parkrecordactivity_flyt_record, currentFragment).b();
    }

    private BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.valdador.ep.USER_PARKING1")) {
                // A missing result_state reads as false and takes the error path with
                // result_error_message.
                boolean state = intent.getBooleanExtra("result_state", false);
                if (state) {
                    handler.sendEmptyMessage(0);
                } else {
                    String errMsg = intent.getStringExtra("result_error_message");
                    Message msg = handler.obtainMessage(1, errMsg);
                    handler.sendMessage(msg);
                }
            }
        }
    };

    private void showLoadingDialog() {
        loadingDialog = DownloadTipDialogFragment.newInstance(getString(R.string.common_wait_loading));
        loadingDialog.show(getSupportFragmentManager(), "DownloadTipDialogFragment");
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    // loadingDialog is null when onCreate found no network, since no dialog was
                    // shown then.
                    if (loadingDialog != null) {
                        loadingDialog.dismissAllowingStateLoss();
                    }
                    refreshRecords();
                    break;
                case 1:
                    if (loadingDialog != null) {
                        loadingDialog.dismissAllowingStateLoss();
                    }
                    Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    onBackPressed();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_parking_record_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.parking_record_activity_receipt:
                startActivity(new Intent(this, ReceiptManageActivity.class));
                break;
            default:
                break;
        }
        // Returns true for every item, so unknown items are consumed as well.
        return true;
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registerReceiver call in onCreate, using the same context.
        context.unregisterReceiver(resultReceiver);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshRecords();
    }
}
