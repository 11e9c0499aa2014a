/*
 * Carries out three ways of paying for parking: from the account balance, by WeChat Pay and by
 * Alipay, and reports each outcome to the presenter. Balance payment posts the order as JSON after
 * a local balance check. The WeChat and Alipay paths first ask the server for an order, keep its
 * trade number in mTradeNo, then hand off to the SDK. An Alipay result travels from a worker
 * thread through PayHandler to handleAlipayResult, which on success calls startPaymentFlow to ask
 * the server for the final result of mTradeNo. Location stays 0 until setLocation and is sent with
 * balance payments and the result query.
 */
package com.valdador.ep.models.pay;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.valdador.ep.R;
import com.valdador.ep.alipay.AlipayResult;
import com.valdador.ep.config.UrlConfig;
import com.valdador.ep.contract.OnlinePayContract;
import com.valdador.ep.dao.UserInfoDao;
import com.valdador.ep.helper.PreferenceStore;
import com.valdador.ep.http.HttpClient;
import com.valdador.ep.http.JsonCallback;
import com.valdador.ep.models.ChargeOrderParam;
import com.valdador.ep.models.ParkingOrder;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.List;

import org.slf4j.LoggerFactory;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;

public class PayModel implements OnlinePayContract.OnlinePayModelOps
{
    private static final Logger log = LoggerFactory.getLogger(PayModel.class);

    /**
     * Nulled by closePayment(false); the Alipay runnable checks it for null, while the HTTP
     * callbacks call it directly.
     */
    private OnlinePayContract.OnlinePayPresenterOps mPresenter;
    /**
     * Built with Handler's no-argument constructor, so its messages are handled on the thread that
     * created this model, which must have a Looper.
     */
    private PayHandler      mPayHandler;

    private double          mLatitude;
    private double          mLongitude;
    private String          mUserIdentity;
    /**
     * Trade number from the most recent successful WeChat or Alipay order; startPaymentFlow puts
     * it in the query path.
     */
    private String          mTradeNo;

    /**
     * Instantiates a new PayModel object.
     *
     * @param presenter
     *            the pay presenter
     */
    public PayModel(OnlinePayContract.OnlinePayPresenterOps presenter)
    {
        mPresenter = presenter;

        // Read once here, so a later change to this preference is not seen by this instance.
        mUserIdentity = PreferenceStore.getInstance(mPresenter.getAppContext()).
                        getString("PREF_USER_IDENTITY");

        mLatitude  = 0d;
        mLongitude = 0d;

        mPayHandler = new PayHandler();
    }

    @Override
    public void closePayment(boolean isFinished)
    {
        // Only false clears the references; true leaves them unchanged.
        if(!isFinished)
        {
            mPresenter = null;
            mPayHandler= null;
        }
    }

    @Override
    public void setLocation(double longitude, double latitude)
    {
        // The argument order is longitude, then latitude.
        mLatitude  = latitude;
        mLongitude = longitude;
    }

