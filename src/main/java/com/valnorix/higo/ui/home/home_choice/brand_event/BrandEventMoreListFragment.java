/*
 * Supplies the brand event list to the shared list base: it builds the request for one page, names
 * the endpoint, parses the JSON reply and makes one item view per row. parserJson copies the list
 * and total into the base bean's listData and listTotal and forwards the server title to the host
 * activity, which must be an ActivityBrandEventMore.
 */
package com.valnorix.higo.ui.home.home_choice.brand_event;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.GsonUtil;
import com.valnorix.higo.utils.LogUtils;
import com.valnorix.higo.widget.fastlist.BaseListFragment;
import com.valnorix.higo.widget.fastlist.HigoBaseBean;
import com.valnorix.higo.widget.fastlist.HigoJsonBaseBean;
import com.lehe.patch.PatchDispatcher;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Paged list of brand events from ServerConfig.URL_BRAND_EVENT_MORE, ten items per request.
 */
public class BrandEventMoreListFragment extends BaseListFragment {

    /**
     * Set by the host through setActivity. If it is never set it stays null, and parserJson then
     * skips the title update.
     */
    private ActivityBrandEventMore activity = null;

    public void setActivity(BaseActivity activity) {
        // hot-patch hook: a non-null result replaces the original body
        if (PatchDispatcher.dispatch(this, 11987, new Object[]{activity}) == null) {
            // The cast throws ClassCastException for any BaseActivity other than
            // ActivityBrandEventMore.
            this.activity = (ActivityBrandEventMore) activity;
        }
        PatchDispatcher.dispatch(this, 11988, new Object[]{activity});
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchDispatcher.dispatch(this, 11989, new Object[]{savedInstanceState}) == null) {
            super.onCreate(savedInstanceState);
        }
        PatchDispatcher.dispatch(this, 11990, new Object[]{savedInstanceState});
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PatchDispatcher.dispatch(this, 11991, new Object[]{inflater, container, savedInstanceState});
        initListConfig(true, true);
        View view = super.onCreateView(inflater, container, savedInstanceState);
        PatchDispatcher.dispatch(this, 11992, new Object[]{inflater, container, savedInstanceState});
        return view;
    }

    @Override
    protected View newItemView(View convertView, HigoBaseBean model) {
        PatchDispatcher.dispatch(this, 11993, new Object[]{convertView, model});
        // convertView and model are not used, so each call returns a fresh BrandEventMoreItemView.
        BrandEventMoreItemView hotFocusImageItemView = new BrandEventMoreItemView(getActivity());
        PatchDispatcher.dispatch(this, 11994, new Object[]{convertView, model});
        return hotFocusImageItemView;
    }

    @Override
    protected boolean isUsedLoaclData() {
        PatchDispatcher.dispatch(this, 11995, new Object[0]);
        PatchDispatcher.dispatch(this, 11996, new Object[0]);
        return false;
    }

    @Override
    protected List<NameValuePair> initRequestPairs() {
        PatchDispatcher.dispatch(this, 11997, new Object[0]);
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        // currentPage comes from the base class. For page 3 the pairs are p=3 and size=10, so each
        // request asks for ten items.
        pairs.add(new BasicNameValuePair("p", currentPage + ""));
        pairs.add(new BasicNameValuePair("size", "10"));
        PatchDispatcher.dispatch(this, 11998, new Object[0]);
        return pairs;
    }

    @Override
    protected String initRequestUrl() {
        PatchDispatcher.dispatch(this, 11999, new Object[0]);
        String url = ServerConfig.URL_BRAND_EVENT_MORE;
        PatchDispatcher.dispatch(this, 12000, new Object[0]);
        return url;
    }

    @Override
    protected HigoJsonBaseBean parserJson(String responseString) {
        PatchDispatcher.dispatch(this, 12001, new Object[]{responseString});
        final BrandEventMoreData brandEventMoreData = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), responseString, BrandEventMoreData.class);
        // The parsed model is returned even when it, its data or its list is null, so the base
        // class receives null or an unfilled bean in those cases.
        if (brandEventMoreData == null || brandEventMoreData.data == null || brandEventMoreData.data.list == null) {
            PatchDispatcher.dispatch(this, 12002, new Object[]{responseString});
            return brandEventMoreData;
        }
        if(activity!=null){
            // Sets the toolbar subtitle of the host screen; an empty title is ignored there.
            activity.setTitle(brandEventMoreData.data.title);
        }
        // Copies the page rows and the server's total into the fields declared on the base bean.
        brandEventMoreData.listData = brandEventMoreData.data.list;
        brandEventMoreData.listTotal = brandEventMoreData.data.total;
        // The log labels data.count as list.size; that value is not computed from the list here.
        LogUtils.log("currentPage=" + currentPage + "  code=" + brandEventMoreData.code + " total=" + brandEventMoreData.data.total + "  list.size=" + brandEventMoreData.data.count);
        // Uses the same dispatch id as the early return, so both exits report with 12002.
        PatchDispatcher.dispatch(this, 12002, new Object[]{responseString});
        return brandEventMoreData;
    }
}
