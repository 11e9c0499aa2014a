/*
 * Shows one parking record and runs its payment. onCreate binds the views, registers location,
 * EventBus and screen-state listeners, then restores or builds two retained presenters. It then
 * asks the detail presenter for the record whose id arrived in the intent. The detail presenter
 * calls back through showRecord, showElapsed, setRefreshing, showOrder and showPaymentResult, and
 * the activity forwards orders and charges to the pay presenter. The payWay field, set by the
 * radio rows and by setRefreshing, decides which branch showOrder takes. A wechat pay result
 * arrives on a background EventBus thread and is posted to ResultHandler; if none arrives,
 * onResume arms a 5-second fallback that runs startPayment anyway.
 */
package com.valdador.ep.activity.parking;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindArray;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.baidu.location.BDLocation;
import com.valdador.location.LocationListener;
import com.valdador.location.LocationService;
import com.valdador.ep.R;
import com.valdador.ep.activity.main.BaseActivity;
import com.valdador.ep.activity.parkingLot.ParkingLotDetailActivity;
import com.valdador.ep.app.EPApp;
import com.valdador.ep.contract.OnlinePayContract;
import com.valdador.ep.contract.ParkingDetailContract;
import com.valdador.ep.fragment.common.DialogLoadingFragment;
import com.valdador.ep.helper.ToastUtils;
import com.valdador.ep.models.ChargeOrderParam;
import com.valdador.ep.models.ParkingOrder;
import com.valdador.ep.models.ParkingRecord;
import com.valdador.ep.models.pay.ParkingDetailModel;
import com.valdador.ep.models.pay.PayModel;
import com.valdador.ep.option.type.OptionTypeK;
import com.valdador.ep.paypresenter.OnlinePayPresenter;
import com.valdador.ep.paypresenter.ParkingDetailPresenter;
import com.valdador.ep.receiver.ScreenStateManager;
import com.valdador.ep.retain.RetainedFragmentHelper;
import com.valdador.ep.util.DurationFormatter;
import com.valdador.ep.util.ParkingUtils;
import com.valdador.ep.views.RadioView;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.slf4j.LoggerFactory;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.slf4j.Logger;

