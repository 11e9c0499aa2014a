/*
 * Builds a labelled input row that inflates a name label and an EditText. It then applies the
 * label, hint, IME action and keyboard type from XML attributes. getEditInput exposes the
 * EditText, so callers can read its text or attach listeners.
 */
package com.valdador.ep.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdador.ep.R;

/**
 * 输入组件
 */
public class InvoiceEditView extends LinearLayout {
    private static final int TYPE_NUM = 1;
    private static final int TYPE_TEXT = 2;
    private TextView tvName;                // 输入项文字说明
    private EditText editInput;             // 输入项

    private TypedArray mTypedArray;         // 样式

    /**
     * Only this constructor inflates the layout and reads attributes. It finds the views first so
     * that initData has targets, and recycles the TypedArray last.
     */
    public InvoiceEditView(Context context, AttributeSet attrs) {
        super(context,attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_edit_activity_receipt,this,true);
        mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.InvoiceEditView);
        initView();
        initData();
        mTypedArray.recycle();
    }

    /**
     * Calls only super: no layout is inflated and tvName and editInput stay unset.
     */
    public InvoiceEditView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void initView(){
        tvName = (TextView)findViewById(R.id.layout_edit_activity_receipt_tv_name);
        editInput = (EditText)findViewById(R.id.layout_edit_activity_receipt_edit_input);
    }

    private void initData(){
        // 样式属性依次为：名称、提示、imeOptions、输入类型
        CharSequence name = mTypedArray.getText(R.styleable.InvoiceEditView_invoiceName);
        CharSequence input = mTypedArray.getText(R.styleable.InvoiceEditView_invoiceHint);
        // Defaults to IME_ACTION_NEXT, so without the attribute the keyboard action moves focus
        // onward.
        int imeOptions = mTypedArray.getInteger(R.styleable.InvoiceEditView_invoiceImeOptions, EditorInfo.IME_ACTION_NEXT);
        // A value of 1 selects a numeric keyboard and 2 plain text. Any other value, including the
        // default 0, leaves the input type from the inflated layout unchanged.
        int inputType = mTypedArray.getInteger(R.styleable.InvoiceEditView_invoiceInputType, 0);
        if(name != null){
            tvName.setText(name);
        }

        // A missing hint attribute keeps the layout's own hint.
        if(input != null){
            editInput.setHint(input);
        }

        /** 设置Next方式 */
        editInput.setImeOptions(imeOptions);

        /** 输入键盘限定 */
        if(inputType == TYPE_NUM){
            editInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        }else if(inputType == TYPE_TEXT){
            editInput.setInputType(InputType.TYPE_CLASS_TEXT);
        }
    }

    public EditText getEditInput(){
        return editInput;
    }
}
