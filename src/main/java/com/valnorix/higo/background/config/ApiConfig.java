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

    /** like / unlike a buyer's show (show_id), and whether I like it (data.pro) */
    public static final String SHOW_PRAISE = ServerConfig.URL_FAVORITE_CREATE;
    /**
     * Unpraising uses the favorite delete call.
     */
    public static final String SHOW_UNPRAISE = ServerConfig.URL_FAVORITE_DELETE;
    /**
     * The praise status comes from the show's detail call (data.pro), not from a call of its own.
     */
    public static final String SHOW_PRAISE_STATUS = ServerConfig.URL_SHOW_GET_DETAIL;

    /** a goods' comments: goods_id, p, size -> {data:{list:[GoodsItemInfoModel.Comment]}} */
    public static final String commentList = "goods/comment_list";
}
