/*
 * Collects a feedback text, posts it to the server and also offers a tap-to-dial customer service
 * number. The TextWatcher callbacks on the edit box set the submit button state and a
 * remaining-characters hint, and the Done action hides the keyboard. Submitting checks the
 * network, shows a loading dialog, builds a JSON body and posts it. The callback dismisses the
 * dialog, then either finishes after a success toast or reports the error. Dialing follows
 * checkCallPermission, then onRequestPermissionsResult, then dialPhone with the number shown in
 * tvPhoneService.
 */
package com.valdador.ep.activity.other;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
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
import com.valdador.ep.activity.main.BaseActivity;
import com.valdador.ep.config.UrlConfig;
import com.valdador.ep.fragment.common.DialogLoadingFragment;
import com.valdador.ep.helper.KeyboardUtils;
import com.valdador.ep.helper.PreferenceStore;
import com.valdador.ep.http.HttpClient;
import com.valdador.ep.http.JsonCallback;
import com.valdador.ep.service.DownloadPublishService;
import com.valdador.ep.util.NetworkUtil;

import org.slf4j.LoggerFactory;
import org.json.JSONObject;
import org.slf4j.Logger;

public class FeedBackActivity extends BaseActivity implements TextWatcher,
        TextView.OnEditorActionListener{
    private static final Logger logger = LoggerFactory.getLogger(FeedBackActivity.class);
    @BindView(R.id.feedback_activity_edit_submit)
    EditText editSubmit;
    @BindView(R.id.feedback_activity_tv_warn)
    TextView tvWarn;
    @BindView(R.id.feedback_activity_btn_submit)
    Button btnSubmit;
    @BindView(R.id.feedback_activity_tv_phone_service)
    TextView tvPhoneService;

    private Context context;
    /**
     * Created by showLoadingDialog just before the request and dismissed in both callbacks, so it
     * is always set before either callback runs.
     */
    private DialogLoadingFragment loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        ButterKnife.bind(this);
        setToolbarTitle(getString(R.string.activity_title_feedback));
        context = this;
        // Focus goes to the edit box so typing can start at once.
        editSubmit.requestFocus();
        // Listeners are attached only after ButterKnife.bind has filled editSubmit.
        bindInputListeners();
    }

    @OnClick({R.id.feedback_activity_btn_submit,R.id.feedback_activity_tv_phone_service})
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.feedback_activity_btn_submit:
                // 提交反馈意见
                submitFeedback();
                break;
            case R.id.feedback_activity_tv_phone_service:
                // 客服电话
                checkCallPermission();
                break;
        }
    }

    /**
     * 绑定文本输入控件事件监听
     */
    private void bindInputListeners() {
        editSubmit.addTextChangedListener(this);
        editSubmit.setOnEditorActionListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Any non-empty text, even spaces only, enables the button; clearing the box disables it
        // again.
        String inputTxt = editable.toString();
        // 可以提交
        btnSubmit.setEnabled(inputTxt.length() > 0);
        // Counts characters left of 200: 30 typed gives 170. Past 200 the value goes negative, for
        // example 205 gives -5, and the formatted warning shows that number.
        int surplusLen = 200 - editable.length();
        // 输入内容字符超限提示
        String strWarn = getString(R.string.activity_feedback_tv_warn);
        tvWarn.setText(String.format(strWarn, surplusLen));
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if ((actionId == EditorInfo.IME_ACTION_DONE) && KeyboardUtils.isKeyboardActive(context)) {
            KeyboardUtils.hideKeyboard(this);
        }
        // Returning false keeps the default handling of the editor action after the keyboard is
        // hidden.
        return false;
    }

    /**
     * 提交反馈意见
     */
    private void submitFeedback() {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            Toast.makeText(context,getString(R.string.common_network_error),Toast.LENGTH_LONG).show();
        } else {
            showLoadingDialog();
            String userId = PreferenceStore.getInstance(context).getString("PREF_USER_IDENTITY");
            // Without a stored identity, the request is sent with "-1" as the identity.
            if (TextUtils.isEmpty(userId)) {
                // 用户尚未登录
                userId = "-1";
            }
            String url = UrlConfig.getApiUrl(2) + "FeedBack/Submit";
            JSONObject data = new JSONObject();
            try {
                data.put("identity", userId);
                data.put("content", editSubmit.getText().toString());
                data.put("system", "Android");
                data.put("version", context.getPackageManager().getPackageInfo(
                        context.getPackageName(), 0).versionName);
            } catch (Exception e) {
                // A failure here, such as getPackageInfo throwing, is only printed. The request
                // still goes out with the fields put before the failure.
                e.printStackTrace();
            }

            HttpClient.getInstance().postAsync(url, data.toString(), new JsonCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    logger.info("提交反馈意见.");
                    // Dismissal allows state loss because the response may arrive after the
                    // activity has saved its state.
                    loadingDialog.dismissAllowingStateLoss();

                    Toast.makeText(context,getString(R.string.activity_feedback_toast_success_upload),
                            Toast.LENGTH_SHORT).show();
                    DownloadPublishService.start(context, 1);
                    finish();
                }

                @Override
                public void onError(String error, int errorCode) {
                    loadingDialog.dismissAllowingStateLoss();
                    // Error code 1 calls the base class's forceLogoutOnOtherLogin and closes this
                    // screen. Any other code keeps the screen open with the typed text, so the
                    // user can submit again.
                    if (errorCode == 1) {
                        forceLogoutOnOtherLogin();
                        finish();
                    } else {
                        Toast.makeText(context,
                                getString(R.string.activity_feedback_toast_failure_upload),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * 显示对话框
     */
    private void showLoadingDialog() {
        loadingDialog = DialogLoadingFragment.newInstance(getString(R.string.common_content_dialog_network));
        loadingDialog.showDialog(getSupportFragmentManager(), "DialogLoadingFragment");
    }

    /**
     * 拨打电话前先检查打电话的权限
     */
    private void checkCallPermission(){
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {// 6.0的运行时权限检查
                requestPermissions(new String[]{ Manifest.permission.CALL_PHONE },1);
            }
        } else {
            dialPhone();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if(requestCode == 1){
            // Uses the same request code 1 as checkCallPermission. An empty grantResults from a
            // cancelled request counts as a refusal and shows the permission toast.
            if(grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                dialPhone();
            } else {
                Toast.makeText(context,getString(R.string.activity_feedback_toast_request_permission_failure),Toast.LENGTH_LONG).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * 拨打电话
     */
    private void dialPhone(){
        // The dialed number is the text of tvPhoneService. ACTION_DIAL only fills it into the
        // dialer, and FLAG_ACTIVITY_NEW_TASK starts the dialer in its own task.
        String phone = tvPhoneService.getText().toString();
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phone));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
