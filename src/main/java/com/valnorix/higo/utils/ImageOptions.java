package com.valnorix.higo.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.valnorix.higo.R;
import com.valnorix.higo.api.ServerConfig;

/**
 * The Universal Image Loader display options of the app's pictures, and the URIs it loads from
 * (drawables, local files, image ids). Several names of older screens stand for the same options.
 */
public class ImageOptions {

    /**
     * Loading, empty URI and failure all show one placeholder. Pictures are cached in memory and
     * on disk, and turned by their EXIF orientation. RGB_565 takes half the memory of ARGB_8888
     * but keeps no transparency.
     */
    private static DisplayImageOptions.Builder base(int placeholder) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholder)
                .showImageForEmptyUri(placeholder)
                .showImageOnFail(placeholder)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565);
    }

    /** Goods, banners and other pictures: a grey placeholder, a short fade in. */
    public static final DisplayImageOptions defaultOptions =
            base(R.drawable.default_pic_bg).displayer(new FadeInBitmapDisplayer(200)).build();
    /** Users' avatars: the default user picture while loading or when missing. */
    public static final DisplayImageOptions avatarOptions = base(R.drawable.icon_default_user).build();
    /** Chat pictures and previews: kept as loaded, no fade, rounded a little. */
    public static final DisplayImageOptions pictureOptions =
            base(R.drawable.default_pic_bg).displayer(new RoundedBitmapDisplayer(8)).build();
    /**
     * Like pictureOptions but without corners or fade, so a preview shows the picture as loaded.
     */
    public static final DisplayImageOptions previewOptions = base(R.drawable.default_pic_bg).build();

    /**
     * These names are the same objects as the four options above. Changing one of those changes
     * every name that points at it.
     */
    public static final DisplayImageOptions DEFAULT = defaultOptions;
    public static final DisplayImageOptions DEFAULT_OPTIONS = defaultOptions;
    public static final DisplayImageOptions itemOptions = defaultOptions;
    public static final DisplayImageOptions bannerOptions = defaultOptions;
    public static final DisplayImageOptions goodsImage = defaultOptions;
    public static final DisplayImageOptions AVATAR = avatarOptions;
    public static final DisplayImageOptions AVATAR_OPTIONS = avatarOptions;
    public static final DisplayImageOptions shopLogo = avatarOptions;
    public static final DisplayImageOptions groupHeader = avatarOptions;
    public static final DisplayImageOptions imageOptions = pictureOptions;
    public static final DisplayImageOptions IMAGE_OPTIONS = pictureOptions;

    /** The loader's URI of a drawable resource. */
    public static String drawableUri(int resId) {
        return "drawable://" + resId;
    }

    /** The loader's URI of a local file; a path that already is a URI is kept. */
    public static String fileUri(String path) {
        if (TextUtils.isEmpty(path) || path.contains("://")) {
            return path;
        }
        return "file://" + path;
    }

    public static String toFileUri(String path) {
        return fileUri(path);
    }

    /** The URL of a picture that the IM server keeps under an image id. */
    public static String getImageUrl(String imageId) {
        // The id is not encoded, so "abc123" gives the IM server's address followed by
        // "image/abc123".
        return ServerConfig.IM_URL + "image/" + imageId;
    }

    /** A loadable address for what a chat message holds: a URL, a local path or an image id. */
    public static String buildUrl(String value) {
        // The order matters: a value with a scheme is kept, then an absolute path becomes a file
        // URI, and anything else counts as an image id.
        if (TextUtils.isEmpty(value) || value.contains("://")) {
            return value;
        }
        return value.startsWith("/") ? fileUri(value) : getImageUrl(value);
    }
}
