// Stand-in for the WeChat SDK's BaseReq (old com.tencent.mm.sdk package): the base type of requests
// sent through IWXAPI.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
