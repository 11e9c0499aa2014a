/*
 * Fetches one published item from the server and shows its title, time and HTML body. onCreate
 * reads the record id from the intent and calls loadDetail. That method builds a request URL from
 * the API base, the stored user identity and the id, then issues an asynchronous GET. On success
 * the three JSON values are saved to fields and bindDetail renders them. An error with status code
 * 1 forces a logout and closes the activity; any other error shows a toast.
 */
package com.valdador.ep.activity.publish;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valdador.ep.R;
import com.valdador.ep.activity.main.BaseActivity;
import com.valdador.ep.config.UrlConfig;
import com.valdador.ep.helper.DateUtils;
import com.valdador.ep.helper.PreferenceStore;
import com.valdador.ep.helper.ToastUtils;
import com.valdador.ep.http.HttpClient;
import com.valdador.ep.http.JsonCallback;

import org.slf4j.LoggerFactory;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;

/**
 * 发布信息详情
 */
public class PublishDetailFavorActivity extends BaseActivity {

    private Context context;

    private static final Logger logger = LoggerFactory.getLogger(PublishDetailFavorActivity.class);

    @BindView(R.id.activity_publish_detail_favor_tv_title)
    TextView tvTitle;
    @BindView(R.id.activity_publish_detail_favor_web_content)
    WebView webContent;
    @BindView(R.id.activity_publish_detail_favor_tv_time)
    TextView tvTime;

    private int recordId;
    private String title;
    private String content;
    private String createTime;

    /**
     * The extra key must match the one read in onCreate; if it doesn't, the record id becomes -1.
     */
    public static Intent createIntent(Context context, int recordId) {
        Intent intent = new Intent(context, PublishDetailFavorActivity.class);
        intent.putExtra("PublishDetailFavorActivity_RECORD_ID", recordId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_detail_favor);

        ButterKnife.bind(this);
        setToolbarTitle(getString(R.string.activity_title_publish_detail));

        // A missing extra gives -1, which still goes into the request URL.
        recordId = getIntent().getIntExtra("PublishDetailFavorActivity_RECORD_ID", -1);
        context = this;

        loadDetail();
    }

    private void loadDetail() {
        String apiUrl = UrlConfig.getApiUrl(2);
        PreferenceStore preferenceStore = PreferenceStore.getInstance(context);
        String userId = preferenceStore.getString("PREF_USER_IDENTITY");
        // For example, with user identity "u1" and record 7, the path ends in
        // "PublishInfo/GetPublishInfoDetail/u1/7".
        String url = apiUrl + "PublishInfo/GetPublishInfoDetail/" + userId + "/" + recordId;
        HttpClient.getInstance().getAsync(url, new JsonCallback() {
            @Override
            public void onSuccess(JSONObject responseJson) {
                try {
                    // getString throws if a key is missing, so bindDetail is reached only when all
                    // three values are read; otherwise the failure is only logged.
                    title = responseJson.getString("Title");
                    content = responseJson.getString("Content");
                    createTime = responseJson.getString("CreateTime");
                    bindDetail();
                } catch (JSONException e) {
                    logger.error(e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errorMsg, int statusCode) {
                // Status code 1 is handled as the account being logged in elsewhere, so this
                // screen is also closed.
                if (statusCode == 1) {
                    forceLogoutOnOtherLogin();
                    finish();
                } else {
                    ToastUtils.showBottomToast(context, errorMsg);
                }
            }
        });
    }

    private void bindDetail() {
        // The server time separates date and time with "T". Replacing it with a space lets the
        // "yyyy-MM-dd HH:mm" pattern parse the value, and the result is then rewritten with
        // slashes as "yyyy/MM/dd HH:mm".
        String formatCreateTime = DateUtils.format2("yyyy/MM/dd HH:mm", DateUtils.parse("yyyy-MM-dd HH:mm", createTime.replace("T", " ")));
        tvTime.setText(formatCreateTime);
        tvTitle.setText(title);

        // The content is wrapped in a minimal html/body page and loaded as UTF-8 HTML with no base
        // URL.
        String htmlContent = "<html><body>" + content + "</body></html>";
        webContent.loadDataWithBaseURL(null, htmlContent, "text/html", "UTF-8", null);
    }

}
