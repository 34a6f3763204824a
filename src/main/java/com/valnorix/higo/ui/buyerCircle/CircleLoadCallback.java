/*
 * Handles the buyer circle home's load answer for a FragmentBuyerCircle, writing straight into the
 * fragment's fields. Both outcomes first dismiss the loading dialog and end the pull-to-refresh.
 * An error shows a network toast, and a response is parsed with GsonUtil. Only a code-0 answer
 * rebuilds circleInfo and sets, updates the header when there are banners and calls renderSets.
 */
package com.valnorix.higo.ui.buyerCircle;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.utils.GsonUtil;
import com.valnorix.higo.utils.StringCallback;
import com.valnorix.higo.utils.ValnorixToast;

/**
 * The answer of the buyer circle home: fills the header's banners and the sets, then renders them.
 */
class CircleLoadCallback extends StringCallback {
    private final FragmentBuyerCircle fragment;

    CircleLoadCallback(FragmentBuyerCircle fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(Request request, Exception e) {
        done();
        ValnorixToast.makeShortText("网络错误");
    }

    @Override
    public void onResponse(String response, Response response2) {
        // done runs before the isAdded check, so the dialog and the refresh state are cleared even
        // after the fragment has left its activity.
        done();
        if (!fragment.isAdded()) {
            return;
        }
        BuyerCircleModel model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, BuyerCircleModel.class);
        if (model == null) {
            ValnorixToast.makeShortText("服务器网络错误");
            return;
        }
        if (model.code != 0) {
            ValnorixToast.makeShortText(model.message);
            return;
        }
        // CircleData.from clears fragment.sets and refills it in place, so sets and circleInfo
        // change together.
        fragment.circleInfo = CircleData.from(model.data, fragment.sets);
        // With no banners the header keeps whatever data it showed before, because it is not
        // cleared.
        if (fragment.circleInfo.headerData.items.size() != 0) {
            fragment.header.setData(fragment.circleInfo.headerData.items);
        }
        fragment.renderSets();
    }

    private void done() {
        if (fragment.activity != null) {
            fragment.activity.dismissDialog();
        }
        if (fragment.refreshLayout != null) {
            fragment.refreshLayout.onRefreshComplete();
        }
    }
}
