/*
 * Shows the current user's plate-number change records in a pull-to-refresh list. initViews builds
 * an empty list and adapter, then posts the first load, and each swipe calls onRefresh to load
 * again. loadRecords checks connectivity and requests the records for the identity stored in
 * preferences. On success it parses the "List" array into PlateNumberChange objects and hands them
 * to the adapter. Error code 1 logs the user out; other failures show a toast, plus the
 * empty-state panel when records is empty.
 */
package com.valdador.ep.activity.plateNumber;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.valdador.ep.R;
import com.valdador.ep.activity.main.BaseActivity;
import com.valdador.ep.adapters.PlateNumberChangerAdapter;
import com.valdador.ep.config.UrlConfig;
import com.valdador.ep.helper.PreferenceStore;
import com.valdador.ep.helper.ToastUtils;
import com.valdador.ep.http.HttpClient;
import com.valdador.ep.http.JsonCallback;
import com.valdador.ep.models.PlateNumberChange;
import com.valdador.ep.util.NetworkUtil;
import com.valdador.ep.views.SpaceItemDecoration;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.LoggerFactory;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;

public class PlateNumberChangeActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private static final Logger log = LoggerFactory.getLogger(PlateNumberChangeActivity.class);

    @BindView(R.id.platenumber_change_activity_swipe_layout)
    SwipeRefreshLayout swipeLayout;
    @BindView(R.id.platenumber_change_activity_recycler_records)
    RecyclerView recyclerRecords;
    @BindView(R.id.layout_request_tv_no_data)
    TextView tvNoData;
    @BindView(R.id.layout_request_no_data)
    RelativeLayout layoutRequestNoData;

    private Context context;
    /**
     * Latest parsed records; showError checks this list to decide whether to show the empty-state
     * panel.
     */
    private List<PlateNumberChange> records;
    private PlateNumberChangerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_platenumber_change);
        setToolbarTitle(getString(R.string.activity_title_platenumber_change_list));
        ButterKnife.bind(this);

        initViews();
    }

    /**
     * Called by SwipeRefreshLayout after a pull. The spinner stays on until a load callback or the
     * network check turns it off.
     */
    @Override
    public void onRefresh() {
        swipeLayout.setRefreshing(true);
        loadRecords();
    }

    private void initViews() {
        context = this;
        records = new ArrayList<>();
        adapter = new PlateNumberChangerAdapter(context, records);
        recyclerRecords.setLayoutManager(new LinearLayoutManager(context));
        SpaceItemDecoration decoration = new SpaceItemDecoration(16, 16, 24, 24, true);
        recyclerRecords.addItemDecoration(decoration);
        recyclerRecords.setAdapter(adapter);
        swipeLayout.setColorSchemeResources(R.color.colorPrimary);
        swipeLayout.setOnRefreshListener(this);
        // Posted to the view's message queue, so the first load starts after onCreate returns and
        // the layout is attached.
        swipeLayout.post(new Runnable() {
            @Override public void run() {
                swipeLayout.setRefreshing(true);
                loadRecords();
            }
        });
    }

    private void loadRecords() {
        // Without a network no request is made: the spinner stops and showError shows the common
        // network message.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            swipeLayout.setRefreshing(false);
            showError(getString(R.string.common_network_error));
        } else {
            // The path ends with the stored PREF_USER_IDENTITY value, so records are fetched for
            // the signed-in user.
            final String url = UrlConfig.getApiUrl(2) +
                    "PlateNumber/Changes/" +
                    PreferenceStore.getInstance(context).getString("PREF_USER_IDENTITY");

            HttpClient.getInstance().getAsync(url, new JsonCallback() {
                @Override
                public void onSuccess(JSONObject resultData) {
                    swipeLayout.setRefreshing(false);
                    // records is emptied before parsing, so if parsing throws, it stays empty and
                    // no empty-state panel is shown.
                    records.clear();
                    adapter.notifyDataSetChanged();
                    try {
                        // Gson reads any Date field with the yyyy-MM-dd HH:mm pattern.
                        Gson gson = new GsonBuilder().serializeNulls().setDateFormat("yyyy-MM-dd HH:mm").create();
                        Type listType = new TypeToken<List<PlateNumberChange>>() { }.getType();
                        List<PlateNumberChange> lists = gson.fromJson(resultData.getJSONArray("List").toString(), listType);
                        records = lists;
                        refreshRecordList();
                    } catch (JSONException e) {
                        log.error(e.getMessage());
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String errorMessage, int errorCode) {
                    swipeLayout.setRefreshing(false);
                    // 1: logged in elsewhere
                    if (errorCode == 1) {
                        forceLogoutOnOtherLogin();
                        finish();
                    } else showError(errorMessage);
                }
            });
        }
    }

    /**
     * The adapter is updated first; the empty-state panel then shows only if the reply held no
     * record.
     */
    private void refreshRecordList() {
        adapter.setRecords(records);
        adapter.notifyDataSetChanged();
        if (records.size() == 0) {
            tvNoData.setText("暂无车牌修改记录");
            layoutRequestNoData.setVisibility(View.VISIBLE);
        } else {
            layoutRequestNoData.setVisibility(View.GONE);
        }
    }

    /**
     * Records already shown stay visible, and the empty-state panel appears only when there are
     * none.
     */
    private void showError(String error) {
        ToastUtils.showCenteredToast(context, error);
        if (records.size() == 0) {
            tvNoData.setText("暂无车牌修改记录");
            layoutRequestNoData.setVisibility(View.VISIBLE);
        }
    }
}
