/*
 * Groups the interfaces behind the parking-record detail screen. The model fetches and refreshes a
 * record and reports back through the presenter ops. The presenter ops forward records, failures,
 * refresh state and payment dialogs to the view ops. The view ops also receive the elapsed-time
 * ticks and the charge parameters or orders built from a confirmed dialog.
 */
package com.valdador.ep.contract;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valdador.ep.models.ChargeOrderParam;
import com.valdador.ep.models.ParkingOrder;
import com.valdador.ep.models.ParkingRecord;

import java.math.BigDecimal;

public interface ParkingDetailContract {

    interface ParkingDetailViewOps {
        Context getContext();

        Context getAppContext();

        void setRefreshing(boolean state);

        void onRequestDone();

        void showLoading();

        void hideLoading();

        void showError(String errorMsg);

        void showRecord(ParkingRecord record);

        /**
         * Elapsed parking time in seconds, as counted by the presenter's one-second timer.
         */
        void showElapsed(int elapsed);

        void showDialog(MaterialDialog dialog);

        void showPaymentResult(ChargeOrderParam param);

        void showOrder(ParkingOrder order);
    }

    interface ParkingDetailPresenterOps {
        Context getContext();

        void setRefreshing(boolean state);

        void notifyRefresh(boolean isBackground, ParkingRecord record);

        void onObtainFailure(String err);

        void dismissDialog();

        void showPayDialog(String content, int productType, BigDecimal total,
                                  ParkingRecord record);
    }

    interface ParkingDetailModelOps {
        void updateRecord(ParkingRecord record);

        void setLoadingState(boolean front);

        void updateElapsed(int elapsed);

        void setRefreshable(boolean refreshable);
    }

}
