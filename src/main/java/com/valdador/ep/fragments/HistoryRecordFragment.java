/*
 * Lists parking records in a RecyclerView, or shows a no-data image when there are none, and opens
 * ParkDetailActivity for a tapped record. onCreate caches the activity as mContext, onCreateView
 * inflates and binds the views, and onViewCreated chooses between the list and the empty image
 * from mRecords at that moment. setRecords supplies the data and refreshes the adapter only if the
 * list has already been built.
 */
package com.valdador.ep.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valdador.ep.R;
import com.valdador.ep.activities.ParkDetailActivity;
import com.valdador.ep.adapters.ParkingRecordAdapter;
import com.valdador.ep.models.ParkingRecord;
import com.valdador.ep.views.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class HistoryRecordFragment extends Fragment {
    @BindView(R.id.parkrecordactivity_rv_record) RecyclerView rvRecord;
    @BindView(R.id.parkrecordactivity_iv_no_data) ImageView ivNoData;

    private Context mContext;
    private ParkingRecordAdapter mAdapter;
    private List<ParkingRecord> mRecords = new ArrayList<>();

    private void initRecyclerView() {
        mAdapter = new ParkingRecordAdapter(mContext, mRecords);
        rvRecord.setAdapter(mAdapter);
        rvRecord.setLayoutManager(new LinearLayoutManager(getActivity()));
        SpaceItemDecoration spaceItem = new SpaceItemDecoration(2);
        rvRecord.addItemDecoration(spaceItem);
        mAdapter.setOnItemClickListener(new ParkingRecordAdapter.ItemClickHolder.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The record is read from mRecords by position, and only its record id is passed
                // on, under the "parkingRecord" extra.
                ParkingRecord record = mRecords.get(position);
                Intent intent = new Intent(mContext, ParkDetailActivity.class);
                intent.putExtra("parkingRecord", record.getRecordId());
                startActivity(intent);
            }
        });
    }

    public void setRecords(List<ParkingRecord> records) {
        mRecords = records;
        // Until initRecyclerView has run, mAdapter is null, so only the field is replaced and
        // nothing is redrawn.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached here for initRecyclerView, which uses it for the adapter and the detail Intent.
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View root = inflater.inflate(R.layout.fragment_parking_record, container, false);
        ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The choice is made once per view creation: a null or empty list shows ivNoData and
        // leaves rvRecord without an adapter, while one or more records build the list.
        if (mRecords != null && mRecords.size() > 0) {
            initRecyclerView();
        } else {
            ivNoData.setVisibility(View.VISIBLE);
        }
    }
}
