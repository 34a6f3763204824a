/*
 * Static helpers for the IM screens that load images into an ImageView through ImageWrapper, using
 * the app instance from HiGo.getInstance() as context. They also turn a timestamp into a short
 * relative label, build a request signature from a double MD5 hex digest, and join lists of
 * strings. No state is shared, and the shorter overloads only fill in defaults for the fuller
 * ones.
 */
package com.valnorix.higo.im;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.URLUtil;
import android.widget.ImageView;

import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.im.util.DateUtil;
import com.squareup.picasso.ImageWrapper;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.List;

public class Utility {


    public static void displayImage(ImageView imageView, String url) {
        displayImage(imageView, url, null);
    }

    /**
     * A non-empty string that URLUtil does not accept as a URL is read as a local file path and
     * loaded without the placeholder. Empty, null and valid-URL values go through the request
     * path, where the placeholder is applied if one is given.
     */
    public static void displayImage(ImageView imageView, String url, Drawable placeHolderDrawable) {
        if (!TextUtils.isEmpty(url) && !URLUtil.isValidUrl(url)) {
            //从本地加载图片
            ImageWrapper.with(HiGo.getInstance()).load(new File(url)).into(imageView);
        } else {
            RequestCreator creator = ImageWrapper.with(HiGo.getInstance()).load(url);
            if (placeHolderDrawable != null) {
                creator.placeholder(placeHolderDrawable);
            }
            creator.into(imageView);
        }
    }

    /**
     * Same as displayImage, but network loads always show the default head drawable as the
     * placeholder.
     */
    public static void displayAvatar(ImageView imageView, String url) {
        displayImage(imageView, url, ImageWrapper.getHeadDefaultDrawable());
    }

    public static String formatDateFriendly(long timeMills) {
        return formatDateFriendly(new Date(timeMills));
    }

    /**
     * Renders dates with DateUtil and compares them as integers. The year difference picks the
     * branch first. Within the same year, the yyyyMMdd difference picks between the time of day,
     * the two fixed day labels, or month-day.
     */
    public static String formatDateFriendly(Date date) {
        if (Integer.parseInt(DateUtil.formatDate(new Date(), "yyyy")) - Integer.parseInt(DateUtil.formatDate(date, "yyyy")) == 1) {
            return "去年";
        } else if (Integer.parseInt(DateUtil.formatDate(new Date(), "yyyy")) - Integer.parseInt(DateUtil.formatDate(date, "yyyy")) == 2) {
            return "前年";
        } else if (Integer.parseInt(DateUtil.formatDate(new Date(), "yyyy")) - Integer.parseInt(DateUtil.formatDate(date, "yyyy")) == 0) {
            if (Integer.parseInt(DateUtil.formatDate(new Date(), "yyyyMMdd")) - Integer.parseInt(DateUtil.formatDate(date, "yyyyMMdd")) == 0) {
                return DateUtil.formatDate(date, "HH:mm");
            } else if (Integer.parseInt(DateUtil.formatDate(new Date(), "yyyyMMdd")) - Integer.parseInt(DateUtil.formatDate(date, "yyyyMMdd")) == 1) {
                return "昨天";
            } else if (Integer.parseInt(DateUtil.formatDate(new Date(), "yyyyMMdd")) - Integer.parseInt(DateUtil.formatDate(date, "yyyyMMdd")) == 2) {
                return "前天";
            } else {
                return DateUtil.formatDate(date, "MM-dd");
            }
        } else {
            // Any other year difference is printed as a number followed by the suffix, so a
            // difference of 5 gives 5年前.
            return (Integer.parseInt(DateUtil.formatDate(new Date(), "yyyy")) - Integer.parseInt(DateUtil.formatDate(date, "yyyy"))) + "年前";
        }
    }

    /**
     * Joins the three values with commas and Base64-encodes the bytes without line breaks. It then
     * takes the MD5 hex of that, and the MD5 hex of the hex string's bytes, giving 32 lowercase
     * hex characters.
     */
    public static String sign(String toId, String clientId, long timestamp) {
        String content = toId + "," + clientId + "," + timestamp;
        return toMd5(toMd5(Base64.encode(content.getBytes(), Base64.NO_WRAP)).getBytes());
    }

    public static String toMd5(byte[] bytes) {
        String result = "";
        // Null or zero-length input skips hashing and returns the empty result.
        if (bytes != null && bytes.length != 0) {
            StringBuffer buf = new StringBuffer();

            try {
                MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                messageDigest.update(bytes);
                byte[] digest = messageDigest.digest();

                for (byte b : digest) {
                    // Masking with 255 makes the byte unsigned, so %02x always writes exactly two
                    // digits; byte -1 becomes ff.
                    buf.append(String.format("%02x", b & 255));
                }
            } catch (NoSuchAlgorithmException e) {
            }
            result = buf.toString();
        }

        return result;
    }

    public static String combineString(List<String> datas) {
        return combineString(",", datas);
    }

    /**
     * The separator goes only between items, so a, b, c with a comma gives a,b,c. A null or empty
     * list gives an empty string.
     */
    public static String combineString(String seperate, List<String> datas) {
        if (datas == null || datas.size() == 0) {
            return "";
        } else {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < datas.size(); i++) {
                builder.append(datas.get(i));
                if (i != datas.size() - 1) {
                    builder.append(seperate);
                }
            }
            return builder.toString();
        }
    }
}
