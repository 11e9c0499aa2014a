package com.valdador.ep.activity.user;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valdador.ep.R;

/**
 * Binds UserProtocolActivity's web view; unbind clears it.
 */
public class UserProtocolActivity_ViewBinding implements Unbinder {
  private UserProtocolActivity target;

  public UserProtocolActivity_ViewBinding(UserProtocolActivity target, View source) {
    this.target = target;

    // Throws if the view is missing or is not a WebView.
    target.webviewProtocol = Utils.findRequiredViewAsType(source, R.id.user_activity_webview_protocol, "field 'webviewProtocol'", WebView.class);
  }

  @Override
  public void unbind() {
    UserProtocolActivity target = this.target;
    // A second unbind throws, since target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webviewProtocol = null;
  }
}
