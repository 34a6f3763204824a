/*
 * Loads an image URL into an ImageView through ImageWrapper. URLs containing "_o" are first
 * rewritten into a signed variant that names the requested size and scale.
 */
package com.valnorix.higo.utils;

import android.text.TextUtils;
import android.widget.ImageView;

import com.valnorix.higo.background.HiGo;
import com.squareup.picasso.ImageWrapper;

public class ImageDownloadUtils {

    private final static String public_key = "YOUR_IMAGE_PUBLIC_KEY";
    private final static String PIC_HTTP = "http://pic.example/";

    public static void download(String url, ImageView imageView, int width, int height) {
        // Public callers always get scale 6.
        download(url, imageView, width, height, 6);
    }

    private static void download(String url, ImageView imageView, int width, int height, int scale) {
        // Null or empty URLs, and those without "_o", are loaded unchanged.
        if (TextUtils.isEmpty(url) || !url.contains("_o")) {
            ImageWrapper.with(HiGo.getInstance()).load(url).into(imageView);
        } else {
            String uri = url.substring(url.indexOf("com/") + 4);
            String http_post = url.substring(0, url.indexOf("com/") + 4);
            String type = url.substring(url.lastIndexOf("."));
            // Cuts the path just after the first occurrence of the extension, dropping anything
            // that trails it.
            uri = uri.substring(0, uri.indexOf(type) + type.length());

            // 签名：路径 + 尺寸 + key 的 MD5 前 8 位
            String md5Str = uri + width + height + public_key;
            // The first eight characters of the MD5 of path, width, height and key tie the
            // signature to this exact size.
            String md = MD5.toMd5(md5Str).substring(0, 8);


            String fullUrl = http_post+ uri    + "_" + md + "_s" + scale + "_" + width + "_" + height + type;
            Debug.info("image-----" + fullUrl);
            ImageWrapper.with(HiGo.getInstance()).load(fullUrl).into(imageView);
        }
    }

}
