/*
 * Shows the goods search results for one brand as a two-column waterfall list, with a brand banner
 * header, a row of recommended tag chips and sort and filter controls. initCreate reads the brand,
 * shop and source extras, plus keywords that openByScheme leaves in static fields. initViews then
 * starts three requests: tag recommendations, brand analysis for the banner, and page 1 of goods.
 * Every goods request is built in getGoodsResultsFromServer from shared state: filterMap, sort,
 * the selected tags or scheme tag params, the keyword, the shop and searchWord. A floating copy of
 * the tag and sort bar (replaceView) mirrors the bar in the list header and is shown or slid as
 * the list scrolls, while filter choices made in a right-hand drawer come back through EventBus
 * events.
 */
package com.valnorix.higo.ui.search;

import com.valnorix.higo.utils.GsonUtil;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.config.AppInfo;
import com.valnorix.higo.background.config.CommonPreference;
import com.valnorix.higo.bi.BIBuilder;
import com.valnorix.higo.bi.BIUtils;
import com.valnorix.higo.bi.CTXBuilder;
import com.valnorix.higo.ui.GradientImageView;
import com.valnorix.higo.ui.account.EventBusCode;
import com.valnorix.higo.ui.brand.BrandNetUtils;
import com.valnorix.higo.ui.brand.FavoriteShopModel;
import com.valnorix.higo.ui.cart.shopcart.view.TagsFlowlayout;
import com.valnorix.higo.ui.filter.FilterEvent;
import com.valnorix.higo.ui.filter.model.FilterItem;
import com.valnorix.higo.ui.filter.model.SearchFilters;
import com.valnorix.higo.ui.home.goodinfo.ActivityGoodInfo;
import com.valnorix.higo.ui.home.home_choice.global_fashion.ActivityGlobalFashionDetailMore;
import com.valnorix.higo.ui.life_show.BannerAdView;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.ui.main.common.CommonMessageModel;
import com.valnorix.higo.ui.main.common.CommonWaterFallAdapter;
import com.valnorix.higo.ui.mine.vip.FeatureConfigModel;
import com.valnorix.higo.ui.search.event.CloseDrawerLayout;
import com.valnorix.higo.ui.search.event.ScreenApply;
import com.valnorix.higo.ui.search.event.ScreenMap;
import com.valnorix.higo.ui.search.event.ScreenType;
import com.valnorix.higo.ui.search.model.BrandAnalyzeModel;
import com.valnorix.higo.ui.search.model.FollowEvent;
import com.valnorix.higo.ui.search.model.SearchGoodsResultModel;
import com.valnorix.higo.ui.search.model.SearchTagModel;
import com.valnorix.higo.utils.ColorUtil;
import com.valnorix.higo.utils.Debug;
import com.valnorix.higo.utils.DisplayUtil;
import com.valnorix.higo.utils.HttpParamsUtil;
import com.valnorix.higo.utils.JSonUtils;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.utils.Util;
import com.valnorix.higo.utils.schemel.SchemeUtils;
import com.valnorix.higo.widget.recyclerview.BaseWaterFallView;
import com.valnorix.higo.widget.recyclerview.HigoWaterFallView;
import com.valnorix.higo.widget.refreshable.PullToRefreshBase;
import com.valnorix.higo.widget.refreshlistview.RefreshView;
import me.imid.swipebacklayout.lib.SwipeBackLayout;
import com.valnorix.higo.widget.views.WaterImageView;
import com.squareup.picasso.ImageWrapper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * 搜索结果页面
 */
