package com.valnorix.higo.background.config;

import com.valnorix.higo.api.ServerConfig;

/**
 * API paths some screens read by these names.
 */
public class ApiConfig {

    /** the splash ad: {data:{splash:{image:{url},link}}} */
    public static final String SPLASH_CONFIG_URL = "home/splash_config";

    /** a user's profile (nick_name, avatar) */
    public static final String FRIEND_INFO_URL = ServerConfig.URL_BUYER_GET_MAIN_PAGE;

    /** the brands list (type=2) */
    public static final String BRAND_LIST_URL = ServerConfig.URL_BRAND_LIST;
}
