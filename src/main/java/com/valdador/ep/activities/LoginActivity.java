/*
 * Runs the login screen: the login button is enabled once both fields hold text, the eye icon
 * toggles password visibility, and the user name and encrypted password are sent to the login
 * endpoint. userName and password hold the submitted values across the asynchronous request, so
 * handleLoginResponse can store them with the returned UserID and Identity. On success the account
 * is saved, several managers are refreshed, and the activity finishes with RESULT_OK, echoing the
 * launch type it was started with. The reset and register links open RegisterActivity with request
 * code 262, and onActivityResult then either fills in the form or logs in directly.
 */
package com.valdador.ep.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valdador.ep.R;
import com.valdador.ep.app.EPApp;
import com.valdador.ep.db.UserAccountHelper;
import com.valdador.ep.fragments.DownloadTipDialogFragment;
import com.valdador.ep.http.ApiClient;
import com.valdador.ep.http.ApiResponseHandler;
import com.valdador.ep.managers.ParkingRecordManager;
import com.valdador.ep.managers.PreferenceHelper;
import com.valdador.ep.managers.RechargeStateManager;
import com.valdador.ep.models.UserLogin;
import com.valdador.ep.push.PushHelper;
import com.valdador.ep.service.DownloadPublishService;
import com.valdador.ep.utils.Encryptor;
import com.valdador.ep.utils.NetworkUtils;
import com.loopj.android.http.RequestParams;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页
 */
public class LoginActivity extends BaseActivity implements TextWatcher, View.OnTouchListener, TextView.OnEditorActionListener {

    /**
     * These fields are filled by ButterKnife.bind in onCreate and stay null until that call has
     * run.
     */
    @BindView(R.id.loginactivity_edit_name) EditText editUserName;
    @BindView(R.id.loginactivity_edit_password) EditText editPassword;
    @BindView(R.id.loginactivity_btn_login) Button btnLogin;
    @BindView(R.id.loginactivity_tv_password) TextView tvResetPassword;
    @BindView(R.id.loginactivity_tv_register) TextView tvRegister;
    @BindView(R.id.toolbar_common_iv_arrow_left) ImageView mCommonBack;

    private Context context;
    /**
     * The launch type comes from the intent extra. Type 1 prefills the last user and broadcasts at
     * once, type 0 makes goBack use normal back navigation, and the value is returned in the
     * result.
     */
    private int loginType;
    private DownloadTipDialogFragment progressDialog;
    //保存登录信息的临时变量
    private String userName;
    /**
     * Once a login starts, this holds the encrypted form of the password, not the typed text.
     */
    private String password;
    //启动页面类型
    public static final int[] TAB_TYPES = {0, 1,2};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Binding must come before everything below, because initDrawables and the listener setup
        // dereference the bound views.
        ButterKnife.bind(this);
        setToolbarTitle(getResources().getString(R.string.activity_title_login));
        // context must be set before initDrawables, which loads its drawables through it.
        context = this;
        initDrawables();
        editUserName.addTextChangedListener(this);
        editPassword.addTextChangedListener(this);
        editPassword.setOnEditorActionListener(this);
        // The touch listener drives the eye-icon toggle in onTouch, and the editor listener
        // handles submitting from the keyboard.
        editPassword.setOnTouchListener(this);
        loginType = getIntent().getIntExtra("com.valdador.ep.LoginActivity_Extral_Type", 0);
        // For type 1, the user name that handleLoginResponse last stored is filled in and the
        // login broadcasts go out at once, without a new request.
        if(TAB_TYPES[1]==loginType){
            String name = PreferenceHelper.getInstance().getString("pref_last_login_user");
            editUserName.setText(name);
            sendLoginBroadcasts();
        }


    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Edits in either watched field land here, and the check reads both fields each time; the
        // button is enabled only while neither field is empty.
        if (!"".equals(editUserName.getText().toString()) && !"".equals(editPassword.getText().toString())) {
            btnLogin.setEnabled(true);
        } else {
            btnLogin.setEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both RegisterActivity launches share request code 262; a cancelled result or one from
        // any other request is ignored.
        if (Activity.RESULT_OK == resultCode && 262 == requestCode) {
            int type = data.getIntExtra("com.valdador.ep.RegisterActivity_ACTIVITY_TYPE",0);
            String name = data.getStringExtra("com.valdador.ep.RegisterActivity_USERNAME");
            String pwd = data.getStringExtra("com.valdador.ep.RegisterActivity_PASSWORD");
            // The flow started from tvResetPassword passes activityTypes[1] and ends with the name
            // filled in and the password cleared for fresh entry. Any other type logs in straight
            // away with the returned credentials.
            if(RegisterActivity.activityTypes[1]==type){
                editUserName.setText(name);
                editPassword.setText("");
                editPassword.requestFocus();
            }else{
                userName = name;
                // Encrypted here just as on the two typed-input login paths, so login and the
                // stored account receive the encrypted form.
                password = Encryptor.encrypt(pwd);
                login();
            }
        }
    }

