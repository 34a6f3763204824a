/*
 * Loads the sales events for one event id page by page through BaseListFragment, which calls
 * initRequestUrl and initRequestPairs to build each request and parserJson to turn the reply into
 * list data. The host activity must call setContext and setEventId before the fragment is added.
 * parserJson also sends the server title back to that activity. Each row is a new
 * SalesSeasonMoreListItemView.
 */
package com.valnorix.higo.ui.home.sales_season;

import com.valnorix.higo.utils.GsonUtil;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.Debug;
import com.valnorix.higo.widget.fastlist.BaseListFragment;
import com.valnorix.higo.widget.fastlist.HigoBaseBean;
import com.valnorix.higo.widget.fastlist.HigoJsonBaseBean;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SalesSeasonMoreListFragment extends BaseListFragment {
    private static final String REQUEST_EVENT_ID = "12";
    private String mEventId = null;
    private ActivitySalesSeasonMore mActivity = null;

    public void setContext(BaseActivity activity){
        // The cast needs the host to be an ActivitySalesSeasonMore; any other BaseActivity throws
        // ClassCastException here.
        mActivity = (ActivitySalesSeasonMore)activity;
    }

    public void setEventId(String eventId){
        mEventId = eventId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        initListConfig(true,true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected View newItemView(View itemView, HigoBaseBean itemData) {
        // A fresh row view is built on every call: the given itemView is not reused and itemData
        // is not read here.
        return new SalesSeasonMoreListItemView(getActivity());
    }

    @Override
    protected boolean isUsedLoaclData() {
        return false;
    }

    @Override
    protected List<NameValuePair> initRequestPairs() {
        List<NameValuePair> nameValuePairs=new ArrayList<NameValuePair>();
        // currentPage comes from the base class, so each page load sends its own p. The page size
        // is fixed at 10.
        BasicNameValuePair pair=new BasicNameValuePair("p",currentPage+"");
        nameValuePairs.add(pair);
        pair=new BasicNameValuePair("size","10");
        nameValuePairs.add(pair);
        // The value is null if setEventId was never called.
        pair=new BasicNameValuePair("event_id", mEventId);
        nameValuePairs.add(pair);
        return nameValuePairs;
    }

    @Override
    protected String initRequestUrl() {
        return ServerConfig.URL_SALES_SEASON_MORE;
    }

    @Override
    protected HigoJsonBaseBean parserJson(String result) {
        // A parse failure yields null instead of an exception, and that null is returned to the
        // base class unchanged.
        SalesSeasonMoreBean data = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), result, SalesSeasonMoreBean.class);
        // Only a reply with a non-null event list fills listData and listTotal; any other reply is
        // returned without those fields being filled here.
        if(data!=null && data.data != null && data.data.sales_event_list!=null )
        {
            if(mActivity != null)
                mActivity.setTitle(data.data.title);
            // The payload is copied into the base-bean fields so the generic list can read the
            // rows and the total count.
            data.listData = data.data.sales_event_list;
            data.listTotal = data.data.total;
            Debug.debug("currentPage="+currentPage+"  code="+data.code+" total="+data.data.total+"  list.size="+data.data.size);
        }
        return data;
    }
}
