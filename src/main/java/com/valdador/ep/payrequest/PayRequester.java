/*
 * Sends the current user's payment requests to the backend and reports each outcome as a broadcast
 * rather than through a callback. Every method reads the user identity from PreferenceStore and
 * builds a PayNew URL. Each one issues an asynchronous GET, except payByBalance, which POSTs a
 * JSON body. sendResultBroadcast maps each response to one action per request type, carrying
 * result_state plus either the JSON result or the error message. Delivery is limited to this
 * package and to receivers holding the PAY_RESULT permission.
 */
package com.valdador.ep.payrequest;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.valdador.ep.config.UrlConfig;
import com.valdador.ep.helper.PreferenceStore;
import com.valdador.ep.http.HttpClient;
import com.valdador.ep.http.JsonCallback;
import com.valdador.ep.util.IpAddressUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求支付的类
 */
public class PayRequester {

	/**
	 * Supplies preferences, the package name and broadcasting for every request.
	 */
	private Context context;

	public static PayRequester getInstance(Context context) {
		// Each call builds a fresh instance, so no state is shared between callers apart from the
		// context they pass.
		return new PayRequester(context);
	}

	private PayRequester(Context context) {
		this.context = context;
	}

	/**
	 * 支付宝支付签名请求
	 * 
	 * @param orderId
	 * @param commodityName
	 * @param price
	 * @param parkingTime
	 */
	public void payByAlipay(String orderId, String commodityName,
			int price, int parkingTime, int useIntegral) {
		// Path order: identity, orderId, commodity name, price, parkingTime, useIntegral. Only the
		// name passes through Uri.encode, so "A B" becomes "A%20B".
		String url = UrlConfig.getApiUrl(1)
				+ "PayNew/Alipay/"
				+ PreferenceStore.getInstance(context).getString(
						"PREF_USER_IDENTITY") + "/" + orderId
				+ "/" + Uri.encode(commodityName) + "/" + price + "/" + parkingTime + "/"
				+ useIntegral;
		LOG.error("url= " + url);
		HttpClient.getInstance().getAsync(url, new JsonCallback() {

			@Override
			public void onSuccess(JSONObject result) {
				LOG.info("请求生成支付宝支付签名结果，result= " + result.toString());
				sendResultBroadcast("com.valdador.ep.ALIPAY_REQUEST_SIGN", true,
						result, "");
			}

			@Override
			public void onError(String error, int code) {
				LOG.error("请求生成支付宝支付签名结果异常，error= " + error);
				sendResultBroadcast("com.valdador.ep.ALIPAY_REQUEST_SIGN", false,
						null, error);
			}
		});
	}

	/**
	 * 微信支付下单请求
	 * 
	 * @param context
	 * @param orderId
	 * @param commodityName
	 * @param price
	 * @param parkingTime
	 */
	public void payByWechat(Context context, String orderId,
			String commodityName, int price, int parkingTime, int useIntegral) {
		// The identity comes from the stored context, while the local IP comes from the context
		// parameter. The IP sits between price and parkingTime in the path.
		String url = UrlConfig.getApiUrl(1)
				+ "PayNew/Wechat/"
				+ PreferenceStore.getInstance(this.context).getString(
						"PREF_USER_IDENTITY") + "/" + orderId
				+ "/" + commodityName + "/" + price + "/"
				+ IpAddressUtils.getLocalIp(context) + "/" + parkingTime + "/"
				+ useIntegral;
		HttpClient.getInstance().getAsync(url, new JsonCallback() {

			@Override
			public void onSuccess(JSONObject result) {
				LOG.info("请求微信支付下单，result= " + result.toString());
				sendResultBroadcast("com.valdador.ep.WECHAT_REQUEST_SIGN", true,
						result, "");
			}

			@Override
			public void onError(String error, int code) {
				LOG.error("请求微信支付下单异常，error= " + error);
				sendResultBroadcast("com.valdador.ep.WECHAT_REQUEST_SIGN", false,
						null, error);
			}
		});
	}

	/**
	 * 查询订单支付状态
	 * 
	 * @param orderId
	 * @param longitude
	 * @param latitude
	 */
	public void reportPaySuccess(String orderId, double longitude, double latitude) {
		// Coordinates are appended with Double.toString, so 113.5 gives "113.5", while a value
		// such as 0.0001 comes out as "1.0E-4".
		String url = UrlConfig.getApiUrl(1)
				+ "PayNew/Result/"
				+ PreferenceStore.getInstance(this.context).getString(
						"PREF_USER_IDENTITY") + "/" + orderId
				+ "/" + longitude + "/" + latitude;
		HttpClient.getInstance().getAsync(url, new JsonCallback() {

			@Override
			public void onSuccess(JSONObject result) {
				LOG.info("查询订单支付状态，result= " + result.toString());
				sendResultBroadcast("com.valdador.ep.PAY_STATUS_REQUEST", true,
						result, "");
			}

			@Override
			public void onError(String error, int code) {
				LOG.error("查询订单支付状态异常，error= " + error);
				sendResultBroadcast("com.valdador.ep.PAY_STATUS_REQUEST", false,
						null, error);
			}
		});
	}

	/**
	 * 使用余额支付停车费用
	 * 
	 * @param orderId
	 * @param price
	 * @param useIntegral
	 * @param longitude
	 * @param latitude
	 */
	public void payByBalance(int orderId, int price, int useIntegral,
			double longitude, double latitude) {
		// This is the only POST. The body carries identity, orderId, totalFee (taken from price),
		// useIntegral, longitude and latitude.
		String url = UrlConfig.getApiUrl(1)
				+ "PayNew/Balance";
		JSONObject params = new JSONObject();
		try {
			params.put("identity", PreferenceStore.getInstance(context)
					.getString("PREF_USER_IDENTITY"));
			params.put("orderId", orderId);
			params.put("totalFee", price);
			params.put("useIntegral", useIntegral);
			params.put("longitude", longitude);
			params.put("latitude", latitude);
		} catch (JSONException e) {
			LOG.error(e.getMessage());
			e.printStackTrace();
		}
		HttpClient.getInstance().postAsync(url, params.toString(),
				new JsonCallback() {

					@Override
					public void onSuccess(JSONObject result) {
						LOG.info("使用余额支付停车费用，result= " + result.toString());
						sendResultBroadcast("com.valdador.ep.PAY_BALANCE_REQUEST",
								true, result, "");
					}

					@Override
					public void onError(String error, int code) {
						LOG.error("使用余额支付停车费用异常，error= " + error);
						sendResultBroadcast("com.valdador.ep.PAY_BALANCE_REQUEST",
								false, null, error);
					}
				});

	}

	/**
	 * 发送请求结果的广播
	 * 
	 * @param actionName
	 * @param state
	 * @param result
	 */
	private void sendResultBroadcast(String actionName, boolean state,
			JSONObject result, String error) {
		// On success, result must be non-null because its toString is called. On failure only the
		// error extra is added, so receivers read result_state to know which extra is present.
		Intent intent = new Intent(actionName);
		// Restricts delivery to receivers in this app's own package.
		intent.setPackage(context.getPackageName());
		intent.putExtra("result_state", state);
		if (state) {
			intent.putExtra("result", result.toString());
		} else {
			intent.putExtra("result_error_message", error);
		}
		sendBroadcast(intent);
	}

	private void sendBroadcast(Intent intent) {
		// Only receivers holding this permission receive the broadcast.
		context.sendBroadcast(intent, "com.valdador.ep.permission.PAY_RESULT");
	}

	private static final Logger LOG = LoggerFactory.getLogger(PayRequester.class);

}
