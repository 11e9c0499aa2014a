/*
 * Collects a seven-character plate number through seven single-character EditText fields, each
 * driven by a custom on-screen keyboard, and then acts on it according to the integer type passed
 * in the launching Intent. Typing into a field moves focus forward and onEmptyDelete moves it
 * back, while every text change rebuilds the shared plateNumber field and enables the action
 * button only when all seven fields are filled. On the button, type 0 validates and uploads the
 * number through UploadUserInfoService and waits for an OptionTypeI event on EventBus, type 1
 * validates and opens PlateNumberRetrieveActivity for a result, and types 2 and 3 validate and
 * return the number at once. Every successful path ends in checkAndReturnResult, which sets
 * RESULT_OK with the type and the number and finishes.
 */
package com.valdador.ep.activity.plateNumber;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valdador.ep.R;
import com.valdador.ep.activity.main.BaseActivity;
import com.valdador.ep.dao.PlateNumberDao;
import com.valdador.ep.fragment.common.DialogLoadingFragment;
import com.valdador.ep.helper.ToastUtils;
import com.valdador.ep.option.type.OptionTypeI;
import com.valdador.ep.service.UploadUserInfoService;
import com.valdador.ep.util.NetworkUtil;
import com.valdador.ep.util.PlateNumberValidator;
import com.valdador.ep.util.keyboard.KeyboardCallback;
import com.valdador.ep.util.keyboard.ProvinceKeyboard;
import com.valdador.ep.util.keyboard.SecondKeyboardHelper;
import com.valdador.ep.util.keyboard.SoftInputUtils;
import com.valdador.ep.util.keyboard.ThirdKeyboardHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlateNumberInputActivity extends BaseActivity implements TextWatcher, KeyboardCallback {

    @BindString(R.string.common_button_sure) String mBtnSure;
    @BindString(R.string.activity_platenumber_input_btn_next_step) String mBtnNextStep;
    @BindString(R.string.activity_platenumber_input_toast_number_exist) String mToastNumberExist;
    @BindString(R.string.activity_platenumber_input_toast_number_change_exist) String mToastNumberChangeExist;
    @BindString(R.string.activity_platenumber_input_toast_number_invalid) String mToastNumberInValid;
    @BindString(R.string.common_network_erorr) String mNetworkError;
    @BindString(R.string.activity_title_platenumber_change) String mTitleChange;
    @BindString(R.string.activity_title_platenumber_add) String mTitleAdd;
    @BindString(R.string.common_wait_loading) String mContentDialogLoading;
    @BindView(R.id.platenumber_input_activity_edit_1) EditText editNumber1;
    @BindView(R.id.platenumber_input_activity_edit_2) EditText editNumber2;
    @BindView(R.id.platenumber_input_activity_edit_3) EditText editNumber3;
    @BindView(R.id.platenumber_input_activity_edit_4) EditText editNumber4;
    @BindView(R.id.platenumber_input_activity_edit_5) EditText editNumber5;
    @BindView(R.id.platenumber_input_activity_edit_6) EditText editNumber6;
    @BindView(R.id.platenumber_input_activity_edit_7) EditText editNumber7;
    @BindView(R.id.platenumber_input_activity_btn_sure) Button btnAction;
    @BindView(R.id.keyboard_view_tv_finish) TextView tvFinish;
    @BindView(R.id.keyboard_view_ly) RelativeLayout lyKeyboardView;

    /**
     * Assigned in initEditNumbers, so it is null until that runs; onCreate calls initEditNumbers
     * before the first keyboard is built with it.
     */
    private Context context;
    private PlateNumberDao plateNumberChecker;
    /**
     * Read from the PlateNumberInputActivity_TYPE extra, default 0; 1 selects the change title and
     * next-step button, and onClick acts on 0 to 3 only, so any other value makes the action
     * button do nothing.
     */
    private int plateNumberType;
    /**
     * Used only to forward the original number to PlateNumberRetrieveActivity in type 1; null when
     * the extra is absent.
     */
    private String firstPlateNumber;
    private List<EditText> editNumbers;
    private DialogLoadingFragment loadingDialog;

    /**
     * Rebuilt by isPlateNumberComplete on every text change; all validation and result methods
     * read this field rather than the EditTexts.
     */
    private String plateNumber;
    /**
     * Also decides which keyboard focusEditAt shows and which field onEmptyDelete moves back to.
     */
    private int currentIndex = 0;    //当前获取焦点的EditText

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_platenumber_input);
        ButterKnife.bind(this);

        firstPlateNumber = getIntent().getStringExtra("PlateNumberInputActivity_PLATENUMBER_FIRST");
        plateNumberType = getIntent().getIntExtra("PlateNumberInputActivity_TYPE", 0);
        String title = plateNumberType == 1 ? mTitleChange : mTitleAdd;
        String buttonText = plateNumberType == 1 ? mBtnNextStep : mBtnSure;
        setToolbarTitle(title);
        btnAction.setText(buttonText);

        initEditNumbers();
        addTextWatchers();
        setTouchListeners();

        //弹出第一个键盘
        editNumber1.requestFocus();
        // At start the first field gets focus and the province keyboard, with the system soft
        // input disabled for it, matching what a touch on that field does.
        lyKeyboardView.setVisibility(View.VISIBLE);
        SoftInputUtils.disableSoftInput(this, editNumber1);
        new ProvinceKeyboard(context, this, editNumber1).show();

        // Registration pairs with the unregister in onDestroy; without it the bus would keep the
        // finished activity and still deliver upload events to it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 261 is the request code startRetrieveActivity uses; when that screen returns OK the
        // number is handed back without the existence check, which startRetrieveActivity already
        // made.
        if (RESULT_OK == resultCode && 261 == requestCode) {
            checkAndReturnResult(false);
        }
    }

    @OnClick({R.id.platenumber_input_activity_btn_sure, R.id.keyboard_view_tv_finish})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.platenumber_input_activity_btn_sure:
                if (plateNumberType == 0) {
                    submitNewPlateNumber();
                } else if (plateNumberType == 1) {
                    startRetrieveActivity();
                } else if (plateNumberType == 2) {
                    checkAndReturnResult(true);
                } else if (plateNumberType == 3) {
                    checkAndReturnResult(true);
                }
                break;
            // Finish only hides the keyboard panel; focus and field contents stay as they are.
            case R.id.keyboard_view_tv_finish:
                lyKeyboardView.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Runs for all seven fields because the activity is the watcher of each; a deletion that
        // empties a field leaves focus where it is.
        if (editable.length() > 0) {
            //自动聚焦到下一个EditText
            moveFocusToNext();
        }

        // isPlateNumberComplete also refreshes plateNumber as a side effect, so this call has to
        // run on every change, deletions included.
        if (isPlateNumberComplete()) {
            btnAction.setEnabled(true);
        } else {
            btnAction.setEnabled(false);
        }
    }

    /**
     * 跳转到上一个EditText
     */
    @Override
    public void onEmptyDelete() {
        // Called by the keyboard helpers when delete is pressed in an empty field; moves back one
        // field and shows the keyboard for that position.
        focusEditAt(currentIndex - 1);
    }

    private void initEditNumbers() {
        context = this;
        plateNumberChecker = new PlateNumberDao(context);
        editNumbers = new ArrayList<EditText>();
        editNumbers.add(editNumber1);
        editNumbers.add(editNumber2);
        editNumbers.add(editNumber3);
        editNumbers.add(editNumber4);
        editNumbers.add(editNumber5);
        editNumbers.add(editNumber6);
        editNumbers.add(editNumber7);
    }

    /**
     * One shared watcher for all fields, so afterTextChanged finds the active field from focus,
     * not from the Editable it receives.
     */
    private void addTextWatchers() {
        editNumber1.addTextChangedListener(this);
        editNumber2.addTextChangedListener(this);
        editNumber3.addTextChangedListener(this);
        editNumber4.addTextChangedListener(this);
        editNumber5.addTextChangedListener(this);
        editNumber6.addTextChangedListener(this);
        editNumber7.addTextChangedListener(this);
    }

    /**
     * Each touch records the field index and shows the keyboard for that position: province for
     * index 0, the second helper for 1, the third helper for 2 to 6, the same choice focusEditAt
     * makes; returning false leaves the touch unconsumed so the EditText still handles it
     * normally.
     */
    private void setTouchListeners() {
        editNumber1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                currentIndex = 0;
                lyKeyboardView.setVisibility(View.VISIBLE);
                SoftInputUtils.disableSoftInput(PlateNumberInputActivity.this, editNumber1);
                new ProvinceKeyboard(context, PlateNumberInputActivity.this, editNumber1).show();
                return false;
            }
        });

        editNumber2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                currentIndex = 1;
                lyKeyboardView.setVisibility(View.VISIBLE);
                SoftInputUtils.disableSoftInput(PlateNumberInputActivity.this, editNumber2);
                new SecondKeyboardHelper(context, PlateNumberInputActivity.this, editNumber2, PlateNumberInputActivity.this).show();
                return false;
            }
        });

        bindEditTouchListener(2);
        bindEditTouchListener(3);
        bindEditTouchListener(4);
        bindEditTouchListener(5);
        bindEditTouchListener(6);
    }

    /**
     * index is a position in editNumbers, so initEditNumbers must have filled the list before this
     * runs.
     */
    private void bindEditTouchListener(final int index) {
        final EditText editText = editNumbers.get(index);
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                currentIndex = index;
                lyKeyboardView.setVisibility(View.VISIBLE);
                SoftInputUtils.disableSoftInput(PlateNumberInputActivity.this, editText);
                new ThirdKeyboardHelper(context, PlateNumberInputActivity.this, editText, PlateNumberInputActivity.this).show();
                return false;
            }
        });
    }

    /**
     * Concatenates the fields in order, e.g. "X","Y","1","2","3","4","5" gives "XY12345"; at the
     * first empty field it returns false and plateNumber keeps only the prefix built so far, e.g.
     * "XY" when the third field is empty.
     */
    private boolean isPlateNumberComplete() {
        plateNumber = "";
        for (EditText editText : editNumbers) {
            if (TextUtils.isEmpty(editText.getText().toString())) {
                return false;
            } else {
                plateNumber += editText.getText().toString();
            }
        }
        return true;
    }

    /**
     * Finds the focused field by scanning; from field i below the last, focus and keyboard move to
     * i+1; from the seventh field nothing follows, so only the soft input is disabled there.
     */
    private void moveFocusToNext() {
        for (int i = 0; i < editNumbers.size(); i++) {
            if (editNumbers.get(i).isFocused()) {
                if (i < editNumbers.size() - 1) {
                    editNumbers.get(i + 1).setFocusableInTouchMode(true);
                    editNumbers.get(i + 1).requestFocus();
                    focusEditAt(i+1);
                } else {
                    SoftInputUtils.disableSoftInput(this, editNumber7);
                }
                break;
            }
        }
    }

    /**
     * 聚焦到指定位置的EditText并设置相应键盘
     */
    private void focusEditAt(int index) {
        // index has to be within 0 to 6 for editNumbers.get; the keyboard chosen below mirrors the
        // one each touch listener shows.
        currentIndex = index;
        EditText editText = editNumbers.get(index);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();

        SoftInputUtils.disableSoftInput(this, editText);
        lyKeyboardView.setVisibility(View.VISIBLE);

        switch (index) {
            case 0:
                new ProvinceKeyboard(context, this, editText).show();
                break;
            case 1:
                new SecondKeyboardHelper(context, this, editText, this).show();
                break;
            default:
                new ThirdKeyboardHelper(context, this, editText, this).show();
                break;
        }
    }

    /**
     * Checks run in order and stop at the first failure, each with its own toast: format, local
     * duplicate, then network; only when all pass is the loading dialog shown and the upload
     * started, whose outcome arrives later in afterUploadPlateNumber.
     */
    private void submitNewPlateNumber() {
        if (!PlateNumberValidator.isValidPlate(plateNumber)) {
            ToastUtils.showCenteredToast(context, mToastNumberInValid);
        } else if (plateNumberChecker.exists(plateNumber)) {
            ToastUtils.showCenteredToast(context, mToastNumberExist);
        } else if (!NetworkUtil.isNetworkAvailable(context)) {
            ToastUtils.showCenteredToast(context, mNetworkError);
        } else {
            showLoadingDialog(mContentDialogLoading);
            UploadUserInfoService.start(context, 1, plateNumber);
        }
    }

    /**
     * The dialog is kept in loadingDialog so afterUploadPlateNumber can dismiss it.
     */
    private void showLoadingDialog(String message) {
        loadingDialog = DialogLoadingFragment.newInstance(message);
        loadingDialog.showDialog(getSupportFragmentManager(), "DialogLoadingFragment");
    }

    /**
     * 校验车牌号码并返回结果
     * @param checkExist 是否检查本地是否已存在该车牌号码
     */
    private void checkAndReturnResult(boolean checkExist) {
        if (!PlateNumberValidator.isValidPlate(plateNumber)) {
            ToastUtils.showCenteredToast(context, mToastNumberInValid);
        } else if (checkExist && plateNumberChecker.exists(plateNumber)) {
            ToastUtils.showCenteredToast(context, mToastNumberExist);
        } else {
            Intent data = new Intent();
            // The result carries the type as well as the number so the caller can tell which mode
            // produced it.
            data.putExtra("PlateNumberInputActivity_TYPE", plateNumberType );
            data.putExtra("PlateNumberInputActivity_RESULT_INPUT", plateNumber);
            setResult(RESULT_OK, data);
            this.finish();
        }
    }

    /**
     * 提交车牌至服务端结果事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void afterUploadPlateNumber(OptionTypeI optionType) {
        // loadingDialog is null if no upload was started from this instance;
        // dismissAllowingStateLoss avoids failing when the event arrives after the activity's
        // state has been saved.
        if(null != loadingDialog) {
            loadingDialog.dismissAllowingStateLoss();
        }
        // Code 256 hands the number back as the result, code 258 calls forceLogoutOnOtherLogin and
        // closes the screen, and any other code shows the event's label and leaves the user here
        // to try again.
        if (256 == optionType.getCode()){
            checkAndReturnResult(false);  //上传成功，不再检查本地是否已存在
        } else if (258 == optionType.getCode()) {
            forceLogoutOnOtherLogin();
            this.finish();
        } else {
            ToastUtils.showCenteredToast(context, optionType.getLabel());
        }
    }

    /**
     * 校验后跳转到PlateNumberRetrieveActivity
     */
    private void startRetrieveActivity() {
        // Same checks as submitNewPlateNumber without the network test, and the duplicate toast
        // uses the change wording; on success the retrieve screen starts with request code 261,
        // matched in onActivityResult.
        if (!PlateNumberValidator.isValidPlate(plateNumber)) {
            ToastUtils.showCenteredToast(context, mToastNumberInValid);
        } else if (plateNumberChecker.exists(plateNumber)) {
            ToastUtils.showCenteredToast(context, mToastNumberChangeExist);
        } else {
            Intent intent = new Intent(context, PlateNumberRetrieveActivity.class);
            // Sends type 0 plus the original number from the launching Intent and the newly
            // entered one.
            intent.putExtra("PlateNumberRetrieveActivity_TYPE", 0);
            intent.putExtra("PlateNumberRetrieveActivity_PLATENUMBER_FIRST", firstPlateNumber);
            intent.putExtra("PlateNumberRetrieveActivity_PLATENUMBER_LATER", plateNumber);
            startActivityForResult(intent, 261);
        }
    }
}
