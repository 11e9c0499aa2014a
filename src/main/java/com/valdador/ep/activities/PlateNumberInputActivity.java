/*
 * Collects a plate number through seven fields filled from in-app keyboards, then either submits
 * it as a new number or, in change mode, passes it with the first number to a retrieval screen.
 * The activity is the shared TextWatcher: each non-empty edit moves focus to the next field and
 * rebuilds plateNumber, enabling the action button only when all seven hold text. Touch, advance
 * and delete all set focusIndex and choose a keyboard by position: province, then letters, then
 * digits. A submitted number's outcome arrives later through a broadcast received only while the
 * activity is resumed.
 */
package com.valdador.ep.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valdador.ep.R;
import com.valdador.ep.c.PlateNumberStore;
import com.valdador.ep.fragments.DownloadTipDialogFragment;
import com.valdador.ep.h.PlateNumberAdder;
import com.valdador.ep.i.NetworkUtils;
import com.valdador.ep.i.PlateNumberValidator;
import com.valdador.ep.i.a.DigitKeyboard;
import com.valdador.ep.i.a.KeyboardDeleteListener;
import com.valdador.ep.i.a.KeyboardUtils;
import com.valdador.ep.i.a.LetterKeyboard;
import com.valdador.ep.i.a.ProvinceKeyboard;

import java.util.ArrayList;
import java.util.List;

/**
 * PlateNumberInputActivity for input number.
 */

/**
 *车牌号输入
 */
public class PlateNumberInputActivity extends BaseActivity implements TextWatcher, KeyboardDeleteListener {

    @BindView(R.id.platenumber_input_activity_edit_1)
    EditText editNumber1;

    @BindView(R.id.platenumber_input_activity_edit_2)
    EditText editNumber2;

    @BindView(R.id.platenumber_input_activity_edit_3)
    EditText editNumber3;

    @BindView(R.id.platenumber_input_activity_edit_4)
    EditText editNumber4;

    @BindView(R.id.platenumber_input_activity_edit_5)
    EditText editNumber5;

    @BindView(R.id.platenumber_input_activity_edit_6)
    EditText editNumber6;

    @BindView(R.id.platenumber_input_activity_edit_7)
    EditText editNumber7;

    @BindView(R.id.platenumber_input_activity_btn_sure)
    Button btnAction;

    @BindView(R.id.keyboard_view_ly)
    RelativeLayout lyKeyboardView;

    @BindView(R.id.keyboard_view_tv_finish)
    TextView tvFinish;

    /**
     * Holds the activity itself after initState; used as the Context for keyboards, toasts and
     * receiver registration.
     */
    private Context context;

    // 0: add a plate number, 1: change a plate number
    private int mode;

    /**
     * Concatenation of the field texts, rebuilt by isAllFilled on every edit; it holds only a
     * partial prefix while a field is empty, and the button that reads it is enabled only when it
     * is complete.
     */
    private String plateNumber;
    /**
     * Read from the launch intent and forwarded unchanged to the retrieval screen in change mode;
     * null when the extra is absent.
     */
    private String firstNumber;
    private AddPlateNumberReceiver addReceiver;

    private PlateNumberStore numberDatabase;
    private DownloadTipDialogFragment downloadTipDialog;

    /**
     * Fields in on-screen order; an index into this list is the position used by focusIndex and
     * focusEditAt.
     */
    private List<EditText> numberEdits;

