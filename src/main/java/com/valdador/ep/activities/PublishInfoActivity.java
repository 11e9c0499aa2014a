/*
 * Lists publish messages cached in a local DAO and pulls newer ones from the server. onCreate
 * builds the list from the database and then posts an initial refreshInfos, which pull-to-refresh
 * also calls. refreshInfos asks the server for messages after a time stamp kept in preferences,
 * saves them through the DAO and reloads the whole list from it. Tapping an item opens a favor or
 * notify detail screen by type and marks the item read locally. If the item was unread, it also
 * reports the change to the server, and success marks the DAO row and sends an update broadcast.
 */
package com.valdador.ep.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.valdador.ep.R;
import com.valdador.ep.adapters.PublishInfoAdapter;
import com.valdador.ep.c.PublishInfoDao;
import com.valdador.ep.c.UserAccountHelper;
import com.valdador.ep.d.DateFormatter;
import com.valdador.ep.e.PublishItemClickListener;
import com.valdador.ep.g.ApiClient;
import com.valdador.ep.g.ApiResponseHandler;
import com.valdador.ep.h.PreferenceHelper;
import com.valdador.ep.i.NetworkUtils;
import com.valdador.ep.models.PublishInfo;
import com.valdador.ep.views.SpaceItemDecoration;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投稿MSG列表界面
 */
public class PublishInfoActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, PublishItemClickListener {

    @BindView(R.id.activity_publishinfo_recycler_info) RecyclerView recyclerInfo;
    @BindView(R.id.activity_publishinfo_swipe_layout) SwipeRefreshLayout swipeLayout;
    @BindView(R.id.activity_publishinfo_iv_no_data) ImageView ivNoData;

    private Context context;
    private PublishInfoDao dao;

