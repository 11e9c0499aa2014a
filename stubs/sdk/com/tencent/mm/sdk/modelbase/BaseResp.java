// Stand-in for the WeChat SDK's BaseResp (old com.tencent.mm.sdk package): the base type of the
// responses WeChat sends back to the app; errCode 0 means done, -2 cancelled by the user.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    public int errCode;
}
