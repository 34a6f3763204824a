/*
 * Loads a shop's newly arrived goods from shop/goods/new_in, one page at a time. The reply is
 * already a BoardListModel and is handed straight to the listener. The page counter follows the
 * base class rules: reset on refresh, advanced on load-more, and stepped back when a load-more
 * fails.
 */
package com.valnorix.higo.ui.buyerCircle.detail_new;

import android.app.Activity;

import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BoardListModelHandlerNewIn extends BoardListModelHandler {

    public BoardListModelHandlerNewIn(Activity activity) {
        super(activity);
        mRequestApi = "shop/goods/new_in";
    }

    @Override
    protected void requestBoardList(final RequestBoardListListener listener, final boolean refresh, String... shop_id) {
        if (shop_id == null || shop_id.length == 0) {
            return;
        }
        if (refresh) {
            page = 1;
        } else {
            page++;
        }
        List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();

        // This endpoint takes shop_id, p and size, not the shopId, page and pageSize names used by
        // the hot-sale endpoint.
        valuePairs.add(new BasicNameValuePair("shop_id", shop_id[0]));
        valuePairs.add(new BasicNameValuePair("p", page + ""));
        valuePairs.add(new BasicNameValuePair("size", size + ""));
        APIWrapper.get(mActivity, mRequestApi, valuePairs, false, new RequestListener<BoardListModel>() {
            @Override
            public void onException(RequestException exception) {
                // Here the listener is told before page is rolled back. That order makes no
                // difference to it, because onException receives no page number.
                listener.onException(exception);
                if (!refresh) {
                    page--;
                }
            }

            @Override
            public void onComplete(BoardListModel result) {
                listener.onComplete(result, page, size);
                // The listener has already received the advanced page number; the counter steps
                // back only afterwards, for an unsuccessful load-more.
                if(result != null && !result.isSuccess() && !refresh) {
                    page--;
                }
            }
        });

    }
}
