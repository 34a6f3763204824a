/*
 * Shows a pull-to-refresh list of goods in pages of 25 from the discovery endpoint, with a banner
 * as the first row. loadFirstPage resets the page counter and RefreshCallback replaces the goods
 * and banner. onLoadMore bumps the counter before asking, and PageLoadCallback appends the result
 * or steps the counter back on failure. Both callbacks write the shared fields items, bannerData
 * and canLoadMore, which the adapter reads when the list redraws. A receiver registered in
 * onActivityCreated and unregistered in onDestroy patches wish-list state into the loaded items.
 * Each lifecycle body runs only when the first dispatch call returns null.
 */
package com.valnorix.higo.ui.home.home_discovery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.google.gson.annotations.SerializedName;
import com.lehe.patch.PatchDispatcher;
import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.model.BannerModel;
import com.valnorix.higo.background.model.goods.GoodsItemInfoModel;
import com.valnorix.higo.bi.BIBuilder;
import com.valnorix.higo.bi.BIUtils;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.GsonUtil;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.widget.fastlist.BaseFragment;
import com.valnorix.higo.widget.refreshlistview.RefreshListViewForStrgg;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

// 方法前后的 PatchDispatcher 调用是热修复补丁的挂钩点
public class DescoveryFragment extends BaseFragment implements RefreshListViewForStrgg.OnRefreshListener, RefreshListViewForStrgg.OnLoadListener {

    public RefreshListViewForStrgg refreshListView;
    BaseActivity activity;
    DiscoveryAdapter adapter;
    /**
     * Number of the last page asked for, starting at 1. onLoadMore raises it before the reply
     * arrives, so the callbacks must lower it again when that page fails.
     */
    int page = 1;
    /**
     * The loaded goods in list order. The adapter reads them shifted by one row because row 0 is
     * the banner.
     */
    List<GoodsItemInfoModel> items = new ArrayList<>();
    /**
     * Stays false until a first-page reply reports has_more, so load-more is off while the list is
     * empty.
     */
    boolean canLoadMore = false;
    ViewDiscoveryHeader header;

