/*
 * Shows a monthly notice page stored as an HTML file in the app's assets inside a WebView, under a
 * toolbar title taken from string resources.
 */
package com.valdador.ep.activity.plateNumber;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valdador.ep.R;
import com.valdador.ep.activity.main.BaseActivity;

public class MonthlyNoticeActivity extends BaseActivity {

    @BindView(R.id.activity_monthly_notice_webview_notice) WebView webviewNotice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_monthly_notice);
        ButterKnife.bind(this);
        setToolbarTitle(getResources().getString(R.string.activity_title_monthly_notice));
        // Setting a WebViewClient keeps link navigation inside this WebView instead of passing it
        // to an external browser.
        webviewNotice.setWebViewClient(new WebViewClient());
        // Parsing and turning the value back into a string gives the same asset URL.
        String url = Uri.parse("file:///android_asset/monthly.html").toString();
        webviewNotice.loadUrl(url);
    }
}
