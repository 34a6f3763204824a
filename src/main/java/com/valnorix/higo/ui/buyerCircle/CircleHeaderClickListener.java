package com.valnorix.higo.ui.buyerCircle;

import android.view.View;

import com.valnorix.higo.R;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.ui.shareview.ActivityShareViewNew;
import com.valnorix.higo.ui.shareview.ShareModelNew;

/**
 * The share button of the buyer circle home's title bar: opens the share panel for the circle.
 */
public class CircleHeaderClickListener implements View.OnClickListener {
    private final FragmentBuyerCircle fragment;

    CircleHeaderClickListener(FragmentBuyerCircle fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        share(fragment.activity);
    }

    /** The share of the circle home, also used by the expandable-list version of the page. */
    public static void share(android.app.Activity activity) {
        // Null while the fragment has no activity; then nothing opens.
        if (activity == null) {
            return;
        }
        ShareModelNew shareModel = new ShareModelNew();
        // Shares the base server address with a fixed title and description and the app icon.
        shareModel.shareUrl = ServerConfig.BASE_URL;
        shareModel.shareTitle = "全球买手圈";
        shareModel.shareDesc = "全球买手圈";
        shareModel.shareRes = R.drawable.ic_launcher;
        shareModel.isCard = false;
        ActivityShareViewNew.open(activity, shareModel, 115);
    }
}
