/*
 * Lays out a horizontal row in code: a name taken from the android:text attribute, a description
 * that takes the spare width, and a check icon drawn from a selector. Callers change the icon's
 * state through getIvChecked and the text through updateDescription.
 */
package com.valdador.ep.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdador.ep.R;

/**
 * 支付方式选项：选中图标、名称（布局的 android:text）和说明。
 */
public class RadioView extends LinearLayout {
    private ImageView ivChecked;
    private TextView tvDescription;

    public RadioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 8 dp converted to pixels, for example 24 px at density 3.0.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);

        TextView tvName = new TextView(context);
        // Only android:text is read, and the array is recycled once its value has been taken.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        tvName.setText(typedArray.getText(0));
        typedArray.recycle();
        addView(tvName);

        tvDescription = new TextView(context);
        // Width 0 with weight 1 gives the description whatever width the name and the icon leave.
        addView(tvDescription, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        ivChecked = new ImageView(context);
        ivChecked.setImageResource(R.drawable.selector_radio_view);
        addView(ivChecked);
    }

    public ImageView getIvChecked() {
        return ivChecked;
    }

    public void updateDescription(String description) {
        tvDescription.setText(description);
    }
}
