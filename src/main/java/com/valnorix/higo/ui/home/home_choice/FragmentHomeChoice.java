/*
 * Shows the home choice feed as a paged, pull-to-refresh list. loadFirstPage and onLoadMore each
 * request 20 rows from the home page endpoint. FirstPageCallback replaces the shared items list,
 * while NextPageCallback appends to it; both tag rows with the page number and update hasMore.
 * ChoiceAdapter reads items directly and picks a row view from each item's type code, reusing
 * convertView only when it has the matching class. A broadcast receiver is registered after the
 * first load and unregistered in onDestroy; it pushes wish-list changes into matching goods rows.
 * Most methods wrap their body between two PatchDispatcher.dispatch calls.
 */
package com.valnorix.higo.ui.home.home_choice;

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
import com.valnorix.higo.bi.BIBuilder;
import com.valnorix.higo.bi.BIUtils;
import com.valnorix.higo.ui.home.HomeItem;
import com.valnorix.higo.ui.home.home_choice.home_model.HomePageBoardModel;
import com.valnorix.higo.ui.home.home_choice.global_fashion.ChoiceGlobalFashionItemView;
import com.valnorix.higo.ui.home.home_choice.global_fashion.FashionData;
import com.valnorix.higo.ui.home.home_choice.home_hot.HotSection;
import com.valnorix.higo.ui.home.home_choice.home_rush.ViewHomeRush;
import com.valnorix.higo.ui.home.home_choice.home_shop.ShopBlock;
import com.valnorix.higo.ui.home.home_choice.home_shop.ViewHomeShop;
import com.valnorix.higo.ui.home.home_choice.home_hot.ViewHomeHot;
import com.valnorix.higo.ui.home.home_discovery.ViewDiscoveryHeader;
import com.valnorix.higo.ui.home.model.HomeFeed;
import com.valnorix.higo.utils.GsonUtil;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.widget.fastlist.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The fragment is its own refresh, load-more and scroll-position listener. The three static nested
 * classes at the end reach its fields through a plain fragment reference.
 */
public class FragmentHomeChoice extends BaseFragment implements RefreshListViewForChoice.OnRefreshListener, RefreshListViewForChoice.OnLoadListener, RefreshListViewForChoice.OnPositionChangedListener {
    /**
     * Public, and set only in onCreateView, so the callbacks and listeners that touch it rely on
     * the view having been created.
     */
    public RefreshListViewForChoice listView;

    /**
     * Set in onActivityCreated, and again lazily in loadFirstPage. It is the context for network
     * calls and for the rush, hot, header and fallback views.
     */
    BaseActivity activity;
    /**
     * A new adapter is built in each onCreateView. The callbacks and updatePraiseStatus call
     * notifyDataSetChanged on it after changing items.
     */
    ChoiceAdapter adapter;
    /**
     * Banner滚动条轮播图
     */
    HomeChoiceFragmentHeader header;
    /**
     * 发现频道Header
     */
    ViewDiscoveryHeader discoveryHeader;
    /**
     * 搜索框
     */
    private ViewUpSearch upSearch;
    /**
     * 当前页码
     */
    int page = 1;
    /**
     * Fragment全部Item
     */
    List<HomeItem> items = new ArrayList<>();

    /**
     * Starts false, so loading more stays off until a page reply says there is more. Each reply
     * overwrites it and passes it to setCanLoadMore.
     */
    boolean hasMore = false;

    /**
     * Tracks whether upSearch is shown, so onPositionChanged calls show only when that state
     * flips.
     */
    private boolean searchVisible = true;

    /**
     * Created together with the fragment. onDestroy unregisters it and sets it to null, so it is
     * unregistered at most once.
     */
    private BroadcastReceiver receiver = new PriseStatusReceiver(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The body runs only when this dispatch returns null; the second dispatch below runs
        // either way. The same pattern wraps the other lifecycle and helper methods in this class.
        if (PatchDispatcher.dispatch(this, 12177, new Object[]{savedInstanceState}) == null) {
            super.onCreate(savedInstanceState);
        }
        PatchDispatcher.dispatch(this, 12178, new Object[]{savedInstanceState});
    }

