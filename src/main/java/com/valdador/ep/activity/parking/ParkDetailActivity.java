/*
 * Shows one parking record and takes the user through paying for it or ending it. onCreate starts
 * a download of the record, and afterDownloadParkingDetail receives the result as an EventBus
 * event, loads the record from ParkingRecordDao and posts message 256 to the main-thread handler,
 * which refreshes the views. When the pay button has set exitRequested, that refresh goes on to a
 * free-parking end dialog or to startPayment. The confirmation dialogs call PayRequester, and its
 * results come back as broadcasts to payResultReceiver, which launches the Alipay or WeChat SDK,
 * reports success and posts handler messages 259, 261 or 262. The payment steps share
 * parkingRecord, payWay, outTradeNo, location and the boolean flags.
 */
package com.valdador.ep.activity.parking;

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
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alipay.sdk.app.PayTask;
import com.baidu.location.BDLocation;
import com.valdador.location.LocationListener;
import com.valdador.location.LocationService;
import com.valdador.ep.R;
import com.valdador.ep.alipay.AlipayResult;
import com.valdador.ep.activity.main.BaseActivity;
import com.valdador.ep.activity.parkingLot.ParkingLotDetailActivity;
import com.valdador.ep.app.EPApp;
import com.valdador.ep.dao.ParkingRecordDao;
import com.valdador.ep.dao.UserInfoDao;
import com.valdador.ep.fragment.common.DialogLoadingFragment;
import com.valdador.ep.helper.PreferenceStore;
import com.valdador.ep.helper.ToastUtils;
import com.valdador.ep.option.type.OptionTypeA;
import com.valdador.ep.payrequest.PayRequester;
import com.valdador.ep.receiver.ScreenStateManager;
import com.valdador.ep.models.ParkingRecord;
import com.valdador.ep.models.UserInfo;
import com.valdador.ep.service.DownloadParkingService;
import com.valdador.ep.service.DownloadUserInfoService;
import com.valdador.ep.util.DurationFormatter;
import com.valdador.ep.util.NetworkUtil;
import com.valdador.ep.util.ParkingUtils;
import com.valdador.ep.views.RadioView;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import net.sourceforge.simcpux.DigestUtil;

import org.slf4j.LoggerFactory;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;

/**
 * onClick handles the three payment radio views, and the LocationListener callback supplies the
 * coordinates sent with payment reports.
 */
