// Stand-in for the WeChat SDK: a message for the WeChat client.
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {

	public WXTextObject mediaObject;

	public String description;
}
