/*
 * Runs in-app payment for a parking order between a backend and a view callback. payByWeChat and
 * payByAlipay ask the server to create an order, store its trade number on the view, and then hand
 * off to the WeChat or Alipay SDK. endPay asks the server for the final payment result. The view
 * is reached only through requireView, and every method except buildSign wraps its synchronous
 * work in a NullPointerException catch. Alipay runs its pay call on a new thread and posts the raw
 * result back to PayHandler, which reports success or failure to the view.
 */
package com.valdador.ep.paypresenter;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.valdador.ep.R;
import com.valdador.ep.alipay.AlipayResult;
import com.valdador.ep.config.UrlConfig;
import com.valdador.ep.contract.PaymentContract;
import com.valdador.ep.http.HttpClient;
import com.valdador.ep.http.JsonCallback;
import com.valdador.ep.models.ParkingOrder;
import com.valdador.ep.models.PayLocationInfo;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PayManager {

    /**
     * Held weakly so the manager does not keep the view from being collected; release sets it to
     * null, after which requireView throws.
     */
    private WeakReference<PaymentContract.PaymentCallback> viewRef;
    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that created PayManager, and Alipay results posted from the worker thread are handled there.
     */
    private PayHandler handler;

    public PayManager(PaymentContract.PaymentCallback callback) {
        viewRef = new WeakReference<>(callback);
        handler = new PayHandler();
    }

    /**
     * Throws only after release; if the view was collected while still attached it returns null
     * instead, and the caller fails on its first method call. Package-private so PayResultCallback
     * can use it.
     */
    final PaymentContract.PaymentCallback requireView() {
        if (viewRef == null) {
            throw new NullPointerException("MVP_Pay.RequiredViewOps引用对象为空");
        }
        return viewRef.get();
    }

    /**
     * Drops both references, so any later requireView call throws NullPointerException.
     */
    public void release(boolean detach) {
    	viewRef = null;
    	handler = null;
    }

    /**
     * The GET path is built in a fixed order:
     * /PayNew/Wechat/<identity>/<name>/<description>/<amount>/<note>/<orderId>/<quantity>. The
     * amount comes from toString and the order id from String.valueOf.
     */
    public void payByWeChat(ParkingOrder order) {
        try {
            // Loading is shown before the request, and each callback hides it first.
            requireView().showLoading();
            String url = UrlConfig.getApiUrl(1)
                    + "PayNew/Wechat/" + requireView().getUserIdentity()
                    + "/" + order.getName()
                    + "/" + order.getDescription()
                    + "/" + order.getAmount().toString()
                    + "/" + order.getNote()
                    + "/" + String.valueOf(order.getOrderId())
                    + "/" + order.getQuantity();

            HttpClient.getInstance().getAsync(url, new JsonCallback() {
                @Override
                public void onSuccess(JSONObject result) {
                    requireView().hideLoading();
                    try {
                        LOG.error("微信下单签名成功, result= " + result.toString());
                        // A missing prepay_id, nonce_str or out_trade_no key throws JSONException,
                        // which only prints a stack trace, so the view gets neither the pay sheet
                        // nor an error.
                        String prepayId = result.getString("prepay_id");
                        String nonceStr = result.getString("nonce_str");
                        String outTradeNo = result.getString("out_trade_no");
                        // The trade number reaches the view before the WeChat SDK is invoked.
                        requireView().setOutTradeNo(outTradeNo);
                        invokeWechatPay(prepayId, nonceStr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String error, int code) {
                    LOG.error("微信下单失败 >>>");
                    // Order on failure: hide loading, report the failed order, then show the
                    // server's message.
                    requireView().hideLoading();
                    /** 支付下单请求失败的回调 */
                    requireView().onOrderFailed();

                    requireView().showError(error);
                }
            });
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public void payByAlipay(ParkingOrder order) {
        try {
            requireView().showLoading();
            // Same pattern as WeChat, but the path has no note:
            // /PayNew/Alipay/<identity>/<name>/<description>/<amount>/<orderId>/<quantity>.
            String url = UrlConfig.getApiUrl(1)
                    + "PayNew/Alipay/" + requireView().getUserIdentity()
                    + "/" + order.getName()
                    + "/" + order.getDescription()
                    + "/" + order.getAmount().toString()
                    + "/" + String.valueOf(order.getOrderId())
                    + "/" + order.getQuantity();

            HttpClient.getInstance().getAsync(url, new JsonCallback() {
                @Override
                public void onSuccess(JSONObject result) {
                    requireView().hideLoading();
                    try {
                        // The response keys here are capitalised (SignResult, OrderInfo,
                        // OutTradeNo), unlike the lower-case keys of the WeChat response.
                        String signature = result.getString("SignResult");
                        String info = result.getString("OrderInfo");
                        String outTradeNo = result.getString("OutTradeNo");
                        requireView().setOutTradeNo(outTradeNo);
                        startAlipay(signature, info);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String error, int code) {
                    requireView().hideLoading();
                    /** 支付下单请求失败的回调 */
                    requireView().onOrderFailed();

                    requireView().showError(error);
                }
            });
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public void endPay(PayLocationInfo info) {
        try {
            requireView().showLoading();
            // Path: /PayNew/Result/<identity>/<orderId>/<longitude>/<latitude>, with numbers
            // formatted by String.valueOf.
            String url = UrlConfig.getApiUrl(1)
                    + "PayNew/Result/" + requireView().getUserIdentity()
                    + "/" + String.valueOf(info.getOrderId())
                    + "/" + String.valueOf(info.getLongitude())
                    + "/" + String.valueOf(info.getLatitude());

            HttpClient.getInstance().getAsync(url, new JsonCallback() {
                @Override
                public void onSuccess(JSONObject result) {
                    requireView().hideLoading();
                    try {
                        // A missing ResultCode is handled like ResultCode 0
                        if (!result.has("ResultCode")) {
                            requireView().onPaymentPending();
                        } else {
                            // Any non-zero code, including a negative one, counts as confirmed. A
                            // ResultCode that is not an integer throws JSONException, and then no
                            // outcome is reported.
                            if (result.getInt("ResultCode") == 0) {
                                requireView().onPaymentPending();
                            } else {
                                requireView().onPaymentConfirmed();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String error, int code) {
                    requireView().hideLoading();
                    // A failed lookup is reported as pending, not as failed, and the message is
                    // shown after that.
                    requireView().onPaymentPending();

                    requireView().showError(error);
                }
            });
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    private void invokeWechatPay(String prepayId, String nonceStr) {
        try {
            // The app id is read from resources twice, once to register and once for the request,
            // so both uses carry the same value.
            IWXAPI api = WXAPIFactory.createWXAPI(requireView().getContext(), null);
            api.registerApp(requireView().getResources().getString(R.string.app_id_wechat));
            PayReq request = new PayReq();
            request.appId = requireView().getResources().getString(R.string.app_id_wechat);
            request.partnerId = requireView().getResources().getString(R.string.mch_id_wechat);
            request.prepayId = prepayId;
            request.packageValue = "Sign=WXPay";
            request.nonceStr = nonceStr;
            // Seconds since the epoch, truncated: 12345678 ms becomes "12345".
            request.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);

            // The six pairs are added in ascending key order (appid, noncestr, package, partnerid,
            // prepayid, timestamp). buildSign keeps list order, so this exact order and these
            // exact request values are what get signed.
            List<NameValuePair> signParams = new LinkedList<>();
            signParams.add(new BasicNameValuePair("appid", request.appId));
            signParams.add(new BasicNameValuePair("noncestr", request.nonceStr));
            signParams.add(new BasicNameValuePair("package", request.packageValue));
            signParams.add(new BasicNameValuePair("partnerid", request.partnerId));
            signParams.add(new BasicNameValuePair("prepayid", request.prepayId));
            signParams.add(new BasicNameValuePair("timestamp", request.timeStamp));
            request.sign = buildSign(signParams);

            api.sendReq(request);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("DefaultLocale")
    private String buildSign(List<NameValuePair> params) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < params.size(); i++) {
            sb.append(params.get(i).getName());
            sb.append('=');
            sb.append(params.get(i).getValue());
            sb.append('&');
        }
        sb.append("key=");
        sb.append(requireView().getResources().getString(R.string.api_key_wechat));
        return net.sourceforge.simcpux.MD5.getMessageDigest(sb.toString().getBytes()).toUpperCase();
    }

    /**
     * URL-encodes the signature as UTF-8 and appends it, quoted, with sign_type "RSA" to the order
     * info. For example, info x=1 with signature a+b becomes x=1&sign="a%2Bb"&sign_type="RSA".
     */
    private void startAlipay(String s, String info) {
        try {
            String sign = "";
            try {
                sign = URLEncoder.encode(s, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            final String payInfo = info + "&sign=\"" + sign + "\"&sign_type=\"RSA\"";
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    // This runs on the new thread. requireView and handler are read when run
                    // executes, not when startAlipay is called.
                    PayTask alipay = new PayTask(requireView().getContext());
                    String result = alipay.pay(payInfo, true);
                    // The result string travels as message what 0 with obj set to the string,
                    // which is the case PayHandler acts on.
                    Message msg = handler.obtainMessage(0, result);
                    handler.sendMessage(msg);
                }
            };
            Thread payThread = new Thread(payRunnable);
            payThread.start();

        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    private void handleAlipayResult(String resultStatus, String memo) {
        try {
            // Only the exact status string "9000" goes to onPaySuccess. Any other value, null
            // included, goes to onPayFailure.
            if (TextUtils.equals(resultStatus, "9000")) {
                requireView().onPaySuccess();
            } else {
                requireView().onPayFailure();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Overrides dispatchMessage instead of handleMessage, so a Message's callback Runnable is
     * never run and every message lands in this switch. Only what 0 is acted on.
     */
    private class PayHandler extends Handler {

        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                default:
                    break;
                case 0:
                    // msg.obj is the string returned by PayTask.pay, and AlipayResult parses it
                    // into a status and a memo.
                    AlipayResult result = new AlipayResult((String) msg.obj);
                    /** 支付宝支付完成, 返回给客户端的回调 */
                    handleAlipayResult(result.getResultStatus(), result.getMemo());
                    break;
            }
        }
    }

    private static final Logger LOG = LoggerFactory.getLogger(PayManager.class);
}
