/*
 * Runs a settings screen that shows the app version, starts an update check, opens AboutActivity
 * and, for a signed-in user, offers logout. onCreate builds the UpdateChecker before calling
 * refreshViews, which needs it for the version text. refreshViews also hides the exit button when
 * the PREF_USER_IDENTITY preference is empty. The exit button opens a confirm dialog whose
 * positive button runs logout. logout clears local user data and preferences, starts the push
 * service with an empty user id, posts two EventBus events and finishes with RESULT_OK.
 */
package com.valdador.ep.activity.other;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.valdador.ep.R;
import com.valdador.ep.activity.main.BaseActivity;
import com.valdador.ep.appmanage.UpdateChecker;
import com.valdador.ep.dao.FeedBackDao;
import com.valdador.ep.dao.PlateNumberDao;
import com.valdador.ep.dao.PublishInfoDao;
import com.valdador.ep.dao.UserInfoDao;
import com.valdador.ep.dao.UserLoginDao;
import com.valdador.ep.event.message.NoticeEvent;
import com.valdador.ep.event.message.StatusEvent;
import com.valdador.ep.helper.PreferenceStore;
import com.valdador.ep.service.JpushManageService;

public class ConfigActivity extends BaseActivity implements View.OnClickListener{

    @BindView(R.id.activity_config_ly_version)
    LinearLayout lyVersion;
    @BindView(R.id.activity_config_tv_version)
    TextView tvVersion;
    @BindView(R.id.activity_config_tv_about)
    TextView tvAbout;
    @BindView(R.id.activity_config_btn_exit)
    Button btnExit;

    /**
     * Set to this activity in onCreate, and used as the Context for the preference store, the DAOs
     * and the service intent.
     */
    private Context context;
    private UpdateChecker updateHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config_new);
        ButterKnife.bind(this);
        setToolbarTitle(getResources().getString(R.string.activity_title_config));
        context = this;
        updateHelper = new UpdateChecker(context);
        refreshViews();
    }

    /**
     * 刷新视图
     */
    private void refreshViews(){
        tvVersion.setText(updateHelper.getVersionName());
        String userId = PreferenceStore.getInstance(context).getString("PREF_USER_IDENTITY");
        // An empty or missing identity counts as nobody signed in, so no exit button is offered.
        if(TextUtils.isEmpty(userId)) {
            btnExit.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.activity_config_ly_version, R.id.activity_config_tv_about,
            R.id.activity_config_btn_exit})
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.activity_config_ly_version:
                checkForUpdate();
                break;
            case R.id.activity_config_tv_about:
                // 关于E停车
                Intent intent = new Intent(this, AboutActivity.class);
                startActivity(intent);
                break;
            case R.id.activity_config_btn_exit:
                // 退出登录
                showExitDialog();
                break;
        }
    }

    /**
     * 显示退出登录的对话框
     */
    private void showExitDialog() {
        // The dialog is built with cancelable(false), so back presses and outside touches don't
        // close it; only its two buttons do.
        new MaterialDialog.Builder(this)
                .title(getString(R.string.config_activity_dialog_title))
                .content(getString(R.string.config_activity_dialog_content))
                .cancelable(false)
                .positiveText(getResources().getString(R.string.common_button_sure))
                .negativeText(getResources().getString(R.string.common_button_cancle))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        logout();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * 退出登录
     */
    private void logout() {
        UserLoginDao loginDao = new UserLoginDao(context);
        UserInfoDao infoDao = new UserInfoDao(context);
        // PREF_USER_ID is read here, before it is blanked further down, so the login row for that
        // id is the one deleted. Reversing the order would pass an empty id.
        loginDao.deleteByUserId(PreferenceStore.getInstance(context).getString("PREF_USER_ID"));
        infoDao.deleteAll();
        new PlateNumberDao(context).deleteAll();
        new PublishInfoDao(context).deleteAll();
        new FeedBackDao(context).deleteAll();

        PreferenceStore.getInstance(context).putString("PREF_LAST_TIME_PUBLISHINFO","");
        PreferenceStore.getInstance(context).putString("PREF_LAST_TIME_FEEDBACK","");

        // The push service gets an empty user id extra, the same empty value written to both user
        // preferences below.
        Intent intent = new Intent(context, JpushManageService.class);
        intent.putExtra("JpushManageService.EXTRA_USER_ID", "");
        startService(intent);

        PreferenceStore.getInstance(this).putString("PREF_USER_IDENTITY", "");
        PreferenceStore.getInstance(this).putString("PREF_USER_ID", "");
        // Both events go to the default EventBus so that registered subscribers are notified.
        // setResult(RESULT_OK) passes the outcome to a caller that started this screen for a
        // result.
        org.greenrobot.eventbus.EventBus.getDefault().post(new StatusEvent(256,"It's OK!"));
        org.greenrobot.eventbus.EventBus.getDefault().post(new NoticeEvent(256,"It's OK"));
        setResult(RESULT_OK);
        finish();
    }

    /**
     * 检查更新
     */
    private void checkForUpdate(){
        updateHelper.checkForUpdate(true);
    }
}
