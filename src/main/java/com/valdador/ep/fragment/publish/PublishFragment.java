/*
 * Shows stored publish messages in a list and opens a detail screen for some of them. Messages are
 * read once from PublishInfoDao in onCreate. ButterKnife binds the views in onCreateView, and
 * onViewCreated then gives the list to PublishAdapter, sharing its layout and no-data views with
 * the feedback list. A tap on a type 10 message marks it read if needed, starts
 * UploadPublishService with 0 as its last argument and opens the detail activity. Taps on other
 * types do nothing.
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
import com.valdador.ep.activity.publish.PublishDetailFavorActivity;
import com.valdador.ep.adapters.PublishAdapter;
import com.valdador.ep.dao.PublishInfoDao;
import com.valdador.ep.listener.OnItemClickListener;
import com.valdador.ep.models.PublishInfo;
import com.valdador.ep.service.UploadPublishService;
import com.valdador.ep.views.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class PublishFragment extends Fragment implements OnItemClickListener {
    @BindView(R.id.recycler_fragment_publish)
    RecyclerView                recyclerPublish;
    @BindView(R.id.layout_request_tv_no_data)
    TextView                    tvNoData;
    @BindView(R.id.layout_request_no_data)
    RelativeLayout              layoutRequestNoData;
    Unbinder unbinder;

    private Context                 context;
    private PublishAdapter          adapter;
    /**
     * Replaced in onCreate by the DAO result; adapter positions index this list in onItemClick.
     */
    private List<PublishInfo>       publishInfos = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        PublishInfoDao publishInfoDao = new PublishInfoDao(context);
        // Loaded once per fragment creation on the calling thread, before the view exists.
        publishInfos = publishInfoDao.findAll();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_publish, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        adapter = new PublishAdapter(context, publishInfos, this);
        recyclerPublish.setLayoutManager(new LinearLayoutManager(context));
        recyclerPublish.addItemDecoration(new SpaceItemDecoration(56, 0, 0, 0, false));
        recyclerPublish.setAdapter(adapter);
        // An empty list shows the no-data layout with this fragment's message; it is never hidden
        // again here.
        if(publishInfos.size()==0){
            layoutRequestNoData.setVisibility(View.VISIBLE);
            tvNoData.setText("暂无发布消息");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the bound view fields are null; unbinding twice throws.
        unbinder.unbind();
    }

    @Override
    public void onItemClick(View view, int position) {
        PublishInfo publishInfo = publishInfos.get(position);
        // only items of type 10 open a detail page
        if (10 == publishInfo.getType()) {
            // Read state and the upload notice change only for type 10 messages, so other types
            // stay unread however often they are tapped.
            if (!publishInfo.isRead()) {
                publishInfo.setRead(true);
                // The payload lets the adapter refresh just this row.
                adapter.notifyItemChanged(position, publishInfo);
                UploadPublishService.start(context, publishInfo.getId(), 0);
            }
            Intent intent = PublishDetailFavorActivity.createIntent(context, publishInfo.getId());
            // Launched through the fragment itself rather than through the stored context.
            startActivity(intent);
        }
    }
}
