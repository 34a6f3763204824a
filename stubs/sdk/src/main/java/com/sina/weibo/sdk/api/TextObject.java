// Stand-in for the Weibo SDK's text part of a share: a plain holder.
package com.sina.weibo.sdk.api;

public class TextObject {
    public String text;
}