    private PublishInfoAdapter adapter;
    /**
     * Holds the rows the adapter shows; onItemClick indexes it by adapter position, so it must
     * stay in step with the adapter.
     */
    private List<PublishInfo> infos;
    /**
     * Read once in setupList and placed in every refresh url.
     */
    private String identity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publishinfo);

        ButterKnife.bind(this);
        setToolbarTitle(getString(R.string.activity_title_publishinfo));
        context = this;
        dao = new PublishInfoDao(context);
        infos = new ArrayList<>();

        setupList();

        // The first refresh runs from the view's message queue after onCreate returns, so the
        // cached rows from setupList are already on screen while the request runs.
        swipeLayout.post(new Runnable() {
            @Override public void run() {
                refreshInfos();
            }
        });
    }

    /**
     * 初始化列表控件并加载数据
     */
    private void setupList() {
        // The database copy is shown at once, before any network call, and infos now refers to
        // this list.
        infos = dao.getAll();
        adapter = new PublishInfoAdapter(context, infos, this);
        recyclerInfo.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recyclerInfo.addItemDecoration(new SpaceItemDecoration(2));
        recyclerInfo.setAdapter(adapter);
        swipeLayout.setOnRefreshListener(this);
        identity = new UserAccountHelper(context).getAccount().getIdentity();
        // The empty-state image is shown here only when the cache is empty; the refresh success
        // handler later hides or shows it again.
        if(infos.size()==0){
            ivNoData.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 从服务端获取**大于本地最后更新时间**的消息，并将其存入数据库
     */
    private void refreshInfos() {
        // Without a network only a toast is shown and the spinner is stopped.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            swipeLayout.setRefreshing(false);
            Toast.makeText(context, getString(R.string.common_network_error), Toast.LENGTH_SHORT).show();
        }else {
            swipeLayout.setRefreshing(true);
            //获取上次更新的时间标记
            String lastTime = PreferenceHelper.getInstance().getString("com.valdador.ep_last_time_publishinfo");
            // An empty stamp means no earlier refresh, so the request starts from the epoch and
            // fetches everything.
            if (TextUtils.isEmpty(lastTime))
                lastTime = "1970-01-01-00-00";
            // With identity abc and no stored stamp this builds
            // PublishInfo/GetInfo/abc/8,9,10/1970-01-01-00-00/-1.
            String url = "PublishInfo/GetInfo/" + identity + "/8,9,10/" + lastTime + "/-1";
            //记录本次更新的时间标记
            final String now = DateFormatter.format("yyyy-MM-dd-HH-mm", DateFormatter.now());
            ApiClient.getInstance().send(url, 2, (RequestParams) null, new ApiResponseHandler() {
                @Override protected void onSuccess(JSONArray response) {
                    swipeLayout.setRefreshing(false);
                    // The stamp is taken when the request left, not when the response arrives. It
                    // is saved even when the response is empty.
                    PreferenceHelper.getInstance().putString("com.valdador.ep_last_time_publishinfo", now);
                    //读取服务端结果，如果为空，说明没有更新
                    if (response != null && response.length() > 0) {
                        //解析服务端返回的消息列表
                        Gson gson = new GsonBuilder().serializeNulls().create();
                        Type type = new TypeToken<List<PublishInfo>>() {
                        }.getType();
                        List<PublishInfo> newInfos = gson.fromJson(response.toString(), type);
                        //将新消息列表更新进数据库
                        dao.saveAll(newInfos);
                        //将已有的消息列表更新为数据库中的数据
                        infos.clear();
                        // infos now refers to the list that getAll returns, and setItems hands
                        // that list to the adapter.
                        infos = dao.getAll();
                        //向适配器传递更新后的消息以便刷新列表
                        adapter.setItems(infos);
                        adapter.notifyDataSetChanged();
                    }
                    // This runs even when the response is empty, so the image follows the current
                    // list size after every successful refresh.
                    if(infos.size()==0){
                        ivNoData.setVisibility(View.VISIBLE);
                    }else{
                        ivNoData.setVisibility(View.GONE);
                    }
                }

                // On failure the stamp is not updated, so the next refresh asks again from the
                // same lastTime.
                @Override protected void onFailure(String message) {
                    swipeLayout.setRefreshing(false);
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * 上报用户对一条投稿MSG的操作状态
     * @param info 被操作的投稿MSG
     */
    private void reportInfoState(final PublishInfo info) {
        // Only unread items are reported, which is why onItemClick calls this before it sets the
        // item read.
        if (!info.isRead()) {
            String uidentity = new UserAccountHelper(context).getAccount().getIdentity();
            //infoID
            final int infoId = info.getId();
            //infoType
            int infoType = info.getType() == 10 ? 0 : 1;
            //组装JSON
            JSONObject params = new JSONObject();
            try {
                params.put("identity", uidentity);
                params.put("infoID", infoId);
                params.put("infoType", infoType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            //发送请求
            ApiClient.getInstance().send("PublishInfo/SetInfoState",
                    2, params, new ApiResponseHandler() {
                        @Override
                        protected void onSuccess(JSONObject response) {
                            //更新本地数据库，标记为已读
                            markInfoUpdated(infoId);
                        }
                        // A failed report is ignored. The item stays read in the list, but the DAO
                        // row is not marked.
                        @Override
                        protected void onFailure(String message) {

                        }
                    });
        }
    }

    /**
     * 更新本地数据库，标记为已读
     *
     * @param infoId 投稿MSG的InfoID
     */
    private void markInfoUpdated(int infoId) {
        //标记读取状态
        new PublishInfoDao(context).markUpdated(infoId);
        //更新界面状态
        Intent intent = new Intent("com.valdador.ep.UPDATE_PUBLISHINFO");
        // Announces the change with the UPDATE_PUBLISHINFO action; this class registers no
        // receiver for it.
        context.sendBroadcast(intent);
    }

    @Override
    public void onItemClick(View view, int position) {
        //获取被点击项
        PublishInfo info = infos.get(position);
        //根据类型选择详情界面
        Intent intent;
        // Type 10 opens the favor detail screen; every other type opens the notify detail screen
        // with the same record id.
        if (10 == info.getType()) {
            intent = PublishDetailFavorActivity.createIntent(context, info.getId());
        } else {
            intent = PublishDetailNotifyActivity.createIntent(context, info.getId());
        }
        //上报操作结果
        reportInfoState(info);
        //修改列表数据
        info.setRead(true);
        // info is the object already at that position, so this only re-stores it, and
        // notifyItemChanged redraws just that row.
        infos.set(position, info);
        //刷新列表
        adapter.notifyItemChanged(position);
        //打开新界面
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh and the initial load share refreshInfos, including its network check and
        // time stamp.
        refreshInfos();
    }
}
