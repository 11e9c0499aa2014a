/*
 * Shows a three-page swipeable guide with a row of dots marking the current page and a start
 * button that appears only on the last page. Pressing start stores the "guide completed" flag read
 * by SplashActivity and moves on to MainActivity. While the guide is shown, it runs a permission
 * chain through WelcomePermissions: location first, then storage only once location is granted.
 * Refusing location shows a dialog that either opens the app's settings page or exits. Returning
 * from settings restarts the chain.
 */
package com.valdador.ep.activity.splash;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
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
import com.valdador.ep.activity.main.MainActivity;
import com.valdador.ep.adapters.ViewPagerAdapter;
import com.valdador.ep.helper.PreferenceStore;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 应用欢迎页。展示应用的系统功能
 */
public class WelcomeActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener {

    /**
     * These view fields are filled by WelcomeActivity_ViewBinding during ButterKnife.bind in
     * onCreate and cleared again by its unbind.
     */
    @BindView(R.id.welcomeactivity_viewpager)
    ViewPager mPager;
    @BindView(R.id.welcomeactivity_btn_start)
    Button mBtnStart;
    @BindView(R.id.welcomeactivity_ly_indicator)
    LinearLayout mLayoutIndicator;

    private Context context;
    /**
     * 底部小点图片
     */
    private ImageView[] indicators = null;
    private static final Logger LOG = LoggerFactory.getLogger(WelcomeActivity.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_welcome);
        // Binding must come before initIndicators, which uses mLayoutIndicator and mPager.
        ButterKnife.bind(this);

        context = this;
        initIndicators();
        //请求相应的权限
        WelcomePermissions.requestLocationPermission(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    @OnClick(R.id.welcomeactivity_btn_start)
    public void onClick() {
        // Once this flag is true, SplashActivity goes straight to MainActivity on later launches
        // instead of showing this guide.
        PreferenceStore.getInstance(context).putBoolean("PREF_FIRST_START", true);
        Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        WelcomeActivity.this.finish();
    }

    /**
     * 动态初始化小点图片
     */
    private void initIndicators() {
        //引导页图片的引用
        int[] ids = new int[]{R.drawable.welcome_page_1, R.drawable.welcome_page_2, R.drawable.welcome_page_3};
        ArrayList<View> views = new ArrayList<>();
        indicators = new ImageView[ids.length];

        // Each guide drawable yields one full-page ImageView for the pager and one 48×48 px dot
        // for the indicator row, so the indicators array length always equals the page count.
        for (int i = 0; i < ids.length; i++) {
            ImageView iv = new ImageView(context);
            iv.setBackgroundResource(ids[i]);
            views.add(iv);

            indicators[i] = new ImageView(context);
            indicators[i].setLayoutParams(new LinearLayout.LayoutParams(48, 48));
            indicators[i].setScaleType(ImageView.ScaleType.FIT_CENTER);
            indicators[i].setBackgroundResource(R.drawable.ic_indicator_default_welcomeactivity);
            // The pager starts on page 0 without calling onPageSelected, so the first dot is
            // marked selected here.
            if (i == 0) {
                indicators[i].setBackgroundResource(R.drawable.ic_indicator_select_welcomeactivity);
            }
            mLayoutIndicator.addView(indicators[i]);
        }

        ViewPagerAdapter vpa = new ViewPagerAdapter(views);
        mPager.setAdapter(vpa);
        // Page changes come back to this activity's onPageSelected, which keeps the dots and the
        // start button in step with the pager.
        mPager.setOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
        // With three pages, only position 2 shows the start button; INVISIBLE keeps the button's
        // layout space on the other pages.
        if (position == indicators.length - 1) {
            mBtnStart.setVisibility(View.VISIBLE);
        } else {
            mBtnStart.setVisibility(View.INVISIBLE);
        }
        // Each dot is first set to selected and then reset to default unless it is the current
        // page, leaving exactly one selected dot.
        for (int i = 0; i < indicators.length; i++) {
            indicators[i].setBackgroundResource(R.drawable.ic_indicator_select_welcomeactivity);
            if (position != i) {
                indicators[i].setBackgroundResource(R.drawable.ic_indicator_default_welcomeactivity);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // WelcomePermissions maps the request code and grant results to one of the six granted,
        // denied or never-ask callbacks below.
        WelcomePermissions.handlePermissionResult(this, requestCode, grantResults);
    }

    //当前应用获得精确定位的权限后，处理相关业务
    void onLocationPermissionGranted() {
        LOG.debug("application has ACCESS_FINE_LOCATION permission.");
        // Storage is requested only from here, so its system prompt always follows a granted
        // location permission.
        WelcomePermissions.requestStoragePermission(this);
    }

    /**
     * A plain denial and a never-ask denial both lead to the same dialog, whose cancel button ends
     * the app.
     */
    void onLocationPermissionDenied() {
        showLocationSettingsDialog();
    }

    void onLocationPermissionNeverAsk() {
        showLocationSettingsDialog();
    }

    //获得外部存储读写的权限后处理相关业务
    void onStoragePermissionGranted() {
        // Records the grant; the cancel button of the storage dialog writes false to the same key.
        PreferenceStore.getInstance(context).putBoolean("PREF_REQUEST_EXTERNAL_STORAGE", true);
    }

    void onStoragePermissionDenied() {
        showStorageSettingsDialog();
    }

    void onStoragePermissionNeverAsk() {
        showStorageSettingsDialog();
    }

    //提示用户开启相应的权限
    private void showLocationSettingsDialog() {

        // The dialog cannot be dismissed by Back or an outside touch; OK opens the system settings
        // page for this app and Cancel ends the app.
        new AlertDialog.Builder(context).setCancelable(false).setTitle(null).setMessage("关闭定位功能，应用将无法使用，建议您在设置中开启定位功能").setPositiveButton(R.string.common_button_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openAppSettings();
            }
        }).setNegativeButton(R.string.common_button_cancle, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                exitApp();
            }
        }).show();
    }

    private void showStorageSettingsDialog() {
        // A storage refusal does not end the app: Cancel only records false, and the guide stays
        // usable.
        new AlertDialog.Builder(context).setCancelable(false).setTitle(null).setMessage("").setPositiveButton(R.string.common_button_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openAppSettings();
            }
        }).setNegativeButton(R.string.common_button_cancle, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PreferenceStore.getInstance(context).putBoolean("PREF_REQUEST_EXTERNAL_STORAGE", false);
            }
        }).show();
    }

    //退出应用
    private void exitApp() {
        // finish closes this activity first, then System.exit(0) terminates the process.
        finish();
        System.exit(0);
    }

    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package" URI points the app-details settings screen at this app's own entry.
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        // The settings screen's result code is ignored; only the matching request code 256 in
        // onActivityResult triggers a new check.
        startActivityForResult(intent, 256);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Requesting location again after the user returns from settings restarts the chain: if
        // location is now granted it continues to storage, otherwise the denial dialog appears
        // again.
        if (256 == requestCode) {
            WelcomePermissions.requestLocationPermission(this);
        }
    }
}
