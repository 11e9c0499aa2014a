/*
 * Receives the payment result that the WeChat SDK delivers in this activity's intent. onCreate
 * passes the intent to an IWXAPI built with the app id resource, which calls onResp; onResp posts
 * the error code to EventBus and then closes the activity.
 */
package com.valdador.ep.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.valdador.ep.R;
import com.valdador.ep.option.type.OptionTypeK;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信支付结果回调页面：微信支付结束后由微信启动，把结果码（0：成功）作为OptionTypeK发给支付页面后关闭。
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.app_id_wechat));
        api.handleIntent(getIntent(), this);
    }

    /**
     * Requests from WeChat are ignored; only the payment response is handled.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        /*通知支付页面支付结果*/
        EventBus.getDefault().post(new OptionTypeK(resp.errCode, String.valueOf(resp.errCode)));
        // The result is a plain EventBus post, so only subscribers registered at that moment
        // receive it; the activity closes without showing anything.
        finish();
    }
}
