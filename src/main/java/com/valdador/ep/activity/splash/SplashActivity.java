/*
 * Shows a full-screen launch view and plays an entry animation on it each time the activity
 * resumes. Half a second after the animation ends, it opens either the guide screen or the main
 * screen and then finishes itself. The choice depends on the stored "PREF_FIRST_START" flag, which
 * the guide screen sets to true when its start button is pressed. Each resume also starts the
 * configuration download service, and pausing clears any queued navigation.
 */
package com.valdador.ep.activity.splash;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import cn.jpush.android.api.JPushInterface;

import com.valdador.ep.R;
import com.valdador.ep.activity.main.MainActivity;
import com.valdador.ep.helper.PreferenceStore;
import com.valdador.ep.service.DownloadAppConfigurationService;

public class SplashActivity extends AppCompatActivity {

    private View splashView;

    /**
     * Read again from preferences in startSplashAnimation before every animation run; true means
     * the guide has already been completed.
     */
    private boolean isFirstStart;
    
    private Context context;
    /**
     * Created on the main thread, so the delayed navigation runnable runs on the UI thread;
     * onPause clears anything still queued on it.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        splashView = View.inflate(this, R.layout.activity_splash, null);
        setContentView(splashView);
        
        context = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);

        //下载应用配置项的服务
        startService(new Intent(context, DownloadAppConfigurationService.class));

        startSplashAnimation();
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
        // Dropping the pending runnable means a pause inside the 500 ms window cancels navigation;
        // the next onResume replays the animation and schedules it again.
        handler.removeCallbacksAndMessages(null);
    }

    private void startSplashAnimation() {
        isFirstStart = PreferenceStore.getInstance(context).getBoolean("PREF_FIRST_START");
        //播放启动屏动画
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_splash_start_splash_activity);
        splashView.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // 动画结束后，跳转到下一个Activity
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent;
                        if (!isFirstStart) {//判断是否是第一次开启应用，是则先进入功能引导页
                            intent = new Intent(SplashActivity.this, WelcomeActivity.class);
                        } else {//已看过引导页，直接进入主页
                            intent = new Intent(SplashActivity.this, MainActivity.class);
                        }
                        startActivity(intent);
                        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        // Finishing removes the splash from the back stack, so pressing Back on
                        // the next screen does not return here.
                        finish();
                    }
                }, 500);
            }
        });
    }

}
