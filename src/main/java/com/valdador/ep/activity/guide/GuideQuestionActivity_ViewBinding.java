/*
 * Butter Knife binding for GuideQuestionActivity. It finds the error text, the error layout and
 * the WebView by id in source and stores them in the activity's fields. unbind sets all three to
 * null and throws if bindings were already cleared. Binding has to happen after the content view
 * is set, since every lookup needs its id present.
 */
package com.valdador.ep.activity.guide;

import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valdador.ep.R;

public class GuideQuestionActivity_ViewBinding implements Unbinder {
    private GuideQuestionActivity target;

    public GuideQuestionActivity_ViewBinding(GuideQuestionActivity target, View source) {
        this.target = target;

        // Each lookup throws if its id is missing, so activity_guide_question must include all
        // three views, even though only one branch of loadContent uses each.
        target.errorTvContent = Utils.findRequiredViewAsType(source, R.id.layout_request_tv_error, "field 'errorTvContent'", TextView.class);
        target.layoutRequestError = Utils.findRequiredViewAsType(source, R.id.layout_request_error, "field 'layoutRequestError'", RelativeLayout.class);
        target.webContent = Utils.findRequiredViewAsType(source, R.id.activity_guide_question_web_content, "field 'webContent'", WebView.class);
    }

    @Override
    public void unbind() {
        GuideQuestionActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.errorTvContent = null;
        target.layoutRequestError = null;
        target.webContent = null;
    }
}
