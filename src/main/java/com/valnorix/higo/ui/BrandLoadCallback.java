/*
 * Dismisses the wait dialog first in both outcomes, then parses the body with the app's shared
 * Gson and either toasts a parse or server error or stores the list in FragmentBrand and refreshes
 * its grid.
 */
package com.valnorix.higo.ui;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.valnorix.higo.R;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.utils.GsonUtil;
import com.valnorix.higo.utils.StringCallback;
import com.valnorix.higo.utils.ToastUtils;

/**
 * Fills FragmentBrand's grid with the brand list the server answers.
 */
class BrandLoadCallback extends StringCallback {
    private final FragmentBrand fragment;

    BrandLoadCallback(FragmentBrand fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(Request request, Exception e) {
        fragment.activity.dismissDialog();
        ToastUtils.show("获取品牌列表失败");
    }

    @Override
    public void onResponse(String response, Response response2) {
        fragment.activity.dismissDialog();
        // A null result is treated as unreadable JSON.
        BrandListModel model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, BrandListModel.class);
        if (model == null) {
            ToastUtils.show(fragment.activity.getString(R.string.json_error));
        } else if (model.code != 0) {
            // The server's own message is shown and the grid keeps its previous list.
            ToastUtils.show(model.message);
        } else {
            // The model is stored before the notify so the adapter's getCount sees the new list.
            fragment.brandList = model;
            fragment.adapter.notifyDataSetChanged();
        }
    }
}
