/*
 * Base for paged person-list requests: it holds the page counter and fixed page size, and maps
 * both refresh and load-more onto one abstract request method, with a flag that subclasses use to
 * reset or advance the page.
 */
package com.valnorix.higo.ui.praise;

import android.app.Activity;

import com.valnorix.higo.api.RequestException;

public abstract class PersonListModelHandler {
    /**
     * Page size sent with every request and reported back to listeners.
     */
    protected static final int size = 20;
    /**
     * Current page, starting at 1; subclasses change it on each request.
     */
    protected int page = 1;
    protected Activity mActivity;

    /**
     * Inside this interface PersonListModel is a type parameter, not the model class.
     */
    interface RequestPersonListListener<PersonListModel>{
        void onException(RequestException e);

        void onComplete(PersonListModel data, int page, int size);
    }

    public PersonListModelHandler(Activity activity){
        mActivity = activity;
    }

    protected abstract void requestPersonList(String groupId, RequestPersonListListener listener, boolean isRefresh);

    void loadMorePersonList(String groupId, RequestPersonListListener listener){
        requestPersonList(groupId, listener, false);
    }

    void refreshPersonList(String groupId, RequestPersonListListener listener){
        requestPersonList(groupId, listener, true);
    }
}
