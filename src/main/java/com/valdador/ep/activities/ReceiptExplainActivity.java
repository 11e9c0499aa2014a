/*
 * Shows a fixed explanation of invoice applications and is opened from the receipt form's explain
 * text. onCreate binds the content view and fills it from a string resource, so the text changes
 * only with the resources.
 */
package com.valdador.ep.activities;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valdador.ep.R;

public class ReceiptExplainActivity extends BaseActivity {

    @BindView(R.id.receipt_explain_tv_content) TextView tvExplainContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receipt_explain);

        ButterKnife.bind(this);
        setToolbarTitle(getString(R.string.activity_title_receipt_explain));
        tvExplainContent.setText(getString(R.string.receipt_explain_activity_tv_content));
    }
}