public class ParkingDetail2Activity extends BaseActivity implements LocationListener,
        OnlinePayContract.OnlinePayViewOps, ParkingDetailContract.ParkingDetailViewOps {

    private static final Logger LOG = LoggerFactory.getLogger(ParkingDetail2Activity.class);

    /**
     * Message codes are shared by receivedWXPayResult, onResume and ResultHandler. DELAY_MILLIS is
     * how long the fallback waits after onResume before checking whether a wechat result came in.
     */
    private static final int MSG_WX_PAY_SUCCESS_RESULT = 0;
    private static final int MSG_WX_PAY_FAIL_RESULT = 1;
    private static final int MSG_DELAY_REQUEST_RESULT = 2;
    private static final long DELAY_MILLIS = 5000L;

    @BindView(R.id.activity_parking_detail_btn_pay)
    Button btnPay;
    @BindView(R.id.activity_parking_detail_ly_pay_button)
    LinearLayout lyPayButton;
    @BindView(R.id.activity_parking_detail_tv_billing)
    TextView tvBilling;
    @BindView(R.id.activity_parking_detail_tv_state)
    TextView tvState;
    @BindView(R.id.activity_parking_detail_tv_parkinglot_name)
    TextView tvParkinglotName;
    @BindView(R.id.activity_parking_detail_rl_parkinglot_name)
    RelativeLayout rlParkingLotName;
    @BindView(R.id.activity_parking_detail_tv_parkinglot_address)
    TextView tvParkinglotAddress;
    @BindView(R.id.activity_parking_detail_tv_start_time)
    TextView tvStartTime;
    @BindView(R.id.activity_parking_detail_tv_duration)
    TextView tvDuration;
    @BindView(R.id.activity_parking_detail_tv_pay_way)
    TextView tvPayWay;
    @BindView(R.id.activity_parking_detail_rl_pay_way)
    RelativeLayout lyPayWay;
    @BindView(R.id.activity_parking_detail_ly_radio_pay)
    LinearLayout lyPayRadio;
    @BindView(R.id.activity_parking_detail_radio_wallet)
    RadioView radioWallet;
    @BindView(R.id.activity_parking_detail_radio_wechat)
    RadioView radioWechat;
    @BindView(R.id.activity_parking_detail_radio_alipay)
    RadioView radioAlipay;
    @BindView(R.id.activity_parking_detail_rl_root)
    RelativeLayout rlRoot;

    @BindArray(R.array.pay_way_park_detail_activity)
    String[] mOrderPayWay;/*支付方式*/
    @BindString(R.string.common_wait_loading)
    String mContentLoadingDialog;

    private LocationService locationService;
    private Context context;
    /**
     * Set only in showOrder when payWay is 0, and cleared by receivedWXPayResult or by the delayed
     * fallback message. onResume reads it to decide whether to show loading and schedule the
     * fallback.
     */
    private boolean isPrepareWeChatPay;
    private DialogLoadingFragment loadingDialog;
    private ParkingRecord parkingRecord;
    /**
     * Starts at 0 until setRefreshing or a radio click changes it. The same index is handed to
     * setPayState and picks the showOrder branch.
     */
    private int payWay;/*支付方式：0：微信，1：支付宝，2：余额*/
    private ResultHandler resultHandler;
    /**
     * Holds the check icons of the wallet, wechat and alipay rows in that order. selectRadio walks
     * this list, so every radio row must be in it.
     */
    private ArrayList<ImageView> radioIcons;/*所有的支付方式ImageVIew*/

    private ParkingDetailPresenter detailPresenter;
    private OnlinePayPresenter payPresenter;
    /**
     * Each helper's tag names its retained fragment; saveObject keeps an object under its class
     * name, which createPresenters passes to getValue in the new instance.
     */
    private final RetainedFragmentHelper detailPresenterCache
            = new RetainedFragmentHelper(getSupportFragmentManager(), "ParkingDetailActivity_DetailPresenter");
    private final RetainedFragmentHelper payPresenterCache
            = new RetainedFragmentHelper(getSupportFragmentManager(), "ParkingDetailActivity_PayPresenter");
    private ScreenStateManager.ScreenStateListener screenStateListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: ButterKnife must bind before initLoadingAndIcons reads the radio
        // views, and createPresenters must run before loadRecordFromIntent uses detailPresenter.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_parking_detail);
        ButterKnife.bind(this);
        setToolbarTitle(getResources().getString(R.string.activity_title_park_detail));
        initDependencies();
        initLoadingAndIcons();

        createPresenters();
        loadRecordFromIntent();/*获取停车单*/
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume while a wechat order is pending. It shows loading and schedules
        // MSG_DELAY_REQUEST_RESULT, and ResultHandler re-checks the flag 5000 ms later. Repeated
        // resumes each queue another delayed message.
        if (isPrepareWeChatPay) {
            loadingDialog.showDialog(getSupportFragmentManager(), ParkingDetail2Activity.class.getSimpleName());
            resultHandler.sendEmptyMessageDelayed(MSG_DELAY_REQUEST_RESULT, DELAY_MILLIS);
        }
    }

    @Override
    protected void onDestroy() {
        // The timer is stopped and every listener registered in initDependencies is removed before
        // the presenters are detached.
        super.onDestroy();
        detailPresenter.stopTimer();
        EventBus.getDefault().unregister(this);
        locationService.removeListener(this);
        ScreenStateManager.getInstance(this).removeListener(screenStateListener);
        locationService = null;
        screenStateListener = null;
        // Passes whether this destroy is a configuration change, so each presenter is told if a
        // new instance will reattach to it through createPresenters.
        detailPresenter.detach(isChangingConfigurations());
        payPresenter.detach(isChangingConfigurations());
    }

    /*LocationListener*/
    @Override
    public void onLocationChanged(BDLocation bdLocation) {
        // Only the first non-null fix is forwarded, because stop() ends further location updates.
        if (bdLocation != null) {
            //尝试设置用户参数：经纬度
            payPresenter.updateLocation(bdLocation.getLongitude(), bdLocation.getLatitude());
            //取消监听
            locationService.stop();
        }
    }


    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public Context getAppContext() {
        return getApplicationContext();
    }

    @Override
    public void showLoading() {
        LOG.error("showLoadingDialog >>>");
        // loadingDialog is null until initLoadingAndIcons has run.
        if (null != loadingDialog) {
            loadingDialog.showDialog(getSupportFragmentManager(), ParkingDetail2Activity.class.getSimpleName());
        }
    }

    @Override
    public void hideLoading() {
        if (null != loadingDialog) {
            loadingDialog.dismissAllowingStateLoss();
        }
    }

    @Override
    public void showError(String errorMessage) {
        ToastUtils.showCenteredToast(this, errorMessage);/*Toast提示*/
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        // false shows the wallet row and selects it (payWay 2). true hides the wallet row and
        // falls back to wechat (payWay 0). Either way, any earlier user choice is overwritten.
        if (!refreshing) {
            radioWallet.setVisibility(View.VISIBLE);/*显示余额支付*/
            payWay = 2;
            selectRadio(radioWallet);
        } else {
            radioWallet.setVisibility(View.GONE);/*取消余额支付*/
            payWay = 0;
            selectRadio(radioWechat);
        }
    }

    @Override
    public void showRecord(ParkingRecord record) {
        parkingRecord = record;
        bindRecordToViews();
    }

    @Override
    public void showElapsed(int elapsed) {
        tvDuration.setText(DurationFormatter.formatDuration(elapsed));
    }

    @Override
    public void showDialog(MaterialDialog dialog) {
        dialog.show();
    }

    @Override
    public void showPaymentResult(ChargeOrderParam param) {
        payPresenter.submitPayment(param);
    }

    @Override
    public void showOrder(ParkingOrder order) {
        // payWay 0 marks a pending wechat payment before submitting the order. payWay 1 sends the
        // order to cancelOrder. payWay 2 does nothing here.
        if (0 == payWay) {
            isPrepareWeChatPay = true;
            payPresenter.submitOrder(order);
        } else if (1 == payWay) {
            payPresenter.cancelOrder(order);
        }
    }

    @Override
    public void onPaySuccess() {
        // Clears the pay flag set by the pay button. parkingRecord must already be loaded, because
        // its billing is read here.
        detailPresenter.setPayState(false, payWay);/*更改支付状态*/
        detailPresenter.onPaymentSuccess(parkingRecord.getBilling());
    }

    @Override
    public void onPayFailure() {
        detailPresenter.setPayState(false, payWay);/*更改支付状态*/
        detailPresenter.onPaymentFailure();
    }

    @Override
    public void onRequestDone() {
        forceLogoutOnOtherLogin();
        finish();
    }

    /*onClick*/
    @OnClick({R.id.activity_parking_detail_btn_pay, R.id.activity_parking_detail_rl_parkinglot_name,
            R.id.activity_parking_detail_radio_wallet, R.id.activity_parking_detail_radio_wechat,
            R.id.activity_parking_detail_radio_alipay})
    public void onViewClicked(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.activity_parking_detail_btn_pay:
                // Marks a payment in progress for the current payWay and then refreshes;
                // onPaySuccess and onPayFailure clear the mark again.
                detailPresenter.setPayState(true, payWay);/*设置支付标志位*/
                detailPresenter.refresh(false);
                break;
            case R.id.activity_parking_detail_rl_parkinglot_name:
                boolean isParking = false;
                // A space number of "-1" gives lot type 0 and anything else gives 1. For example
                // "A12" gives 1, and a null space number also gives 1 because
                // TextUtils.equals("-1", null) is false.
                String spaceNumber = parkingRecord.getSpaceNumber();
                if (!TextUtils.equals("-1", spaceNumber)) {
                    isParking = true;
                }
                int distance = ParkingUtils.getDistanceForChoose(context);
                intent = new Intent(context, ParkingLotDetailActivity.class);
                intent.putExtra("ParkingLotDetailActivity_PARKING_LOT_ID", parkingRecord.getParkingLotId());
                intent.putExtra("ParkingLotDetailActivity_PARKING_LOT_TYPE", isParking ? 1 : 0);
                intent.putExtra("ParkingLotDetailActivity_DISTANCE_PARKINGLOT", distance);
                startActivity(intent);
                break;
            case R.id.activity_parking_detail_radio_wallet:/*余额*/
                payWay = 2;
                selectRadio(radioWallet);
                break;
            case R.id.activity_parking_detail_radio_wechat:/*微信*/
                payWay = 0;
                selectRadio(radioWechat);
                break;
            case R.id.activity_parking_detail_radio_alipay:/*支付宝*/
                payWay = 1;
                selectRadio(radioAlipay);
                break;
            default:
                break;
        }
    }

    /**
     * 微信支付
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void receivedWXPayResult(OptionTypeK optionTypeK) {
        // The label is parsed as an int; a non-numeric label throws NumberFormatException on the
        // EventBus background thread. Results are posted to resultHandler so the dialog and
        // presenter are touched on the main thread.
        int result = Integer.valueOf(optionTypeK.getLabel());
        /*清除标志位*/
        isPrepareWeChatPay = false;
        // 0 是成功
        if (result == 0) {//支付成功
            /*通知消息，进行后续操作*/
            resultHandler.sendEmptyMessage(MSG_WX_PAY_SUCCESS_RESULT);
        } else {
            resultHandler.sendEmptyMessage(MSG_WX_PAY_FAIL_RESULT);
        }
    }

    /**
     * 初始化
     */
    private void initDependencies() {
        context = this;
        // Created on the main thread during onCreate with the no-argument constructor, so its
        // messages are handled on the main looper.
        resultHandler = new ResultHandler();
        //获取经纬度
        locationService = ((EPApp) getApplicationContext()).appHelper;
        locationService.addListener(this);
        // Registers receivedWXPayResult; it is unregistered in onDestroy.
        EventBus.getDefault().register(this);

        // The callbacks read detailPresenter when they fire, not when the listener is created, so
        // they work once createPresenters has run.
        screenStateListener = new ScreenStateManager.ScreenStateListener() {

            @Override
            public void onScreenOn() {
                LOG.error("onScreenOn >>>");
            }

            @Override
            public void onScreenOff() {
                LOG.error("onScreenOff >>>");
                // Turning the screen off stops the elapsed-time timer. Unlocking (onUserPresent)
                // restarts it through refresh(true), and onScreenOn only logs.
                detailPresenter.stopTimer();
            }

            @Override
            public void onUserPresent() {
                LOG.error("onUserPresent >>>");
                detailPresenter.refresh(true);
            }
        };
        ScreenStateManager.getInstance(context).addListener(screenStateListener);
    }

    /**
     * 初始化界面相关信息
     */
    private void initLoadingAndIcons() {
        isPrepareWeChatPay = false;
        /*创建提示框*/
        loadingDialog = DialogLoadingFragment.newInstance(mContentLoadingDialog);
        /*把所有支付方式的控件装入集合中*/
        radioIcons = new ArrayList<>();
        // Uses the same wallet, wechat, alipay order that selectRadio compares against.
        radioIcons.add(radioWallet.getIvChecked());
        radioIcons.add(radioWechat.getIvChecked());
        radioIcons.add(radioAlipay.getIvChecked());
    }

    /**
     * 初始化Presenter相关
     */
    private void createPresenters() {
        // attach() returning true means there is no retained instance yet. In that case a
        // presenter and its model are built and both are saved. Otherwise the retained presenter
        // is fetched by class name and given this new view.
        if (detailPresenterCache.attach()) {
            detailPresenter = new ParkingDetailPresenter(this);
            ParkingDetailModel detailModel = new ParkingDetailModel(detailPresenter);
            detailPresenter.setModel(detailModel);

            detailPresenterCache.saveObject(detailPresenter);
            detailPresenterCache.saveObject(detailModel);
        } else {
            detailPresenter = (ParkingDetailPresenter)
                    detailPresenterCache.getValue(ParkingDetailPresenter.class.getName());
            detailPresenter.attachView(this);
        }

        if (payPresenterCache.attach()) {
            payPresenter = new OnlinePayPresenter(this);
            PayModel payModel = new PayModel(payPresenter);
            payPresenter.setModel(payModel);
            payPresenterCache.saveObject(payPresenter);
            payPresenterCache.saveObject(payModel);
        } else {
            payPresenter = (OnlinePayPresenter)
                    payPresenterCache.getValue(OnlinePayPresenter.class.getName());
            payPresenter.attachView(this);
        }
    }

    /**
     * 从Intent加载ParkingRecord
     */
    private void loadRecordFromIntent() {
        // A missing extra yields record id 0. The id goes to onTimeTick, location lookup starts,
        // and refresh(false) loads the record.
        int recordID = getIntent().getIntExtra("ParkDetailActivity.recordID", 0);
        detailPresenter.onTimeTick(recordID);
        locationService.start();
        detailPresenter.refresh(false);
    }

    private void selectRadio(View view) {
        // Looks the RadioView up again by the argument's id, so the argument must be one of the
        // three radio rows. For example, selectRadio(radioWechat) leaves wallet unselected, wechat
        // selected and alipay unselected.
        RadioView radioView = (RadioView) findViewById(view.getId());
        ImageView iv = radioView.getIvChecked();
        ImageView radioIcon;
        for (ImageView radioIcon2 : radioIcons) {
            radioIcon = radioIcon2;
            if (radioIcon.equals(iv)) {
                radioIcon.setSelected(true);
            } else {
                radioIcon.setSelected(false);
            }
        }
    }

    /**
     * 绑定界面数据
     */
    private void bindRecordToViews() {
        // getBilling returns a BigDecimal, and the currency unit is appended to it.
        String billing = parkingRecord.getBilling() + "元";
        String parkinglotAdd = parkingRecord.getAddress();
        String parkinglotName = parkingRecord.getParkingLotName();
        String startTime = parkingRecord.getStartTime();
        int recordState = parkingRecord.getRecordState();
        int payWay = parkingRecord.getPayWay();
        // compareTo is used rather than equals because BigDecimal.equals also compares scale: 0.00
        // compareTo 0 is 0, but 0.00 equals 0 is false.
        boolean billingIsZero = parkingRecord.getBilling().compareTo(new BigDecimal(0)) == 0;
        // State 0 leaves the duration to showElapsed ticks, while states 1 and 2 show the stored
        // duration. State 2 also shows the record's pay way and hides both the pay button and the
        // radio rows. Any other state leaves the state views untouched.
        switch (recordState) {
            case 0:
                tvState.setText("未支付");
                updatePayButton(billingIsZero);
                break;
            case 1:
                tvState.setText("待支付");
                tvDuration.setText(DurationFormatter.formatDuration(parkingRecord.getDuration()));
                updatePayButton(billingIsZero);
                break;
            case 2:
                tvState.setText("已支付");
                tvDuration.setText(DurationFormatter.formatDuration(parkingRecord.getDuration()));
                lyPayWay.setVisibility(View.VISIBLE);
                // The record's payWay, which shadows the field, indexes mOrderPayWay, so it must
                // be within that array's bounds.
                tvPayWay.setText(mOrderPayWay[payWay]);
                lyPayButton.setVisibility(View.GONE);
                lyPayRadio.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        tvBilling.setText(billing);
        tvParkinglotName.setText(parkinglotName);
        tvParkinglotAddress.setText(parkinglotAdd);
        tvStartTime.setText(startTime);
        // The deduction shown is billing minus balanceUse; for example, billing 10 and balanceUse
        // 7.5 give 2.5. The same text goes to all three radio rows.
        if (parkingRecord.getIntegralUse() > 0) {
            String useIntegral = "(可用" + parkingRecord.getIntegralUse() + "积分抵扣" + parkingRecord.getBilling().subtract(parkingRecord.getBalanceUse()) + "元)";
            radioWallet.updateDescription(useIntegral);
            radioWechat.updateDescription(useIntegral);
            radioAlipay.updateDescription(useIntegral);
        }

        // The root view is made visible only here, after every field has been filled.
        rlRoot.setVisibility(View.VISIBLE);
    }

    /**
     * 更新支付方式按钮
     */
    private void updatePayButton(boolean billingIsZero) {
        // A zero bill hides the payment choices and relabels the button as ending the parking.
        // Otherwise the choices are shown with the confirm-payment label.
        if (billingIsZero) {
            lyPayRadio.setVisibility(View.GONE);
            btnPay.setText("结束停车");
        } else {
            lyPayRadio.setVisibility(View.VISIBLE);
            btnPay.setText("确定支付");
        }
    }

    /**
     * Handles the three message codes on the main looper. Success and failure take the same steps:
     * dismiss the loading dialog, then call startPayment.
     */
    private class ResultHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_WX_PAY_SUCCESS_RESULT:
                    loadingDialog.dismissAllowingStateLoss();
                    payPresenter.startPayment();
                    break;
                case MSG_WX_PAY_FAIL_RESULT:
                    loadingDialog.dismissAllowingStateLoss();
                    payPresenter.startPayment();
                    break;
                case MSG_DELAY_REQUEST_RESULT:
                    loadingDialog.dismissAllowingStateLoss();
                    LOG.error("receive MSG_DELAY_REQUEST_RESULT >>> isPrepareWeChatPay= " + isPrepareWeChatPay);
                    // The fallback runs startPayment only if no EventBus result has cleared the
                    // flag. Clearing the flag first means later queued delayed messages only
                    // dismiss the dialog.
                    if (isPrepareWeChatPay) {
                        isPrepareWeChatPay = false;
                        payPresenter.startPayment();
                    }
                    break;
            }
        }
    }
}
