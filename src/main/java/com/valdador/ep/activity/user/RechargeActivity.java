/*
 * Shows recharge packages fetched from the server for the stored user identity, lets the user pick
 * one package and a pay way (WeChat or Alipay), and hands a built order to PayManager. PayManager
 * reports back through the PaymentContract.PaymentCallback methods, while a WeChat result arrives
 * as an EventBus event; a delayed message posted in onResume covers the case where that event
 * never comes. Failures and the WeChat outcomes are posted to PayHandler, which dismisses the
 * loading dialog, shows a failure toast, calls endPay with a location, or closes the screen. The
 * prepareWeChatPay flag is shared by onResume, the event subscriber and PayHandler and records
 * whether a WeChat result is still awaited. initPayComponents must run before initData, because
 * initData relies on context and the handler being set.
 */
package com.valdador.ep.activity.user;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.valdador.location.LocationListener;
import com.valdador.location.LocationService;
import com.valdador.ep.R;
import com.valdador.ep.activity.main.BaseActivity;
import com.valdador.ep.activity.plateNumber.MonthlyPayActivity;
import com.valdador.ep.adapters.RechargePackageAdapter;
import com.valdador.ep.app.EPApp;
import com.valdador.ep.contract.PaymentContract;
import com.valdador.ep.fragment.common.DialogLoadingFragment;
import com.valdador.ep.helper.WrapContentStaggeredGridLayoutManager;
import com.valdador.ep.util.NetworkUtil;
import com.valdador.ep.helper.PreferenceStore;
import com.valdador.ep.helper.ToastUtils;
import com.valdador.ep.http.HttpClient;
import com.valdador.ep.http.JsonCallback;
import com.valdador.ep.config.UrlConfig;
import com.valdador.ep.listener.OnItemClickListener;
import com.valdador.ep.models.ParkingOrder;
import com.valdador.ep.models.PayLocationInfo;
import com.valdador.ep.models.RechargeRecord;
import com.valdador.ep.option.type.OptionTypeK;
import com.valdador.ep.paypresenter.PayManager;
import com.valdador.ep.service.DownloadUserInfoService;
import com.valdador.ep.util.IpAddressUtils;
import com.valdador.ep.views.RadioView;
import com.valdador.ep.views.SpaceItemDecoration;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 充值
 */
