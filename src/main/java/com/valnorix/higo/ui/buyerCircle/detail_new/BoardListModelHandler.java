/*
 * Base for the loaders that page through a shop's goods for a board. It holds the page counter
 * that refresh resets and load-more advances, plus a shared request that adds goods to favorites.
 * Subclasses choose the endpoint in their constructor and implement requestBoardList. That method
 * must bump page before the request and roll it back when a load-more fails.
 */
package com.valnorix.higo.ui.buyerCircle.detail_new;

import android.app.Activity;

import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.utils.Debug;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public abstract class BoardListModelHandler {
    /**
     * Page counter shared by every request made through one handler instance; 1 is the first page.
     */
    protected int page = 1;
    /**
     * Fixed page size sent with each list request and returned to the listener.
     */
    protected static final int size = 10;
    protected String mRequestApi;
    protected Activity mActivity;
    public BoardListModelHandler(Activity activity) {
        mActivity = activity;
    }
    void loadMoreBoardList(RequestBoardListListener listener, String... shop_id) {
        requestBoardList(listener, false, shop_id);
    }

    void refreshBoardList(RequestBoardListListener listener, String... shop_id) {
        requestBoardList(listener, true, shop_id);
    }

    /**
     * Positional arguments: keyword[0] is sent as goods_id_array, keyword[1] as name and
     * keyword[2] as shop_id; "ttype" is always "1". With fewer than three arguments nothing is
     * sent, and debug builds throw so the wrong call is noticed.
     */
    public void requestCollect(RequestListener requestListener, String... keyword) {
        if (keyword != null && keyword.length >= 3) {
            List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
            valuePairs.add(new BasicNameValuePair("goods_id_array", keyword[0]));
            valuePairs.add(new BasicNameValuePair("ttype", "1"));
            valuePairs.add(new BasicNameValuePair("name", keyword[1]));
            valuePairs.add(new BasicNameValuePair("shop_id", keyword[2]));

            APIWrapper.post(mActivity, valuePairs
                    , ServerConfig.URL_FAVORITE_CREATE, requestListener);
        } else {
            if (Debug.DEBUG) {
                throw new RuntimeException("params's length must be three");
            }
        }
    }

    protected abstract void requestBoardList(final RequestBoardListListener listener, boolean refresh, String... shop_id);

    /**
     * onComplete gets the page number and page size used for the request, so callers can tell a
     * first page from an appended one.
     */
    public interface RequestBoardListListener<T> {
        public void onException(RequestException exception);

        public void onComplete(T result, int p, int size);
    }
}
