/*
 * Shows the user service agreement by loading a bundled HTML asset into a WebView with JavaScript
 * turned on. onCreate sets the layout, binds the WebView field, sets the toolbar title and then
 * starts the load. A plain WebViewClient keeps pages opened from the agreement inside the WebView.
 */
package com.valdador.ep.activity.user;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valdador.ep.R;
import com.valdador.ep.activity.main.BaseActivity;

/**
 * E停车用户协议界面
 */
public class UserProtocolActivity extends BaseActivity {
    //用户协议
    @BindView(R.id.user_activity_webview_protocol)
    WebView webviewProtocol;

    /**
     * Activity创建回调
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before ButterKnife.bind, and the binding must be done before
        // webviewProtocol is used below; otherwise the field would still be null.
        super.onCreate(savedInstanceState);
        //设置视图
        setContentView(R.layout.activity_user_protocol);
        //注册Butterknife
        ButterKnife.bind(this);
        //设置标题
        setToolbarTitle(getResources().getString(R.string.activity_title_user_protocol));
        //开启JavaScript支持
        webviewProtocol.getSettings().setJavaScriptEnabled(true);
        //客户端完全控制Webview，否则会跳转到浏览器
        webviewProtocol.setWebViewClient(new WebViewClient());
        //用户服务协议文件路径
        String string = Uri.parse("file:///android_asset/protocol.html").toString();
        //加载用户服务协议
        webviewProtocol.loadUrl(string);
    }
}
