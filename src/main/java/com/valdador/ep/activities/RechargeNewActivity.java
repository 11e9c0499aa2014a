/*
 * Lets the user pick a recharge amount, pay it through WeChat Pay or Alipay, and have the server
 * confirm the payment. onCreate binds the views, sets up the WeChat API and the pay-way radios,
 * registers the location callback and the payment broadcast receiver, and requests the amount
 * list. When the list arrives, the handler builds a three-column table of clickable amount cells.
 * Pressing pay validates the selected amount and asks PaymentManager for a signed order. A sign
 * broadcast starts the chosen payment SDK, an SDK success leads to queryPayStatus, and a status
 * broadcast ends in a success or failure message. Broadcasts, SDK results and network callbacks
 * all funnel into the main-thread handler and share outTradeNo, location and loadingDialog.
 */
package com.valdador.ep.activities;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alipay.sdk.app.PayTask;
import com.baidu.location.BDLocation;
import com.c.a.b_2;
import com.valdador.ep.R;
import com.valdador.ep.alipay.PayResult;
import com.valdador.ep.app.EPApp;
import com.valdador.ep.callbacks.LocationCallback;
import com.valdador.ep.fragments.DownloadTipDialogFragment;
import com.valdador.ep.http.ApiClient;
import com.valdador.ep.http.ApiResponseHandler;
import com.valdador.ep.location.LocationHelper;
import com.valdador.ep.managers.PaymentManager;
import com.valdador.ep.managers.PreferenceHelper;
import com.valdador.ep.managers.RechargeStateManager;
import com.valdador.ep.models.RechargeItem;
import com.valdador.ep.utils.LocationUtils;
import com.valdador.ep.utils.NetworkUtils;
import com.valdador.ep.views.RadioView;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>充值Activity类</p>
 * <p/>
 * <p>创建充值Activity类界面</P>
 */
public class RechargeNewActivity extends BaseActivity implements View.OnClickListener, LocationCallback {
    private static final String TAG = RechargeNewActivity.class.getSimpleName();

    /**
     * Pay-way codes kept in payWayIndex: the WeChat radio selects element 0 and the Alipay radio
     * element 1, and submitPayment compares against the same elements.
     */
    private static final int[] payWayTypes = {0, 1};

    @BindView(R.id.recharge_activity_btn_pay)
    Button btnPay;

    @BindView(R.id.recharge_activity_radio_alipay)
    RadioView radioAlipay;

    @BindView(R.id.recharge_activity_radio_wechat)
    RadioView radioWechat;

    @BindView(R.id.recharge_activity_tv_pay_money)
    TextView tvPayMoney;

    @BindView(R.id.recharge_activity_tv_warn)
    TextView tvWarn;

    @BindView(R.id.recharge_activity_tv_label2)
    TextView tvLabel2;

    @BindView(R.id.recharge_activity_ly_main)
    RelativeLayout layoutMain;

    @BindView(R.id.recharge_activity_tv_pay_integral)
    TextView tvPayIntegral;

    @BindView(R.id.recharge_activity_ly_pay_way)
    LinearLayout layoutPayWay;

    @BindView(R.id.recharge_activity_ly_integral)
    LinearLayout mLayoutIntegral;

    /**
     * Defaults to 0, which equals payWayTypes[0], so submitPayment takes the WeChat branch until
     * the Alipay radio is clicked.
     */
    private int payWayIndex;

    /**
     * Set to this activity in initPayViews; registerPayReceiver, loadRechargeItems, the handler
     * and onDestroy all use it, so initPayViews has to run first.
     */
    private Context context;

    /**
     * Replaced on each showLoadingDialog call; the handler dismisses whichever instance is
     * current.
     */
    private DownloadTipDialogFragment loadingDialog;

    /**
     * Filled in server order by loadRechargeItems; a position in this list is the index encoded in
     * each amount cell's tag.
     */
    private List<RechargeItem> rechargeItems = new ArrayList<RechargeItem>();
    /**
     * Check images of the WeChat and Alipay radios, in that order; selectPayWay marks exactly one
     * of them as selected.
     */
    private List<ImageView> radioImages = new ArrayList<ImageView>();

