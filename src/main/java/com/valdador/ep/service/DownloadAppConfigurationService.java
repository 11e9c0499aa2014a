/*
 * Downloads the server's app configuration for each handled intent, stores its key/value list as
 * preferences, and decides whether the installed app must be force-updated. onHandleIntent calls
 * fetchUserConfiguration, which reads the whole HTTP body into one string and hands it to
 * parseUserConfiguration. That method writes most keys straight to PreferenceStore, but gathers
 * the update-related keys 7 to 10 so that checkForceUpdate can use them together after the loop.
 * compareVersions supplies the ordering for that check. The context field is set in onCreate,
 * before any intent is handled.
 */
package com.valdador.ep.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.valdador.ep.config.UrlConfig;
import com.valdador.ep.helper.PreferenceStore;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadAppConfigurationService extends IntentService {

    private static final Logger logger = LoggerFactory.getLogger(DownloadAppConfigurationService.class);
    private Context context;

    public DownloadAppConfigurationService() {
        super("DownloadAppConfigurationService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        fetchUserConfiguration();
    }

    /**
     * 获取后台系统的用户配置数据
     */
    private void fetchUserConfiguration() {
        String url = UrlConfig.getApiUrl(2) + "Configuration/UserApp";
        HttpURLConnection connection = null;
        BufferedReader reader = null;
        try {
            URL realUrl = new URL(url);
            connection = (HttpURLConnection) realUrl.openConnection();
            connection.connect();
            InputStream is = connection.getInputStream();
            StringBuilder builder = new StringBuilder();
            reader = new BufferedReader(new InputStreamReader(is));
            String line = null;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            String result = builder.toString();
            // Parsing runs inside this try. A NumberFormatException from a non-numeric integer
            // value, which parseUserConfiguration does not catch, therefore lands in the general
            // catch below and is only logged.
            parseUserConfiguration(result);
        } catch (Exception e) {
            logger.error("下载后台系统的用户配置数据异常，exception= " + e.getMessage());
            e.printStackTrace();
        } finally {
            // A failure to close the reader is ignored so that disconnect still runs.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * 解析并缓存用户配置相关参数
     */
    private void parseUserConfiguration(String result) {
        try {
            JSONObject jsonObj = new JSONObject(result);
            logger.info("下载的用户配置数据，response= " + result);
            // An empty List returns before any preference is touched, so the stored values and the
            // force-update flag keep what they held.
            if (jsonObj.getJSONObject("Value") == null || jsonObj.getJSONObject("Value").getJSONArray("List").length() == 0) {
                return;
            }
            JSONArray arrays = jsonObj.getJSONObject("Value").getJSONArray("List");
            // Key=4：余额支付开关状态
            // Key=6：车位自动刷新距离
            // Key=2：停车场检索半径
            // Key=8：应用Android最低适用版本号
            // Key=9：应用Android最新版本号
            // Key=7：是否强制更新应用程序
            // Key=10：强制更新说明
            // Key=14：允许的最大停车预约时长
            // Key=15：允许的最大停车预约卡片数量
            String minimum = "", latest = "", explain = "";
            // Keys 7 to 10 are only collected here and checked after the loop, so their order in
            // the list does not matter; if a key repeats, its last entry wins.
            boolean force = false;
            for (int i = 0; i < arrays.length() ; i ++) {
                if ("2".equals(arrays.getJSONObject(i).getString("Key"))) {
                    int distance = Integer.parseInt(arrays.getJSONObject(i).getString("Value"));
                    // A radius of zero or below is skipped, keeping the previous search radius.
                    // Key 6 has no such guard and stores any integer.
                    if (distance > 0) {
                        PreferenceStore.getInstance(context).putInt("PREF_DISTANCE_FOR_CHOOSE_PARKINGLOT", distance);
                    }
                }
                if ("3".equals(arrays.getJSONObject(i).getString("Key"))) {
                    // Boolean.parseBoolean gives true only for "true" in any letter case, so any
                    // other text, such as "1", stores false.
                    boolean open = Boolean.parseBoolean(arrays.getJSONObject(i).getString("Value"));
                    PreferenceStore.getInstance(context).putBoolean("PREF_IS_OPEN_RECHARGE", open);
                }
                if ("4".equals(arrays.getJSONObject(i).getString("Key"))) {
                    boolean open = Boolean.parseBoolean(arrays.getJSONObject(i).getString("Value"));
                    PreferenceStore.getInstance(context).putBoolean("PREF_IS_OPEN_BALANCE_PAY", open);
                }
                if ("6".equals(arrays.getJSONObject(i).getString("Key"))) {
                    int distance = Integer.valueOf(arrays.getJSONObject(i).getString("Value"));
                    PreferenceStore.getInstance(context).putInt("PREF_DISTANCE_AUTO_REFRESH", distance);
                }
                if ("7".equals(arrays.getJSONObject(i).getString("Key"))) {
                    force = Boolean.parseBoolean(arrays.getJSONObject(i).getString("Value"));
                }
                if ("8".equals(arrays.getJSONObject(i).getString("Key"))) {
                    minimum = arrays.getJSONObject(i).getString("Value");
                }
                if ("9".equals(arrays.getJSONObject(i).getString("Key"))) {
                    latest = arrays.getJSONObject(i).getString("Value");
                }
                if ("10".equals(arrays.getJSONObject(i).getString("Key"))) {
                    explain = arrays.getJSONObject(i).getString("Value");
                }
                if ("14".equals(arrays.getJSONObject(i).getString("Key"))) {
                    int days = Integer.valueOf(arrays.getJSONObject(i).getString("Value"));
                    PreferenceStore.getInstance(context).putInt("PREF_MAX_DURATION_RESERVATION", days);
                }
                if ("15".equals(arrays.getJSONObject(i).getString("Key"))) {
                    int number = Integer.valueOf(arrays.getJSONObject(i).getString("Value"));
                    PreferenceStore.getInstance(context).putInt("PREF_MAX_RESERVATION_CARDS", number);
                }
                if ("16".equals(arrays.getJSONObject(i).getString("Key"))) {
                    boolean open = Boolean.parseBoolean(arrays.getJSONObject(i).getString("Value"));
                    PreferenceStore.getInstance(context).putBoolean("PREF_OPEN_CARD_RESERVATION", open);
                }
            }
            // Reached only when every entry parsed. A failure part way through leaves the keys
            // already stored and skips the update check.
            checkForceUpdate(force, minimum, latest, explain);
        } catch (JSONException e) {
            logger.error("缓存后台系统的用户配置数据异常，exception= " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 检查是否强制更新当前已安装的应用程序
     */
    private void checkForceUpdate(boolean force, String minimumVersion, String latestVersion, String explain) {
        // When the server does not demand an update, the flag is cleared at once without looking
        // at versions.
        if (force) {
            String versionName = "";
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                versionName = packageInfo.versionName;
                // Keeps only the first three-part number in the version name, so "2.3.1-beta" is
                // compared as "2.3.1"; a name with no match is used whole.
                Pattern pattern = Pattern.compile("(\\d+).(\\d+).(\\d+)");
                Matcher matcher = pattern.matcher(versionName);
                if (matcher.find()) {
                    versionName = versionName.substring(matcher.start(), matcher.end());
                }
                // If either server version is missing, nothing is written and the flag from an
                // earlier run stays as it was.
                if (!TextUtils.isEmpty(minimumVersion) && !TextUtils.isEmpty(latestVersion)) {
                    // Both comparisons are strict. With minimum 1.0.0 and latest 2.0.0, installed
                    // 1.5.0 sets the flag, while installed 1.0.0 or 2.0.0 clears it.
                    if (compareVersions(latestVersion, versionName) > 0 && compareVersions(versionName, minimumVersion) > 0) {
                        PreferenceStore.getInstance(context).putBoolean("PREF_FORCE_UPDATE_APPLICATION", true);
                        PreferenceStore.getInstance(context).putString("PREF_FORCE_UPDATE_EXPLAIN", explain);
                    } else {
                        PreferenceStore.getInstance(context).putBoolean("PREF_FORCE_UPDATE_APPLICATION", false);
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                logger.error(e.getMessage());
                e.printStackTrace();
            }
        } else {
            PreferenceStore.getInstance(context).putBoolean("PREF_FORCE_UPDATE_APPLICATION", false);
        }
    }

    /**
     * Compares dotted versions part by part, numeric parts by value.
     */
    private static int compareVersions(String a, String b) {
        // Parts are compared in turn, and a missing part counts as "0", so "1.2" equals "1.2.0".
        // Numeric parts compare as BigInteger, so "1.10" is greater than "1.9" and long digit runs
        // cannot overflow. If either part is not all digits, plain string order is used. The sign
        // of the first differing part is returned.
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            String p = i < x.length ? x[i] : "0";
            String q = i < y.length ? y[i] : "0";
            int c = p.matches("\\d+") && q.matches("\\d+")
                    ? new BigInteger(p).compareTo(new BigInteger(q)) : p.compareTo(q);
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }
}
