package com.valnorix.higo.widget.views;

import android.app.Activity;

/**
 * The share sheet of HGShareView for screens that listen with ShareActionListener (WeChat friend,
 * moments, QQ, Qzone, Weibo).
 */
public class ShareActions extends HGShareView {

    public interface ShareActionListener {
        void onShareWechatFriend();

        void onShareWechatTimeline();

        void onShareQQ();

        void onShareQzone();

        void onShareWeibo();
    }

    public ShareActions(Activity activity, final ShareActionListener listener) {
        // Each sheet button goes to one listener method: onWeChatClicked to the friend share and
        // onWeXinClicked to the timeline share. A null listener fails only when a button is
        // pressed.
        super(activity, new HGShareViewListener() {
            @Override
            public void onWeChatClicked() {
                listener.onShareWechatFriend();
            }

            @Override
            public void onWeXinClicked() {
                listener.onShareWechatTimeline();
            }

            @Override
            public void onQFriendClicked() {
                listener.onShareQQ();
            }

            @Override
            public void onQZoneClicked() {
                listener.onShareQzone();
            }

            @Override
            public void onWeiboClicked() {
                listener.onShareWeibo();
            }
        });
    }

    /** The share sheet that the activity holds, null when there is none. */
    public static HGShareView find(Activity activity) {
        return getDlgView(activity);
    }
}
