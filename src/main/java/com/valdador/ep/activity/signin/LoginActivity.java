/*
 * Signs a user in from a username and password form, then waits for a user-info download before
 * leaving the screen. Typed credentials, or those returned from registration, are stored in
 * userName and passwordHash, and login() sends them in a GET URL. On success handleLoginResponse
 * saves the login record and preferences and starts background services. The screen closes only
 * when downloadUserInfoSuccess receives a UserInfoEvent with code 256, and loginType, read from
 * the launching intent, decides whether it then opens MainActivity or returns RESULT_OK to its
 * caller.
 */
package com.valdador.ep.activity.signin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valdador.ep.R;
import com.valdador.ep.activity.main.BaseActivity;
import com.valdador.ep.activity.main.MainActivity;
import com.valdador.ep.config.UrlConfig;
import com.valdador.ep.dao.UserInfoDao;
import com.valdador.ep.dao.UserLoginDao;
import com.valdador.ep.fragment.common.DialogLoadingFragment;
import com.valdador.ep.helper.PreferenceStore;
import com.valdador.ep.helper.ToastUtils;
import com.valdador.ep.http.HttpClient;
import com.valdador.ep.http.JsonCallback;
import com.valdador.ep.models.UserInfo;
import com.valdador.ep.models.UserLogin;
import com.valdador.ep.option.type.UserInfoEvent;
import com.valdador.ep.service.DownloadParkingService;
import com.valdador.ep.service.DownloadPublishService;
import com.valdador.ep.service.DownloadUserInfoService;
import com.valdador.ep.service.JpushManageService;
import com.valdador.ep.service.UserAvatarService;
import com.valdador.ep.storage.StoragePaths;
import com.valdador.ep.util.NetworkUtil;
import com.valdador.ep.util.PasswordEncoder;

import java.util.Date;

