/*
 * One screen handles both sign-up and password reset, chosen by the activity type read from the
 * launching intent (0 registers, 1 resets). The user enters a phone number and requests an SMS
 * code; the server may answer with an image code to solve first, which re-sends the request. The
 * user then types the code and a password and submits, and registration also sends a recommend
 * code and the last known coordinates. Network callbacks post Messages to one Handler, which
 * dismisses the waiting dialog, shows errors, drives the resend countdown or returns the phone and
 * password to the caller through setResult. Text watchers and the checkbox keep the submit button
 * in step with the inputs.
 */
package com.valdador.ep.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.valdador.ep.fragments.DownloadTipDialogFragment;
import com.valdador.ep.http.ApiClient;
import com.valdador.ep.http.ApiResponseHandler;
import com.valdador.ep.listener.LocationCallback;
import com.valdador.ep.location.LocationHelper;
import com.valdador.ep.utils.Encryptor;
import com.valdador.ep.utils.LocationUtils;
import com.valdador.ep.utils.NetworkUtils;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements View.OnTouchListener, CompoundButton.OnCheckedChangeListener,
        TextView.OnEditorActionListener, LocationCallback {

    // Handler message types
    private static final int MESSAGE_HANDLER_ERROR = 0;
    private static final int MESSAGE_HANDLER_VERIFICATION = 1;
    private static final int MESSAGE_COUNT_DOWN = 2;
    private static final int MESSAGE_HANDLER_SUBMIT = 3;

    /**
     * 0：注册 1：重置密码
     */
    public static int[] activityTypes = new int[]{0, 1};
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
    /**
     * Set to this in initData and used for toasts, drawables, Picasso and network checks.
     */
    private Context context;
    /**
     * 0 registers and 1 resets. It is overwritten from the intent extra in onCreate and used as an
     * index into titles, which has two entries.
     */
    private int activityType = 0;
    private DownloadTipDialogFragment waitingDialog;
    private String[] titles = new String[]{"注册", "重置密码"};
    /**
     * Seconds left on the resend countdown, shared by handleVerificationResponse,
     * countdownRunnable and updateCountdown. updateCountdown lowers it by one per tick, and it
     * ends at -2 once the default text is back.
     */
    private int countdownSeconds;
    /**
     * Image code the user typed in the dialog. It is appended as the last path segment of the SMS
     * request and cleared on any error so it is not resent.
     */
    private String imageCode = "";
    /**
     * Built once on the first image-code response and reused; later responses only reload the
     * picture.
     */
    private MaterialDialog imageCodeDialog = null;
    /**
     * Latest non-null fix from LocationHelper. It stays null until the first callback, in which
     * case submitRegister falls back to LocationUtils.
     */
    private BDLocation lastLocation;
    private TextWatcher phoneWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Exactly 11 characters enables the get-code button; only the length is checked, not
            // the content.
            mBtnGetSmsCode.setEnabled(s.toString().length() == 11);
            updateSubmitButton();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    private TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Changes to the SMS code and password only affect the submit button.
            updateSubmitButton();
        }
    };

    /**
     * Ticks once a second through the handler, so updateCountdown always runs on the handler's
     * thread. It reposts itself until the tick that restores the default text.
     */
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            handler.sendEmptyMessage(MESSAGE_COUNT_DOWN);
            // The check reads countdownSeconds before the message just sent has been handled. At 0
            // it therefore reposts once more, and that last tick sees -1 and restores the default
            // text.
            if (countdownSeconds >= 0)
                handler.postDelayed(this, 1000);
        }
    };
    /**
     * Created on the thread that constructs the activity, so every branch runs there and may touch
     * views. All network callbacks are funnelled through it.
     */
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_HANDLER_ERROR:
                    // May be null when no waiting dialog has been shown yet.
                    if (waitingDialog != null)
                        waitingDialog.dismissAllowingStateLoss();
                    Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    // Clearing the image code means the next SMS request ends with an empty
                    // segment unless the user solves a new image.
                    imageCode = "";
                    break;
                case MESSAGE_HANDLER_VERIFICATION:
                    waitingDialog.dismissAllowingStateLoss();
                    JSONObject jsonObject = (JSONObject) msg.obj;
                    handleVerificationResponse(jsonObject);
                    break;
                case MESSAGE_COUNT_DOWN:
                    updateCountdown();
                    break;
                case MESSAGE_HANDLER_SUBMIT:
                    waitingDialog.dismissAllowingStateLoss();
                    // activityTypes[0] is register; any other type gets the reset message.
                    String toast = (activityType == activityTypes[0] ? getString(R.string.activity_register_toast_success_register) : getString(R.string.activity_register_toast_success_reset));
                    Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    // The caller receives the mode, the phone number and the password as typed
                    // (untrimmed, not encrypted), and then the screen closes with RESULT_OK.
                    intent.putExtra("com.valdador.ep.RegisterActivity_ACTIVITY_TYPE", activityType);
                    intent.putExtra("com.valdador.ep.RegisterActivity_USERNAME", mEditPhone.getText().toString());
                    intent.putExtra("com.valdador.ep.RegisterActivity_PASSWORD", mEditPassword.getText().toString());
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                    break;
            }
        }
    };

    /**
     * 请求验证码返回
     */
    private void handleVerificationResponse(JSONObject responseObject) {
        try {
            // All three keys must be present. A missing key throws JSONException, which is only
            // logged, so neither the countdown nor the image dialog starts.
            int countdownSeconds = responseObject.getInt("ValidSeconds");
            String smsCode = responseObject.getString("SmsCode");
            String imageCodeUrl = responseObject.getString("ImageCodePath");
            // A non-empty SmsCode starts the countdown. With ValidSeconds 60, the immediate
            // message shows 60 and leaves 59, and the runnable then ticks every second from 500 ms
            // on until the default text returns.
            if (!TextUtils.isEmpty(smsCode)) {
                this.countdownSeconds = countdownSeconds;
                handler.sendEmptyMessage(MESSAGE_COUNT_DOWN);
                // Removing any running countdown first keeps a repeated request from running two
                // runnables that would each decrement the count.
                handler.removeCallbacks(countdownRunnable);
                handler.postDelayed(countdownRunnable, 500);
            }
            // A non-empty ImageCodePath asks the user for an image code. It is checked
            // independently of SmsCode, so one response can trigger both.
            if (!TextUtils.isEmpty(imageCodeUrl))
                showImageCodeDialog(imageCodeUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示图片验证码窗口
     */
    private void showImageCodeDialog(String url) {
        // The dialog is built only once. Its positive callback reads the edit field from the
        // dialog's content view each time.
        if (imageCodeDialog == null) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.title("")
                    .cancelable(false)
                    .customView(R.layout.dialog_custom_register_activity, true)
                    .positiveText(getString(R.string.common_button_sure))
                    .negativeText(getString(R.string.common_button_cancle))
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            View view = dialog.getContentView();
                            if (view != null) {
                                EditText et = (EditText) view.findViewById(R.id.dialog_custom_register_activity_edit);
                                // Empty input only shows a toast and sends no request.
                                if (TextUtils.isEmpty(et.getText().toString()))
                                    Toast.makeText(context, getString(R.string.activity_register_toast_image_code), Toast.LENGTH_SHORT).show();
                                else {
                                    imageCode = et.getText().toString();
                                    // The field is cleared before dismissing so the reused dialog
                                    // opens empty.
                                    et.setText("");
                                    dialog.dismiss();
                                    // Resends the SMS request, now carrying imageCode as the last
                                    // URL segment.
                                    requestSmsCode(false);
                                }
                            }
                        }
                    });
            imageCodeDialog = builder.build();
        }
        View view = imageCodeDialog.getCustomView();
        if (view != null) {
            ImageView imageView = (ImageView) view.findViewById(R.id.dialog_custom_register_activity_iv_code);
            // Each call reloads the picture from the new URL, scaled to 300 by 120 pixels.
            Picasso.with(context).load(url).resize(300, 120).into(imageView);
            // Tapping the image asks the server again without a waiting dialog. A response with a
            // new ImageCodePath comes back through this method and only swaps the picture.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestSmsCode(true);
                }
            });
        }
        // isShowing guards against a second show when the picture is refreshed while the dialog is
        // open.
        if (!imageCodeDialog.isShowing())
            imageCodeDialog.show();
    }

    /**
     * 获取验证码
     */
    private void requestSmsCode(boolean isRequestImage) {
        // With no network, the request is skipped and the error goes through the handler like a
        // server error, so the toast and the imageCode reset happen in one place.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            Message message = handler.obtainMessage(MESSAGE_HANDLER_ERROR, getString(R.string.common_network_error));
            handler.sendMessage(message);
        } else {
            // Only requests started from the button or the dialog's positive action show a waiting
            // dialog; image refreshes do not.
            if (!isRequestImage)
                showWaitingDialog(getString(R.string.activity_register_dialog_content_waiting));
            //VerificationCode/RequestCode/{phone}/{activityType}/{imageCode 选填}
            String subUrl = "VerificationCode/RequestCode/"
                    + mEditPhone.getText().toString()
                    + "/" + activityType + "/" + imageCode;
            // With phone 12345678901, register mode and no image code, the path is
            // VerificationCode/RequestCode/12345678901/0/ with an empty last segment. Results go
            // to the handler rather than touching views here.
            ApiClient.getInstance().request(subUrl, 0, null, new ApiResponseHandler() {
                @Override
                protected void onError(String errorMessage) {
                    Message message = handler.obtainMessage(MESSAGE_HANDLER_ERROR, errorMessage);
                    handler.sendMessage(message);
                }

                @Override
                protected void onResult(JSONObject response) {
                    Message message = handler.obtainMessage(MESSAGE_HANDLER_VERIFICATION, response);
                    handler.sendMessage(message);
                }
            });
        }
    }

    /**
     * 检测密码格式是否正确
     */
    private boolean isPasswordValid(String password) {
        // Accepts 6 to 16 characters, all ASCII letters or digits, and shows a toast for whichever
        // rule fails. For example, "abc12" fails on length, "abc12!" fails on the '!', and
        // "abc123" passes. Characters outside those ASCII ranges, including other scripts, are
        // rejected.
        boolean isValid = false;
        int length = password.length();
        if (length >= 6 && length <= 16) {
            for (int i = 0; i < length; i++) {
                char c = password.charAt(i);
                if (!((c >= '0' && c <= '9') || (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z'))) {
                    Toast.makeText(context, getString(R.string.activity_register_toast_password_error_2), Toast.LENGTH_LONG).show();
                    return isValid;
                }
            }
            isValid = true;
        } else {
            Toast.makeText(context, getString(R.string.activity_register_toast_password_error_1), Toast.LENGTH_SHORT).show();
        }
        return isValid;
    }

    /**
     * 显示等待窗口
     */
    private void showWaitingDialog(String message) {
        // A new fragment replaces the reference each time, and the handler dismisses whichever one
        // is current.
        waitingDialog = DownloadTipDialogFragment.newInstance(message);
        waitingDialog.show(getSupportFragmentManager(), "DownloadTipDialogFragment");
    }

    private void initData() {
        // context must be set here because initDrawables and the listeners use it afterwards.
        context = this;
        showBackArrow(true);
        setToolbarTitle(titles[activityType]);
        // The callback is registered before start so the first fix reaches onLocationChanged.
        // onDestroy stops and unregisters in the reverse order.
        LocationHelper.getInstance(context).registerCallback(this);
        LocationHelper.getInstance(context).start();
    }

    private void initDrawables() {
        Drawable drawableLeftPhone = ContextCompat.getDrawable(context, R.drawable.ic_edit_phone);
        // setCompoundDrawables uses each drawable's own bounds, so every icon is given a 54 by 54
        // pixel box before it is attached.
        drawableLeftPhone.setBounds(0, 0, 54, 54);
        Drawable drawableLeftSms = ContextCompat.getDrawable(context, R.drawable.ic_edit_sms_check);
        drawableLeftSms.setBounds(0, 0, 54, 54);
        Drawable drawableLeftPassword = ContextCompat.getDrawable(context, R.drawable.ic_edit_password);
        drawableLeftPassword.setBounds(0, 0, 54, 54);
        Drawable drawableRightPassword = ContextCompat.getDrawable(context, R.drawable.ic_edit_eye_default);
        drawableRightPassword.setBounds(0, 0, 54, 54);
        mEditPhone.setCompoundDrawables(drawableLeftPhone, null, null, null);
        mEditSms.setCompoundDrawables(drawableLeftSms, null, null, null);
        mEditPassword.setCompoundDrawables(drawableLeftPassword, null, drawableRightPassword, null);
        // The protocol row shows only when registering, and the recommend row is hidden when
        // resetting.
        mLayoutProtocal.setVisibility(activityType == 0 ? View.VISIBLE : View.GONE);
        mBtnSubmit.setText(activityType == 0 ? titles[activityType] : titles[activityType]);
        if (activityType == activityTypes[1])
            layoutRecommend.setVisibility(View.GONE);
    }

    private void initListeners() {
        // The phone field has its own watcher because it also controls the get-code button.
        mEditPhone.addTextChangedListener(phoneWatcher);
        mEditSms.addTextChangedListener(inputWatcher);
        mEditPassword.addTextChangedListener(inputWatcher);
        mEditPassword.setOnEditorActionListener(this);
        // The touch listener drives the show/hide eye icon on the password field.
        mEditPassword.setOnTouchListener(this);
        mCheckProtocal.setOnCheckedChangeListener(this);
    }

    private void updateSubmitButton() {
        int phoneLength = mEditPhone.getText().toString().length();
        int smsLength = mEditSms.getText().toString().length();
        int passwordLength = mEditPassword.getText().toString().length();
        boolean isCheckProtocal = mCheckProtocal.isChecked();
        // Submit is enabled only with an 11-character phone, a non-empty code, at least 6 password
        // characters and a checked protocol box. For example, a 5-character password keeps it off
        // even when everything else is filled. The 16-character limit and the allowed characters
        // are checked later by isPasswordValid.
        if (phoneLength == 11 && smsLength > 0 && passwordLength >= 6 && isCheckProtocal) {
            mBtnSubmit.setEnabled(true);
        } else {
            mBtnSubmit.setEnabled(false);
        }
    }

    /**
     * 提交注册或重置密码信息
     */
    private void submitRegister() {
        // The network and password checks run before the waiting dialog appears, so a failed check
        // leaves no dialog open.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            Message message = handler.obtainMessage(MESSAGE_HANDLER_ERROR, getString(R.string.common_network_error));
            handler.sendMessage(message);
        } else if (isPasswordValid(mEditPassword.getText().toString().trim())) {
            showWaitingDialog(getString(R.string.activity_register_dialog_content_waiting));
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("account", mEditPhone.getText().toString().trim());
                // The trimmed password goes through Encryptor.encrypt before sending; the account
                // and code are sent trimmed as typed.
                jsonObject.put("password", Encryptor.encrypt(mEditPassword.getText().toString().trim()));
                jsonObject.put("verificationCode", mEditSms.getText().toString().trim());
                if (activityType == activityTypes[0]) {
                    String recommendCode = editRecommend.getText().toString().trim();
                    // Coordinates come from the last LocationHelper fix, or else from
                    // LocationUtils.getLastLocation, and are sent as decimal strings.
                    String longitude = lastLocation == null
                            ? String.valueOf(LocationUtils.getLastLocation().getLongitude())
                            : String.valueOf(lastLocation.getLongitude());
                    String latitude = lastLocation == null
                            ? String.valueOf(LocationUtils.getLastLocation().getLatitude())
                            : String.valueOf(lastLocation.getLatitude());
                    jsonObject.put("recommendCode", recommendCode);
                    jsonObject.put("longitude", longitude);
                    jsonObject.put("latitude", latitude);
                    // Registration uses requestJson while reset uses submitJson. Both route
                    // success to MESSAGE_HANDLER_SUBMIT, which ignores the response body.
                    ApiClient.getInstance().requestJson("User/Register", 0, jsonObject, new ApiResponseHandler() {
                        @Override
                        protected void onError(String errorMessage) {
                            Message message = handler.obtainMessage(MESSAGE_HANDLER_ERROR, errorMessage);
                            handler.sendMessage(message);
                        }

                        @Override
                        protected void onResult(JSONObject response) {
                            handler.sendEmptyMessage(MESSAGE_HANDLER_SUBMIT);
                        }
                    });
                } else if (activityType == activityTypes[1]) {
                    ApiClient.getInstance().submitJson("User/Reset", 0, jsonObject, new ApiResponseHandler() {
                        @Override
                        protected void onError(String errorMessage) {
                            Message message = handler.obtainMessage(MESSAGE_HANDLER_ERROR, errorMessage);
                            handler.sendMessage(message);
                        }

                        @Override
                        protected void onResult(JSONObject response) {
                            handler.sendEmptyMessage(MESSAGE_HANDLER_SUBMIT);
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取验证码倒计时
     */
    private void updateCountdown() {
        // The button stays disabled while the count is 0 or more. At -1 it shows the default text
        // and is enabled again if the phone number has 11 characters.
        if (countdownSeconds >= 0) {
            String string = getString(R.string.activity_register_btn_get_sms_code);
            mBtnGetSmsCode.setText(String.format(string, countdownSeconds));
            mBtnGetSmsCode.setEnabled(false);
        } else {
            mBtnGetSmsCode.setText(getString(R.string.activity_register_btn_get_sms_code_default));
            mBtnGetSmsCode.setEnabled(mEditPhone.getText().toString().length() == 11);
        }
        // Decrementing after display means each tick shows the current value and leaves the next
        // value for the following tick.
        countdownSeconds--;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Binding must come before the init methods, which use the bound views.
        ButterKnife.bind(this);
        // Read before initData, which uses it for the title; a missing extra means register.
        activityType = getIntent().getIntExtra("com.valdador.ep.RegisterActivity_ACTIVITY_TYPE", 0);
        initData();
        initDrawables();
        initListeners();
    }

    @OnClick({R.id.register_activity_btn_get_sms_code, R.id.register_activity_tv_protocal, R.id.register_activity_btn_submit})
    public void onClick(View view) {
        // One handler serves the three views wired by the view binder, which are told apart by ID.
        switch (view.getId()) {
            // 获取验证码
            case R.id.register_activity_btn_get_sms_code:
                requestSmsCode(false);
                break;
            // 查看协议
            case R.id.register_activity_tv_protocal:
                startActivity(new Intent(this, UserProtocolActivity.class));
                break;
            // 注册或重置
            case R.id.register_activity_btn_submit:
                submitRegister();
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        updateSubmitButton();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        final int right = 2;
        // Index 2 of getCompoundDrawables is the right-hand drawable (the order is left, top,
        // right, bottom).
        Drawable drawableRight = mEditPassword.getCompoundDrawables()[right];
        // Only a finger lifted over the eye icon counts: x must lie past the width minus the right
        // padding minus the icon's intrinsic width.
        if (drawableRight != null && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() > (mEditPassword.getWidth()
                - mEditPassword.getPaddingRight() - drawableRight.getIntrinsicWidth())) {
            Drawable drawablePassword = ContextCompat.getDrawable(context, R.drawable.ic_edit_password);
            // The password input type switches to plain text with the blue eye, and any other type
            // switches back to password with the default eye.
            if (mEditPassword.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                mEditPassword.setInputType(InputType.TYPE_CLASS_TEXT);
                drawableRight = ContextCompat.getDrawable(context,
                        R.drawable.ic_edit_eye_blue);
            } else {
                mEditPassword.setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                drawableRight = ContextCompat.getDrawable(context,
                        R.drawable.ic_edit_eye_default);
            }
            drawableRight.setBounds(0, 0, 54, 54);
            drawablePassword.setBounds(0, 0, 54, 54);
            // setCompoundDrawables replaces all four drawables, so the left lock icon is set again
            // alongside the new eye.
            mEditPassword.setCompoundDrawables(drawablePassword, null, drawableRight, null);
        }
        // Returning false lets the EditText still handle the touch, for example to place the
        // cursor.
        return false;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Done on the keyboard submits directly. submitRegister still applies its network and
        // password checks, but the enablement rules in updateSubmitButton are not consulted.
        if (actionId == EditorInfo.IME_ACTION_DONE)
            submitRegister();
        return false;
    }

    @Override
    public void onLocationChanged(BDLocation location) {
        // Null fixes are ignored so the last good location is kept for submitRegister.
        if (location != null)
            lastLocation = location;
    }

    @Override
    protected void onDestroy() {
        LocationHelper.getInstance(context).stop();
        LocationHelper.getInstance(context).unregisterCallback(this);
        // Removes a pending countdown tick so it does not keep reposting after the screen is gone.
        handler.removeCallbacks(countdownRunnable);
        super.onDestroy();
    }
}
