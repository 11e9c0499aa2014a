/*
 * Sits between the online payment view and model. User actions show the view's loading state and
 * then call the matching model operation. The model's success, failure and done callbacks hide
 * loading and forward the outcome to the view. The view is held only weakly. setModel must be
 * called before any action, and detach drops the view and tells the model to close the payment.
 */
package com.valdador.ep.paypresenter;

import android.app.Activity;
import android.content.Context;

import com.valdador.ep.contract.OnlinePayContract;
import com.valdador.ep.models.ChargeOrderParam;
import com.valdador.ep.models.ParkingOrder;

import java.lang.ref.WeakReference;

import org.slf4j.LoggerFactory;
import org.slf4j.Logger;

public class OnlinePayPresenter implements OnlinePayContract.OnlinePayPresenterOps {

    private static final Logger LOG = LoggerFactory.getLogger(OnlinePayPresenter.class);

    /**
     * get returns null once the view is collected, and the action and callback methods catch the
     * resulting NullPointerException and print it.
     */
    private WeakReference<OnlinePayContract.OnlinePayViewOps> viewRef;
    private OnlinePayContract.OnlinePayModelOps modelOps;

    public OnlinePayPresenter(OnlinePayContract.OnlinePayViewOps ops) {
        viewRef = new WeakReference<>(ops);
    }

    public void attachView(OnlinePayContract.OnlinePayViewOps ops) {
        viewRef = new WeakReference<>(ops);
    }

    public void setModel(OnlinePayContract.OnlinePayModelOps ops) {
        modelOps = ops;
    }

    /**
     * Throws when detach has cleared the reference, and returns null without throwing when the
     * view itself has been collected.
     */
    private OnlinePayContract.OnlinePayViewOps getView() {
        if (viewRef == null) {
            throw new NullPointerException("MVP_OnlinePay.RequiredViewOps is null.");
        }
        return viewRef.get();
    }

    /**
     * With front true the model is kept for reuse; with false it is released, and any later action
     * then throws NullPointerException inside its catch.
     */
    public void detach(boolean front) {
        viewRef = null;
        modelOps.closePayment(front);
        if (!front) {
            modelOps = null;
        }
    }

    public void updateLocation(double longitude, double latitude) {
        modelOps.setLocation(longitude, latitude);
    }

    /**
     * If the view is gone the exception comes before the model call, so nothing reaches the model;
     * the same holds for the three actions below.
     */
    public void submitPayment(ChargeOrderParam param) {
        try {
            getView().showLoading();
            modelOps.showPaymentRecord(param);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public void submitOrder(ParkingOrder order) {
        try {
            getView().showLoading();
            modelOps.submitOrder(order);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public void cancelOrder(ParkingOrder order) {
        try {
            getView().showLoading();
            modelOps.cancelOrder(order);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public void startPayment() {
        try {
            getView().showLoading();
            modelOps.startPaymentFlow();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the callbacks below, these getters do not catch, so they throw NullPointerException
     * after detach or once the view is collected.
     */
    @Override
    public Context getContext() {
        return getView().getContext();
    }

    @Override
    public Context getAppContext() {
        return getView().getAppContext();
    }

    @Override
    public Activity getActivity() {
        return getView().getActivity();
    }

    @Override
    public void onPaySuccess() {
        try {
            getView().hideLoading();
            getView().onPaySuccess();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPayFailure(String err) {
        try {
            // The view hides loading before showing the error text and only then gets the failure
            // callback.
            LOG.error("endPayFailure >>>>");
            getView().hideLoading();
            getView().showError(err);
            getView().onPayFailure();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void stopLoading() {
        try {
            // Only signals that the request finished; loading is not hidden here.
            getView().onRequestDone();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

}
