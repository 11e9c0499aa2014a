/*
 * Loads the charge and discount rules for one parking block from the server and shows them in a
 * RecyclerView. The block id and lot type come from the starting intent and pick the request URL.
 * The network callback fills the shared rules list and posts message 1, while any failure posts
 * message 0 with a text. The handler then closes the wait dialog and either draws the list or
 * shows a toast. The first rule is always built from the response's top-level fields, and the
 * "List" entries follow it.
 */
package com.valdador.ep.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valdador.ep.R;
import com.valdador.ep.adapters.DiscountAdapter;
import com.valdador.ep.fragments.DownloadTipDialogFragment;
import com.valdador.ep.g.ApiClient;
import com.valdador.ep.g.ApiResponseHandler;
import com.valdador.ep.i.AmountFormatter;
import com.valdador.ep.i.NetworkUtils;
import com.valdador.ep.models.ChargeRule;
import com.valdador.ep.views.SpaceItemDecoration;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscountActivity extends BaseActivity {
    private static final String TAG = DiscountActivity.class.getSimpleName();

    private Context context;
    /**
     * blockId and parkingLotType default to 0 when the intent lacks the extras.
     */
    private int blockId;
    private int parkingLotType;
    private List<ChargeRule> rules;
    private DiscountAdapter adapter;
    private DownloadTipDialogFragment downloadTipDialog;

    @BindView(R.id.discount_activity_recyclerview)RecyclerView mRecyclerviewDiscount;
    @BindView(R.id.discount_activity_iv_no_discount)ImageView ivNoDiscount;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // The dialog can be null here because a failed network check posts this
                    // message before showDownloadTip has run.
                    if (downloadTipDialog != null) {
                        downloadTipDialog.dismissAllowingStateLoss();
                    }
                    Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    // Message 1 is sent only after a request that followed showDownloadTip, so the
                    // dialog exists here.
                    downloadTipDialog.dismissAllowingStateLoss();
                    initRecyclerView();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discount);
        ButterKnife.bind(this);
        setToolbarTitle(getString(R.string.activity_title_discount));
        context = this;
        rules = new ArrayList<>();
        blockId = getIntent().getIntExtra("block_id", 0);
        parkingLotType = getIntent().getIntExtra("parking_lot_type", 0);
        loadDiscountRules();
    }
    private void initRecyclerView(){
        adapter = new DiscountAdapter(DiscountActivity.this,rules);
        mRecyclerviewDiscount.setAdapter(adapter);
        mRecyclerviewDiscount.setLayoutManager(new LinearLayoutManager(DiscountActivity.this));
        SpaceItemDecoration itemDecoration = new SpaceItemDecoration(36);
        mRecyclerviewDiscount.a(itemDecoration);
        // A size of 1 means only the header rule from the top-level fields was added and "List"
        // had no entries, so the empty-state image is shown.
        if (rules.size() == 1){
           ivNoDiscount.setVisibility(View.VISIBLE);
        }
    }
    private void loadDiscountRules() {
        // With no network, the code posts the error message and never shows the wait dialog or
        // sends a request.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            Message msg;
            msg = handler.obtainMessage(0, getString(R.string.common_network_error));
            handler.sendMessage(msg);
            return;
        }

        showDownloadTip();
        String url;
        // Type 1 selects the /1 suffix and any other type selects /0, so block 7 of type 1
        // requests Favorable/ConsumerRuleDetail/7/1.
        if (parkingLotType == 1) {
            url = "Favorable/ConsumerRuleDetail/" + blockId + "/1";
        } else {
            url = "Favorable/ConsumerRuleDetail/" + blockId + "/0";
        }

        ApiClient.getInstance().request(url, 2, (RequestParams) null, (AsyncHttpResponseHandler) new ApiResponseHandler() {
            @Override
            protected void onError(String error) {
                Message msg = handler.obtainMessage(0, error);
                handler.sendMessage(msg);
            }

            @Override
            protected void onResult(JSONObject result) {
                try {
                    ChargeRule rule;
                    // Each amount string is passed through AmountFormatter before it becomes a
                    // BigDecimal.
                    rule = new ChargeRule(
                            result.getString("BlockName"),
                            result.getString("DayChargeTime"),
                            new BigDecimal(AmountFormatter.format(result.getString("DayCharge"))),
                            result.getInt("DayChargeUnit"),
                            result.getString("NightChargeTime"),
                            new BigDecimal(AmountFormatter.format(result.getString("NightCharge"))),
                            result.getInt("NightChargeUnit"),
                            new BigDecimal(AmountFormatter.format(result.getString("WholeDayCharge")))
                    );
                    rules.add(rule);
                    JSONArray array = result.getJSONArray("List");
                    if (array != null) {
                        for (int i=0; i< array.length(); i++) {
                            rules.add(ChargeRule.fromJson(array.getJSONObject(i)));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                handler.sendEmptyMessage(1);
            }
        });
    }
    private void showDownloadTip() {
        downloadTipDialog = DownloadTipDialogFragment.newInstance("请稍候...");
        // The wait dialog is shown before the request starts, and the handler dismisses it on
        // either outcome.
        downloadTipDialog.show(f(), "DownloadTipDialogFragment");
    }
}
