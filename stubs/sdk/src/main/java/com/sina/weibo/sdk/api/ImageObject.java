// Stand-in for the Weibo SDK's image part of a share: keeps the bitmap it is given.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject {

    private Bitmap image;

    public void setImageObject(Bitmap bitmap) {
        this.image = bitmap;
    }

    public Bitmap getImageObject() {
        return image;
    }
}
