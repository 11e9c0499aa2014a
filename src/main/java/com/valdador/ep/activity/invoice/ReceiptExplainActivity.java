/*
 * Shows a static explanation screen: it binds one text view and fills it from a string resource,
 * with the toolbar titled from another resource.
 */
package com.valdador.ep.activity.invoice;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valdador.ep.R;
import com.valdador.ep.activity.main.BaseActivity;

/**
 * @desc 填写发票说明
 */

public class ReceiptExplainActivity extends BaseActivity {
    @BindView(R.id.receipt_explain_tv_content)
    TextView tvExplainContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receipt_explain);
        ButterKnife.bind(this);
        setToolbarTitle(getString(R.string.activity_title_receipt_explain));
        // The shown text comes from this string resource, not from the layout.
        tvExplainContent.setText(getString(R.string.receipt_explain_activity_tv_content));
    }
}
