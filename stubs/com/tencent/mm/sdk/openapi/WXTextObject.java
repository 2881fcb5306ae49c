// Stand-in for the WeChat SDK: a text message body.
package com.tencent.mm.sdk.openapi;

public class WXTextObject {

	public String text;
}