    /**
     * Pays with the account balance.
     */
    @Override
    public void showPaymentRecord(ChargeOrderParam chargeOrderParam)
    {
        log.error("obtainBalancePay >>>");

        // The balance comes from the local user table, not the server. Example: a balance of 12.50
        // becomes 1250 fen, which is below a total fee of 1300, so compareTo is negative and the
        // payment is refused without a request.
        String userId = PreferenceStore.getInstance(mPresenter.getAppContext()).
                                    getString("PREF_USER_ID");
        //判断余额是否充足（余额以元计，支付金额以分计）
        int res = new UserInfoDao(mPresenter.getAppContext()).findByUserId(userId)
                                    .getBalance().multiply(new BigDecimal(100)).compareTo(chargeOrderParam.getTotalFee());

        //0 等于 ，-1 小于 ，1 大于
        if(res < 0)
        {
            log.error("obtainBalancePay 余额不足");
            mPresenter.onPayFailure("余额不足");
        }
        else
        {
            // The identity and current location are written onto the caller's parameter object
            // before it is serialized.
            String balancePayUrl = UrlConfig.getApiUrl(1) + "PayNew/Balance";

            //设置余额支付参数
            chargeOrderParam.setIdentity(mUserIdentity);
            chargeOrderParam.setLongitude(mLongitude);
            chargeOrderParam.setLatitude (mLatitude);
            log.error("余额支付URL= " + balancePayUrl);

            try
            {
                // The parameter object's toString() must be JSON text; if it is not, the
                // JSONException is only logged and the presenter is not called.
                JSONObject paymentParam = new JSONObject(chargeOrderParam.toString());
                log.error("创建余额支付订单参数= " + paymentParam.toString());

                HttpClient.getInstance().postAsync(balancePayUrl, paymentParam.toString(), new JsonCallback()
                {
                    @Override
                    public void onSuccess(JSONObject result)
                    {
                        log.error("余额支付成功");

                        mPresenter.onPaySuccess();
                    }

                    @Override
                    public void onError(String errorInfo, int errorCode)
                    {
                        log.error("余额支付失败, error= " + errorInfo + ", code= " + errorCode);
                        // Error code 1 only stops loading; any other code reports errorInfo as a
                        // failure.
                        if(1 == errorCode)
                        {
                            mPresenter.stopLoading();
                        }
                        else
                        {
                            mPresenter.onPayFailure(errorInfo);
                        }
                    }
                });
            }
            catch(JSONException ex)
            {
                log.error("创建余额支付订单参数JSONObject异常, " + ex.getMessage());
                ex.printStackTrace();
            }
        }
    }

