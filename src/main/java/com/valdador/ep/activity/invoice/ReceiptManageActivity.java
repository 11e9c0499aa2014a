/*
 * Lists the user's invoice applications in a pull-to-refresh list and offers a menu entry that
 * opens ReceiptActivity. Every load goes through loadRecords, which either reports that there is
 * no network or fetches the records for the stored identity. A successful fetch stores the
 * returned available amount, replaces the list and calls refreshEmptyState to feed the adapter and
 * toggle the empty placeholder. The first load starts from initViews, and later ones come from a
 * swipe or from a RESULT_OK returned by ReceiptActivity under request code 256.
 */
package com.valdador.ep.activity.invoice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.valdador.ep.R;
import com.valdador.ep.activity.main.BaseActivity;
import com.valdador.ep.adapters.ReceiptAdapter;
import com.valdador.ep.config.UrlConfig;
import com.valdador.ep.util.NetworkUtil;
import com.valdador.ep.helper.PreferenceStore;
import com.valdador.ep.helper.ToastUtils;
import com.valdador.ep.http.HttpClient;
import com.valdador.ep.http.JsonCallback;
import com.valdador.ep.models.RefundRecord;
import com.valdador.ep.views.SpaceItemDecoration;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc 发票管理
 */

public class ReceiptManageActivity extends BaseActivity implements
        SwipeRefreshLayout.OnRefreshListener {

    private final static Logger log = LoggerFactory.getLogger(ReceiptManageActivity.class);

    @BindView(R.id.layout_request_tv_no_data)
    TextView tvNoData;
    @BindView(R.id.layout_request_no_data)
    RelativeLayout layoutRequestNoData;
    @BindView(R.id.activity_receiptmanage_recycler_record)
    RecyclerView recyclerRecord;
    @BindView(R.id.activity_receiptmanage_swipe_layout)
    SwipeRefreshLayout swipeLayout;
    @BindString(R.string.common_network_error)
    String mNetworkError;


    private Context context;
    private List<RefundRecord> records;
    private ReceiptAdapter adapter;
    /**
     * Null until a load succeeds; opening ReceiptActivity before that passes no usable extra,
     * which that screen treats as 0.
     */
    private String availableAmount;//可开金额：超过该金额不能提交申请

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receiptmanage);
        ButterKnife.bind(this);
        setToolbarTitle(getString(R.string.activity_title_receipt_manager));
        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_receipt_menu,menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(R.id.receiptactivity_menu_manage == item.getItemId()){
            Intent intent = new Intent(context,ReceiptActivity.class);
            intent.putExtra("receipt_available_amount",availableAmount);
            // 256 must match the check in onActivityResult, otherwise a successful application no
            // longer triggers a reload.
            startActivityForResult(intent,256);
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(256 == requestCode && resultCode == Activity.RESULT_OK){//申请成功，刷新
            // The spinner is turned on by hand because it only appears by itself when the user
            // swipes.
            swipeLayout.setRefreshing(true);
            loadRecords();
        }
    }

    @Override
    public void onRefresh() {
        swipeLayout.setRefreshing(true);
        loadRecords();
    }

    private void initViews(){
        context = this;
        records = new ArrayList<>();
        // The adapter starts with this list, but later loads replace records and pass the new list
        // in through setReceipts.
        adapter = new ReceiptAdapter(context,records);
        recyclerRecord.setLayoutManager(new LinearLayoutManager(context));
        recyclerRecord.addItemDecoration(new SpaceItemDecoration(24,24,24,24, true));
        recyclerRecord.setAdapter(adapter);
        swipeLayout.setColorSchemeResources(
                R.color.colorPrimary);
        swipeLayout.setOnRefreshListener(this);
        // Posting defers the first load until the layout is attached, so the spinner turned on
        // here actually shows.
        swipeLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeLayout.setRefreshing(true);
                loadRecords();
            }
        });
    }

    /**
     * 获取发票申请记录
     */
    private void loadRecords(){
        // Without network the previous records stay, and refreshEmptyState runs on them, so the
        // placeholder reflects whatever was last loaded.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            swipeLayout.setRefreshing(false);
            ToastUtils.showCenteredToast(context, mNetworkError);
            refreshEmptyState();
            return;
        }
        String identity = PreferenceStore.getInstance(context).getString("PREF_USER_IDENTITY");
        // Records are requested per user, with the identity from preferences appended as the last
        // path segment.
        String url = UrlConfig.getApiUrl(2) + "Invoice/Records/"+identity;
        HttpClient.getInstance().getAsync(url, new JsonCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                swipeLayout.setRefreshing(false);
                try {
                    // AvailableAmount is read first; if it is missing, the JSONException skips the
                    // list update, and the spinner has already stopped.
                    availableAmount = result.getString("AvailableAmount");
                    // Record dates must match yyyy-MM-dd'T'HH:mm:ss exactly, with no fraction or
                    // zone.
                    Gson gson = new GsonBuilder()
                            .serializeNulls().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create();
                    // The TypeToken keeps the generic List<RefundRecord> type, which Gson needs to
                    // build typed elements.
                    Type type = new TypeToken<List<RefundRecord>>(){}.getType();
                    records.clear();
                    // The field now points at the parsed list. refreshEmptyState hands it to the
                    // adapter, also when it is empty.
                    records = gson.fromJson(result.getJSONArray("List").toString(), type);
                    refreshEmptyState();
                } catch (JSONException e) {
                    log.error(e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error, int code) {
                swipeLayout.setRefreshing(false);
                // Code 1 goes to forceLogoutOnOtherLogin and closes this screen; other codes show
                // the error and refresh the placeholder on the current list.
                if (code == 1) {
                    forceLogoutOnOtherLogin();
                    finish();
                } else {
                    ToastUtils.showCenteredToast(context, error);
                    refreshEmptyState();
                }
            }
        });
    }

    private void refreshEmptyState() {
        adapter.setReceipts(records);
        adapter.notifyDataSetChanged();
        // An empty list shows the placeholder with a fixed message, and any record hides it.
        if (records.size() == 0) {
            layoutRequestNoData.setVisibility(View.VISIBLE);
            tvNoData.setText("暂无发票申请记录");
        } else {
            layoutRequestNoData.setVisibility(View.GONE);
        }
    }
}
