// Stand-in for the Weibo SDK: a Weibo message.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {

	public TextObject textObject;
}
