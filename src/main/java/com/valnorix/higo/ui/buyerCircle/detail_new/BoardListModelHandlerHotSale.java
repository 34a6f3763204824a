/*
 * Loads a shop's goods sorted by the "sv" sort key, one page at a time, from the
 * query/goods/listInShop endpoint. The reply comes as a GoodsListModel and is copied into a
 * BoardListModel, so listeners get the same type that BoardListModelHandlerNewIn returns.
 */
package com.valnorix.higo.ui.buyerCircle.detail_new;

import android.app.Activity;

import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.background.model.goods.GoodsListModel;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BoardListModelHandlerHotSale extends BoardListModelHandler {

    public BoardListModelHandlerHotSale(Activity activity) {
        super(activity);
        mRequestApi = "query/goods/listInShop";
    }

    @Override
    protected void requestBoardList(final RequestBoardListListener listener, final boolean refresh, String... shop_id) {
        // Without a shop id no request is made and the listener is never called.
        if (shop_id == null || shop_id.length == 0) {
            return;
        }
        if (refresh) {
            page = 1;
        } else {
            page++;
        }
        List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
        // This endpoint names its paging parameters page and pageSize, unlike the p and size used
        // by the new-in endpoint.
        valuePairs.add(new BasicNameValuePair("v", "0.2"));
        valuePairs.add(new BasicNameValuePair("sort", "sv"));
        valuePairs.add(new BasicNameValuePair("shopId", shop_id[0]));
        valuePairs.add(new BasicNameValuePair("page", page + ""));
        valuePairs.add(new BasicNameValuePair("pageSize", size + ""));
        APIWrapper.get(mActivity, mRequestApi, valuePairs, false, new RequestListener<GoodsListModel>() {
            @Override
            public void onException(RequestException exception) {
                // The page is restored before the listener hears of the error, so a retried
                // load-more asks for the same page again.
                if (!refresh) {
                    page--;
                }
                listener.onException(exception);
            }

            @Override
            public void onComplete(GoodsListModel result) {
                // The listener gets the page that was requested before any rollback. E.g. page 2
                // advances to 3; an unsuccessful reply reports page 3, then page drops back to 2,
                // so the next load-more asks for 3 again.
                listener.onComplete(result != null ? convert(result) : null, page, size);
                if(result != null && !result.isSuccess() && !refresh) {
                    page--;
                }
            }
        });

    }

    /**
     * Maps only the paging fields and the goods list. input must not be null; onComplete checks
     * for null before it calls this method.
     */
    private BoardListModel convert(GoodsListModel input) {
        BoardListModel output = new BoardListModel();
        output.code = input.code;
        output.message = input.message;
        if (input.data != null) {
            BoardListModel.Data data = new BoardListModel.Data();
            // The generic list field of the goods reply becomes goods_list, which is the only
            // content field the board screen reads from this reply.
            data.goods_list = input.data.list;
            data.p = input.data.p;
            data.size = input.data.size;
            data.total = input.data.total;
            output.data = data;
        }
        return output;
    }
}
