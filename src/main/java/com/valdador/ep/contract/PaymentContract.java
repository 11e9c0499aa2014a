/*
 * Groups, in one nested interface, what a payment screen offers the payment logic: getters for its
 * activity, context, resources and user identity, loading and error display, a setter for the
 * trade number, and separate callbacks for order failure, pay success, pay failure, confirmation
 * and pending state.
 */
package com.valdador.ep.contract;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

/**
 * Defines the view side of paypresenter.PayManager (WeChat / Alipay payment of an order).
 */
public interface PaymentContract {

    interface PaymentCallback {
        Activity getActivity();

        Context getContext();

        Resources getResources();

        String getUserIdentity();

        void showLoading();

        void hideLoading();

        void showError(String message);

        void setOutTradeNo(String outTradeNo);

        void onOrderFailed();

        void onPaySuccess();

        void onPayFailure();

        void onPaymentConfirmed();

        void onPaymentPending();
    }

}
