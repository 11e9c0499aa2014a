/*
 * Registers the device with JPush under one tag built from a user id, so pushes can be aimed at
 * that user. onHandleIntent builds the tag from the intent's user id extra and calls setTags. The
 * callback logs the result. On code 6002, which its own log text reports as a timeout, it
 * schedules a retry 30 seconds later through MessageHandler. The retry sends the last tag again,
 * but only while a user identity is still stored.
 */
package com.valdador.ep.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.valdador.ep.helper.PreferenceStore;

import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JpushManageService extends IntentService {

    private static final Logger LOG = LoggerFactory.getLogger(JpushManageService.class);

    private Context context;
    /**
     * Holds the tag from the latest intent; a delayed retry reuses it.
     */
    private String tag;

    /**
     * Created together with the service on the main thread, so this Handler runs retries on the
     * main looper rather than on the worker thread.
     */
    private MessageHandler handler = new MessageHandler();
    private TagAliasCallback tagAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int i, String token, Set<String> set) {
            String logs;
            switch (i) {
                case 0:
                    logs = "Set tag and alias success";
                    break;
                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 30s.";
                    handler.sendMessageDelayed(handler.obtainMessage(MessageHandler.MSG_SET_ALIAS, token), 30 * 1000);
                    break;
                default:
                    logs = "Failed with errorCode = " + i;
                    break;
            }
            LOG.debug(logs);
        }
    };

    private class MessageHandler extends Handler {

        private static final int MSG_SET_ALIAS = 0x100;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    // The stored identity, not the token carried in the message, decides whether
                    // the retry goes ahead.
                    String token = PreferenceStore.getInstance(context)
                            .getString("PREF_USER_IDENTITY");
                    // retry only while a user is still logged in
                    if (!TextUtils.isEmpty(token)) {
                        setTags();
                    }
                    break;
            }
        }
    }

    public JpushManageService() {
        super("JpushManageService");
        context = this;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The tag is User followed by the id extra; for example, id 42 gives User42.
        tag = "User" + intent.getStringExtra(EXTRA_USER_ID);
        LOG.debug("极光推送标签= " + tag);
        setTags();
    }

    private void setTags() {
        // Each call sends a set holding only the current tag.
        Set<String> tags = new HashSet<>();
        tags.add(tag);
        JPushInterface.setTags(context, tags, tagAliasCallback);
    }

    private static final String EXTRA_USER_ID = "JpushManageService.EXTRA_USER_ID";
}