import org.slf4j.LoggerFactory;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity implements TextWatcher, View.OnTouchListener, TextView.OnEditorActionListener {
    private final static Logger logger = LoggerFactory.getLogger(LoginActivity.class);
    @BindView(R.id.loginactivity_edit_name) EditText editUserName;
    @BindView(R.id.loginactivity_edit_password) EditText editPassword;
    @BindView(R.id.loginactivity_btn_login) Button btnLogin;
    @BindView(R.id.loginactivity_tv_password) TextView tvResetPassword;
    @BindView(R.id.loginactivity_tv_register) TextView tvRegister;
    @BindView(R.id.toolbar_common_iv_arrow_left) ImageView mCommonBack;

    private Context context;
    private int loginType = 0;//登录成功后跳转去的界面
    private DialogLoadingFragment loadingDialog;

    private String userName, passwordHash;//登录插入到db的数据

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        setToolbarTitle(getResources().getString(R.string.activity_title_login));

        // context must be set before setupEditIcons, which loads its drawables through it.
        context = this;
        setupEditIcons();
        // Both fields share this watcher, so the login button's enabled state is recomputed after
        // every edit to either field.
        editUserName.addTextChangedListener(this);
        editPassword.addTextChangedListener(this);
        editPassword.setOnEditorActionListener(this);
        editPassword.setOnTouchListener(this);

        // With loginType 1 the username is prefilled from PREF_LAST_LOGIN_USER, which
        // handleLoginResponse writes on each successful login; any other value leaves the field as
        // the layout has it.
        loginType = getIntent().getIntExtra("LoginActivity_Extral_Type", 0);
        if(1 == loginType) {
            String userStr = PreferenceStore.getInstance(context).getString("PREF_LAST_LOGIN_USER");
            editUserName.setText(userStr);
        }

        // Paired with the unregister in onDestroy; while registered, downloadUserInfoSuccess
        // receives the events that let this screen finish after a login.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * setCompoundDrawables does not size drawables itself, so each icon gets explicit 54x54
     * bounds; the eye icon goes in the right slot, which onTouch hit-tests.
     */
    private void setupEditIcons() {
        Drawable drawable1 = ContextCompat.getDrawable(context, R.drawable.ic_edit_user);
        drawable1.setBounds(0, 0, 54, 54);
        Drawable drawable2 = ContextCompat.getDrawable(context, R.drawable.ic_edit_password);
        drawable2.setBounds(0, 0, 54, 54);
        Drawable drawable3 = ContextCompat.getDrawable(context, R.drawable.ic_edit_eye_default);
        drawable3.setBounds(0, 0, 54, 54);
        editUserName.setCompoundDrawables(drawable1, null, null, null);
        editPassword.setCompoundDrawables(drawable2, null, drawable3, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results under request code 262, shared by both RegisterActivity launches,
        // are handled; cancelled results are ignored.
        if(RESULT_OK == resultCode && 262 == requestCode) {
            int type = data.getIntExtra("com.valdador.ep.RegisterActivity_ACTIVITY_TYPE", 0);
            String userName = data.getStringExtra("com.valdador.ep.RegisterActivity_USERNAME");
            String passwd = data.getStringExtra("com.valdador.ep.RegisterActivity_PASSWORD");

            // The password-change flow only refills the username and clears the password so the
            // user types it again, while the registration flow logs in at once with the returned
            // password, encoded the same way as a typed one.
            if(RegisterActivity.types[1] == type) {//来自修改密码的注册界面
                editUserName.setText(userName);
                editPassword.setText("");
                editPassword.requestFocus();
            }else {//来自注册界面
                this.userName = userName;
                passwordHash = PasswordEncoder.encode(passwd);
                login();
            }
        }
    }

    @OnClick({R.id.loginactivity_btn_login, R.id.loginactivity_tv_password, R.id.loginactivity_tv_register, R.id.toolbar_common_iv_arrow_left})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.loginactivity_btn_login://登录
                // Guards against clicks while onTextChanged has the button disabled because a
                // field is empty.
                if(btnLogin.isEnabled()) {
                    userName = editUserName.getText().toString();
                    passwordHash = PasswordEncoder.encode(editPassword.getText().toString());
                    login();
                }
                break;
            case R.id.loginactivity_tv_password://修改密码
                Intent i1 = new Intent(this, RegisterActivity.class);
                i1.putExtra("com.valdador.ep.RegisterActivity_ACTIVITY_TYPE", RegisterActivity.types[1]);
                // Both links use request code 262; onActivityResult tells them apart by the type
                // extra RegisterActivity sends back.
                startActivityForResult(i1, 262);
                break;
            case R.id.loginactivity_tv_register://去注册
                Intent i2 = new Intent(this, RegisterActivity.class);
                i2.putExtra("com.valdador.ep.RegisterActivity_ACTIVITY_TYPE", RegisterActivity.types[0]);
                startActivityForResult(i2, 262);
                break;

            case R.id.toolbar_common_iv_arrow_left://返回
                // The toolbar arrow takes the same path as the hardware back key.
                goBack();
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any non-empty text counts, so a single space in each field enables the button.
        if(!"".equals(editUserName.getText().toString()) && !"".equals(editPassword.getText().toString())) {
            btnLogin.setEnabled(true);
        }else {
            btnLogin.setEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Done on the keyboard repeats the empty-field checks with a toast; when both fields are
        // empty the username message wins. Returning true consumes the action, and other actions
        // return false for default handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if("".equals(editUserName.getText().toString()) || "".equals(editPassword.getText().toString())) {
                if("".equals(editUserName.getText().toString())) {
                    Toast.makeText(context, getResources().getString(R.string.login_activity_toast_username_input_error), Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(context, getResources().getString(R.string.login_activity_toast_password_input_error), Toast.LENGTH_SHORT).show();
                }
            }else {
                userName = editUserName.getText().toString();
                passwordHash = PasswordEncoder.encode(editPassword.getText().toString());
                login();
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Index 2 is the right compound drawable, the eye icon placed by setupEditIcons.
        Drawable drawable = editPassword.getCompoundDrawables()[2];
        // 点击右侧眼睛图标时切换密码的显示/隐藏
        if (drawable != null && event.getAction() == MotionEvent.ACTION_UP && event.getX() > (editPassword.getWidth() - editPassword.getPaddingRight() - drawable.getIntrinsicWidth())) {
            Drawable pwdIcon = ContextCompat.getDrawable(context, R.drawable.ic_edit_password);
            // 0X00000081 is treated as the hidden state and switched to 0X00000001; any other
            // input type is switched to 0X00000081. New drawables are loaded and given bounds each
            // time, and the eye icon changes to show the current state.
            if(editPassword.getInputType() == 0X00000081) {
                editPassword.setInputType(0X00000001);
                Drawable eyeIocn = ContextCompat.getDrawable(context, R.drawable.ic_edit_eye_blue);
                eyeIocn.setBounds(0, 0, 54, 54);
                pwdIcon.setBounds(0, 0, 54, 54);
                editPassword.setCompoundDrawables(pwdIcon, null, eyeIocn, null);
            }else {
                editPassword.setInputType(0X00000081);
                Drawable eyeIocn = ContextCompat.getDrawable(context, R.drawable.ic_edit_eye_default);
                eyeIocn.setBounds(0, 0, 54, 54);
                pwdIcon.setBounds(0, 0, 54, 54);
                editPassword.setCompoundDrawables(pwdIcon, null, eyeIocn, null);
            }
        }
        // Returning false lets the EditText still handle the touch for focus and cursor placement.
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            // Back goes through goBack so loginType 1 lands on MainActivity instead of leaving the
            // app flow.
            goBack();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void goBack(){
        // loginType 1 replaces this screen with MainActivity rather than popping back to whatever
        // lies below it.
        if(1 == loginType){
            Intent i = new Intent(context, MainActivity.class);
            startActivity(i);
            finish();
        }else{
            onBackPressed();
        }
    }

    private void login() {
        // The offline check returns before the loading dialog is shown, so no dialog is left open.
        if(!NetworkUtil.isNetworkAvailable(context)) {
            Toast.makeText(context, getResources().getString(R.string.common_network_error), Toast.LENGTH_SHORT).show();
            return;
        }
        // The dialog is dismissed on request error, on a JSON failure in handleLoginResponse, or
        // when downloadUserInfoSuccess receives an event.
        showLoadingDialog();
        // Only the username is percent-encoded ("a b" becomes "a%20b"); the password hash is
        // appended as it is.
        String url = UrlConfig.getApiUrl(0) + "User/Login/" + Uri.encode(userName) + "/" + passwordHash;
        HttpClient.getInstance().getAsync(url, new JsonCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                // The dialog stays open on success and is closed later by downloadUserInfoSuccess.
                handleLoginResponse(json);
            }

            @Override
            public void onError(String msg, int errCode) {
                loadingDialog.dismissAllowingStateLoss();
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showLoadingDialog() {
        loadingDialog = DialogLoadingFragment.newInstance(getResources().getString(R.string.login_activity_dialog_logining));
        loadingDialog.showDialog(getSupportFragmentManager(), DialogLoadingFragment.class.getSimpleName());
    }

    private void handleLoginResponse(JSONObject json){
        try {
            // UserID and Identity must both be present; a missing key throws JSONException before
            // anything is saved or any service starts. The record is stamped with the current
            // time.
            UserLogin user = new UserLogin(userName, passwordHash, json.getString("UserID"), json.getString("Identity"), new Date(), true);
            new UserLoginDao(context).save(user);

            PreferenceStore.getInstance(context).putString("PREF_USER_IDENTITY", user.getIdentity());
            PreferenceStore.getInstance(context).putString("PREF_USER_ID", user.getUserId());
            // This is the value onCreate prefills for loginType 1.
            PreferenceStore.getInstance(context).putString("PREF_LAST_LOGIN_USER", userName);
            startLoginServices(user.getUserId());//登录后自动启动推送服务和下载服务
        } catch (JSONException e) {
            logger.error(e.getMessage());
            e.printStackTrace();
            loadingDialog.dismissAllowingStateLoss();
            ToastUtils.showCenteredToast(context, "登录失败");
        }
    }

    /**
     * The push service gets the new user id, and the download services start with fixed arguments;
     * this screen only leaves once a UserInfoEvent with code 256 arrives on the bus.
     */
    private void startLoginServices(String userId){
        Intent i = new Intent(context, JpushManageService.class);
        i.putExtra("JpushManageService.EXTRA_USER_ID", userId);
        startService(i);

        DownloadUserInfoService.start(context, 0);
        DownloadUserInfoService.start(context, 1);

        DownloadParkingService.start(context, 256, -1);
        DownloadPublishService.start(getApplicationContext(), 0);
        DownloadPublishService.start(getApplicationContext(), 1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void downloadUserInfoSuccess(UserInfoEvent optionType){
        if(loadingDialog != null){
            loadingDialog.dismissAllowingStateLoss();
        }

        logger.error("downloadUserInfoSuccess result= " + optionType.getCode());
        if(256 == optionType.getCode()){
            UserInfoDao dao = new UserInfoDao(context);
            // Uses the user id that handleLoginResponse stored in preferences.
            String userId = PreferenceStore.getInstance(context).getString("PREF_USER_ID");
            UserInfo userInfo = dao.findByUserId(userId);
            // TextUtils.isEmpty also rejects null, so the avatar download starts only for a
            // non-empty portrait value.
            if(userInfo.getHeadProtrait() != null && !TextUtils.isEmpty(userInfo.getHeadProtrait())) {
                UserAvatarService.start(context, 1, StoragePaths.getAvatarDir(context), userInfo.getHeadProtrait());
            }

            if(loginType == 1) {
                Intent i = new Intent(context, MainActivity.class);
                startActivity(i);
                finish();
            }else {
                logger.error("set result ok and finish loginActivity.");
                Intent returnIntent = new Intent();
                // The caller gets its own loginType back along with RESULT_OK.
                returnIntent.putExtra("LoginActivity_Extral_Type", loginType);
                setResult(RESULT_OK,returnIntent);
                this.finish();
            }
        }else {
            // Any other code leaves the screen open so the user can try again.
            ToastUtils.showCenteredToast(context, "登录失败,获取个人信息失败");
        }
    }

}
