// Stand-in for the Weibo SDK's share message: text, image and web page parts, any of them null.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
    public WebpageObject mediaObject;
}
