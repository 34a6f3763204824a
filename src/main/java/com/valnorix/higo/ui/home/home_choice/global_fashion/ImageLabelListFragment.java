/*
 * Paged list fragment for the items under one tag. It requests ServerConfig.URL_TAG_LIST with the
 * page, a fixed size of 10 and tag_id, parses each reply into a WaterMarkBean, and shows each
 * entry in an ImageLabelListItemView. BaseListFragment drives the cycle through the overridden
 * hooks. While parsing, it also passes the reply's title to the hosting ActivityImageLabelList if
 * one was given through setContext, so setTagId and setContext belong before the first request.
 */
package com.valnorix.higo.ui.home.home_choice.global_fashion;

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
import com.shimao.mybuglylib.core.AspectHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ImageLabelListFragment extends BaseListFragment {

    // AspectJ join points describing the lifecycle methods, reported to the tracking aspect
    private static JoinPoint.StaticPart sOnCreatePart = null;
    private static JoinPoint.StaticPart sOnCreateViewPart = null;

    /**
     * Sent as tag_id, and stays null until setTagId is called.
     */
    private String mTagId = null;
    /**
     * An optional host, used only to set the page title. When it is null, that step is skipped.
     */
    private ActivityImageLabelList mActivity = null;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("ImageLabelListFragment.java", ImageLabelListFragment.class);
        sOnCreatePart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onCreate",
                "com.valnorix.higo.ui.home.home_choice.global_fashion.ImageLabelListFragment", "android.os.Bundle",
                "savedInstanceState", "", "void"), 44);
        sOnCreateViewPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onCreateView",
                "com.valnorix.higo.ui.home.home_choice.global_fashion.ImageLabelListFragment",
                "android.view.LayoutInflater:android.view.ViewGroup:android.os.Bundle",
                "inflater:container:savedInstanceState", "", "android.view.View"), 49);
    }

    public void setTagId(String id) {
        mTagId = id;
    }

    public void setContext(BaseActivity context) {
        // The cast requires an ActivityImageLabelList, and any other BaseActivity throws
        // ClassCastException here.
        mActivity = (ActivityImageLabelList) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        JoinPoint point = Factory.makeJP(sOnCreatePart, this, this, savedInstanceState);
        AspectHelper.aspectOf().onFragmentRecord(point);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        JoinPoint point = Factory.makeJP(sOnCreateViewPart, this, this,
                new Object[]{inflater, container, savedInstanceState});
        AspectHelper.aspectOf().onFragmentRecord(point);
        // initListConfig is called before super.onCreateView builds the view, as in
        // FashionMoreTabListFragment.
        initListConfig(true, true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected View newItemView(View convertView, HigoBaseBean data) {
        ImageLabelListItemView itemView = new ImageLabelListItemView(getActivity());
        return itemView;
    }

    @Override
    protected boolean isUsedLoaclData() {
        return false;
    }

    @Override
    protected List<NameValuePair> initRequestPairs() {
        List<NameValuePair> result = new ArrayList<NameValuePair>();
        // Example: currentPage 1 and tag id "5" give p=1, size=10 and tag_id=5.
        result.add(new BasicNameValuePair("p", currentPage + ""));
        result.add(new BasicNameValuePair("size", "10"));
        result.add(new BasicNameValuePair("tag_id", mTagId + ""));
        return result;
    }

    @Override
    protected String initRequestUrl() {
        return ServerConfig.URL_TAG_LIST;
    }

    @Override
    protected HigoJsonBaseBean parserJson(String data) {
        WaterMarkBean bean = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), data, WaterMarkBean.class);
        // Requires bean, data and tag_about_list all to be non-null. Otherwise the bean (or null)
        // is returned without listData, listTotal or a title change.
        if (bean != null && bean.data != null && bean.data.tag_about_list != null) {
            Debug.debug("currentPage=" + currentPage + "  code=" + bean.code + " total=" + bean.data.total
                    + "  list.size=" + bean.data.size);
            if (mActivity != null) {
                // The title is reset for each parsed page, so the most recently parsed page sets
                // what the activity shows.
                mActivity.setTitle(bean.data.title);
            }
            // Hands the tag list and the total to the generic fields inherited from
            // HigoJsonBaseBean, as FashionMoreTabListFragment does with its event list.
            bean.listData = bean.data.tag_about_list;
            bean.listTotal = bean.data.total;
        }
        return bean;
    }

}
