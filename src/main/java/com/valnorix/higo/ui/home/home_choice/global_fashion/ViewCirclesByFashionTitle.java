/*
 * Lists the goods of one fashion category as a paged list. onRefresh loads page 1 and replaces the
 * shared models list, onLoadMore fetches the next page and appends to it, and ChannelsAdapter
 * draws models as ViewDiscoveryItem rows. Both requests go to the same goods endpoint with the
 * category id and source held in dimension. Both callbacks pass the result of
 * ShowFooterUtil.showFooter back to the list to turn load-more on or off. The first load starts in
 * onActivityCreated, after onCreateView has found the list view that every callback updates;
 * setData replaces the category and reloads, while setTab only stores it.
 */
package com.valnorix.higo.ui.home.home_choice.global_fashion;

import com.valnorix.higo.utils.GsonUtil;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.model.goods.GoodsItemInfoModel;
import com.valnorix.higo.ui.home.home_discovery.ModelCategoryInfo;
import com.valnorix.higo.ui.home.home_discovery.ViewDiscoveryItem;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.utils.ShowFooterUtil;
import com.valnorix.higo.widget.fastlist.BaseFragment;
import com.valnorix.higo.widget.refreshlistview.RefreshListViewForStrgg;
import com.shimao.mybuglylib.core.AspectHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ViewCirclesByFashionTitle extends BaseFragment implements AdapterView.OnItemClickListener, RefreshListViewForStrgg.OnRefreshListener, RefreshListViewForStrgg.OnLoadMoreListener {

    // join points used to report lifecycle calls to the fragment-recording aspect
    private static final JoinPoint.StaticPart ON_CREATE_JOIN_POINT;
    private static final JoinPoint.StaticPart ON_CREATE_VIEW_JOIN_POINT;
    private static final JoinPoint.StaticPart ON_ACTIVITY_CREATED_JOIN_POINT;

    private ChannelsAdapter adapter;
    /**
     * Backing list shared by the adapter and both callbacks: a successful refresh clears and
     * refills it, and a successful load-more appends to it.
     */
    private List<GoodsItemInfoModel> models = new ArrayList<>();
    /**
     * Page size, sent as the size parameter on every request and also passed to showFooter.
     */
    private static final int size = 10;
    /**
     * 1-based page number; onLoadMore advances it before its request and steps it back on a
     * failure, so it again names the last page that loaded.
     */
    private int page = 1;
    private RefreshListViewForStrgg refreshListViewForStrgg;
    private BaseActivity activity;
    /**
     * Category whose id and source go into each request; onRefresh leaves both parameters out
     * while it is null.
     */
    private GlobalFashionDetailModel.DataEntity.CategoryListsEntity dimension;
    /**
     * Last load-more decision from showFooter; it starts false, so load-more stays off until a
     * refresh response succeeds.
     */
    private boolean showFooter = false;

    static {
        Factory factory = new Factory("ViewCirclesByFashionTitle.java", ViewCirclesByFashionTitle.class);
        ON_CREATE_JOIN_POINT = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onCreate",
                "com.valnorix.higo.ui.home.home_choice.global_fashion.ViewCirclesByFashionTitle", "android.os.Bundle",
                "savedInstanceState", "", "void"), 50);
        ON_CREATE_VIEW_JOIN_POINT = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onCreateView",
                "com.valnorix.higo.ui.home.home_choice.global_fashion.ViewCirclesByFashionTitle",
                "android.view.LayoutInflater:android.view.ViewGroup:android.os.Bundle",
                "inflater:container:savedInstanceState", "", "android.view.View"), 56);
        ON_ACTIVITY_CREATED_JOIN_POINT = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onActivityCreated",
                "com.valnorix.higo.ui.home.home_choice.global_fashion.ViewCirclesByFashionTitle", "android.os.Bundle",
                "savedInstanceState", "", "void"), 63);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        JoinPoint point = Factory.makeJP(ON_CREATE_JOIN_POINT, this, this, savedInstanceState);
        AspectHelper.aspectOf().onFragmentRecord(point);
        super.onCreate(savedInstanceState);
    }

    @Override
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container,
                                          Bundle savedInstanceState) {
        JoinPoint point = Factory.makeJP(ON_CREATE_VIEW_JOIN_POINT, this, this, new Object[]{inflater, container, savedInstanceState});
        AspectHelper.aspectOf().onFragmentRecord(point);
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        android.view.View view = inflater.inflate(R.layout.view_globalfashion_by_title, container, false);
        refreshListViewForStrgg = (RefreshListViewForStrgg) view.findViewById(R.id.id_stickynavlayout_innerscrollview);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        JoinPoint point = Factory.makeJP(ON_ACTIVITY_CREATED_JOIN_POINT, this, this, savedInstanceState);
        AspectHelper.aspectOf().onFragmentRecord(point);
        super.onActivityCreated(savedInstanceState);
        activity = (BaseActivity) getActivity();
        adapter = new ChannelsAdapter();
        refreshListViewForStrgg.setAdapter(adapter);
        refreshListViewForStrgg.setOnItemClickListener(this);
        // Pull-to-refresh is switched off; onRefresh is instead called directly just below and
        // from setData.
        refreshListViewForStrgg.setCanRefresh(false);
        refreshListViewForStrgg.setCanLoadMore(showFooter);
        refreshListViewForStrgg.setOnLoadListener(this);
        onRefresh();
    }

    /**
     * Replaces the category and at once reloads page 1 for it; the earlier rows are discarded only
     * when that response succeeds.
     */
    public void setData(GlobalFashionDetailModel.DataEntity.CategoryListsEntity dimension) {
        this.dimension = dimension;
        onRefresh();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id) {

    }

    @Override
    public void onLoadMore() {
        // The page is advanced first so the request asks for the next one: after a refresh page is
        // 1, so this call sends p=2.
        page++;
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("category_id", dimension.cateId));
        nameValuePairs.add(new BasicNameValuePair("category_source", dimension.categorySource));
        nameValuePairs.add(new BasicNameValuePair("p", "" + page));
        nameValuePairs.add(new BasicNameValuePair("size", "" + size));

        APIWrapper.get(activity, nameValuePairs, ServerConfig.URL_GOODS_CATEGORY_GET_GOODS, new RequestListener<String>() {
            @Override
            public void onException(RequestException e) {
                ValnorixToast.showErrorMessage(e, "刷新推荐列表失败");
                // Undoing the advance makes a retry ask for the same page: page falls back from 2
                // to 1, and the next load-more sends p=2 once more.
                page--;
                refreshListViewForStrgg.onLoadMoreComplete();
            }

            @Override
            public void onComplete(String response) {
                ModelCategoryInfo model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, ModelCategoryInfo.class);
                if (model != null) {
                    if (model.code == 0) {
                        // Appends rather than replaces, so rows from earlier pages stay above the
                        // new ones.
                        models.addAll(model.data.goods_list);
                        showFooter = ShowFooterUtil.showFooter(model.data.total, size, page, refreshListViewForStrgg);
                        adapter.notifyDataSetChanged();
                    } else {
                        //刷新出错
                        ValnorixToast.makeShortText(model.message);
                        showFooter = false;
                        // A server error code also rolls the page back; a null parse result
                        // instead leaves page advanced and showFooter unchanged.
                        page--;
                    }
                }
                // Applied after every response, so an error code turns load-more off while a null
                // parse keeps the earlier setting.
                refreshListViewForStrgg.setCanLoadMore(showFooter);
                refreshListViewForStrgg.onLoadMoreComplete();

            }
        });
    }

    @Override
    public void onRefresh() {
        // A refresh always restarts at the first page, and a later load-more continues from there.
        page = 1;
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("p", "" + page));
        nameValuePairs.add(new BasicNameValuePair("size", "" + size));
        if (dimension != null) {
            nameValuePairs.add(new BasicNameValuePair("category_id", dimension.cateId));
            nameValuePairs.add(new BasicNameValuePair("category_source", dimension.categorySource));
        }
        APIWrapper.get(activity, nameValuePairs, ServerConfig.URL_GOODS_CATEGORY_GET_GOODS, new RequestListener<String>() {
            @Override
            public void onException(RequestException e) {
                refreshListViewForStrgg.onRefreshComplete();
                ValnorixToast.showErrorMessage(e, "获取推荐列表失败");
            }

            @Override
            public void onComplete(String response) {
                ModelCategoryInfo model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, ModelCategoryInfo.class);
                if (model != null) {
                    // A zero code with no data object also goes to the error branch, which shows
                    // the server message.
                    if (model.code == 0 && model.data != null) {
                        // The list is cleared before adding so that a refresh replaces the rows
                        // instead of stacking them on top of the old ones.
                        models.clear();
                        models.addAll(model.data.goods_list);
                        showFooter = ShowFooterUtil.showFooter(model.data.total, size, page, refreshListViewForStrgg);
                        // Unlike onLoadMore, which calls notifyDataSetChanged, the refreshed rows
                        // reach the list by setting the same adapter again.
                        refreshListViewForStrgg.setAdapter(adapter);
                    } else {
                        showFooter = false;
                        ValnorixToast.makeShortText(model.message);
                    }
                } else {
                    // Only a response that cannot be parsed gets the generic JSON error text.
                    ValnorixToast.makeShortText(getResources().getString(R.string.json_error));
                }
                refreshListViewForStrgg.setCanLoadMore(showFooter);
                refreshListViewForStrgg.onRefreshComplete();

            }
        });
    }


    /**
     * Adapter over models, in which each row is a ViewDiscoveryItem built from one
     * GoodsItemInfoModel and its position.
     */
    private class ChannelsAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            return models.size();
        }

        @Override
        public GoodsItemInfoModel getItem(int position) {
            return models.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so the id passed to onItemClick does not identify the item.
            return 0;
        }

        @Override
        public android.view.View getView(int position, android.view.View convertView, ViewGroup parent) {
            ViewDiscoveryItem itemView;
            if (convertView == null) {
                itemView = new ViewDiscoveryItem(activity);
            } else {
                // The recycled views handed back here are ones this adapter built, so the cast to
                // ViewDiscoveryItem holds.
                itemView = (ViewDiscoveryItem) convertView;
            }
            itemView.setData(getItem(position), position);
            return itemView;
        }

    }

    /** Sets the tab whose goods this page lists; they are loaded when the page is shown. */
    public void setTab(GlobalFashionDetailModel.DataEntity.CategoryListsEntity tab) {
        // Unlike setData this starts no request, so the stored tab is first used by the onRefresh
        // call in onActivityCreated or by a later refresh.
        this.dimension = tab;
    }
}
