/*
 * Shows an invoice application form, keeps its submit button enabled only while all five inputs
 * hold non-blank text, and on click checks the amount before posting the form as JSON. onCreate
 * must bind the views, read the allowed amount from the intent and create the handler before any
 * edit or click arrives, because afterTextChanged, onClick and the request callback all use them.
 * The HTTP callback hands results to ResultHandler as message 0 for success or message 1 carrying
 * the error text. The handler then dismisses the loading dialog and either returns RESULT_OK and
 * closes or shows a toast.
 */
package com.valdador.ep.activity.invoice;

import android.app.Activity;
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
import com.valdador.ep.activity.main.BaseActivity;
import com.valdador.ep.config.UrlConfig;
import com.valdador.ep.fragment.common.DialogLoadingFragment;
import com.valdador.ep.helper.PreferenceStore;
import com.valdador.ep.http.HttpClient;
import com.valdador.ep.http.JsonCallback;
import com.valdador.ep.views.InvoiceEditView;

import java.math.BigDecimal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc 发票申请
 */

public class ReceiptActivity extends BaseActivity implements TextWatcher{

    private final static Logger log = LoggerFactory.getLogger(ReceiptActivity.class);

    @BindView(R.id.receiptactivity_tv_allow)
    TextView tvAllow;
    @BindView(R.id.receiptactivity_ev_applyname)
    InvoiceEditView editApplyname;
    @BindView(R.id.receiptactivity_ev_receiver)
    InvoiceEditView editReceiver;
    @BindView(R.id.receiptactivity_ev_phone)
    InvoiceEditView editPhone;
    @BindView(R.id.receiptactivity_ev_address)
    InvoiceEditView editAddress;
    @BindView(R.id.receiptactivity_ev_amount)
    InvoiceEditView editAmount;
    @BindView(R.id.receiptactivity_btn_submit)
    Button btnSubmit;
    @BindView(R.id.receiptactivity_tv_explain)
    TextView tvExplain;

