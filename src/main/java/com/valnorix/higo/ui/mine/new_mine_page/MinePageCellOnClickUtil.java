/*
 * Routes a tap on a personal-page cell to a screen, a web page or customer-service chat by
 * matching the cell's code against the string constants, after optionally logging the tap. One
 * lazily created shared instance serves all callers and keeps no per-call state, so calls can come
 * in any order. Footer rows pass pos -1, which skips the logging step.
 */
package com.valnorix.higo.ui.mine.new_mine_page;

import android.content.Intent;
import android.text.TextUtils;

import com.valnorix.higo.background.config.CommonPreference;
import com.valnorix.higo.im.manager.HiGoIM;
import com.valnorix.higo.ui.bi.BIUtil;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.ui.mine.about_brand.ActivityAboutBrand;
import com.valnorix.higo.ui.mine.care_me.goods_me.ActivityCaiMyLike;
import com.valnorix.higo.ui.mine.care_me.like_me.ActivityMyWishList;
import com.valnorix.higo.ui.mine.care_me.shop_me.ActivityMyCareShop;
import com.valnorix.higo.ui.webview.ActivityWebView;

/**
 * 个人中心单元格的点击事件(头部/中间/底部)
 */
public class MinePageCellOnClickUtil {
    /**
     * Created on the first getInstance call and then kept in this static field for reuse.
     */
    private static MinePageCellOnClickUtil clickUtil;

    /**
     * These values are compared with MinePageCellModel.code in the switch; kIm matches "cse", and
     * a code that matches none falls to default and does nothing.
     */
    public static final String kFavorite = "favorite";
    public static final String kWeb = "web";
    public static final String kGoods = "goods";
    public static final String kShop = "shop";
    public static final String kShow = "show";
    public static final String kMoney = "money";
    public static final String kIm = "cse";
    public static final String kEventDate = "eventdate";
    public static final String kBrand = "followed_brand";

    public static MinePageCellOnClickUtil getInstance() {
        if (clickUtil == null) {
            clickUtil = new MinePageCellOnClickUtil();
        }
        return clickUtil;
    }

    /**
     * 根据 code 跳转：
     * - 喜欢的宝贝 goods
     * - 关注的店铺 shop
     * - 我的晒单 show
     * - 客服聊天 cse
     * - 关注的品牌 followed_brand
     * - 喜欢的搭配 favorite
     * - 网页、钱包、活动日历 web / money / eventdate
     * pos 大于 0 时上报点击
     */
    public void minePageCellOnClick(final MinePageCellModel model, final BaseActivity activity, final int pos) {
        // A null model or an empty or null code returns here, so such taps are neither logged nor
        // routed.
        if (model == null || TextUtils.isEmpty(model.code)) {
            return;
        }
        // Only positive positions are logged; for example, a footer tap passes -1 and skips this.
        if (pos > 0) {
            BIUtil.onMinePage9Function(pos, model.title);
        }
        // A switch on a null String would throw, but the check above already rules out a null
        // code.
        switch (model.code) {
            case kFavorite:
                ActivityCaiMyLike.open(activity);
                break;
            // Web, wallet and event-date codes all open the web view with the whole model, which
            // carries the url and share info.
            case kWeb:
            case kMoney:
            case kEventDate: {
                ActivityWebView.open(model, activity);
                break;
            }
            case kGoods:
                ActivityMyWishList.open(activity);
                break;
            case kShop:
                ActivityMyCareShop.open(activity);
                break;
            case kShow: {
                // The show list is opened with a plain Intent and no extras.
                Intent intent = new Intent(activity, ActivityMyShowList.class);
                activity.startActivity(intent);
                break;
            }
            case kIm:
                HiGoIM.contactCustomerService(activity);
                break;
            case kBrand:
                ActivityAboutBrand.open(activity);
                // Stores false under MINE_BRAND once the brand page has been opened.
                CommonPreference.setBooleanValue(CommonPreference.MINE_BRAND, false);
                break;
            default:
                break;
        }

    }
}