    /**
     * 创建精选页列表视图
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (PatchDispatcher.dispatch(this, 12179, new Object[]{inflater, container, savedInstanceState}) != null) {
            // 忽略补丁返回值
        }

        // Inflated without attaching to the container. The list, the search box and a fresh
        // adapter are looked up and wired every time the view is built.
        View v = inflater.inflate(R.layout.fragment_home_choice, container, false);
        listView = (RefreshListViewForChoice) v.findViewById(R.id.goodsList);
        upSearch = (ViewUpSearch) v.findViewById(R.id.search_up);
        adapter = new ChoiceAdapter();
        listView.setAdapter(adapter);
        // Pull-to-refresh is on from the start. Load-more follows hasMore, which stays false until
        // the first page reply arrives.
        listView.setCanRefresh(true);
        listView.setCanLoadMore(hasMore);
        listView.setOnRefreshListener(this);
        listView.setOnLoadListener(this);
        listView.setPositionChangedListener(this);
        PatchDispatcher.dispatch(this, 12180, new Object[]{inflater, container, savedInstanceState});
        return v;
    }

    /**
     * 初始化数据
     * 1,加载第一页
     * 2,注册Receiver
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // When this dispatch returns non-null, neither the activity cast, nor the first load, nor
        // the receiver registration happens.
        if (PatchDispatcher.dispatch(this, 12181, new Object[]{savedInstanceState}) == null) {
            super.onActivityCreated(savedInstanceState);
            activity = (BaseActivity) getActivity();
            //1,加载指定页面
            loadFirstPage();
            //2,注册Receiver
            registerPriseReceiver();
        }
        PatchDispatcher.dispatch(this, 12182, new Object[]{savedInstanceState});
    }

    @Override
    public void onDestroyView() {
        if (PatchDispatcher.dispatch(this, 12183, new Object[0]) == null) {
            super.onDestroyView();
        }
        PatchDispatcher.dispatch(this, 12184, new Object[0]);
    }

    /**
     * 清除所有items
     */
    public void clearItems() {
        // Only empties the list. The caller must call notifyDataSetChanged, as FirstPageCallback
        // does after refilling it.
        if (PatchDispatcher.dispatch(this, 12185, new Object[0]) == null) {
            items.clear();
        }
        PatchDispatcher.dispatch(this, 12186, new Object[0]);
    }

    @Override
    public void onResume() {
        if (PatchDispatcher.dispatch(this, 12187, new Object[0]) == null) {
            super.onResume();
        }
        PatchDispatcher.dispatch(this, 12188, new Object[0]);
    }

    /**
     * 启动精选网络请求加载第一页
     */
    public void loadFirstPage() {
        if (PatchDispatcher.dispatch(this, 12189, new Object[0]) == null) {
            // Resetting page to 1 makes the request ask for the first page. It also makes
            // FirstPageCallback tag the new rows with section 1.
            page = 1;
            // Fetches the activity again when this is called before onActivityCreated has stored
            // it.
            if (activity == null) {
                activity = (BaseActivity) getActivity();
            }
            List<NameValuePair> pairs = new ArrayList<>();
            pairs.add(new BasicNameValuePair("p", page + ""));
            pairs.add(new BasicNameValuePair("size", "20"));
            // The access token is sent only for a logged-in account; otherwise the request goes
            // out with just the page and size.
            if (!HiGo.getInstance().needToLogin()) {
                pairs.add(new BasicNameValuePair("access_token", HiGo.getInstance().getAccount().token));
            }
            // FirstPageCallback handles the reply asynchronously and reads page again when the
            // reply arrives.
            APIWrapper.get(activity, pairs, ServerConfig.URL_Home_Page_Main_Page, new FirstPageCallback(this));
        }
        PatchDispatcher.dispatch(this, 12190, new Object[0]);
    }

    @Override
    public void onRefresh() {
        if (PatchDispatcher.dispatch(this, 12191, new Object[0]) == null) {
            // Logs a refresh event for page 1 before reloading.
            BIUtils.create().actionFresh().setPage("A_Index_Hot").setSpm(BIBuilder.createSpm("A_Index_Hot", "fresh", -20, 1)).execute();
            loadFirstPage();
        }
        PatchDispatcher.dispatch(this, 12192, new Object[0]);
    }

