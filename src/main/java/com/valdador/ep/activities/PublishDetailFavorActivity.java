/*
 * Loads one published article by record id and shows its title, time and HTML body. createIntent
 * packs the id, and onCreate reads it and calls loadDetail, which issues a GET under the current
 * account. On success the three JSON strings are stored in fields, and showDetail formats the time
 * and renders the content in the WebView.
 */
package com.valdador.ep.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valdador.ep.R;
import com.valdador.ep.common.DateFormatter;
import com.valdador.ep.common.MessageUtil;
import com.valdador.ep.data.UserAccountHelper;
import com.valdador.ep.http.ApiClient;
import com.valdador.ep.http.ApiResponseHandler;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class PublishDetailFavorActivity extends BaseActivity {

    private static final String EXTRA_RECORD_ID = "com.valdador.ep_PublishDetailFavorActivity"
            + "_RECORD_ID";

    private Context context;

    private int recordId;

    private String content;

    private String title;

    private String createTime;

    @BindView(R.id.activity_publish_detail_favor_tv_title)
    TextView tvTitle;

    @BindView(R.id.activity_publish_detail_favor_web_content)
    WebView webContent;

    @BindView(R.id.activity_publish_detail_favor_tv_time)
    TextView tvTime;

    /**
     * Start the activity with this intent, because onCreate reads the id under EXTRA_RECORD_ID and
     * falls back to -1.
     */
    public static Intent createIntent(Context packageContext, int recordId) {
        Intent i = new Intent(packageContext, PublishDetailFavorActivity.class);
        i.putExtra(EXTRA_RECORD_ID, recordId);
        return i;
    }

    private void loadDetail() {
        UserAccountHelper helper = new UserAccountHelper(context);
        // With account id 7 and record 42 the URL is PublishInfo/GetPublishInfoDetail/7/42.
        String url = "PublishInfo/GetPublishInfoDetail/" + helper.getAccount().getId() + "/" +
                recordId;

        AsyncHttpResponseHandler handler = new ApiResponseHandler() {
            @Override
            protected void onError(String errorMsg) {
                MessageUtil.show(context, errorMsg);
            }

            @Override
            protected void onResult(JSONObject result) {
                // A null result shows nothing. If any of the three keys is missing, getString
                // throws JSONException and showDetail is skipped.
                if (result != null) {
                    try {
                        title = result.getString("Title");
                        content = result.getString("Content");
                        createTime = result.getString("CreateTime");
                        showDetail();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        };
        ApiClient.getInstance().get(url, 2, null, handler);

    }

    private void showDetail() {
        // 格式化时间
        final String srcFormat = "yyyy-MM-dd HH:mm";
        String destFormat = "yyyy/MM/dd HH:mm";
        // Replaces the T separator with a space so the value fits the yyyy-MM-dd HH:mm pattern
        // before it is reformatted with slashes.
        String strTime = createTime.replace("T", " ");
        Date time = DateFormatter.parse(srcFormat, strTime);
        String formattedTime = DateFormatter.format(destFormat, time);
        tvTime.setText(formattedTime);

        // 显示标题
        tvTitle.setText(title);
        // 显示文章
        final String body = "<html><body>" + content + "</body></html>";
        // The content is wrapped in a minimal html body and loaded as UTF-8 text/html with no base
        // URL.
        webContent.loadDataWithBaseURL(null, body, "text/html", "UTF-8", null);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_detail_favor);
        ButterKnife.bind(this);
        setToolbarTitle(getString(R.string.activity_title_publish_detail));

        // 初始化常用变量
        recordId = getIntent().getIntExtra(EXTRA_RECORD_ID, -1);
        // Must be set before loadDetail, which uses it for the account helper and for the error
        // message.
        context = this;

        // 加载详情数据
        loadDetail();

    }


}
