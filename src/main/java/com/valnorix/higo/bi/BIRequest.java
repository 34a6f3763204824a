/*
 * Collects the fields of a page, click or show tracking event and sends them as one GET request to
 * the statistics URL. A caller chains create, an action method, setH and setPage, then calls
 * execute. execute turns the fields into name-value pairs, passes them through
 * APIWrapper.buildRequestParamsForBI, and ignores the response.
 */
package com.valnorix.higo.bi;

import android.text.TextUtils;

import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BIRequest {

    private String mAction;
    private String h;//页面ID
    private List<NameValuePair> nameValuePairs;
    private Map<String, String> extraHttpparams;
    private String mPage;
    
    public static BIRequest create() {
        return new BIRequest();
    }

    public BIRequest setH(String h) {
        this.h = h;
        return this;
    }

    public BIRequest actionPage() {
        this.mAction = "page";
        return this;
    }

    public BIRequest actionClick() {
        this.mAction = "click";
        return this;
    }

    public BIRequest actionShow() {
        this.mAction = "show";
        return this;
    }
    
    public BIRequest setPage(String page) {
        this.mPage = page;
        return this;
    }

    /**
     * 上报action、h、page，空值不上报
     */
	public void execute() {
	    // Fixed fields go in first, in the order action, h, page, and any extra params follow.
	    // Calling execute twice on one object appends the pairs again, because the list is never
	    // cleared.
	    createAndAddHttpParam("action", mAction);
	    createAndAddHttpParam("h", h);
	    createAndAddHttpParam("page", mPage);
	    if (extraHttpparams != null && extraHttpparams.size() > 0) {
            Iterator<Entry<String, String>> it = extraHttpparams.entrySet().iterator();
            Entry<String, String> entry = null;
            while (it.hasNext()) {
               entry = it.next();
               createAndAddHttpParam(entry.getKey(), entry.getValue());
            }
	    }
	    List<NameValuePair> mNameValuePairs = APIWrapper.buildRequestParamsForBI(nameValuePairs);
		// The listener discards both the result and any error, so the caller gets no feedback.
		APIWrapper.get(false, null, ServerConfig.URL_STATISTICS_HIGO_NEW, mNameValuePairs,
		        false, new RequestListener<String>() {
	        @Override
	        public void onException(RequestException e) {}

	        @Override
	        public void onComplete(String result) {}
	    });
	}
	
	/**
	 * Skips a pair when its key or value is empty or null, so unset fields are left out rather
	 * than sent blank. The list is created lazily and stays null if nothing is added.
	 */
	private void createAndAddHttpParam(String key, String value) {
	    if (!TextUtils.isEmpty(key)) {
	        if (!TextUtils.isEmpty(value)) {
	            if (nameValuePairs == null) {
	                nameValuePairs = new ArrayList<NameValuePair>();
	            }
	            nameValuePairs.add(new BasicNameValuePair(key, value));
	        }
	    }
	}
}