    @Override
    public void onLoadMore() {
        if (PatchDispatcher.dispatch(this, 12193, new Object[0]) == null) {
            // page is raised before the request, so the request and the analytics event both carry
            // the new number. NextPageCallback lowers it again on failure. Example: page is 2 and
            // a load of 3 fails; page returns to 2, so the next load asks for 3 again.
            page++;
            BIUtils.create().actionDrop().setPage("A_Index_Hot").setSpm(BIBuilder.createSpm("A_Index_Hot", "drop", -20, page)).execute();
            List<NameValuePair> pairs = new ArrayList<>();
            pairs.add(new BasicNameValuePair("p", page + ""));
            pairs.add(new BasicNameValuePair("size", "20"));
            if (!HiGo.getInstance().needToLogin()) {
                pairs.add(new BasicNameValuePair("access_token", HiGo.getInstance().getAccount().token));
            }
            // Same parameters as loadFirstPage apart from the page number. NextPageCallback
            // appends the reply.
            APIWrapper.get(activity, pairs, ServerConfig.URL_Home_Page_Main_Page, new NextPageCallback(this));
        }
        PatchDispatcher.dispatch(this, 12194, new Object[0]);
    }

    /**
     * Stamps each row with the page it came from. getView passes this section into every row
     * builder except the banner one. Example: rows of the second page get section 2.
     */
    private void setItemsSection(List<HomeItem> itemList, int sec) {
        if (PatchDispatcher.dispatch(this, 12195, new Object[]{itemList, new Integer(sec)}) == null) {
            for (HomeItem i : itemList) {
                i.section = sec;
            }
        }
        PatchDispatcher.dispatch(this, 12196, new Object[]{itemList, new Integer(sec)});
    }

    @Override
    public void onPositionChanged(int position) {
        if (PatchDispatcher.dispatch(this, 12197, new Object[]{new Integer(position)}) == null) {
            // Scrolling away from the top hides the search box once, and coming back to position 0
            // shows it once. Example: positions 0, 3, 5, 0 hide it at 3, do nothing at 5 and show
            // it at 0.
            if (position != 0 && searchVisible) {
                upSearch.show(false);
                searchVisible = false;
            }
            if (position == 0 && !searchVisible) {
                upSearch.show(true);
                searchVisible = true;
            }
        }
        PatchDispatcher.dispatch(this, 12198, new Object[]{new Integer(position)});
    }

    private View getBrandsView(int position, View convertView, GlobalDiscountData data, int topCount) {
        if (PatchDispatcher.dispatch(this, 12199, new Object[]{new Integer(position), convertView, data, new Integer(topCount)}) != null) {
            // 忽略补丁返回值
        }

        HomePageGlobalBrands brands;
        // The adapter keeps BaseAdapter's default single view type count, so ListView may hand
        // back a view built for another row type. The class is therefore checked before reuse, and
        // a new view is built on a mismatch. The builders below follow the same pattern.
        if (convertView != null && convertView instanceof HomePageGlobalBrands) {
            brands = (HomePageGlobalBrands) convertView;
        } else {
            brands = new HomePageGlobalBrands(getActivity());
        }
        // Flipping is switched on at every bind, including on reused views.
        brands.setCan_flip(true);
        brands.bind(data, topCount);
        brands.setListPosition(position);
        PatchDispatcher.dispatch(this, 12200, new Object[]{new Integer(position), convertView, data, new Integer(topCount)});
        return brands;
    }

    @Deprecated
    private View getDiscountView(int position, View convertView, GlobalDiscountData data, int topCount) {
        if (PatchDispatcher.dispatch(this, 12201, new Object[]{new Integer(position), convertView, data, new Integer(topCount)}) != null) {
            // 忽略补丁返回值
        }

        HomePageGlobalDiscount discount;
        if (convertView != null && convertView instanceof HomePageGlobalDiscount) {
            discount = (HomePageGlobalDiscount) convertView;
        } else {
            discount = new HomePageGlobalDiscount(getActivity());
        }
        discount.bindData(data, topCount);
        discount.setListPosition(position);
        PatchDispatcher.dispatch(this, 12202, new Object[]{new Integer(position), convertView, data, new Integer(topCount)});
        return discount;
    }

    private View getGoodThingView(int position, View convertView, GoodThingData data, int topCount) {
        if (PatchDispatcher.dispatch(this, 12203, new Object[]{new Integer(position), convertView, data, new Integer(topCount)}) != null) {
            // 忽略补丁返回值
        }

        HomePageGlobalGoodThing goodThing;
        if (convertView != null && convertView instanceof HomePageGlobalGoodThing) {
            goodThing = (HomePageGlobalGoodThing) convertView;
        } else {
            goodThing = new HomePageGlobalGoodThing(getActivity());
        }
        goodThing.bindData(data, topCount);
        goodThing.setListPosition(position);
        PatchDispatcher.dispatch(this, 12204, new Object[]{new Integer(position), convertView, data, new Integer(topCount)});
        return goodThing;
    }

