/*
 * Inflates the floatbutton layout into this LinearLayout and sets its label from the fbName
 * attribute. When fbName is absent, the layout's own text is kept.
 */
package com.valdador.ep.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdador.ep.R;

/**
 * Function: 定制的悬浮按钮
 */
public class FloatButton extends LinearLayout {

    private TextView tvName;

    public FloatButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.floatbutton, this, true);

        tvName = (TextView) findViewById(R.id.floatbutton_tv_name);
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.FButton);
        CharSequence name = mTypedArray.getText(R.styleable.FButton_fbName);

        if (name != null) tvName.setText(name);
        // Recycled once the only attribute has been read.
        mTypedArray.recycle();
    }
}
