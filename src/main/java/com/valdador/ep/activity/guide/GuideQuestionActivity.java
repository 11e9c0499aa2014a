/*
 * Shows one help question page in a WebView. createIntent packs the question type and title into
 * extras, and onCreate reads them back, sets the title and calls loadContent. With no network the
 * error layout and message are shown. Otherwise the page address is built from the root URL and
 * the type, and loaded inside the WebView.
 */
package com.valdador.ep.activity.guide;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valdador.ep.R;
import com.valdador.ep.activity.main.BaseActivity;
import com.valdador.ep.config.UrlConfig;
import com.valdador.ep.util.NetworkUtil;

/**
 * 常见问题详细内容页面
 */
public class GuideQuestionActivity extends BaseActivity {

    @BindView(R.id.activity_guide_question_web_content)
    WebView webContent;

    @BindView(R.id.layout_request_error)
    RelativeLayout layoutRequestError;

    @BindView(R.id.layout_request_tv_error)
    TextView errorTvContent;
    private Context context;
    private int questionType;

    /**
     * The extra keys must match the ones onCreate reads, or the type falls back to -1 and the
     * title to null.
     */
    public static Intent createIntent(Context context,  int type, String title) {
        Intent intent = new Intent(context, GuideQuestionActivity.class);
        intent.putExtra("GuideQuestionActivity_type", type);
        intent.putExtra("GuideQuestionActivity_title", title);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_question);
        ButterKnife.bind(this);
        // With no type extra this is -1, and the address becomes help/question-1.html.
        questionType = getIntent().getIntExtra("GuideQuestionActivity_type", -1);
        setToolbarTitle(getIntent().getStringExtra("GuideQuestionActivity_title"));
        loadContent();
    }

    private void loadContent() {
        // loadContent must run after ButterKnife.bind, because both branches use bound views.
        context = this;
        if (!NetworkUtil.isConnected(context)) {
            layoutRequestError.setVisibility(View.VISIBLE);
            errorTvContent.setText(getString(R.string.common_network_erorr));
        } else {
            // 按问题类型拼接帮助页面地址
            String baseUrl = UrlConfig.getRootUrl();
            // For example, type 2 gives the root URL followed by "help/question2.html".
            String url = baseUrl + "help/question" + questionType + ".html";
            // A plain WebViewClient keeps links and redirects inside this WebView instead of
            // passing them to another app.
            webContent.setWebViewClient(new WebViewClient());
            String mUrl = Uri.parse(url).toString();
            webContent.loadUrl(mUrl);
        }
    }
}
