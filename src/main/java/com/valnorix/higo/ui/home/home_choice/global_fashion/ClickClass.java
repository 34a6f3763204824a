/*
 * Routes a banner click to a screen chosen by the banner's mtype: group chat, an event page, goods
 * detail or a web page. clickJump ignores anything that is not a BannerModel. onItemClick compares
 * mtype, and for events also event_type, against string codes. Each goto helper opens one screen
 * from the stored activity.
 */
package com.valnorix.higo.ui.home.home_choice.global_fashion;

import android.app.Activity;
import android.content.Context;

import com.valnorix.higo.background.model.BannerModel;
import com.valnorix.higo.background.model.ShareInfoModel;
import com.valnorix.higo.im.ui.ActivityGroupChat;
import com.valnorix.higo.ui.home.goodinfo.ActivityGoodInfo;
import com.valnorix.higo.ui.home.home_choice.ActivityEventOne;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.ui.webview.ActivityWebView;
import com.valnorix.higo.utils.ValnorixToast;

public class ClickClass {
    public ClickClass(Context context) {
        // The cast means a Context that is not a BaseActivity throws ClassCastException here.
        mContext = (BaseActivity) context;
    }

    private Activity mContext;

    public void clickJump(Object object) {
        if (object instanceof BannerModel) {
            onItemClick((BannerModel) object);
        }
    }
    public static final String BANNER_MTYPE_GOTO_GROUP_CHAT = "1";
    public static final String BANNER_MTYPE_EVENTTYPE = "2";
    public static final String BANNER_MTYPE_GOOD_INFO = "3";
    public static final String BANNER_MTYPE_WEB_BANNER = "4";
    /**
     * These event-type codes reuse the strings "1" to "3" of the mtype codes but are compared only
     * against event_type.
     */
    public static final String BANNER_MTYPE_EVENTTYPE_INFO = "1";
    public static final String BANNER_MTYPE_EVENTTYPE_ONEINFO = "2";
    public static final String BANNER_MTYPE_EVENTTYPE_STREETINFO = "3";


    private void onItemClick(BannerModel mBanner) {
        // A null banner gets a short toast and no navigation.
        if (mBanner == null) {
            ValnorixToast.makeShortText("数据貌似不太全");
            return;
        }
        // Matching calls equals on the constant, so a null mtype or event_type matches nothing and
        // the click does nothing. An event banner opens a screen only when event_type is "2", and
        // any other mtype is ignored.
        if (BANNER_MTYPE_GOTO_GROUP_CHAT.equals(mBanner.mtype)) {//跳转群
            // 群聊
            gotoGroupChat(mBanner.group_id);
        } else if (BANNER_MTYPE_EVENTTYPE.equals(mBanner.mtype)) {//跳转活动
            //活动
            if (BANNER_MTYPE_EVENTTYPE_ONEINFO.equals(mBanner.event_type)) {
                //活动一
                gotoEventOneInfo(mBanner.mvalue);

            }

        } else if (BANNER_MTYPE_GOOD_INFO.equals(mBanner.mtype)) {//跳转进入商品详情页
            gotoGoodInfo(mBanner.mvalue);
        } else if (BANNER_MTYPE_WEB_BANNER.equals(mBanner.mtype)) {//跳转进入h5
            // A web banner opens with its share info and wap URL.
            gotoWebBanner(mBanner.share, mBanner.wap_url, mBanner.url_title);
        }

    }

    /**
     * 群聊
     */
    private void gotoGroupChat(String mGroupId) {
        ActivityGroupChat.open(mContext, mGroupId);
    }


    /**
     * 活动一的二级页
     */
    private void gotoEventOneInfo(String mEventId) {
        ActivityEventOne.open(mContext, mEventId);
    }

    /**
     * 商品
     */
    private void gotoGoodInfo(String mItemId) {
        ActivityGoodInfo.open(mContext, mItemId);
    }

    /**
     * H5
     *
     * @param url
     */
    private void gotoWebBanner(ShareInfoModel text, String url, String title) {
        ActivityWebView.open(text, url, mContext);
    }

}
