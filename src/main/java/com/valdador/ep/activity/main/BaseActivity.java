/*
 * Base screen that, once a layout is set, finds the shared toolbar, tints the status bar with the
 * primary color and shows a back arrow wired to onBackPressed. Subclasses must call setContentView
 * before setToolbarTitle or setBackArrowVisible, because both read the toolbar field it fills.
 * onResume and onPause forward lifecycle events to the JPush and Umeng SDKs.
 * forceLogoutOnOtherLogin shows a long toast and then hands off to LogoutManager.
 */
package com.valdador.ep.activity.main;

import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.valdador.ep.R;
import com.valdador.ep.appmanage.LogoutManager;
import com.valdador.ep.util.StatusBarUtil;
import com.umeng.analytics.MobclickAgent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BaseActivity extends AppCompatActivity {
    private static final Logger LOG = LoggerFactory.getLogger(BaseActivity.class);

    private Toolbar toolbar;

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        // The layout must contain this id. If it doesn't, toolbar stays null and
        // setBackArrowVisible, called two lines below, throws NullPointerException.
        toolbar = (Toolbar) findViewById(R.id.toolbar_common_toolbar);
        applyStatusBarTint();
        setBackArrowVisible(true);
    }

    protected void applyStatusBarTint() {
        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.colorPrimary), 0);
    }

    /**
     * 设置Toolbar标题
     */
    protected void setToolbarTitle(String title) {
        // The toolbar becomes the action bar here rather than in setContentView. Turning off the
        // built-in title leaves the custom TextView as the only visible title.
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            TextView tv = (TextView) toolbar.findViewById(R.id.toolbar_common_tv_title);
            tv.setText(title);
        }
    }

    /**
     * 设置左侧箭头可见性
     */
    protected void setBackArrowVisible(boolean visible) {
        ImageView ivArrowLeft = (ImageView) toolbar.findViewById(R.id.toolbar_common_iv_arrow_left);
        if (visible) {
            ivArrowLeft.setVisibility(View.VISIBLE);
            // A view holds one click listener, so this replaces any listener set earlier on the
            // arrow.
            ivArrowLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
        } else {
            ivArrowLeft.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
        MobclickAgent.onPause(this);
    }

    /**
     * 异地登录强制登出
     */
    protected void forceLogoutOnOtherLogin() {
        Toast.makeText(this, "账号已在其他地方登录，请重新登录", Toast.LENGTH_LONG).show();
        new LogoutManager(this).forceLogout();
    }
}
