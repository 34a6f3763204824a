package com.valnorix.higo.widget.views;

import android.app.Activity;
import android.view.View;

import com.valnorix.higo.R;

/**
 * The share sheet of HGShareView for the web banner screen, which listens with
 * ActionSheetListener (QQ friend and Qzone both share to QQ there).
 */
public class ActionSheet extends HGShareView {

    private final ActionSheetListener listener;

    /**
     * listener is called on every tap with no null check.
     */
    public ActionSheet(Activity activity, final ActionSheetListener listener) {
        super(activity, new HGShareViewListener() {
            @Override
            public void onWeChatClicked() {
                listener.shareToWeChat();
            }

            @Override
            public void onWeXinClicked() {
                listener.shareToWeChatMoments();
            }

            @Override
            public void onQFriendClicked() {
                listener.shareToQq();
            }

            @Override
            public void onQZoneClicked() {
                // Qzone shares to QQ like the QQ friend button, so the listener cannot tell the
                // two apart.
                listener.shareToQq();
            }

            @Override
            public void onWeiboClicked() {
                listener.shareToWeibo();
            }
        });
        // Kept only for the cancel callback. The other buttons reach the listener through the
        // wrapper above.
        this.listener = listener;
    }

    /** The sheet the activity holds, null when there is none (or it is another share sheet). */
    public static ActionSheet get(Activity activity) {
        HGShareView view = getDlgView(activity);
        // A share sheet of another kind yields null.
        return view instanceof ActionSheet ? (ActionSheet) view : null;
    }

    /** The cancel button also tells the listener that nothing was picked. */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cancel) {
            // Told before the base class handles the tap.
            listener.onActionSheetCancel();
        }
        super.onClick(v);
    }
}
