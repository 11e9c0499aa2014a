/*
 * Shows parking records in a RecyclerView, or a no-data message when the list is empty. Records
 * arrive through setRecords, and onViewCreated decides once what to show: a non-empty list gets an
 * adapter, and anything else reveals the no-data layout. A tap on a row starts
 * ParkingDetail2Activity with that record's id. Butter Knife binds the views in onCreateView, and
 * onDestroyView unbinds them.
 */
package com.valdador.ep.fragment.parkingRecord;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.valdador.ep.R;
import com.valdador.ep.activity.parking.ParkingDetail2Activity;
import com.valdador.ep.adapters.ParkingRecordAdapter;
import com.valdador.ep.models.ParkingRecord;
import com.valdador.ep.views.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 停车记录摘要：以列表的方式显示停车记录。
 */
public class ParkingRecordFragment extends Fragment {
    Unbinder unbinder;

    @BindView(R.id.layout_request_tv_no_data)
    TextView tvNoData;

    @BindView(R.id.layout_request_no_data)
    RelativeLayout layoutRequestNoData;

    @BindView(R.id.parkrecordactivity_rv_record)
    RecyclerView rvRecord;

    /**
     * 停车记录列表适配器。
     */
    private ParkingRecordAdapter adapter;

    /**
     * 上下文.
     */
    private Context context;

    /**
     * Begins as an empty list, so showing the fragment without calling setRecords leads to the
     * no-data layout.
     */
    private List<ParkingRecord> records = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_parking_record, container, false);
        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A null list falls through to the no-data branch just like an empty one; no adapter
        // exists in that case.
        if (records != null && records.size() > 0) {
            setupRecyclerView();
        } else {
            layoutRequestNoData.setVisibility(View.VISIBLE);
            tvNoData.setText("暂无停车记录");
        }
    }

    /**
     * 设置停车记录摘要。
     * @param records
     */
    public void setRecords(List<ParkingRecord> records) {
        // The list has to be set before onViewCreated to be shown; a call made while adapter is
        // null only replaces the field and leaves the no-data layout visible.
        this.records = records;
        if(adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置适配器。
     */
    private void setupRecyclerView() {
        adapter = new ParkingRecordAdapter(context, records);
        rvRecord.setAdapter(adapter);
        //设置layoutManager
        rvRecord.setLayoutManager(new LinearLayoutManager(getActivity()));

        //自定义分割线
        SpaceItemDecoration itemDecoration = new SpaceItemDecoration(2,2,2,2,false);
        rvRecord.addItemDecoration(itemDecoration);

        adapter.setOnRecordClickListener(new ParkingRecordAdapter.ParkingRecordViewHolder.OnParkingRecordClickListener() {
            @Override
            public void onRecordClick(View view, int position) {
                // The clicked position is used as an index into the records field, and the record
                // id is passed under "ParkDetailActivity.recordID".
                ParkingRecord parkingRecord = records.get(position);
                Intent intent = new Intent(context, ParkingDetail2Activity.class);
                intent.putExtra("ParkDetailActivity.recordID", parkingRecord.getRecordId());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

}
