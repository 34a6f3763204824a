/*
 * Paged list fragment that fetches fashion events for one event id and one tab from
 * ServerConfig.URL_FASHIN_MORE. It parses each page into a FashionMoreBean and shows every item in
 * a FashionListItemView. The BaseListFragment parent drives the cycle through the overridden
 * hooks: initRequestUrl and initRequestPairs build the request, parserJson turns the reply into
 * list data, and newItemView makes rows. Call setEventId and setTabId before a page is requested,
 * because the request is built from both fields.
 */
package com.valnorix.higo.ui.home.home_choice.global_fashion;

import com.valnorix.higo.utils.GsonUtil;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.utils.Debug;
import com.valnorix.higo.widget.fastlist.BaseListFragment;
import com.valnorix.higo.widget.fastlist.HigoBaseBean;
import com.valnorix.higo.widget.fastlist.HigoJsonBaseBean;
import com.shimao.mybuglylib.core.AspectHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class FashionMoreTabListFragment extends BaseListFragment {

    // AspectJ join points describing the lifecycle methods, reported to the tracking aspect
    private static JoinPoint.StaticPart sOnCreatePart = null;
    private static JoinPoint.StaticPart sOnCreateViewPart = null;

    /**
     * Sent as event_id, and null until setEventId is called.
     */
    private String mEventId = null;
    /**
     * Sent as tab_value. If setTabId is never called, the request carries tab_value=-1.
     */
    private int mTagId = -1;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("FashionMoreTabListFragment.java", FashionMoreTabListFragment.class);
        sOnCreatePart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onCreate",
                "com.valnorix.higo.ui.home.home_choice.global_fashion.FashionMoreTabListFragment", "android.os.Bundle",
                "savedInstanceState", "", "void"), 41);
        sOnCreateViewPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onCreateView",
                "com.valnorix.higo.ui.home.home_choice.global_fashion.FashionMoreTabListFragment",
                "android.view.LayoutInflater:android.view.ViewGroup:android.os.Bundle",
                "inflater:container:savedInstanceState", "", "android.view.View"), 47);
    }

    public void setEventId(String id) {
        mEventId = id;
    }

    public void setTabId(int tid) {
        mTagId = tid;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        JoinPoint point = Factory.makeJP(sOnCreatePart, this, this, savedInstanceState);
        AspectHelper.aspectOf().onFragmentRecord(point);
        closeActionShow();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        JoinPoint point = Factory.makeJP(sOnCreateViewPart, this, this,
                new Object[]{inflater, container, savedInstanceState});
        AspectHelper.aspectOf().onFragmentRecord(point);
        // initListConfig is called before super.onCreateView builds the view.
        initListConfig(true, true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected View newItemView(View convertView, HigoBaseBean data) {
        // convertView and data are ignored, so each call creates a fresh FashionListItemView.
        FashionListItemView itemView = new FashionListItemView(getActivity());
        return itemView;
    }

    @Override
    protected boolean isUsedLoaclData() {
        return false;
    }

    @Override
    protected List<NameValuePair> initRequestPairs() {
        List<NameValuePair> result = new ArrayList<NameValuePair>();
        // Example: with currentPage 2, event id "88" and tab 3, the pairs are p=2, size=10,
        // event_id=88 and tab_value=3. The size is fixed at ten items per page.
        result.add(new BasicNameValuePair("p", currentPage + ""));
        result.add(new BasicNameValuePair("size", "10"));
        result.add(new BasicNameValuePair("event_id", mEventId));
        result.add(new BasicNameValuePair("tab_value", mTagId + ""));
        return result;
    }

    @Override
    protected String initRequestUrl() {
        return ServerConfig.URL_FASHIN_MORE;
    }

    @Override
    protected HigoJsonBaseBean parserJson(String data) {
        FashionMoreBean morebean = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), data, FashionMoreBean.class);
        // If any link from morebean down to fashion_event_list.list is null, the bean (or null) is
        // returned without listData or listTotal being set.
        if (morebean != null && morebean.data != null && morebean.data.fashion_event_list != null
                && morebean.data.fashion_event_list.list != null) {
            Debug.debug("currentPage=" + currentPage + "  code=" + morebean.code + " total=" + morebean.data.total
                    + "  list.size=" + morebean.data.size);
            // Copies the nested list and the total into the generic listData and listTotal fields
            // inherited from HigoJsonBaseBean.
            morebean.listData = morebean.data.fashion_event_list.list;
            morebean.listTotal = morebean.data.total;
        }
        return morebean;
    }

}
