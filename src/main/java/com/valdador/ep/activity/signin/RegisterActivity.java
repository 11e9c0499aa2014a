/*
 * Drives one screen that either registers an account or resets a password, chosen by an integer
 * intent extra (0 register, 1 reset). Text watchers and the protocol checkbox feed
 * refreshSubmitState, which gates the submit button; the phone watcher also gates the get-code
 * button. Network calls go through HttpClient, and every callback posts a numbered message to one
 * Handler. That Handler dismisses the loading dialog, shows errors, runs the code countdown or
 * returns the phone and password to the caller. A location listener started in initData supplies
 * the coordinates sent with a registration, and onDestroy stops it along with the countdown.
 */
package com.valdador.ep.activity.signin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.baidu.location.BDLocation;
import com.valdador.ep.R;
import com.valdador.ep.activity.main.BaseActivity;
import com.valdador.ep.activity.user.UserProtocolActivity;
import com.valdador.ep.app.EPApp;
import com.valdador.ep.config.UrlConfig;
import com.valdador.ep.fragment.common.DialogLoadingFragment;
import com.valdador.ep.helper.PreferenceStore;
import com.valdador.ep.http.HttpClient;
import com.valdador.ep.http.JsonCallback;
import com.valdador.ep.util.NetworkUtil;
import com.valdador.ep.util.PasswordEncoder;
import com.valdador.location.LocationCallback;
import com.valdador.location.LocationService;
import com.squareup.picasso.Picasso;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Description 用于注册/重置密码(验证码从服务器获取)</p>
 */

public class RegisterActivity extends BaseActivity implements View.OnTouchListener, CompoundButton.OnCheckedChangeListener, TextView.OnEditorActionListener, LocationCallback {
    private static final Logger LOG = LoggerFactory.getLogger(RegisterActivity.class);
    // 0:注册，1:重置密码
    public static int[] types = {0, 1};
    /**
     * Indexes titles and is compared against types in the handler and in submit. It is read from
     * the intent before initData, so any value other than 0 or 1 makes titles[activityType] throw.
     */
    private int activityType = 0;
    /** 当前Activity所持有的context */
    private Context context;

    // Dialog----------------------------------
    private DialogLoadingFragment loadingFragment;

    // 定位SDK用到的成员变量 ----------------------
    private LocationService locationService;
    /**
     * Counts non-null location callbacks; onReceiveLocation acts only when this reaches 2.
     */
    private int locationCount;

    /** 本次定位结果 */
    private BDLocation lastLocation;

    // 界面控件--------------------------------
    @BindView(R.id.register_activity_ly_recommend)
    LinearLayout layoutRecommend;
    @BindView(R.id.register_activity_edit_phone)
    EditText mEditPhone;
    @BindView(R.id.register_activity_edit_sms)
    EditText mEditSms;
    @BindView(R.id.register_activity_edit_password)
    EditText mEditPassword;
    @BindView(R.id.register_activity_edit_recommend)
    EditText editRecommend;
    @BindView(R.id.register_activity_btn_get_sms_code)
    Button mBtnGetSmsCode;
    @BindView(R.id.register_activity_check_protocal)
    CheckBox mCheckProtocal;
    @BindView(R.id.register_activity_tv_protocal)
    TextView mTvProtocal;
    @BindView(R.id.register_activity_layout_protocal)
    LinearLayout mLayoutProtocal;
    @BindView(R.id.register_activity_btn_submit)
    Button mBtnSubmit;

    // 标题说明文字
    private String[] titles = {"注册", "重置密码"};


    // 当前验证码的倒数计数
    private int remainingSeconds;
    /**
     * Holds the image code typed in the dialog, appended as the last path segment of the code
     * request URL; message 0 clears it after any failure.
     */
    private String imageCode = "";

    /**
     * Built on first use by showImageCodeDialog and reused for every later image code.
     */
    private MaterialDialog imageDialog = null;

