/*
 * Shows a full-screen, three-page intro with a row of indicator dots and a start button that
 * appears only on the last page. onCreate binds the views through ButterKnife before calling
 * initPages, because initPages adds dots to mLayoutIndicator and gives mPager its adapter. The
 * activity listens to its own pager, and onPageSelected recolors the dots and toggles the button
 * using mIndicators, which has one entry per background. Tapping start clears pref_first_start,
 * opens MainNewActivity and finishes this activity, and JPushInterface is told about each resume
 * and pause.
 */
package com.valdador.ep.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.a.f;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.valdador.ep.R;
import com.valdador.ep.adapters.ViewPagerAdapter;
import com.valdador.ep.helpers.PreferenceHelper;

import java.util.ArrayList;

public class WelcomeActivity extends f implements ViewPager.OnPageChangeListener {
    @BindView(R.id.welcomeactivity_btn_start) Button mBtnStart;
    @BindView(R.id.welcomeactivity_viewpager) ViewPager mPager;
    @BindView(R.id.welcomeactivity_ly_indicator) LinearLayout mLayoutIndicator;

    private Context mContext;
    private ArrayList<View> mPageViews;
    private PagerAdapter mPagerAdapter;
    private int[] mPageBackgroundIds;
    private ImageView[] mIndicators = null;

    private void initPages() {
        // The page count comes from this array: three entries give three pages and three dots, and
        // index 2 is the page that reveals the start button.
        mPageBackgroundIds = new int[] { R.mipmap.iv_bg_one_welcomeactivity, R.mipmap.iv_bg_two_welcomeactivity, R.mipmap.iv_bg_three_welcomeactivity };
        mPageViews = new ArrayList<>();
        mIndicators = new ImageView[mPageBackgroundIds.length];
        for (int i = 0; i < mPageBackgroundIds.length; i++) {
            // 每张滑动的图片
            ImageView view = new ImageView(mContext);
            view.setBackgroundResource(mPageBackgroundIds[i]);
            mPageViews.add(view);
            // 安放底部焦点
            mIndicators[i] = new ImageView(mContext);
            // LinearLayout.LayoutParams takes pixels, so each dot is 48 by 48 pixels whatever the
            // screen density.
            mIndicators[i].setLayoutParams(new LinearLayout.LayoutParams(48, 48));
            mIndicators[i].setScaleType(ImageView.ScaleType.FIT_CENTER);
            mIndicators[i].setBackgroundResource(R.drawable.ic_indicator_default_welcomeactivity);
            // The pager opens on page 0 and the listener is only attached after the adapter, so
            // the first dot's selected state has to be set here.
            if (i == 0) {
                mIndicators[i].setBackgroundResource(R.drawable.ic_indicator_select_welcomeactivity);
            }
            mLayoutIndicator.addView(mIndicators[i]);
        }
        mPagerAdapter = new ViewPagerAdapter(mPageViews);
        mPager.setAdapter(mPagerAdapter);
        mPager.setOnPageChangeListener(this);
    }

    @Override public void onPageSelected(int arg0) {
        // With three pages, arg0 == 2 shows the button; pages 0 and 1 make it INVISIBLE, which
        // keeps its layout space, unlike GONE.
        if (arg0 == mIndicators.length - 1) {
            mBtnStart.setVisibility(View.VISIBLE);
        } else {
            mBtnStart.setVisibility(View.INVISIBLE);
        }
        // 设置底部焦点图片
        for (int i = 0; i < mIndicators.length; i++) {
            // Every dot is first set to the selected image and then all except arg0 are reset,
            // leaving exactly one selected; for arg0 = 1, only the middle dot stays selected.
            mIndicators[i].setBackgroundResource(R.drawable.ic_indicator_select_welcomeactivity);
            if (arg0 != i) {
                mIndicators[i].setBackgroundResource(R.drawable.ic_indicator_default_welcomeactivity);
            }
        }
    }

    @Override public void onPageScrolled(int arg0, float arg1, int arg2) {}
    @Override public void onPageScrollStateChanged(int arg0) {}

    @OnClick(R.id.welcomeactivity_btn_start) public void onClick() {
        PreferenceHelper.getInstance().putBoolean("pref_first_start", false);
        startActivity(new Intent(this, MainNewActivity.class));
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        // finish() removes the welcome screen from the back stack, so pressing back in
        // MainNewActivity does not return here.
        finish();
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is set before setContentView so the layout is sized without the
        // status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_welcome);
        ButterKnife.bind(this);
        // mContext must be set before initPages, which builds every page and dot ImageView with
        // it.
        mContext = this;
        initPages();
    }

    @Override protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
    }

    @Override protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }
}
