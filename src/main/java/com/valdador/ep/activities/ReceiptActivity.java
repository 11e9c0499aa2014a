/*
 * Collects an invoice application (applicant, receiver, phone, address, amount) and submits it as
 * JSON to the Invoice/Apply endpoint. onCreate shows the allowed amount from the intent with a 元
 * suffix. afterTextChanged enables submit only when all five fields are non-empty. onClick then
 * checks the amount against that limit and against zero before submitApplication sends the form.
 * The request callbacks pass their results through ReceiptHandler, which closes the waiting dialog
 * and either finishes with RESULT_OK or shows the failure text.
 */
package com.valdador.ep.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valdador.ep.R;
import com.valdador.ep.app.EPApp;
import com.valdador.ep.fragments.DownloadTipDialogFragment;
import com.valdador.ep.g.ApiClient;
import com.valdador.ep.g.ApiResponseHandler;
import com.valdador.ep.views.EditView;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发票申请界面
 */
public class ReceiptActivity extends BaseActivity implements TextWatcher {

    @BindView(R.id.receiptactivity_tv_explain) TextView tvExplain;
    @BindView(R.id.receiptactivity_tv_allow) TextView tvAllow;
    @BindView(R.id.receiptactivity_ev_applyname) EditView editApplyname;
    @BindView(R.id.receiptactivity_ev_receiver) EditView editReceiver;
    @BindView(R.id.receiptactivity_ev_phone) EditView editPhone;
    @BindView(R.id.receiptactivity_ev_address) EditView editAddress;
    @BindView(R.id.receiptactivity_ev_amount) EditView editAmount;
    @BindView(R.id.receiptactivity_btn_submit) Button btnSubmit;

