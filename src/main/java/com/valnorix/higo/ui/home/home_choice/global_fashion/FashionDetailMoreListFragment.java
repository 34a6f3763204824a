/*
 * Paged topic list that runs in one of two modes, chosen by whether a brand name is set. Brand
 * mode queries a topic search with the brand as keyword and parses BrandTopicModel. Otherwise the
 * list is fetched by fashion id and parsed as FashionDetailMoreBean. The overrides supply request
 * params built from currentPage, the URL and the parser for the list base class. The setters must
 * therefore run before the first request. In fashion-id mode the parsed title is pushed back to
 * the hosting activity.
 */
package com.valnorix.higo.ui.home.home_choice.global_fashion;

import com.valnorix.higo.utils.GsonUtil;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.ui.brand.BrandTopicModel;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.Debug;
import com.valnorix.higo.widget.fastlist.BaseListFragment;
import com.valnorix.higo.widget.fastlist.HigoBaseBean;
import com.valnorix.higo.widget.fastlist.HigoJsonBaseBean;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FashionDetailMoreListFragment extends BaseListFragment {

	private String mFashionId = null;
	private String mBrandName = null;
	private ActivityGlobalFashionDetailMore mActivity = null;
	
	/**
	 * Casting to ActivityGlobalFashionDetailMore means any other activity throws
	 * ClassCastException. The reference is used only to push the title.
	 */
	public void setContext(BaseActivity activity) {
		this.mActivity = (ActivityGlobalFashionDetailMore)activity;
	}
	
	public void setmFashionId(String mFashionId) {
		this.mFashionId = mFashionId;
	}
	
	public void setBrandName(String brandName) {
		mBrandName = brandName;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		closeActionShow();
		super.onCreate(savedInstanceState);
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initListConfig(true, true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected View newItemView(View convertView, HigoBaseBean model) {
        FashionDetailMoreListItemView view = new FashionDetailMoreListItemView(getActivity());
        return view;
    }

    @Override
    protected boolean isUsedLoaclData() {
        return false;
    }

    @Override
    protected List<NameValuePair> initRequestPairs() {
        List<NameValuePair> params;
        // A non-empty brand name wins over the fashion id. The same check in initRequestUrl and
        // parserJson keeps the params, URL and parser in one mode.
        if (!TextUtils.isEmpty(mBrandName)) {
            params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("v", "0.1"));
            // Brand mode sends page and pageSize plus a version and keyword; fashion-id mode sends
            // p and size. Both ask for 10 rows with currentPage as the page, so page 2 sends
            // page=2 or p=2.
            params.add(new BasicNameValuePair("page", "" + currentPage));
            params.add(new BasicNameValuePair("pageSize", "10"));
            params.add(new BasicNameValuePair("keyword", mBrandName));
            params.add(new BasicNameValuePair("app", "higo"));
        } else {
            params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("p", "" + currentPage));
            params.add(new BasicNameValuePair("size", "10"));
            params.add(new BasicNameValuePair("fashion_id", mFashionId));
            params.add(new BasicNameValuePair("app", "higo"));
        }
        return params;
    }

    @Override
    protected String initRequestUrl() {
        String url = "";
        if (!TextUtils.isEmpty(mBrandName)) {
            // The brand search uses this fixed relative path instead of a ServerConfig constant.
            url = "search/topic/search";
        } else {
            url = ServerConfig.URL_FASHION_DETAIL_MORE_LIST;
        }

        return url;
    }

    @Override
    protected HigoJsonBaseBean parserJson(String result) {
        HigoJsonBaseBean bean;
        if (!TextUtils.isEmpty(mBrandName)) {
            // A parse failure gives null, which is returned unchanged.
            BrandTopicModel b = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), result, BrandTopicModel.class);
            bean = b;
            if (bean != null && b.data != null && b.data.list != null) {
                Debug.debug("currentPage=" + currentPage + "  code=" + b.code + " total=" + b.data.total + "  list.size=" + b.data.total);
                // The rows and count are copied into the base bean's listData and listTotal only
                // when data and its list are present.
                b.listData = b.data.list;
                b.listTotal = b.data.total;
            }
        } else {
            FashionDetailMoreBean b = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), result, FashionDetailMoreBean.class);
            bean = b;
            if (bean != null && b.data != null && b.data.events_list != null) {
                Debug.debug("currentPage=" + currentPage + "  code=" + b.code + " total=" + b.data.total + "  list.size=" + b.data.size);
                // The title updates only in fashion-id mode and only if setContext supplied an
                // activity; brand mode keeps the subtitle set by the activity.
                if(mActivity != null) {
                	mActivity.setTitle(b.data.title);
                }
                b.listData = b.data.events_list;
                b.listTotal = b.data.total;
            }
        }
        // Null on a parse failure, or a bean with listData and listTotal unset when data or its
        // list is missing.
        return bean;
    }



}
