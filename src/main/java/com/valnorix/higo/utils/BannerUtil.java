/*
 * Routes a tapped banner to the screen chosen by the banner's mtype code, through one shared
 * instance that is created lazily. onClickBanner stores the banner and the activity in instance
 * fields and then calls onClick, so onClick and the goto helpers read that stored state rather
 * than parameters, and each call replaces the previous banner and activity. A null banner, an
 * empty mtype, or an event banner with an empty event_type shows a short toast instead of
 * navigating, and an mtype that matches no code does nothing.
 */
package com.valnorix.higo.utils;

import android.content.Intent;
import android.text.TextUtils;

import com.valnorix.higo.background.model.BannerModel;
import com.valnorix.higo.background.model.ShareInfoModel;
import com.valnorix.higo.im.ui.ActivityGroupChat;
import com.valnorix.higo.ui.home.goodinfo.ActivityGoodInfo;
import com.valnorix.higo.ui.home.home_choice.ActivityEventOne;
import com.valnorix.higo.ui.home.home_discovery.ActicityCategoryInfo;
import com.valnorix.higo.ui.home.onlive.ActivityOnLiveList;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.ui.webview.ActivityWebView;

public class BannerUtil {
    /**
     * Created on the first getInstance call and held in this static field from then on.
     */
    private static BannerUtil mBannerUtil;
    /**
     * Written by onClickBanner just before every dispatch and read by onClick and the goto
     * helpers.
     */
    private BannerModel bannerModel;
    private BaseActivity bActivity;

    /**
     * Codes compared against bannerModel.event_type; in this class both codes open
     * ActivityEventOne with the banner's mvalue.
     */
    private static final String KEVENTTYPE_COMMON = "1";
    private static final String KEVENTTYPE_ONE = "2";

    /**
     * Codes compared as strings against bannerModel.mtype; for example "3" opens the goods screen
     * with mvalue as its argument.
     */
    private static final String KMTYPE_GROUPCHAT = "1";
    private static final String KMTYPE_EVENT = "2";
    private static final String KMTYPE_GOODINFO = "3";
    private static final String KMTYPE_WEBBANNER = "4";
    private static final String KMTYPE_ONLIVE = "5";
    private static final String KMTYPE_CATERORY = "6";

    /**
     * Both fields must be assigned before onClick runs, because onClick and every goto helper read
     * them instead of taking arguments.
     */
    public void onClickBanner(BannerModel bm, BaseActivity baseActivity) {
        this.bannerModel = bm;
        this.bActivity = baseActivity;
        onClick();
    }

    public static BannerUtil getInstance() {
        if (mBannerUtil == null) {
            mBannerUtil = new BannerUtil();
        }
        return mBannerUtil;
    }

    /**
     * The checks run in code order and every matching branch returns, so only the first matching
     * mtype acts; for example mtype "4" passes share and wap_url to the web view and stops there.
     */
    private void onClick() {
        if (bannerModel == null) {
            ValnorixToast.makeShortText("banner数据异常");
        } else {
            if (TextUtils.isEmpty(bannerModel.mtype)) {
                ValnorixToast.makeShortText("banner数据异常");
                return;
            }
            if (KMTYPE_GROUPCHAT.equals(bannerModel.mtype)) {
                gotoGroupChat(bannerModel.group_id);
                return;
            }
            // An event_type that is neither "1" nor "2" falls through both branches, so nothing
            // opens and no toast is shown.
            if (KMTYPE_EVENT.equals(bannerModel.mtype)) {
                if (TextUtils.isEmpty(bannerModel.event_type)) {
                    ValnorixToast.makeShortText("banner数据异常");
                } else {
                    if (KEVENTTYPE_ONE.equals(bannerModel.event_type)) { // 定制的活动
                        gotoEventOneInfo(bannerModel.mvalue);
                    } else if (KEVENTTYPE_COMMON.equals(bannerModel.event_type)) {
                        gotoEventOneInfo(bannerModel.mvalue);
                    }
                }
                return;
            }
            if (KMTYPE_GOODINFO.equals(bannerModel.mtype)) {
                gotoGoodInfo(bannerModel.mvalue);
                return;
            }
            if (KMTYPE_WEBBANNER.equals(bannerModel.mtype)) {
                gotoWebBanner(bannerModel.share, bannerModel.wap_url, bannerModel.url_title);
                return;
            }
            if (KMTYPE_ONLIVE.equals(bannerModel.mtype)) {
                // Opens the live list without passing any banner value.
                Intent intent = new Intent(bActivity, ActivityOnLiveList.class);
                bActivity.startActivity(intent);
                return;
            }

            if (KMTYPE_CATERORY.equals(bannerModel.mtype)) {
                // Passes mvalue, url_title and a fixed "0" to ActicityCategoryInfo.open in that
                // order.
                ActicityCategoryInfo.open(bActivity, bannerModel.mvalue, bannerModel.url_title, "0");
                return;
            }
        }
    }

    private void gotoGroupChat(String value) {
        ActivityGroupChat.open(bActivity, value);
    }

    private void gotoEventOneInfo(String value) {
        ActivityEventOne.open(bActivity, value);
    }

    private void gotoGoodInfo(String value) {
        ActivityGoodInfo.open(bActivity, value);
    }

    private void gotoWebBanner(ShareInfoModel share, String wap_url,
                               String url_title) {
        ActivityWebView.open(share, wap_url, bActivity);
    }

    /**
     * Static counterpart of the event branch that takes the activity directly and touches no
     * shared state; a type other than "1" or "2" is ignored.
     */
    public static void gotoByEventType(BaseActivity baseActivity, String type, String value) {
        if (KEVENTTYPE_COMMON.equals(type)) {
            ActivityEventOne.open(baseActivity, value);
        } else if (KEVENTTYPE_ONE.equals(type)) {
            ActivityEventOne.open(baseActivity, value);
        }
    }
}