    BannerModel bannerData;
    /**
     * Created with the fragment. onDestroy sets it to null after unregistering so it is
     * unregistered only once.
     */
    private BroadcastReceiver priseReceiver = new PriseReceiver(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchDispatcher.dispatch(this, 13237, new Object[]{savedInstanceState}) == null) {
            super.onCreate(savedInstanceState);
        }
        PatchDispatcher.dispatch(this, 13238, new Object[]{savedInstanceState});
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PatchDispatcher.dispatch(this, 13239, new Object[]{inflater, container, savedInstanceState});
        View view = inflater.inflate(R.layout.fragment_home_descovery, container, false);
        refreshListView = (RefreshListViewForStrgg) view.findViewById(R.id.goodsList);
        PatchDispatcher.dispatch(this, 13240, new Object[]{inflater, container, savedInstanceState});
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (PatchDispatcher.dispatch(this, 13241, new Object[]{savedInstanceState}) == null) {
            super.onActivityCreated(savedInstanceState);
            activity = (BaseActivity)getActivity();
            adapter = new DiscoveryAdapter();
            header = new ViewDiscoveryHeader(activity);
            refreshListView.setHeader(header);
            // The header is attached but hidden. The banner is drawn as adapter row 0 instead.
            header.setVisibility(View.GONE);
            refreshListView.setAdapter(adapter);
            refreshListView.setCanRefresh(true);
            refreshListView.setCanLoadMore(canLoadMore);
            refreshListView.setOnRefreshListener(this);
            refreshListView.setOnLoadListener(this);
            // The receiver is registered before the first request, so a broadcast that arrives
            // during loading still reaches any goods already in items.
            registerPriseReceiver();
            loadFirstPage();
        }
        PatchDispatcher.dispatch(this, 13242, new Object[]{savedInstanceState});
    }

    // 接收点赞状态变化的广播，刷新列表
    public void registerPriseReceiver() {
        if (PatchDispatcher.dispatch(this, 13253, new Object[0]) == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("Discovery_GoodInfo_Update_Prise_Status");
            // The three-argument overload with a flag exists from API 33. RECEIVER_NOT_EXPORTED
            // limits the receiver to broadcasts sent from within the app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                getActivity().registerReceiver(priseReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                getActivity().registerReceiver(priseReceiver, filter);
            }
        }
        PatchDispatcher.dispatch(this, 13254, new Object[0]);
    }

    private void updatePriseStatus(String goodId, int num, int status) {
        if (PatchDispatcher.dispatch(this, 13255, new Object[]{goodId, new Integer(num), new Integer(status)}) == null) {
            // Every item with a matching goods_id is updated, not just the first, and null entries
            // are skipped. The redraw runs even when no item matched.
            for (GoodsItemInfoModel tmpItem : items) {
                if (tmpItem != null && goodId.equals(tmpItem.goods_id)) {
                    tmpItem.pro = status;
                    tmpItem.hearts_number = num;
                }
            }
            adapter.notifyDataSetChanged();
        }
        PatchDispatcher.dispatch(this, 13256, new Object[]{goodId, new Integer(num), new Integer(status)});
    }

    @Override
    public void onDestroyView() {
        if (PatchDispatcher.dispatch(this, 13243, new Object[0]) == null) {
            super.onDestroyView();
        }
        PatchDispatcher.dispatch(this, 13244, new Object[0]);
    }

    class DiscoveryAdapter extends BaseAdapter {

        private DiscoveryAdapter() {}

        @Override
        public int getCount() {
            PatchDispatcher.dispatch(this, 13229, new Object[0]);
            // An empty list gives 0 rows, so the banner is hidden too. Otherwise one row is added
            // for the banner: 3 goods give 4 rows.
            int count = items.size()==0?0:items.size() + 1;
            PatchDispatcher.dispatch(this, 13230, new Object[0]);
            return count;
        }

        @Override
        public Object getItem(int position) {
            PatchDispatcher.dispatch(this, 13231, new Object[]{new Integer(position)});
            Object item = items.get(position);
            PatchDispatcher.dispatch(this, 13232, new Object[]{new Integer(position)});
            return item;
        }

        @Override
        public long getItemId(int position) {
            PatchDispatcher.dispatch(this, 13233, new Object[]{new Integer(position)});
            PatchDispatcher.dispatch(this, 13234, new Object[]{new Integer(position)});
            return 0L;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PatchDispatcher.dispatch(this, 13235, new Object[]{new Integer(position), convertView, parent});
            View view = null;
            // The banner view is built anew for row 0 every time, rather than reused. Rows from 1
            // on map to items[position - 1], so row 1 shows items[0].
            if(position == 0){
                view = new ViewDiscoveryBanner(activity);
                ((ViewDiscoveryBanner)view).setData(bannerData, ViewDiscoveryBanner.DESOVERY_TYPE);
            }else {
                view = getItemView(convertView, items.get(position - 1), position - 1);
            }

            PatchDispatcher.dispatch(this, 13236, new Object[]{new Integer(position), convertView, parent});
            return view;
        }
    }

    @Override
    public void onLoadMore() {
        if (PatchDispatcher.dispatch(this, 13245, new Object[0]) == null && refreshListView != null) {
            // Example: with page at 2 this requests p=3. If that page fails, PageLoadCallback
            // brings page back to 2 so the next scroll asks for p=3 again.
            page++;
            BIUtils.create().actionDrop().setPage("A_Index_Life").setSpm(BIBuilder.createSpm("A_Index_Life", "drop", -20, page)).execute();
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("p", page + ""));
            params.add(new BasicNameValuePair("size", "25"));
            // The token is sent only when an account is signed in. Otherwise the request goes out
            // without it.
            if (HiGo.getInstance().needToLogin() == false) {
                params.add(new BasicNameValuePair("access_token", HiGo.getInstance().getAccount().token));
            }
            APIWrapper.get(activity, params, ServerConfig.URL_GOODS_DISCOVER,
                    new PageLoadCallback(this));
        }
        PatchDispatcher.dispatch(this, 13246, new Object[0]);
    }

    public void loadFirstPage() {
        if (PatchDispatcher.dispatch(this, 13247, new Object[0]) == null) {
            // Resetting to 1 means a refresh after several load-more pages restarts paging from
            // the top.
            page = 1;

            // Falls back to getActivity in case this runs before onActivityCreated has set the
            // field.
            if (activity == null) {
                activity = (BaseActivity) getActivity();
            }
            if (activity != null) {

            }

            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("p", page + ""));
            params.add(new BasicNameValuePair("size", "25"));
            if (HiGo.getInstance().needToLogin() == false) {
                params.add(new BasicNameValuePair("access_token", HiGo.getInstance().getAccount().token));
            }
            APIWrapper.get(activity, params, ServerConfig.URL_GOODS_DISCOVER,
                    new RefreshCallback(this));
        }
        PatchDispatcher.dispatch(this, 13248, new Object[0]);
    }

    @Override
    public void onRefresh() {
        if (PatchDispatcher.dispatch(this, 13249, new Object[0]) == null && refreshListView != null) {

            // The refresh event is always logged as page 1, matching the reset in loadFirstPage.
            BIUtils.create().actionFresh().setPage("A_Index_Life").setSpm(BIBuilder.createSpm("A_Index_Life", "fresh", -20, 1)).execute();
            loadFirstPage();
        }
        PatchDispatcher.dispatch(this, 13250, new Object[0]);
    }

    private View getItemView(View convertView, GoodsItemInfoModel good, int position) {
        PatchDispatcher.dispatch(this, 13251, new Object[]{convertView, good, new Integer(position)});
        ViewDiscoveryItem view = null;
        // A recycled view is reused only if it is a goods row, because the banner row is a
        // different view class.
        if (convertView != null && convertView instanceof ViewDiscoveryItem) {
            view = (ViewDiscoveryItem) convertView;
        } else {
            view = new ViewDiscoveryItem(getActivity());
        }

        // Passes the fragment's current page, not the page the item came from. updatePro then
        // applies the item's current wish-list state, which may have been changed by the receiver.
        view.setData(good, position, page, 1);
        view.updatePro(good.pro);
        PatchDispatcher.dispatch(this, 13252, new Object[]{convertView, good, new Integer(position)});
        return view;
    }

    @Override
    public void onDestroy() {
        if (PatchDispatcher.dispatch(this, 13257, new Object[0]) == null) {
            super.onDestroy();
            if (priseReceiver != null) {
                // The receiver was registered on the activity, so it is removed from the same
                // activity here.
                getActivity().unregisterReceiver(priseReceiver);
                priseReceiver = null;
            }
        }
        PatchDispatcher.dispatch(this, 13258, new Object[0]);
    }

    /** A page of the discovery list: the banner on top and the goods. */
    static class DiscoveryPage {
        @SerializedName("code")
        int code;
        @SerializedName("message")
        String message;
        @SerializedName("data")
        Data data;

        static class Data {
            @SerializedName("banner")
            BannerModel banner;
            @SerializedName("list")
            List<GoodsItemInfoModel> list;
            @SerializedName("has_more")
            boolean hasMore;
        }

        /** The page's data, or null (with the server's message shown) when there is none. */
        static Data parse(String response) {
            // An unparseable response gives null with no message. A response with a nonzero code
            // or no data shows the server's message as a toast.
            DiscoveryPage page = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, DiscoveryPage.class);
            if (page == null) {
                return null;
            }
            if (page.code != 0 || page.data == null) {
                ValnorixToast.makeShortText(page.message);
                return null;
            }
            return page.data;
        }
    }

    /** The first page replaces the banner and the goods. */
    static class RefreshCallback extends RequestListener<String> {
        private final DescoveryFragment fragment;

        RefreshCallback(DescoveryFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onComplete(String response) {
            // A reply that arrives after the fragment has left its activity is dropped without
            // touching the list.
            if (fragment.getActivity() == null) {
                return;
            }
            // The refresh spinner is stopped before parsing, so it also stops when the response is
            // rejected.
            fragment.refreshListView.onRefreshComplete();
            DiscoveryPage.Data data = DiscoveryPage.parse(response);
            if (data == null) {
                return;
            }
            // The old goods are cleared only after a valid reply, so a failed refresh keeps the
            // current list. The banner is replaced even when the new one is null.
            fragment.items.clear();
            if (data.list != null) {
                fragment.items.addAll(data.list);
            }
            fragment.bannerData = data.banner;
            fragment.canLoadMore = data.hasMore;
            // has_more drives the load-more footer. A reply without it leaves load-more disabled
            // because a boolean defaults to false.
            fragment.refreshListView.setCanLoadMore(fragment.canLoadMore);
            fragment.adapter.notifyDataSetChanged();
        }

        @Override
        public void onException(RequestException exception) {
            if (fragment.getActivity() != null) {
                fragment.refreshListView.onRefreshComplete();
                ValnorixToast.showErrorMessage(exception, "加载失败");
            }
        }
    }

    /** A further page is added after the goods; a failed page is asked for again next time. */
    static class PageLoadCallback extends RequestListener<String> {
        private final DescoveryFragment fragment;

        PageLoadCallback(DescoveryFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onComplete(String response) {
            if (fragment.getActivity() == null) {
                return;
            }
            fragment.refreshListView.onLoadMoreComplete();
            DiscoveryPage.Data data = DiscoveryPage.parse(response);
            if (data == null) {
                // The page that onLoadMore counted did not load, so the counter is wound back.
                fragment.page--;
                return;
            }
            if (data.list != null) {
                fragment.items.addAll(data.list);
            }
            fragment.canLoadMore = data.hasMore;
            fragment.refreshListView.setCanLoadMore(fragment.canLoadMore);
            fragment.adapter.notifyDataSetChanged();
        }

        @Override
        public void onException(RequestException exception) {
            // The counter is lowered before the activity check, so it is corrected even when the
            // fragment has already left its activity.
            fragment.page--;
            if (fragment.getActivity() != null) {
                fragment.refreshListView.onLoadMoreComplete();
                ValnorixToast.showErrorMessage(exception, "加载失败");
            }
        }
    }

    /** A goods page tells the new wish-list state (pro) and count (num) of a goods (good_id). */
    static class PriseReceiver extends BroadcastReceiver {
        private final DescoveryFragment fragment;

        PriseReceiver(DescoveryFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String goodId = intent.getStringExtra("good_id");
            // A broadcast without good_id is ignored. Missing num or pro values default to 0.
            if (goodId != null) {
                fragment.updatePriseStatus(goodId, intent.getIntExtra("num", 0), intent.getIntExtra("pro", 0));
            }
        }
    }
}
