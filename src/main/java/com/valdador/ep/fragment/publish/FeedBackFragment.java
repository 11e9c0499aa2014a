/*
 * Shows stored feedback records in a list and opens a detail screen on tap. Records are read once
 * from FeedBackDao in onCreate. ButterKnife binds the views in onCreateView, and onViewCreated
 * then hands the list to FeedBackAdapter. onDestroyView releases the bindings. Tapping an unread
 * record marks it read in memory, refreshes that row and starts UploadPublishService with 2 as its
 * last argument before opening the detail activity.
 */
package com.valdador.ep.fragment.publish;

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
import com.valdador.ep.activity.publish.FeedBackDetailActivity;
import com.valdador.ep.adapters.FeedBackAdapter;
import com.valdador.ep.dao.FeedBackDao;
import com.valdador.ep.listener.OnItemClickListener;
import com.valdador.ep.models.FeedBack;
import com.valdador.ep.service.UploadPublishService;
import com.valdador.ep.views.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class FeedBackFragment extends Fragment implements OnItemClickListener {
    @BindView(R.id.recycler_fragment_publish)
    RecyclerView                recyclerFeedBack;
    @BindView(R.id.layout_request_tv_no_data)
    TextView                    tvNoData;
    @BindView(R.id.layout_request_no_data)
    RelativeLayout              layoutRequestNoData;
    Unbinder unbinder;

    private Context                 context;
    private FeedBackAdapter         adapter;
    /**
     * Replaced in onCreate by the DAO result; the positions the adapter reports in onItemClick are
     * used to index this list.
     */
    private List<FeedBack>          feedBacks = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        FeedBackDao dao = new FeedBackDao(context);
        // Loaded on the calling thread once per fragment creation, before any view exists.
        feedBacks = dao.findAll();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_publish, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        adapter = new FeedBackAdapter(context, feedBacks, this);
        recyclerFeedBack.setLayoutManager(new LinearLayoutManager(context));
        recyclerFeedBack.addItemDecoration(new SpaceItemDecoration(56, 0, 0, 0, false));
        recyclerFeedBack.setAdapter(adapter);
        // An empty list reveals the shared no-data layout with this fragment's own message;
        // nothing here hides it again.
        if(feedBacks.size()==0){
            layoutRequestNoData.setVisibility(View.VISIBLE);
            tvNoData.setText("暂无反馈记录");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields, so they must not be touched after this; a second unbind
        // throws.
        unbinder.unbind();
    }

    @Override
    public void onItemClick(View view, int position) {
        FeedBack feedBack = feedBacks.get(position);
        // Only the first tap on an unread record marks it read and notifies the upload service;
        // later taps just open the detail screen.
        if(!feedBack.isRead()){
            feedBack.setRead(true);
            // Passing the record as payload lets the adapter rebind just this row.
            adapter.notifyItemChanged(position, feedBack);
            UploadPublishService.start(context , feedBack.getId() , 2);
        }
        Intent intent = FeedBackDetailActivity.createIntent(context, feedBack.getId());
        context.startActivity(intent);
    }
}
