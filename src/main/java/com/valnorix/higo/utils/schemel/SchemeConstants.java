/*
 * Holds two static lookup tables, each mapping a page-type string to the fully qualified name of
 * the class that handles it. One table is for scheme filters and the other is for JavaScript-side
 * handlers. Two static initializer blocks fill the maps; they run once, in textual order, when the
 * class is first initialized, so code outside the class only ever sees both tables complete. The
 * values are class names, not instances, so nothing here creates a handler object.
 */
package com.valnorix.higo.utils.schemel;

import com.valnorix.higo.utils.web.WebJsAddShoppingCart;
import com.valnorix.higo.utils.web.WebJsAddressPicked;
import com.valnorix.higo.utils.web.WebJsDialog;
import com.valnorix.higo.utils.web.WebJsLogin;
import com.valnorix.higo.utils.web.WebJsShare;
import com.valnorix.higo.utils.web.WebJsUpload;
import com.valnorix.higo.utils.web.WebJsWechatPrivilege;

import java.util.HashMap;

/**
 * 维护scheme的filter类
 */
public class SchemeConstants {

    // 键为pagetype 值为过滤实现类
    public static HashMap<String,String> mSchemeFilterLists = new HashMap<String,String>();
    /**
     * This table is separate from the scheme table. The keys dialog, login, add_shoppingcart,
     * upload, action_address_pick and wechat_privilege appear in both maps but resolve to
     * different classes, so the map that is queried decides which handler runs.
     */
    public static HashMap<String,String> mJsFilterLists = new HashMap<String,String>();