public class RechargeActivity extends BaseActivity implements LocationListener,
        PaymentContract.PaymentCallback, OnItemClickListener {

    @BindView(R.id.activity_recharge_recycler_packages) RecyclerView recyclerPackages;

    @BindView(R.id.activity_recharge_tv_preferential) TextView tvPreferential;
    @BindView(R.id.activity_recharge_tv_amount) TextView tvAmount;

    @BindView(R.id.activity_recharge_tv_open_summary) TextView tvOpenSummary;
    @BindView(R.id.activity_recharge_label_tv_select_pay_way) TextView labelTvSelectPayWay;
    @BindView(R.id.activity_recharge_ly_select_pay_way) LinearLayout lySelectPayWay;
    @BindView(R.id.activity_recharge_radio_wechat) RadioView radioWechat;
    @BindView(R.id.activity_recharge_radio_alipay) RadioView radioAlipay;
    @BindView(R.id.activity_recharge_btn_submit) Button btnSubmit;
    @BindView(R.id.activity_recharge_ly_root) LinearLayout lyRoot;

    /**
     * Filled in by ButterKnife.bind in onCreate, so all of these string fields are null until that
     * call has run.
     */
    @BindString(R.string.common_button_sure) String mBtnSure;
    @BindString(R.string.common_button_cancle) String mBtnCancle;
    @BindString(R.string.common_network_erorr) String mNetworkError;
    @BindString(R.string.activity_recharge_toast_no_recharge) String mToastNoRecharge;
    @BindString(R.string.activity_recharge_toast_failure_pay) String mToastFailurePay;
    @BindString(R.string.activity_recharge_toast_success_recharge) String mToastSuccessRecharge;
    @BindString(R.string.common_wait_loading) String mContentDialogLoading;
    @BindString(R.string.activity_recharge_format_tv_amount) String mFormatAmount;
    @BindString(R.string.activity_recharge_format_tv_integral) String mFormatIntegral;
    @BindString(R.string.activity_recharge_title_dialog_alter) String mTitleDialogAlter;
    @BindString(R.string.activity_recharge_content_dialog_alter) String mContentDialogAlter;
    @BindString(R.string.activity_recharge_body_recharge_pay) String mBodyRecharge;
    @BindString(R.string.activity_recharge_detail_recharge_pay) String mDetailRecharge;

    private static final Logger LOG = LoggerFactory.getLogger(RechargeActivity.class);

    /**
     * The what codes handled by PayHandler; the numbers only tell the messages apart.
     */
    private static final int PAY_MSG_VERIFY_SUCCESSFULLY = 0;
    private static final int PAY_MSG_ERROR = 1;
    private static final int PAY_MSG_SUCCESS = 2;
    private static final int PAY_MSG_DELAY_REQUEST_RESULT = 3;
    /**
     * Wait, in milliseconds, after returning to this screen during a WeChat payment before the
     * fallback endPay runs.
     */
    private static final long PAY_MESSAGE_DELAY = 5000L;
    /**
     * Pause after a confirmed payment before the screen finishes, so the success toast can be
     * seen.
     */
    private static final long PAY_MESSAGE_DELAY_DOUBLE_SECONDS = 2000L;

    private PayHandler handler;
    private String userIdentity;
    private Context context;
    /**
     * Check images of the WeChat and Alipay radio views; updatePayWaySelection marks exactly one
     * of them as selected.
     */
    private List<ImageView> checkIcons;

    private RechargePackageAdapter packageAdapter;

    /**
     * Replaced as a whole by parsePackageList; stays an empty list if the request fails or returns
     * no packages.
     */
    private List<RechargeRecord> packages;

    /**
     * Set to true when a WeChat payment is submitted and cleared by whichever comes first: the
     * result event or the delayed fallback, so that endPay runs only once.
     */
    private boolean prepareWeChatPay;
    /**
     * Index into packages; bindPackages and onItemClick keep it in step with the one record whose
     * isSelected flag is set.
     */
    private int selectedIndex;
    /**
     * 0 means WeChat and 1 means Alipay; submitRecharge treats any value other than 1 as WeChat.
     */
    private int payWay;

    private DialogLoadingFragment loadingDialog;

    private PayManager payManager;

    /**
     * Holds the first non-null fix from the location service and is null until then;
     * buildLocationInfo falls back to stored coordinates while it is null.
     */
    private BDLocation location;
    private LocationService locationService;

    /**
     * Set through setOutTradeNo and sent to endPay inside PayLocationInfo.
     */
    private String orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);

        // Binding has to come before initData, which reads radioWechat, radioAlipay and
        // mContentDialogLoading.
        ButterKnife.bind(this);
        setToolbarTitle(getResources().getString(R.string.activity_title_recharge));

        initPayComponents();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs when the user comes back from the WeChat app: while the result is still awaited,
        // the loading dialog is shown and the fallback is scheduled 5 s later. If the event
        // arrives first, the flag is already false and the fallback only dismisses the dialog.
        if (prepareWeChatPay) {
            loadingDialog.showDialog(getSupportFragmentManager(),
                    RechargeActivity.class.getSimpleName());
            handler.sendEmptyMessageDelayed(PAY_MSG_DELAY_REQUEST_RESULT, PAY_MESSAGE_DELAY);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismisses the dialog whenever the screen is left, for example to open a payment app;
        // dismissAllowingStateLoss avoids failing after state has been saved.
        loadingDialog.dismissAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregistering and removing every pending message stops events and delayed finish or
        // endPay calls from reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);
        locationService.unregisterListener(this);
        locationService = null;
        // Tells PayManager whether the activity is only being recreated for a configuration
        // change.
        payManager.release(this.isChangingConfigurations());
    }

    @Override
    public void onLocationReceived(BDLocation location) {
        // Null fixes are ignored and the service keeps running; the first real fix stops it, so
        // location keeps that one fix.
        if (null != location) {
            this.location = location;
            locationService.stop();
        }
    }

    @Override
    public void onItemClick(View v, int position) {
        // Finds the currently flagged package, defaulting to 0 if none is flagged. For example,
        // with 0 selected and a tap on 2: row 2 is set, row 0 is cleared, both rows are refreshed,
        // selectedIndex becomes 2 and the price text is updated. Tapping the row that is already
        // selected does nothing.
        int selected = 0;
        for (int i = 0; i < packages.size(); i++) {
            if (packages.get(i).isSelected()) {
                selected = i;
                break;
            }
        }
        if (selected != position) {
            packages.get(position).setSelected(true);
            packages.get(selected).setSelected(false);
            // 可调用其带payloads参数的重载方法，其参数即为需要更新的信息
            packageAdapter.notifyItemChanged(selected, packages.get(selected));
            packageAdapter.notifyItemChanged(position, packages.get(position));
            this.selectedIndex = position;
            updatePriceText();
        }
    }

    private void initPayComponents() {
        context = this;

        handler = new PayHandler();
        // The location service is the appHelper held by the application object; the activity
        // registers as listener before starting it so the first fix is not missed.
        locationService = ((EPApp) getApplicationContext()).appHelper;
        locationService.registerListener(this);
        locationService.start();

        payManager = new PayManager(this);
        // Registration is needed for receivedWXPayResult to receive WeChat results.
        EventBus.getDefault().register(this);
    }

    private void initData() {
        prepareWeChatPay = false;

        payWay = 0;

        packages = new ArrayList<>();
        checkIcons = new ArrayList<>();

        // This identity is appended to the package URL and handed to PayManager through
        // getUserIdentity.
        userIdentity = PreferenceStore
                .getInstance(context)
                .getString("PREF_USER_IDENTITY");

        loadingDialog = DialogLoadingFragment.newInstance(mContentDialogLoading);

        checkIcons.add(radioWechat.getIvChecked());
        checkIcons.add(radioAlipay.getIvChecked());

        // Marks WeChat as checked so the UI matches the initial payWay of 0.
        updatePayWaySelection(radioWechat);
        requestRechargePackages();
    }

    private void requestRechargePackages() {
        // Without a network connection only a toast is shown and no request is retried.
        if (!NetworkUtil.isConnected(context)) {
            ToastUtils.showCenteredToast(context, mNetworkError);
        } else {
            loadingDialog.showDialog(getSupportFragmentManager(),
                    RechargeActivity.class.getSimpleName());
            // Builds base URL 2 plus "Favorable/RechargeIntegrals/" plus the user identity.
            final String url = UrlConfig.getApiUrl(2)
                    + "Favorable/RechargeIntegrals/" + userIdentity;
            HttpClient.getInstance().getAsync(url, new JsonCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    loadingDialog.dismissAllowingStateLoss();
                    parsePackageList(response);
                }

                @Override
                public void onError(String errorMessage, int errorCode) {
                    loadingDialog.dismissAllowingStateLoss();
                    // Error code 1 is handled by forcing a logout and closing this screen; any
                    // other error only shows its message.
                    if (1 == errorCode) {
                        forceLogoutOnOtherLogin();
                        finish();
                    } else {
                        ToastUtils.showCenteredToast(context, errorMessage);
                    }
                }
            });
        }
    }

    private void parsePackageList(JSONObject response) {
        try {
            // Reads the "List" array and maps it with Gson to RechargeRecord objects. If the key
            // is missing, the JSONException is printed and packages, the list and the price text
            // stay as they were.
            String rawArray = response.getJSONArray("List").toString();
            Gson gson = new GsonBuilder().serializeNulls().create();
            Type type = new TypeToken<List<RechargeRecord>>() {
            }.getType();
            packages = gson.fromJson(rawArray, type);

            bindPackages();
            updatePriceText();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void bindPackages() {
        // An empty list only shows a toast; nothing is selected and the content views are not
        // changed.
        if (packages.size() == 0) {
            ToastUtils.showCenteredToast(context, mToastNoRecharge);
        } else {
            // Preselects the first package so that selectedIndex and the isSelected flag agree
            // from the start.
            packages.get(0).setSelected(true);
            selectedIndex = 0;
            packageAdapter = new RechargePackageAdapter(context, packages, this);
            // Three columns, laid out vertically.
            recyclerPackages.setLayoutManager(new WrapContentStaggeredGridLayoutManager(3,
                    StaggeredGridLayoutManager.VERTICAL));
            recyclerPackages.addItemDecoration(new SpaceItemDecoration(16, 16, 12, 12, true));
            recyclerPackages.setAdapter(packageAdapter);
            recyclerPackages.setVisibility(View.VISIBLE);

            lyRoot.setVisibility(View.VISIBLE);
            // The stored flag decides whether the pay-way choice and submit button are shown, or
            // only the summary text in their place.
            if (PreferenceStore
                    .getInstance(context)
                    .getBoolean("PREF_IS_OPEN_RECHARGE")) {
                tvOpenSummary.setVisibility(View.GONE);
                labelTvSelectPayWay.setVisibility(View.VISIBLE);
                lySelectPayWay.setVisibility(View.VISIBLE);
                btnSubmit.setVisibility(View.VISIBLE);
            } else {
                tvOpenSummary.setVisibility(View.VISIBLE);
                labelTvSelectPayWay.setVisibility(View.GONE);
                lySelectPayWay.setVisibility(View.GONE);
                btnSubmit.setVisibility(View.GONE);
            }
        }
    }

    private void updatePriceText() {
        // 没有套餐时无价格可显示
        if (packages.isEmpty()) {
            return;
        }
        // The amount is the recharge sum as text in mFormatAmount, so a sum of 50.00 is formatted
        // as "50.00"; the integral goes into mFormatIntegral.
        String textAmount = String
                .format(mFormatAmount, packages
                        .get(selectedIndex)
                        .getRechargeSum()
                        .toString());
        String textIntegral = String
                .format(mFormatIntegral, packages.get(selectedIndex).getIntegral());

        tvAmount.setText(textAmount);
        tvPreferential.setText(textIntegral);
    }

    @OnClick({R.id.activity_recharge_radio_wechat, R.id.activity_recharge_radio_alipay})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.activity_recharge_radio_wechat:
                payWay = 0;
                updatePayWaySelection(radioWechat);
                break;
            case R.id.activity_recharge_radio_alipay:
                payWay = 1;
                updatePayWaySelection(radioAlipay);
                break;
            default:
                break;
        }
    }

    private void updatePayWaySelection(View currentSelectedView) {
        // Looks the radio up again by id, then selects its check icon and clears every other icon
        // in checkIcons.
        RadioView view = (RadioView) findViewById(currentSelectedView.getId());
        ImageView selected = view.getIvChecked();
        for (ImageView icon : checkIcons) {
            if (icon.equals(selected)) {
                icon.setSelected(true);
            } else {
                icon.setSelected(false);
            }
        }
    }

    @OnClick(R.id.activity_recharge_btn_submit)
    public void onSubmit() {
        // Asks for confirmation with the package's sum and integral; only the positive button goes
        // on to submitRecharge.
        RechargeRecord record = packages.get(selectedIndex);
        new MaterialDialog.Builder(context)
                .title(mTitleDialogAlter)
                .content(String.format(mContentDialogAlter, record
                                .getRechargeSum()
                                .toString(),
                        record.getIntegral()))
                .positiveText(mBtnSure)
                .negativeText(mBtnCancle)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog,
                                        DialogAction which) {
                        submitRecharge();
                    }
                })
                .build()
                .show();
    }

    private void submitRecharge() {
        RechargeRecord record = packages.get(selectedIndex);
        // The amount is sent in hundredths, so a sum of 12.50 becomes 1250; the record id is used
        // as the order id.
        ParkingOrder.Builder builder = new ParkingOrder.Builder();
        builder
                .setName(mBodyRecharge)
                .setDescription(mDetailRecharge)
                .setAmount(record.getRechargeSum().multiply(new BigDecimal(100)))
                .setOrderId(record.getRecordId())
                .setQuantity(0);
        // Alipay clears the WeChat flag. WeChat sets it before paying so that onResume and the
        // result event know a result is awaited, and it also adds the local IP address as the
        // order note.
        if (1 == payWay) {
            prepareWeChatPay = false;
            payManager.payByAlipay(builder.build());
        } else {
            prepareWeChatPay = true;
            builder.setNote(IpAddressUtils.getLocalIp(context));
            payManager.payByWeChat(builder.build());
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void receivedWXPayResult(OptionTypeK result) {
        // The event label is parsed as an int, where 0 means success and anything else is a
        // failure. This runs on a background thread, so the outcome is posted to the handler.
        int wechatResult = Integer.valueOf(result.getLabel());
        // Ignores results when no WeChat payment is awaited, such as after an Alipay payment or
        // once the fallback has already handled it.
        if (!prepareWeChatPay) {
            return;
        }
        prepareWeChatPay = false;
        if (wechatResult == 0) {
            handler.sendEmptyMessage(PAY_MSG_VERIFY_SUCCESSFULLY);
        } else {
            handler.sendEmptyMessage(PAY_MSG_ERROR);
        }
    }

    /**
     * Created in onCreate, so its messages are handled on the main thread, where dialog and toast
     * calls are allowed.
     */
    private class PayHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PAY_MSG_VERIFY_SUCCESSFULLY:
                    loadingDialog.dismissAllowingStateLoss();
                    payManager.endPay(buildLocationInfo());
                    break;

                case PAY_MSG_ERROR:
                    loadingDialog.dismissAllowingStateLoss();
                    ToastUtils.showCenteredToast(context, mToastFailurePay);
                    break;

                case PAY_MSG_SUCCESS:
                    finish();
                    break;

                // Fallback for when no WeChat result event arrived within the delay. endPay is
                // called once while prepareWeChatPay is true, and the flag is then cleared.
                case PAY_MSG_DELAY_REQUEST_RESULT:
                    loadingDialog.dismissAllowingStateLoss();
                    LOG.error("receive MSG_DELAY_REQUEST_RESULT >>> isPrepareWeChatPay= "
                            + prepareWeChatPay);
                    if (prepareWeChatPay) {
                        prepareWeChatPay = false;
                        payManager.endPay(buildLocationInfo());
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Uses the live location fix when there is one. Otherwise it parses the last stored latitude
     * and longitude (0 when none are stored), which are read in either case. orderId stays null
     * until setOutTradeNo has been called.
     */
    private PayLocationInfo buildLocationInfo() {
        double latitude = PreferenceStore
                .getInstance(context)
                .getDouble("PREF_LAST_LOCATION_LATITUDE");
        double longitude = PreferenceStore
                .getInstance(context)
                .getDouble("PREF_LAST_LOCATION_LONGITUDE");
        double currentLongitude = (this.location == null)
                ? longitude : this.location.getLongitude();
        double currentLatitude = (this.location == null)
                ? latitude : this.location.getLatitude();
        return new PayLocationInfo(orderId, currentLongitude, currentLatitude);
    }

    /**
     * These getters give PayManager the activity, the context and the user identity for its
     * requests.
     */
    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getUserIdentity() {
        return userIdentity;
    }

    @Override
    public void showError(String message) {
        ToastUtils.showCenteredToast(context, message);
    }

    @Override
    public void showLoading() {
        // Null checks cover callbacks that arrive before initData has created the dialog.
        if (loadingDialog != null) {
            loadingDialog.showDialog(getSupportFragmentManager(),
                    RechargeActivity.class.getSimpleName());
        }
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismissAllowingStateLoss();
        }
    }

    /**
     * Failure to create the order ends in the same failure toast as a failed payment.
     */
    @Override
    public void onOrderFailed() {
        LOG.error("requestSignatureFailure >>>");
        handler.sendEmptyMessage(PAY_MSG_ERROR);
    }

    @Override
    public void setOutTradeNo(String orderId) {
        this.orderId = orderId;
    }

    /**
     * Calls endPay directly with the current location info instead of going through the handler.
     */
    @Override
    public void onPaySuccess() {
        payManager.endPay(buildLocationInfo());
    }

    @Override
    public void onPayFailure() {
        LOG.error("verifyAlipayResultFailure >>>");
        handler.sendEmptyMessage(PAY_MSG_ERROR);
    }

    /**
     * On confirmation: shows a toast, records two analytics events, starts
     * DownloadUserInfoService, and finishes the screen 2 s later through the handler.
     */
    @Override
    public void onPaymentConfirmed() {
        ToastUtils.showCenteredToast(context, mToastSuccessRecharge);

        /**
         * 统计“充值支付”点击量
         */
        MobclickAgent.onEvent(context, "1_selfRecharge");

        /**
         * 统计用户充值总额
         */
        Map<String, String> typeKey = new HashMap<>();
        // Scaled before intValue(), e.g. a sum of 12.50 gives 1250.
        int eventValue = packages.get(selectedIndex).getRechargeSum()
                .multiply(new BigDecimal(100)).intValue();
        typeKey.put("type", "recharge");
        MobclickAgent.onEventValue(context, "2_selfUserRecharge", typeKey, eventValue);

        DownloadUserInfoService.start(context, 0);
        handler.sendEmptyMessageDelayed(PAY_MSG_SUCCESS, PAY_MESSAGE_DELAY_DOUBLE_SECONDS);
    }

    /**
     * A pending result is treated like a failure: the dialog is dismissed and the failure toast is
     * shown.
     */
    @Override
    public void onPaymentPending() {
        LOG.error("endPayFailure");
        handler.sendEmptyMessage(PAY_MSG_ERROR);
    }
}