public class ParkDetailActivity extends BaseActivity
        implements View.OnClickListener, LocationListener {

    private static final Logger LOG = LoggerFactory.getLogger(ParkDetailActivity.class);

    /**
     * Indexed by the record's own pay way code in refreshOrderData for paid records, so the array
     * must have an entry for every code that can appear there.
     */
    @BindArray(R.array.pay_way_park_detail_activity)
    String[] mOrderPayWay;

    @BindView(R.id.activity_parking_detail_rl_root)
    RelativeLayout rlRoot;
    @BindView(R.id.activity_parking_detail_rl_parkinglot_name)
    RelativeLayout rlParkinglotName;
    @BindView(R.id.activity_parking_detail_tv_state)
    TextView tvState;
    @BindView(R.id.activity_parking_detail_tv_duration)
    TextView tvDuration;
    @BindView(R.id.activity_parking_detail_tv_billing)
    TextView tvBilling;
    @BindView(R.id.activity_parking_detail_tv_parkinglot_address)
    TextView tvParkinglotAddress;
    @BindView(R.id.activity_parking_detail_tv_parkinglot_name)
    TextView tvParkinglotName;
    @BindView(R.id.activity_parking_detail_tv_start_time)
    TextView tvStartTime;
    @BindView(R.id.activity_parking_detail_rl_pay_way)
    RelativeLayout rlPayWay;
    @BindView(R.id.activity_parking_detail_tv_pay_way)
    TextView tvPayWay;
    @BindView(R.id.activity_parking_detail_radio_wallet)
    RadioView radioWallet;
    @BindView(R.id.activity_parking_detail_radio_wechat)
    RadioView radioWechat;
    @BindView(R.id.activity_parking_detail_radio_alipay)
    RadioView radioAlipay;
    @BindView(R.id.activity_parking_detail_btn_pay)
    Button btnPay;
    @BindView(R.id.activity_parking_detail_ly_pay_button)
    LinearLayout lyPayButton;
    @BindView(R.id.activity_parking_detail_ly_radio_pay)
    LinearLayout lyRadio;

    /**
     * Shared application-level location service; this activity adds itself as a listener in
     * registerReceivers and must remove itself in onDestroy.
     */
    private LocationService locationHelper;
    /**
     * Stays null until the second non-null fix arrives; until then every payment report falls back
     * to the last coordinates saved in PreferenceStore.
     */
    private BDLocation location;
    /**
     * Counts non-null fixes; only the second one is kept.
     */
    private int locationCount;

    /**
     * Kept as a field so onDestroy can remove the same listener instance from ScreenStateManager.
     */
    private ScreenStateManager.ScreenStateListener screenListener;

    /**
     * Assigned in onCreate before any helper that uses it runs.
     */
    private Context context;
    /**
     * Null until the first successful download; refreshOrderData, startPayment, reportPayEvent,
     * the dialogs and gotoParkingLotDetail all dereference it.
     */
    private ParkingRecord parkingRecord;
    private IWXAPI wxApi;

    private DialogLoadingFragment loadingDialog;

    /**
     * Taken from the launching intent; it is 0 if the extra is missing.
     */
    private int recordId;
    /**
     * Seeded from the record's duration for a record still parking, then raised by one on each
     * ticker run, so the view counts up once per second.
     */
    private int elapsedTime;
    /**
     * Holds the record's space number; gotoParkingLotDetail treats "-1" as parking lot type 0.
     */
    private String parkingLotId;

    /**
     * Checked-state icons of the payment radio views; selectPayWay marks one of them selected. The
     * wallet icon is added only when balance payment is enabled.
     */
    private ArrayList<ImageView> radioIcons = new ArrayList<>();
    /**
     * Set from the sign response of either payment channel and sent back in reportPaySuccess, so
     * it must be stored before the SDK is launched.
     */
    private String outTradeNo;
    // 0：微信，1：支付宝，2：余额
    private int payWay;
    /**
     * True while durationTicker is scheduled; cases 256 and 261 use it to decide whether the
     * ticker needs removing.
     */
    private boolean timerRunning = false;
    /**
     * Set by the pay button so that the next successful download continues into payment; it is
     * cleared once used, on download failure and on screen off.
     */
    private boolean exitRequested = false;
    /**
     * Recomputed from the billing on every refresh and read right after it in case 256.
     */
    private boolean isFree = false;
    /**
     * Set when the WeChat app is launched, so that onResume re-downloads the record after
     * returning from it.
     */
    private boolean payInProgress = false;

    /**
     * Each run posts message 258 and reschedules itself one second later. The loop ends only
     * through removeCallbacks, which happens in cases 256 and 261, on screen off and in onDestroy.
     */
    private final Runnable durationTicker = new Runnable() {
        @Override
        public void run() {
            handler.sendEmptyMessage(258);
            handler.postDelayed(this, DateUtils.SECOND_IN_MILLIS);
        }
    };

    /**
     * Created during field initialisation on the UI thread, so it runs on the main looper.
     * Background callbacks such as the Alipay thread post here to touch views safely.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 下载记录详情成功
                case 256:

                    if (null != loadingDialog) {
                        loadingDialog.dismissAllowingStateLoss();
                    }

                    // refreshOrderData restarts the ticker for a record still parking, so the old
                    // one is removed first; otherwise two tickers would run and the duration would
                    // rise by two each second.
                    if (timerRunning) {
                        handler.removeCallbacks(durationTicker);
                        timerRunning = false;
                    }

                    refreshOrderData();

                    // The record has just been refreshed, so isFree reflects the current billing.
                    // A zero bill ends parking through a dialog, and any other bill goes to
                    // startPayment. Both flags are cleared so a later background refresh does not
                    // start payment again.
                    if (exitRequested) {
                        exitRequested = false;   // 只执行一次

                        if (isFree) {
                            isFree = false;      // 只执行一次

                            showEndParkingDialog();

                        } else {
                            startPayment();
                        }
                    }
                    break;

                // 下载记录详情失败
                case 257:

                    if (null != loadingDialog) {
                        loadingDialog.dismissAllowingStateLoss();
                    }

                    // A failed download cancels any pending pay request, so a later successful
                    // refresh does not start payment unexpectedly.
                    exitRequested = false;
                    isFree = false;

                    String downloadErrMsg = (String) msg.obj;
                    Toast.makeText(context, downloadErrMsg, Toast.LENGTH_SHORT).show();
                    break;

                // 停车时长自增
                case 258:
                    incrementDuration();
                    break;

                // 请求出错
                case 259:

                    if (null != loadingDialog) {
                        loadingDialog.dismissAllowingStateLoss();
                    }

                    String errorMsg = (String) msg.obj;
                    Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
                    break;

                // 支付宝支付结果
                case 260:
                    // msg.obj is the raw result string returned by PayTask.pay on the payment
                    // thread.
                    AlipayResult alipayResult = new AlipayResult((String) msg.obj);
                    handleAlipayResult(alipayResult.getResultStatus(), alipayResult.getResultInfo());
                    break;

                // 支付成功
                case 261:

                    if (null != loadingDialog) {
                        loadingDialog.dismissAllowingStateLoss();
                    }

                    // Stops the live duration count before the record is refreshed to its paid
                    // state. The two services then refresh the user info and the parking list.
                    if (timerRunning) {
                        handler.removeCallbacks(durationTicker);
                        timerRunning = false;
                    }

                    processPaySuccess();
                    DownloadUserInfoService.start(context, 0);
                    DownloadParkingService.start(context, 256, -1);
                    break;

                // 支付失败
                case 262:

                    if (null != loadingDialog) {
                        loadingDialog.dismissAllowingStateLoss();
                    }

                    // msg.obj may be null, as when handleAlipayResult posts 262 without text;
                    // showPayError then falls back to a default message.
                    String payErrMsg = (String) msg.obj;
                    showPayError(payErrMsg);
                    break;

                // 关闭加载对话框
                case 263:
                    if (null != loadingDialog) {
                        loadingDialog.dismissAllowingStateLoss();
                    }
                    break;
                default:
                    break;
            }
        }

        ;
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parking_detail);
        ButterKnife.bind(this);

        String title = getResources().getString(R.string.activity_title_park_detail);
        setToolbarTitle(title);

        // A missing extra gives record id 0, which is still passed to the download service.
        this.recordId = getIntent().getIntExtra("ParkDetailActivity.recordID", 0);
        // Must be set before initScreenListener and registerReceivers, which both use context.
        this.context = this;

        // The app is registered with its WeChat app id before isWXAppInstalled or sendReq are used
        // in the payment steps.
        wxApi = WXAPIFactory.createWXAPI(this, null);
        wxApi.registerApp(getString(R.string.app_id_wechat));

        initScreenListener();
        registerReceivers();
        initPayWay();

        // 加载订单详情
        downloadParkingDetail(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LOG.error("onResume >>> isOnlinePay = " + payInProgress);
        // payInProgress is set just before the WeChat app opens. On return, the record, the user
        // info and the parking list are refreshed, and the flag is cleared so a later resume does
        // not repeat this.
        if (payInProgress) {
            payInProgress = false;

            downloadParkingDetail(true);

            DownloadUserInfoService.start(context, 0);
            DownloadParkingService.start(context, 256, -1);
        }
    }

    @Override
    protected void onPause() {
        LOG.error("onPause >>>");
        // Uses the state-loss variant because the activity may already be saving its state here.
        if (null != loadingDialog) {
            LOG.error("mLoadingDialog.dismissAllowingStateLoss >>>");
            loadingDialog.dismissAllowingStateLoss();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        LOG.error("onDestroy >>>");
        // Undoes every registration from registerReceivers and initScreenListener. The location
        // service is application-wide, so leaving this listener attached would keep the destroyed
        // activity referenced.
        locationHelper.stop();
        locationHelper.removeListener(this);
        locationHelper = null;
        EventBus.getDefault().unregister(this);

        context.unregisterReceiver(payResultReceiver);

        // Stops the ticker so it no longer posts updates for views of a destroyed activity.
        handler.removeCallbacks(durationTicker);
        ScreenStateManager.getInstance(context).removeListener(screenListener);

        payInProgress = false;

        super.onDestroy();
    }

    /**
     * 初始化屏幕状态监听器
     */
    private void initScreenListener() {
        screenListener = new ScreenStateManager.ScreenStateListener() {

            @Override
            public void onScreenOn() {
                LOG.error("onScreenOn >>>");
            }

            @Override
            public void onScreenOff() {
                LOG.error("onScreenOff >>>");
                // Stopping the ticker on screen off means the count does not run while hidden.
                // onUserPresent then re-downloads without a dialog, and case 256 restarts the
                // ticker from the server's duration.
                timerRunning = false;
                exitRequested = false;

                handler.removeCallbacks(durationTicker);
            }

            @Override
            public void onUserPresent() {
                LOG.error("onUserPresent >>>");
                downloadParkingDetail(false);
            }
        };
        ScreenStateManager.getInstance(context).addListener(screenListener);
    }

    /**
     * 注册广播接收器
     */
    private void registerReceivers() {
        // 启动定位服务
        locationHelper = ((EPApp) getApplicationContext()).appHelper;
        // Starts location updates, which stop on their own after the second fix in
        // onLocationChanged.
        locationHelper.addListener(this);
        locationHelper.start();

        // Needed so that afterDownloadParkingDetail receives download results.
        EventBus.getDefault().register(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.valdador.ep.ALIPAY_REQUEST_SIGN");
        filter.addAction("com.valdador.ep.WECHAT_REQUEST_SIGN");
        filter.addAction("com.valdador.ep.WECHAT_RESULT_RESPONSE");
        filter.addAction("com.valdador.ep.PAY_STATUS_REQUEST");
        filter.addAction("com.valdador.ep.PAY_BALANCE_REQUEST");

        // Passing a broadcast permission means only senders holding that permission can deliver
        // these five actions to payResultReceiver.
        context.registerReceiver(payResultReceiver, filter, "com.valdador.ep.permission.PAY_RESULT", null);
    }

    /**
     * 订单详情下载完成后，更新订单详情界面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void afterDownloadParkingDetail(OptionTypeA optionType) {

        LOG.error("afterDownloadParkingDetail result state= " + optionType.getCode());
        // Code 256 means success, with the record id carried in the label; code 257 means failure,
        // with the error text in the label. Any other code forces a logout and closes the screen.
        // Integer.valueOf throws if the label is not numeric.
        if (256 == optionType.getCode()) {
            // The id comes from the event rather than the recordId field, and the record is read
            // back from the local database.
            int recordId = Integer.valueOf(optionType.getLabel());
            ParkingRecordDao recordDao = new ParkingRecordDao(context);
            parkingRecord = recordDao.getById(recordId);
            handler.sendEmptyMessage(256);
        } else if (257 == optionType.getCode()) {
            Message message = handler.obtainMessage(257, optionType.getLabel());
            handler.sendMessage(message);
        } else {
            forceLogoutOnOtherLogin();
            finish();
        }
    }

    /**
     * 初始化默认支付方式
     */
    private void initPayWay() {
        // The order of the icons does not matter, because selectPayWay matches icons by equality.
        radioIcons.add(radioWechat.getIvChecked());
        radioIcons.add(radioAlipay.getIvChecked());

        boolean isOpenBalancePay = PreferenceStore.getInstance(context)
                .getBoolean("PREF_IS_OPEN_BALANCE_PAY");
        // With balance payment enabled the wallet becomes the default choice (payWay 2); otherwise
        // WeChat is the default (payWay 0).
        if (isOpenBalancePay) {
            payWay = 2;

            radioIcons.add(radioWallet.getIvChecked());
            radioWallet.setVisibility(View.VISIBLE);
            selectPayWay(radioWallet);
        } else {
            selectPayWay(radioWechat);
            payWay = 0;
        }
        radioWallet.setOnClickListener(this);
        radioWechat.setOnClickListener(this);
        radioAlipay.setOnClickListener(this);
    }

    /**
     * 支付相关结果广播
     */
    private BroadcastReceiver payResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent intent) {

            // A successful Alipay sign response is a JSON string with OrderInfo, SignResult and
            // OutTradeNo. A missing key or bad JSON is reported through message 259, as is a
            // failed request.
            if ("com.valdador.ep.ALIPAY_REQUEST_SIGN".equals(intent.getAction())) {
                boolean state = intent.getBooleanExtra("result_state", false);
                LOG.info("请求支付宝签名，state= " + state);
                if (state) {
                    try {
                        JSONObject data = new JSONObject(intent.getStringExtra("result"));
                        String orderInfo = data.getString("OrderInfo");
                        String sign = data.getString("SignResult");
                        outTradeNo = data.getString("OutTradeNo");

                        payWithAlipay(orderInfo, sign);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.sendMessage(handler.obtainMessage(259, e.getMessage()));
                    }
                } else {
                    Message message = handler.obtainMessage(259,
                            intent.getStringExtra("result_error_message"));
                    handler.sendMessage(message);
                }

            } else if ("com.valdador.ep.WECHAT_REQUEST_SIGN".equals(intent.getAction())) {
                boolean state = intent.getBooleanExtra("result_state", false);
                LOG.error("请求微信支付签名，state= " + state);
                if (state) {
                    try {
                        JSONObject data = new JSONObject(intent.getStringExtra("result"));
                        String prepayId = data.getString("prepay_id");
                        String nonceStr = data.getString("nonce_str");
                        outTradeNo = data.getString("out_trade_no");

                        // The flag is set before the SDK call so that onResume refreshes the
                        // record after the user comes back from WeChat.
                        payInProgress = true;
                        payWithWechat(prepayId, nonceStr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.sendMessage(handler.obtainMessage(259, e.getMessage()));
                    }
                } else {
                    Message message = handler.obtainMessage(259,
                            intent.getStringExtra("result_error_message"));
                    handler.sendMessage(message);
                }

            } else if ("com.valdador.ep.WECHAT_RESULT_RESPONSE".equals(intent.getAction())) {
                // A missing resp_code defaults to -1 and is treated as a failed payment. 0 counts
                // as success, and every other code is shown as a cancelled payment.
                int errCode = intent.getIntExtra("resp_code", -1);
                LOG.error("接收微信支付的异步回调结果，errCode= " + errCode);
                if (errCode == 0) {

                    double latitude = PreferenceStore.getInstance(context)
                            .getDouble("PREF_LAST_LOCATION_LATITUDE");
                    double longitude = PreferenceStore.getInstance(context)
                            .getDouble("PREF_LAST_LOCATION_LONGITUDE");
                    // The live fix is preferred; without one, the coordinates saved in preferences
                    // are used.
                    double locationLng = location == null ? longitude : location.getLongitude();
                    double locationLat = location == null ? latitude : location.getLatitude();

                    // Only reports the success to the backend; no handler message is posted here,
                    // so the loading dialog stays until a later message dismisses it.
                    PayRequester.getInstance(context).reportPaySuccess(outTradeNo, locationLng, locationLat);
                } else if (-1 == errCode) {
                    Message message = handler.obtainMessage(262, "支付失败");
                    handler.sendMessage(message);
                } else {
                    Message message = handler.obtainMessage(262, "已取消支付");
                    handler.sendMessage(message);
                }

            } else if ("com.valdador.ep.PAY_STATUS_REQUEST".equals(intent.getAction())) {
                boolean state = intent.getBooleanExtra("result_state", false);
                LOG.error("请求后台查询支付订单状态，state= " + state);
                if (state) {
                    try {
                        JSONObject resultJson = new JSONObject(intent.getStringExtra("result"));
                        // ResultCode 1 posts payment success (261) and 0 posts failure (262). Any
                        // other code posts nothing, so the loading dialog stays open.
                        int resultCode = resultJson.getInt("ResultCode");
                        if (1 == resultCode) {
                            handler.sendEmptyMessage(261);
                        } else if (resultCode == 0) {
                            Message message = handler.obtainMessage(262, "支付失败");
                            handler.sendMessage(message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.sendMessage(handler.obtainMessage(259, e.getMessage()));
                    }
                } else {
                    Message message = handler.obtainMessage(259,
                            intent.getStringExtra("result_error_message"));
                    handler.sendMessage(message);
                }
            } else if ("com.valdador.ep.PAY_BALANCE_REQUEST".equals(intent.getAction())) {
                // A balance payment gives no separate status query; result_state alone decides
                // between 261 and 262.
                boolean state = intent.getBooleanExtra("result_state", false);
                LOG.error("余额支付结果，state= " + state);
                if (state) {
                    handler.sendEmptyMessage(261);
                } else {
                    String err = intent.getStringExtra("result_error_message");
                    Message message = handler.obtainMessage(262, err);
                    handler.sendMessage(message);
                }
            }
        }
    };

    @Override
    public void onLocationChanged(BDLocation bdLocation) {
        // Uses a pre-increment, so the first fix is skipped and the second is stored before
        // updates stop. Later fixes push the count past 2 and are ignored.
        if (bdLocation != null && ++locationCount == 2) {
            location = bdLocation;
            locationHelper.stop();
        }
    }

    private void refreshOrderData() {
        LOG.error("refreshOrderData >>>");
        // parkingRecord must already be loaded; case 256 is the only caller, and it runs after the
        // DAO load.
        LOG.error("mParkingRecord = " + parkingRecord.toString());

        parkingLotId = parkingRecord.getSpaceNumber();

        String billing = parkingRecord.getBilling() + "元";
        String address = parkingRecord.getAddress();
        String parkingLotName = parkingRecord.getParkingLotName();
        String startTime = parkingRecord.getStartTime();
        int state = parkingRecord.getRecordState();
        // This local shadows the payWay field and holds the record's stored payment way, used only
        // to index mOrderPayWay.
        int payWay = parkingRecord.getPayWay();

        // compareTo ignores scale, so a bill of 0.00 also counts as free, where equals would not.
        isFree = (parkingRecord.getBilling().compareTo(new BigDecimal(0)) == 0);

        // 停车中，待支付，已支付
        switch (state) {
            case 0:    // 停车中
                tvState.setText("未支付");
                // Message 258 is sent at once so the stored duration appears without waiting a
                // second. incrementDuration shows and then increments, so a duration of 59 shows
                // 59 now and 60 one second later.
                elapsedTime = parkingRecord.getDuration();

                handler.sendEmptyMessage(258);
                handler.postDelayed(durationTicker, DateUtils.SECOND_IN_MILLIS);
                timerRunning = true;

                updatePayButton(isFree);
                break;

            case 1: //待支付
                tvState.setText("待支付");
                tvDuration.setText(DurationFormatter.formatDuration(parkingRecord.getDuration()));

                updatePayButton(isFree);
                break;

            case 2: //已支付
                tvState.setText("已支付");
                tvDuration.setText(DurationFormatter.formatDuration(parkingRecord.getDuration()));

                // For paid records the stored payment way is shown and both the pay button and the
                // choice of payment way are hidden.
                rlPayWay.setVisibility(View.VISIBLE);
                tvPayWay.setText(mOrderPayWay[payWay]);
                lyPayButton.setVisibility(View.GONE);
                lyRadio.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        tvBilling.setText(billing);
        tvParkinglotName.setText(parkingLotName);
        tvParkinglotAddress.setText(address);
        tvStartTime.setText(startTime);

        // 有可用积分时，显示积分抵扣金额
        if (parkingRecord.getIntegralUse() > 0) {
            String desc = "(可用" + parkingRecord.getIntegralUse()
                    + "积分抵扣" + parkingRecord.getBilling().subtract(parkingRecord.getBalanceUse())
                    + "元)";

            radioWallet.updateDescription(desc);
            radioWechat.updateDescription(desc);
            radioAlipay.updateDescription(desc);
        }

        // The root is shown only after all fields have been filled from the record.
        rlRoot.setVisibility(View.VISIBLE);
    }

    private void updatePayButton(boolean isFree) {

        // 结束停车，还是支付停车费
        if (isFree) {
            lyRadio.setVisibility(View.GONE);
            btnPay.setText("结束停车");

        } else {
            lyRadio.setVisibility(View.VISIBLE);
            btnPay.setText("确定支付");
        }
    }

    @Override
    public void onClick(View view) {
        // The codes set here match the field comment: 0 for WeChat, 1 for Alipay, 2 for the
        // balance. They decide the branch taken in startPayment and processPaySuccess.
        switch (view.getId()) {

            case R.id.activity_parking_detail_radio_wallet:
                payWay = 2;
                selectPayWay(view);
                break;

            case R.id.activity_parking_detail_radio_wechat:
                payWay = 0;
                selectPayWay(view);
                break;

            case R.id.activity_parking_detail_radio_alipay:
                payWay = 1;
                selectPayWay(view);
                break;

            default:
                break;
        }
    }

    /**
     * 准备支付，先重新下载订单详情
     */
    @OnClick(R.id.activity_parking_detail_btn_pay)
    public void readyPay() {
        LOG.error("readyPay >>>");
        // The button does not pay directly. It flags the request and re-downloads the record so
        // payment uses the latest billing, and case 256 then continues into payment or ending.
        exitRequested = true;
        downloadParkingDetail(true);
    }

    /**
     * 跳转到对应的停车场详情页面
     */
    @OnClick(R.id.activity_parking_detail_rl_parkinglot_name)
    public void gotoParkingLotDetail() {
        // 停车场类型
        int parkinglotType = TextUtils.equals("-1", parkingLotId) ? 0 : 1;
        // Depends on parkingRecord and parkingLotId, which refreshOrderData sets after the first
        // successful download.
        int distance = ParkingUtils.getDistanceForChoose(context);
        Intent intent = new Intent(this, ParkingLotDetailActivity.class);
        intent.putExtra("ParkingLotDetailActivity_PARKING_LOT_ID",
                parkingRecord.getParkingLotId());
        intent.putExtra("ParkingLotDetailActivity_PARKING_LOT_TYPE",
                parkinglotType);
        intent.putExtra("ParkingLotDetailActivity_DISTANCE_PARKINGLOT", distance);
        startActivity(intent);
    }

    /**
     * 选择支付方式
     */
    private void selectPayWay(View view) {
        // Resolves the clicked view to its RadioView by id to get its checked icon, then marks
        // that icon selected and clears all the others in the list.
        final ImageView targetIcon = ((RadioView) findViewById(view.getId())).getIvChecked();

        for (ImageView icon : radioIcons) {
            if (icon.equals(targetIcon)) {
                icon.setSelected(true);
            } else {
                icon.setSelected(false);
            }
        }
    }

    /**
     * 下载订单详情
     */
    private void downloadParkingDetail(boolean isShowDialog) {

        // Without a network the failure path (257) runs after 200 ms, which also clears any
        // pending pay request and shows the network error.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            Message message = handler.obtainMessage(257,
                    context.getResources().getString(R.string.common_network_error));
            handler.sendMessageDelayed(message, 200);
        } else {
            LOG.error("downloadRecordDetail >>> isShowDialog = " + isShowDialog);
            if (isShowDialog) {
                showLoadingDialog(getString(R.string.park_detail_activity_dialog_title_download));
            }
            // Request code 257 with this screen's record id; afterDownloadParkingDetail handles
            // the OptionTypeA events that report the outcome.
            DownloadParkingService.start(context, 257, recordId);
        }
    }

    /**
     * 显示加载对话框
     *
     * @param title 对话框标题
     */
    private void showLoadingDialog(String title) {
        // Replaces the stored reference, so the dismiss calls elsewhere reach only the most
        // recently shown dialog.
        loadingDialog = DialogLoadingFragment.newInstance(title);
        loadingDialog.showDialog(getSupportFragmentManager(), "DialogLoadingFragment");
    }

    /**
     * 自增并显示停车时长
     */
    private void incrementDuration() {
        // Shows the current value before incrementing, so the displayed count lags the field by
        // one after each tick.
        tvDuration.setText(DurationFormatter.formatDuration(elapsedTime));
        elapsedTime++;
    }

    /**
     * 显示支付失败提示信息
     *
     * @param errorMessage 错误信息
     */
    private void showPayError(String errorMessage) {
        // A null or empty message falls back to "支付失败". After the toast the record is refreshed
        // without a dialog so the screen reflects the server's state, and the parking list is
        // refreshed too.
        String errMsg = TextUtils.isEmpty(errorMessage)
                ? "支付失败"
                : errorMessage;

        ToastUtils.showCenteredToast(context, errMsg);
        downloadParkingDetail(false);

        DownloadParkingService.start(context, 256, -1);
    }

    private void processPaySuccess() {
        // Each branch records analytics first. Balance and Alipay then re-download the record with
        // a dialog; for WeChat the refresh comes from onResume, since payInProgress was set when
        // the app was launched.
        if (payWay == 2) {
            reportPayEvent("balance", "2_selfBalancePay");
            downloadParkingDetail(true);

        } else if (payWay == 0) {
            reportPayEvent("wechat", "2_selfWechat");

        } else {
            reportPayEvent("alipay", "2_selfAlipay");
            downloadParkingDetail(true);
        }
        LOG.error("processPaySuccess >>>");
    }

    /**
     * 上报统计事件
     *
     * @param type   支付方式
     * @param action 事件名
     */
    private void reportPayEvent(String type, String action) {
        // Sends a plain payment-count event, then a valued event whose value is the full billing
        // in cents, tagged with the payment type. A billing of 12.5 gives 1250; intValue drops
        // anything below a cent.
        MobclickAgent.onEvent(context, "1_selfPayCharge");
        HashMap<String, String> eventProps = new HashMap<>();
        BigDecimal bigDecimal = parkingRecord.getBilling();
        BigDecimal cent = bigDecimal.multiply(BigDecimal.valueOf(100L));

        eventProps.put("type", type);     //自定义属性，事件的附加标签
        MobclickAgent.onEventValue(context, action, eventProps, cent.intValue());
    }

    /**
     * 开始支付
     */
    private void startPayment() {
        String subject = "E停车支付";
        String body = "E停车停车费用支付";

        // This local shadows the recordId field and takes the id from the freshly downloaded
        // record.
        int recordId = parkingRecord.getRecordId();
        int canUseIntegralNum = parkingRecord.getIntegralUse();
        BigDecimal paidPrice = parkingRecord.getBilling();
        BigDecimal useBalancePrice = parkingRecord.getBalanceUse();

        UserInfoDao userInfoDao = new UserInfoDao(context);
        String userId = PreferenceStore.getInstance(context).getString("PREF_USER_ID");
        // The current user is found through the user id saved in preferences, and the cached
        // balance and points drive the choice below.
        UserInfo userInfo = userInfoDao.findByUserId(userId);
        BigDecimal balance = userInfo.getBalance();     // 账户余额
        int integral = userInfo.getIntegral();          // 用户积分

        LOG.error("支付时，用户积分= " + integral);
        LOG.error("支付时，可用积分= " + canUseIntegralNum);

        // Three cases. With no points, the full billing is paid using 0 points. With fewer points
        // than the record allows, under 4 points are ignored and otherwise points are used in
        // multiples of 4. With enough points, the record's balanceUse amount is paid with
        // canUseIntegralNum points. In every case WeChat requires its app to be installed.
        if (integral <= 0) {
            switch (payWay) {
                case 0:
                    if (wxApi.isWXAppInstalled()) {
                        showWechatDialog(recordId, subject, body, paidPrice, 0);
                    } else {
                        Message message = handler.obtainMessage(259, "请先安装微信");
                        handler.sendMessage(message);
                    }
                    break;
                case 1:
                    showAlipayDialog(recordId, subject, body, paidPrice, 0);
                    break;
                case 2:
                    showBalanceDialog(recordId, paidPrice, 0, balance);
                    break;
                default:
                    break;
            }
        } else if (integral < canUseIntegralNum) {
            // 积分少于可用积分
            if (integral < 4) {
                switch (payWay) {
                    case 0:
                        if (wxApi.isWXAppInstalled()) {
                            showWechatDialog(recordId, subject, body, paidPrice, 0);
                        } else {
                            Message message = handler.obtainMessage(259, "请先安装微信");
                            handler.sendMessage(message);
                        }
                        break;
                    case 1:
                        showAlipayDialog(recordId, subject, body, paidPrice, 0);
                        break;
                    case 2:
                        showBalanceDialog(recordId, paidPrice, 0, balance);
                        break;
                    default:
                        break;
                }
            } else {
                // Rounds down to a multiple of 4 and takes one unit off the price per 4 points.
                // For example, 10 points, a usable count of 20 and a billing of 8 give 8 points
                // used and 6 to pay.
                int useIntegralNum = (integral / 4) * 4;
                paidPrice = paidPrice.subtract(new BigDecimal((useIntegralNum / 4)));
                switch (payWay) {
                    case 0:
                        if (wxApi.isWXAppInstalled()) {
                            showWechatDialog(recordId, subject, body, paidPrice, useIntegralNum);
                        } else {
                            Message message = handler.obtainMessage(259, "请先安装微信");
                            handler.sendMessage(message);
                        }
                        break;
                    case 1:
                        showAlipayDialog(recordId, subject, body, paidPrice, useIntegralNum);
                        break;
                    case 2:
                        showBalanceDialog(recordId, paidPrice, useIntegralNum, balance);
                        break;
                    default:
                        break;
                }
            }
        } else {
            // 积分充足，弹出 x元+x积分 支付的提示
            switch (payWay) {
                case 0:
                    if (wxApi.isWXAppInstalled()) {
                        showWechatDialog(recordId, subject, body, useBalancePrice, canUseIntegralNum);
                    } else {
                        Message message = handler.obtainMessage(259, "请先安装微信");
                        handler.sendMessage(message);
                    }
                    break;
                case 1:
                    showAlipayDialog(recordId, subject, body, useBalancePrice, canUseIntegralNum);
                    break;
                case 2:
                    showBalanceDialog(recordId, useBalancePrice, canUseIntegralNum, balance);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 显示停车费用为零时，结束停车的提示
     */
    private void showEndParkingDialog() {
        String title = "结束停车";
        String content = "";

        BigDecimal dayPrice = parkingRecord.getChargeDay();
        BigDecimal nightPrice = parkingRecord.getChargeNight();

        // 是否是免费停车路段
        if (dayPrice.compareTo(new BigDecimal(0)) == 0 || nightPrice.compareTo(new BigDecimal(0)) == 0) {
            content = "本次停车的咪表泊位路段暂停收费，本次停车免费，是否结束？";
        }

        // 是否享受首小时免费
        if (1 == parkingRecord.getIsUserFirstOrder()) {
            content = "此次停车享受首小时免费，结束后其他时间停车将收取停车费用，是否结束？";
        }

        // 是否处于月租期内
        if (1 == parkingRecord.getIsMonthRentCar()) {
            content = "本次停车处于月租有效期内，停车不收取费用，是否结束？";
        }

        MaterialDialog.Builder builder = new MaterialDialog.Builder(ParkDetailActivity.this);
        builder.cancelable(false)
                .title(title)
                .content(content)
                .negativeText("取消")
                .negativeColor(ContextCompat.getColor(context, R.color.material_color_negative_btn))
                .positiveText("结束")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                        showLoadingDialog(getString(R.string.park_detail_activity_dialog_title_wait));
                        double latitude = PreferenceStore.getInstance(context)
                                .getDouble("PREF_LAST_LOCATION_LATITUDE");
                        double longitude = PreferenceStore.getInstance(context)
                                .getDouble("PREF_LAST_LOCATION_LONGITUDE");
                        double locationLng = location == null ? longitude : location.getLongitude();
                        double locationLat = location == null ? latitude : location.getLatitude();
                        // Ending a free record goes through the balance payment call with a zero
                        // amount and zero points, using the same location fallback as the paid
                        // paths.
                        PayRequester.getInstance(context).payByBalance(parkingRecord.getRecordId(), 0, 0, locationLng, locationLat);
                    }
                })
                .show();
    }

    /**
     * 显示余额支付对话框
     *
     * @param balance 账户余额
     */
    private void showBalanceDialog(final int recordId, final BigDecimal paidPrice, final int useIntegralNum, BigDecimal balance) {
        // The prompt names the points only when some are used.
        String expression = useIntegralNum == 0
                ? "确定使用账户余额支付" + paidPrice + "元停车费?"
                : "确定使用" + useIntegralNum + "积分和" + paidPrice + "元支付停车费?";

        // A balance equal to the price is enough; only a smaller balance is refused, with message
        // 259 and no dialog.
        if (balance.compareTo(paidPrice) == -1) {
            Message message = handler.obtainMessage(259, "余额不足,请先充值");
            handler.sendMessage(message);
        } else {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.title("余额支付停车费").cancelable(false)
                    .content(expression)
                    .positiveText(getString(R.string.common_button_yes))
                    .negativeText(getString(R.string.common_button_no))
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            dialog.dismiss();

                            showLoadingDialog(getString(R.string.park_detail_activity_dialog_title_wait));
                            double latitude = PreferenceStore.getInstance(context)
                                    .getDouble("PREF_LAST_LOCATION_LATITUDE");
                            double longitude = PreferenceStore.getInstance(context)
                                    .getDouble("PREF_LAST_LOCATION_LONGITUDE");
                            // Converts yuan to cents and truncates below a cent, so 6.5 becomes
                            // 650.
                            int balanceConsume = paidPrice.multiply(new BigDecimal("100")).intValue();
                            double locationLng = location == null ? longitude : location.getLongitude();
                            double locationLat = location == null ? latitude : location.getLatitude();
                            PayRequester.getInstance(context).payByBalance(recordId, balanceConsume, useIntegralNum, locationLng, locationLat);
                        }
                    });
            builder.build().show();
        }
    }

    /**
     * 显示微信支付对话框
     *
     * @param subject        商品名称
     * @param body           商品信息
     * @param paidPrice      支付金额
     * @param useIntegralNum 消耗积分数量
     */
    private void showWechatDialog(final int recordId, final String subject, final String body,
                                  final BigDecimal paidPrice, final int useIntegralNum) {
        String expression = useIntegralNum == 0
                ? "确定使用微信支付" + paidPrice + "元停车费?"
                : "确定使用" + useIntegralNum + "积分和" + paidPrice + "元支付停车费?";

        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.title("微信支付停车费").cancelable(false)
                .content(expression)
                .positiveText(getString(R.string.common_button_yes))
                .negativeText(getString(R.string.common_button_no))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                        showLoadingDialog(getString(R.string.park_detail_activity_dialog_title_wait));
                        // The amount goes to PayRequester in cents; the sign response returns
                        // later as a WECHAT_REQUEST_SIGN broadcast to payResultReceiver.
                        int wechatConsume = paidPrice.multiply(new BigDecimal("100")).intValue();
                        PayRequester.getInstance(context).payByWechat(context,
                                subject, body, wechatConsume, recordId, 1);
                    }
                });
        builder.build().show();
    }

    /**
     * 显示支付宝支付对话框
     *
     * @param subject        商品名称
     * @param body           商品信息
     * @param paidPrice      支付金额
     * @param useIntegralNum 消耗积分数量
     */
    private void showAlipayDialog(final int recordId, final String subject, final String body,
                                  final BigDecimal paidPrice, final int useIntegralNum) {
        String expression = useIntegralNum == 0
                ? "确定使用支付宝支付" + paidPrice + "元停车费?"
                : "确定使用" + useIntegralNum + "积分和" + paidPrice + "元支付停车费?";

        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.title("支付宝支付停车费").cancelable(false)
                .content(expression)
                .positiveText(getString(R.string.common_button_yes))
                .negativeText(getString(R.string.common_button_no))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                        showLoadingDialog(getString(R.string.park_detail_activity_dialog_title_wait));
                        // The amount is passed in cents; the signed order comes back as an
                        // ALIPAY_REQUEST_SIGN broadcast.
                        int alipayConsume = paidPrice.multiply(new BigDecimal("100")).intValue();
                        PayRequester.getInstance(context).payByAlipay(subject, body, alipayConsume, recordId, 1);
                    }
                });
        builder.build().show();
    }


    /**
     * 使用支付宝支付
     * 完整的符合支付宝参数的订单信息 & sign签名
     */
    private void payWithAlipay(String orderInfo, String sign) {
        String info;   // 完整的符合支付宝参数的订单信息
        String sign2 = "";   // URL编码后的签名
        try {
            // If encoding fails, the signature stays empty and the order string is still built and
            // sent.
            sign2 = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            LOG.error(e.getMessage());
            e.printStackTrace();
        }
        // The encoded signature and sign_type are appended in the same quoted key="value" form as
        // the rest of the order string.
        info = orderInfo + "&sign=\"" + sign2 + "\"&sign_type=\"RSA\"";
        LOG.error("alipay payInfo= " + info);
        final String payInfo = info;

        // PayTask.pay blocks until the payment ends, so it runs on a new thread, and its result
        // returns to the main thread as message 260.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(ParkDetailActivity.this);
                String result = alipay.pay(payInfo, true);

                Message msg = handler.obtainMessage(260, result);
                handler.sendMessage(msg);
            }
        };

        // 在子线程中调用支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 处理支付宝同步返回值
     *
     * @param status 支付宝结果码
     * @param info   支付宝提示信息
     */
    private void handleAlipayResult(String status, String info) {
        LOG.error("status= " + status);
        LOG.error("info= " + info);

        // 判断resultStatus 为9000则代表支付成功
        if (TextUtils.equals(status, "9000")) {
            double latitude = PreferenceStore.getInstance(context)
                    .getDouble("PREF_LAST_LOCATION_LATITUDE");
            double longitude = PreferenceStore.getInstance(context)
                    .getDouble("PREF_LAST_LOCATION_LONGITUDE");
            double locationLng = location == null ? longitude : location.getLongitude();
            double locationLat = location == null ? latitude : location.getLatitude();

            PayRequester.getInstance(context).reportPaySuccess(outTradeNo, locationLng, locationLat);

        } else {
            handler.sendEmptyMessage(262);
        }
    }

    /**
     * 根据服务器返回的预支付信息生成签名并调起微信支付
     *
     * @param prepayId 预支付号
     * @param nonceStr 随机串
     */
    private void payWithWechat(String prepayId, String nonceStr) {
        PayReq req = new PayReq();

        //必填字段：{appid partnerid prepayid noncestr timestamp package sign}
        req.appId = getString(R.string.app_id_wechat);    // App ID
        req.partnerId = getString(R.string.mch_id_wechat);       // partner id
        req.prepayId = prepayId;    // 预支付交易会话id
        req.packageValue = "Sign=WXPay";     // 固定
        req.nonceStr = nonceStr;    // 随机串
        // The timestamp is in whole seconds, and the same value goes both into the request and
        // into the signed pairs.
        req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);   // 时间戳

        // The pairs are added in ascending key order, and buildWechatSign keeps that order when it
        // builds the signing string.
        List<NameValuePair> nameValuePairs = new LinkedList<>();
        nameValuePairs.add(new BasicNameValuePair("appid", req.appId));
        nameValuePairs.add(new BasicNameValuePair("noncestr", req.nonceStr));
        nameValuePairs.add(new BasicNameValuePair("package", req.packageValue));
        nameValuePairs.add(new BasicNameValuePair("partnerid", req.partnerId));
        nameValuePairs.add(new BasicNameValuePair("prepayid", req.prepayId));
        nameValuePairs.add(new BasicNameValuePair("timestamp", req.timeStamp));

        req.sign = buildWechatSign(nameValuePairs);  // 签名

        wxApi.sendReq(req);  // 调起微信支付界面
    }

    /**
     * 微信支付--生成签名sign
     *
     * @param nameValuePairs 拼接
     */
    @SuppressLint("DefaultLocale")
    private String buildWechatSign(List<NameValuePair> nameValuePairs) {
        String sign;
        try {
            StringBuilder sb = new StringBuilder();

            // Builds "appid=A&noncestr=N&package=P&partnerid=M&prepayid=I&timestamp=T&" and then
            // appends "key=" with the API key string. The digest of those bytes, in upper case,
            // becomes the sign.
            for (int i = 0; i < nameValuePairs.size(); i++) {
                sb.append(nameValuePairs.get(i).getName());
                sb.append('=');
                sb.append(nameValuePairs.get(i).getValue());
                sb.append('&');
            }
            sb.append("key=");
            sb.append(getString(R.string.api_key_wechat));

            String sbStr = sb.toString();

            // getBytes uses the platform default charset; a NullPointerException anywhere in the
            // build gives an empty sign.
            sign = DigestUtil.digest(sbStr.getBytes()).toUpperCase();

        } catch (NullPointerException e) {
            e.printStackTrace();
            sign = "";
        }

        return sign;
    }
}