    // 手机号为11位时才允许获取验证码
    private TextWatcher phoneWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Enables the button at exactly 11 characters, whatever they are; digits are not
            // checked.
            mBtnGetSmsCode.setEnabled(s.toString().length() == 11);

            refreshSubmitState();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    // 验证码和密码输入框的输入控制
    private TextWatcher smsPasswordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            refreshSubmitState();
        }
    };

    /**
     * Reschedules itself while the countdown runs and stops after the tick that restores the
     * default text. removeCallbacks in handleSmsResponse or onDestroy also stops it.
     */
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            // run executes on the handler's own thread, so the tick is only queued here and the
            // check below still sees the value before updateCountdown decrements it. Example: with
            // 0 left, this queues a tick that shows 0 and reposts; the next run finds -1, queues
            // the tick that restores the default text, and stops.
            handler.sendEmptyMessage(2);
            if (remainingSeconds >= 0)
                handler.postDelayed(this, 1000);
        }
    };


    /**
     * 用于处理接口返回数据的 Handler 对象
     */
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        // Messages: 0 carries an error String, 1 the code-request JSONObject, 2 is a countdown
        // tick and 3 a successful submit. Cases 0, 1 and 3 dismiss the loading fragment only if
        // one has been shown.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: { // 接口访问失败，提示错误信息
                    if (loadingFragment != null) {
                        loadingFragment.dismissAllowingStateLoss();
                    }
                    Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    // With the image code cleared, the next code request sends none until the user
                    // types a new one.
                    imageCode = "";
                    break;
                }
                case 1: { // 获取验证码返回结果
                    if (loadingFragment != null) {
                        loadingFragment.dismissAllowingStateLoss();
                    }
                    handleSmsResponse((JSONObject) msg.obj);
                    break;
                }
                case 2: {
                    updateCountdown();
                    break;
                }
                case 3: {
                    if (loadingFragment != null) {
                        loadingFragment.dismissAllowingStateLoss();
                    }
                    String text = activityType == types[0] ? getString(R.string.activity_register_toast_success_register) : getString(R.string.activity_register_toast_success_reset);
                    Toast.makeText(context, text, Toast.LENGTH_SHORT).show();

                    Intent intent = new Intent();
                    // The result carries the mode, the phone as user name and the password as
                    // typed (untrimmed), for whichever activity started this one for a result.
                    intent.putExtra("com.valdador.ep.RegisterActivity_ACTIVITY_TYPE", activityType);
                    intent.putExtra("com.valdador.ep.RegisterActivity_USERNAME", mEditPhone.getText().toString());
                    intent.putExtra("com.valdador.ep.RegisterActivity_PASSWORD", mEditPassword.getText().toString());
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Binding must come before initData and initViews because both touch bound views, and
        // activityType must be read first because initData indexes titles with it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ButterKnife.bind(this);

        activityType = getIntent().getIntExtra("com.valdador.ep.RegisterActivity_ACTIVITY_TYPE", 0);
        initData();
        initViews();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        // Cancels any pending countdown tick so it cannot touch the views after destruction. The
        // location service is stopped before this activity is removed as its listener.
        handler.removeCallbacks(countdownRunnable);
        locationService.stop();
        locationService.removeListener(this);
        locationService = null;

        super.onDestroy();
    }

    // ====================视图初始化 内部函数==========================

    /**
     * 初始化数据
     */
    private void initData() {
        // Set first because initViews, the toasts and the dialogs all read context.
        context = this;
        setBackArrowVisible(true);
        setToolbarTitle(titles[activityType]); // 标题栏

        // 启动定位SDK，获取当前位置
        locationService = ((EPApp) getApplicationContext()).appHelper;
        locationService.addListener(this);
        locationService.start();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        Drawable drawablePhone = ContextCompat.getDrawable(context, R.drawable.ic_edit_phone);
        // setCompoundDrawables draws each drawable within its bounds, so every icon gets an
        // explicit 54x54 pixel box before it is attached.
        drawablePhone.setBounds(0, 0, 54, 54); // 设置边界
        Drawable drawableSms = ContextCompat.getDrawable(context, R.drawable.ic_edit_sms_check);
        drawableSms.setBounds(0, 0, 54, 54);
        Drawable drawableLeft = ContextCompat.getDrawable(context, R.drawable.ic_edit_password);
        drawableLeft.setBounds(0, 0, 54, 54);
        Drawable drawableRight = ContextCompat.getDrawable(context, R.drawable.ic_edit_eye_default); // 显示密码
        drawableRight.setBounds(0, 0, 54, 54);
        mEditPhone.setCompoundDrawables(drawablePhone, null, null, null);
        mEditSms.setCompoundDrawables(drawableSms, null, null, null);
        mEditPassword.setCompoundDrawables(drawableLeft, null, drawableRight, null);
        // The protocol row shows only for registration; reset mode also hides the recommend-code
        // row below.
        int heightVisible = (activityType == 0) ? View.VISIBLE : View.GONE;
        mLayoutProtocal.setVisibility(heightVisible);

        mBtnSubmit.setText((activityType == 0) ? titles[activityType] : titles[activityType]);
        if (activityType == types[1])
            layoutRecommend.setVisibility(View.GONE);
    }

    /** 绑定监听函数 */
    private void bindListeners() {
        mEditPhone.addTextChangedListener(phoneWatcher);
        mEditSms.addTextChangedListener(smsPasswordWatcher);
        mEditPassword.addTextChangedListener(smsPasswordWatcher);

        mEditPassword.setOnEditorActionListener(this);
        mEditPassword.setOnTouchListener(this);
        mCheckProtocal.setOnCheckedChangeListener(this);
    }

    // 效果等效于回调 OnClickListener 监听器
    @OnClick({R.id.register_activity_btn_get_sms_code, R.id.register_activity_tv_protocal, R.id.register_activity_btn_submit})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_activity_btn_get_sms_code: // 获取验证码
                requestSmsCode(false);
                break;
            case R.id.register_activity_tv_protocal: // 用户协议
                startActivity(new Intent(RegisterActivity.this, UserProtocolActivity.class));
                break;
            case R.id.register_activity_btn_submit: // 提交注册/重置密码请求
                submit();
                break;
            default:
                break;
        }
    }


    /**
     * 定位回调，收到第二次定位结果时保存该结果并停止定位。
     */
    @Override
    public void onReceiveLocation(BDLocation location) {
        if (location == null)
            return;
        // Pre-increment counts this result first, so the first non-null fix is ignored and the
        // second is kept. Any later callbacks leave lastLocation unchanged.
        if (2 == ++locationCount) {
            lastLocation = location;
            locationService.stop();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        // The DONE key submits only while the button is enabled, so the same field rules apply.
        // Returning false lets the keyboard's default handling run as well.
        if (actionId == EditorInfo.IME_ACTION_DONE && mBtnSubmit.isEnabled()) {
            submit();
        }
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Drawable drawableRight = mEditPassword.getCompoundDrawables()[2];
        // 点击密码框右侧的眼睛图标时，切换密码的显示/隐藏
        if (drawableRight != null && event.getAction() == MotionEvent.ACTION_UP) {
            // A release counts as a tap on the eye icon when it lands in the strip just inside the
            // right padding that is as wide as the icon's intrinsic width. Example: width 600,
            // padding 20 and icon 48 give a hit for any x above 532.
            if (event.getX() > (mEditPassword.getWidth() - mEditPassword.getPaddingRight() - drawableRight.getIntrinsicWidth())) {
                Drawable drawableLeft = ContextCompat.getDrawable(context, R.drawable.ic_edit_password);
                // Toggles between masked password text and plain text; both icons are fetched
                // again and get fresh 54x54 bounds on every toggle.
                if (mEditPassword.getInputType() == (InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT)) {
                    mEditPassword.setInputType(InputType.TYPE_CLASS_TEXT);
                    // 设置右边图标
                    drawableRight = ContextCompat.getDrawable(context, R.drawable.ic_edit_eye_blue);
                } else {
                    mEditPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    drawableRight = ContextCompat.getDrawable(context, R.drawable.ic_edit_eye_default);
                }
                drawableRight.setBounds(0, 0, 54, 54);
                drawableLeft.setBounds(0, 0, 54, 54);
                mEditPassword.setCompoundDrawables(drawableLeft, null, drawableRight, null);
            }
        }
        // Returning false lets the EditText still handle the touch itself, for example to move the
        // cursor.
        return false;
    }

    /**
     * 同意用户协议(必须选中)
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        refreshSubmitState();
    }

    /**
     * 更新提交按钮状态
     */
    private void refreshSubmitState() {
        int cntPhone = mEditPhone.getText().toString().length();
        int cntSms = mEditSms.getText().toString().length();
        int cntPassword = mEditPassword.getText().toString().length();
        boolean checked = mCheckProtocal.isChecked();
        // The phone must be exactly 11 characters, the code non-empty, the untrimmed password at
        // least 6 characters and the box checked. Example: an 11-character phone, code 1234 and
        // the password abc12 (5 characters) leave the button disabled. The upper length limit and
        // the character rule are checked only by checkPassword on submit.
        if (cntPhone == 11 && cntSms > 0 && cntPassword >= 6 && checked) {
            mBtnSubmit.setEnabled(true);
        } else {
            mBtnSubmit.setEnabled(false);
        }
    }

    // ========================获取验证码========================================

    /**
     * 请求手机验证码, 也包含安全验证码的访问
     *
     * @param is_reset 为 true 时不显示等待对话框
     */
    private void requestSmsCode(final boolean is_reset) {
        // When offline, this fails early through message 0, which shows the network error toast
        // and clears imageCode.
        if (!NetworkUtil.isConnected(context)) {
            Message message = handler.obtainMessage(0, getString(R.string.common_network_error));
            handler.sendMessage(message);
            return;
        }

        // Tapping the image passes true, so no loading dialog appears while the image refreshes.
        if (!is_reset)
            showLoading(getString(R.string.activity_register_dialog_content_waiting));

        // The path segments are the phone, the mode (0 or 1) and the current imageCode, in that
        // order.
        String urlSms = UrlConfig.getApiUrl(0) + "VerificationCode/RequestCode/" + mEditPhone.getText().toString() + "/" + activityType + "/" + imageCode;
        HttpClient.getInstance().getAsync(urlSms, new JsonCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                LOG.info("获取验证码成功.");
                Message msg = handler.obtainMessage(1, result);
                handler.sendMessage(msg);
            }

            @Override
            public void onError(String error, int code) {
                // Code 1 is also logged before the failure is posted to the handler.
                if (code == 1) {
                    // 登陆过期
                    LOG.error("user login expired.");
                }
                // Every failure, code 1 included, reaches the handler as message 0, which shows
                // the error text as a toast.
                Message msg = handler.obtainMessage(0, error);
                handler.sendMessage(msg);
            }
        });
    }


    /**
     * 提交注册数据到服务器
     */
    private void submit() {
        // submit is also reached from the keyboard DONE action, but only while the submit button
        // is enabled.
        if (!NetworkUtil.isConnected(context)) {
            Message message = handler.obtainMessage(0, getString(R.string.common_network_error));
            handler.sendMessage(message);
            return;
        }

        // 校验密码有效性，密码由6-16位字母/数字组成
        if (!checkPassword(mEditPassword.getText().toString().trim()))
            return;

        showLoading(getString(R.string.activity_register_dialog_content_waiting));

        try {
            // Both modes send the account, the encoded password and the SMS code. Registration
            // adds recommendCode and coordinates and is POSTed; reset is sent with PUT.
            JSONObject paramsObj = new JSONObject();
            paramsObj.put("account", mEditPhone.getText().toString().trim());
            paramsObj.put("password", PasswordEncoder.encode(mEditPassword.getText().toString().trim()));
            paramsObj.put("verificationCode", mEditSms.getText().toString().trim());

            if (activityType == types[0]) {
                /** 推荐码 */
                String recommendCode = editRecommend.getText().toString().trim();

                // The stored coordinates are the fallback, used while no second location fix has
                // arrived.
                double lastLatitude = PreferenceStore.getInstance(context).getDouble("PREF_LAST_LOCATION_LATITUDE");
                double lastLongitude = PreferenceStore.getInstance(context).getDouble("PREF_LAST_LOCATION_LONGITUDE");

                double longitude;
                double latitude;

                if (null == lastLocation) { // 当地点本次定位结果为空，就使用上一次的有效地点信息。
                    longitude = lastLongitude;
                    latitude = lastLatitude;
                } else {
                    longitude = lastLocation.getLongitude();
                    latitude = lastLocation.getLatitude();
                }

                paramsObj.put("recommendCode", recommendCode);
                paramsObj.put("longitude", longitude);
                paramsObj.put("latitude", latitude);

                String urlRegister = UrlConfig.getApiUrl(0) + "User/Register";
                // Success posts message 3, which shows a toast, returns the credentials as the
                // result and finishes.
                HttpClient.getInstance().postAsync(urlRegister, paramsObj.toString(), new JsonCallback() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        LOG.info("用户注册成功.");
                        handler.sendEmptyMessage(3);
                    }

                    @Override
                    public void onError(String error, int code) {
                        LOG.error("用户注册失败，error= " + error);
                        Message msg = handler.obtainMessage(0, error);
                        handler.sendMessage(msg);
                    }
                });
            } else if (activityType == types[1]) {
                String urlReset = UrlConfig.getApiUrl(0) + "User/Reset";
                HttpClient.getInstance().putAsync(urlReset, paramsObj.toString(), new JsonCallback() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        LOG.info("用户重置密码成功.");
                        handler.sendEmptyMessage(3);
                    }

                    @Override
                    public void onError(String error, int code) {
                        LOG.error("用户重置密码失败，error= " + error);
                        Message msg = handler.obtainMessage(0, error);
                        handler.sendMessage(msg);
                    }
                });
            }
        } catch (JSONException e) {
            LOG.error(e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 处理验证码返回信息
     *
     * @param result 验证码图片和验证码有效时间等信息
     */
    private void handleSmsResponse(JSONObject result) {
        try {
            // getInt and getString throw when a key is missing, so one absent field skips both the
            // countdown and the image dialog through the catch below.
            int recommendCode = result.getInt("ValidSeconds");
            String smsCode = result.getString("SmsCode");
            String codeImage = result.getString("ImageCodePath");

            // 获取到验证码之后，启动Handler定时器，显示更新计数
            if (!TextUtils.isEmpty(smsCode)) {
                // Example: ValidSeconds 60 shows 60 at once through message 2, which leaves 59.
                // The runnable then ticks first after 500 ms and once a second after that.
                remainingSeconds = recommendCode;
                // Removing any running countdown first keeps two runnables from ticking at once
                // when a new code arrives.
                handler.removeCallbacks(countdownRunnable);
                handler.sendEmptyMessage(2);
                handler.postDelayed(countdownRunnable, 500);
            }
            // A non-empty image path opens the image code dialog, whether or not a countdown was
            // started above.
            if (!TextUtils.isEmpty(codeImage))
                showImageCodeDialog(codeImage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新验证按钮计数器显示
     */
    private void updateCountdown() {
        // Counts down to and including 0 with the button disabled. Below 0 the tick restores the
        // default text and re-enables it for an 11-character phone, while the decrement continues.
        if (remainingSeconds >= 0) {
            String message_btn = getString(R.string.activity_register_btn_get_sms_code);
            // The resource is a format string that takes the remaining seconds as its argument.
            mBtnGetSmsCode.setText(String.format(message_btn, remainingSeconds));
            mBtnGetSmsCode.setEnabled(false);
        } else {
            mBtnGetSmsCode.setText(getString(R.string.activity_register_btn_get_sms_code_default));
            mBtnGetSmsCode.setEnabled(mEditPhone.getText().toString().length() == 11);
        }
        remainingSeconds--;
    }

    /**
     * 显示安全验证码对话框
     */
    private void showImageCodeDialog(String codeImage) {

        if (imageDialog == null) {
            // The builder runs only once; later calls just reload the image and show the dialog if
            // it is hidden.
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.title("")
                    .cancelable(false) // 不可通过返回键或点击外部关闭
                    .customView(R.layout.dialog_custom_register_activity, true)
                    .positiveText(getString(R.string.common_button_sure))
                    .negativeText(getString(R.string.common_button_cancle))
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            View view = dialog.getCustomView();
                            if (view != null) {
                                EditText editText = (EditText) view.findViewById(R.id.dialog_custom_register_activity_edit);
                                // Empty input only shows a toast. Otherwise the text is kept in
                                // imageCode and a new code request is sent with the loading
                                // dialog.
                                if (TextUtils.isEmpty(editText.getText().toString())) {
                                    Toast.makeText(context, getString(R.string.activity_register_toast_image_code), Toast.LENGTH_SHORT).show();
                                } else {
                                    /* 保存图片验证码，并重新请求短信验证码 */
                                    imageCode = editText.getText().toString();
                                    editText.setText("");
                                    dialog.dismiss(); // 消息就要隐藏
                                    requestSmsCode(false);
                                }
                            }
                        }
                    });
            imageDialog = builder.build();
        }

        View cview = imageDialog.getCustomView();
        if (cview != null) {
            // This local ImageView shadows the imageCode String field within this block.
            ImageView imageCode = (ImageView) cview.findViewById(R.id.dialog_custom_register_activity_iv_code);
            // Picasso loads the image from the codeImage path into a 300x120 pixel box.
            Picasso.with(context)
                    .load(codeImage)
                    .resize(300, 120)
                    .into(imageCode);
            // Tapping the image repeats the request without a loading dialog; a reply with an
            // image path reloads this same dialog through handleSmsResponse.
            imageCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestSmsCode(true);
                }
            });
        }
        // The isShowing check avoids a second show when a new image arrives while the dialog is
        // already open.
        if (!imageDialog.isShowing()) {
            imageDialog.show();
        }
    }


    /**
     * 检测密码的有效性：长度6-16位，只能包含字母和数字
     *
     * @param password 待检测的密码
     */
    private boolean checkPassword(String password) {
        boolean flag = false;
        int length = password.length();
        // Example: abc12 (5 characters) and any 17-character input fail here; abc12! passes this
        // check and then fails on the ! below.
        if (length < 6 || length > 16) {
            Toast.makeText(context, getString(R.string.activity_register_toast_password_error_1), Toast.LENGTH_SHORT).show();
            return flag;
        }

        for (int i = 0; i < length; i++) {
            char s_start = password.charAt(i);
            // Only ASCII letters and digits pass, so a space or a letter from another script
            // fails.
            if ((s_start >= '0' && s_start <= '9') || (s_start >= 'A' && s_start <= 'Z') || (s_start >= 'a' && s_start <= 'z')) {
                flag = true;
            } else {
                Toast.makeText(context, getString(R.string.activity_register_toast_password_error_2), Toast.LENGTH_LONG).show();
                return false;
            }

        }
        // length is at least 6 here, so reaching this line always returns true.
        return flag;
    }

    /**
     * 显示Loading页面
     *
     * @param message 显示消息
     */
    private void showLoading(String message) {
        // Each call creates a new fragment and replaces the reference, so the handler dismisses
        // only the latest one.
        loadingFragment = DialogLoadingFragment.newInstance(message);
        loadingFragment.showDialog(getSupportFragmentManager(), "DialogLoadingFragment");
    }

}
