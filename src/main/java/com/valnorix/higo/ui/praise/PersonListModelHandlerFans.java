/*
 * Requests one page of fans from the shop/fans endpoint through APIWrapper.get, sending p, size
 * and group_id. The shared page counter is moved before each request and moved back when a
 * load-more fails, so a retry asks for the same page. The two overrides only delegate to the base
 * class.
 */
package com.valnorix.higo.ui.praise;

import android.app.Activity;

import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PersonListModelHandlerFans extends PersonListModelHandler {
    private String mRequestApi = "shop/fans";

    public PersonListModelHandlerFans(Activity context) {
        super(context);
    }

    @Override
    protected void requestPersonList(final String groupId, final RequestPersonListListener listener, final boolean isRefresh) {
        // Refresh restarts at page 1; load-more advances first, so after pages 1 and 2 have loaded
        // the next request sends p=3.
        if(isRefresh){
            page = 1;
        }else{
            page++;
        }
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("p", "" + page));
        nameValuePairs.add(new BasicNameValuePair("size", size + ""));
        nameValuePairs.add(new BasicNameValuePair("group_id", groupId));
        APIWrapper.get(mActivity, mRequestApi, nameValuePairs, false, new RequestListener<PersonListModel>() {
            @Override
            public void onException(RequestException e) {
                if(!isRefresh){
                    // An exception on load-more undoes the increment before the listener runs, so
                    // a retry started from the listener sees the old page.
                    page--;
                }
                listener.onException(e);
            }

            @Override
            public void onComplete(PersonListModel personListModel) {
                // The listener is told the page just requested, before any rollback below; a
                // failed request for page 3 reports 3, then page returns to 2.
                listener.onComplete(personListModel, page, size);
                // A failed load-more rolls the page back so the next attempt asks for the same
                // page again; failed refreshes keep page 1. A null result counts as a failure.
                if((personListModel == null || !personListModel.isSuccess()) && !isRefresh){
                    page--;
                }
            }
        });
    }

    @Override
    void loadMorePersonList(String groupId, RequestPersonListListener listener) {
        super.loadMorePersonList(groupId, listener);
    }

    @Override
    void refreshPersonList(String groupId, RequestPersonListListener listener) {
        super.refreshPersonList(groupId, listener);
    }
}