    private View getGlobalFashionView(int position, View convertView, FashionData data, int topCount) {
        if (PatchDispatcher.dispatch(this, 12205, new Object[]{new Integer(position), convertView, data, new Integer(topCount)}) != null) {
            // 忽略补丁返回值
        }

        ChoiceGlobalFashionItemView fashion;
        if (convertView != null && convertView instanceof ChoiceGlobalFashionItemView) {
            fashion = (ChoiceGlobalFashionItemView) convertView;
        } else {
            fashion = new ChoiceGlobalFashionItemView(getActivity());
        }
        fashion.bindItem(data, topCount);
        fashion.setListPosition(position);
        PatchDispatcher.dispatch(this, 12206, new Object[]{new Integer(position), convertView, data, new Integer(topCount)});
        return fashion;

    }

    private View getGoodsView(int position, View convertView, HomeFeed.HomeItem goods, int topCount) {
        if (PatchDispatcher.dispatch(this, 12207, new Object[]{new Integer(position), convertView, goods, new Integer(topCount)}) != null) {
            // 忽略补丁返回值
        }

        ChoiceGoodsItemView goodsItemView;
        if (convertView != null && convertView instanceof ChoiceGoodsItemView) {
            goodsItemView = (ChoiceGoodsItemView) convertView;
        } else {
            goodsItemView = new ChoiceGoodsItemView(getActivity());
        }
        // setInfo receives the adjusted list position and the row's page section.
        goodsItemView.setInfo(goods, position, topCount);
        // A goods item counts as praised only when praised equals 1. The count is set from the
        // same goods item, so it stays in step with updatePraiseStatus.
        goodsItemView.setPraise(goods.pro == 1, goods.hearts_number);
        PatchDispatcher.dispatch(this, 12208, new Object[]{new Integer(position), convertView, goods, new Integer(topCount)});
        return goodsItemView;
    }


    private View getEventBoardView(int position, View convertView, HomePageBoardModel eventBoardData, int topCount) {
        if (PatchDispatcher.dispatch(this, 12209, new Object[]{new Integer(position), convertView, eventBoardData, new Integer(topCount)}) != null) {
            // 忽略补丁返回值
        }

        EventBoardView ebv;
        if (convertView != null && convertView instanceof EventBoardView) {
            ebv = (EventBoardView) convertView;
        } else {
            ebv = new EventBoardView(getActivity());
        }
        // The third argument is always passed as a fixed 1.
        ebv.setInfo(eventBoardData, topCount, 1);
        ebv.setListPosition(position);
        PatchDispatcher.dispatch(this, 12210, new Object[]{new Integer(position), convertView, eventBoardData, new Integer(topCount)});
        return ebv;
    }

    private View getRushView(View convertView, List<HomeFeed.HomeItem> sects, int sec, int childPosition) {
        if (PatchDispatcher.dispatch(this, 12211, new Object[]{convertView, sects, new Integer(sec), new Integer(childPosition)}) != null) {
            // 忽略补丁返回值
        }

        ViewHomeRush vhr;
        if (convertView != null && convertView instanceof ViewHomeRush) {
            vhr = (ViewHomeRush) convertView;
        } else {
            // Built with the stored activity rather than getActivity().
            vhr = new ViewHomeRush(activity);
        }
        // Only the rush list is bound here; the section and position arguments are not passed to
        // the view.
        vhr.setData(sects);
        PatchDispatcher.dispatch(this, 12212, new Object[]{convertView, sects, new Integer(sec), new Integer(childPosition)});
        return vhr;
    }

    @Deprecated
    private View getShopView(int position, View convertView, ShopBlock block, int topCount) {
        if (PatchDispatcher.dispatch(this, 12213, new Object[]{new Integer(position), convertView, block, new Integer(topCount)}) != null) {
            // 忽略补丁返回值
        }

        ViewHomeShop vhs;
        if (convertView != null && convertView instanceof ViewHomeShop) {
            vhs = (ViewHomeShop) convertView;
        } else {
            vhs = new ViewHomeShop(getActivity());
        }
        vhs.bind(block, topCount);
        vhs.setListPosition(position);
        PatchDispatcher.dispatch(this, 12214, new Object[]{new Integer(position), convertView, block, new Integer(topCount)});
        return vhs;
    }

