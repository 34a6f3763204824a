/*
 * Handles the server's reply to a load of the buyer circle list. done() runs first on both the
 * error and the success path, so the pull indicator stops even when the fragment has been
 * detached, and subclasses override done() to add their own teardown. On success, the JSON is
 * parsed into BuyerCircleModel and converted into CircleData together with the fragment's groups
 * list, and then the fragment renders the list again.
 */
package com.valnorix.higo.ui.buyerCircle.new_circle;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.ui.buyerCircle.BuyerCircleModel;
import com.valnorix.higo.ui.buyerCircle.CircleData;
import com.valnorix.higo.utils.GsonUtil;
import com.valnorix.higo.utils.StringCallback;
import com.valnorix.higo.utils.ValnorixToast;

/**
 * The answer of a refresh of the buyer circle list: ends the pull, fills the header's banners and
 * the groups, then renders the list.
 */
class NewCircleLoadCallback extends StringCallback {
    final FragmentBuyerCircleNew fragment;

    NewCircleLoadCallback(FragmentBuyerCircleNew fragment) {
        this.fragment = fragment;
    }

    /** Called first on every answer. */
    void done() {
        if (fragment.refreshLayout != null) {
            fragment.refreshLayout.onRefreshComplete();
        }
    }

    @Override
    public void onError(Request request, Exception e) {
        done();
        ValnorixToast.makeShortText("网络错误");
    }

    @Override
    public void onResponse(String response, Response response2) {
        done();
        // Once done() has run, a fragment that is no longer attached gets no parsing and no UI
        // work.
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
        fragment.circleData = CircleData.from(model.data, fragment.groups);
        // An empty banner list leaves the header's earlier banners in place.
        if (fragment.circleData.headerData.items.size() != 0) {
            fragment.header.setData(fragment.circleData.headerData.items);
        }
        fragment.renderList();
    }
}
