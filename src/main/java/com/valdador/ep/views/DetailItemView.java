/*
 * Builds a row view that inflates its own layout into itself and applies an optional title from
 * XML attributes. Callers then set the info text and show or hide the trailing icon. The
 * constructor must look up the child views before applying the title, and recycle the TypedArray
 * only after reading it.
 */
package com.valdador.ep.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdador.ep.R;

/**
 * Activity详情页
 */
public class DetailItemView extends LinearLayout {
    private TextView tvTitle;
    private TextView tvInfo;
    private ImageView ivNext;

    private TypedArray mTypedArray;

    public DetailItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.llyt_item_detail,this,true);
        // The TypedArray can be read only between obtain and recycle, so initTvTitle must run
        // before the recycle call below.
        mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.DetailItem);
        initUI();
        initTvTitle();
        mTypedArray.recycle();
    }

    private void initUI(){
        tvTitle = (TextView)findViewById(R.id.detailactivity_tv_title);
        tvInfo = (TextView)findViewById(R.id.detailactivity_tv_info);
        ivNext = (ImageView)findViewById(R.id.detailactivity_iv_next);
    }

    private void initTvTitle(){
        // 第一个样式属性为标题
        CharSequence title = mTypedArray.getText(R.styleable.DetailItem_detailTitle);
        // When the attribute is absent, the title already in the inflated layout is kept.
        if(title != null){
            tvTitle.setText(title);
        }
    }

    public void setInfo(final String info){
        tvInfo.setText(info);
    }

    public void setRightIcon(final boolean isShow){
        if(isShow){
            ivNext.setVisibility(View.VISIBLE);
        }else{
            // GONE rather than INVISIBLE, so the icon also gives up its space in the row.
            ivNext.setVisibility(View.GONE);
        }
    }
}
