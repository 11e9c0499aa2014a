/*
 * Inflates a label plus an input box into this RelativeLayout and configures them from the
 * editName, editHint and editInputType XML attributes while it is being constructed. getEtInfo
 * exposes the inner EditText so callers can read or change the entered text.
 */
package com.valdador.ep.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdador.ep.R;

/**
 * Function: 带名称的编辑框
 */
public class EditView extends RelativeLayout {

    private EditText etInfo;
    private TextView tvName;

    public EditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot is true, so the layout's views become children of this view, which
        // findViewById in initUI relies on.
        LayoutInflater.from(context).inflate(R.layout.editview, this, true);

        // The array lives in a field only so the init methods can share it; they must run before
        // it is recycled below.
        mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.EditView);
        initUI();

        initTvName();

        initEtInfo();
        mTypedArray.recycle();
    }

    // 输入框
    private void initEtInfo() {
        CharSequence hint = mTypedArray.getText(R.styleable.EditView_editHint);
        // The default of 0 matches neither constant, so the input type stays whatever the layout
        // sets.
        int inputType = mTypedArray.getInteger(R.styleable.EditView_editInputType, 0);

        if (hint != null) etInfo.setHint(hint);

        switch (inputType) {
            case TYPE_NUM:
                etInfo.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case TYPE_PASSWORD:
                // A password field needs both the text class and the password variation flag.
                etInfo.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                break;
        }
    }

    // 名称
    private void initTvName() {
        CharSequence name = mTypedArray.getText(R.styleable.EditView_editName);
        if (name != null) tvName.setText(name);
    }

    // ui初始化
    private void initUI() {
        tvName = (TextView) findViewById(R.id.editview_tv_name);
        etInfo = (EditText) findViewById(R.id.editview_et_info);
    }

    /**
     * 获取输入框实例
     */
    public EditText getEtInfo() {
        return etInfo;
    }

    private TypedArray mTypedArray;

    /**
     * Compared against the integer given for editInputType: 1 gives a numeric field, 2 gives a
     * hidden-text field.
     */
    private static final int TYPE_NUM = 1;
    private static final int TYPE_PASSWORD = 2;
}
