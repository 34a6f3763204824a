/*
 * Picks one of three server environments and keeps its base addresses, along with many relative
 * endpoint paths that carry no host and several lists built from those paths. initUrl must run
 * before the base fields are read. It fixes kStatus once, and then updateStatus copies the four
 * matching bases into BASE_URL, IM_URL, IM_PUSH_URL and BASE_SEARCH. Until then the first three
 * are null and BASE_SEARCH holds the online search base. isNeedTokenForURL answers by exact lookup
 * in notNeedTokenURL, isOwnUrl tests a full address's host against BASE_URL and two fixed domains,
 * and convertToJson turns text into a JSONObject or null. Every field is static, so all callers in
 * the process share one copy.
 */
package com.valnorix.higo.api;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerConfig 
{
	/**
	 * Declaration order matches the codes initUrl accepts (1 gives kTest, 2 kPreView, 3 kOnLine),
	 * but the mapping is written out by value in initUrl and does not use ordinal().
	 */
	public static enum UrlStatus
	{
		kTest,		//测试环境
		kPreView,	//预览环境
		kOnLine		//线上
	}

	/**
	 * Null until initUrl gets 1, 2 or 3. initUrl assigns it only while it is null, so initUrl(1)
	 * followed by initUrl(3) keeps kTest and just reapplies the test addresses.
	 */
	public static UrlStatus kStatus ;
	
	/**
	 * Reads the code only while kStatus is null. Once set, later calls ignore status and rerun
	 * updateStatus, which copies the bases again; a changed public base field such as
	 * BASE_URL_TEST then takes effect. A first call with a code other than 1, 2 or 3 leaves
	 * kStatus null, so updateStatus matches no branch. BASE_URL, IM_URL and IM_PUSH_URL then stay
	 * null and BASE_SEARCH keeps its online default.
	 */
	public static void initUrl(int status) {
		
		//判断状态是否有效
		if ( kStatus != null )
		{
			//有效了
			updateStatus();
		}
		else
		{
			if ( status == 1 )
			{
				kStatus = UrlStatus.kTest;
			}
			else if ( status == 2 )
			{
				kStatus = UrlStatus.kPreView;
			}
			else if ( status == 3 )
			{
				kStatus = UrlStatus.kOnLine;
			}
			
			// Runs even when no code matched; with kStatus still null it changes nothing, and a
			// later valid call can still set the environment.
			updateStatus();
		}
	}
	
	/**
	 * Each branch assigns all four live fields together, so after it runs the main API, IM, push
	 * and search bases come from the same environment. With kStatus null no branch runs and the
	 * fields keep whatever they held before.
	 */
	private static void updateStatus()
	{
		//更新BASE_URL, IM_URL
		if ( kStatus == UrlStatus.kOnLine )
		{
			//线上
			BASE_URL = BASE_URL_ONLINE;
			// The IM and push bases are private, so these branches are how their values reach the
			// public IM_URL and IM_PUSH_URL.
			IM_URL = IM_URL_OFFICAL;
			IM_PUSH_URL = IM_PUSH_URL_OFFICAL;
			BASE_SEARCH = BASE_SEARCH_ONLINE;
		}
		else if ( kStatus == UrlStatus.kTest )
		{
			//测试环境
			BASE_URL = BASE_URL_TEST;
			IM_URL = IM_URL_TEST;
			IM_PUSH_URL = IM_PUSH_URL_TEST;
			BASE_SEARCH = BASE_SEARCH_TEST;
		}
		else if ( kStatus == UrlStatus.kPreView )
		{
			//预览环境
			BASE_URL = BASE_URL_PREVIEW;
			IM_URL = IM_URL_PREVIEW;
			IM_PUSH_URL = IM_PUSH_URL_PREVIEW;
			BASE_SEARCH = BASE_SEARCH_PREVIEW;
		}
	}
	
	//服务器的接口URL
	public static String BASE_URL_TEST = "http://v.inf.mall.example/";
	public static String BASE_URL_PREVIEW = "http://v.preview.mall.example/";
	public static String BASE_URL_ONLINE = "https://v.mall.example/";
	/**
	 * Stays null until updateStatus runs with kStatus set, so reading it before a valid initUrl
	 * gives null, and isOwnUrl then skips its own-host check.
	 */
	public static String BASE_URL;
	
	public static String BASE_SEARCH_TEST = "http://searchtest.inf.mall.example/";
	public static String BASE_SEARCH_PREVIEW = "http://wormhole.inf.mall.example/api/";
	public static String BASE_SEARCH_ONLINE = "http://search.mall.example/";
	/**
	 * Gets its value at class load from BASE_SEARCH_ONLINE, which works because that field is
	 * declared above it. Unlike the other three bases, it is usable before initUrl. A later change
	 * to BASE_SEARCH_ONLINE reaches it only when updateStatus runs in the online environment.
	 */
	public static String BASE_SEARCH   = BASE_SEARCH_ONLINE;
	
	/*********************IM地址 start********************/
	/***开始 具体含义
	IM_URL_OFFICAL  Im线上域名
	IM_URL_PREVIEW  Im预览环境域名
	IM_URL_TEST IM测试环境域名
	IM_URL_LIST   Im环境子地址  只是路径
	*/
	//IM主要接口
	 private static String IM_URL_OFFICAL = "https://im.mall.example/";
	/**
	 * Private: outside code cannot read it and must go through IM_URL after initUrl.
	 */
	private static  String IM_URL_PREVIEW = "http://app.im.service.preview.mall.example/";
	 private static String IM_URL_TEST = "http://app.im.service.inf.mall.example/";

     private static String IM_PUSH_URL_OFFICAL="https://pushserver.mall.example/";
	private static String IM_PUSH_URL_PREVIEW="http://pushserver.preview.mall.example/";
	/**
	 * The test push base includes an explicit port; Uri.getHost on it returns the host alone,
	 * without the port.
	 */
	private static  String IM_PUSH_URL_TEST = "http://lab10.pushserver.mall.example:3090/";
	
	/**
	 * Null until updateStatus. All three IM bases end with "/" and the IM paths start without one,
	 * so the IM test base plus "im/publish" joins with a single slash between host and path.
	 */
	public static String IM_URL;
	
	/**
	 * Null until updateStatus copies one of the three push bases into it.
	 */
	public static String IM_PUSH_URL;
	
	/**
	 * A full address, so it does not change with the environment.
	 */
	public static String TEST_HGWX = "http://app.market.example/test_hgwx/frontend/web/index.php?r=test/app";
	
	//IM新的流程
	public static List<String>  IM_URL_LIST = Arrays.asList(
			"im/open_feedback",
			"im/open_init_higo",
			"im/open_get_service",
			"im/open_report_error",
			"im/open_higo_init_user",
			"im/open_huahua_conf",

			"im/publish",
			"im/open_user_unsubscribe",
			"im/open_history_new",
			"im/open_higo_user_recently",
			"im/open_group_list",
			"im/open_userinfo",

			"im/open_group_add",
			"im/open_group_del",
			"im/open_group_set_free",
			"im/open_group_get_allfree",
			"im/open_history_user",
			"im/open_report",

			"im/open_higo_warning",
			"im/open_higo_init_service",
			"im/open_sync_timestamp",
			"im/open_sync_msg",
			"im/open_sync_msg_db",
			"im/open_sync_receive_msg",

			"im/open_ack",
			"im/open_sync_read_msg_user",
			"im/udr_add",
			"im/udr_update",
			"im/udr_delete",
			"im/udr_get",

			"im/settings",
			"im/open_nodisturb_setting",
			"im/open_messagetip_setting",
			"im/open_user_service_list",
			"im/open_del_msg"
			
			);
	//不同env中服务器地址保持不同
	public static List<String> SEARCH_URL_LIST = Arrays.asList(
			"search/brand/analyze",
			"search/words/hotRec",
			"search/goods/search",
			"search/shop/search",
			"query/goods/listInShop", //搜索结果列表页（按店铺搜索
			"search/words/suggest",
			"search/goods/searchFilters",
			"query/goods/listInBrand", //搜索结果列表页（按品牌搜索
			"search/topic/search",
			"query/goods/listFiltersInBrand",//搜索结果列表页（按品牌搜索	[品牌页面—商品导购页]的搜索过滤字段使用
			"query/goods/listFiltersInShop" //搜索结果列表页（按店铺搜索）[品牌页面—店铺导购页]的搜索过滤字段使用
			);
	/*********************IM地址 end********************/
	
	public static final String URL_VIDEO_LIMIT = "server/server_conf";
	/**
	 * Declared final, so it is a compile-time constant inlined where it is used. Most URL_ fields
	 * below are not final and can be reassigned at run time, while the lists built from them keep
	 * the value read at class load.
	 */
	public static final String URL_LIVE_SHARE = "share/get_share_code";
	
	
	//区域包邮活动
	public static String URL_AREA_LIST = "address/Country_list";
			
	public static String URL_OTHER_WISH_LIST = "account/other_wish_list";
	public static String URL_MY_WISH_LIST = "account/my_wish_list";
	/**
	 * Same string as URL_Favorite_Getlist, so both names refer to one endpoint and compare equal.
	 */
	public static String URL_GET_GOODS = "favorite/get_goods";
	public static String URL_GET_ACCOUNT_GOODS = "favorite/get_account_goods";
	public static String URL_FOLLOW_LIST = "brand/user_follow_list";
	public static String URL_ZAN_LIST = "life/zan_list";
	public static String URL_REPORT_COMMENT = "life/report_comment";
	public static String URL_GET_USER_MLS = "account/Get_user_mls";
	public static String URL_DELETE_FAVO = "favorite/delete_favo";
	public static String URL_CREATE_FAVO = "favorite/create_favo";
	public static String URL_LIFE_GET_DETAIL_COMMENT ="life/detail_comment_list";
	public static String URL_LIFE_ADD_COMMENT ="life/add_comment";
	public static String URL_LIFE_DELETE_COMMENT ="life/delete_comment";
	/**
	 * Not in notNeedTokenURL, unlike URL_Account_Login, so isNeedTokenForURL returns true for
	 * logout and false for login.
	 */
	public static String URL_Account_Logout ="account/logout";
	public static String URL_Image_Upload = "image/upload";
	public static String URL_SHOW_SAVE = "show/save";
	public static String URL_Account_UpdateNickname = "account/updatenickname";
	/**
	 * Same path as URL_Buyer_Update; either name matches the other in an equals comparison.
	 */
	public static String URL_UPDATE_AVATAR = "buyer/update";
	public static String URL_Favorite_Getlist = "favorite/get_goods";
	public static String URL_Address_GetList = "address/get_list";
	public static String URL_Address_Create = "address/create";
	public static String URL_Buyer_Update = "buyer/update";
	public static String URL_Order_GetList = "order/get_list";
	public static String URL_Order_Delete = "order/delete";
	public static String URL_Order_SimpleList = "order/simple_list";
	public static String URL_Address_Update = "address/update";
	public static String URL_Address_Delete = "address/delete";
	public static String URL_Order_Cancel = "order/cancel";
	public static String URL_Order_GotIt = "order/gotit";
	public static String URL_Order_PAY = "order_pay/orderPay";
	public static String URL_Order_Detail = "order/get_detail";
	public static String URL_Order_Identity_Card = "order/complete_identity_card";
	public static String URL_ORDER_RECEIVE_DELAY = "order/orderReceiveDelay";
	
	//push
	public static String URL_PUSH_DEVICE_CREATE = "push/update_device_token";
	public static String URL_ORDER_REJECTED = "order/rejected";
	public static String URL_PUSH_UPLOAD_STATUS = "push/upload_enabled_status";
	
	public static String URL_FAVORITE_CREATE = "favorite/create";
	public static String URL_FAVORITE_DELETE = "favorite/delete";
	/**
	 * The "v7/" and "v8/" prefixes are part of the path. Here "v7/collection/hot_list" and
	 * URL_COLLECTION_HOTLIST's "v8/collection/hot_list" are different strings to any exact-match
	 * lookup.
	 */
	public static String URL_ALBUM_LIST     = "v7/collection/get_by_account";
	public static String URL_HOT_ALBUM_LIST = "v7/collection/hot_list";
	public static String URL_FAVORITE_ALBUM_FOLLOW = "v7/collection/follow";
	public static String URL_FAVORITE_ALBUM_UNFOLLOW = "v7/collection/unfollow";
	public static String URL_COLLECTION_DELETE = "v7/collection/delete";
	public static String URL_ALBUM_DETAIL = "v7/collection/detail";
	public static String URL_HOT_ALBUM = "v7/collection/index";
	public static String URL_GOODS_IN_ALBUM_DETAIL = "v7/collection/get_goods";
	public static String URL_ALREADY_EXISTS_ALBUM_DETAIL = "v7/collection/get_exist_list";
	public static String URL_COLLECTION_INCLUDE_GOODS = "v7/collection/include_goods";
	public static String URL_FOLLOWS = "v7/account/follows";
	public static String URL_FANS = "v7/account/fans";
	public static String URL_FOLLOW = "v7/account/follow";
	public static String URL_UN_FOLLOW = "v7/account/un_follow";
	public static String URL_CREATE_ALBUM = "v7/collection/create";
	public static String URL_RECOMMEND_ALBUM_NAME = "v7/collection/recommend_name";
	public static String URL_HOME_PAGE = "v7/account/home_page";
	public static String URL_COLLECTION_GET_LISI_BY_OWNER = "v7/collection/get_list_by_owner";
	public static String URL_COLLECTION_GET_FAVORITE_BY_OWNER = "v7/collection/get_favorite_by_owner";
	
    public static String URL_GROUP_CHAT_REPORT = "group_chat/report";
	
	public static String URL_COUPON_LIST = "coupon/couponList"; 	//获取优惠券列表入口
	public static String URL_COUPON_GET_AVAILABLE_COUPON_LIST = "coupon/GetAvailableCouponList"; 	//获取优惠券列表入口
	public static String URL_SHOPCOUPON_GET_AVAILABLE_COUPON_LIST = "shop_coupon/UserShopCoupons"; 	//获取优惠券列表入口
	public static String URL_COUPON_COLLECT_COUPON_BY_USER = "coupon/CollectCouponByUser"; 	//优惠券领取接口
	public static String URL_EVENT_GET_SECKILL_VERIFYCODE = "event/get_seckill_verifycode"; 	//获取秒杀的验证码
	public static String URL_EVENT_CHECK_SECKILL_VERIFYCODE = "event/check_seckill_verifycode"; 	//校验秒杀验证码
	public static String URL_ORDER_ORDER_CONFIRM = "order/orderConfirm"; 	//订单详情
	public static String URL_ORDER_ORDER_CREATE_NEW = "order/createNew"; 	//订单提交
	public static String URL_SHOW_GET_WISH_LIST = "show/get_wish_list"; 	//心愿单列表
	public static String URL_ONLIVE_CREATE = "shop/live_create"; 	//开播
	public static String URL_ONLIVE_DELETE = "shop/live_delete"; 	//关闭直播
	public static String URL_ORDER_PAY_CHANNELLIST = "order_pay/GetChannelList";  //取得支付渠道列表
	public static String URL_ORDER_PAY_INFO = "order_pay/GeneralPayInfo";
	//获得支付渠道列表
	public static String URL_ORDER_PAY_CHANNEL_LIST_NEW = "order_pay/GetChannelListNew";
	//获取支付信息
	public static String URL_ORDER_PAY_INFO_STOCKX = "stock/pay/GeneralPayInfo"; 
	
	//订单中订单列表中实名认证
	public static final String URL_GETUSERCERTIFYINFO = "stock/account/GetUserCertifyInfo";
	 
	//订单列表
	public static final String URL_ORDER_LIST = "v8/order/Get_user_order_list"; 
	
	//之前重新购买的url
	public static final String URL_RECPURCHASE = "v8/order/Order_buy_again";
	
	//订单详情
	public static final String URL_GET_USER_ORDER_DETAIL = "v8/order/Get_user_order_detail";
	public static final String URL_GET_USER_ORDER_LOGISTICS= "v8/order/Get_user_order_logistics";
	
			
	//个人中心配置项
	public static String URL_CENTER_CONFIG_GET_LIST = "account/individual_center";
	public static String URL_BUYER_GET_MAIN_PAGE = "buyer/get_main_page" ;// 获取个人中心所需数据
	//三大运营位链接口
	public static String  URL_GROUP_GOODS_NEWPRODUCT = "goods/goods_newproductquan";
	/*店铺优惠券活动 */
	public static String URL_SHOPCOUPON_COLLECTCOUPON = "shop_coupon/CollectCoupon"; //店铺优惠券信息
	
	/*专场时尚*/
	public static String URL_FASHIN_MORE = "fashion_event/get_fashion_event"; //专场时尚频道下活动对应的商品列表
	public static String URL_HOME_SHOP_MORE   = "shop/boutiques"; //更多店铺列表
	public static String URL_SALES_SEASON_MORE = "fashion_event/get_sales_season"; //全球折扣更多list
	public static String URL_BRAND_EVENT_MORE = "fashion_event/get_brand_event" ;
	
	public static String URL_TAG_LIST = "fashion_event/get_tag_topic_list";
	public static String URL_FASHION_DETAIL_MORE_LIST = "fashion_event/fashion_event_detail_more"; //banner之后的商品列表
	
	public static String URL_GET_GROUP_GOODS_LIST = "goods/get_group_goods"; //获取小号包邮下面不同分组的商品id列表
	public static String URL_SHOW_CREATE = "show/create"; 							//晒呀 
	public static String URL_SHARE_ORDER_GET_GOODS = "share_order/Get_goods";		//获取分享单商品
	//福利社相关
	public static String URL_WELFARE_GET_WELFARE_LIST = "welfare/Get_welfare_list"; //福利列表
	public static String URL_WELFARE_EXCHANGE_GOODS = "welfare/exchange_goods";		//福利兑换商品
	public static String URL_WELFARE_PROMODETAIL = "welfare/GetPromoDetail";	 //获取详情分享页
	
	public static String URL_ACCOUNT_UPDATE_CVER = "account/updateCver"; //获取更新版本号的地址
	
	public static String URL_ACCOUNT_VALIDATION = "account/validation"; //验证码检测的地址
	public static String URL_GET_APPROVE_LIST = "buyer/get_approve_list"; //获取购物认证信息列表
	public static String URL_GET_CREATE_APPROVE = "buyer/create_approve"; //增加新的购物认证信息
	public static String URL_SHOPPING_CART_ADD_GOODS = "shopping_trolley/add_goods"; //增加商品到购物车
	public static String URL_SHOPPING_CART_GET_LIST = "shopping_trolley/get_list"; //购物车列表
	public static String URL_SHOPPING_CART_REMOVE_GOODS = "shopping_trolley/remove_goods"; //从购物车里删除
	public static String URL_SHOPPING_CART_GET_COUNT = "shopping_trolley/Get_Count"; //取得商品数量
	public static String URL_SHOP_BEST_LIFE_LIST = "life/get_best_life_list";
	public static String URL_SHOP_LIFE_LIST = "life/shop_life_list";
	public static String URL_LIFE_GET_DETAIL="life/get_detail";
	public static String URL_SHOP_SHOW_LIST = "show/shop_show_list";
	public static String URL_SHOW_GET_DETAIL = "show/get_detail";
	public static String URL_BASIC_INFO = "basic/info";
	public static String URL_REGISTER_MLS = "account/Register_mls";
	
	public static String URL_GLOBAL_DISCOUNT = "fashion_event/get_sales_season";
	
	//购物相关
	public static String URL_Account_Login = "account/login";
	/**
	 * Ends with the query key and "=", so appending a token value completes the query string with
	 * no further separator. The appended result no longer equals this constant.
	 */
	public static String URL_Account_Get_Captcha = "account/get_Captcha?captcha_token=";
	public static String URL_WXAccount_Bind = "account/wxAccountBindMobile";
	public static String URL_Account_Bind = "account/accountBindMobile";
	public static String URL_Account_Login_MLS = "account/LoginMlsOauth2";
	public static String URL_Account_Register = "account/register";
	public static String URL_Shop_Get_List = "shop/get_list";
	public static String URL_GOODS_SHOW = "goods/goods_show";
	public static String URL_Home_Page_Main_Page = "content_service/homepage/Main_page";
	public static String URL_FAVORITE_GET_USERS = "favorite/get_users";
	public static String URL_Server_CommonTypes= "server/common_types";
	public static String URL_GET_GOOD_DETAIL = "goods/get_detail";
	public static String URL_SEND_SMS = "verifycode/buyer_sms";
	public static String URL_RESET_PWD = "account/reset_password";
	public static String URL_GET_BRANDS = "brand/get_list";
	public static String URL_TD_CREATE = "statistics/create";
	public static String URL_GET_EVENT_INFO = "event/get_event_items";
	public static String URL_EVENT_GET_SECKILL = "event/get_seckill_items";
	public static String URL_EVENT_GET_TIME = "event/get_time";
	public static String URL_SHOP_GET_SHOP_LIST = "shop/get_shop_list";
	
	public static String URL_BUYER_SEARCH_KEY= "group_chat/Hotwords_list";
	public static String URL_BUYER_SEARCH  ="group_chat/search";
	public static String URL_BULLS_CIRCLE_DETAIL = "shop/bullsCircleDetail";
	public static String URL_GROUP_CHAT_GET_DETAIL  ="group_chat/get_Detail";
	/**
	 * Same string as URL_CIRCLR_GET_MORE. Both are listed in notNeedTokenURL, and each finds the
	 * same entry.
	 */
	public static String URL_GET_SHOP_GET_MORE = "shop/get_more";
	
	//注册相关接口
	public static final String URL_ISNEW_UESR = "account/is_new_user";
	public static final String URL_VERIFYCODE_CHECK = "verifycode/check";
	public static String URL_LOGIN_THRID = "account/login3rd";
	
	//账号相关
	public static final String URL_ACCOUNT_BIND_INVITE_CODE = "account/bindInviteCode";
	public static final String URL_ACCOUNT_BIND_LOGIN_OPTIONS = "account/bindLoginOptions";
	public static final String URL_ACCOUNT_CHANGE_LOGIN_OPTIONS = "account/changeLoginOptions";
	public static final String URL_ACCOUNT_COMPLETION_CONF = "account/completionConf";
	public static final String URL_ACCOUNT_COMPLETION_PAGE_INFO = "account/completionPageInfo";
	public static final String URL_ACCOUNT_GET_IM_SYNC_STATUS = "account/GetIMSyncStatus";
	public static final String URL_ACCOUNT_IM_SYNC_STATUS_REPORT = "account/IMSyncStatusReport";
	public static final String URL_ACCOUNT_LOGIN_INDEX = "login/index";
	public static final String URL_ACCOUNT_MERGE_RESULT = "account/AccountMergeResult";
	public static final String URL_ACCOUNT_MERGE_TRIGGER = "account/AccountMergeTrigger";
	public static final String URL_ACCOUNT_WEIXIN_CONF = "account/weixinConf";
	
	//微信绑定相关
	public static String URL_NEED_BIND = "account/wxAccountStatus";
	public static String URL_GROUP_CHAT_GET_FROUP_NOTICE = "group_chat/getGroupNotice";
	//分类
	public static final String URL_COLLECTION_CATEGORY = "v7/collection/get_list_by_category";
	public static final String URL_ACCOUNT_LOGIN_USE_VEIFY_CODE = "account/login_use_verify_code";
	public static String URL_SERVER_TAB_LIST = "server/higo_tab_list";
	public static String URL_CATEGORY_GET_TREE = "category/get_tree"; //从分类进入的，从服务器拿分类全展示
	//获取品牌首页
	public static String URL_BRAND_LIST = "brand/getCommonList"; 
	//获取品牌下分类列表
	public static String URL_BRAND_TAGS_LIST = "brand/getBrandTagsList"; 
	
	//获取搜索词列表
	public static String URL_SEARCH_GET_WORDSLIST = "search/get_wordslist";
	//搜索结果页
    public static String URL_SEARCH_SEARCHDATA = "search/searchData";
    
    //搜索结果页-按照国家搜索商品
    public static String URL_SEARCH_SEARCH_GOODS_BY_CATEGORY = "search/searchGoodsByCategory";
  //搜索结果页-按照品牌搜索商品
    public static String URL_SEARCH_SEARCH_GOODS_BY_BRAND = "search/searchGoodsByBrand";
    //搜索结果页-品牌搜索组合页面
    public static String URL_SEARCH_GROUP_BY_BRAND = "search/searchGroupByBrand";
    //搜索结果页-国家搜索组合页面
    public static String URL_SEARCH_GROUP_BY_COUNTRY = "search/searchGroupByCountry";
    
    //获取群公告相关信息
    //下面是列表数据，上面是浮层数据
    public static String URL_GROUP_CHAT_GET_ALL_NOTICE = "group_chat/getAllNotice";
    //单个新人礼包的状态
    public static String URL_WELFARE_GETINFO = "welfare/getInfo";
    
    
    //first page data
    public static String URL_GOODS_DISCOVER = "goods/goods_discover"; //发现好货
    public static String URL_GOODS_CATEGORY_GET_GOODS = "goods_category/get_goods";//每一天不同类别的发现 
    
    /*
     * 圈子页面专用配置
     */
    public static String URL_CIRCLR_GET_DIMENSIONS = "shop/get_dimensions";//圈子页面的选项卡
    public static String URL_CIRCLR_GET_MORE = "shop/get_more"; //获取圈子分类项
    
    
    public static String URL_GOODS_RECOMMEND_BANNER = "goods/RecommendBanner"; //发现好货
    public static String URL_GOODS_GET_RELATE_SHOWS = "goods/get_related_shows"; //获取该商品相关的晒单
    
    /*
     * 直播部分的URL
     */
    public static String URL_ONLIVE_GET_LIST = "shop/get_live_list"; //获取某个店铺的直播状态
    public static String URL_ONLIVE_GET_INFO = "shop/get_live_detail"; //获取某个直播房间的信息
    
    public static String URL_ACCOUNT_DEVICEDID = "push/get_device_id";
    //云服务统计Higo
    public static String URL_STATISTICS_HIGO = "statistics/higo";
    /**
     * Both statistics paths are in notNeedTokenURL, so neither needs a token according to
     * isNeedTokenForURL.
     */
    public static String URL_STATISTICS_HIGO_NEW = "statistics/higo_new";

    //品牌尖货
    public static String URL_BRAND_GET_BRAND_PAGE = "brand/get_brand_page" ;
    //分类尖货
    public static String URL_CATEGORY_GET_CATEGORY_PAGE = "category/get_category_page";
    
    public static String URL_GET_GROUP_DETAIL = "shop/Get_group_detail";
    public static String URL_GET_FASHION_EVENT_DETAIL = "fashion_event/fashion_event_detail";
    public static String URL_SHOWLIST = "show/show_list";
    public static String URL_GET_WISH_LIST_DETAIL = "show/get_wish_list_detail";
    public static String URL_BULLS_CIRCLE_DETAIL_NEW = "shop/bullsCircleDetailNew";
    public static String URL_BOARD_GET_BOARD_LIST = "board/get_board_list";
    public static String URL_GOODS_GETLIST = "goods/get_list";
    public static String URL_CHAT_GETGROUPCHAT = "chat/GetGroupChat";
    /**
     * Referenced by both shungChongURL and notNeedTokenURL. Each list holds the string this field
     * had at class load, so reassigning it later updates neither list.
     */
    public static String URL_PUSH_TONHJI = "push/report";
    public static String URL_GetAuxiliary = "auxiliary/GetAuxiliary";
    public static String URL_FAVORITE_GUESS_YOUR_FAVORITE = "favorite/guessYourFavorite";
    public static String URL_SHOP_GET_SHOP_ATTENTION_BUY = "shop/Get_shop_attention_buy";
    public static String URL_SHOP_GET_SHOP_ATTENTION_STROLL = "shop/Get_shop_attention_stroll";
    public static String URL_BOUGHT_GET_YOUR_BOUGHT = "bought/getYourBought";
    
    public static final String URL_HOME_FEED="v7/home/feeds";
    public static final String URL_HOME_NAVIGATION="v7/home/navigation";
    
    public static String inHigoUrl = "http://m.mall.example/recruit/buyer/?allian_code=ALLIANCE_CODE_PLACEHOLDER";
    public static String customerUrl = "http://m.mall.example/agreement/customer/main";
    public static String downLoad_Url = "https://mall.example/downloads/app.apk";
	/**
	 * Must keep its scheme. isOwnUrl passes it through Uri.parse and uses the host, so a bare
	 * domain would yield no host and the cookie domain would stop matching.
	 */
	public static String synCookies = "http://mall.example";

	/**
	 * Whether the address is on the app's own hosts: BASE_URL's host, or the cookie domain
	 * (synCookies) or the app's web page domain (m.shop.example) and their subdomains. Only such
	 * pages get the account and the signed requests of the web bridges.
	 */
	public static boolean isOwnUrl(String url) {
		// A null or empty url returns false. So does one in which Uri.parse finds no host, such as
		// "mall.example/x" written without a scheme.
		String host = TextUtils.isEmpty(url) ? null : Uri.parse(url).getHost();
		if (TextUtils.isEmpty(host)) {
			return false;
		}
		// Host names are case-insensitive, so the incoming host is lowered before the exact
		// comparisons. The hosts it is compared with come from lowercase constants.
		host = host.toLowerCase();
		// Exact match only: a subdomain of the BASE_URL host does not pass here, though it may
		// still pass through the domain loop. This check is skipped while BASE_URL is null.
		if (BASE_URL != null && host.equals(Uri.parse(BASE_URL).getHost())) {
			return true;
		}
		for (String domain : new String[]{Uri.parse(synCookies).getHost(), "shop.example"}) {
			if (host.equals(domain) || host.endsWith("." + domain)) {
				return true;
			}
		}
		return false;
	}
	//圈子 
	public static final String URL_FRANCHISED_JOURNAL = "life/shop_life_list"; //获取圈子下某个店铺的日志
	public static final String URL_FRANCHISED_GOODSSHOW_LIST = "show/Get_show_list_by_shop_id"; //获取圈子下某个店铺的圈子
	//黑板
	public static final String URL_THUMB_UP = "v7/im/notice/Favorite_list"; //黑板中点赞列表
	//小黑板
	public static final String URL_INDIVIDUAL_COMMENT_LIST = "v7/im/notice/Individual_comment_list";//黑板中祝福
	public static final String URL_NEW_FRIENDS = "v7/im/notice/new_friends";//黑板中聊天信息
	public static final String URL_SYSTEM_ANNOUNCEMENT_LIST = "v7/im/notice/System_announcement_list";//小黑板中通知信息
	public static final String URL_BIRTHDAY_INFO_OPTIONS = "vip/update_vip_info";//VIP生日列表
	public static final String URL_GET_SHARE_URL = "invite/get_share_url";      //邀请家人
	/**
	 * Differs from URL_THUMB_UP only by the missing "v7/" prefix; equals-based lookups treat them
	 * as separate paths.
	 */
	public static final String URL_NOTICE_FAVORITE_LIST = "im/notice/Favorite_list";

	//抽奖相关
    public static final String URL_COLLECT_LIVE_COUPON = "live/Collect_live_coupon";
	public static final String URL_CHNAGE_GOODS = "shopping_trolley/Change_goods";
	public static final String URL_BUYBACK_LIST = "goods/Buyback_list";
	public final static String URL_LIVE_ROOM_INFO = "live/get_play_info";
    public static final String URL_POP_LIVE_COUPON = "live/Pop_live_coupon";
    public static final String URL_GET_LIVE_GOODS_LIST = "live/Get_live_goods_list";
    public static final String URL_LIVE_SEND_MSG = "mapi/li/send_message";
    public static final String HOME_SUSPENDLIVE = "home/suspend_live";
    
    // 取得秒杀优惠券
 	public static final String URL_REMIND_COUPON = "coupon/getRemindCoupon";
 	// 读取秒杀优惠券
 	public static final String URL_READ_REMIND_COUPON = "coupon/markRemindCoupon";
    
    //划个性化部分配置
 	public static final String URL_IM_NOTICE_NOTICE_LIST = "v7/im/notice/notice_list"; //获取用户消息列表
 	public static final String URL_QUERYUSERCERTIFRESULT = "stock/account/QueryUserCertifyResult";
    public static final String URL_IM_NOTICE_NEW_FRIENDS = "v7/im/notice/new_friends"; //获取新的朋友列表
    public static final String URL_IM_GROUP_BEST_SELLER = "v7/im/group/best_seller"; //获取卖家推荐列表
    public static final String URL_IM_OPEN_HISTORY_USER = "v7/im/openHistoryUser"; //私信
    public static final String URL_IM_GET_CONFLICT_IM_STATUS = "v7/im/GetConflictImStatus"; //nodeStatus
    /**
     * These IM constants repeat literals from IM_URL_LIST rather than being referenced by it.
     * Renaming a path means editing both places to keep them equal.
     */
    public static final String URL_OPEN_SYNC_MSG = "im/open_sync_msg";
    public static final String URL_OPEN_SYNC_MSG_DB = "im/open_sync_msg_db";
    public static final String URL_PRIVATE_HISTORY_USER = "im/open_history_user";
    public static final String URL_OPEN_HIGO_WARNING = "im/open_higo_warning";
    public static final String URL_OPEN_HISTORY_GROUP = "im/open_history_new";
    public static final String URL_OPEN_GROUP_DEL = "im/open_group_del";
     public static final String URL_IM_PUBLISH = "im/publish";
    /**
	 * 加办群
	 */
	public static final String URL_OPEN_GROUP_ADD = "im/open_group_add";
	public static final String URL_INVITE_GET_INVITE_CODE = "invite/get_invite_code";	
	
    /**
     * Also present as a literal in IM_URL_LIST; keep the two strings identical.
     */
    public static final String URL_HIGO_INIT_USER = "im/open_higo_init_user";
    public static final String URL_HIGO_INIT_SERVICE = "im/open_higo_init_service";
   
    public static final String URL_SHARE_CALLBACK = "share/callback";
    public static final String URL_COUPON_GOODSID = "coupon/getAvailableCouponByGoodsId";
    
    public static final String URL_COUPON_COUPONFLOAT = "coupon/couponFloat";
    
    
    // 添加优惠券
 	public static final String URL_COUPON_COLLECT = "coupon/collect";

 	//订单评论相关的地址
 	public static final String URL_ORDER_REVIEW_GET_DETAIL = "order_review/getDetail";
 	public static final String URL_ORDER_REVIEW_ADD = "order_review/add";
 	public static final String URL_ORDER_REVIEW_REVIEW_DETAIL = "order_review/reviewDetail";

 	public static final String URL_BRAND_GET_BRAND_INFO = "v7/brand/GetBrandInfo";
 	
 	//品牌推荐商品列表偏好
 	public static final String URL_BRAND_RECOMMEND_SHOP = "brand/recommend_shop";
 	public static final String URL_BRAND_DETAIL = "brand/GetDetail";
 	/**
 	 * Equal to a literal in SEARCH_URL_LIST and also listed in notNeedTokenURL. The search list
 	 * holds its own copy, so changing this constant alone leaves that list as it was.
 	 */
 	public static final String URL_BRAND_FILTER = "query/goods/listFiltersInBrand";
 	public static final String URL_BRAND_FOLLOW = "brand/favorite";
 	public static final String URL_BRAND_FOLLOW_LIST = "brand/follower_list";
 	//商品推荐词
 	public static final String URL_SEARCH_WORD_RECOMMENT = "goods/recommend_search_filters";
    //商品类表
 	public final static String URL_QUERY_GOODS_LIST = "query/goods/listInShop";
 	//搜索
 	public final static String URL_SHOP_FILTER = "query/goods/listFiltersInShop";
 	public final static String URL_BRAND_BLACKBOOK = "brand/blackbook";
 	//搜索品牌结果页
 	public static final String URL_SEARCH_BRAND = "query/goods/listInBrand";
 	//搜索品牌热词
 	public final static String URL_SEARCH_BRAND_ANALYZE = "search/brand/analyze";
 	//搜索话题
 	public final static String URL_SEARCH_BRAND_TOPIC = "search/topic/search";
 	//获取热搜词
 	public static final String URL_SEARCH_HOT_WORDS = "search/words/hotRec";
 	//搜索结果页
 	public static final String URL_SEARCH_GOODS_RESULT = "search/goods/search";
 	//搜索店铺
 	public static final String URL_SEARCH_SHOP_RESULT = "search/shop/search";
 	//搜索过滤条件
 	public static final String URL_SEARCH_FILTER = "search/goods/searchFilters";
 	public static final String URL_SHOP_HOT_WORD = "shop/search_hot_words";
 	//建议词
 	public static final String URL_SEARCH_SUGGEST_WORDS = "search/words/suggest";
  	public static final String URL_SEARCH_CATEGORY_BANNER = "category/category_detail";
  	public static final String URL_CATEGORY = "category/category_page";
  	public static final String URL_UN_SHOW_GOODS = "v7/show/getUnshowedGoods";
  	
  	public static final String URL_V7_SHOW_CREATE = "v7/show/create";//创建晒单
  	public static final String URL_V7_SHOW_DELETE = "v7/show/delete";
  	public static String URL_SHOW_GET_LIST = "v7/show/getList";//获取晒单list
  	public static String URL_V7_SHOW_GET_DETAIL = "v7/show/getDetail";//获取晒单详情
  	
  	public static final String URL_GOODS_GET_RECOMMEND = "v7/goods/getRecommend"; //推荐内容
  	/**
  	 * Differs from URL_GET_GOOD_DETAIL by the "v7/" prefix. Only the unprefixed path is in
  	 * shungChongURL.
  	 */
  	public static final String URL_GOODS_GET_DETAIL = "v7/goods/get_detail";//商品详情
  	//龙虎榜
  	public static final String URL_COLLECTION_HOTLIST = "v8/collection/hot_list";
	//订单尾款支付接口
  	public static final String URL_ORDER_PAY_PAYSUCCESSCALLBACK = "order_pay/paySuccessCallback";  
	
  	
  	public static final String URL_GET_SKU = "goods/get_all_sku";
  //引导页URL
	public static final String URL_GUIDE_PAGE_STATE = "v8/home/GuidePage";

	//福利相关
	public static String URL_PERSON_GUESS_YOU_LIKE = "recommend/PersonalCenterGuessYouLike";
	public static final String URL_PRAISE_VIP =  "v8/home/shareBanner";
	public static final String URL_SHARE_SUCCESS = "invite/Success_share"; //分享的地址
	public static String URL_ORDER_REFUND_LIST = "service/getlist";
	
	//街区
	public static final String URL_STREET_DETAIL = "street/get_detail";
	public static final String URL_STREET_ENSHRINE = "street/enshrine";
	public static final String URL_STREET_EVALUATE = "street/evaluate";
	/**
	 * Differs from URL_STREET_LIST only in the capital G. List.contains uses String.equals, which
	 * is case-sensitive, so only "street/get_list" is in notNeedTokenURL and isNeedTokenForURL
	 * returns true for this one.
	 */
	public static final String URL_STREET_GET_LIST = "street/Get_list";
	public static final String URL_STREET_LIST = "street/get_list";
	
	//店铺
	public static final String URL_SHOP_COUPON_LIST = "shop_coupon/ViewShopCoupons";
	public static final String URL_SHOP_DETAIL = "shop/get_shop_detail_info";
	
	//购物认证
	public static final String URL_BUYER_APPROVE_USER_LIST = "buyer/Get_approve_user_list";
	/**
	 * Same letters as URL_GET_APPROVE_LIST apart from the capital G, so the two strings are not
	 * equal.
	 */
	public static final String URL_BUYER_GET_APPROVE_LIST = "buyer/Get_approve_list";
	public static final String URL_CREATE_APPROVE = "buyer/Create_approve";
	
	public static final String BASIC_ABOUT = "basic/about";
	
	//服务器支持顺丰的IM url
	public static List<String>  shungChongURL = Arrays.asList(
			ServerConfig.URL_GET_GOOD_DETAIL,
			ServerConfig.URL_FAVORITE_GUESS_YOUR_FAVORITE,
			"im/open_huahua_conf",
			"im/open_history_new",
			ServerConfig.URL_PUSH_TONHJI,
			"image/Get_detail",
			"goods/get_simple_detail",
			"show/get_detail",
			"shop_coupon/GetShopCouponInfoByBatchId",
			"order/get_detail4IM",
			"account/getHigoUserInfoByIds",
			"im/open_report_error",
			URL_SHOWLIST,
			URL_GET_WISH_LIST_DETAIL,
			URL_BULLS_CIRCLE_DETAIL_NEW,
			URL_BOARD_GET_BOARD_LIST,
			URL_GOODS_GETLIST,
			URL_CHAT_GETGROUPCHAT
			);	

	
	/**
	 * Returns false only when url equals an entry of notNeedTokenURL exactly. Anything else
	 * returns true, including a full address with a host, a leading slash, a query string, or
	 * null. For example, "basic/info" gives false and "basic/info?id=1" gives true.
	 */
	public static boolean isNeedTokenForURL( String url )
	{
		// Starts as true, so a path left out of notNeedTokenURL is treated as needing a token.
		boolean nRet = true;
		if ( notNeedTokenURL.contains(url)  == true)
		{
			nRet = false;
		}
		return nRet;
	}
	//解析失败或为null时返回null
	public static JSONObject convertToJson (String str)
	{
		JSONObject  jSonObj = null;
		try {
			
			// A null input skips parsing and returns null without printing anything.
			if ( str == null )
				jSonObj = null;
			else
				jSonObj = new JSONObject ( str );		
		} catch (JSONException e) {
			// Malformed text throws JSONException, and so does valid JSON that is not an object,
			// such as "[1]". The exception is printed and jSonObj stays null.
			e.printStackTrace();
		}
		return jSonObj;
	}
	/**
	 * Built at class load, after every URL_ field it names, so each entry is the value that field
	 * held then. Lookup uses String.equals, and the repeated URL_CATEGORY_GET_TREE and
	 * URL_ACCOUNT_DEVICEDID entries do not change any result. The list is fixed-size: add and
	 * remove throw UnsupportedOperationException, while set can replace an entry.
	 */
	public static List<String>  notNeedTokenURL = Arrays.asList(
			URL_SHOP_BEST_LIFE_LIST,
			URL_SHOP_LIFE_LIST,
			URL_LIFE_GET_DETAIL,
			URL_SHOP_SHOW_LIST,
			URL_SHOW_GET_DETAIL,
			URL_LIFE_GET_DETAIL_COMMENT,
			URL_QUERY_GOODS_LIST,
			URL_BASIC_INFO,
			URL_Account_Login, 
			URL_Account_Register,
			URL_Shop_Get_List,
			URL_GOODS_SHOW,
			URL_FAVORITE_GET_USERS,
			URL_Server_CommonTypes,
			URL_SEND_SMS,
			URL_RESET_PWD,
			URL_GET_BRANDS,
			URL_TD_CREATE,
			URL_GET_EVENT_INFO,
			URL_EVENT_GET_SECKILL,
			URL_EVENT_GET_TIME,
			URL_SHOP_GET_SHOP_LIST,
			URL_BUYER_SEARCH_KEY,
			URL_BUYER_SEARCH,
			URL_BULLS_CIRCLE_DETAIL,
			URL_GET_SHOP_GET_MORE,
			URL_GROUP_CHAT_GET_DETAIL,
			URL_LOGIN_THRID,
			URL_CATEGORY_GET_TREE,
			URL_SEARCH_GET_WORDSLIST,
			URL_BRAND_LIST,
			URL_CATEGORY_GET_TREE,
			URL_SEARCH_SEARCHDATA,
			URL_SEARCH_SEARCH_GOODS_BY_CATEGORY,
			URL_AREA_LIST,
			URL_SEARCH_SEARCH_GOODS_BY_BRAND,
			URL_SEARCH_GROUP_BY_COUNTRY,
			URL_SEARCH_GROUP_BY_BRAND,
			URL_GROUP_CHAT_GET_FROUP_NOTICE,
			URL_GROUP_CHAT_GET_ALL_NOTICE,
			
			URL_WELFARE_GETINFO,
			URL_GET_GROUP_DETAIL,
			URL_GOODS_DISCOVER,
			URL_GOODS_CATEGORY_GET_GOODS,
			URL_CIRCLR_GET_DIMENSIONS,
			URL_CIRCLR_GET_MORE,
			URL_GOODS_RECOMMEND_BANNER,
			URL_Account_Login_MLS,
			URL_GOODS_GET_RELATE_SHOWS,
			URL_BUYER_GET_MAIN_PAGE,
			URL_SHOW_GET_WISH_LIST,
			URL_GROUP_GOODS_NEWPRODUCT,
			URL_Image_Upload,//不需要登录
			URL_ONLIVE_GET_LIST,//不需要登录
			URL_ONLIVE_GET_INFO,
			URL_ACCOUNT_DEVICEDID,
			URL_STATISTICS_HIGO,
			URL_BRAND_GET_BRAND_PAGE,//不需要登录
			URL_CATEGORY_GET_CATEGORY_PAGE,//不需要登录
			URL_GLOBAL_DISCOUNT,//不需要登录
			URL_PUSH_TONHJI,
			URL_SALES_SEASON_MORE,//不需要登录
			URL_FASHIN_MORE,//不需要登录
			URL_HOME_SHOP_MORE,//不需要登录
			URL_GET_FASHION_EVENT_DETAIL,//不需要登录
			URL_BRAND_EVENT_MORE,//不需要登录
			URL_SERVER_TAB_LIST,//不需要登录
			URL_TAG_LIST,//不需要登录
			URL_FASHION_DETAIL_MORE_LIST,//不需要登录
			 URL_Home_Page_Main_Page,//不需要登录
			 URL_SEARCH_HOT_WORDS,
			 URL_SEARCH_SUGGEST_WORDS,
			 URL_SEARCH_SHOP_RESULT,
			 URL_SEARCH_GOODS_RESULT,
			 URL_SEARCH_FILTER,
			 URL_SEARCH_BRAND_ANALYZE,
			 URL_BRAND_DETAIL,
			 URL_BRAND_BLACKBOOK,
			 URL_SEARCH_BRAND,
			 URL_SEARCH_BRAND_TOPIC,
			 URL_BRAND_FOLLOW_LIST,
			 URL_BRAND_RECOMMEND_SHOP,
			 URL_BRAND_FILTER,
			 URL_PUSH_DEVICE_CREATE,
			 URL_PUSH_UPLOAD_STATUS,
			 URL_NEED_BIND,
			 URL_Account_Bind,
			 URL_WXAccount_Bind,
			 URL_ACCOUNT_DEVICEDID,
			 URL_STATISTICS_HIGO_NEW,
			 "board/get_list",
			 URL_SHOP_FILTER,
			 URL_SHOP_HOT_WORD,			 
			 URL_HOME_FEED,
			 URL_STREET_LIST,
			 URL_STREET_DETAIL,
			 URL_CATEGORY,
			 URL_SEARCH_WORD_RECOMMENT,
			 URL_SEARCH_CATEGORY_BANNER,
			 URL_BRAND_TAGS_LIST,
			 URL_VERIFYCODE_CHECK,
			 URL_BRAND_GET_BRAND_INFO,
			 URL_LIVE_ROOM_INFO
			);	


}
