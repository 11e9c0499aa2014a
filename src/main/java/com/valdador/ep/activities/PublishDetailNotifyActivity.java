/*
 * Shows one stored notification-type publish record. onCreate reads the record id from the extra
 * written by createIntent, then loadPublishInfo fetches the record from the local DAO and fills
 * the title and time views. Both methods use the private RECORD_ID key, so callers must build the
 * intent through createIntent.
 */
package com.valdador.ep.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valdador.ep.R;
import com.valdador.ep.c.PublishInfoDao;
import com.valdador.ep.d.DateFormatter;
import com.valdador.ep.models.PublishInfo;

import java.util.Date;

/**
 * 详情-通知界面
 */
public class PublishDetailNotifyActivity extends BaseActivity {
    private static final String RECORD_ID = "com.valdador.ep_PublishDetailNotifyActivity_RECORD_ID";

    @BindView(R.id.activity_publish_detail_notify_tv_title) TextView tvTitle;
    @BindView(R.id.activity_publish_detail_notify_tv_time) TextView tvTime;

    private Context context;
    private PublishInfo publishInfo;
    private int recordId;

    /**
     * 创建本界面的Intent对象
     * @param context 用于创建Intent的上下文环境
     * @param recordId 要展示详情的ID
     * @return Intent对象
     */
    public static Intent createIntent(Context context, int recordId) {
        Intent intent = new Intent(context, PublishDetailNotifyActivity.class);
        intent.putExtra(RECORD_ID, recordId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_detail_notify);

        ButterKnife.bind(this);
        setToolbarTitle(getString(R.string.activity_title_publish_detail));
        // A missing extra gives -1; if getById returns null for the id, both views keep their
        // layout text.
        recordId = getIntent().getIntExtra(RECORD_ID, -1);
        context = this;

        loadPublishInfo();
    }

    /**
     * 根据ID加载详情并显示
     */
    private void loadPublishInfo() {
        // The DAO is built from context, so onCreate must assign context before calling this.
        PublishInfoDao dao = new PublishInfoDao(context);
        publishInfo = dao.getById(recordId);
        if (publishInfo != null) {
            //标题
            tvTitle.setText(publishInfo.getTitle());
            //时间
            Date publishTime = DateFormatter.parse("yyyy-MM-dd HH:mm", publishInfo.getTime().replace("T", " "));
            // The stored time has a T between date and time. Replacing it lets the value parse as
            // yyyy-MM-dd HH:mm, and it is then shown with slashes as yyyy/MM/dd HH:mm.
            tvTime.setText(DateFormatter.format("yyyy/MM/dd HH:mm", publishTime));
        }
    }
}