    @OnClick({R.id.loginactivity_btn_login,
            R.id.loginactivity_tv_password,
            R.id.loginactivity_tv_register,
            R.id.toolbar_common_iv_arrow_left})
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.loginactivity_btn_login:
                // The enabled check repeats the rule from onTextChanged, so login only runs when
                // both fields hold text.
                if (btnLogin.isEnabled()) {
                    userName = editUserName.getText().toString();
                    password = Encryptor.encrypt(editPassword.getText().toString());
                    login();
                }
                break;
            case R.id.loginactivity_tv_password:

                Intent pwdIntent = new Intent(LoginActivity.this, RegisterActivity.class);
                pwdIntent.putExtra("com.valdador.ep.RegisterActivity_ACTIVITY_TYPE",RegisterActivity.activityTypes[1]);
                startActivityForResult(pwdIntent, 262);
                break;
            case R.id.loginactivity_tv_register:

                Intent regIntent = new Intent(LoginActivity.this, RegisterActivity.class);
                regIntent.putExtra("com.valdador.ep.RegisterActivity_ACTIVITY_TYPE",RegisterActivity.activityTypes[0]);
                startActivityForResult(regIntent, 262);
                break;
            case R.id.toolbar_common_iv_arrow_left:
                goBack();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Index 2 of the compound drawables is the right-hand one, which initDrawables sets to the
        // eye icon.
        Drawable right = editPassword.getCompoundDrawables()[2];
        //点击右侧眼睛图标时切换密码的显示与隐藏
        if (null != right && MotionEvent.ACTION_UP == event.getAction() && event.getX() > editPassword.getWidth() - editPassword.getPaddingRight() - right.getIntrinsicWidth()) {
            // This is reached only on finger release inside the right-edge zone: with a width of
            // 600, right padding of 20 and an intrinsic icon width of 48, x must exceed 532.
            Drawable left = ContextCompat.getDrawable(context, R.drawable.ic_edit_password);
            // Only the exact text-plus-password input type counts as hidden and switches to plain
            // text with the blue eye; any other type switches back to hidden with the default eye.
            if ((InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD) == editPassword.getInputType()) {
                editPassword.setInputType(InputType.TYPE_CLASS_TEXT);
                right = ContextCompat.getDrawable(context, R.drawable.ic_edit_eye_blue);
            } else {
                editPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                right = ContextCompat.getDrawable(context, R.drawable.ic_edit_eye_default);
            }

            // setCompoundDrawables needs bounds already set; 54 by 54 matches the size used in
            // initDrawables.
            right.setBounds(0, 0, 54, 54);
            left.setBounds(0, 0, 54, 54);
            editPassword.setCompoundDrawables(left, null, right, null);
        }
        // Returning false lets the EditText handle the same touch as usual, for example placing
        // the cursor.
        return false;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only action id 6 submits. It logs in when both fields hold text; otherwise it shows a
        // toast about the user name first, then about the password, and it consumes the action
        // either way.
        if (6 == actionId) {
            if (!"".equals(editUserName.getText().toString()) && !"".equals(editPassword.getText().toString())) {
                userName = editUserName.getText().toString();
                password = Encryptor.encrypt(editPassword.getText().toString());
                login();
            } else {
                if ("".equals(editUserName.getText().toString())) {
                    Toast.makeText(context, getResources().getString(R.string.login_activity_toast_username_input_error), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, getResources().getString(R.string.login_activity_toast_password_input_error), Toast.LENGTH_SHORT).show();
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        // The back key runs goBack and returns false; every other key gets the default handling.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            goBack();
            ret = false;
        }
        return KeyEvent.KEYCODE_BACK == keyCode ? ret : super.onKeyDown(keyCode, event);
    }

    /**
     * Sets the left icons of both fields and puts the default eye on the right of the password
     * field, where onTouch later swaps it.
     */
    private void initDrawables() {
        int ivSize = 54;
        Drawable usernameImg = ContextCompat.getDrawable(context, R.drawable.ic_edit_user);
        usernameImg.setBounds(0, 0, ivSize, ivSize);
        Drawable namePwdImg = ContextCompat.getDrawable(context, R.drawable.ic_edit_password);
        namePwdImg.setBounds(0, 0, ivSize, ivSize);
        Drawable eyeImg = ContextCompat.getDrawable(context, R.drawable.ic_edit_eye_default);
        eyeImg.setBounds(0, 0, ivSize, ivSize);

        editUserName.setCompoundDrawables(usernameImg, null, null, null);
        editPassword.setCompoundDrawables(namePwdImg, null, eyeImg, null);
    }

    private void login() {
        // Without a network, no request is made and no dialog is shown; only a toast appears.
        if (NetworkUtils.isNetworkAvailable(context)) {
            showLoadingDialog();
            // Both parts are URI-encoded so characters such as a slash in the name or the
            // encrypted password cannot split the path.
            String strUrl = "User/Login/" + Uri.encode(userName) + "/" + Uri.encode(password);
            // progressDialog is assigned by showLoadingDialog just before this call, so both
            // callbacks can dismiss it.
            ApiClient.getInstance().request(strUrl, 0, (RequestParams) null, new ApiResponseHandler() {
                @Override
                protected void onSuccess(JSONObject response) {
                    // The response is handled before the dialog is dismissed, so on success
                    // finishWithResult has already called finish by that point.
                    handleLoginResponse(response);
                    progressDialog.dismissAllowingStateLoss();
                }

                @Override
                protected void onFailure(String err) {
                    progressDialog.dismissAllowingStateLoss();
                    Toast.makeText(context, err, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(context, getResources().getString(R.string.common_network_error), Toast.LENGTH_SHORT).show();
        }
    }

    private void handleLoginResponse(JSONObject response) {
        try {
            // getString throws JSONException if UserID or Identity is missing; nothing is then
            // saved, and the screen stays open showing a toast.
            UserLogin loginInfo = new UserLogin(userName, password, response.getString("UserID"), response.getString("Identity"), new Date(), true);
            new UserAccountHelper(context).save(loginInfo);
            EPApp.setUserId(loginInfo.getUserId());
            EPApp.setPassword(loginInfo.getPassword());
            // onCreate reads this back when the screen is started with type 1.
            PreferenceHelper.getInstance().putString("pref_last_login_user", userName);
            finishWithResult();
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void showLoadingDialog() {
        progressDialog = DownloadTipDialogFragment.newInstance(getResources().getString(R.string.login_activity_dialog_logining));
        // The commit allows state loss so the dialog can still be added after the activity state
        // has been saved.
        getSupportFragmentManager().beginTransaction().add(progressDialog, "").commitAllowingStateLoss();
    }
    /**
     * USER_PARKING1 with result_state true is what ParkRecordActivity's receiver treats as a
     * successful fetch, so an open record screen reloads from its local store.
     */
    private void sendLoginBroadcasts(){
        Intent loginIntent = new Intent("com.valdador.ep.USER_PARKING1");
        loginIntent.putExtra("result_state", true);
        Intent infoIntent = new Intent("com.valdador.ep.UPDATE_USER_INFO");
        context.sendBroadcast(infoIntent);
        context.sendBroadcast(loginIntent);
    }
    /**
     * Runs only after a saved login. It registers push for the user id set in handleLoginResponse,
     * resets and then refreshes the recharge state, fetches parking records and starts
     * DownloadPublishService, then returns the launch type to the caller.
     */
    private void finishWithResult() {
        PushHelper.register(EPApp.getUserId());
        RechargeStateManager.getInstance(context).reset();
        RechargeStateManager.getInstance(context).refresh();
        ParkingRecordManager.getInstance(context).fetchRecords();
        startService(new Intent(context,DownloadPublishService.class));
        Intent intent = new Intent();
        intent.putExtra("com.valdador.ep.LoginActivity_Extral_Type", loginType);
        setResult(Activity.RESULT_OK, intent);

        finish();
    }

    /**
     * With type 0 this leaves like the normal back button; otherwise it opens MainNewActivity, and
     * this screen stays on the stack.
     */
    private void goBack() {
        if (0 == loginType) {
            onBackPressed();
        } else {
            startActivity(new Intent(context, MainNewActivity.class));
        }
    }
}
