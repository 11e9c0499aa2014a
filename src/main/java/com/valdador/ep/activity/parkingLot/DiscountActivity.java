/*
 * Shows the charging rules and discounts of one parking block. onCreate reads the block id and lot
 * type from the intent, then loadDiscounts either posts a network-error message or shows a loading
 * dialog and fetches the rules asynchronously. On success the response becomes a list: the first
 * entry holds the block's base day, night and whole-day charges, and one entry follows for each
 * element of the List array. Results and errors reach the UI only as messages to the shared
 * handler. A message with what 0 carries an error string for a toast, and what 1 hands the filled
 * list to showDiscounts.
 */
package com.valdador.ep.activity.parkingLot;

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
import com.valdador.ep.activity.main.BaseActivity;
import com.valdador.ep.adapters.DiscountAdapter;
import com.valdador.ep.fragment.common.DialogLoadingFragment;
import com.valdador.ep.http.HttpClient;
import com.valdador.ep.http.JsonCallback;
import com.valdador.ep.config.UrlConfig;
import com.valdador.ep.models.Discount;
import com.valdador.ep.util.NetworkUtil;
import com.valdador.ep.util.PriceFormatter;
import com.valdador.ep.views.SpaceItemDecoration;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.LoggerFactory;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;

/**
 * 停车场优惠界面
 */
public class DiscountActivity extends BaseActivity {

    private static final Logger logger = LoggerFactory.getLogger(DiscountActivity.class);

    @BindView(R.id.discount_activity_recyclerview)
    RecyclerView mRecyclerviewDiscount;

    @BindView(R.id.discount_activity_iv_no_discount)
    ImageView ivNoDiscount;

    /**
     * Block id from the block_id extra, 0 when absent; loadDiscounts appends it to the request
     * URL.
     */
    private int blockId;
    /**
     * Read from the parking_lot_type extra, defaulting to 0.
     */
    private int parkingLotType;
    private Context context;
    //优惠信息列表
    private List<Discount> discounts;

    /**
     * Created only when a request is actually sent, so it stays null if the network check fails
     * first.
     */
    private DialogLoadingFragment loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discount);
        ButterKnife.bind(this);
        setToolbarTitle(getString(R.string.activity_title_discount));
        context = this;
        discounts = new ArrayList<>();
        // Both extras must be read before loadDiscounts runs, because the URL is built from
        // blockId.
        blockId = getIntent().getIntExtra("block_id", 0);
        parkingLotType = getIntent().getIntExtra("parking_lot_type", 0);
        loadDiscounts();
    }

    /**
     * Created during field initialisation, so it is bound to the looper of the thread constructing
     * the activity; posting through it keeps view and toast work on that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // The null check matters on the offline path, where message 0 is sent before
                    // any dialog exists.
                    if(loadingDialog !=null)
                    {
                        loadingDialog.dismissAllowingStateLoss();
                    }
                    Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    // Message 1 is sent only from the success callback, which runs after
                    // showLoadingDialog has set the dialog.
                    loadingDialog.dismissAllowingStateLoss();
                    showDiscounts();
                    break;
            }
        }
    };

    private void showDiscounts(){
        // The adapter gets the same list instance that the success callback filled.
        DiscountAdapter discountAdapter = new DiscountAdapter(this,discounts);
        mRecyclerviewDiscount.setAdapter(discountAdapter);
        mRecyclerviewDiscount.setLayoutManager(new LinearLayoutManager(this));
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(36,36,0,0,false);
        mRecyclerviewDiscount.addItemDecoration(spaceItemDecoration);

        // The first entry is the base charge built from the top-level fields, so a size of 1 means
        // the List array had no elements; for example, an empty List gives size 1 and shows the
        // no-discount image.
        if (discounts.size() == 1) {
            ivNoDiscount.setVisibility(View.VISIBLE);
        }
    }

    /**
     *  获取停车场优惠信息
     */
    private void loadDiscounts() {
        // When offline, only the error toast is shown; no request is made and no dialog is
        // created.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            Message msg = handler.obtainMessage(0, getString(R.string.common_network_error));
            handler.sendMessage(msg);
        }else {
            showLoadingDialog();
            // Example: blockId 12 gives Favorable/ConsumerRuleDetail/12/0, and either branch below
            // appends /0.
            String url = UrlConfig.getApiUrl(2) + "Favorable/ConsumerRuleDetail/" + blockId;
            if(parkingLotType == 1){
                url += "/0";
            }
            else{
                url += "/0";
            }
            logger.error("获取站场优惠信息url= "+url);
            HttpClient.getInstance().getAsync(url, new JsonCallback() {
                @Override
                public void onSuccess(JSONObject result) {
                    try {
                        logger.info("下载停车场优惠信息，result= " + result.toString());
                        // Builds the first entry from the top-level fields; each price string goes
                        // through PriceFormatter.formatPrice before becoming a BigDecimal.
                        Discount discount = new Discount(result.getString("BlockName"),
                                result.getString("DayChargeTime"), new BigDecimal(PriceFormatter.formatPrice(result.getString("DayCharge"))), result.getInt("DayChargeUnit"),
                                result.getString("NightChargeTime"), new BigDecimal(PriceFormatter.formatPrice(result.getString("NightCharge"))), result.getInt("NightChargeUnit"),
                                new BigDecimal(PriceFormatter.formatPrice(result.getString("WholeDayCharge"))));
                        discounts.add(discount);
                        // getJSONArray throws if List is missing, which lands in the catch, and
                        // then an error message reaches the handler.
                        JSONArray jsonArray = result.getJSONArray("List");
                        if (jsonArray != null) {
                            // Each element is parsed by Discount.fromJson and appended after the
                            // base entry, keeping the response order.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                discounts.add(Discount.fromJson(jsonObject));
                            }
                        }
                        handler.sendEmptyMessage(1);
                    } catch (JSONException e) {
                        logger.error(e.getMessage());
                        e.printStackTrace();
                        // Any JSONException, including a missing field in the base entry, ends
                        // with the generic network error; entries added before the failure stay in
                        // discounts but are never shown.
                        Message message = handler.obtainMessage(0, DiscountActivity.this.getString(R.string.common_network_error));
                        handler.sendMessage(message);
                    }
                }

                @Override
                public void onError(String msg, int status) {
                    // Status 1 calls forceLogoutOnOtherLogin and closes this screen; any other
                    // status sends the server text to the toast through message 0.
                    if(status == 1){
                        forceLogoutOnOtherLogin();
                        finish();
                    }
                    else {
                        Message message = handler.obtainMessage(0, msg);
                        handler.sendMessage(message);
                    }
                }
            });
        }
    }

    /**
     * Keeps the dialog in loadingDialog so that the handler can dismiss it later.
     */
    private void showLoadingDialog() {
        loadingDialog = DialogLoadingFragment.newInstance("请稍候...");
        loadingDialog.showDialog(getSupportFragmentManager(), "DialogLoadingFragment");
    }
}
