/*
 * Lets a user buy a monthly parking package for one plate number on one road and pay for it with
 * WeChat Pay or Alipay. On creation it reads the road and plate from the launching intent and
 * starts location updates and EventBus delivery. It then fetches the road's packages and shows
 * them in a two-column grid with the first one preselected. Submitting after confirmation posts an
 * application, whose returned ID becomes the order ID handed to PayManager. PayManager reports
 * back through the PaymentCallback methods, and WeChat results arrive as EventBus events. Outcomes
 * funnel through PayHandler on the main thread, which either ends the payment with the order id
 * and location or shows a failure dialog.
 */
package com.valdador.ep.activity.plateNumber;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.valdador.ep.adapters.MonthlyBlockPackageAdapter;
import com.valdador.ep.app.EPApp;
import com.valdador.ep.config.UrlConfig;
import com.valdador.ep.fragment.common.DialogLoadingFragment;
import com.valdador.ep.helper.DateUtils;
import com.valdador.ep.util.NetworkUtil;
import com.valdador.ep.helper.PreferenceStore;
import com.valdador.ep.helper.ToastUtils;
import com.valdador.ep.helper.WrapContentStaggeredGridLayoutManager;
import com.valdador.ep.http.HttpClient;
import com.valdador.ep.http.JsonCallback;
import com.valdador.ep.listener.OnItemClickListener;
import com.valdador.ep.contract.PaymentContract;
import com.valdador.ep.models.Coupon;
import com.valdador.ep.models.ParkingOrder;
import com.valdador.ep.models.PayLocationInfo;
import com.valdador.ep.option.type.OptionTypeK;
import com.valdador.ep.paypresenter.PayManager;
import com.valdador.ep.util.IpAddressUtils;
import com.valdador.ep.views.RadioView;
import com.valdador.ep.views.SpaceItemDecoration;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MonthlyPayActivity extends BaseActivity implements LocationListener,
        PaymentContract.PaymentCallback,
        OnItemClickListener {

  private static final Logger LOG = LoggerFactory.getLogger(MonthlyPayActivity.class);

  @BindView(R.id.activity_monthly_pay_ly_root) LinearLayout lyRoot;

  @BindView(R.id.activity_monthly_pay_tv_plate_number) TextView tvPlateNumber;
  @BindView(R.id.activity_monthly_pay_tv_block_name) TextView tvBlockName;
  @BindView(R.id.activity_monthly_pay_tv_label_monthly_package) TextView tvLabelMonthlyPackage;
  @BindView(R.id.activity_monthly_pay_recycler_package) RecyclerView recyclerPackage;
  @BindView(R.id.activity_monthly_pay_tv_label_pay_way) TextView tvLabelPayWay;
  @BindView(R.id.activity_monthly_pay_ly_pay_way) LinearLayout lyPayWay;
  @BindView(R.id.activity_monthly_pay_radio_wechat) RadioView radioWechat;
  @BindView(R.id.activity_monthly_pay_radio_alipay) RadioView radioAlipay;
  @BindView(R.id.activity_monthly_pay_btn_submit) Button btnSubmit;

  @BindString(R.string.common_button_sure) String mBtnSure;
  @BindString(R.string.common_button_cancle) String mBtnCancle;
  @BindString(R.string.common_network_erorr) String mNetworkError;
  @BindString(R.string.common_wait_loading) String mContentDialogLoading;
  @BindString(R.string.activity_monthly_pay_toast_failure_monthly_packages)
  String mToastFailureMonthlyPackages;
  @BindString(R.string.activity_monthly_pay_toast_no_data_monthly)
  String mToastNoDataMonthly;
  @BindString(R.string.activity_monthly_pay_title_dialog_confirm)
  String mTitleDialogConfirm;
  @BindString(R.string.activity_monthly_pay_content_dialog_confirm)
  String mContentDialogConfirm;
  @BindString(R.string.activity_monthly_pay_body_pay_monthly)
  String mBodyPayMonthly;
  @BindString(R.string.activity_monthly_pay_detail_pay_monthly)
  String mDetailPayMonthly;
  @BindString(R.string.activity_monthly_pay_content_failure_pay)
  String mContentDialogFailurePay;

  private String plateNumber;
  private int roadId;
  private String roadName;
  /**
   * User identity read from preferences; it is embedded in the rules URL, sent in the apply body
   * and handed to PayManager through getUserIdentity.
   */
  private String identity;

  private DialogLoadingFragment loadingDialog;
  private MonthlyBlockPackageAdapter packageAdapter;

  private Context context;
  private PayManager payProcessor;
  /**
   * Created in initData on the main thread, so its messages run there; the background EventBus
   * handler and the payment callbacks post to it rather than touching views directly.
   */
  private PayHandler handler;
  private LocationService paymentManager;
  /**
   * Most recent non-null fix from the location service; it stays null until the first fix, and
   * createPayRequest then falls back to stored coordinates.
   */
  private BDLocation location;
  /**
   * Trade number set by PayManager through setOutTradeNo and sent back in endPay; it is separate
   * from applyId, which is the server's application ID used as the order ID when building the
   * ParkingOrder.
   */
  private String orderId;
  /**
   * True from the moment a WeChat payment is launched until a result event arrives or the delayed
   * check runs; onResume uses it to spot a return from WeChat that has no result yet.
   */
  private boolean prepareWeChatPay;
  private int applyId;

  private int payWayIndex;// 0:wxpay; 1:alipay
  private List<ImageView> payWayIcons;

  private List<Coupon> packages;
  /**
   * After showPackages or onItemClick exactly one package in packages has its selected flag set,
   * and this field points to it.
   */
  private Coupon selectedPackage;

  /**
   * Opens the screen for a result; initData reads the three extras back under the same keys, and
   * roadId becomes 0 if its extra is absent.
   */
  public static void start(Activity from, int roadId, String roadName, String plateNumber,
      int
          requestCode) {
    Intent intent = new Intent(from, MonthlyPayActivity.class);
    intent.putExtra("MonthlyPayActivity_ROAD_ID", roadId);
    intent.putExtra("MonthlyPayActivity_ROAD_NAME", roadName);
    intent.putExtra("MonthlyPayActivity_PLATE_NUMBER", plateNumber);
    from.startActivityForResult(intent, requestCode);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_monthly_pay);
    ButterKnife.bind(this);

    setToolbarTitle(getString(R.string.activity_title_monthly_pay));

    initData();
    initViews();
  }

  /**
   * When the user comes back from WeChat with a payment still pending, this shows loading and
   * schedules message 2 five seconds later. If a result event arrives first, it clears the flag,
   * so the delayed message only hides the dialog.
   */
  @Override protected void onResume() {
    super.onResume();
    LOG.error("onResume >>> isPrepareWeChatPay= " + prepareWeChatPay);
    if (prepareWeChatPay) {
      loadingDialog.showDialog(getSupportFragmentManager(), MonthlyPayActivity.class.getSimpleName());
      handler.sendEmptyMessageDelayed(2, 5000);
    }
  }

  /**
   * dismissAllowingStateLoss avoids the exception a normal dismiss can throw once the activity's
   * state has been saved.
   */
  @Override protected void onPause() {
    super.onPause();
    loadingDialog.dismissAllowingStateLoss();
  }

  /**
   * Undoes each registration made in initData. PayManager is told whether this is only a
   * configuration change, and the location service and EventBus both drop this activity.
   */
  @Override protected void onDestroy() {
    super.onDestroy();
    payProcessor.release(isChangingConfigurations());
    paymentManager.stop();
    paymentManager.unregisterListener(this);
    paymentManager = null;
    EventBus.getDefault().unregister(this);
  }

  /**
   * Must run before initViews, because loadRules needs identity, roadId and loadingDialog.
   */
  private void initData() {
    context = this;
    handler = new PayHandler();
    roadId = getIntent().getIntExtra("MonthlyPayActivity_ROAD_ID", 0);
    plateNumber = getIntent().getStringExtra("MonthlyPayActivity_PLATE_NUMBER");
    roadName = getIntent().getStringExtra("MonthlyPayActivity_ROAD_NAME");
    identity = PreferenceStore.getInstance(context).getString("PREF_USER_IDENTITY");
    prepareWeChatPay = false;

    loadingDialog = DialogLoadingFragment.newInstance(mContentDialogLoading);

    payProcessor = new PayManager(this);
    // The location service is held by the application object and shared; this activity registers
    // itself as a listener and starts it.
    paymentManager = ((EPApp) getApplicationContext()).appHelper;
    paymentManager.registerListener(this);
    paymentManager.start();

    EventBus.getDefault().register(this);
  }

  private void initViews() {
    tvPlateNumber.setText(plateNumber);
    tvBlockName.setText(roadName);

    payWayIndex = 0;
    // The order of this list matches payWayIndex: position 0 is the WeChat check icon and position
    // 1 the Alipay one.
    payWayIcons = new ArrayList<ImageView>();
    payWayIcons.add(radioWechat.getIvChecked());
    payWayIcons.add(radioAlipay.getIvChecked());
    // Preselects WeChat so the visible check agrees with payWayIndex 0.
    selectPayWay(radioWechat);

    loadRules();
  }

  /**
   * Updates both the index that startPayment reads and the check icon the user sees.
   */
  @OnClick({ R.id.activity_monthly_pay_radio_wechat, R.id.activity_monthly_pay_radio_alipay })
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.activity_monthly_pay_radio_wechat:
        payWayIndex = 0;
        selectPayWay(radioWechat);
        break;
      case R.id.activity_monthly_pay_radio_alipay:
        payWayIndex = 1;
        selectPayWay(radioAlipay);
        break;
    }
  }

  /**
   * Puts the selected package's start date as yyyy/MM/dd and its amount into the confirmation
   * text. Only the positive button calls submitApply, so cancelling sends nothing.
   */
  @OnClick(R.id.activity_monthly_pay_btn_submit) public void onSubmit() {
    String period = DateUtils.format2("yyyy/MM/dd", selectedPackage.getStartDate());
    String fee = selectedPackage.getAmount().toString();
    new MaterialDialog.Builder(context).title(mTitleDialogConfirm)
        .content(String.format(mContentDialogConfirm, period, fee))
        .positiveText(mBtnSure)
        .negativeText(mBtnCancle)
        .onPositive(new MaterialDialog.SingleButtonCallback() {
          @Override
          public void onClick(MaterialDialog dialog, DialogAction which) {
            submitApply();
          }
        })
        .build()
        .show();
  }

  /**
   * Marks only the clicked position as selected and clears the rest. For example, tapping position
   * 1 of three packages leaves the flags false, true, false and sets selectedPackage to
   * packages[1]; the adapter is then refreshed with the whole list.
   */
  @Override public void onItemClick(View view, int position) {
    for (int i = 0; i < packages.size(); i++) {
      if (i == position) {
        packages.get(i).setSelected(true);
        selectedPackage = packages.get(i);
      } else {
        packages.get(i).setSelected(false);
      }
    }
    packageAdapter.setData(packages);
    packageAdapter.notifyDataSetChanged();
  }

  /**
   * Looks up the RadioView by the clicked view's id, then selects its check icon and deselects the
   * other by comparing against payWayIcons.
   */
  private void selectPayWay(View selected) {
    ImageView ivCheck = ((RadioView) findViewById(selected.getId())).getIvChecked();
    for (ImageView check : payWayIcons) {
      if (check.equals(ivCheck)) {
        check.setSelected(true);
      } else {
        check.setSelected(false);
      }
    }
  }

  /**
   * Without a network this only shows a toast and no packages are loaded. Otherwise the URL is the
   * API base for index 2 plus MonthRent/GetMonthRentRule/identity/0/0/roadId, for example
   * .../GetMonthRentRule/abc/0/0/17 for identity abc and road 17.
   */
  private void loadRules() {
    if (!NetworkUtil.isNetworkAvailable(context)) {
      ToastUtils.showCenteredToast(context, mNetworkError);
    } else {
      loadingDialog.showDialog(getSupportFragmentManager(), MonthlyPayActivity.class.getSimpleName());
      String url =
          UrlConfig.getApiUrl(2) + "MonthRent/GetMonthRentRule/" + identity + "/0" + "/0/" + roadId;
      HttpClient.getInstance().getAsync(url, new JsonCallback() {
        @Override public void onSuccess(JSONObject response) {
          loadingDialog.dismissAllowingStateLoss();
          handleRules(response);
        }

        // Code 1 forces a logout and closes the screen, and code -1 shows the load-failure toast;
        // any other code only hides the loading dialog.
        @Override public void onError(String msg, int code) {
          loadingDialog.dismissAllowingStateLoss();
          if (1 == code) {
            forceLogoutOnOtherLogin();
            finish();
          } else if (-1 == code) {
            ToastUtils.showCenteredToast(context, mToastFailureMonthlyPackages);
          }
        }
      });
    }
  }

  /**
   * Parses the response's List array into Coupon objects with dates in yyyy-MM-dd form. If List is
   * missing, the JSONException is only logged, packages stays unset and nothing is shown.
   */
  private void handleRules(JSONObject response) {
    try {
      Gson gson = new GsonBuilder().serializeNulls().setDateFormat("yyyy-MM-dd").create();
      Type type = new TypeToken<List<Coupon>>() {
      }.getType();
      packages = gson.fromJson(response.getJSONArray("List").toString(), type);
      showPackages();
    } catch (JSONException e) {
      LOG.error(e.getMessage());
      e.printStackTrace();
    }
  }

  /**
   * An empty list hides the content, tells the user the road has no monthly packages and closes
   * the screen. Otherwise the first package is preselected so there is a selection before any tap,
   * and the list is shown in a two-column vertical grid.
   */
  private void showPackages() {
    if (packages.size() == 0) {
      lyRoot.setVisibility(View.GONE);
      ToastUtils.showCenteredToast(context, String.format(mToastNoDataMonthly, roadName));
      finish();
    } else {
      lyRoot.setVisibility(View.VISIBLE);
      selectedPackage = packages.get(0);
      packages.get(0).setSelected(true);
      packageAdapter = new MonthlyBlockPackageAdapter(context, packages, this);
      recyclerPackage.setLayoutManager(
          new WrapContentStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
      recyclerPackage.addItemDecoration(new SpaceItemDecoration(8, 8, 8, 8, true));
      recyclerPackage.setAdapter(packageAdapter);
    }
  }

  /**
   * Sends the selected package's coupon id as ruleID along with the plate, road and identity, with
   * userType "0" and account, verificationCode and sign empty. On success the response's ID
   * becomes applyId and payment starts at once; a response without ID is only logged and the flow
   * stops there.
   */
  private void submitApply() {
    if (!NetworkUtil.isNetworkAvailable(context)) {
      ToastUtils.showCenteredToast(context, mNetworkError);
    } else {
      loadingDialog.showDialog(getSupportFragmentManager(), MonthlyPayActivity.class.getSimpleName());
      JSONObject body = new JSONObject();
      String url = UrlConfig.getApiUrl(2) + "MonthRent/MonthRentCarApply";
      try {
        body.put("identity", identity);
        body.put("userType", "0");
        body.put("plateNumber", plateNumber);
        body.put("account", "");
        body.put("ruleID", selectedPackage.getCouponId());
        body.put("roadID", roadId);
        body.put("verificationCode", "");
        body.put("sign", "");
      } catch (JSONException e) {
        LOG.error(e.getMessage());
        e.printStackTrace();
      }
      HttpClient.getInstance().postAsync(url, body.toString(), new JsonCallback() {
        @Override public void onSuccess(JSONObject response) {
          loadingDialog.dismissAllowingStateLoss();
          try {
            applyId = response.getInt("ID");
            startPayment();
          } catch (JSONException e) {
            e.printStackTrace();
          }
        }

        // Code 1 forces a logout; any other error shows the server's message as is.
        @Override public void onError(String msg, int code) {
          loadingDialog.dismissAllowingStateLoss();
          if (1 == code) {
            forceLogoutOnOtherLogin();
            finish();
          } else {
            ToastUtils.showCenteredToast(context, msg);
          }
        }
      });
    }
  }

  /**
   * Builds the order from the selected package's amount and applyId with quantity 2. The WeChat
   * path sets prepareWeChatPay and puts the device's local IP in the note. The Alipay path clears
   * the flag, so onResume schedules no delayed check.
   */
  private void startPayment() {
    ParkingOrder.Builder builder = new ParkingOrder.Builder();
    builder.setName(mBodyPayMonthly)
        .setDescription(mDetailPayMonthly)
        .setAmount(selectedPackage.getAmount())
        .setOrderId(applyId)
        .setQuantity(2);
    if (payWayIndex == 0) {
      prepareWeChatPay = true;
      builder.setNote(IpAddressUtils.getLocalIp(context));
      payProcessor.payByWeChat(builder.build());
    } else {
      prepareWeChatPay = false;
      payProcessor.payByAlipay(builder.build());
    }
  }

  /**
   * Null fixes are ignored, so an earlier good fix is kept for createPayRequest.
   */
  @Override public void onLocationReceived(BDLocation location) {
    if (location != null) {
      this.location = location;
    }
  }

  /**
   * Runs on an EventBus background thread, so it only parses the numeric label and posts to
   * handler: label 0 sends message 0, any other number sends message 1. It clears prepareWeChatPay
   * first, so the delayed message 2 from onResume skips its endPay.
   */
  @Subscribe(threadMode = ThreadMode.BACKGROUND) public void receivedWXPayResult(OptionTypeK result) {
    int index = Integer.valueOf(result.getLabel());
    prepareWeChatPay = false;
    if (index == 0) {
      handler.sendEmptyMessage(0);
    } else {
      handler.sendEmptyMessage(1);
    }
  }

  /**
   * This accessor and the two after it give PayManager the activity, a context and the user
   * identity it needs to run a payment.
   */
  @Override public Activity getActivity() {
    return this;
  }

  @Override public Context getContext() {
    return this;
  }

  @Override public String getUserIdentity() {
    return identity;
  }

  @Override public void showError(String content) {
    ToastUtils.showCenteredToast(context, content);
  }

  @Override public void showLoading() {
    if (loadingDialog != null) {
      loadingDialog.showDialog(getSupportFragmentManager(), MonthlyPayActivity.class.getSimpleName());
    }
  }

  @Override public void hideLoading() {
    if (loadingDialog != null) {
      loadingDialog.dismissAllowingStateLoss();
    }
  }

  /**
   * Routed through handler so the failure dialog is built on the main thread whatever thread
   * PayManager calls from.
   */
  @Override public void onOrderFailed() {
    LOG.error("requestSignatureFailure >>>");
    handler.sendEmptyMessage(1);
  }

  /**
   * Kept until endPay, where createPayRequest puts it into the PayLocationInfo.
   */
  @Override public void setOutTradeNo(String orderId) {
    this.orderId = orderId;
  }

  /**
   * Ends the payment with the orderId that PayManager handed over earlier through setOutTradeNo.
   */
  @Override public void onPaySuccess() {
    PayLocationInfo info = createPayRequest();
    payProcessor.endPay(info);
  }

  @Override public void onPayFailure() {
    LOG.error("verifyAlipayResultFailure");
    handler.sendEmptyMessage(1);
  }

  /**
   * The server confirmed the ended payment, so the screen closes with a success result.
   */
  @Override public void onPaymentConfirmed() {
    finishWithSuccess();
  }

  /**
   * Handled like a failure: the failure dialog is shown, and its button still leads to
   * finishWithSuccess.
   */
  @Override public void onPaymentPending() {
    LOG.error("endPayFailure");

    handler.sendEmptyMessage(1);
  }

  /**
   * Uses the latest fix if one has arrived, otherwise the last stored coordinates, or 0 when none
   * are stored.
   */
  private PayLocationInfo createPayRequest() {
    PayLocationInfo request;
    double latitude = PreferenceStore.getInstance(context).getDouble("PREF_LAST_LOCATION_LATITUDE");
    double lontitude = PreferenceStore.getInstance(context).getDouble("PREF_LAST_LOCATION_LONGITUDE");
    // Longitude and latitude always come from the same source: both from the fix, or both from
    // preferences.
    double lon = location == null ? lontitude : location.getLongitude();
    double lat = location == null ? latitude : location.getLatitude();
    request = new PayLocationInfo(orderId, lon, lat);
    return request;
  }

  /**
   * The dialog cannot be cancelled, so its positive button is the only way out, and it leaves the
   * screen the same way a confirmed payment does.
   */
  private void showPayFailureDialog() {
    new MaterialDialog.Builder(context).cancelable(false)
        .content(mContentDialogFailurePay)
        .positiveText(mBtnSure)
        .onPositive(new MaterialDialog.SingleButtonCallback() {
          @Override
          public void onClick(MaterialDialog dialog, DialogAction which) {
            finishWithSuccess();
          }
        })
        .build()
        .show();
  }

  /**
   * RESULT_OK lets MonthlyRoadsAllActivity close as well; PlateNumbersActivity is opened before
   * this screen finishes.
   */
  private void finishWithSuccess() {
    setResult(RESULT_OK);
    startActivity(new Intent(context, PlateNumbersActivity.class));
    finish();
  }

  // 0: WeChat pay succeeded, 1: pay failed, 2: delayed result check after returning from WeChat
  private class PayHandler extends Handler {
    @Override public void handleMessage(Message msg) {
      switch (msg.what) {
        case 0:
          // Same ending step as onPaySuccess, reached on the WeChat route after a success event.
          loadingDialog.dismissAllowingStateLoss();
          PayLocationInfo info = createPayRequest();
          payProcessor.endPay(info);
          break;
        case 1:
          loadingDialog.dismissAllowingStateLoss();
          showPayFailureDialog();
          break;
        case 2:
          // Ends the payment only if no result event cleared the flag during the five seconds.
          // Resetting the flag stops a later resume from scheduling another check.
          loadingDialog.dismissAllowingStateLoss();
          LOG.error("receive MSG_DELAY_REQUEST_RESULT >>> isPrepareWeChatPay= " + prepareWeChatPay);
          if (prepareWeChatPay) {
            prepareWeChatPay = false;
            PayLocationInfo request = createPayRequest();
            payProcessor.endPay(request);
          }
          break;
        default:
          break;
      }
    }
  }
}
