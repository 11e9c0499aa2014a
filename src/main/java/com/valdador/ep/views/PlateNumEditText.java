/*
 * Collects a plate number of up to seven characters. Typing goes into one EditText, which is
 * emptied after each change. The uppercased characters pile up in mBuilder, and each is shown in
 * its own box. The delete key removes the last character. Every change reports TAG_FINISH or
 * TAG_NO_FINISH to the callback, so setCallback must be called before the user can type or delete.
 */
package com.valdador.ep.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdador.ep.R;
import com.valdador.ep.callback.PlateCallback;

/**
 * Function: 车牌号
 */
public class PlateNumEditText extends RelativeLayout{

    private EditText mEditText;
    private TextView tvZero;
    private TextView tvOne;
    private TextView tvTwo;
    private TextView tvThree;
    private TextView tvFour;
    private TextView tvFive;
    private TextView tvSix;
    private TextView[] mTextViews;
    private StringBuilder mBuilder;
    private PlateCallback mCallback;

    public PlateNumEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.platenum_edittext, this, true);
        // mBuilder, not the EditText, holds the entered plate.
        mBuilder = new StringBuilder();

        initUI();
        initEvent();
    }

    // 初始化事件
    private void initEvent() {
        // The array order fixes the box positions, tvZero first; it needs the views found by
        // initUI.
        mTextViews = new TextView[] {tvZero, tvOne, tvTwo, tvThree, tvFour, tvFive, tvSix};
        mEditText.addTextChangedListener(mTextWatcher);
        mEditText.setOnKeyListener(mKeyListener);
    }

    private OnKeyListener mKeyListener = new OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean flag = false;
            // Only ACTION_UP is handled, so one key press removes one character. Returning true
            // consumes it.
            if(keyCode==KeyEvent.KEYCODE_DEL && event.getAction()==KeyEvent.ACTION_UP){
                delTextValue();
                flag = true;
            }
            return flag;
        }
    };

    // 删除最后一位车牌号
    private void delTextValue() {
        String strVal = mBuilder.toString();
        int len = strVal.length();

        // Input pasted in one go can push the builder past seven. For example, nine characters are
        // first cut to seven and then to six.
        if (len > 7) {
            mBuilder.delete(7, len);
            strVal = mBuilder.toString();
            len = strVal.length();
        }

        // An empty plate is left alone and no callback fires.
        if (len != 0) {
            if (len > 0 && len <= 7) mBuilder.delete(len - 1, len);
            setTextValue();
        }
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void afterTextChanged(Editable s) {
            // Clearing the text below calls this method again with empty text, and this check
            // stops that pass from doing anything.
            if(s.toString().length()!=0) {
                if(mBuilder.length()<7) {
                    // Several characters at once are all appended. For example, "ab" typed at
                    // length 5 gives length 7 as "…AB".
                    mBuilder.append(s.toString().toUpperCase());
                    setTextValue();
                }
                s.delete(0, s.length());
            }
        }
    };

    // 设置车牌号值
    private void setTextValue() {
        // The i-th character goes to the i-th box; seven or more characters mean all are filled.
        String strVal = mBuilder.toString();

        // The state is reported before the boxes are refreshed; mCallback must already be set.
        if(strVal.length()>=7) mCallback.onStateChanged(TAG_FINISH);
        else mCallback.onStateChanged(TAG_NO_FINISH);

        // Characters past the seventh stay in mBuilder but are not shown.
        for(int i=0; i<7; i++) {
            if(i<strVal.length()) mTextViews[i].setText(String.valueOf(strVal.charAt(i)));
            else mTextViews[i].setText("");
        }
    }

    // 初始化ui
    private void initUI() {
        mEditText = (EditText) findViewById(R.id.platenum_edittext);
        tvZero = (TextView) findViewById(R.id.platenum_tv_zero);
        tvOne = (TextView) findViewById(R.id.platenum_tv_one);
        tvTwo = (TextView) findViewById(R.id.platenum_tv_two);
        tvThree = (TextView) findViewById(R.id.platenum_tv_three);
        tvFour = (TextView) findViewById(R.id.platenum_tv_four);
        tvFive = (TextView) findViewById(R.id.platenum_tv_five);
        tvSix = (TextView) findViewById(R.id.platenum_tv_six);
    }

    /**
     * Cuts mBuilder itself down to seven characters, then returns it. The result can be shorter,
     * or empty if nothing was entered.
     */
    public String getPlateNum() {
        String strVal = mBuilder.toString();
        int len = strVal.length();

        if (len > 7) mBuilder.delete(7, len);
        return mBuilder.toString();
    }

    /**
     * 设置车牌号事件
     */
    public void setCallback(PlateCallback callback) {
        mCallback = callback;
    }

    public static final int TAG_NO_FINISH = 1; // 未填满
    public static final int TAG_FINISH = 0; // 填满
}
