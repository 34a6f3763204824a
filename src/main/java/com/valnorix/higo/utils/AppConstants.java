/*
 * Holds shared app-wide values: a changeable default single-image width and two fixed page URLs.
 */
package com.valnorix.higo.utils;

/**
 * app 使用的常量集合
 */
public class AppConstants {

    // 单张图片尺寸
    public static int screenWidth = 480;

    public static final String URL_AGREEMENT = "http://m.shopapp.example/md/agreement";

    public static final String URL_SUMMERY = "http://m.shopapp.example/md/prohibit";

}
