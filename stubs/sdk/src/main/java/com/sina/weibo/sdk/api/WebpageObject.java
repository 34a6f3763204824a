// Stand-in for the Weibo SDK's web page part of a share: a plain holder that keeps its thumbnail bitmap.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class WebpageObject {
    public String identify;
    public String title;
    public String description;
    public String actionUrl;
    public String defaultText;

    private Bitmap thumbImage;

    public void setThumbImage(Bitmap bitmap) {
        this.thumbImage = bitmap;
    }

    public Bitmap getThumbImage() {
        return thumbImage;
    }
}
