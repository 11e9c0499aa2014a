/*
 * Reports a payment-result response to its PayManager's view: success confirms payment, while
 * failure marks it pending and shows the error. The payManager field must be set first.
 */
package com.valdador.ep.paypresenter;

import com.valdador.ep.http.JsonCallback;

import org.json.JSONObject;

class PayResultCallback implements JsonCallback {
    PayManager payManager;

    @Override
    public void onSuccess(JSONObject result) {
        payManager.requireView().hideLoading();
        payManager.requireView().onPaymentConfirmed();
    }

    @Override
    public void onError(String error, int code) {
        payManager.requireView().hideLoading();
        payManager.requireView().onPaymentPending();
        payManager.requireView().showError(error);
    }
}