    private Context context;
    /**
     * After onCreate this always ends with the character 元, which onClick strips off again to get
     * the number back.
     */
    private String availableAmount;//可开金额：超过该金额不能提交申请
    //接收请求结果的Handler
    private ResultHandler handler;
    /**
     * Assigned in showLoading, which submitApply calls before posting, so it is set by the time
     * ResultHandler dismisses it.
     */
    private DialogLoadingFragment loadingFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receipt);
        ButterKnife.bind(this);
        setToolbarTitle(getString(R.string.activity_title_receipt));
        availableAmount = getIntent().getStringExtra("receipt_available_amount");
        // A missing or empty extra becomes "0", so the limit is 0元 and onClick then refuses every
        // positive amount as over the limit.
        if(TextUtils.isEmpty(availableAmount)){
            availableAmount = "0";
        }
        // The unit suffix is stored in the field itself; for example "150.5" becomes "150.5元" for
        // display, and onClick removes the last character to parse 150.5 again.
        availableAmount= availableAmount+"元";
        tvAllow.setText(availableAmount);
        context = this;
        // Created here on the main thread, so its messages are handled on the main looper, where
        // the dialog and toasts can be touched.
        handler = new ResultHandler();
        initInputTypes();
        addTextWatchers();
    }

    /**
     * 金额和电话号码输入框使用电话号码输入类型
     */
    private void initInputTypes(){
        // The phone keypad alone does not guarantee a parseable number, so onClick still catches
        // NumberFormatException.
        editAmount.getEditInput().setInputType(InputType.TYPE_CLASS_PHONE);
        editPhone.getEditInput().setInputType(InputType.TYPE_CLASS_PHONE);
    }

    /**
     * 给输入框添加变化监听器
     */
    private void addTextWatchers(){
        // All five fields share this activity as their listener, so any edit re-checks the whole
        // form in afterTextChanged.
        editApplyname.getEditInput().addTextChangedListener(this);
        editAmount.getEditInput().addTextChangedListener(this);
        editPhone.getEditInput().addTextChangedListener(this);
        editReceiver.getEditInput().addTextChangedListener(this);
        editAddress.getEditInput().addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The Editable passed in is ignored; every field is re-read so the button state reflects
        // the whole form, not just the field that changed.
        String str_amount = editAmount.getEditInput().getText().toString().trim();
        String str_applyName = editApplyname.getEditInput().getText().toString().trim();
        String str_phone = editPhone.getEditInput().getText().toString().trim();
        String str_receiver = editReceiver.getEditInput().getText().toString().trim();
        String str_address = editAddress.getEditInput().getText().toString().trim();
        // Whitespace-only input counts as empty because each value was trimmed above.
        if(TextUtils.isEmpty(str_amount) || TextUtils.isEmpty(str_applyName)
                || TextUtils.isEmpty(str_phone) ||TextUtils.isEmpty(str_receiver)
                || TextUtils.isEmpty(str_address)){
            btnSubmit.setEnabled(false);
        }else{
            btnSubmit.setEnabled(true);
        }
    }

    /**
     * 提交发票申请
     */
    private void submitApply(){
        // Values are read and trimmed again here; amount is sent as the typed string, not as the
        // BigDecimal that onClick parsed.
        JSONObject jsonBody = new JSONObject();
        try{
            String identity = PreferenceStore.getInstance(context).getString("PREF_USER_IDENTITY");
            jsonBody.put("identity",identity);
            jsonBody.put("applyName",editApplyname.getEditInput().getText().toString().trim());
            jsonBody.put("receiver",editReceiver.getEditInput().getText().toString().trim());
            jsonBody.put("receiverPhone",editPhone.getEditInput().getText().toString().trim());
            jsonBody.put("receiverAddress",editAddress.getEditInput().getText().toString().trim());
            jsonBody.put("amount",editAmount.getEditInput().getText().toString().trim());
        }catch (JSONException e){
            log.error(e.getMessage());
            e.printStackTrace();
        }
        showLoading();
        String url = UrlConfig.getApiUrl(2) + "Invoice/Apply";
        HttpClient.getInstance().postAsync(url, jsonBody.toString(), new JsonCallback() {
            @Override
            public void onSuccess(JSONObject object) {
                log.info("提交发票申请成功.");
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onError(String error, int code) {
                // Code 1 goes to forceLogoutOnOtherLogin and this screen closes; any other code
                // forwards the error text to the handler.
                if (code == 1) {
                    forceLogoutOnOtherLogin();
                    finish();
                } else {
                    // obtainMessage stores the error in msg.obj, which case 1 of ResultHandler
                    // casts back to String.
                    Message msg = handler.obtainMessage(1, error);
                    handler.sendMessage(msg);
                }
            }
        });
    }

    private void showLoading(){
        loadingFragment = DialogLoadingFragment.newInstance("请稍候...");
        loadingFragment.showDialog(getSupportFragmentManager(), "DialogLoadingFragment");
    }

    @OnClick({R.id.receiptactivity_tv_explain, R.id.receiptactivity_btn_submit})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.receiptactivity_tv_explain:
                Intent intent = new Intent(context,ReceiptExplainActivity.class);
                startActivity(intent);
                break;
            case R.id.receiptactivity_btn_submit:
                // Checks run in order: parse, upper limit, then positive. With a limit of 150.5,
                // "abc" fails parsing, "200" exceeds the limit, "0" is refused as not positive,
                // and "150.50" compares equal to 150.5 and is submitted.
                BigDecimal bigDecimal;
                try {
                    bigDecimal = new BigDecimal(editAmount.getEditInput().getText().toString().trim());
                } catch (NumberFormatException e) {
                    Toast.makeText(context, "请填写有效的申请金额", Toast.LENGTH_SHORT).show();
                    break;
                }
                // Drops the trailing 元 added in onCreate to recover the limit as a number.
                BigDecimal allowMaxAmount = new BigDecimal(availableAmount.substring(0,availableAmount.length()-1));
                // Amounts above the limit, zero or below are refused. An amount equal to the limit
                // is submitted.
                if(bigDecimal.compareTo(allowMaxAmount) == 1){
                    Toast.makeText(context, "申请金额不能超过最大限额", Toast.LENGTH_SHORT).show();
                }else if(bigDecimal.compareTo(BigDecimal.ZERO) <= 0){
                    Toast.makeText(context, "请填写有效的申请金额", Toast.LENGTH_SHORT).show();
                }else{
                    submitApply();
                }
                break;
        }
    }

    private final class ResultHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:// 成功
                    loadingFragment.dismissAllowingStateLoss();
                    // RESULT_OK tells ReceiptManageActivity, which opened this screen for a
                    // result, to reload its list.
                    setResult(Activity.RESULT_OK);
                    finish();
                    break;
                case 1:// 失败
                    loadingFragment.dismissAllowingStateLoss();
                    // Only message 1 carries obj, set to the error string in submitApply's
                    // onError.
                    String str = (String) msg.obj;
                    Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }
}