    //page type -- p1
    static{

        // Keys must match the page type exactly, because HashMap compares strings with equals. A
        // key that differs in case or spacing finds no entry, and get returns null.
        mSchemeFilterLists.put("upload", SFUploadImageImpl.class.getName()); //上传图片
        // 页面操作
        mSchemeFilterLists.put("close_web",SFCloseWebImpl.class.getName()); //关闭web页

        mSchemeFilterLists.put("service_list",SFServiceListImpl.class.getName());
        // show_share_navigation_bar and show_share_float_view lead to different classes. This one
        // updates the share data and toggles the share and cart buttons.
        mSchemeFilterLists.put("show_share_navigation_bar",SFShowShareImpl.class.getName());
        mSchemeFilterLists.put("show_share_float_view",SFShareImpl.class.getName());
        mSchemeFilterLists.put("share_direct",SFShareDirectImpl.class.getName());
        mSchemeFilterLists.put("board_list",SFBoardDetailImpl.class.getName());
        mSchemeFilterLists.put("open_webview", SFOpenWebImpl.class.getName());
        mSchemeFilterLists.put("others_page", SFOthersPageImpl.class.getName());
        mSchemeFilterLists.put("higo_buyer_page", SFHigoBuyerPageImpl.class.getName());
        mSchemeFilterLists.put("goods_info", SFGoodInfoImpl.class.getName());
        mSchemeFilterLists.put("circle_detail",SFCircleDetailImpl.class.getName());
        mSchemeFilterLists.put("mine_page", SFMinePageImpl.class.getName());
        mSchemeFilterLists.put("login", SFLoginImpl.class.getName());
        mSchemeFilterLists.put("open_gift", SFOpenGiftImpl.class.getName());

        mSchemeFilterLists.put("group_chat", SFGroupChatImpl.class.getName());
        mSchemeFilterLists.put("set_title", SFSetTitleImpl.class.getName());
        mSchemeFilterLists.put("dialog", SFDialogImpl.class.getName());
        mSchemeFilterLists.put("refresh_open_close",SFRefreshStatusImpl.class.getName());
        mSchemeFilterLists.put("add_shoppingcart", SFAddShoppingCartImpl.class.getName());
        mSchemeFilterLists.put("search_goods", SFSearchGoodsResultImpl.class.getName());
        mSchemeFilterLists.put("search_group", SFSearchGroupResultImpl.class.getName());
        // The SFShopLifeImpl handler opens a page only when the params carry a non-empty shop_id.
        mSchemeFilterLists.put("shop_life",SFShopLifeImpl.class.getName());

        mSchemeFilterLists.put("best_life", SFBestLifeImpl.class.getName());
        // life_detail is put again further down with the same class. HashMap.put replaces the
        // earlier value, so the entry stays SFLifeDetailImpl and the map holds a single
        // life_detail key.
        mSchemeFilterLists.put("life_detail", SFLifeDetailImpl.class.getName());
        // The handler needs a non-empty wish_list_id in the params; share_info is read as a nested
        // JSON string.
        mSchemeFilterLists.put("wish_list_detail", SFWishListDetaillImpl.class.getName());

        // 那些物品，猜你喜欢，看过那些
        mSchemeFilterLists.put("ever_buy_list",SFEverBuyListImpl.class.getName());
        mSchemeFilterLists.put("category_info", SFCategoryInfoImpl.class.getName());
        mSchemeFilterLists.put("order_list", SFOrderListImpl.class.getName());
        mSchemeFilterLists.put("brand_follow", SFBrandListImpl.class.getName());
        mSchemeFilterLists.put("goods_list_like", SFGoodsListLikeImpl.class.getName());
        // Its handler ignores all params, so a scheme with this page type needs no payload.
        mSchemeFilterLists.put("shops_follow", SFShopsFollowImpl.class.getName());
        mSchemeFilterLists.put("guess_you_like", SFGuessYouLikeImpl.class.getName());
        mSchemeFilterLists.put("my_show", SFMyShowImpl.class.getName());
        mSchemeFilterLists.put("contact_customer_service", SFContactCustomerServiceImpl.class.getName());


        mSchemeFilterLists.put("page_fashion_edge",SFFashionEdgeImpl.class.getName());
        mSchemeFilterLists.put("page_newin",SFNewInListImpl.class.getName());

        mSchemeFilterLists.put("page_shop_board",SFShopBoardImpl.class.getName());

        //地址选择器js调用
        mSchemeFilterLists.put("action_address_pick",SFAddressPickerImpl.class.getName());

        //品牌秀秀社
        mSchemeFilterLists.put("brand", SFBrandImpl.class.getName());
        //品类秀秀社
        mSchemeFilterLists.put("category", SFCategoryImpl.class.getName());

        //跳转到秀详情
        mSchemeFilterLists.put("streetstyle_look",SFStreetDetailImpl.class.getName());
        //跳转到私信界面
        mSchemeFilterLists.put("private_chat", SFPrivateChatImpl.class.getName());

        //品牌列表
        mSchemeFilterLists.put("brand_result", SFBrandResultImpl.class.getName());
        //品类列表
        mSchemeFilterLists.put("category_result", SFCategoryResultImpl.class.getName());


        //复制到剪切板
        mSchemeFilterLists.put("copy_text", SFCopyTextImpl.class.getName());

        //订单确认页
        mSchemeFilterLists.put("order_confirm",SFOrderConfirmImpl.class.getName());
        //订单详情
        mSchemeFilterLists.put("order_detail",SFOrderDetailImpl.class.getName());

        //密友
        mSchemeFilterLists.put("vip",SFVipPrivilegeImpl.class.getName());


        //我的相册
        mSchemeFilterLists.put("my_album",SFAlbumImpl.class.getName());
        // my_album and album are distinct keys mapped to different classes. A near-identical page
        // type does not fall back to the other entry.
        mSchemeFilterLists.put("album",SFAlbumDetailImpl.class.getName());

        //进入买手圈
        mSchemeFilterLists.put("buyer_group",SFBuyerCircleImpl.class.getName());


        // 通知消息页面
        mSchemeFilterLists.put("system_announce_list", SFSystemAnnounceListImpl.class.getName());
        // 新朋友界面
        mSchemeFilterLists.put("new_friends_list", SFNewFriendsImpl.class.getName());
        // 跳转到粉丝列表或秀详情
        mSchemeFilterLists.put("show_order_detail", SFShowRelationImpl.class.getName());
        // 跳转到收到的赞界面
        mSchemeFilterLists.put("favorite_list", SFThumbUpImpl.class.getName());
        // 跳转到收到的评论界面
        mSchemeFilterLists.put("comment_list", SFCommentImpl.class.getName());
        //跳转到秀详情
        mSchemeFilterLists.put("life_detail", SFLifeDetailImpl.class.getName());

        // 密友跟随公众号，微信授权，品牌详情列表、密友生日设置
        mSchemeFilterLists.put("wechat_privilege", SFFollowWechatGuideImpl.class.getName());
        // The SFWechatAuthorizeImpl handler acts only when the current context is
        // ActivityFollowWeChatTutorial. On other pages the lookup succeeds but nothing happens.
        mSchemeFilterLists.put("wechat_authorize", SFWechatAuthorizeImpl.class.getName());
        // This key maps to SFBrandResultNewImpl, not to the SFBrandResultImpl registered under
        // brand_result, so the two keys reach different classes.
        mSchemeFilterLists.put("brand_detail", SFBrandResultNewImpl.class.getName());
        mSchemeFilterLists.put("vip_birthday_setting", SFBirthdaySettingImpl.class.getName());

        //购物车
        mSchemeFilterLists.put("shopping_cart", SFCartImpl.class.getName());
        //展示二维码
        mSchemeFilterLists.put("open_qrcode", SFOpenQrcodeImpl.class.getName());
        //买手认证
        mSchemeFilterLists.put("certify", SFCertifyImpl.class.getName());

        //地址列表
        mSchemeFilterLists.put("my_address", SFAddressImpl.class.getName());
        //编辑 添加地址
        mSchemeFilterLists.put("edit_address", SFEditressImpl.class.getName());

        //原图浏览
        mSchemeFilterLists.put("open_images_browser", SFOpenImagesBrowserImpl.class.getName());

        //绑定手机
        mSchemeFilterLists.put("account_operation", SFBinDingPhoneImpl.class.getName());
        //打开收银台
        mSchemeFilterLists.put("checkout", SFOpenCheckoutImpl.class.getName());

        //点赞成为密友
        mSchemeFilterLists.put("praise_vip", SFOpenPraiseVIP.class.getName());
        //关注店铺
        mSchemeFilterLists.put("follow_shop", SFFollowShopImpl.class.getName());

        //直播Scheme相关
        mSchemeFilterLists.put("live_room_share", SFLiveRoomShareImpl.class.getName()); //直播分享的Scheme
        // The live-room entries share the live_room_ prefix, but lookup uses the whole key, so
        // each live-room action needs its own entry here.
        mSchemeFilterLists.put("live_room_quit", SFLiveRoomQuitImpl.class.getName()); //退出自己的直播间的Scheme
        mSchemeFilterLists.put("live_room_enter", SFEnterLiveRoomImpl.class.getName()); //进入直播间Scheme
        mSchemeFilterLists.put("live_room_send_msg", SFLiveSendMsgImpl.class.getName()); //直播间发送空白弹幕Scheme
        mSchemeFilterLists.put("live_room_robcoupons", SFLiveRobcouponsImpl.class.getName()); //直播间抢优惠券Scheme
        mSchemeFilterLists.put("live_room_recommend_goods_list", SFLiveRecommendGoodsImpl.class.getName()); //直播间查看商品列表Scheme
        mSchemeFilterLists.put("live_room_progress_hidden", SFLiveShowProgressImpl.class.getName()); //直播间显示进直播rv,隐藏加载框Scheme
    }

    static{

        // These handlers come from the web package rather than the SF filter classes. A key put
        // twice keeps only its last class, just as in the scheme table.
        mJsFilterLists.put("dialog",WebJsDialog.class.getName());
        mJsFilterLists.put("login",WebJsLogin.class.getName());
        mJsFilterLists.put("add_shoppingcart",WebJsAddShoppingCart.class.getName());
        mJsFilterLists.put("share",WebJsShare.class.getName());
        mJsFilterLists.put("upload", WebJsUpload.class.getName());

        //地址选择器js调用
        mJsFilterLists.put("action_address_pick",WebJsAddressPicked.class.getName());

        //密友跟随公众号
        mJsFilterLists.put("wechat_privilege",WebJsWechatPrivilege.class.getName());
    }
}
