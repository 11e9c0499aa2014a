/*
 * Settings screen that shows the app version, toggles push messaging, opens AboutActivity and logs
 * the user out. The push choice lives in default SharedPreferences under two keys: JPUSH_SETTING
 * records that the user has ever chosen, and JPUSH_SWITCH holds the choice. Logging out, after a
 * confirmation dialog, wipes the user's local data, push alias and in-memory session, tells other
 * screens by broadcast and then leaves. The logout button is hidden when no user is signed in.
 */
package com.valdador.ep.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.valdador.ep.R;
import com.valdador.ep.app.EPApp;
import com.valdador.ep.b.PushHelper;
import com.valdador.ep.b.UpdateDialog;
import com.valdador.ep.c.CarInfoStore;
import com.valdador.ep.c.PlateNumberStore;
import com.valdador.ep.c.PublishInfoDao;
import com.valdador.ep.c.UserAccountHelper;
import com.valdador.ep.h.PreferenceHelper;
import com.valdador.ep.i.LocationUtils;
import com.valdador.ep.views.SwitchView;

import java.io.File;

public class ConfigActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private Context context;
    private SharedPreferences sharedPreferences;

    @BindView(R.id.configactivity_switch_push)SwitchView switchPush;
    @BindView(R.id.configactivity_tv_version)TextView tvVersion;
    @BindView(R.id.configactivity_floatbutton_log_off)Button btnQuit;
    @BindView(R.id.configactivity_ly_about)RelativeLayout lyAbout;
    private UpdateDialog versionChecker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config_new);
        ButterKnife.bind(this);
        setToolbarTitle(getResources().getString(R.string.activity_title_config));
        // context must be assigned before UpdateDialog is built from it on the line after the
        // prefs lookup, or the checker would get null.
        this.context = this;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        versionChecker = new UpdateDialog(context);
        initData();
        // Listeners are attached after initData, so restoring the saved switch state cannot reach
        // onCheckedChanged and rewrite the preferences.
        bindListeners();
    }

    private void initData() {
        tvVersion.setText(versionChecker.getVersionName());
        // Until the user has toggled push once, the switch keeps its layout default instead of a
        // stored value.
        if (sharedPreferences.getBoolean("com.valdador.ep.JPUSH_SETTING", false)) {
            switchPush.setChecked(sharedPreferences.getBoolean("com.valdador.ep.JPUSH_SWITCH", false));
        }
        if (EPApp.getUser() == null) {
            btnQuit.setVisibility(View.GONE);
        }
    }
    private void bindListeners() {
        switchPush.setOnCheckedChangeListener(this);
        tvVersion.setOnClickListener(this);
        lyAbout.setOnClickListener(this);
        btnQuit.setOnClickListener(this);
    }
    private void showLogOutDialog() {

        // The dialog cannot be cancelled, so it closes only through its two buttons: confirm runs
        // logOut and cancel just dismisses it.
        new MaterialDialog.Builder(this)
                .title(getResources().getString(R.string.config_activity_dialog_title))
                .content(getResources().getString(R.string.config_activity_dialog_content))
                .cancelable(false)
                .positiveText(getResources().getString(R.string.common_button_sure))
                .negativeText(getResources().getString(R.string.common_button_cancle))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        logOut();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .build().show();
    }
    private void logOut() {
        LocationUtils.setLocationEnabled(false);//清除定位
        UserAccountHelper userAccountHelper = new UserAccountHelper(context);
        CarInfoStore carInfoStore = new CarInfoStore(context);
        // Every lookup of EPApp.getUserId() in this method must come before setUserId(null) below,
        // or the deletes and the portrait path would use null.
        userAccountHelper.deleteUser(EPApp.getUserId());
        carInfoStore.deleteByUser(EPApp.getUserId());
        PlateNumberStore mDaoSupport = new PlateNumberStore(context);
        mDaoSupport.deleteAll();
        //清除头像
        String HeadPortraitPath = Environment.getExternalStorageDirectory() + "/Eparking/" + EPApp.getUserId() + "/head.jpg";
        File portrait = new File(HeadPortraitPath);
        if (portrait.exists()) {
            portrait.delete();
        }
        //清空发布信息数据库
        PublishInfoDao publishInfoDao = new PublishInfoDao(context);
        publishInfoDao.deleteAll();
        // Clearing the last-publish time together with the publish table keeps the two from
        // disagreeing on the next login.
        PreferenceHelper.getInstance().putString("com.valdador.ep_last_time_publishinfo", "");
        //注销推送
        PushHelper.setAlias("");
        PushHelper.init();
        // The session is cleared only after all the cleanup above has used the user id.
        EPApp.setUser(null);
        EPApp.setUserId(null);
        // The broadcast carries result_state=true so that listeners for this action can react to
        // the logout. onBackPressed then leaves this screen.
        Intent intent = new Intent("com.valdador.ep.USER_PARKING1");
        intent.putExtra("result_state", true);
        sendBroadcast(intent);
        onBackPressed();
    }
    private void checkVersion(){
        // The true argument is passed through to UpdateDialog, and its meaning is set there.
        versionChecker.checkUpdate(true);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Any toggle marks the choice as made, so initData will restore the stored state from then
        // on.
        editor.putBoolean("com.valdador.ep.JPUSH_SETTING", true);
        editor.putBoolean("com.valdador.ep.JPUSH_SWITCH", buttonView.isChecked());
        // apply writes the preferences asynchronously, so this handler does not block on disk.
        editor.apply();
        if (buttonView.isChecked()) {
            // Push is restarted only when it is stopped, and stopped only when it is running, so
            // repeated toggles do not re-initialize it.
            if (PushHelper.isPushStopped()) {
                PushHelper.init();
                PushHelper.resumePush();
            }
        } else {
            if (!PushHelper.isPushStopped()) {
                PushHelper.stopPush();
            }
        }
    }
    @Override
    public void onClick(View v) {
        // Only the three ids bound in bindListeners arrive here, and any other id is ignored.
        switch (v.getId()) {
            case R.id.configactivity_tv_version:
                checkVersion();
                break;
            case R.id.configactivity_ly_about:
                Intent intent = new Intent(ConfigActivity.this, AboutActivity.class);
                startActivity(intent);
                break;
            case R.id.configactivity_floatbutton_log_off:
                showLogOutDialog();
                break;
        }
    }
}