    private Context context;
    private String availableAmount;
    private ReceiptHandler handler;
    private DownloadTipDialogFragment tipDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receipt);

        ButterKnife.bind(this);
        setToolbarTitle(getString(R.string.activity_title_receipt));

        // A missing or empty extra means an allowance of 0, so every positive amount is later
        // refused as over the limit.
        availableAmount = getIntent().getStringExtra("receipt_available_amount");
        if(TextUtils.isEmpty(availableAmount)){
            availableAmount = "0";
        }
        // The suffix is added to the stored value itself, and onClick strips the last character to
        // parse the limit back: 150.5 becomes 150.5元 here and 150.5 again on submit.
        availableAmount = availableAmount+"元";
        tvAllow.setText(availableAmount);

        context = this;
        // The handler is created here on the main thread, so messages from the request callbacks
        // are handled on that thread's looper, where the dialog and toast calls run.
        handler = new ReceiptHandler();
        setupInputTypes();
        addTextWatchers();
    }

    /**
     * 设置编辑框的InputType
     */
    private void setupInputTypes() {
        // Amount and phone both get the phone keypad. The amount is still checked by BigDecimal
        // parsing on submit, because that keypad also offers non-digit symbols.
        editAmount.getEtInfo().setInputType(InputType.TYPE_CLASS_PHONE);
        editPhone.getEtInfo().setInputType(InputType.TYPE_CLASS_PHONE);
    }

    /**
     * 为编辑框设置输入监听
     */
    private void addTextWatchers() {
        // All five fields share this activity as their watcher, so any edit re-runs the full
        // emptiness check.
        editApplyname.getEtInfo().addTextChangedListener(this);
        editAmount.getEtInfo().addTextChangedListener(this);
        editPhone.getEtInfo().addTextChangedListener(this);
        editReceiver.getEtInfo().addTextChangedListener(this);
        editAddress.getEtInfo().addTextChangedListener(this);
    }

    @OnClick({R.id.receiptactivity_tv_explain, R.id.receiptactivity_btn_submit})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.receiptactivity_tv_explain:
                startActivity(new Intent(context, ReceiptExplainActivity.class));
                break;
            case R.id.receiptactivity_btn_submit:
                //先检查金额填写是否合法
                BigDecimal amount;
                try {
                    // An empty amount cannot get here because the button is disabled, but text
                    // like 12.3.4 throws here and only shows the toast.
                    amount = new BigDecimal(editAmount.getEtInfo().getText().toString().trim());
                } catch (NumberFormatException e) {
                    Toast.makeText(context, "请填写有效的申请金额", Toast.LENGTH_SHORT).show();
                    break;
                }
                // Recovers the numeric limit by dropping the one-character 元 suffix added in
                // onCreate.
                BigDecimal allowAmount = new BigDecimal(availableAmount.substring(0,availableAmount.length()-1));
                // compareTo returns 1 only when amount is larger, so an amount equal to the limit
                // passes. Because compareTo ignores scale, 100.00 against 100 counts as equal.
                if (amount.compareTo(allowAmount) == 1) {
                    Toast.makeText(context, "申请金额不能超过最大限额", Toast.LENGTH_SHORT).show();
                    break;
                }
                // Zero and negatives are rejected.
                if(amount.compareTo(BigDecimal.ZERO) <= 0) {
                    Toast.makeText(context, "请填写有效的申请金额", Toast.LENGTH_SHORT).show();
                    break;
                }
                //再提交申请请求
                submitApplication();
                break;
        }
    }

    /**
     * 提交发票申请
     */
    private void submitApplication(){
        //组装提交数据
        JSONObject params = new JSONObject();
        try {
            params.put("identity", EPApp.getIdentity());
            params.put("applyName", editApplyname.getEtInfo().getText().toString().trim());
            params.put("receiver", editReceiver.getEtInfo().getText().toString().trim());
            params.put("receiverPhone", editPhone.getEtInfo().getText().toString().trim());
            params.put("receiverAddress", editAddress.getEtInfo().getText().toString().trim());
            // The amount is sent as the trimmed text the user typed, not as the parsed BigDecimal,
            // so 050 goes out as 050.
            params.put("amount", editAmount.getEtInfo().getText().toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //显示申请中的加载提示
       showLoadingTip();
        //发起申请请求
        ApiClient client = ApiClient.getInstance();
        // The loading dialog is shown before sending, so tipDialog is already set when either
        // callback's message reaches ReceiptHandler.
        client.send("Invoice/Apply", 2, params, new ApiResponseHandler() {
            @Override protected void onSuccess(JSONObject response) {
                handler.sendEmptyMessage(0);
            }

            @Override protected void onFailure(String message) {
                // what 1 carries the failure text in obj for the toast; what 0, sent on success,
                // carries nothing.
                Message msg = handler.obtainMessage(1, message);
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * 显示加载提示框
     */
    private void showLoadingTip() {
        // Each submit creates a new dialog and stores it in tipDialog for ReceiptHandler to
        // dismiss.
        tipDialog = DownloadTipDialogFragment.newInstance("请稍候...");
        tipDialog.show(getSupportFragmentManager(), "DownloadTipDialogFragment");
    }

    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * The method ignores s and re-reads every field, because one watcher serves five edit texts.
     * For example, clearing only the address disables submit even when the other fields are
     * filled.
     */
    @Override public void afterTextChanged(Editable s) {
        if (TextUtils.isEmpty(editAmount.getEtInfo().getText().toString().trim()) ||
                TextUtils.isEmpty(editApplyname.getEtInfo().getText().toString().trim()) ||
                TextUtils.isEmpty(editPhone.getEtInfo().getText().toString().trim()) ||
                TextUtils.isEmpty(editReceiver.getEtInfo().getText().toString().trim()) ||
                TextUtils.isEmpty(editAddress.getEtInfo().getText().toString().trim())) {
            btnSubmit.setEnabled(false);
        } else {
            btnSubmit.setEnabled(true);
        }
    }

    /**
     * Handles the two codes sent from submitApplication; any other what value is ignored.
     */
    private final class ReceiptHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // dismissAllowingStateLoss avoids the exception a plain dismiss throws if the
                    // activity's state was already saved when the response arrives.
                    tipDialog.dismissAllowingStateLoss();
                    // RESULT_OK tells the caller the application was accepted. On failure the form
                    // stays open with its input for another try.
                    setResult(RESULT_OK);
                    finish();
                    break;
                case 1:
                    tipDialog.dismissAllowingStateLoss();
                    Toast.makeText(context, (String)msg.obj, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }
}
