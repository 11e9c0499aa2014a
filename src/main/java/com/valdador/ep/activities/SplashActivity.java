/*
 * Full-screen launch screen that plays a splash animation each time it resumes. One second after
 * the animation ends, it opens WelcomeActivity when the pref_first_start preference is true, or
 * MainNewActivity otherwise, and finishes itself. onResume also reports to JPush and starts
 * DownloadAppConfigurationService. onPause reports to JPush and cancels the pending navigation, so
 * leaving early and coming back replays the animation and starts the service again.
 */
package com.valdador.ep.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.a.f;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.valdador.ep.R;
import com.valdador.ep.preferences.PreferenceHelper;
import com.valdador.ep.service.DownloadAppConfigurationService;

public class SplashActivity extends f {
    private Context context;
    private View splashView;
    private boolean isFirstStart;
    private final Handler handler = new Handler();

    private void playSplashAnimation() {
        // Read on every play, so a change to the preference is picked up on the next resume.
        isFirstStart = PreferenceHelper.getInstance().getBoolean("pref_first_start");
        Animation animSplash = AnimationUtils.loadAnimation(context, R.anim.anim_splash_start_splash_activity);
        splashView.startAnimation(animSplash);
        animSplash.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Posted on the activity's handler so that onPause can cancel it.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = isFirstStart
                                ? new Intent(SplashActivity.this, WelcomeActivity.class)
                                : new Intent(SplashActivity.this, MainNewActivity.class);
                        startActivity(intent);
                        // Called right after startActivity so the slide transition applies to this
                        // switch.
                        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        finish();
                    }
                }, 1 * 1000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        splashView = View.inflate(this, R.layout.activity_splash, null);
        setContentView(splashView);

        context = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
        startService(new Intent(context, DownloadAppConfigurationService.class));
        playSplashAnimation();
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
        // Passing null clears every pending runnable and message, including the delayed
        // navigation.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Anything other than exactly one granted result shows the toast. A cancelled request
            // arrives with an empty array and counts as denied.
            case 258:
                if (!(grantResults.length == 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    Toast.makeText(context, getString(R.string.loginactivity_toast_permission), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
