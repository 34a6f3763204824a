/*
 * Turns the brand list reply into the flat list that the A-Z view shows. A network error, a parse
 * failure, a non-zero code or a missing list all end the call silently, so the view keeps what it
 * had. Otherwise the brand list is built again from scratch and set on view.brands, and then the
 * adapter, if there is one, is cleared, rebuilt and notified.
 */
package com.valnorix.higo.ui.buyerCircle.search;

import android.text.TextUtils;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.utils.GsonUtil;
import com.valnorix.higo.utils.StringCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The answer of the brand list (BrandListModel, brands grouped by first letter): each brand of a
 * letter group becomes a BrandInfo filed under that letter, and the list is rebuilt.
 */
class BrandListResponseHandler extends StringCallback {
    private final BrandListView view;

    BrandListResponseHandler(BrandListView view) {
        this.view = view;
    }

    @Override
    public void onError(Request request, Exception e) {
    }

    @Override
    public void onResponse(String response, Response response2) {
        BrandListModel model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, BrandListModel.class);
        if (model == null || model.code != 0 || model.data == null || model.data.list == null) {
            return;
        }
        List<BrandInfo> brands = new ArrayList<>();
        for (GroupData group : model.data.list) {
            // Groups without a name or a list are skipped, and so are brands without a name.
            if (group == null || TextUtils.isEmpty(group.group_name) || group.list == null) {
                continue;
            }
            // The upper-cased group name is used as the pinyin of each brand in the group, so
            // groups named "a" and "A" both file their brands under A.
            String letter = group.group_name.toUpperCase();
            for (BrandModel brand : group.list) {
                if (brand != null && !TextUtils.isEmpty(brand.name)) {
                    brands.add(new BrandInfo(brand.name, letter, brand.id));
                }
            }
        }
        view.brands = brands;
        if (view.adapter != null) {
            view.adapter.clear();
            view.adapter.buildItems();
            view.adapter.notifyDataSetChanged();
        }
    }
}