public class ActivitySearchResultBrand extends BaseActivity implements PullToRefreshBase.OnRefreshListener,
        CategorySearchEditText.onSearchListener,
        CategorySearchEditText.onSearchEditListener {

    private SwipeBackLayout mSwipeBackLayout;

    /**
     * Page name attached to every analytics event sent from this screen, and the prefix of each
     * spm value built with BIBuilder.createSpm.
     */
    private static final String BI_PAGE_NAME = "A_Brand_Info";
    /**
     * Number of goods asked for per page; sent as pageSize on every goods request, while mPage
     * counts pages from 1.
     */
    private static final int PAGESIZE = 20;

    /**
     * Opens the brand results with no shop and the source "goods", delegating to the five-argument
     * overload.
     */
    public static void open(Context context, String word, String brand_id) {
        open(context, word, brand_id, "", "goods");
    }

    /**
     * Starts the screen with plain extras; word goes into the "keyword" extra, which initCreate
     * reads as the brand name, not as the search keyword. Clearing mJsonKeywords stops keywords
     * left by an earlier openByScheme from becoming this instance's search keyword. The tag params
     * stay set, but they only apply while tag_word is non-empty, and this intent carries no
     * tag_word.
     */
    public static void open(Context context, String word, String brand_id, String shopID, String source) {
        Intent intent = new Intent(context, ActivitySearchResultBrand.class);
        mJsonKeywords = null;
        intent.putExtra("keyword", word);
        intent.putExtra("shopId", shopID);
        intent.putExtra("brand_id", brand_id);
        intent.putExtra("key_source", source);
        context.startActivity(intent);
    }

    /**
     * Scheme entry point: keywords are joined into the search keyword, tag_word names a
     * recommended tag to preselect, and tag_word_params holds the name and value pairs sent with
     * requests while that tag applies.
     */
    public static void openByScheme(Context context, String word, String brand_id, JSONArray keywords, String tag_word, JSONArray tag_word_params) {
        Intent intent = new Intent(context, ActivitySearchResultBrand.class);
        intent.putExtra("keyword", word);
        intent.putExtra("brand_id", brand_id);
        intent.putExtra("tag_word", tag_word);
        // The JSON arrays are held in static fields, not put on the intent, and the next instance
        // reads them in initCreate. They stay set across instances until onTagClicked or a plain
        // open() clears the keywords.
        mJsonKeywords = keywords;
        mJsonTag_word_params = tag_word_params;
        context.startActivity(intent);
    }

    /**
     * Elements are cast to String in initCreate, so each must be a String or null; empty entries
     * are skipped.
     */
    private static JSONArray mJsonKeywords;
    /**
     * Expected to hold JSON objects with "name" and "value"; a pair missing either part is left
     * out of the request.
     */
    private static JSONArray mJsonTag_word_params;

    /**
     * Pull-to-refresh container around waterFallView; while it reports refreshing, the floating
     * bar is neither shown nor hidden.
     */
    protected RefreshView mRefreshView;
    private CategorySearchEditText searchEditText;
    private HigoWaterFallView waterFallView;
    private GradientImageView actionBack;
    private TextView mTextView;
    private View headViewInflate;
    private View headTagsViewInflate;
    /**
     * Floating copy of the tag and sort bar, taken from the activity layout rather than the list;
     * each replaceTvFilter view has a header twin, and every click handler below updates both so
     * they never disagree.
     */
    private View replaceView;

    private View replaceTagsFlowLayout;
    private TagsFlowlayout replaceRecommend_tagsflow;
    private TextView replaceTvFilter;
    private TextView replaceTvFilterNewest;
    private TextView replaceTvFilterSales;
    private TextView replaceTvFilterPrice;
    private TextView replaceTvFilterDefault;
    private HorizontalScrollView replaceRecommendScrollView;
    private View replaceLayoutSort;

    /**
     * Header added when a search returns no goods; the code always removes it before adding it, so
     * it appears at most once.
     */
    private View mEmptyLayout;
    private TextView mTv;

    private CommonWaterFallAdapter mAdapter;
    private StaggeredGridLayoutManager layoutManager;
    private HorizontalScrollView recommendScrollView;
    /**
     * 10dp spacer header, added below the banner and tags when the first response has listType 0
     * or 3.
     */
    private TextView headerSpaceView;

    // 更多模块
    private int mPage = 1;

    //第一个页面返回搜索结果
    private SearchGoodsResultModel firstModel;

    private boolean isFirstGoods = true;
    private boolean isFirstShops = true;

    private String fromStr;

    /**
     * Search keyword sent as "keyword": built from scheme keywords, each followed by a space
     * (["red","dress"] gives "red dress "), and later replaced by the word submitted in onSearch.
     */
    private String mKeyWord;
    /**
     * Name of a tag preselected by a scheme; while it is non-empty and no chip is selected, the
     * scheme tag params go into requests. onTagClicked clears it.
     */
    private String mTagWord;
    /**
     * Latest brand analysis result, or null after a failed request. refreshFollowView reads it
     * without null checks, so every caller checks it first.
     */
    private BrandAnalyzeModel mBrandAnalyzeModel;
    private String mBrandId;
    private String mBrandName;
    /**
     * When non-empty it hides the find-shop link and is sent to brand analysis; the goods request
     * sends shopId every time, even when it is null or empty.
     */
    private String mShopId;
    private String mSource;//来源

    /**
     * Drops the collected filter conditions; filterMap itself is kept, so the current drawer
     * filters still apply to the next goods request.
     */
    @Override
    public void onSearchEditDelete(String keyword) {
        filter_conds.clear();

    }

    /**
     * Enters edit mode, which changes what back does. It splits the typed text on single spaces
     * into names ("a  b" gives "a", "", "b") and clears the filter words and conditions.
     */
    @Override
    public void onSearchEdit(String keyword) {
        changeToEditModel();
        names.clear();
        String[] tempNames = keyword.split(" ");
        for (String name : tempNames) {
            names.add(name);
        }
        filter_words.clear();
        filter_conds.clear();
    }

    /**
     * Reuses this instance for a new launch: initCreate re-reads the extras and sets the layout
     * again. Filter categories are not reloaded, and the EventBus registration from onCreate stays
     * in place.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initCreate(intent);
    }

    /**
     * initCreate must run before loadFilterCategory because that request sends the mBrandId read
     * from the intent. Registering with EventBus last means events posted before this point are
     * not delivered here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        closeActionShow();
        super.onCreate(savedInstanceState);
        hideSoftInputOutsideEditText();
        Intent intent = getIntent();
        initCreate(intent);
        loadFilterCategory();
        EventBus.getDefault().register(this);
    }

    /**
     * Reads the launch extras. mKeyWord is reset and rebuilt from the static scheme keywords,
     * skipping empty ones, so ["a", "", "b"] gives "a b ". With a null intent the previous values
     * are kept.
     */
    private void initCreate(Intent intent) {
        if (intent != null) {
            mBrandName = intent.getStringExtra("keyword");
            mShopId = intent.getStringExtra("shopId");
            mBrandId = intent.getStringExtra("brand_id");
            mKeyWord = "";
            if (mJsonKeywords != null && mJsonKeywords.size() > 0) {
                for (int i = 0; i < mJsonKeywords.size(); i++) {
                    String w = (String) mJsonKeywords.get(i);
                    if (!TextUtils.isEmpty(w)) {
                        mKeyWord += w + " ";
                    }
                }
            }
            mTagWord = intent.getStringExtra("tag_word");
            mSource = intent.getStringExtra("key_source");
        }

        // The source is passed on to ActivitySearchResultNew from the find-shop link, so null is
        // turned into an empty string here.
        if (mSource == null) {
            mSource = "";
        }

        // Logs a page show with the brand name and the spm of the click that led here; it runs
        // again for every new intent, and the layout is set each time as well.
        BIUtils.create().actionShow().setPage(BI_PAGE_NAME).setSpm(BIUtils.lastClickSpm)
                .setCtx(CTXBuilder.single("brand_name", mBrandName)).execute();
        setContentView(R.layout.activity_search_result_new);
    }


    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Keeps the follow button in step with follow changes made elsewhere. It acts only when every
     * link down to brandId is non-null and the event's brandID matches; it then sets isWish to 1
     * or 0 and redraws the button.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowEvent(FollowEvent event) {
        Debug.debug("YTL", "brandID = " + event.brandID + "  isFollow = " + event.isFollow);
        if (mBrandAnalyzeModel != null && mBrandAnalyzeModel.data != null && mBrandAnalyzeModel.data.brand != null && mBrandAnalyzeModel.data.brand.brandId != null && event.brandID != null && event.brandID.equals(mBrandAnalyzeModel.data.brand.brandId)) {
            if (event.isFollow) {
                mBrandAnalyzeModel.data.brand.isWish = 1;
            } else {
                mBrandAnalyzeModel.data.brand.isWish = 0;
            }
            refreshFollowView();
        }

    }


    /**
     * Makes the header setup run once per search; onSearch resets it, so a new keyword rebuilds
     * the headers from that response's listType.
     */
    private boolean isInitView = false;

    /**
     * Builds the list headers from firstListType, which comes from the latest top-of-list
     * response. With listType 0 and isEmptyData false, the banner, tag bar and spacer are added;
     * with listType 3, only the spacer; with any other type, none. tabPosition 1 assumes the tag
     * bar is the second header.
     */
    private void changeToSearchGoods(boolean isEmptyData, int page) {

        if (!isInitView) {

            isInitView = true;
            waterFallView.setBackgroundColor(getResources().getColor(R.color.background_color));
            waterFallView.setSpanCount(2);
            mAdapter.clearHeader();

            if (firstListType == 0 && !isEmptyData) {
                mAdapter.addHeader(banner_layout);
                mAdapter.addHeader(tagsFlowLayout);
            }

            if (firstListType == 0 || firstListType == 3)
                mAdapter.addHeader(headerSpaceView);


            // Goods taps open the goods detail by goodsId; topic set taps open the topic list for
            // the current keyword and log searchId. Each handler returns false, meaning not
            // handled, when its item is null.
            mAdapter.setOnItemClickListener(new CommonWaterFallAdapter.OnItemClickListener() {
                @Override
                public boolean onGoodsItemClick(View view, int position, CommonMessageModel.Goods goods) {
                    if (goods != null) {
                        String twitter_id = goods.goodsId;
                        BIUtils.create().actionClick().setPage(BI_PAGE_NAME)
                                .setSpm(BIBuilder.createSpm(BI_PAGE_NAME, "goodsList", position))
                                .setCtx(CTXBuilder.single("twitter_id", twitter_id))
                                .execute();

                        ActivityGoodInfo.open(ActivitySearchResultBrand.this, twitter_id);
                        return true;
                    }
                    return false;
                }

                @Override
                public boolean onTopicSetItemClick(View view, int position, CommonMessageModel.TopicSet topicSet) {
                    if (topicSet != null) {
                        BIUtils.create().actionClick().setPage(BI_PAGE_NAME)
                                .setSpm(BIBuilder.createSpm(BI_PAGE_NAME, "list", position))
                                .setCtx(CTXBuilder.create().kv("search_id", searchId).build())
                                .execute();
                        ActivityGlobalFashionDetailMore.openTopic(ActivitySearchResultBrand.this, mKeyWord);
                        return true;
                    }
                    return false;
                }
            });


        }


    }


    /**
     * Finds the views and builds the detached headers. The drawer is locked closed so it cannot be
     * swiped open, and only openScreen unlocks it. The banner and tag headers are inflated with no
     * parent, ready to be added to the adapter later.
     */
    @Override
    protected void getViews() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        rightDrawerLayout = (RelativeLayout) findViewById(R.id.right_drawer_layout);
        screenLayout = (FrameLayout) findViewById(R.id.screen_layout);

        actionBack = (GradientImageView) findViewById(R.id.action_back);
        actionBack.setImageDrawable(Util.getNavigationIcon(this));
        actionBack.apply(100.0f);

        searchEditText = (CategorySearchEditText) findViewById(R.id.searchEditText);
        mTextView = $(R.id.textView);
        mRefreshView = (RefreshView) findViewById(R.id.refresh_view);
        waterFallView = (HigoWaterFallView) findViewById(R.id.search_result_water_fall);
        waterFallView.setCanShowEmptyTip(false);
        mRefreshView.setSlidablyView(waterFallView);

        headViewInflate = View.inflate(getApplicationContext(), R.layout.search_banner_layout, null);

        banner_layout = headViewInflate.findViewById(R.id.banner_layout);
        search_banner = (BannerAdView) headViewInflate.findViewById(R.id.search_banner);
        search_banner.setAdList(null);
        tv_guanzhu = (TextView) headViewInflate.findViewById(R.id.tv_guanzhu);
        tv_brand_name = (TextView) headViewInflate.findViewById(R.id.tv_brand_name);
        tv_days_sales = (TextView) headViewInflate.findViewById(R.id.tv_days_sales);
        tv_user_num = (TextView) headViewInflate.findViewById(R.id.tv_user_num);
        text_layout = headViewInflate.findViewById(R.id.text_layout);

        search_banner_image = (WaterImageView) headViewInflate.findViewById(R.id.search_banner_image);
        // The float casts give a ratio of 0.666…; integer division 2 / 3 would give 0.
        search_banner_image.setRatio((float) 2 / (float) 3);
        headTagsViewInflate = View.inflate(getApplicationContext(), R.layout.search_tags_flow_layout, null);

        mRecommend_tagsflow = (TagsFlowlayout) headTagsViewInflate.findViewById(R.id.tfl_recommend_tagsflow
        );
        tagsFlowLayout = headTagsViewInflate.findViewById(R.id.tags_flow_layout);
        mRecommend_tagsflow.setTextColor(getResources().getColor(R.color.common_666666));
        mRecommend_tagsflow.setMaxLine(1);
        mRecommend_tagsflow.canMaxWidth();
        mTvFilter = (TextView) headTagsViewInflate.findViewById(R.id.tv_filter);
        mTvFilterNewest = (TextView) headTagsViewInflate.findViewById(R.id.tv_newest);
        mTvFilterSales = (TextView) headTagsViewInflate.findViewById(R.id.tv_sales);
        mTvFilterPrice = (TextView) headTagsViewInflate.findViewById(R.id.tv_price);
        mTvFilterDefault = (TextView) headTagsViewInflate.findViewById(R.id.tv_default);

        recommendScrollView = (HorizontalScrollView) headTagsViewInflate.findViewById(R.id.recommend_scroll_view);

        // Spacer height is 10dp converted to pixels, for example 30px on a density of 3.
        headerSpaceView = new TextView(this);
        headerSpaceView.setBackgroundColor(getResources().getColor(R.color.background_color));
        headerSpaceView.setGravity(Gravity.CENTER_HORIZONTAL);
        headerSpaceView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        headerSpaceView.setHeight(DisplayUtil.dip2px(this, 10));

        //replaceView


        replaceView = findViewById(R.id.replace_holder_view);
        // Looked up with the same ids as the header bar, so every header control found above has a
        // twin here.
        replaceTagsFlowLayout = replaceView.findViewById(R.id.tags_flow_layout);
        replaceRecommend_tagsflow = (TagsFlowlayout) replaceView.findViewById(R.id.tfl_recommend_tagsflow);
        replaceRecommend_tagsflow.setMaxLine(1);
        replaceRecommend_tagsflow.canMaxWidth();
        replaceTvFilter = (TextView) replaceView.findViewById(R.id.tv_filter);
        replaceTvFilterNewest = (TextView) replaceView.findViewById(R.id.tv_newest);
        replaceTvFilterSales = (TextView) replaceView.findViewById(R.id.tv_sales);
        replaceTvFilterPrice = (TextView) replaceView.findViewById(R.id.tv_price);
        replaceTvFilterDefault = (TextView) replaceView.findViewById(R.id.tv_default);
        replaceRecommendScrollView = (HorizontalScrollView) replaceView.findViewById(R.id.recommend_scroll_view);
        replaceLayoutSort = replaceView.findViewById(R.id.layout_sort);

        replaceRecommend_tagsflow.setTextColor(getResources().getColor(R.color.common_666666));


        // Inflated with no parent; it only becomes visible when getGoodsResultsFromServer adds it
        // as a header.
        mEmptyLayout = LayoutInflater.from(this).inflate(R.layout.layout_search_goods_empty, null);
        mTv = new TextView(this);
        mTv.setBackgroundColor(Color.WHITE);
        mTv.setTextColor(getResources().getColor(R.color.common_666666));
        mTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mTv.setGravity(Gravity.CENTER_HORIZONTAL);
        mTv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView
                .LayoutParams.WRAP_CONTENT));
        mTv.setPadding(0, DisplayUtil.dip2px(this, 12), 0, DisplayUtil.dip2px(this, 12));

        // Bottom promotion bar; scrolling in onScroll shows it, and initVipTipData fills it and
        // sets when it may appear.
        layout_vip_bottom = findViewById(R.id.layout_vip_bottom);
        iv_vip_bottom = (ImageView) findViewById(R.id.iv_vip_bottom);
        tv_vip_float_tips = (TextView) findViewById(R.id.tv_vip_float_tips);
        iv_close = findViewById(R.id.iv_close);
    }

    //筛选
    private DrawerLayout drawerLayout;
    private RelativeLayout rightDrawerLayout;
    private FrameLayout screenLayout;
    /**
     * Filter categories from loadFilterCategory. It stays null until a response with a non-empty
     * list arrives, and it is handed to FragmentScreen as a Serializable.
     */
    private List<SearchFilters.CategoryList> list;

    //品牌
    private View banner_layout;
    private BannerAdView search_banner;
    private TextView tv_guanzhu;
    private TextView tv_brand_name;
    private TextView tv_days_sales;
    private TextView tv_user_num;
    private View text_layout;
    private WaterImageView search_banner_image;

    private View tagsFlowLayout;
    private TagsFlowlayout mRecommend_tagsflow;
    private TextView mTvFilter;
    private TextView mTvFilterNewest;
    private TextView mTvFilterSales;
    private TextView mTvFilterPrice;
    private TextView mTvFilterDefault;

    private View iv_close;
    private View layout_vip_bottom;
    private ImageView iv_vip_bottom;
    private TextView tv_vip_float_tips;

    /**
     * Loads the filter categories for the drawer. brandId and isBrand are sent only when a brand
     * id is known, and v=0.3 is always sent. An empty or failed reply leaves list unchanged and
     * shows the server message if there is one. Both the success and failure paths dismiss the
     * dialog.
     */
    private void loadFilterCategory() {
        showDialog();
        List<NameValuePair> params = new ArrayList<>();
        if (!TextUtils.isEmpty(mBrandId)) {
            params.add(new BasicNameValuePair("brandId", mBrandId));
            params.add(new BasicNameValuePair("isBrand", "1"));
        }
        params.add(new BasicNameValuePair("v", "0.3"));
        APIWrapper.post(this, params, "search/goods/searchFilters", new RequestListener<SearchFilters>() {

            @Override
            public void onException(RequestException exp) {
                ValnorixToast.makeShortText("加载失败,请退出重试");
                dismissDialog();
            }

            @Override
            public void onComplete(SearchFilters data) {
                if (data != null && data.data != null && data.data.list != null && data.data.list.size() > 0) {
                    list = data.data.list;
                } else if (data != null && !TextUtils.isEmpty(data.message)) {
                    ValnorixToast.makeShortText(data.message);
                }

                dismissDialog();
            }

        });
    }

    /**
     * Puts a new FragmentScreen in the drawer each time and passes the keyword; the "" + turns a
     * null keyword into the text "null". The drawer is unlocked before it opens, because getViews
     * locked it closed.
     */
    private void openScreen() {
        FragmentScreen fragmentScreen = new FragmentScreen();
        Bundle bundle = new Bundle();
        bundle.putString("mKeyWord", "" + mKeyWord);
        bundle.putSerializable("list", (Serializable) list);

        fragmentScreen.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.screen_layout, fragmentScreen).commit();

        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        drawerLayout.openDrawer(rightDrawerLayout);
    }

    /**
     * Closes the drawer only when the event's flag is set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventCloseDrawer(CloseDrawerLayout closeDrawerLayout) {
        if (closeDrawerLayout.isClose)
            drawerLayout.closeDrawer(rightDrawerLayout);
    }

    /**
     * Closes the drawer whatever the event carries; the chosen filters themselves arrive through
     * FilterEvent in onFilterSelected.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScreenMap(ScreenMap screenMap) {

        drawerLayout.closeDrawer(rightDrawerLayout);

    }

    /**
     * Changes the drawer content by event type: 1 shows FragmentScreenBrand with the brand list, 5
     * shows FragmentCategories at the given position, and 2 rebuilds the main filter screen. Any
     * other type does nothing. The group filters go along so the sub-screen can show the current
     * choices.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventScreenType(ScreenType screenType) {
        if (screenType.type == 1) {
            List<FilterItem> mGroupFilters = screenType.mGroupFilters;
            FragmentScreenBrand fragmentScreenBrand = new FragmentScreenBrand();
            Bundle bundle = new Bundle();
            bundle.putSerializable("brandlist", (Serializable) screenType.list);
            bundle.putSerializable("mGroupFilters", (Serializable) mGroupFilters);
            fragmentScreenBrand.setArguments(bundle);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.screen_layout, fragmentScreenBrand).commit();
        } else if (screenType.type == 5) {
            List<FilterItem> mGroupFilters = screenType.mGroupFilters;
            FragmentCategories fragmentCategories = new FragmentCategories();
            Bundle bundle = new Bundle();
            bundle.putInt("position", screenType.position);
            bundle.putSerializable("mGroupFilters", (Serializable) mGroupFilters);
            fragmentCategories.setArguments(bundle);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.screen_layout, fragmentCategories).commit();
        } else if (screenType.type == 2) {
            openScreen();
        }

    }

    /**
     * Applying filters rebuilds the main filter fragment and reopens the drawer.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventScreenType(ScreenApply screenApply) {
        openScreen();
    }

    /**
     * Puts the brand name and keyword chips in the search box and hides the find-shop link when a
     * shop is set. The adapter must exist before getNetData, because the goods response handler
     * uses mAdapter. initVipTipData decides whether the promotion bar may appear.
     */
    @Override
    protected void initViews() {

        searchEditText.addBrandName(mBrandName);
        searchEditText.addItemTagName(mKeyWord);
        mTextView.setText("找买手店");
        mTextView.setTextColor(getResources().getColor(R.color.common_red));
        if (!TextUtils.isEmpty(mShopId)) {
            mTextView.setVisibility(View.GONE);
        }

        mAdapter = new CommonWaterFallAdapter(this);
        waterFallView.setAdapter(mAdapter);

        getNetData();
        initVipTipData();
    }

    @Override
    protected void setListeners() {
        //设置scrollview的增加add事件
        layoutManager = waterFallView.getLayoutManager();
        mRefreshView.setOnRefreshListener(this);
        waterFallView.setWaterFallEventListener(new BaseWaterFallView.WaterFallEventListener() {
            // Pre-increments so the first load-more asks for page 2. If that request fails, mPage
            // keeps the new value, so the next load-more asks for the page after it.
            @Override
            public void onHasMore() {
                getGoodsResultsFromServer(++mPage, false);

                BIUtils.create().actionDrop().setPage(BI_PAGE_NAME)
                        .setSpm(BIBuilder.createSpm(BI_PAGE_NAME, "drop", -20, mPage)).execute();

            }

            @Override
            public void onScroll(int dx, int dy) {

                if (isFirestScroll) {
                    //第一次加载数据后判断滚到哪个位置
                    if (waterFallView.scrollY() != 0) {
                        waterFallView.scrollToPosition(0);
                    }
                    isFirestScroll = false;
                    return;
                }
                // Uses the first span's first visible item. With tabPosition 1, item 0 (the
                // banner) hides the floating bar and item 1 or later shows and slides it. Item 0
                // also hides it when tabPosition is 0 and the list is at the top. When nothing is
                // visible the position is -1 and the bar is left alone.
                int[] pos = layoutManager.findFirstVisibleItemPositions(null);
                int firstVisableItem = -1;
                if (pos != null && pos.length > 0) {
                    firstVisableItem = pos[0];
                }

                if (firstVisableItem != -1 && firstVisableItem < tabPosition) {
                    hideReplaceView();
                } else if (firstVisableItem == tabPosition && tabPosition == 0 && waterFallView.scrollY() == 0) {
                    hideReplaceView();
                } else if (firstVisableItem != -1) {
                    showReplaceView(dx, dy);
                }

                // Adds up scroll distance (positive when scrolling down). The promotion bar
                // appears once the distance since lastScrollY passes screenCount screen heights,
                // for example 3 × 1920 = 5760px. Setting screenCount to 0 then stops it appearing
                // again, and the stored counter limits how often it shows across visits.
                scrollY += dy;//dy向下+   dy向上-

                if (screenCount > 0 && scrollY - lastScrollY > AppInfo.height * screenCount) {
                    screenCount = 0;
                    layout_vip_bottom.setVisibility(View.VISIBLE);
                    CommonPreference.setIntValue("key_brand_search", CommonPreference.getIntValue("key_brand_search", 0) + 1);
                }
            }
        });

        // Updates the header bar's checked state before onTagClicked, because onTagClicked reads
        // the selected tags from the header bar; the reverse order would miss this tap.
        replaceRecommend_tagsflow.setOnTagStatusChangeListener(new TagsFlowlayout.OnTagStatusChangeListener() {
            @Override
            public void onTagClick(String tag, boolean isChecked) {
                mRecommend_tagsflow.resetCheckedStatus(tag, isChecked);
                onTagClicked(tag, isChecked);
            }
        });
        // Mirrors the tap onto the floating bar so both copies show the same checked chips.
        mRecommend_tagsflow.setOnTagStatusChangeListener(new TagsFlowlayout.OnTagStatusChangeListener() {
            @Override
            public void onTagClick(String tag, boolean isChecked) {
                replaceRecommend_tagsflow.resetCheckedStatus(tag, isChecked);
                onTagClicked(tag, isChecked);
            }
        });
        searchEditText.setOnSearchListener(this);
        searchEditText.setOnSearchEditListener(this);
        // Both filter buttons open the drawer through tryFilter.
        replaceTvFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tryFilter();
            }
        });
        mTvFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tryFilter();
            }
        });

        // Searches shops for the brand plus the typed text, for example "Brand dress", passing the
        // shop id and source along.
        mTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String keyword = mBrandName + " " + searchEditText.getKeyWord();
                BIUtils.create().actionClick().setPage(BI_PAGE_NAME)
                        .setSpm(BIBuilder.createSpm(BI_PAGE_NAME, "findShop"))
                        .setCtx(CTXBuilder.single("brand_name", mBrandName))
                        .execute();
                ActivitySearchResultNew.open(ActivitySearchResultBrand.this, keyword, "shop", mShopId, "", mSource);
            }
        });

        // In edit mode with an empty box the arrow closes the screen, and with text it only leaves
        // edit mode. This differs from the system back key, which runs the search when text is
        // present.
        actionBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEditModel) {
                    if (TextUtils.isEmpty(searchEditText.getKeyWord())) {
                        finish();
                    } else {
                        exitEditModel();
                    }
                } else {
                    finish();
                }

            }
        });
        /**
         * 筛选
         */
        mTvFilterSales.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onFilterSalesClick();
            }
        });

        replaceTvFilterSales.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onFilterSalesClick();
            }
        });


        // The price tap target is the whole price container in each bar, not only its text view.
        headTagsViewInflate.findViewById(R.id.layout_price).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onFilterPriceClick();
            }
        });

        replaceView.findViewById(R.id.layout_price).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onFilterPriceClick();
            }
        });

        mTvFilterDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onFilterDefaultClick();
            }
        });

        replaceTvFilterDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onFilterDefaultClick();
            }
        });

        mTvFilterNewest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onFilterNewestClick();
            }
        });

        replaceTvFilterNewest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onFilterNewestClick();
            }
        });

    }

    /**
     * Codes 3 and 4 take the current scroll position as a new baseline, so the promotion bar needs
     * another screenCount screens of scrolling; code 0 reloads the promotion settings.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventCodeChange(EventBusCode eventBusCode) {
        if (eventBusCode.code == 4 || eventBusCode.code == 3) {
            lastScrollY = scrollY;
        } else if (eventBusCode.code == 0) {
            initVipTipData();
        }
    }

    /**
     * Baseline for the promotion distance; scrollY is the running total from onScroll. screenCount
     * is the number of screen heights to scroll before showing, and 0 disables the bar.
     */
    private int lastScrollY;
    private int scrollY;
    private int screenCount = 3;

    /**
     * Reads the cached feature config as JSON. Only a logged-in user whose stored show count is
     * below popup_count gets screenCount set from show_after_screen and the bar filled with the
     * popup icon, title, description and close button. Any other case sets screenCount to 0: with
     * popup_count 2 and a stored count of 2, the bar never appears.
     */
    private void initVipTipData() {
        if (!HiGo.getInstance().needToLogin()) {
            String result = CommonPreference.getStringValue("key_feature_config", "");
            if (!TextUtils.isEmpty(result)) {
                FeatureConfigModel resultData = GsonUtil.fromJsonWithNoException(new Gson(), result, FeatureConfigModel.class);
                if (resultData != null && resultData.data != null && resultData.data.fashion_consultant != null) {
                    int pupopCount = resultData.data.fashion_consultant.popup_count;
                    if (CommonPreference.getIntValue("key_brand_search", 0) < pupopCount) {
                        screenCount = resultData.data.fashion_consultant.show_after_screen;
                        if (resultData.data.fashion_consultant.popup != null) {
                            ImageWrapper.with(this).load(resultData.data.fashion_consultant.popup.icon).placeholder(ImageWrapper.getTransparentDrawable()).into(iv_vip_bottom);
                            tv_vip_float_tips.setText(resultData.data.fashion_consultant.popup.title + "\n" + resultData.data.fashion_consultant.popup.description);
                            if (resultData.data.fashion_consultant.popup.show_close_btn > 0) {
                                iv_close.setVisibility(View.VISIBLE);
                            } else {
                                iv_close.setVisibility(View.INVISIBLE);
                            }
                            // Closing only hides the bar and shows close_tips when present;
                            // screenCount is already 0, so it does not come back while scrolling.
                            iv_close.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    layout_vip_bottom.setVisibility(View.GONE);
                                    if (!TextUtils.isEmpty(resultData.data.fashion_consultant.popup.close_tips)) {
                                        ValnorixToast.makeShortText(resultData.data.fashion_consultant.popup.close_tips);
                                    }
                                }
                            });
                            // Tapping the bar hides it and opens the popup's scheme url.
                            layout_vip_bottom.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    layout_vip_bottom.setVisibility(View.GONE);
                                    SchemeUtils.openSchemeNew(ActivitySearchResultBrand.this, resultData.data.fashion_consultant.popup.url);
                                }
                            });

                        }
                        return;
                    }
                }
            }
        }
        screenCount = 0;
    }

    /**
     * Rebuilds selectedTags from the header bar. When any tag is checked, the drawer filters are
     * cleared so they do not combine with the tag params. Clearing the scheme keywords and
     * mTagWord means the scheme tag params no longer apply, while mKeyWord itself is kept. The
     * analytics index is -1 when the tag is not in hotWords.
     */
    private void onTagClicked(String tag, boolean isChecked) {
        selectedTags.clear();
        selectedTags.addAll(mRecommend_tagsflow.getCheckedTagsTextsArrayList());
        if (selectedTags.size() > 0) {
            if (filterMap != null) {
                filterMap.clear();
            }
        }
        mJsonKeywords = null;
        mTagWord = "";
        BIUtils.create().actionClick().setPage(BI_PAGE_NAME)
                .setSpm(BIBuilder.createSpm(BI_PAGE_NAME, "labelWords", hotWords == null ? 0 : hotWords.indexOf(tag)))
                .setCtx(CTXBuilder.single("label_words", tag))
                .execute();
        getGoodsData();
    }

    /**
     * 获取搜索款 的数据  方便重用
     */
    public void getGoodsData() {
        // Restarts at page 1 with clickTab set, so doSuccess scrolls the tag bar to the top
        // instead of scrolling to position 0.
        showDialog();
        mPage = 1;
        getGoodsResultsFromServer(mPage, true, true);
    }

    private void exitEditModel() {
        isEditModel = false;
        searchEditText.exitEdit();
    }

    private void changeToEditModel() {
        isEditModel = true;
    }

    /**
     * Fetches the layout manager again after the headers may have changed, since onScroll and
     * doSuccess use it.
     */
    private void tryToChangeView(boolean isEmptyData, int page) {
        changeToSearchGoods(isEmptyData, page);
        layoutManager = waterFallView.getLayoutManager();
    }

    //筛选和标签
    private int tabPosition = 1;
    private int firstListType = 0;


    //筛选过后的map
    private Map<String, String> filterMap;

    private void tryFilter() {

        Map<String, String> params = new HashMap<>();
        if (selectedTags != null && selectedTags.size() > 0 && mWordTagRecModel != null && mWordTagRecModel.data != null && mWordTagRecModel.data.list != null) {
            for (SearchTagModel.SearchTag t : mWordTagRecModel.data.list) {
                for (String name : selectedTags) {
                    if (!TextUtils.isEmpty(name) && t != null && t.search_params != null && name.equals(t.name)) {
                        for (SearchTagModel.SearchParams pa : t.search_params) {
                            if (pa != null) {
                                params.put(pa.name, pa.value);
                            }
                        }
                    }
                }
            }
        } else if (!TextUtils.isEmpty(mTagWord) && mJsonTag_word_params != null && mJsonTag_word_params.size() > 0) {
            for (int i = 0; i < mJsonTag_word_params.size(); i++) {
                JSONObject jsonObject = (JSONObject) mJsonTag_word_params.get(i);
                String name = JSonUtils.getString(jsonObject, "name");
                String value = JSonUtils.getString(jsonObject, "value");
                if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) {
                    params.put(name, value);
                }
            }

        }
        // Opens the drawer with the current keyword and filter categories.
        openScreen();
    }

    //筛选条件筛选产生的数据
    private List<NameValuePair> filter_conds = new ArrayList<>();
    private List<String> names = new ArrayList<>();
    private List<String> filter_words = new ArrayList<>();
    /**
     * sid of the latest goods response, sent with topic set click analytics.
     */
    private String searchId = "";
    private String sort = "";//空 综合 sp- 价格降序 sp+ 价格升序 st 上新 sv 热销
    /**
     * Last price direction: true means ascending (the starting value) and false means descending.
     * Leaving the price sort keeps it, so tapping price again brings back that direction: sp+,
     * then sp-, then newest, then price gives sp- again.
     */
    private boolean priceSort = true;


    //  筛选
    @Subscribe
    public void onFilterSelected(FilterEvent filterEvent) {
        // The default EventBus thread mode runs this on the poster's thread. The sort handlers
        // call it directly with null, which keeps the current filterMap and reloads page 1.
        if (filterEvent != null) {
            filterMap = filterEvent.filters;
        }
        filter_conds = new ArrayList<>();

        filter_conds.addAll(HttpParamsUtil.getQueryParam(filterMap));
        if (!TextUtils.isEmpty(sort))
            filter_conds.add(new BasicNameValuePair("sort", sort));
        else
            filter_conds.add(new BasicNameValuePair("isBrand", "1"));
        getGoodsData();
    }


    /**
     * True while the search box is being edited; set by onSearchEdit and cleared on search, on
     * back and when leaving edit mode.
     */
    private boolean isEditModel = false;

    /**
     * Leaves edit mode and lets the headers be rebuilt. It reloads only when the word differs from
     * the current keyword: a scheme keyword "red " against a typed "red" counts as different
     * because of the trailing space. searchWord is cleared so the previous search's suggested word
     * is not sent.
     */
    @Override
    public void onSearch(String word) {
        exitEditModel();
        isInitView = false;
        if (TextUtils.isEmpty(mKeyWord)) {
            mKeyWord = "";
        }
        if (TextUtils.isEmpty(word)) {
            word = "";
        }

        if (!mKeyWord.equals(word)) {
            mKeyWord = word;
            searchWord = "";
            showDialog();
            mPage = 1;
            getGoodsResultsFromServer(mPage, true, true);
        }
    }


    /**
     * Taken from data.searchWord of each top-of-list response and sent back on later pages,
     * refreshes and sort changes; cleared for a new keyword and in getNetData.
     */
    private String searchWord;

    /**
     * Overload with clickTab false, used by load-more, pull refresh and the first load.
     */
    private void getGoodsResultsFromServer(int page, final boolean fromTop) {
        getGoodsResultsFromServer(page, fromTop, false);

    }

    /**
     * Builds the goods query in this order: filter params, then sort or isBrand=1 (never both),
     * then v, brandId, keyword, page and pageSize, then tag params, shopId, and searchWord when it
     * is set. A tag param with the same name as a filter param is added again, not replaced, so
     * both are sent.
     */
    private void getGoodsResultsFromServer(int page, final boolean fromTop, final boolean clickTab) {
        List<NameValuePair> params = new ArrayList<>();
        params.addAll(HttpParamsUtil.getQueryParam(filterMap));
        if (!TextUtils.isEmpty(sort)) {
            params.add(new BasicNameValuePair("sort", sort));
        } else {
            params.add(new BasicNameValuePair("isBrand", "1"));
        }
        params.add(new BasicNameValuePair("v", "0.3"));

        params.add(new BasicNameValuePair("brandId", mBrandId));
        params.add(new BasicNameValuePair("keyword", mKeyWord));
        params.add(new BasicNameValuePair("page", String.valueOf(page)));
        params.add(new BasicNameValuePair("pageSize", String.valueOf(PAGESIZE)));

        // Selected chips take priority over the scheme tag params. Each selected name is matched
        // against the loaded tag recommendations and all of that tag's params are added. If the
        // recommendations failed to load, no tag params are sent.
        if (selectedTags != null && selectedTags.size() > 0 && mWordTagRecModel != null && mWordTagRecModel.data != null && mWordTagRecModel.data.list != null) {
            for (SearchTagModel.SearchTag t : mWordTagRecModel.data.list) {
                for (String name : selectedTags) {
                    if (!TextUtils.isEmpty(name) && t != null && t.search_params != null && name.equals(t.name)) {
                        for (SearchTagModel.SearchParams pa : t.search_params) {
                            if (pa != null) {
                                params.add(new BasicNameValuePair(pa.name, pa.value));
                            }
                        }
                    }
                }
            }
        } else if (!TextUtils.isEmpty(mTagWord) && mJsonTag_word_params != null && mJsonTag_word_params.size() > 0) {
            for (int i = 0; i < mJsonTag_word_params.size(); i++) {
                JSONObject jsonObject = (JSONObject) mJsonTag_word_params.get(i);
                String name = JSonUtils.getString(jsonObject, "name");
                String value = JSonUtils.getString(jsonObject, "value");
                if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) {
                    params.add(new BasicNameValuePair(name, value));
                }
            }

        }

        params.add(new BasicNameValuePair("shopId", mShopId));
        if (!TextUtils.isEmpty(searchWord)) {
            params.add(new BasicNameValuePair("searchWord", searchWord));
        }

        APIWrapper.get(this, params, "search/goods/search", new RequestListener<String>() {

            // On failure the spinners stop but the list keeps its contents and does not scroll.
            @Override
            public void onException(RequestException exp) {
                dismissDialog();
                doSuccess(fromTop, false);
            }

            @Override
            public void onComplete(String response) {
                SearchGoodsResultModel resultData = SearchGoodsResultModel.parse(response);
                dismissDialog();
                // Only code 0 with data updates the list. The response fields are stored first and
                // the headers set up before contents change. A top-of-list result replaces the
                // contents and scrolls to the top unless a tag or sort caused it, and a later page
                // is appended.
                if (resultData != null && resultData.code == 0) {

                    if (resultData.data != null) {

                        searchId = resultData.data.sid;
                        if (isFirstGoods) {
                            isFirstGoods = false;
                        }

                        if (fromTop) {
                            searchWord = resultData.data.searchWord;
                            firstListType = resultData.data.listType;
                            firstModel = resultData;
                        }
                        // Passes whether the adapter reports no items at this point; that value
                        // only matters the first time the headers are built for a search.
                        tryToChangeView(mAdapter.getItemCount() == 0, page);
                        waterFallView.setDataTotal(resultData.data.total);

                        // An empty page shows the empty header and clears the goods by passing
                        // null.
                        if (resultData.data.list.size() == 0) {
                            mAdapter.removeHeader(mEmptyLayout);
                            mAdapter.addHeader(mEmptyLayout);
                            mAdapter.setContents(null);
                        } else {
                            mAdapter.removeHeader(mEmptyLayout);
                            if (fromTop) {
                                mAdapter.setContents(resultData.data.list);
                                if (!clickTab)
                                    waterFallView.scrollToPosition(0);
                            } else {
                                mAdapter.addContents(resultData.data.list);
                            }
                        }
                    } else {
                        // Code 0 without data leaves the list as it is and only shows the message.
                        ValnorixToast.makeShortText(resultData.message);
                    }
                } else {
                    // A non-zero code, or a response that could not be parsed, shows the empty
                    // header and builds the headers as if there were no data.
                    mAdapter.removeHeader(mEmptyLayout);
                    mAdapter.addHeader(mEmptyLayout);
                    tryToChangeView(true, page);
                    mAdapter.setContents(null);
                }
                doSuccess(fromTop, clickTab);
            }


        });
    }

    /**
     * Wraps the no-result fields of a response into a one-element list; resultData.data must not
     * be null.
     */
    private List<CommonMessageModel.SearchNoResult> initResultWithType(SearchGoodsResultModel resultData) {
        List<CommonMessageModel.SearchNoResult> list = new ArrayList<>();

        CommonMessageModel.SearchNoResult searchNoResult = new CommonMessageModel.SearchNoResult();
        searchNoResult.listType = resultData.data.listType;
        searchNoResult.correctWords = resultData.data.correctWords;
        searchNoResult.recommendWords = resultData.data.recommendWords;
        searchNoResult.prompt = resultData.data.prompt;

        list.add(searchNoResult);

        return list;
    }

    /**
     * Adds the entry only when listType is 2 or there is nothing more to load; for example,
     * listType 1 with hasMore true returns an empty list.
     */
    private List<CommonMessageModel.SearchNoResultTags> initResultTagsWithType(SearchGoodsResultModel resultData, boolean hasMore) {
        List<CommonMessageModel.SearchNoResultTags> list = new ArrayList<>();

        CommonMessageModel.SearchNoResultTags searchNoResult = new CommonMessageModel.SearchNoResultTags();
        searchNoResult.listType = resultData.data.listType;
        searchNoResult.correctWords = resultData.data.correctWords;
        searchNoResult.recommendWords = resultData.data.recommendWords;
        searchNoResult.prompt = resultData.data.prompt;

        //listType 为 2 或没有更多数据时才加入
        if (resultData.data.listType == 2 || !hasMore)
            list.add(searchNoResult);

        return list;
    }

    /**
     * Latest tag recommendations, or null after a failure, in which case no chip params are sent.
     * hotWords holds the tag names in server order, and their indexes are used in analytics.
     */
    private SearchTagModel mWordTagRecModel;
    List<String> hotWords;

    /**
     * Success and failure both go through initTagsLayoutData, so a failed request leaves both bars
     * with no chips.
     */
    private void getWordTagRec() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("brand_id", mBrandId));
        APIWrapper.get(this, params, "goods/recommend_search_filters", new RequestListener<SearchTagModel>() {
            @Override
            public void onException(RequestException exp) {
                initTagsLayoutData(null);
            }

            @Override
            public void onComplete(SearchTagModel model) {
                initTagsLayoutData(model);

            }
        });
    }

    /**
     * Asks for the brand analysis by brand name, adding shopId when set and accountId when the
     * logged-in account has one. A failure stores null so the banner hides.
     */
    private void getBrandAnalyze() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("keyword", mBrandName));
        if (!TextUtils.isEmpty(mShopId))
            params.add(new BasicNameValuePair("shopId", mShopId));
        params.add(new BasicNameValuePair("v", "0.1"));
        if (HiGo.getInstance().getAccount() != null && HiGo.getInstance().getAccount().account_id != null)
            params.add(new BasicNameValuePair("accountId", HiGo.getInstance().getAccount().account_id));
        APIWrapper.get(this, params, "search/brand/analyze", new RequestListener<BrandAnalyzeModel>() {

            @Override
            public void onException(RequestException exp) {
                mBrandAnalyzeModel = null;
                initBannerData();
            }

            @Override
            public void onComplete(BrandAnalyzeModel model) {
                mBrandAnalyzeModel = model;
                initBannerData();
            }
        });
    }

    //标签
    private List<String> selectedTags = new ArrayList<>();

    /**
     * Collects the tag names and sets them on both bars. A scheme tag is preselected only when its
     * params exist and its name is among the tags. Preselection only marks the chip: selectedTags
     * stays empty, so requests keep using the scheme params through mTagWord.
     */
    private void initTagsLayoutData(SearchTagModel wordsRecModel) {
        mWordTagRecModel = wordsRecModel;
        hotWords = new ArrayList<>();
        if (wordsRecModel != null && wordsRecModel.data != null && wordsRecModel.data.list != null) {

            for (SearchTagModel.SearchTag wordRec : wordsRecModel.data.list) {
                hotWords.add(wordRec.name);
            }

        }

        if (!TextUtils.isEmpty(mTagWord) && mJsonTag_word_params != null && mJsonTag_word_params.size() > 0) {
            for (String tag : hotWords) {
                if (mTagWord.equals(tag)) {
                    HashMap<String, String> initSelectMap = new HashMap<String, String>();
                    initSelectMap.put(mTagWord, mTagWord);
                    mRecommend_tagsflow.setSelectsMap(initSelectMap);
                    replaceRecommend_tagsflow.setSelectsMap(initSelectMap);
                    break;
                }
            }
        }

        mRecommend_tagsflow.setTags(hotWords);

        replaceRecommend_tagsflow.setTags(hotWords);


    }

    //品牌banner
    private void initBannerData() {
        // The banner appears only when the brand has a non-empty header image; this check also
        // guarantees the non-null model refreshFollowView needs.
        if (mBrandAnalyzeModel != null && mBrandAnalyzeModel.data != null && mBrandAnalyzeModel.data.brand != null && !TextUtils.isEmpty(mBrandAnalyzeModel.data.brand.brandHeader)) {
            refreshFollowView();
            search_banner_image.setVisibility(View.VISIBLE);
            text_layout.setVisibility(View.VISIBLE);
            ImageWrapper.with(this).load(mBrandAnalyzeModel.data.brand.brandHeader).into(search_banner_image);
        } else {
            search_banner_image.setVisibility(View.GONE);
            text_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Gives the follow button the same styling in both states. With a brand name it shows the name
     * and a label chosen by isWish (0 means not followed); without one the name is hidden and the
     * label is empty. The click listener is set again on every refresh, replacing the previous
     * one.
     */
    private void refreshFollowView() {
        ColorUtil.background(tv_guanzhu).selected(false).color("#96000000", "#96000000", 1, 1).selected(true).color("#96000000", "#96000000", 1, 1).apply();
        ColorUtil.textColor(tv_guanzhu).selected(true).color("#FFFFFF").selected(false).color("#FFFFFF").apply();

        if (!TextUtils.isEmpty(mBrandAnalyzeModel.data.brand.brandName)) {
            tv_brand_name.setText(mBrandAnalyzeModel.data.brand.brandName);
            tv_brand_name.setVisibility(View.VISIBLE);
            if (mBrandAnalyzeModel.data.brand.isWish == 0) {
                tv_guanzhu.setText("+ 关注");
            } else {
                tv_guanzhu.setText("已关注");
            }
        } else {
            tv_guanzhu.setText("");
            tv_brand_name.setText("");
            tv_brand_name.setVisibility(View.GONE);
        }
        tv_days_sales.setText("" + mBrandAnalyzeModel.data.brand.daysSales);
        tv_user_num.setText("" + mBrandAnalyzeModel.data.brand.favoriteNum);


        // Sends the change and flips the label right away, unless login is needed. When the
        // request succeeds, refreshFollowView sets the label again from isWish.
        tv_guanzhu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeFollowState(mBrandAnalyzeModel);
                //未登录时不切换按钮文字
                if (HiGo.getInstance().needToLogin()) {
                    return;
                }
                if (tv_guanzhu.getText().equals("已关注")) {
                    tv_guanzhu.setText("+ 关注");
                } else {
                    tv_guanzhu.setText("已关注");
                }
            }
        });
    }

    /**
     * hasFollow is true for any non-zero isWish and is passed with the brand id. On code 0 the
     * passed model's isWish is flipped, a toast confirms the change and the button is redrawn.
     * Status code -2 gets no error toast.
     */
    private void changeFollowState(BrandAnalyzeModel favoriteBrandModel) {
        showDialog();
        final boolean hasFollow = favoriteBrandModel.data.brand.isWish == 0 ? false : true;
        BrandNetUtils.changeFollowState(ActivitySearchResultBrand.this, favoriteBrandModel.data.brand.brandId, hasFollow, new RequestListener<FavoriteShopModel>() {

            @Override
            public void onException(RequestException exception) {
                dismissDialog();
                if (exception.statusCode != -2) {
                    ValnorixToast.makeText(ActivitySearchResultBrand.this, "服务异常，请稍后重试", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onComplete(FavoriteShopModel response) {
                dismissDialog();
                if (response != null && response.code == 0) {
                    if (hasFollow) {
                        favoriteBrandModel.data.brand.isWish = 0;
                        ValnorixToast.makeText(ActivitySearchResultBrand.this, "已取消该品牌关注", Toast.LENGTH_LONG).show();
                    } else {
                        favoriteBrandModel.data.brand.isWish = 1;
                        ValnorixToast.makeText(ActivitySearchResultBrand.this, "成功关注该品牌", Toast.LENGTH_LONG).show();
                    }
                    refreshFollowView();
                } else {
                    ValnorixToast.makeText(ActivitySearchResultBrand.this, "服务异常，请稍后重试", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Pull refresh reloads page 1 with clickTab false, so success scrolls back to the top.
     */
    @Override
    public void onRefresh() {
        BIUtils.create().actionFresh().setPage(BI_PAGE_NAME)
                .setSpm(BIBuilder.createSpm(BI_PAGE_NAME, "fresh", -20, 1)).execute();
        mPage = 1;
        getGoodsResultsFromServer(mPage, true);
    }

    private boolean isFirestScroll;

    /**
     * Starts the tag, brand and goods requests together under one dialog. Their replies can come
     * back in any order, so the banner or tags may fill in after the goods.
     */
    public void getNetData() {
        showDialog();
        searchWord = "";
        getWordTagRec();
        getBrandAnalyze();
        mPage = 1;
        getGoodsResultsFromServer(mPage, true);
    }


    /**
     * Stops pull refresh for top-of-list loads and always ends the load-more state. After a tag or
     * sort change it hides the floating bar and puts the tag bar at the top of the list.
     */
    private void doSuccess(boolean fromTop, boolean clickTab) {
        if (fromTop) {
            mRefreshView.onRefreshComplete(); //关闭刷新
        }

        waterFallView.loadMoreComplete();
        if (fromTop && clickTab) {
            hideReplaceView();
            if (layoutManager != null) {
                layoutManager.scrollToPositionWithOffset(tabPosition, 0);
            }
        }
    }

    /**
     * Works only for listType 0 and not during refresh. On first show it copies the header chips'
     * scroll offset and resets the sort row margin. Once shown, the sort row slides with the
     * scroll: with height 120 and margin 0, dy 50 gives -50, dy 100 then clamps at -120, and dy
     * -30 gives -90.
     */
    private void showReplaceView(int dx, int dy) {
        if (firstListType != 0 || mRefreshView.isRefreshing()) {
            return;
        }
        if (replaceView.getVisibility() != View.VISIBLE) {

            if (replaceRecommendScrollView != null && replaceRecommendScrollView != null) {
                // setScrollX exists from API 14 onward.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    replaceRecommendScrollView.setScrollX(recommendScrollView.getScrollX());
                }
            }
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) replaceLayoutSort.getLayoutParams();
            params.topMargin = 0;
            replaceView.requestLayout();
            replaceView.setVisibility(View.VISIBLE);
        } else if (replaceView != null && replaceView.getVisibility() == View.VISIBLE) {
            int height = replaceLayoutSort.getHeight();

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) replaceLayoutSort.getLayoutParams();
            int topMargin = params.topMargin;
            if (dy > 0 && topMargin > -height) {
                int moveY = topMargin - dy;
                if (moveY < -height) {
                    moveY = -height;
                }
                params.topMargin = moveY;
            } else if (dy < 0 && topMargin < 0) {
                int moveY = topMargin - dy;
                if (moveY > 0) {
                    moveY = 0;
                }
                params.topMargin = moveY;
            }
            replaceView.requestLayout();
        }
    }

    /**
     * Copies the floating chips' scroll offset back to the header before hiding, so the chips stay
     * in place. INVISIBLE keeps the view's layout space.
     */
    private void hideReplaceView() {
        if (mRefreshView.isRefreshing()) {
            return;
        }
        if (replaceView.getVisibility() == View.VISIBLE && replaceRecommendScrollView != null && recommendScrollView != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                recommendScrollView.setScrollX(replaceRecommendScrollView.getScrollX());
            }
        }
        if (replaceView.getVisibility() == View.VISIBLE) {
            replaceView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * In edit mode with text, back runs the search instead of leaving; with an empty box it leaves
     * edit mode and closes the screen.
     */
    @Override
    public void onBackPressed() {
        if (!isEditModel) {
            super.onBackPressed();
            return;
        }
        isEditModel = false;
        if (!TextUtils.isEmpty(searchEditText.getKeyWord())) {
            searchEditText.startSearch();
            return;
        }
        super.onBackPressed();


    }

    /**
     * Always logs the tap, but acts only when a sort is set: it clears the sort and reloads with
     * isBrand=1.
     */
    private void onFilterDefaultClick() {
        bi4Rank("综合");
        if (!TextUtils.isEmpty(sort)) {
            initDefaultUI();
            onFilterSelected(null);
        }
    }

    /**
     * Resets the price arrow to gray in the last direction and colors the default label red, the
     * others gray.
     */
    private void initDefaultUI() {
        if (!TextUtils.isEmpty(sort)) {
            if ("sp-".equals(sort) || "sp+".equals(sort)) {
                Drawable drawable;
                if (priceSort) {
                    drawable = getPriceDrawable(R.drawable.icon_up_gray);
                } else {
                    sort = "sp-";
                    drawable = getPriceDrawable(R.drawable.icon_down_gray);
                }
                mTvFilterPrice.setCompoundDrawables(null, null, drawable, null);

                replaceTvFilterPrice.setCompoundDrawables(null, null, drawable, null);
            }
            sort = "";
            mTvFilterSales.setTextColor(getResources().getColor(R.color.common_555555));
            mTvFilterPrice.setTextColor(getResources().getColor(R.color.common_555555));
            mTvFilterDefault.setTextColor(getResources().getColor(R.color.common_red));

            replaceTvFilterSales.setTextColor(getResources().getColor(R.color.common_555555));
            replaceTvFilterPrice.setTextColor(getResources().getColor(R.color.common_555555));
            replaceTvFilterDefault.setTextColor(getResources().getColor(R.color.common_red));

            mTvFilterNewest.setTextColor(getResources().getColor(R.color.common_666666));

            replaceTvFilterNewest.setTextColor(getResources().getColor(R.color.common_666666));
        }
    }

    /**
     * Logs every tap, but a tap while already sorted by newest changes nothing. Leaving a price
     * sort turns its arrow gray.
     */
    private void onFilterNewestClick() {
        bi4Rank("上新");
        if (!"st".equals(sort)) {
            if ("sp-".equals(sort) || "sp+".equals(sort)) {
                Drawable drawable;
                if (priceSort) {
                    drawable = getPriceDrawable(R.drawable.icon_up_gray);
                } else {
                    sort = "sp-";
                    drawable = getPriceDrawable(R.drawable.icon_down_gray);
                }

                mTvFilterPrice.setCompoundDrawables(null, null, drawable, null);
                replaceTvFilterPrice.setCompoundDrawables(null, null, drawable, null);
            }

            sort = "st";
            mTvFilterSales.setTextColor(getResources().getColor(R.color.common_666666));
            mTvFilterPrice.setTextColor(getResources().getColor(R.color.common_666666));
            mTvFilterNewest.setTextColor(getResources().getColor(R.color.common_red));
            mTvFilterDefault.setTextColor(getResources().getColor(R.color.common_666666));

            replaceTvFilterSales.setTextColor(getResources().getColor(R.color.common_666666));
            replaceTvFilterPrice.setTextColor(getResources().getColor(R.color.common_666666));
            replaceTvFilterNewest.setTextColor(getResources().getColor(R.color.common_red));
            replaceTvFilterDefault.setTextColor(getResources().getColor(R.color.common_666666));
            onFilterSelected(null);
        }
    }

    /**
     * Same flow as newest with sort "sv": a repeat tap only logs, and a price arrow turns gray.
     */
    private void onFilterSalesClick() {
        bi4Rank("热销");
        if (!"sv".equals(sort)) {
            if ("sp-".equals(sort) || "sp+".equals(sort)) {
                Drawable drawable;
                if (priceSort) {
                    drawable = getPriceDrawable(R.drawable.icon_up_gray);
                } else {
                    sort = "sp-";
                    drawable = getPriceDrawable(R.drawable.icon_down_gray);
                }

                mTvFilterPrice.setCompoundDrawables(null, null, drawable, null);
                replaceTvFilterPrice.setCompoundDrawables(null, null, drawable, null);

            }

            sort = "sv";
            mTvFilterSales.setTextColor(getResources().getColor(R.color.common_red));
            mTvFilterPrice.setTextColor(getResources().getColor(R.color.common_555555));
            mTvFilterDefault.setTextColor(getResources().getColor(R.color.common_555555));

            replaceTvFilterSales.setTextColor(getResources().getColor(R.color.common_red));
            replaceTvFilterPrice.setTextColor(getResources().getColor(R.color.common_555555));
            replaceTvFilterDefault.setTextColor(getResources().getColor(R.color.common_555555));

            mTvFilterNewest.setTextColor(getResources().getColor(R.color.common_666666));
            replaceTvFilterNewest.setTextColor(getResources().getColor(R.color.common_666666));
            onFilterSelected(null);
        }

    }

    /**
     * A tap while a price sort is active reverses its direction and flips priceSort. A tap from
     * another sort restores the last direction without flipping. Either way the page reloads and
     * the direction chosen is logged.
     */
    private void onFilterPriceClick() {
        if ("sp-".equals(sort) || "sp+".equals(sort)) {
            if (priceSort) {
                sort = "sp-";
                Drawable drawable = getPriceDrawable(R.drawable.icon_down_red);
                mTvFilterPrice.setCompoundDrawables(null, null, drawable, null);
                replaceTvFilterPrice.setCompoundDrawables(null, null, drawable, null);
            } else {
                sort = "sp+";
                Drawable drawable = getPriceDrawable(R.drawable.icon_up_red);
                mTvFilterPrice.setCompoundDrawables(null, null, drawable, null);
                replaceTvFilterPrice.setCompoundDrawables(null, null, drawable, null);
            }
            priceSort = !priceSort;

        } else {
            if (priceSort) {
                sort = "sp+";
                Drawable drawable = getPriceDrawable(R.drawable.icon_up_red);
                mTvFilterPrice.setCompoundDrawables(null, null, drawable, null);
                replaceTvFilterPrice.setCompoundDrawables(null, null, drawable, null);
            } else {
                sort = "sp-";
                Drawable drawable = getPriceDrawable(R.drawable.icon_down_red);
                mTvFilterPrice.setCompoundDrawables(null, null, drawable, null);
                replaceTvFilterPrice.setCompoundDrawables(null, null, drawable, null);
            }

        }
        String rank_words = sort.equals("sp+") ? "价格升序" : "价格降序";
        bi4Rank(rank_words);

        mTvFilterSales.setTextColor(getResources().getColor(R.color.common_555555));
        mTvFilterPrice.setTextColor(getResources().getColor(R.color.common_red));
        mTvFilterDefault.setTextColor(getResources().getColor(R.color.common_555555));

        replaceTvFilterSales.setTextColor(getResources().getColor(R.color.common_555555));
        replaceTvFilterPrice.setTextColor(getResources().getColor(R.color.common_red));
        replaceTvFilterDefault.setTextColor(getResources().getColor(R.color.common_555555));

        mTvFilterNewest.setTextColor(getResources().getColor(R.color.common_666666));
        replaceTvFilterNewest.setTextColor(getResources().getColor(R.color.common_666666));
        onFilterSelected(null);
    }

    /**
     * Logs which sort label was tapped, including taps that change nothing.
     */
    private void bi4Rank(String rank_words) {
        BIUtils.create().actionClick().setPage(BI_PAGE_NAME).setSpm(BIBuilder.createSpm(BI_PAGE_NAME, "rankWords"))
                .setCtx(CTXBuilder.single("rank_words", rank_words)).execute();
    }


    /**
     * setCompoundDrawables draws using the drawable's bounds, so without setBounds the icon would
     * have zero size.
     */
    private Drawable getPriceDrawable(int id) {
        Drawable drawable = ContextCompat.getDrawable(this, id);
        drawable.setBounds(0, 0,
                drawable.getMinimumWidth(), drawable.getMinimumHeight());
        return drawable;
    }

}
