/*
 * Lists every monthly-rent road stored in the local database and, when one is tapped, opens
 * MonthlyPayActivity for that road with the plate number the caller passed in. The list is read
 * through MonthlyRoadDao in onCreate and shown in a vertical RecyclerView. A RESULT_OK coming back
 * from the pay screen is passed on and this screen closes, so a finished purchase returns straight
 * to whoever started it.
 */
package com.valdador.ep.activity.plateNumber;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valdador.ep.R;
import com.valdador.ep.activity.main.BaseActivity;
import com.valdador.ep.adapters.MonthlyRoadListAdapter;
import com.valdador.ep.dao.MonthlyRoadDao;
import com.valdador.ep.listener.OnItemClickListener;
import com.valdador.ep.models.MonthlyRoad;
import com.valdador.ep.views.SpaceItemDecoration;

import java.util.List;

public class MonthlyRoadsAllActivity extends BaseActivity implements OnItemClickListener {

    @BindView(R.id.activity_monthly_roads_all_recycler_roads) RecyclerView recyclerRoads;

    private List<MonthlyRoad> roads;
    private String plateNumber;

    public static void start(Activity from, String plateNumber, int requestCode) {
        Intent intent = new Intent(from, MonthlyRoadsAllActivity.class);
        intent.putExtra("MonthlyRoadsAllActivity_APPLY_PLATENUMBER", plateNumber);
        from.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_monthly_roads_all);
        ButterKnife.bind(this);

        setToolbarTitle(getString(R.string.activity_title_monthly_roads_all));

        plateNumber = getIntent().getStringExtra("MonthlyRoadsAllActivity_APPLY_PLATENUMBER");

        loadRoads();
    }

    /**
     * Only request code 0, the one onItemClick uses, is handled; a cancel or any other result
     * leaves the list open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (RESULT_OK == resultCode && requestCode == 0) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * position indexes the same list that was handed to the adapter, so roads must not change
     * while it is shown.
     */
    @Override
    public void onItemClick(View view, int position) {
        MonthlyRoad road = roads.get(position);
        MonthlyPayActivity.start(
                this,
                road.getRoadID(),
                road.getRoadName(),
                plateNumber,
                0
        );
    }

    private void loadRoads() {
        roads = new MonthlyRoadDao(this).findAll();

        MonthlyRoadListAdapter adapter = new MonthlyRoadListAdapter(roads, this);
        recyclerRoads.setLayoutManager(
                new LinearLayoutManager(this));
        recyclerRoads.addItemDecoration(new SpaceItemDecoration(0, 1, 0, 0, true));
        recyclerRoads.setAdapter(adapter);
    }
}
