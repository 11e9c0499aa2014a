/*
 * Application class that sets up the app's libraries and helpers at process start.
 * attachBaseContext installs multidex first. onCreate then runs a fixed sequence: map SDK,
 * location helper, file logging, push messaging, encrypted database libraries, encrypted
 * preferences, clearing of old default preferences and crash reporting. The download services are
 * started last, and only when a stored user identity is present.
 */
package com.valdador.ep.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.valdador.location.LocationService;
import com.valdador.logging.LogFileConfigurator;
import com.valdador.ep.R;
import com.valdador.ep.helper.PreferenceStore;
import com.valdador.ep.service.DownloadParkingService;
import com.valdador.ep.service.DownloadPublishService;
import com.valdador.ep.service.DownloadUserInfoService;

import io.fabric.sdk.android.Fabric;

import net.sqlcipher.database.SQLiteDatabase;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.apache.log4j.j;

public class EPApp extends MultiDexApplication {

    private static final Logger logger = LoggerFactory.getLogger(EPApp.class);

    /**
     * Created once in initAppHelper and public, so other components reach it through the
     * application object.
     */
    public LocationService appHelper;

    public SharedPreferences preferences;

    @Override protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs here, before onCreate, so classes in secondary dex files can be loaded during the
        // rest of startup.
        MultiDex.install(this);
    }

    @Override public void onCreate() {
        super.onCreate();

        //百度地图全局ak设置
        SDKInitializer.initialize(getApplicationContext());

        //友盟统计
        com.umeng.analytics.b_2.a(true);

        initAppHelper();

        //log to file
        initLogger();

        //jpush初始化
        initJPush();

        //数据库配置
        initDatabase();

        //配置文件
        initPreferences();

        //清除旧版本的配置数据
        clearOldPreferences();

        //初始化fabric
        initFabric();

        //开启下载任务
        startDownloadServices();
    }

    private void initAppHelper() {
        if (appHelper == null) {
            appHelper = new LocationService(getApplicationContext());
        }
    }

    private void initLogger() {
        LogFileConfigurator config = new LogFileConfigurator(this, "EParking/log/log.txt", true);
        config.setRootLevel(j.a);
        config.configure();
    }

    private void initJPush() {
        // 关闭调试日志
        JPushInterface.setDebugMode(false);
        // 初始化 JPush
        JPushInterface.init(this);
    }

    private void initDatabase() {
        // Loads the native libraries SQLCipher needs. This has to happen before any encrypted
        // database is opened, which is why it runs before the download services start.
        SQLiteDatabase.loadLibs(getApplicationContext());
        // Sets ORMLite's logging threshold through a system property, so it logs only at the ERROR
        // level.
        System.setProperty("com.j256.ormlite.logger.level", "ERROR");
    }

    private void initPreferences() {
        if (preferences == null) {
            // 加密处理
            preferences = new com.securepreferences.SecurePreferences(getApplicationContext(), "PREFS_PASSWORD_PLACEHOLDER", "eparking_prefs");
        }
    }

    private void clearOldPreferences() {
        //清除老的配置文件
        String packageName = this.getApplicationContext().getPackageName();
        // Stays 0 if the package lookup fails, and 0 passes the check below, so a failed lookup
        // also clears the default preferences.
        int versionCode = 0;
        try {
            PackageManager pm = this.getApplicationContext().getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            logger.error(e.getMessage());
            e.printStackTrace();
        }

        //版本号为15及更低时清除默认配置
        if (15 >= versionCode) {
            logger.info("remove all old preferences data.");
            // Only the default SharedPreferences are cleared. The encrypted preferences from
            // initPreferences are opened under their own name, "eparking_prefs".
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
            editor.clear();
            editor.apply();
        }
    }

    private void initFabric() {
        // Crashlytics and Answers are registered in separate calls, and the user fields below are
        // then set from string resources.
        Fabric.with(this, new Crashlytics());
        Fabric.with(this, new Answers());

        Crashlytics.setUserIdentifier(getString(R.string.fabric_crashlytics_identity));
        Crashlytics.setUserName(getString(R.string.fabric_crashlytics_username));
        Crashlytics.setUserEmail(getString(R.string.fabric_crashlytics_email));
    }

    private void startDownloadServices() {
        //开启下载任务之前,先判断用户是否是已登录,未登录则不进行下载
        String userIdentity = PreferenceStore.getInstance(getApplicationContext()).getString("PREF_USER_IDENTITY");
        // An empty or missing identity counts as not logged in, and none of the services are
        // started.
        if (!TextUtils.isEmpty(userIdentity)) {
            DownloadPublishService.start(getApplicationContext(), 0);
            DownloadPublishService.start(getApplicationContext(), 1);
            DownloadUserInfoService.start(getApplicationContext(), 0);
            DownloadUserInfoService.start(getApplicationContext(), 1);
            DownloadParkingService.start(getApplicationContext(),256, -1);
        }
    }
}
