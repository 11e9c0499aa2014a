/*
 * Groups the three interfaces that the online payment screen splits its work across: the model
 * runs payment and order calls, the presenter sits between model and view, and the view shows
 * loading, errors and the final outcome that the presenter relays back to it.
 */
package com.valdador.ep.contract;

import android.app.Activity;
import android.content.Context;

import com.valdador.ep.models.ChargeOrderParam;
import com.valdador.ep.models.ParkingOrder;

public interface OnlinePayContract {

    interface OnlinePayViewOps {
        Activity getActivity();

        Context getContext();

        Context getAppContext();

        void showLoading();

        void hideLoading();

        void showError(String errorMsg);

        void onRequestDone();

        void onPaySuccess();

        void onPayFailure();
    }

    interface OnlinePayPresenterOps {
        Activity getActivity();

        Context getContext();

        Context getAppContext();

        void stopLoading();

        void onPaySuccess();

        void onPayFailure(String err);
    }

    interface OnlinePayModelOps {
        void startPaymentFlow();

        void setLocation(double longitude, double latitude);

        void showPaymentRecord(ChargeOrderParam param);

        void submitOrder(ParkingOrder order);

        void cancelOrder(ParkingOrder order);

        /**
         * The presenter passes its own detach flag here unchanged.
         */
        void closePayment(boolean front);
    }

}