    @Deprecated
    private View getHotView(View convertView, HotSection sec, int topCount, int childPosition) {
        if (PatchDispatcher.dispatch(this, 12215, new Object[]{convertView, sec, new Integer(topCount), new Integer(childPosition)}) != null) {
            // 忽略补丁返回值
        }

        ViewHomeHot vhh;
        if (convertView != null && convertView instanceof ViewHomeHot) {
            vhh = (ViewHomeHot) convertView;
        } else {
            vhh = new ViewHomeHot(activity);
        }
        vhh.bindData(sec, topCount, childPosition);
        PatchDispatcher.dispatch(this, 12216, new Object[]{convertView, sec, new Integer(topCount), new Integer(childPosition)});
        return vhh;
    }

    @Deprecated
    private View getEventItemView(View convertView, HomeEventModel event, int sec, int childPosition) {
        if (PatchDispatcher.dispatch(this, 12217, new Object[]{convertView, event, new Integer(sec), new Integer(childPosition)}) != null) {
            // 忽略补丁返回值
        }

        HomePageEventItemView eventItemView;
        if (convertView != null && convertView instanceof HomePageEventItemView) {
            eventItemView = (HomePageEventItemView) convertView;
        } else {
            eventItemView = new HomePageEventItemView(getActivity());
        }
        eventItemView.bind(event, sec, childPosition);
        PatchDispatcher.dispatch(this, 12218, new Object[]{convertView, event, new Integer(sec), new Integer(childPosition)});
        return eventItemView;
    }

    private View getBannerView(View convertView, List<BannerModel> banners) {
        if (PatchDispatcher.dispatch(this, 12219, new Object[]{convertView, banners}) != null) {
            // 忽略补丁返回值
        }

        ChoiceBannerItem bannerItem;
        if (convertView != null && convertView instanceof ChoiceBannerItem) {
            bannerItem = (ChoiceBannerItem) convertView;
        } else {
            bannerItem = new ChoiceBannerItem(getActivity());
        }
        // The in-list banner row gets only its own banner list. It is separate from the header
        // banner that setHeaderData fills.
        bannerItem.setData(banners);
        PatchDispatcher.dispatch(this, 12220, new Object[]{convertView, banners});
        return bannerItem;
    }

    private void setHeaderData(List<BannerModel> mHeaderData) {
        if (PatchDispatcher.dispatch(this, 12221, new Object[]{mHeaderData}) == null) {
            // The header view is created once and reused across refreshes; each first page only
            // replaces its data.
            if (header == null) {
                header = new HomeChoiceFragmentHeader(activity);
            }
            header.setData(mHeaderData);
        }
        PatchDispatcher.dispatch(this, 12222, new Object[]{mHeaderData});
    }

    @Override
    public void onStop() {
        if (PatchDispatcher.dispatch(this, 12223, new Object[0]) == null) {
            // Once a header exists, its onStop runs before the fragment's own onStop.
            if (header != null) {
                header.onStop();
            }
            super.onStop();
        }
        PatchDispatcher.dispatch(this, 12224, new Object[0]);
    }

    @Override
    public void onStart() {
        if (PatchDispatcher.dispatch(this, 12225, new Object[0]) == null) {
            super.onStart();
        }
        PatchDispatcher.dispatch(this, 12226, new Object[0]);
    }