    /**
     * Places a WeChat Pay order.
     */
    @Override
    public void submitOrder(ParkingOrder orderInfo)
    {
        // Fields go into the path unencoded in this order: identity, name, description, the
        // amount's int value, note, order id, quantity.
        String wechatPayUrl = new StringBuilder().append(UrlConfig.getApiUrl(1))
                             .append("PayNew/Wechat").append("/").append(mUserIdentity).append("/")
                             .append(orderInfo.getName()).append("/")
                             .append(orderInfo.getDescription()).append("/")
                             .append(orderInfo.getAmount().intValue()).append("/")
                             .append(orderInfo.getNote()).append("/")
                             .append(orderInfo.getOrderId()).append("/")
                             .append(orderInfo.getQuantity()).toString();
        log.error("微信支付下单请求路径= " + wechatPayUrl);

        HttpClient.getInstance().getAsync(wechatPayUrl, new JsonCallback()
        {
            @Override
            public void onSuccess(JSONObject result)
            {
                try
                {
                    log.error("微信支付下单成功, result= " + result.toString());
                    // All three keys must be present; if one is missing, the JSONException is only
                    // printed, no payment starts and the presenter is not called.
                    String prepayId = result.getString("prepay_id");
                    String nonceStr = result.getString("nonce_str");
                    mTradeNo        = result.getString("out_trade_no");

                    launchWechatPay(prepayId, nonceStr);
                }
                catch (JSONException ex)
                {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onError(String errorInfo, int errorCode)
            {
                log.error("微信支付下单失败, error= " + errorInfo + ", code= " + errorCode);
                if(1 == errorCode)
                {
                    mPresenter.stopLoading();
                }
                else
                {
                    mPresenter.onPayFailure("下单失败, " + errorInfo);
                }
            }
        });
    }

    /**
     * Places an Alipay order.
     */
    @Override
    public void cancelOrder(ParkingOrder orderInfo)
    {
        // Same path layout as the WeChat order, but with the Alipay endpoint and no note segment.
        String alipayUrl = new StringBuilder().append(UrlConfig.getApiUrl(1))
                          .append("PayNew/Alipay").append("/").append(mUserIdentity).append("/")
                          .append(orderInfo.getName()).append("/")
                          .append(orderInfo.getDescription()).append("/")
                          .append(orderInfo.getAmount().intValue()).append("/")
                          .append(orderInfo.getOrderId()).append("/")
                          .append(orderInfo.getQuantity()).toString();
        log.error("支付宝支付下单URL= " + alipayUrl);

        HttpClient.getInstance().getAsync(alipayUrl, new JsonCallback()
        {
            @Override
            public void onSuccess(JSONObject result)
            {
                try
                {
                    log.error("支付宝支付下单成功, result= " + result);
                    // The keys differ from the WeChat response: SignResult, OrderInfo and
                    // OutTradeNo.
                    String sign   = result.getString("SignResult");
                    String info   = result.getString("OrderInfo");
                    mTradeNo = result.getString("OutTradeNo");
                    launchAlipay(sign, info);
                }
                catch (JSONException ex)
                {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onError(String errorInfo, int errorCode)
            {
                log.error("支付宝支付下单失败, error= " + errorInfo + ", code= " + errorCode);
                if(1 == errorCode)
                {
                    mPresenter.stopLoading();
                }
                else
                {
                    mPresenter.onPayFailure("下单失败, " + errorInfo);
                }
            }
        });
    }

    /**
     * Queries the result of the online payment.
     */
    @Override
    public void startPaymentFlow()
    {
        // The path carries identity, trade number, longitude and latitude; without a setLocation
        // call both coordinates are sent as 0.0.
        String url = UrlConfig.getApiUrl(1) + "PayNew/Result/" +
                                         mUserIdentity    + "/" + mTradeNo   + "/"
                                         + mLongitude + "/" + mLatitude;
        log.error("在线支付结果查询URL= " + url);

        HttpClient.getInstance().getAsync(url, new JsonCallback()
        {
            @Override
            public void onSuccess(JSONObject result)
            {
                try
                {
                    log.error("在线支付结果查询失败, result= " + result.toString());
                    // A response without ResultCode counts as an interface error; ResultCode 0 is
                    // a failure and any other value is a success.
                    if(!result.has("ResultCode"))
                    {
                        mPresenter.onPayFailure("系统接口错误");
                    }
                    else
                    {
                        int resultCode = result.getInt("ResultCode");
                        if(0 == resultCode)
                        {
                            mPresenter.onPayFailure("支付失败");
                        }
                        else
                        {
                            mPresenter.onPaySuccess();
                        }
                    }
                }
                catch (JSONException ex)
                {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onError(String errorInfo, int errorCode)
            {
                log.error("在线支付结果查询失败, error= " + errorInfo + ", code= " + errorCode);
                if(1 == errorCode)
                {
                    mPresenter.stopLoading();
                }
                else
                {
                    mPresenter.onPayFailure(errorInfo);
                }
            }
        });
    }

    /**
     * Launches wechat's payment flow.
     *
     * @param prepayId
     *            the wechat payment id
     * @param nonceStr
     *            the random string
     */
    private void launchWechatPay(String prepayId, String nonceStr)
    {
        try
        {
            // The app is registered with the same app id string that goes into the request.
            IWXAPI api = WXAPIFactory.createWXAPI(mPresenter.getActivity(), null);
            api.registerApp(mPresenter.getContext().getString(R.string.app_id_wechat));

            PayReq request  = new PayReq();

            request.appId   = mPresenter.getContext().getString(R.string.app_id_wechat);
            request.partnerId = mPresenter.getContext().getString(R.string.mch_id_wechat);
            request.prepayId= prepayId;
            request.packageValue = "Sign=WXPay";
            request.nonceStr= nonceStr;
            // The timestamp is in whole seconds: 5432 ms becomes "5".
            request.timeStamp= String.valueOf(System.currentTimeMillis() / 1000);

            // Keys are added in ascending ASCII order, and signParams joins them in list order, so
            // adding or moving a field changes the signed text.
            List<NameValuePair> signParams = new LinkedList <>();
            signParams.add(new BasicNameValuePair("appid",     request.appId));
            signParams.add(new BasicNameValuePair("noncestr",  request.nonceStr));
            signParams.add(new BasicNameValuePair("package",   request.packageValue));
            signParams.add(new BasicNameValuePair("partnerid", request.partnerId));
            signParams.add(new BasicNameValuePair("prepayid",  request.prepayId));
            signParams.add(new BasicNameValuePair("timestamp", request.timeStamp));

            // The signature is computed last, over fields already set on the request.
            request.sign = signParams(signParams);

            api.sendReq(request);
        }
        catch(NullPointerException ex)
        {
            // A null presenter or context, for example after closePayment(false), ends up here and
            // no request is sent.
            ex.printStackTrace();
        }
    }

    /**
     * Returns the signature of the parameters for wechat's payment.
     * Signed text: key=value(&...)&key={api key}
     *
     * @param signParams
     *            the parameters
     * @return
     *            the signature in upper case
     */
    @SuppressLint("DefaultLocale")
    private String signParams(List<NameValuePair> signParams)
    {
        // Builds, e.g.,
        // "appid=A&noncestr=N&package=Sign=WXPay&partnerid=P&prepayid=X&timestamp=T&key=K".
        StringBuilder sb = new StringBuilder();

        //key=value(&...)
        for(int i = 0; i < signParams.size(); i++)
        {
            sb.append(signParams.get(i).getName());
            sb.append('=');
            sb.append(signParams.get(i).getValue());
            sb.append('&');
        }

        // &key={api key}
        sb.append("key=").
           append(mPresenter.getContext().getString(R.string.api_key_wechat));

        // The text is turned into bytes with the platform default charset, hashed with MD5 and
        // upper-cased; toUpperCase uses the default locale, which the lint suppression covers.
        String sign = net.sourceforge.simcpux.MD5.getMessageDigest(sb.toString().getBytes()).
                                            toUpperCase();
        return sign;
    }

    /**
     * Launches Alipay payment flow.
     *
     * @param sign
     *            the signature
     * @param info
     *            the order information
     */
    private void launchAlipay(String sign, String info)
    {
        try
        {
            String mSign = "";

            try
            {
                // Only the signature is URL-encoded; info is used exactly as the server returned
                // it.
                mSign = URLEncoder.encode(sign, "UTF-8");
            }
            catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }

            // Produces info followed by &sign="<encoded sign>"&sign_type="RSA".
            final String payInfo = info + "&sign=\"" + mSign + "\"&sign_type=\"RSA\"";

            Runnable payRunnable = new Runnable()
            {
                @Override
                public void run()
                {
                    // Copied to a local so that closePayment on another thread cannot null the
                    // field between the check and its use.
                    OnlinePayContract.OnlinePayPresenterOps presenter = mPresenter;
                    if(presenter == null)
                    {
                        return;
                    }
                    PayTask alipay = new PayTask(presenter.getActivity());
                    // PayTask.pay blocks until the Alipay flow returns its result string, which is
                    // why it runs on its own thread.
                    String result = alipay.pay(payInfo, true);

                    PayHandler handler = mPayHandler;
                    if(handler == null)
                    {
                        return;
                    }
                    // What 0 marks an Alipay result, and the raw result string travels as obj.
                    Message msg = handler.obtainMessage(0, result);
                    handler.sendMessage(msg);
                }
            };

            //Runs the Alipay payment async.
            Thread paymentThread = new Thread(payRunnable);
            paymentThread.start();
        }
        catch(NullPointerException ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Handles payment result.
     *
     * @param resultStatus
     *            payment status, "9000" means success, others mean failure.
     * @param resultInfo
     *            the detailed information.
     */
    private void handleAlipayResult(String resultStatus, String resultInfo)
    {
        try
        {
            // Status 9000 does not finish the payment: startPaymentFlow then asks the server for
            // the result of mTradeNo.
            if (TextUtils.equals(resultStatus, "9000"))
            {
                startPaymentFlow();
            }
            else
            {
                mPresenter.onPayFailure("支付失败");
            }
        }
        catch(NullPointerException ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Handle payment result.
     */
    private class PayHandler extends Handler
    {
        /**
         * Runs on the handler's thread; only what 0 is handled, and every other message is
         * dropped.
         */
        @Override
        public void dispatchMessage(Message msg)
        {
            switch(msg.what)
            {
                // Alipay result
                case 0:
                    // AlipayResult parses the raw string, and its status and memo go on to
                    // handleAlipayResult.
                    AlipayResult result = new AlipayResult((String) msg.obj);
                    String resultStatus = result.getResultStatus();

                    handleAlipayResult(resultStatus, result.getMemo());
                    break;
                default:
                    break;
            }
        }
    }
}
