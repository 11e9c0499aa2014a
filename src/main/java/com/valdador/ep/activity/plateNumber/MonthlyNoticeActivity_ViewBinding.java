/*
 * Connects MonthlyNoticeActivity's WebView field to the view with that id, raising an error if it
 * is missing or not a WebView. unbind() nulls the field and fails on a second call.
 */
package com.valdador.ep.activity.plateNumber;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valdador.ep.R;

public class MonthlyNoticeActivity_ViewBinding implements Unbinder {
  private MonthlyNoticeActivity target;

  public MonthlyNoticeActivity_ViewBinding(MonthlyNoticeActivity target, View source) {
    this.target = target;

    target.webviewNotice = Utils.findRequiredViewAsType(source, R.id.activity_monthly_notice_webview_notice, "field 'webviewNotice'", WebView.class);
  }

  @Override
  public void unbind() {
    MonthlyNoticeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes any later unbind() call throw.
    this.target = null;

    target.webviewNotice = null;
  }
}