    /**
     * 注册广播Receiver监听
     */
    public void registerPriseReceiver() {
        if (PatchDispatcher.dispatch(this, 12227, new Object[0]) == null) {
            IntentFilter intentFilter = new IntentFilter();
            // Only this action is listened for; PriseStatusReceiver reads its extras.
            intentFilter.addAction("Choice_GoodInfo_Update_Prise_Status");
            // From API 33 the receiver is registered as not exported, so broadcasts from other
            // apps do not reach it. Older versions use the two-argument call, which has no such
            // flag.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                getActivity().registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                getActivity().registerReceiver(receiver, intentFilter);
            }
        }
        PatchDispatcher.dispatch(this, 12228, new Object[0]);
    }

    /**
     * Every item whose goods id matches is updated, not just the first one. Items without
     * goods are skipped, and the goods id must not be null.
     */
    final void updatePraiseStatus(String goodsId, int added, int praiseS) {
        if (PatchDispatcher.dispatch(this, 12229, new Object[]{goodsId, new Integer(added), new Integer(praiseS)}) == null) {
            // The banner header row has no goods, so the null check skips it.
            for (HomeItem i : items) {
                if (i.goods != null && i.goods.goods_id.equals(goodsId)) {
                    i.goods.hearts_number = praiseS;
                    i.goods.pro = added;
                }
            }

            // Redraws the list so that getGoodsView rebinds the praise state and count from the
            // updated goods.
            adapter.notifyDataSetChanged();
        }
        PatchDispatcher.dispatch(this, 12230, new Object[]{goodsId, new Integer(added), new Integer(praiseS)});
    }

    @Override
    public void onDestroy() {
        if (PatchDispatcher.dispatch(this, 12231, new Object[0]) == null) {
            super.onDestroy();
            // The null check and the reset stop a second onDestroy from unregistering again.
            if (receiver != null) {
                getActivity().unregisterReceiver(receiver);
                receiver = null;
            }
        }
        PatchDispatcher.dispatch(this, 12232, new Object[0]);
    }


    /**
     * Renders the fragment's items list directly, so every change to items must be followed by
     * notifyDataSetChanged on this adapter.
     */
    class ChoiceAdapter extends BaseAdapter {
        private int TYPE_NONE = -1;   //无
        private int TYPE_EVENT_ITEM = 0;//event  活动
        private int TYPE_GOODS = 1;    //goods 商品
        private int TYPE_EVENT_BOARD = 2;//event_board
        private int TYPE_BANNER = 4;
        private int TYPE_RUSH = 6;
        private int TYPE_GLOBAL_BRANDS = 7;
        private int TYPE_GLOBAL_DISCOUNT = 8;
        private int TYPE_GOOD_THING = 9;
        private int TYPE_GLOBAL_FASHION = 10;
        private int TYPE_HOT = 11;
        private int TYPE_SHOP = 12;
        /**
         * 101 is the type that FirstPageCallback gives the banner header row.
         */
        private int TYPE_HEADER = 101;
        private int TYPE_DISCOVERY_HEADER = 102;

        private ChoiceAdapter() {
        }

        @Override
        public int getCount() {
            // The dispatch result is ignored. The count is the size of items, header row included.
            if (PatchDispatcher.dispatch(this, 12167, new Object[0]) != null) {
                // 忽略补丁返回值
            }
            int count = items.size();
            PatchDispatcher.dispatch(this, 12168, new Object[0]);
            return count;
        }

        @Override
        public int getItemViewType(int position) {
            if (PatchDispatcher.dispatch(this, 12169, new Object[]{new Integer(position)}) != null) {
                // 忽略补丁返回值
            }
            final HomeItem item = items.get(position);  //实体类 view
            // Known codes map to themselves. A null item or any other code gives -1, which equals
            // Adapter.IGNORE_ITEM_VIEW_TYPE, so such rows are not recycled and getView builds an
            // empty View for them. Example: type 3 gives -1.
            int viewType = item == null ? TYPE_NONE
                    : item.type == TYPE_HEADER ? TYPE_HEADER
                    : item.type == TYPE_DISCOVERY_HEADER ? TYPE_DISCOVERY_HEADER
                    : item.type == TYPE_GOODS ? TYPE_GOODS
                    : item.type == TYPE_EVENT_ITEM ? TYPE_EVENT_ITEM
                    : item.type == TYPE_EVENT_BOARD ? TYPE_EVENT_BOARD
                    : item.type == TYPE_BANNER ? TYPE_BANNER
                    : item.type == TYPE_RUSH ? TYPE_RUSH
                    : item.type == TYPE_GLOBAL_BRANDS ? TYPE_GLOBAL_BRANDS
                    : item.type == TYPE_GLOBAL_DISCOUNT ? TYPE_GLOBAL_DISCOUNT
                    : item.type == TYPE_GOOD_THING ? TYPE_GOOD_THING
                    : item.type == TYPE_GLOBAL_FASHION ? TYPE_GLOBAL_FASHION
                    : item.type == TYPE_HOT ? TYPE_HOT
                    : item.type == TYPE_SHOP ? TYPE_SHOP
                    : TYPE_NONE;
            PatchDispatcher.dispatch(this, 12170, new Object[]{new Integer(position)});
            return viewType;
        }

        @Override
        public Object getItem(int position) {
            if (PatchDispatcher.dispatch(this, 12171, new Object[]{new Integer(position)}) != null) {
                // 忽略补丁返回值
            }
            Object item = items.get(position);
            PatchDispatcher.dispatch(this, 12172, new Object[]{new Integer(position)});
            return item;
        }

        @Override
        public long getItemId(int position) {
            if (PatchDispatcher.dispatch(this, 12173, new Object[]{new Integer(position)}) != null) {
                // 忽略补丁返回值
            }
            PatchDispatcher.dispatch(this, 12174, new Object[]{new Integer(position)});
            // Always 0, so rows have no distinct ids.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (PatchDispatcher.dispatch(this, 12175, new Object[]{new Integer(position), convertView, parent}) != null) {
                // 忽略补丁返回值
            }
            int itemViewType = getItemViewType(position);
            View getView;

            // Header rows return the shared header object instead of convertView. If header were
            // null, the row would fall through to the unknown-type branch and get an empty View.
            if (itemViewType == TYPE_HEADER && header != null) {
                // Banner滚动条轮播图Header
                getView = header;
            } else if (itemViewType == TYPE_DISCOVERY_HEADER && discoveryHeader != null) {
                getView = discoveryHeader;       // 发现频道Header
            } else {
                // articlePosition is the position handed to the row views. With both headers set
                // it is one less than position; with neither it is one more; with exactly one it
                // stays the same. Example: position 5 with no headers gives 6.
                int articlePosition = position;
                if (header != null && discoveryHeader != null) {
                    // 两个Header都存在
                    articlePosition -= 1;
                } else if (header == null && discoveryHeader == null) {
                    // 两个Header都为空
                    if (header == null && discoveryHeader == null) {
                        articlePosition += 1;
                    } else {
                        articlePosition = 0;
                    }
                }
                // Each branch reads the HomeItem field that matches the row's type, together with
                // that row's page section.
                if (itemViewType == TYPE_GOODS) {
                    // 商品
                    getView = getGoodsView(articlePosition, convertView, items.get(position).goods,
                            items.get(position).section);
                } else if (itemViewType == TYPE_GLOBAL_BRANDS) {
                    // 全球品牌
                    getView = getBrandsView(articlePosition, convertView, items.get(position).brands,
                            items.get(position).section);
                } else if (itemViewType == TYPE_GLOBAL_DISCOUNT) {
                    // 全球热卖
                    getView = getDiscountView(articlePosition, convertView, items.get(position).discount,
                            items.get(position).section);
                } else if (itemViewType == TYPE_GLOBAL_FASHION) {
                    // The fashion row passes the adjusted position and its section to the fashion
                    // item view's bind.
                    getView = getGlobalFashionView(articlePosition, convertView, items.get(position).fashion,
                            items.get(position).section);
                } else if (itemViewType == TYPE_GOOD_THING) {
                    //全球单品
                    getView = getGoodThingView(articlePosition, convertView, items.get(position).goodThing,
                            items.get(position).section);
                } else if (itemViewType == TYPE_EVENT_ITEM) {
                    // 活动
                    getView = getEventItemView(convertView, items.get(position).event, articlePosition,
                            items.get(position).section);
                } else if (itemViewType == TYPE_EVENT_BOARD) {
                    //活动广告
                    getView = getEventBoardView(articlePosition, convertView, items.get(position).eventBoard,
                            items.get(position).section);
                } else if (itemViewType == TYPE_RUSH) {
                    // 抢购
                    getView = getRushView(convertView, items.get(position).rushList, articlePosition,
                            items.get(position).section);
                } else if (itemViewType == TYPE_BANNER) {
                    //Banner滚动条轮播图
                    getView = getBannerView(convertView, items.get(position).banners);
                } else if (itemViewType == TYPE_HOT) {
                    // 热卖
                    getView = getHotView(convertView, items.get(position).hot, articlePosition,
                            items.get(position).section);
                } else if (itemViewType == TYPE_SHOP) {
                    // shop
                    getView = getShopView(articlePosition, convertView, items.get(position).shop,
                            items.get(position).section);
                } else {
                    // 未知类型
                    getView = new View(activity);
                }
            }
            PatchDispatcher.dispatch(this, 12176, new Object[]{new Integer(position), convertView, parent});
            return getView;
        }
    }

    /** A page of the home choice feed: the header banners (first page) and the rows. */
    static class ChoicePage {
        /**
         * A code of 0 marks success; for any other code parse shows message instead.
         */
        @SerializedName("code")
        int code;
        @SerializedName("message")
        String message;
        @SerializedName("data")
        Data data;

        static class Data {
            /**
             * Used only by FirstPageCallback to fill the header; NextPageCallback ignores banners
             * on later pages.
             */
            @SerializedName("banners")
            List<BannerModel> banners;
            @SerializedName("list")
            List<HomeItem> list;
            /**
             * Copied into the fragment's hasMore and drives whether the list offers to load more.
             */
            @SerializedName("has_more")
            boolean hasMore;
        }

        /** The page's data, or null (with the server's message shown) when there is none. */
        static Data parse(String response) {
            // When this yields null, parse returns null without a toast.
            ChoicePage page = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, ChoicePage.class);
            if (page == null) {
                return null;
            }
            // A non-zero code or missing data shows the server's message as a short toast and
            // returns null. Both callbacks handle that like a failed load.
            if (page.code != 0 || page.data == null) {
                ValnorixToast.makeShortText(page.message);
                return null;
            }
            return page.data;
        }
    }

    /** The first page replaces every row; its banners fill the list header. */
    static class FirstPageCallback extends RequestListener<String> {
        /**
         * Held directly; each callback checks getActivity() to tell whether the fragment is still
         * attached.
         */
        private final FragmentHomeChoice fragment;

        FirstPageCallback(FragmentHomeChoice fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onComplete(String response) {
            // A reply that arrives after the fragment has left its activity is dropped without
            // touching the list.
            if (fragment.getActivity() == null) {
                return;
            }
            // The refresh indicator stops before parsing, so it also stops on a bad reply.
            fragment.listView.onRefreshComplete();
            ChoicePage.Data data = ChoicePage.parse(response);
            // On a bad reply the current rows stay as they were; nothing is cleared.
            if (data == null) {
                return;
            }
            // Rows are cleared only after a good reply. They are then refilled in order: the
            // optional header row first, then the page's rows.
            fragment.clearItems();
            // With no banners, no header row is added, even if an earlier header object still
            // exists.
            if (data.banners != null && data.banners.size() > 0) {
                fragment.setHeaderData(data.banners);
                HomeItem headerItem = new HomeItem();
                headerItem.type = 101;
                fragment.items.add(headerItem);
            }
            if (data.list != null) {
                // Rows are tagged with the current page, which loadFirstPage has set to 1.
                fragment.setItemsSection(data.list, fragment.page);
                fragment.items.addAll(data.list);
            }
            fragment.hasMore = data.hasMore;
            // Load-more is switched on or off to match the server's has_more.
            fragment.listView.setCanLoadMore(fragment.hasMore);
            fragment.adapter.notifyDataSetChanged();
        }

        @Override
        public void onException(RequestException exception) {
            // When still attached, stops the refresh indicator and shows the error with a fallback
            // text. The rows are left as they were.
            if (fragment.getActivity() != null) {
                fragment.listView.onRefreshComplete();
                ValnorixToast.showErrorMessage(exception, "加载失败");
            }
        }
    }

    /** A further page is added after the rows; a failed page is asked for again next time. */
    static class NextPageCallback extends RequestListener<String> {
        private final FragmentHomeChoice fragment;

        NextPageCallback(FragmentHomeChoice fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onComplete(String response) {
            if (fragment.getActivity() == null) {
                return;
            }
            // The load-more indicator stops before parsing, so it also stops on a bad reply.
            fragment.listView.onLoadMoreComplete();
            ChoicePage.Data data = ChoicePage.parse(response);
            if (data == null) {
                // Lowers page again, so the next load asks for the same page.
                fragment.page--;
                return;
            }
            if (data.list != null) {
                // Appended rows keep their page number as section. Example: rows of the third page
                // get section 3.
                fragment.setItemsSection(data.list, fragment.page);
                fragment.items.addAll(data.list);
            }
            fragment.hasMore = data.hasMore;
            fragment.listView.setCanLoadMore(fragment.hasMore);
            fragment.adapter.notifyDataSetChanged();
        }

        @Override
        public void onException(RequestException exception) {
            // page is lowered before the attachment check, so the counter is restored even when
            // the fragment has already left its activity.
            fragment.page--;
            if (fragment.getActivity() != null) {
                fragment.listView.onLoadMoreComplete();
                ValnorixToast.showErrorMessage(exception, "加载失败");
            }
        }
    }

    /** A goods page tells the new wish-list state (pro) and count (num) of a goods (good_id). */
    static class PriseStatusReceiver extends BroadcastReceiver {
        /**
         * Holds the fragment whose rows are updated on each broadcast.
         */
        private final FragmentHomeChoice fragment;

        PriseStatusReceiver(FragmentHomeChoice fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without good_id are ignored; a missing pro or num defaults to 0.
            String goodsId = intent.getStringExtra("good_id");
            if (goodsId != null) {
                // pro becomes the goods' praise state and num its heart count. Since the receiver
                // is registered without a handler, onReceive runs on the main thread, where the
                // adapter can be notified.
                fragment.updatePraiseStatus(goodsId, intent.getIntExtra("pro", 0), intent.getIntExtra("num", 0));
            }
        }
    }
}
