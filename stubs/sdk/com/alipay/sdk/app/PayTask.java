// Stand-in for the Alipay SDK's PayTask: there is no Alipay app or service here, so every payment
// ends unpaid, as if the user cancelled it: resultStatus 6001 in Alipay's result format.
package com.alipay.sdk.app;

import android.content.Context;

public class PayTask {

    public PayTask(Context context) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
