package com.valnorix.higo.background.config;

/**
 * The screen size in pixels under the names some screens read; AppInfo.init fills it.
 */
public class ScreenConfig {

    /**
     * Set by AppInfo.init through AppConfig.init; 0 before that.
     */
    public static int screenWidth;
    public static int screenHeight;
}