    /**
     * Order number from the latest sign response, passed to queryPayStatus once a payment SDK
     * reports success.
     */
    private String outTradeNo;
    @BindView(R.id.recharge_activity_table)
    TableLayout mTableLayout;
    private IWXAPI wxApi;
    /**
     * Most recent non-null fix from onLocationReceived; while it is null, status queries fall back
     * to LocationUtils.getLastLocation.
     */
    private BDLocation location;

    /**
     * Holds only clickable amount cells, added in item order, so index i here and index i in
     * rechargeItems refer to the same amount; blank filler cells are never added.
     */
    private List<TextView> amountTextViews = new ArrayList<TextView>();

    /**
     * <p>支付结果广播接收类</p>
     * <p>
     * <p>当支付请求支付成功、失败或者获取支付结果时，对结果进行处理</p>
     */
    private BroadcastReceiver payResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each action carries result_state. On success, result is a JSON object whose keys
            // depend on the action; on failure, result_error_message is shown through handler
            // message 0.
            if ("com.valdador.ep.ALIPAY_REQUEST_SIGN".equals(intent.getAction())) {
                boolean resultState = intent.getBooleanExtra("result_state", false);
                if (resultState) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(intent.getStringExtra("result"));
                        String orderString = jsonObject.getString("OrderInfo");
                        String sign = jsonObject.getString("SignResult");
                        // Stored before payment starts so that the later status query can refer to
                        // this order.
                        outTradeNo = jsonObject.getString("OutTradeNo");
                        startAlipay(orderString, sign);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Message 0 dismisses the loading dialog and toasts the error text.
                    Message message =
                            handler.obtainMessage(0, intent.getStringExtra("result_error_message"));
                    handler.sendMessage(message);
                }
            } else if ("com.valdador.ep.WECHAT_REQUEST_SIGN".equals(intent.getAction())) {
                boolean resultState = intent.getBooleanExtra("result_state", false);
                if (resultState) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(intent.getStringExtra("result"));
                        String prepayId = jsonObject.getString("prepay_id");
                        String nonceStr = jsonObject.getString("nonce_str");
                        outTradeNo = jsonObject.getString("out_trade_no");
                        startWechatPay(prepayId, nonceStr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Message message =
                            handler.obtainMessage(0, intent.getStringExtra("result_error_message"));
                    handler.sendMessage(message);
                }
            } else if ("com.valdador.ep.WECHAT_RESULT_RESPONSE".equals(intent.getAction())) {
                // A missing resp_code defaults to -1 and is treated as a failure, like an explicit
                // -1; any other non-zero code only dismisses the dialog, as a cancel.
                int respCode = intent.getIntExtra("resp_code", -1);
                if (0 == respCode) {
                    // Longitude and latitude come from the same source: the stored fix if one
                    // arrived, otherwise the last known location.
                    double lon = location == null ? LocationUtils.getLastLocation().getLongitude() : location.getLongitude();
                    double lat = location == null ? LocationUtils.getLastLocation().getLatitude() : location.getLatitude();
                    PaymentManager.getInstance(RechargeNewActivity.this.context)
                            .queryPayStatus(outTradeNo, lon, lat);
                } else if (-1 == respCode) {
                    handler.sendEmptyMessage(3);
                } else {
                    handler.sendEmptyMessage(4);
                }
            } else if ("com.valdador.ep.PAY_STATUS_REQUEST".equals(intent.getAction())) {
                boolean resultState = intent.getBooleanExtra("result_state", false);
                if (resultState) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(intent.getStringExtra("result"));
                        int resultCode = jsonObject.getInt("ResultCode");
                        // Only ResultCode 1 counts as paid, and it refreshes RechargeStateManager
                        // before message 2 shows success; any other code, or JSON that fails to
                        // parse, ends as message 3.
                        if (1 == resultCode) {
                            RechargeStateManager rechargeStateManager =
                                    RechargeStateManager.getInstance(RechargeNewActivity.this.context);
                            rechargeStateManager.refresh();
                            handler.sendEmptyMessage(2);
                        } else {
                            handler.sendEmptyMessage(3);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(3);
                    }
                } else {
                    Message message =
                            handler.obtainMessage(0, intent.getStringExtra("result_error_message"));
                    handler.sendMessage(message);
                }
            }
        }
    };

    /**
     * Runs on the main thread, so results posted from the Alipay thread, broadcasts and network
     * callbacks can update views here. Codes: 0 error, 1 raw Alipay result, 2 success, 3 failure,
     * 4 cancel, 5 list loaded, 6 open the user screen.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 显示错误提示
                case 0:
                    // Guarded because submitPayment can post an error before its first
                    // showLoadingDialog call, while loadingDialog is still null.
                    if (loadingDialog != null) {
                        loadingDialog.dismissAllowingStateLoss();
                    }
                    Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                // 支付宝支付返回结果
                case 1:
                    // PayResult parses the string that PayTask returned; onAlipayResult then
                    // chooses between a status query and failure.
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    String resultMessage = payResult.getResultMessage();
                    onAlipayResult(resultStatus, resultMessage);
                    break;
                // 支付成功
                case 2:
                    loadingDialog.dismissAllowingStateLoss();
                    Toast.makeText(context, getString(R.string.recharge_activity_toast_pay_success),
                            Toast.LENGTH_LONG).show();
                    b_2.a(context, "1_selfRecharge");
                    HashMap<String, String> attributes = new HashMap<String, String>();
                    String amount = tvPayMoney.getText().toString();
                    // Recovers the amount from the displayed text by dropping the trailing 元:
                    // "50元" gives 50, and times 100 gives 5000, which is passed as the last
                    // argument below.
                    int k = Integer.valueOf(amount.substring(0,amount.length()-1));
                    k = k * 100;
                    attributes.put("type", "recharge");
                    b_2.a(context, "2_selfUserRecharge", attributes, k);
                    // Message 6 arrives two seconds later, opens UserActivity and closes this
                    // screen, so the success toast is visible in between.
                    handler.sendEmptyMessageDelayed(6, 2000);
                    break;
                // 支付失败
                case 3:
                    loadingDialog.dismissAllowingStateLoss();
                    Toast.makeText(context, getString(R.string.recharge_activity_toast_pay_failure), Toast.LENGTH_SHORT)
                            .show();
                    break;
                // 取消支付
                case 4:
                    // A cancel only removes the dialog and shows no toast.
                    loadingDialog.dismissAllowingStateLoss();
                    break;
                // 打开用户信息界面
                case 6:
                    openUserActivity();
                    break;
                //加载充值列表成功
                case 5:
                    // Sent only when at least one item was parsed, so buildRechargeTable always
                    // has an item 0 to select.
                    loadingDialog.dismissAllowingStateLoss();
                    buildRechargeTable();
                    break;
            }
        }
    };

    /**
     * <p>生成签名</p>
     * <p>对参数列表拼接、生成签名</p>
     *
     * @param nameValuePairs 参数列表
     * @return 签名字符串
     */
    @SuppressLint("DefaultLocale")
    private String buildSignString(List<NameValuePair> nameValuePairs) {
        // Joins the pairs in list order as name=value&, so the caller must supply them in the
        // order the signature expects. For pairs a=1 and b=2, the text is a=1&b=2&key= followed by
        // the api_key_wechat string.
        StringBuilder signString = new StringBuilder();
        for (int i = 0; i < nameValuePairs.size(); i++) {
            signString.append(nameValuePairs.get(i).getName());
            signString.append('=');
            signString.append(nameValuePairs.get(i).getValue());
            signString.append('&');
        }
        signString.append("key=").append(getString(R.string.api_key_wechat));

        // The joined text's bytes in the default charset go through a_2.a, and the upper-cased
        // result becomes the request sign.
        String sign = net.sourceforge.simcpux.a_2.a(signString.toString().getBytes())
                .toUpperCase();
        return sign;
    }

    /**
     * <p>选择支付方式</p>
     * <p>
     * <p>选中所单击的支付方式按钮并改变支付方式</p>
     *
     * @param v        用户单击的支付方式视图
     * @param payWayId 支付方式ID
     */
    private void selectPayWay(View v, int payWayId) {
        payWayIndex = payWayId;
        // Looks the clicked RadioView up again by id to get its check image, which is one of the
        // two images in radioImages.
        ImageView imageView = ((RadioView) findViewById(v.getId())).getIvChecked();
        // Matching by equality against the list also deselects the other radio's image, so only
        // one stays selected.
        for (ImageView radioImage : radioImages) {
            if (radioImage.equals(imageView)) {
                radioImage.setSelected(true);
            } else {
                radioImage.setSelected(false);
            }
        }
    }

    /**
     * <p>开始支付宝支付</p>
     *
     * @param orderInfo 订单信息字串
     * @param sign      订单签名
     */
    private void startAlipay(String orderInfo, String sign) {
        final String orderString;
        String encodedSign = "";
        try {
            encodedSign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Appends the URL-encoded signature and a sign_type of RSA to the server's order info,
        // with each value wrapped in double quotes.
        orderString = orderInfo + "&sign=" + "\"" + encodedSign + "\"" + "&sign_type=" + "\"RSA\"";

        // PayTask.pay blocks until the user finishes in Alipay, so it runs on its own thread and
        // passes the raw result to handler message 1 for main-thread handling.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(RechargeNewActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(orderString, true);

                Message msg = handler.obtainMessage(1, result);
                handler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * <p>支付宝支付结果回调</p>
     * <p>当支付宝支付完成时，调用支付结果查询接口，并根据查询结果显示提示信息</p>
     *
     * @param resultStatus  支付结果状态码
     * @param resultMessage 支付结果描述
     */
    private void onAlipayResult(String resultStatus, String resultMessage) {
        // Only status "9000" triggers a server status query with outTradeNo and the current
        // coordinates; every other status is reported as a failure through message 3.
        if (TextUtils.equals(resultStatus, "9000")) {
            double lon = location == null ? LocationUtils.getLastLocation().getLongitude() : location.getLongitude();
            double lat = location == null ? LocationUtils.getLastLocation().getLatitude() : location.getLatitude();
            PaymentManager.getInstance(context).queryPayStatus(outTradeNo, lon, lat);
        } else {
            handler.sendEmptyMessage(3);
        }
    }

    private void selectRechargeItem(int id) {
        // Shows the amount with 元 appended; submitPayment and handler message 2 later strip that
        // last character to get the number back.
        String amount = rechargeItems.get(id).getAmount() + "元";
        this.tvPayMoney.setText(amount);
        // The bonus-points row appears only for a positive integral value and is hidden otherwise,
        // so a previous item's bonus text never lingers.
        if (rechargeItems.get(id).getIntegral() > 0) {
            String integralInfo = "赠送" + rechargeItems.get(id).getIntegral() + "积分";
            this.tvPayIntegral.setText(integralInfo);
            this.mLayoutIntegral.setVisibility(View.VISIBLE);
        } else {
            this.mLayoutIntegral.setVisibility(View.GONE);
        }
        // Restyles every cell: the one at id gets the activated colour and checked background, and
        // all others get the unactivated colour and unchecked background.
        for (int i = 0; i < amountTextViews.size(); ++i) {
            if (i == id) {
                amountTextViews.get(i).setTextColor(ContextCompat.getColor(this, R.color.rechargeactivity_tv_activated));
                amountTextViews.get(i).setBackgroundResource(R.drawable.iv_radio_button_bg_checked_recharge_activity);
            } else {
                amountTextViews.get(i).setTextColor(ContextCompat.getColor(this, R.color.rechargeactivity_tv_unactivated));
                amountTextViews.get(i).setBackgroundResource(R.drawable.iv_radio_button_bg_unchecked_recharge_activity);
            }
        }
    }

    /**
     * <p>开始微信支付</p>
     *
     * @param prepayId  微信支付的预支付ID
     * @param nonceStr  随机字串
     */
    private void startWechatPay(String prepayId, String nonceStr) {
        // Builds the WeChat request from the server's prepay id and nonce, plus the app and
        // merchant ids from resources, signs it locally, and hands it to wxApi.
        PayReq payReq = new PayReq();
        payReq.appId = getString(R.string.app_id_wechat);
        payReq.partnerId = getString(R.string.mch_id_wechat);
        payReq.prepayId = prepayId;
        payReq.packageValue = "Sign=WXPay";
        payReq.nonceStr = nonceStr;
        // Timestamp in whole seconds; the same value is set on the request and included in the
        // signature.
        payReq.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);

        // Parameters are listed in alphabetical order of name, and each value is read back from
        // payReq, so the sign covers exactly what is sent.
        List<NameValuePair> signParams = new LinkedList<NameValuePair>();
        signParams.add(new BasicNameValuePair("appid", payReq.appId));
        signParams.add(new BasicNameValuePair("noncestr", payReq.nonceStr));
        signParams.add(new BasicNameValuePair("package", payReq.packageValue));
        signParams.add(new BasicNameValuePair("partnerid", payReq.partnerId));
        signParams.add(new BasicNameValuePair("prepayid", payReq.prepayId));
        signParams.add(new BasicNameValuePair("timestamp", payReq.timeStamp));
        payReq.sign = buildSignString(signParams);

        wxApi.sendReq(payReq);
    }

    /**
     * <p>初始化支付视图</p>
     * <p>
     * <p>创建微信支付API对象，并初始化支付视图</p>
     */
    private void initPayViews() {
        // wxApi must be created and registered before submitPayment calls isWXAppInstalled or
        // startWechatPay sends a request.
        wxApi = WXAPIFactory.createWXAPI(this, null);
        wxApi.registerApp(getString(R.string.app_id_wechat));

        context = RechargeNewActivity.this;

        // Order matches payWayTypes: the WeChat image first, then the Alipay image.
        radioImages.add(radioWechat.getIvChecked());
        radioImages.add(radioAlipay.getIvChecked());

        radioWechat.setOnClickListener(this);
        radioAlipay.setOnClickListener(this);
        btnPay.setOnClickListener(this);

        // The warning is hidden, and the pay-way section and pay button are shown, only when
        // pref_is_open_recharge is true; otherwise they keep the layout's initial visibility.
        if (PreferenceHelper.getInstance().getBoolean("pref_is_open_recharge")) {
            tvWarn.setVisibility(View.GONE);
            tvLabel2.setVisibility(View.VISIBLE);
            layoutPayWay.setVisibility(View.VISIBLE);
            btnPay.setVisibility(View.VISIBLE);
        }
    }

    /**
     * <p>注册定位回调及支付结果广播接收器</p>
     */
    private void registerPayReceiver() {

        // Location updates reach onLocationReceived, which supplies the coordinates for status
        // queries.
        LocationHelper.getInstance(context)
                .registerCallback(RechargeNewActivity.this);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.valdador.ep.ALIPAY_REQUEST_SIGN");
        intentFilter.addAction("com.valdador.ep.WECHAT_REQUEST_SIGN");
        intentFilter.addAction("com.valdador.ep.WECHAT_RESULT_RESPONSE");
        intentFilter.addAction("com.valdador.ep.PAY_STATUS_REQUEST");
        // Registered with a permission string, so Android delivers broadcasts only from senders
        // that hold that permission; onDestroy unregisters it.
        context.registerReceiver(payResultReceiver, intentFilter, "com.valdador.ep.permission.PAY_RESULT", null);
    }

    /**
     * <p>加载充值金额</p>
     */
    private void loadRechargeItems() {

        // With no network, the screen shows a toast and closes at once, without starting a dialog
        // or a request.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            Toast.makeText(context, getString(R.string.common_network_error), Toast.LENGTH_SHORT).show();
            this.finish();
        } else {
            showLoadingDialog();
            StringBuilder restUrl = new StringBuilder();
            // The request path ends with the current user's id; for example, user 42 gives
            // Favorable/RechargeIntegrals/42.
            restUrl.append("Favorable/RechargeIntegrals/").append(EPApp.getUserId());
            ApiClient.getInstance().sendRequest(restUrl.toString(), 2, null, new ApiResponseHandler() {
                @Override
                protected void onJsonArrayResult(JSONArray jsonArray) {
                    try {
                        // A null or empty array is reported through message 0 with a fixed text
                        // instead of building an empty table.
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                rechargeItems.add(RechargeItem.fromJson(jsonArray.getJSONObject(i)));
                            }
                            handler.sendEmptyMessage(5);
                        } else {
                            Message message = handler.obtainMessage(0, "暂无充值金额数据");
                            handler.sendMessage(message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                protected void onError(String message) {
                    // Network errors take the same path as other errors: the dialog is dismissed
                    // and the message is toasted.
                    Message messageObtained = handler.obtainMessage(0, message);
                    handler.sendMessage(messageObtained);
                }
            });
        }
    }

    /**
     * 构建充值金额表格并显示主界面
     */
    private void buildRechargeTable() {
        if (rechargeItems.size() > 0) {
            // Cells are laid out three per row, with full rows first and then one padded row for
            // the remainder; for 7 items, rows is 2 and residue is 1.
            int rows = rechargeItems.size() / 3;
            int residue = rechargeItems.size() % 3;
            for (int i = 0; i < rows; ++i) {
                TableRow tableRow = new TableRow(context);
                mTableLayout.addView(tableRow, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,
                        TableLayout.LayoutParams.WRAP_CONTENT));
                for (int j = 0; j < 3; ++j) {
                    TextView textView = new TextView(context);
                    textView.setText(rechargeItems.get(i * 3 + j).getAmount() + "元");
                    textView.setTag("recharge_activity_tv_" + (i * 3 + j));
                    textView.setOnClickListener(this);
                    textView.setBackgroundResource(R.drawable.iv_radio_button_bg_unchecked_recharge_activity);
                    textView.setGravity(Gravity.CENTER);
                    textView.setTextSize(16);
                    TableRow.LayoutParams layoutParams =
                            new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1);
                    // The middle cell carries the horizontal gaps, and it gets a bottom margin of
                    // 30 when there is a remainder row or more than one full row. For 3 items
                    // (rows 1, residue 0), the single row has no bottom margin.
                    if (1 == j) {
                        if (residue > 0 || rows > 1) {
                            layoutParams.setMargins(30, 0, 30, 30);
                        } else {
                            layoutParams.setMargins(30, 0, 30, 0);
                        }
                    }
                    textView.setLayoutParams(layoutParams);
                    tableRow.addView(textView);
                    amountTextViews.add(textView);
                }
            }
            // The remainder row still holds three cells so the columns keep equal widths, and only
            // the first residue cells get text, a tag and a click listener. With 7 items, cell 0
            // shows item 6, and cells 1 and 2 stay blank.
            if (residue > 0) {
                TableRow tableRow = new TableRow(context);
                mTableLayout.addView(tableRow, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,
                        TableLayout.LayoutParams.WRAP_CONTENT));
                for (int j = 0; j < 3; ++j) {
                    TextView textView = new TextView(context);
                    textView.setGravity(Gravity.CENTER);
                    textView.setTextSize(16);
                    TableRow.LayoutParams layoutParams =
                            new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1);
                    if (1 == j) {
                        layoutParams.setMargins(30, 0, 30, 0);
                    }
                    textView.setLayoutParams(layoutParams);
                    if (j < residue) {
                        textView.setText(rechargeItems.get(rows * 3 + j).getAmount() + "元");
                        textView.setTag("recharge_activity_tv_" + (rows * 3 + j));
                        textView.setOnClickListener(this);
                        textView.setBackgroundResource(R.drawable.iv_radio_button_bg_unchecked_recharge_activity);
                        amountTextViews.add(textView);
                    }
                    tableRow.addView(textView);
                }
            }
        }
        // Selects the first amount by default, and only then reveals the main layout.
        selectRechargeItem(0);
        layoutMain.setVisibility(View.VISIBLE);
    }

    /**
     * <p>提交支付</p>
     * <p>获取充值金额，检查用户填写的支付参数，如果没有问题，则请求签名并开始支付</p>
     */
    private void submitPayment() {
        String amount = this.tvPayMoney.getText().toString();

        // Drops the trailing 元, so "50元" becomes "50".
        amount = amount.substring(0, amount.length() - 1);

        // Rejects text ending in one or more dots, such as "50.", before it is parsed.
        String regex = "^.*\\.+$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(amount);
        if (matcher.matches()) {
            Message message = handler.obtainMessage(0,
                    getString(R.string.rechrage_activity_toast_sure_pay));
            handler.sendMessage(message);
            return;
        }

        // Round-tripping through Float normalises the text: "50" becomes "50.0" and "0.50" becomes
        // "0.5", and the next pattern then allows at most two decimals.
        amount = String.valueOf(Float.parseFloat(amount));

        regex = "^[0-9]+\\.?[0-9]{0,2}$";
        pattern = Pattern.compile(regex);
        matcher = pattern.matcher(amount);
        if (!matcher.matches()) {
            Message message = handler.obtainMessage(0,
                    getString(R.string.rechrage_activity_toast_sure_pay));
            handler.sendMessage(message);
            return;
        }

        // Zero and negative amounts are refused with their own message.
        if (Float.parseFloat(amount) <= 0) {
            Message message = handler.obtainMessage(0,
                    getString(R.string.rechrage_activity_toast_less_pay));
            handler.sendMessage(message);
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(context)) {
            Message message = handler.obtainMessage(0,
                    getString(R.string.common_network_error));
            handler.sendMessage(message);
            return;
        }

        // Converted to the smallest unit by multiplying by 100 and truncating: 50.0 gives 5000.
        int payAmount = (int) (Float.parseFloat(amount) * 100);
        // The dialog is shown before the pay-way branch, so the missing-WeChat error, posted as
        // message 0, also dismisses it.
        showLoadingDialog();
        if (payWayIndex == payWayTypes[0]) {
            if (!wxApi.isWXAppInstalled()) {
                Message message = handler.obtainMessage(0,
                        "请先安装微信");
                handler.sendMessage(message);
            } else {
                PaymentManager.getInstance(context)
                        .requestWechatSign(context, "E停车充值", "E停车账户充值", payAmount, -1, 0);
            }
        } else if (payWayIndex == payWayTypes[1]) {
            PaymentManager.getInstance(context)
                    .requestAlipaySign("E停车充值", "E停车账户充值", payAmount, -1, 0);
        }
    }

    /**
     * <p>打开用户信息Activity</p>
     */
    private void openUserActivity() {
        // Finishes after starting UserActivity, so back navigation does not return to this screen.
        Intent intent = new Intent(this, UserActivity.class);
        startActivity(intent);
        this.finish();
    }

    private void showLoadingDialog() {
        loadingDialog = DownloadTipDialogFragment.newInstance("请稍候...");
        loadingDialog.show(getSupportFragmentManager(), "DownloadTipDialogFragment");
    }


    @Override
    public void onLocationReceived(BDLocation location) {
        // Null fixes are ignored, and the previous fix is kept.
        if (location != null) {
            this.location = location;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.recharge_activity_radio_wechat:
                selectPayWay(v, payWayTypes[0]);
                break;
            case R.id.recharge_activity_radio_alipay:
                selectPayWay(v, payWayTypes[1]);
                break;
            case R.id.recharge_activity_btn_pay:
                submitPayment();
                break;
            default:
                // Any other clicked view is an amount cell whose tag is recharge_activity_tv_ plus
                // its index; recharge_activity_tv_4, for example, selects item 4. Filler cells
                // have no listener and never reach this branch.
                String tag = (String) v.getTag();
                String id = tag.substring("recharge_activity_tv_".length());
                selectRechargeItem(Integer.parseInt(id));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_new);
        // The bindings must exist before initPayViews reads the radio views and the button.
        ButterKnife.bind(this);

        setToolbarTitle(getResources().getString(R.string.activity_title_recharge));

        // Order matters: initPayViews sets context, which registerPayReceiver and
        // loadRechargeItems then use.
        initPayViews();

        registerPayReceiver();

        loadRechargeItems();

    }

    @Override
    protected void onDestroy() {

        // Stops location and removes this callback, then unregisters the receiver, all before the
        // base class tears down.
        LocationHelper.getInstance(context)
                .stopLocation();
        LocationHelper.getInstance(context)
                .unregisterCallback(RechargeNewActivity.this);

        context.unregisterReceiver(payResultReceiver);
        super.onDestroy();
    }
}
