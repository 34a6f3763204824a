/*
 * Lists the circles of one dimension, which the code treats as one tab, fetched from the server
 * ten at a time into a refreshable list. setData supplies the dimension and the tab's zero-based
 * index and starts a refresh; onActivityCreated also starts one for the first tab. onRefresh
 * requests page 1 and replaces the list, while onLoadMore requests the next page and appends to
 * it. Both share page, models and showFooter and turn load-more on or off through ShowFooterUtil.
 * The adapter renders each model with ViewBuyerGroupItemView, passing the row, tab and page
 * numbers.
 */
package com.valnorix.higo.ui.buyerCircle.new_circle;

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
import com.valnorix.higo.ui.buyerCircle.ChannelModel;
import com.valnorix.higo.ui.buyerCircle.ViewBuyerGroupItemView;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.utils.ShowFooterUtil;
import com.valnorix.higo.widget.fastlist.BaseFragment;
import com.valnorix.higo.widget.refreshlistview.RefreshListViewForStrgg;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ViewCirclesByTitle extends BaseFragment implements AdapterView.OnItemClickListener, RefreshListViewForStrgg.OnRefreshListener,RefreshListViewForStrgg.OnLoadMoreListener {
    private ModelDimensions.Dimension dimension;
    private RefreshListViewForStrgg refreshListViewForStrgg;
    private ChannelsAdapter adapter;
    /**
     * Read by the adapter and changed only in the request callbacks, each change followed by
     * notifyDataSetChanged.
     */
    private List<ChannelModel> models = new ArrayList<ChannelModel>();
    /**
     * Sent as the "size" parameter on every request and also passed to ShowFooterUtil.
     */
    private final static int size = 10;
    /**
     * Number of the last page requested; refresh resets it to 1 on success, while onLoadMore
     * raises it before its request and lowers it again if the request throws.
     */
    private int page = 1;
    /**
     * Starts false, so load-more stays off until a response enables it; every response rewrites
     * it.
     */
    private boolean showFooter = false;
    private BaseActivity activity;
    /**
     * Becomes true only after a refresh succeeds; isLoadedData exposes it.
     */
    private boolean isLoaded = false;
    /**
     * Zero-based tab position; the item views receive index+1.
     */
    private int index;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        closeActionShow();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_circles_by_title, container, false);
        refreshListViewForStrgg = (RefreshListViewForStrgg) view
                .findViewById(R.id.gridView);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (BaseActivity) getActivity();

        adapter = new ChannelsAdapter();

        refreshListViewForStrgg.setAdapter(adapter);
        refreshListViewForStrgg.setOnItemClickListener(this);
        refreshListViewForStrgg.setCanRefresh(true);
        // showFooter is still false here, so the footer stays hidden until the first refresh
        // reports more pages.
        refreshListViewForStrgg.setCanLoadMore(showFooter);
        refreshListViewForStrgg.setOnRefreshListener(this);
        refreshListViewForStrgg.setOnLoadListener(this);
        // the first tab is selected before the pager builds its page, when onRefresh still does nothing: it loads here
        if (index == 0 && !isLoaded) onRefresh();
    }

    /**
     * Stores the dimension and tab index and requests page 1 at once; if the view is not yet
     * created, onRefresh's null check skips the request.
     */
    public void setData(ModelDimensions.Dimension dimension, int index) {
        this.dimension = dimension;
        this.index = index;
        onRefresh();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    private class ChannelsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return models.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewBuyerGroupItemView channelView;
            // Recycled rows are reused; the list only ever receives ViewBuyerGroupItemView
            // instances from this method, so the cast holds.
            if (view == null) {
                channelView = new ViewBuyerGroupItemView(activity);
            }else {
                channelView = (ViewBuyerGroupItemView)view;
            }
            // Passes the 1-based row and tab numbers and the current page; for example, the third
            // row of the second tab after one load-more gets 3, 2 and 2.
            channelView.setData(models.get(i),activity,dimension.channel_name,i+1,index+1,page);
            return channelView;
        }
    }


    @Override
    public void onRefresh() {
        // The list exists only after onCreateView, and the dimension only after setData; both are
        // needed before a request.
        if (refreshListViewForStrgg != null && dimension != null) {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            // Always asks for page 1; the page field is reset only when the response succeeds.
            nameValuePairs.add(new BasicNameValuePair("p", 1+""));
            nameValuePairs.add(new BasicNameValuePair("size", size+""));
            nameValuePairs.add(new BasicNameValuePair("id", dimension.id));
            APIWrapper.get(activity, nameValuePairs, ServerConfig.URL_CIRCLR_GET_MORE, new RequestListener<String>() {
                @Override
                public void onException(RequestException exception) {
                    ValnorixToast.makeShortText("获取群圈列表失败");

                    // On failure, only the refresh animation stops; models and page keep their
                    // previous values.
                    refreshListViewForStrgg.onRefreshComplete();
                }

                @Override
                public void onComplete(String data) {
                    refreshListViewForStrgg.onRefreshComplete();
                    ModelChannelList modelChannelList = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), data, ModelChannelList.class);
                    if (modelChannelList != null) {
                        // Code 0 marks success; data.list must then be present, because addAll
                        // below reads it.
                        if (modelChannelList.code == 0) {
                            isLoaded = true;
                            page = 1;
                            // Clearing before adding makes a refresh replace the rows rather than
                            // duplicate them.
                            models.clear();
                            models.addAll(modelChannelList.data.list);
                            adapter.notifyDataSetChanged();
                            showFooter = ShowFooterUtil.showFooter(modelChannelList.data.total, size, page, refreshListViewForStrgg);
                        } else {
                            showFooter = false;
                            ValnorixToast.makeShortText(modelChannelList.message);
                        }
                    } else {
                        showFooter = false;
                        ValnorixToast.makeShortText("服务器网络错误");
                    }

                    // Runs for every response, so any error or unreadable reply turns load-more
                    // off.
                    refreshListViewForStrgg.setCanLoadMore(showFooter);
                }
            });
        }

    }

    @Override
    public void onLoadMore() {
        // Raised before the request so "p" names the next page; from page 1, this requests p=2.
        page++;
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("p", page + ""));
        nameValuePairs.add(new BasicNameValuePair("size", size + ""));
        // No null check is needed on dimension: load-more is only enabled after a successful
        // refresh, which required a dimension.
        nameValuePairs.add(new BasicNameValuePair("id", dimension.id));
        APIWrapper.get(activity, nameValuePairs, ServerConfig.URL_CIRCLR_GET_MORE, new RequestListener<String>() {
            @Override
            public void onException(RequestException exception) {
                refreshListViewForStrgg.onLoadMoreComplete();
                ValnorixToast.makeShortText("获取群圈列表失败");
                // Going back one page makes the next attempt request the same page again.
                page--;
            }

            @Override
            public void onComplete(String data) {
                refreshListViewForStrgg.onLoadMoreComplete();
                ModelChannelList modelChannelList = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), data, ModelChannelList.class);
                if (modelChannelList == null) {
                    showFooter = false;
                    ValnorixToast.makeShortText("服务器网络错误");
                } else if (modelChannelList.code == 0) {
                    // Appends to the list, unlike a refresh, which clears it first.
                    models.addAll(modelChannelList.data.list);
                    adapter.notifyDataSetChanged();
                    showFooter = ShowFooterUtil.showFooter(modelChannelList.data.total, size, page, refreshListViewForStrgg);
                } else {
                    showFooter = false;
                    ValnorixToast.makeShortText(modelChannelList.message);
                }
                refreshListViewForStrgg.setCanLoadMore(showFooter);
            }
        });
    }
    /**
     * Tells callers whether a refresh has ever succeeded for this fragment.
     */
    public boolean isLoadedData(){
        return isLoaded;
    }
}
