/*
 * Handles a forced sign-out when the account is in use elsewhere. forceLogout shows a centered
 * toast, then clearLocalData wipes the user's login record, the user, plate number, publish info
 * and feedback tables and the related preferences, and tells the push service to drop its user id.
 * Only after that does redirectToLogin restart the app at the login screen.
 */
package com.valdador.ep.appmanage;

import android.content.Context;
import android.content.Intent;

import com.valdador.ep.activity.signin.LoginActivity;
import com.valdador.ep.dao.FeedBackDao;
import com.valdador.ep.dao.PlateNumberDao;
import com.valdador.ep.dao.PublishInfoDao;
import com.valdador.ep.dao.UserInfoDao;
import com.valdador.ep.dao.UserLoginDao;
import com.valdador.ep.helper.PreferenceStore;
import com.valdador.ep.helper.ToastUtils;
import com.valdador.ep.service.JpushManageService;

public class LogoutManager {
    /**
     * Shared by every DAO, the preference lookups and the service and activity launches below.
     */
    private Context context;

    public LogoutManager(Context context) {
        this.context = context;
    }


    public void forceLogout() {
        ToastUtils.showCenteredToast(context, "账号已在其他地方登录，请重新登录");

        clearLocalData();
        redirectToLogin();

    }

    private void clearLocalData() {
        UserLoginDao userLoginDao = new UserLoginDao(context);
        UserInfoDao userInfoDao = new UserInfoDao(context);

        // The stored user id is read here, before it is blanked at the end of this method;
        // swapping that order would hand the empty value to deleteByUserId.
        userLoginDao.deleteByUserId(PreferenceStore.getInstance(context).getString("PREF_USER_ID"));
        userInfoDao.deleteAll();

        PlateNumberDao plateNumberDao = new PlateNumberDao(context);
        plateNumberDao.deleteAll();

        PublishInfoDao publishInfoDao = new PublishInfoDao(context);
        publishInfoDao.deleteAll();

        FeedBackDao feedBackDao = new FeedBackDao(context);
        feedBackDao.deleteAll();

        // 清除上次更新发布信息和意见反馈的时间
        PreferenceStore.getInstance(context).putString("PREF_LAST_TIME_PUBLISHINFO", "");
        PreferenceStore.getInstance(context).putString("PREF_LAST_TIME_FEEDBACK", "");
        // 通知极光推送服务清除用户Id
        Intent intent = new Intent(context, JpushManageService.class);
        intent.putExtra("JpushManageService.EXTRA_USER_ID", "");
        context.startService(intent);
        // 清除用户身份和Id
        PreferenceStore.getInstance(context).putString("PREF_USER_IDENTITY", "");
        PreferenceStore.getInstance(context).putString("PREF_USER_ID", "");
    }

    private void redirectToLogin() {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("LoginActivity_Extral_Type", 1);
        // CLEAR_TASK removes every activity already in the task, so Back cannot return to
        // signed-in screens. It only works together with NEW_TASK, which also lets a non-activity
        // context start the login screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

}
