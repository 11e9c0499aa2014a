/*
 * Shows a list of nearby parking lots, taking the data from an intent extra: type 0, also used
 * when the extra is absent, reads every lot from ParkingLotDao, and any other value uses
 * ParkingUtils.getParkingLots(). If there is no data, only the no-data image is shown and the list
 * is never set up. Each row has two actions: one opens ParkingLotDetailActivity with the lot's id,
 * a fixed type 0 and its distance, and the other starts navigation from the current location to
 * the lot's coordinates.
 */
package com.valdador.ep.activity.parkingLot;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.mapapi.model.LatLng;
import com.valdador.ep.R;
import com.valdador.ep.activity.main.BaseActivity;
import com.valdador.ep.adapters.ParkingLotAdapter2;
import com.valdador.ep.dao.ParkingLotDao;
import com.valdador.ep.util.NavigationHelper;
import com.valdador.ep.util.ParkingUtils;
import com.valdador.ep.models.ParkingLot;
import com.valdador.ep.views.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近停车场
 */

public class ParkingLotNearActivity extends BaseActivity {
    @BindView(R.id.parkingLotNearActivity_rv_parkingLots)
    RecyclerView rvParkingLot;//列表

    @BindView(R.id.parkingLotNearActivity_iv_no_data)
    ImageView ivNoData;//无数据图示

    private ParkingLotAdapter2 adapter;
    private List<ParkingLot> parkingLots;
    /**
     * 0 selects the DAO as the data source; any other value selects ParkingUtils.
     */
    private int activityType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parkinglot_near);
        ButterKnife.bind(this);
        setToolbarTitle(getResources().getString(R.string.activity_title_parking_lot_near));
        // A missing "activity_type" extra gives 0, so the DAO is the default source.
        activityType = getIntent().getIntExtra("activity_type",0);

        // Must run after ButterKnife.bind, because loading reads ivNoData and rvParkingLot.
        loadParkingLots();

    }

    /**
     * 加载附近停车场列表
     */
    private void loadParkingLots(){
        // This empty list is replaced in both branches below and only matters if neither
        // assignment runs.
        parkingLots = new ArrayList<>();
        if(activityType == 0){
            ParkingLotDao parkingLotDao = new ParkingLotDao(this);
            parkingLots = parkingLotDao.findAll();
        }else{
            parkingLots = ParkingUtils.getParkingLots();
        }

        // On null or empty data the method returns before creating the adapter, so adapter stays
        // null and no click listener is ever set.
        if(parkingLots == null || parkingLots.size() == 0){
            ivNoData.setVisibility(View.VISIBLE);
            return;
        }
        adapter = new ParkingLotAdapter2(parkingLots);
        setupRecyclerView();
    }

    /**
     * 创建列表 用于显示附近停车场
     */
    private void setupRecyclerView(){
        rvParkingLot.setAdapter(adapter);
        rvParkingLot.setLayoutManager(new LinearLayoutManager(this));
        // Puts the same spacing of 24 on all four sides of each item.
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(24, 24, 24, 24, false);
        rvParkingLot.addItemDecoration(spaceItemDecoration);

        //列表项点击事件
        adapter.setListener(new ParkingLotAdapter2.OnParkingLotItemClickListener() {
            @Override
            public void onLeftClick(View view, int position) {
                //点击查看停车场详情按钮时
                ParkingLot parkingLot = parkingLots.get(position);
                // The position indexes parkingLots, the same list given to the adapter, so rows
                // and lots match while that list stays unchanged.
                Intent intent = new Intent(ParkingLotNearActivity.this, ParkingLotDetailActivity.class);
                intent.putExtra("ParkingLotDetailActivity_PARKING_LOT_ID", parkingLot.getParkingLotId());
                // This screen always sends type 0 to the detail screen, whichever source loaded
                // the list.
                intent.putExtra("ParkingLotDetailActivity_PARKING_LOT_TYPE", 0);
                intent.putExtra("ParkingLotDetailActivity_DISTANCE_PARKINGLOT", parkingLot.getDistance());
                startActivity(intent);
            }

            @Override
            public void onMapClick(View view, int position) {
                //点击导航按钮时
                ParkingLot parkingLot = parkingLots.get(position);
                LatLng begin = NavigationHelper.getCurrentLocation();
                LatLng end = new LatLng(parkingLot.getLatitude(), parkingLot.getLongitude());
                // With no known current location the tap does nothing and the user gets no
                // message.
                if (begin != null) {
                    NavigationHelper.startNavigation(begin, end, getApplicationContext());
                }
            }
        });
    }
}
