/*
 * Sends a follow or unfollow request for a brand to "brand/favorite" and passes the outcome to the
 * caller's listener. The result arrives as a FavoriteShopModel.
 */
package com.valnorix.higo.ui.brand;

import android.app.Activity;

import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BrandNetUtils {
    /**
     * hasFollow is the current state, so the request sends its opposite: true sends follow=0 and
     * false sends follow=1. Only onException and onComplete reach requestListener, which must be
     * non-null.
     */
    public static void changeFollowState(Activity activity, final String brand_id, boolean hasFollow, final RequestListener requestListener){
        List<NameValuePair> params=new ArrayList<>();
        params.add(new BasicNameValuePair("brand_id", brand_id));
        if(hasFollow) {
            params.add(new BasicNameValuePair("follow", "0"));
        }
        else {
            params.add(new BasicNameValuePair("follow", "1"));
        }
        APIWrapper.get(activity, params, "brand/favorite", new RequestListener<FavoriteShopModel>() {
            @Override
            public void onException(RequestException exception) {
                requestListener.onException(exception);
            }

            @Override
            public void onComplete(FavoriteShopModel result) {
                requestListener.onComplete(result);
            }
        });
    }
}