    /**
     * Index of the field the in-app keyboard is editing; onDeletePressed moves to the one before
     * it.
     */
    private int focusIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_platenumber_input);

        ButterKnife.bind(this);

        firstNumber = getIntent().getStringExtra("com.valdador.ep.activities.PlateNumberInputActivity_PLATENUMBER_FIRST");
        mode = getIntent().getIntExtra("com.valdador.ep.activities.PlateNumberInputActivity_TYPE", 0);

        String title = (mode == 1)? getString(R.string.activity_title_platenumber_change): getString(R.string.activity_title_platenumber_add);
        String buttonName = (mode == 1)? getString(R.string.activity_platenumber_input_btn_change): getString(R.string.activity_platenumber_input_btn_add);

        setToolbarTitle(title);
        btnAction.setText(buttonName);

        // Order matters: initState builds numberEdits, which setTouchListeners reads through
        // setEditTouchListener.
        initState();
        addTextWatchers();
        setTouchListeners();

        // Starts on the first field with the province keyboard open and the system keyboard
        // hidden, the same state a touch on that field produces.
        editNumber1.requestFocus();

        lyKeyboardView.setVisibility(View.VISIBLE);
        KeyboardUtils.hideSystemKeyboard(this, editNumber1);
        new ProvinceKeyboard(context, this, editNumber1).show();
    }

    @Override
    protected void onResume() {
        super.onResume();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.valdador.ep.ADD_PLATE_NUMBER");
        // Registered here and removed in onPause, so an add result broadcast while the screen is
        // paused is not delivered to it.
        context.registerReceiver(addReceiver, intentFilter);
    }

    @Override
    protected void onPause() {
        context.unregisterReceiver(addReceiver);
        super.onPause();
    }

    @OnClick({R.id.platenumber_input_activity_btn_sure,
              R.id.keyboard_view_tv_finish})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.platenumber_input_activity_btn_sure: {
                if (mode == 0) {
                    submitNumber();
                }
                else {
                    Intent intentChangeNumber = new Intent(this, PlateNumberRetrieveActivity.class);
                    intentChangeNumber.putExtra("com.valdador.ep.activities.PlateNumberRetrieveActivity_TYPE", 0);
                    intentChangeNumber.putExtra("com.valdador.ep.activities.PlateNumberRetrieveActivity_PLATENUMBER_FIRST", firstNumber);
                    intentChangeNumber.putExtra("com.valdador.ep.activities.PlateNumberRetrieveActivity_PLATENUMBER_LATER", plateNumber);
                    // Request code 261 is matched in onActivityResult, which closes this screen
                    // with RESULT_OK when the retrieval screen succeeds.
                    startActivityForResult(intentChangeNumber, 261);
                }
            } break;
            case R.id.keyboard_view_tv_finish: {
                lyKeyboardView.setVisibility(View.GONE);
            } break;
            default: {
                break;
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Advances only when the changed field has text, so clearing a field leaves focus where it
        // is.
        if (s.length() > 0) {
            moveFocusToNext();
        }

        // isAllFilled also rebuilds plateNumber, so it must run on every edit for the submitted
        // value to match the fields.
        if (isAllFilled()) {
            btnAction.setEnabled(true);
        }
        else {
            btnAction.setEnabled(false);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void onDeletePressed() {
        // Steps back one field and reopens the keyboard for that position; from the third field
        // (index 2) it refocuses index 1 and opens the letter keyboard.
        focusEditAt(focusIndex - 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or other results are ignored, leaving the user here to edit the number.
        if ((RESULT_OK == resultCode) &&(261 == requestCode)) {
            setResult(RESULT_OK);
            finish();
        }
    }

    private void initState() {
        context = this;
        // Created once, so the same instance is registered and unregistered across every resume
        // and pause.
        addReceiver = new AddPlateNumberReceiver();
        numberDatabase = new PlateNumberStore(context);

        numberEdits = new ArrayList<>();
        numberEdits.add(editNumber1);
        numberEdits.add(editNumber2);
        numberEdits.add(editNumber3);
        numberEdits.add(editNumber4);
        numberEdits.add(editNumber5);
        numberEdits.add(editNumber6);
        numberEdits.add(editNumber7);
    }

    private void addTextWatchers() {
        editNumber1.addTextChangedListener(this);
        editNumber2.addTextChangedListener(this);
        editNumber3.addTextChangedListener(this);
        editNumber4.addTextChangedListener(this);
        editNumber5.addTextChangedListener(this);
        editNumber6.addTextChangedListener(this);
        editNumber7.addTextChangedListener(this);
    }

    private void setTouchListeners() {
        editNumber1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false below lets the field still handle the touch itself after the
                // system keyboard is hidden and the province keyboard is opened.
                focusIndex = 0;
                lyKeyboardView.setVisibility(View.VISIBLE);
                KeyboardUtils.hideSystemKeyboard(PlateNumberInputActivity.this, editNumber1);
                new ProvinceKeyboard(context, PlateNumberInputActivity.this, editNumber1).show();
                return false;
            }
        });

        editNumber2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                focusIndex = 1;
                lyKeyboardView.setVisibility(View.VISIBLE);
                KeyboardUtils.hideSystemKeyboard(PlateNumberInputActivity.this, editNumber2);
                new LetterKeyboard(context, PlateNumberInputActivity.this, editNumber2, PlateNumberInputActivity.this).show();
                return false;
            }
        });

        // Fields at indices 2 to 6 all get the digit keyboard through the shared helper.
        setEditTouchListener(2);
        setEditTouchListener(3);
        setEditTouchListener(4);
        setEditTouchListener(5);
        setEditTouchListener(6);
    }

    private void setEditTouchListener(final int position) {
        final EditText editText = numberEdits.get(position);

        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                focusIndex = position;
                lyKeyboardView.setVisibility(View.VISIBLE);
                KeyboardUtils.hideSystemKeyboard(PlateNumberInputActivity.this, editText);
                new DigitKeyboard(context, PlateNumberInputActivity.this, editText, PlateNumberInputActivity.this).show();
                return false;
            }
        });
    }

    /**
     * Stops at the first empty field and returns false, leaving plateNumber as the text of the
     * fields before it; with fields 1 and 2 filled and field 3 empty, plateNumber holds just those
     * two texts.
     */
    private boolean isAllFilled() {
        plateNumber = "";
        for (EditText edit: numberEdits) {
            if (TextUtils.isEmpty(edit.getText().toString())) {
                return false;
            }
            else {
                plateNumber += edit.getText().toString();
            }
        }

        return true;
    }

    /**
     * Finds the focused field and moves to the next one; on the last field, index 6, there is no
     * next field, so it only hides the system keyboard.
     */
    private void moveFocusToNext() {
        for (int i = 0; i < numberEdits.size(); i++) {
            if (numberEdits.get(i).isFocused()) {
                if (i < numberEdits.size() - 1) {
                    numberEdits.get(i + 1).setFocusableInTouchMode(true);
                    numberEdits.get(i + 1).requestFocus();
                    focusEditAt(i + 1);
                    break;
                }
                else {
                    KeyboardUtils.hideSystemKeyboard(this, editNumber7);
                }
            }
        }
    }

    /**
     * Shared by automatic advance and delete; it opens the same keyboard per position as the touch
     * listeners, after focusing the field and showing the keyboard panel.
     */
    private void focusEditAt(int position) {
        focusIndex = position;
        EditText numberEdit = numberEdits.get(position);
        numberEdit.setFocusableInTouchMode(true);
        numberEdit.requestFocus();
        KeyboardUtils.hideSystemKeyboard(this, numberEdit);
        lyKeyboardView.setVisibility(View.VISIBLE);
        switch (position) {
            case 0: {
                new ProvinceKeyboard(context, this, numberEdit).show();
            } break;
            case 1: {
                new LetterKeyboard(context, this, numberEdit, this).show();
            } break;
            default: {
                new DigitKeyboard(context, this, numberEdit, this).show();
            } break;
        }
    }

    private void showDownloadDialog(String message) {
        downloadTipDialog = DownloadTipDialogFragment.newInstance(message);
        downloadTipDialog.show(getSupportFragmentManager(), "");
    }

    private class AddPlateNumberReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String filterAction = intent.getAction();
            if (filterAction.equals("com.valdador.ep.ADD_PLATE_NUMBER")) {
                // Dismisses the progress dialog shown by submitNumber, whatever the outcome.
                downloadTipDialog.dismissAllowingStateLoss();

                boolean success = intent.getBooleanExtra("result_state", false);
                // With result_state true the screen closes only if result is also true, otherwise
                // it stays open with no message; with result_state false the error message extra
                // is shown.
                if (success) {
                    boolean numberChecked = intent.getBooleanExtra("result", false);
                    if (numberChecked) {
                        setResult(RESULT_OK);
                        finish();
                    }
                }
                else {
                    String errorMessage = intent.getStringExtra("result_error_message");
                    Toast.makeText(PlateNumberInputActivity.this.context, errorMessage, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Checks run in order (format, duplicate in the local store, then network), each stopping with
     * its own toast; only when all pass does plateNumber go to PlateNumberAdder, whose outcome
     * arrives through AddPlateNumberReceiver.
     */
    private void submitNumber() {
        if (!PlateNumberValidator.isValid(plateNumber)) {
            Toast.makeText(context, getString(R.string.activity_platenumber_input_toast_number_invalid), Toast.LENGTH_LONG).show();
            return;
        }
        else if (numberDatabase.exists(plateNumber)) {
            Toast.makeText(context, getString(R.string.activity_platenumber_input_toast_number_exist), Toast.LENGTH_LONG).show();
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(context)) {
            Toast.makeText(context, getString(R.string.common_network_error), Toast.LENGTH_LONG).show();
            return;
        }

        // Shown before the add starts so the dialog exists when the receiver dismisses it.
        showDownloadDialog(getString(R.string.common_content_dialog_network));
        PlateNumberAdder.from(context).add(plateNumber);
    }
}
