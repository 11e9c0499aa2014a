/*
 * Shows the saved plate numbers in a swipeable list and keeps that list in sync. initData creates
 * the store and registers a receiver for the UPDATE_PLATENUMBER broadcast. setupList copies each
 * stored PlateNumber's number into plateNumbers, the list the adapter holds. Tapping a row or the
 * add button opens PlateNumberInputActivity with request code 260, and either a RESULT_OK return
 * or the broadcast reloads the list in place. The menu item opens PlateNumberChangeActivity, and
 * onDestroy unregisters the receiver.
 */
package com.valdador.ep.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.daimajia.swipe.SwipeLayout;
import com.valdador.ep.R;
import com.valdador.ep.adapters.PlateNumberAdapter2;
import com.valdador.ep.data.PlateNumberStore;
import com.valdador.ep.models.PlateNumber;
import com.valdador.ep.utils.StatusBarUtil;
import com.valdador.ep.views.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class PlateNumbersActivity extends BaseActivity {

    /**
     * The same instance is handed to the adapter, so refreshList must clear and refill it rather
     * than replace it.
     */
    private List<String> plateNumbers;
    
    private Context context;

    private PlateNumberStore plateNumberStore;

    private PlateNumberAdapter2 adapter;

    private UpdateReceiver receiver;

    @BindView(R.id.platenumbers_activity_rc_list)
    RecyclerView mRecyclerView;

    @BindView(R.id.platenumbers_activity_fab_add)
    FloatingActionButton mFabAdd;

    /**
     * position indexes plateNumbers directly, so it relies on the adapter showing this list in the
     * same order.
     */
    private PlateNumberAdapter2.ItemClickListener itemClickListener =
            new PlateNumberAdapter2.ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    String plateNumber = plateNumbers.get(position);

                    Intent intent = new Intent(PlateNumbersActivity.this, PlateNumberInputActivity.class);
                    // A row tap sends type 1 with the tapped plate as the FIRST extra, while the
                    // add button sends type 0 with no plate.
                    intent.putExtra("com.valdador.ep.activities.PlateNumberInputActivity_TYPE", 1);
                    intent.putExtra("com.valdador.ep.activities.PlateNumberInputActivity_PLATENUMBER_FIRST", plateNumber);
                    startActivityForResult(intent, 260);
                }
            };

    /**
     * Must run before setupList, which uses the store and context created here; the receiver
     * registered here is released in onDestroy.
     */
    private void initData() {
        context = this;
        receiver = new UpdateReceiver();
        plateNumbers = new ArrayList<>();
        plateNumberStore = new PlateNumberStore(context);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.valdador.ep.UPDATE_PLATENUMBER");
        context.registerReceiver(receiver, filter);
    }

    private void setupList() {
        // 载入基础数据
        List<PlateNumber> list = plateNumberStore.getAll();
        for (PlateNumber plateNumber : list) {
            plateNumbers.add(plateNumber.getNumber());
        }

        adapter = new PlateNumberAdapter2(context, plateNumbers, itemClickListener);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // 设置item 距离
        final int divider = 2;
        // Passes a spacing value of 2 to SpaceItemDecoration for the rows.
        RecyclerView.ItemDecoration itemDecoration = new SpaceItemDecoration(divider);
        mRecyclerView.addItemDecoration(itemDecoration);
    }

    private void refreshList() {
        // Reloads from the store on every call, so an empty store leaves an empty list.
        plateNumbers.clear();
        List<PlateNumber> list = plateNumberStore.getAll();
        for (PlateNumber plateNumber : list) {
            plateNumbers.add(plateNumber.getNumber());
        }

        // Passes the first view with id recycler_item_sl found in the activity; findViewById gives
        // null when no row is on screen.
        adapter.closeAllExcept((SwipeLayout) findViewById(R.id.recycler_item_sl));
        // The whole list was rebuilt, so every row is rebound.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void setStatusBarColor() {
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorPrimary));
        // Alpha 0x70 is 112 out of 255, applied over the primary status bar color.
        StatusBarUtil.setAlpha(this, 0x70);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                // The add flow and the row-tap flow both use 260, so a RESULT_OK from either one
                // reloads the list.
                case 260:
                    refreshList();
                    break;
            }
        }
    }

    @OnClick(R.id.platenumbers_activity_fab_add)
    public void onClick() {
        Intent intent = new Intent(this, PlateNumberInputActivity.class);
        intent.putExtra("com.valdador.ep.activities.PlateNumberInputActivity_TYPE", 0);
        startActivityForResult(intent, 260);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_platenumbers);
        setToolbarTitle(getString(R.string.activity_title_platenumbers));

        ButterKnife.bind(this);
        initData();
        setupList();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_platenumbers_activity, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        // context is this activity, so this removes the receiver registered in initData; leaving
        // it registered would leak it after destroy.
        context.unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.platenumbers_activity_menu_list:
                // Every menu selection returns true, including unknown ids, so none falls through
                // to the superclass.
                Intent intent = new Intent(context, PlateNumberChangeActivity.class);
                startActivity(intent);
                break;

            default:
                break;
        }

        return true;
    }

    /**
     * A receiver registered without a handler runs on the main thread, so refreshList can touch
     * the adapter directly.
     */
    private class UpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.valdador.ep.UPDATE_PLATENUMBER")) {
                refreshList();
            }
        }
    }

}
