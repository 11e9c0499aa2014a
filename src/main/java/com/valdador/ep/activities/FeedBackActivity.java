/*
 * Feedback screen where the user types text, sees how many characters remain, and sends the text
 * to the server, or taps a phone number to open the dialer. onCreate binds the views and then
 * registers the activity as the text watcher and editor-action listener, so afterTextChanged
 * drives the submit button's enabled state and the hint. A submit click posts the text and the
 * user identity while a progress dialog is shown; success closes the screen, and failure keeps it
 * open with a toast. A phone click checks CALL_PHONE first and, if it has to ask, completes in
 * onRequestPermissionsResult under request code 1.
 */
package com.valdador.ep.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valdador.ep.R;
import com.valdador.ep.app.EPApp;
import com.valdador.ep.fragments.DownloadTipDialogFragment;
import com.valdador.ep.network.ApiClient;
import com.valdador.ep.network.ApiResponseHandler;
import com.valdador.ep.utils.NetworkUtils;
import com.litesuits.common.utils.InputMethodUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈页面
 */
public class FeedBackActivity extends BaseActivity implements TextWatcher, TextView.OnEditorActionListener {


    @BindView(R.id.feedback_activity_edit_submit)
    EditText editSubmit;

    @BindView(R.id.feedback_activity_tv_warn)
    TextView tvWarn;

    @BindView(R.id.feedback_activity_btn_submit)
    Button btnSubmit;

    @BindView(R.id.feedback_activity_tv_phone_service)
    TextView tvPhoneService;

    private DownloadTipDialogFragment downloadTipDialog;

    /**
     * Holds this activity so the anonymous response handler can use it for toasts and the network
     * check.
     */
    private Context context;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // Must follow setContentView so the bound views exist, and must precede setListeners,
        // which uses editSubmit.
        ButterKnife.bind(this);
        setToolbarTitle(getString(R.string.activity_title_feedback));
        context = this;
        editSubmit.requestFocus();
        setListeners();
    }



    private void setListeners() {
        editSubmit.addTextChangedListener(this);
        editSubmit.setOnEditorActionListener(this);
    }

    /**
     * 提交意见反馈
     */
    private void submitFeedback() {
        // Without a connection no dialog is shown and nothing is sent; only a long toast appears.
        if (NetworkUtils.isNetworkConnected(context)) {
            showDownloadTip();
            try {
                // Users with no identity are sent as "-1".
                String identity = (EPApp.getIdentity() == null ? "-1" : EPApp.getIdentity());
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("identity", identity);
                jsonObject.put("content", editSubmit.getText().toString());
                // Both callbacks dismiss the dialog that showDownloadTip has just stored in
                // downloadTipDialog; dismissAllowingStateLoss avoids an exception if the activity
                // state was already saved.
                ApiClient.getInstance().post("FeedBack/Submit", 2, jsonObject, new ApiResponseHandler() {
                    @Override
                    protected void onSuccess(JSONObject jsonObject) {
                        downloadTipDialog.dismissAllowingStateLoss();
                        Toast.makeText(context, getString(R.string.activity_feedback_toast_success_upload),
                                Toast.LENGTH_SHORT).show();
                        finish();
                    }

                    @Override
                    protected void onFailure(String errMsg) {
                        downloadTipDialog.dismissAllowingStateLoss();
                        Toast.makeText(context, getString(R.string.activity_feedback_toast_failure_upload),
                                Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (JSONException e) {
                // A JSON error only prints the stack trace, and no request is sent.
                e.printStackTrace();
            }
        } else {
            Toast.makeText(context, getString(R.string.common_network_error), Toast.LENGTH_LONG).show();
        }
    }


    /**
     * 显示网络请求状态对话框
     */
    private void showDownloadTip() {
        // Overwrites any earlier reference, so the callbacks dismiss the dialog from the latest
        // submit.
        downloadTipDialog = DownloadTipDialogFragment.newInstance(getString(R.string.common_content_dialog_network));
        downloadTipDialog.show(getSupportFragmentManager(), "DownloadTipDialogFragment");
    }


    @OnClick({R.id.feedback_activity_tv_phone_service, R.id.feedback_activity_btn_submit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.feedback_activity_tv_phone_service:
                checkCallPermission();
                break;
            case R.id.feedback_activity_btn_submit:
                submitFeedback();
                break;
        }
    }

    /**
     * 检查拨打电话权限
     */
    private void checkCallPermission() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            // Runtime permission requests exist only from API 23 onward; on older versions a
            // missing permission makes the tap do nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Request code 1 is the value onRequestPermissionsResult matches before it dials.
                requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 1);
            }
        } else {
            dialPhone();
        }
    }

    /**
     * 拨打电话
     */
    private void dialPhone() {
        // The number dialed is whatever text the phone view currently shows.
        String phoneNum = tvPhoneService.getText().toString();
        Intent intent = new Intent();
        intent.setAction("android.intent.action.DIAL"); //不是真的打电话，去拨号界面
        intent.setData(Uri.parse("tel:" + phoneNum));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Empty text disables submit, so blank feedback cannot be sent from the button.
        if (editable.length() > 0){
            btnSubmit.setEnabled(true);
        } else {
            btnSubmit.setEnabled(false);
        }
        // Remaining characters out of 200: 150 typed gives 50. The value is not clamped here, so
        // 205 typed gives -5.
        int lastCount = 200 - editable.length();
        String tempWarn = getString(R.string.activity_feedback_tv_warn);
        // The resource string is used as a format string that receives lastCount.
        tvWarn.setText(String.format(tempWarn, lastCount));
    }

    @Override
    public boolean onEditorAction(TextView textView, int id, KeyEvent event) {
        switch (id){
            case EditorInfo.IME_ACTION_DONE:
                if(InputMethodUtils.isActive(context)){
                    InputMethodUtils.hideSoftInput(FeedBackActivity.this);
                }
                break;
        }
        // Returning false leaves the editor's default handling of the action in place, including
        // for DONE.
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1) {
            //如果授权被允许，拨打电话
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                dialPhone();
            } else {
                Toast.makeText(context, getString(R.string.
                        activity_feedback_toast_request_permission_failure), Toast.LENGTH_LONG).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

}
