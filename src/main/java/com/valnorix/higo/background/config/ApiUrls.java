package com.valnorix.higo.background.config;

import com.valnorix.higo.api.ServerConfig;

/**
 * API paths under the names some screens use; each is the ServerConfig path of the same call.
 */
public class ApiUrls {

    /** exchanges an open-login (MLS) code for a session */
    public static final String MLS_LOGIN_URL = ServerConfig.URL_Account_Login_MLS;
    /** the signed-in user's profile (data.avatar, data.nickname) */
    public static final String ACCOUNT_INFO = ServerConfig.URL_BUYER_GET_MAIN_PAGE;
    /**
     * Uses URL_GET_BRANDS, unlike ApiConfig.BRAND_LIST_URL, which uses URL_BRAND_LIST.
     */
    public static final String BRAND_LIST = ServerConfig.URL_GET_BRANDS;
    public static final String ORDER_SUBMIT = ServerConfig.URL_ORDER_ORDER_CREATE_NEW;
    /**
     * The coupons usable for an order.
     */
    public static final String AVAILABLE_COUPONS = ServerConfig.URL_COUPON_GET_AVAILABLE_COUPON_LIST;
    /** the circle home: banners and circles by dimension */
    public static final String BUYER_CIRCLE_URL = ServerConfig.URL_CIRCLR_GET_DIMENSIONS;
}
