/*
 * Shows a list of parking lots, or an empty-state image when there are none. An intent extra picks
 * whether the lots come from a local data source or from the nearby-lots lookup. onCreate binds
 * views and reads the extra before loadParkingLots runs, and setupRecyclerView is only reached
 * with a non-empty list. The click callbacks read the same parkingLots field by position to open
 * the detail screen or start navigation.
 */
package com.valdador.ep.activities;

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
import com.valdador.ep.adapters.ParkingLotAdapter;
import com.valdador.ep.data.ParkingLotDataSource;
import com.valdador.ep.util.LocationUtils;
import com.valdador.ep.util.MapNavigator;
import com.valdador.ep.models.ParkingLot;
import com.valdador.ep.views.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class ParkingLotNearActivity extends BaseActivity {

    @BindView(R.id.parkingLotNearActivity_rv_parkingLots)
    RecyclerView rvParkingLot;
    @BindView(R.id.parkingLotNearActivity_iv_no_data)
    ImageView ivNoData;

    private ParkingLotAdapter adapter;
    private List<ParkingLot> parkingLots;
    /**
     * A value of 0 picks the local data source, and any other value picks the nearby lookup.
     */
    private int listType;

    private void loadParkingLots() {
        parkingLots = new ArrayList<>();
        if(listType == 0){
            ParkingLotDataSource dataSource = new ParkingLotDataSource(this);
            parkingLots = dataSource.getParkingLots();
        }else{
            parkingLots = LocationUtils.getParkingLotsNearby();
        }

        // A null result counts as empty: for example, a nearby lookup returning null shows the
        // image and leaves the RecyclerView without an adapter.
        if(parkingLots == null || parkingLots.size() == 0){
            ivNoData.setVisibility(View.VISIBLE);
            return;
        }
        // The adapter must exist before setupRecyclerView, which attaches it and registers the
        // click listener on it.
        adapter = new ParkingLotAdapter(parkingLots);
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        rvParkingLot.setAdapter(adapter);
        rvParkingLot.setLayoutManager(new LinearLayoutManager(this));
        SpaceItemDecoration decoration = new SpaceItemDecoration(24);
        rvParkingLot.addItemDecoration(decoration);

        // Positions come from the adapter built on this same list, so parkingLots.get(position)
        // resolves the clicked item.
        adapter.setOnParkingLotClickListener(new ParkingLotAdapter.OnParkingLotClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ParkingLot parkingLot = parkingLots.get(position);
                Intent intent = new Intent(ParkingLotNearActivity.this, ParkingLotDetailActivity.class);
                intent.putExtra("com.valdador.ep.activities.ParkingLotDetailActivity_PARKING_LOT_ID", parkingLot.getId());
                // The detail screen is always given type 0 here, whatever listType was.
                intent.putExtra("com.valdador.ep.activities.ParkingLotDetailActivity_PARKING_LOT_TYPE", 0);
                intent.putExtra("com.valdador.ep.activities.ParkingLotDetailActivity_DISTANCE_PARKINGLOT", parkingLot.getDistance());
                startActivity(intent);
            }

            @Override
            public void onItemNavigate(View view, int position) {
                ParkingLot parkingLot = parkingLots.get(position);
                LatLng startPoint = MapNavigator.getCurrentLocation();
                LatLng endPoint = new LatLng(parkingLot.getLatitude(), parkingLot.getLongitude());
                // With no current location nothing happens, and no message is shown.
                if(startPoint != null){
                    MapNavigator.navigate(startPoint, endPoint, getApplicationContext());
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parkinglot_near);
        // Binding must come before loadParkingLots, which uses the bound views.
        ButterKnife.bind(this);
        setToolbarTitle(getResources().getString(R.string.activity_title_parking_lot_near));

        // selects the source of the list in loadParkingLots()
        listType = getIntent().getIntExtra("activity_type", 0);
        loadParkingLots();
    }
}
