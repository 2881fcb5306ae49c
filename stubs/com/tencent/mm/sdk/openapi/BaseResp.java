// Stand-in for the WeChat SDK: an answer of the WeChat client.
package com.tencent.mm.sdk.openapi;

public abstract class BaseResp {
}
