/*
 * Shows one brand's goods search: a brand header (logo, counts, news card, strip of new goods), a
 * row of recommended tags, a sort bar, and a paged two-column waterfall of goods. onCreate reads
 * the intent, loads filter categories and registers on EventBus; initViews then calls getNetData,
 * which requests tags, brand info and goods page 1 side by side. Every goods request is built in
 * getGoodsResultsFromServer from filterMap, sort, keyword, selected or scheme tag params, shopId
 * and searchWord, and doSuccess ends the refresh or load-more state. The tag row and sort bar
 * exist twice, as a list header and as a pinned copy (replaceView) shown once the list scrolls
 * past tabPosition, so each sort or tag change updates both copies. The static JSON arrays carry
 * scheme data from openByScheme into the instance that starts next.
 */
package com.valnorix.higo.ui.search;

import com.valnorix.higo.utils.GsonUtil;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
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
import com.valnorix.higo.ui.account.EventBusCode;
import com.valnorix.higo.ui.brand.BrandNetUtils;
import com.valnorix.higo.ui.brand.FavoriteShopModel;
import com.valnorix.higo.ui.cart.shopcart.view.TagsFlowlayout;
import com.valnorix.higo.ui.filter.FilterEvent;
import com.valnorix.higo.ui.filter.model.FilterItem;
import com.valnorix.higo.ui.filter.model.SearchFilters;
import com.valnorix.higo.ui.home.goodinfo.ActivityGoodInfo;
import com.valnorix.higo.ui.home.home_choice.global_fashion.ActivityGlobalFashionDetailMore;
import com.valnorix.higo.ui.home.home_new.SpaceItemDecoration;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.ui.main.common.CommonMessageModel;
import com.valnorix.higo.ui.main.common.CommonWaterFallAdapter;
import com.valnorix.higo.ui.mine.vip.FeatureConfigModel;
import com.valnorix.higo.ui.search.event.CloseDrawerLayout;
import com.valnorix.higo.ui.search.event.ScreenApply;
import com.valnorix.higo.ui.search.event.ScreenMap;
import com.valnorix.higo.ui.search.event.ScreenType;
import com.valnorix.higo.ui.search.model.BrandGetBrandInfoModel;
import com.valnorix.higo.ui.search.model.CouponFloatModel;
import com.valnorix.higo.ui.search.model.FollowEvent;
import com.valnorix.higo.ui.search.model.SearchGoodsResultModel;
import com.valnorix.higo.ui.search.model.SearchTagModel;
import com.valnorix.higo.utils.Debug;
import com.valnorix.higo.utils.DisplayUtil;
import com.valnorix.higo.utils.HttpParamsUtil;
import com.valnorix.higo.utils.ImageUtils;
import com.valnorix.higo.utils.JSonUtils;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.utils.schemel.SchemeUtils;
import com.valnorix.higo.widget.recyclerview.BaseWaterFallView;
import com.valnorix.higo.widget.recyclerview.HigoWaterFallView;
import com.valnorix.higo.widget.refreshable.PullToRefreshBase;
import com.valnorix.higo.widget.refreshlistview.RefreshView;
import me.imid.swipebacklayout.lib.SwipeBackLayout;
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

public class ActivitySearchResultBrandNew extends BaseActivity implements PullToRefreshBase.OnRefreshListener, CategorySearchEditText.onSearchListener, CategorySearchEditText.onSearchEditListener, View.OnClickListener {

    /**
     * Sent as pageSize with every goods request; onHasMore steps mPage one page at a time against
     * this size.
     */
    private static final int PAGESIZE = 20;
    private static final int SHOP_PAGESIZE = 15;
    /**
     * Page name attached to every BI event this screen sends: show, click, drop and refresh.
     */
    private static final String BI_PAGE_NAME = "A_Brand_Info_V2";
    protected RefreshView mRefreshView;
    private HigoWaterFallView waterFallView;
    private CommonWaterFallAdapter mAdapter;
    private StaggeredGridLayoutManager layoutManager;
    private View action_layout2;
    private View action_layout3;
    private ImageView actionBack1;
    private TextView mTvTitle;
    private ImageView action_back2;
    private ImageView action_back3;
    /**
     * Keyword sent as "keyword" on goods requests. initIntentData builds it from the static scheme
     * keywords, onSearch replaces it and the cancel button clears it; the "keyword" extra goes to
     * mBrandName instead.
     */
    private String mKeyWord;
    private String mBrandId;
    private String mShopId;
    /**
     * One-based page of the next goods request; every refresh path resets it to 1, and onHasMore
     * pre-increments it before requesting.
     */
    private int mPage = 1;
    private boolean isFirstGoods = true;
    private boolean isFirstShops = true;
    /**
     * searchWord returned by the server on a refreshing response and sent back on later requests
     * while it is non-empty; cleared when a new keyword is searched or getNetData runs, so an old
     * value is not reused.
     */
    private String searchWord;
    private String fromStr;
    private int tabPosition = 1; // tabTagsLayout所在item处于第几个
    /**
     * listType of the last refreshing response. In changeToSearchGoods, 0 allows the brand and tag
     * headers, 0 or 3 adds the spacer header, and showReplaceView only pins the sort bar while
     * this is 0.
     */
    private int firstListType = 0;
    private NewGoodsListAdapter mNewGoodsListAdapter;
    private SearchGoodsResultModel firstModel;
    /**
     * Guards changeToSearchGoods so headers and the item click listener are set up once; onSearch
     * resets it so the next response rebuilds the headers.
     */
    private boolean isInitView = false;
    /**
     * Words from the edit box, split on single spaces by onSearchEdit.
     */
    private List<String> names = new ArrayList<>();
    private List<String> filter_words = new ArrayList<>();
    /**
     * Rebuilt by onFilterSelected from filterMap plus sort or isBrand; getGoodsResultsFromServer
     * builds its own list from the same inputs.
     */
    private List<NameValuePair> filter_conds = new ArrayList<>();

    private String searchId = "";
    /**
     * Current ranking: empty means default, "st" comes from the newest button, "sv" from sales,
     * and "sp+"/"sp-" from price. When empty, requests send isBrand=1 in its place.
     */
    private String sort = "";
    /**
     * Tracks the direction of the current or next price sort: it matches "sp+" while true and
     * "sp-" while false, and onFilterPriceClick flips it only on a repeated price tap.
     */
    private boolean priceSort = true; // true:default升序排列;false:降序排列;
    private CategorySearchEditText searchEditText;
    private View search_btn_layout;
    private View search_btn_layout_middle;
    /**
     * True while the title bar search box is being edited; back and cancel presses check it before
     * leaving the screen.
     */
    private boolean isEditModel = false;
    /**
     * tagsFlowLayout and mLayoutSort live in the list header; the replace* fields are the pinned
     * copies inside replaceView.
     */
    private View tagsFlowLayout, mLayoutSort, replaceView, replaceTagsFlowLayout;
    private TagsFlowlayout mRecommend_tagsflow;
    private TextView mChangeSearchType, mTvCouponValue, mTvCoupontype, mTvCouponValidity;
    private TextView mTvFilter, mTvFilterNewest, mTvFilterSales, mTvFilterPrice, mTvFilterDefault, mTvReceive;
    private TextView replaceTvFilter, replaceTvFilterNewest, replaceTvFilterSales, replaceTvFilterPrice, replaceTvFilterDefault;
    private View replaceLayoutSort;
    /**
     * Tag texts checked in the header tag row; each selected tag adds its search_params to goods
     * requests.
     */
    private List<String> selectedTags = new ArrayList<>();
    private SwipeBackLayout mSwipeBackLayout;
    private TextView mTv;
    private RelativeLayout rightDrawerLayout;
    private HorizontalScrollView recommendScrollView, replaceRecommendScrollView;
    private TagsFlowlayout replaceRecommend_tagsflow;
    /**
     * How many screen heights the user must scroll past lastScrollY before the VIP bar at the
     * bottom shows; 0 disables it. initVipTipData overwrites the default of 3.
     */
    private int screenCount = 3;
    /**
     * hint and layout
     */
    private TextView search_hint_top;
    private TextView search_hint_middle;
    private ImageView searchMenuBg;
    /**
     * Set together with mSearchBtnTopClicked when the middle search button starts the title bar
     * animation; hideReplaceView clears it.
     */
    private boolean mSearchBtnMiddleClicked = false;
    /**
     * True while the top search box is spread open; checked so a second press or a hide does not
     * run the spread or shrink animation again.
     */
    private boolean mSearchBtnTopClicked = false;
    private boolean isFirestScroll;
    /**
     * Sum of every dy from onScroll; lastScrollY is the baseline the VIP threshold is measured
     * from.
     */
    private int scrollY;
    private int lastScrollY;
    private int height;
    /**
     * Makes initBannerData set the title and search hints only from the first brand info that
     * carries an English name, not on each refresh.
     */
    private boolean isFirstLoaded = true;
    /**
     * top header view
     */
    private View headViewInflate;
    private View headTagsViewInflate;

    private DrawerLayout drawerLayout;
    private FrameLayout screenLayout;
    private List<SearchFilters.CategoryList> list;
    private TextView cancelBtn;
    private String mBrandName;
    /**
     * Filters chosen in the drawer, from the last FilterEvent; turned into query params for every
     * goods request and emptied when a tag gets selected.
     */
    private Map<String, String> filterMap;
    /**
     * Last recommended-tag response; maps a tag name to the search_params it adds to requests.
     */
    private SearchTagModel mWordTagRecModel;
    /**
     * Static so openByScheme can hand the arrays to the new activity without putting them in the
     * Intent; every instance shares them, and open() clears the keywords.
     */
    private static JSONArray mJsonKeywords;
    private static JSONArray mJsonTag_word_params;
    /**
     * Tag preselected by a scheme launch; its params from mJsonTag_word_params apply only while no
     * header tag is selected, and any tag click clears it.
     */
    private String mTagWord;

    /* 品牌 */
    private ImageView brand_logo;
    private TextView tv_brand_name;
    private TextView more_text;
    /**
     * Link from the brand news card; the card's click and the visibility of the "more" arrow
     * depend on it being non-empty.
     */
    private String mPassUrl;
    private TextView btn_follow;

    private TextView favourite_count;

    /* 热卖数 */
    private TextView sales_count;

    /* 关注数 */
    private TextView follow_count;
    private TextView designer_name;

    /* 简介 */
    private TextView designer_desc;
    private ImageView iv_arrow, designer_img, designer_bg1, designer_bg2;
    private RecyclerView recycler_view;
    List<String> hotWords;
    private BrandGetBrandInfoModel mBrandGetBrandInfoModel;
    /**
     * Follower count shown on the header, parsed from follower_count and adjusted by one after
     * each follow or unfollow.
     */
    private int followerNum;
    private boolean isCoupon = true;
    /**
     * Empty-result header; it is always removed before being added, so it appears at most once in
     * the adapter.
     */
    private View mEmptyLayout;

    private View rootView;
    private View layout_vip_bottom;
    private ImageView iv_vip_bottom;
    private TextView tv_vip_float_tips;
    private View iv_close;
    private View designer_info_layout;
    /**
     * 10dp spacer header added for list types 0 and 3.
     */
    private TextView headerSpaceView;
    /**
     * Batch number of the last coupon float, sent back when the coupon is collected.
     */
    private String batch_no;
    private ImageView mImgClose;
    private View rlCoupon;
    /**
     * Launch source, never null after initIntentData; passed on to the shop search screen.
     */
    private String mSource;

    @Override
    public boolean dispatchTouchEvent(MotionEvent me) {
        if (me.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, me)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(me);
    }

    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Compares the touch point with the focused view's window rectangle. Example: an EditText at
     * (40, 100) sized 200x50 spans x 40–240 and y 100–150, so a touch at (100, 120) returns false
     * and one at (100, 300) returns true. The comparisons are strict, so a touch exactly on an
     * edge counts as outside.
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if ((v != null) && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        // 如果焦点不是EditText则忽略
        return false;
    }

    /**
     * Plain launch with no shop and "goods" as the source.
     */
    public static void open(Context context, String searchWord, String brand_id) {
        open(context, searchWord, brand_id, "", "goods");
    }

    /**
     * Clears the static scheme keywords so an earlier scheme launch does not add words here.
     * mJsonTag_word_params is left as it is, but with no tag_word extra mTagWord is null, so the
     * code that reads it is skipped.
     */
    public static void open(Context context, String searchWord, String brand_id, String shopId, String source) {
        Intent intent = new Intent(context, ActivitySearchResultBrandNew.class);
        intent.putExtra("keyword", searchWord);
        intent.putExtra("shopId", shopId);
        intent.putExtra("brand_id", brand_id);
        intent.putExtra("key_source", source);
        mJsonKeywords = null;
        context.startActivity(intent);
    }

    /**
     * Scheme launch: keywords and tag params go through the static fields rather than the Intent,
     * and with no shopId or key_source extras mShopId stays null and mSource becomes "".
     */
    public static void openByScheme(Context context, String searchWord, String brand_id, JSONArray keywords, String tag_word, JSONArray tag_word_params) {
        Intent intent = new Intent(context, ActivitySearchResultBrandNew.class);
        intent.putExtra("keyword", searchWord);
        intent.putExtra("brand_id", brand_id);
        intent.putExtra("tag_word", tag_word);
        mJsonKeywords = keywords;
        mJsonTag_word_params = tag_word_params;
        context.startActivity(intent);
    }

    @Override
    public void onSearchEditDelete(String word) {
        if (TextUtils.isEmpty(word)) {
            searchEditText.displayEditTextArea();
            changeToEditModel();
            mSearchBtnTopClicked = false;
            titleBarSearchBtnShrinkAnim(200).start();
        }
        filter_conds.clear();
    }

    @Override
    public void onSearchEdit(String word) {
        changeToEditModel();
        names.clear();
        String[] keyWords = word.split(" ");
        for (String tempWord : keyWords) {
            names.add(tempWord);
        }
        filter_words.clear();
        filter_conds.clear();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initIntentData(intent);
    }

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
     * Stores the category list that openScreen hands to the filter drawer. brandId and isBrand are
     * sent only when a brand id exists; on failure or an empty list, list stays as it was and a
     * toast is shown.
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
            public void onException(RequestException e) {
                ValnorixToast.makeShortText("加载失败,请退出重试");
                dismissDialog();
            }

            @Override
            public void onComplete(SearchFilters result) {
                if (result != null && result.data != null && result.data.list != null && result.data.list.size() > 0) {
                    list = result.data.list;
                } else if (result != null && !TextUtils.isEmpty(result.message)) {
                    ValnorixToast.makeShortText(result.message);
                }
                dismissDialog();
            }
        });
    }

    private void initCreate(Intent intent) {
        initIntentData(intent);
        setContentView(R.layout.activity_search_result_brand_new);
    }

    /**
     * The "keyword" extra becomes the brand name, while mKeyWord is joined from the static scheme
     * keywords with a space after each non-empty one: ["a", "", "b"] gives "a b ". Each call also
     * sends a page-show BI event.
     */
    private void initIntentData(Intent intent) {
        if (null != intent) {
            mBrandName = intent.getStringExtra("keyword");
            mShopId = intent.getStringExtra("shopId");
            mBrandId = intent.getStringExtra("brand_id");
            mKeyWord = "";
            if (mJsonKeywords != null && mJsonKeywords.size() > 0) {
                for (int i = 0; i < mJsonKeywords.size(); i++) {
                    String w = (String) mJsonKeywords.get(i);
                    if (!TextUtils.isEmpty(w)) {
                        mKeyWord = mKeyWord + w + " ";
                    }
                }
            }
            mTagWord = intent.getStringExtra("tag_word");
            mSource = intent.getStringExtra("key_source");
        }
        if (mSource == null) {
            mSource = "";
        }
        BIUtils.create().actionShow().setPage(BI_PAGE_NAME).setSpm(BIUtils.lastClickSpm).setCtx(CTXBuilder.single("brand_name", mBrandName)).execute();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowEvent(FollowEvent event) {
        Debug.debug("YTL", "brandID = " + event.brandID + "  isFollow = " + event.isFollow);
        if (mBrandGetBrandInfoModel != null && mBrandGetBrandInfoModel.data != null) {
            if (event.isFollow) {
                mBrandGetBrandInfoModel.data.follower_status = 1;
            } else {
                mBrandGetBrandInfoModel.data.follower_status = 0;
            }
            refreshFollowView();
        }
    }

    /**
     * Runs once per search (isInitView). Example with firstListType 0 and isShowEmpty false:
     * headers become brand header, tag row, spacer at positions 0, 1, 2, so the tag row sits at
     * tabPosition 1. For type 3 only the spacer is added; for other types no header.
     */
    private void changeToSearchGoods(boolean isShowEmpty, final int pageNum) {
        if (!isInitView) {
            isInitView = true;
            waterFallView.setBackgroundColor(getResources().getColor(R.color.background_color));
            waterFallView.setSpanCount(2);
            mAdapter.clearHeader();
            if (firstListType == 0 && !isShowEmpty) {
                mAdapter.addHeader(rootView);
                mAdapter.addHeader(tagsFlowLayout);
            }
            if (firstListType == 0 || firstListType == 3) {
                mAdapter.addHeader(headerSpaceView);
            }
            mAdapter.setOnItemClickListener(new CommonWaterFallAdapter.OnItemClickListener() {
                                                @Override
                                                public boolean onGoodsItemClick(View view, int position, CommonMessageModel.Goods data) {
                                                    boolean handled = false;
                                                    if (null != data) {
                                                        String goodsId = data.goodsId;
                                                        BIUtils.create().actionClick().setPage(BI_PAGE_NAME).setSpm(BIBuilder.createSpm(BI_PAGE_NAME, "goodsList", position)).setCtx(CTXBuilder.single("twitter_id", goodsId)).execute();
                                                        ActivityGoodInfo.open(ActivitySearchResultBrandNew.this, goodsId);
                                                        handled = true;
                                                    }
                                                    return handled;
                                                }

                                                @Override
                                                public boolean onTopicSetItemClick(View view, int position, CommonMessageModel.TopicSet data) {
                                                    boolean handled = false;
                                                    if (null != data) {
                                                        BIUtils.create().actionClick().setPage(BI_PAGE_NAME).setSpm(BIBuilder.createSpm(BI_PAGE_NAME, "list", position)).setCtx(CTXBuilder.create().kv("search_id", searchId).build()).execute();
                                                        ActivityGlobalFashionDetailMore.openTopic(ActivitySearchResultBrandNew.this, mKeyWord);
                                                        handled = true;
                                                    }
                                                    return handled;
                                                }
                                            }

            );
        }
    }

    @Override
    protected void getViews() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        rightDrawerLayout = (RelativeLayout) findViewById(R.id.right_drawer_layout);
        screenLayout = (FrameLayout) findViewById(R.id.screen_layout);
        actionBack1 = findViewById(R.id.action_back1);
        mTvTitle = findViewById(R.id.tv_title);
        action_layout2 = findViewById(R.id.action_layout2);
        search_btn_layout = findViewById(R.id.search_btn_layout);
        action_back2 = findViewById(R.id.action_back2);
        searchMenuBg = findViewById(R.id.searchMenuBg);
        search_hint_top = findViewById(R.id.search_hint_top);
        mChangeSearchType = $(R.id.change_search_type);
        action_layout3 = findViewById(R.id.action_layout3);
        action_back3 = findViewById(R.id.action_back3);
        searchEditText = (CategorySearchEditText) findViewById(R.id.searchEditText);
        cancelBtn = findViewById(R.id.cancelBtn);
        mRefreshView = (RefreshView) findViewById(R.id.refresh_view);
        waterFallView = (HigoWaterFallView) findViewById(R.id.search_result_water_fall);
        waterFallView.setCanShowEmptyTip(false);
        mRefreshView.setSlidablyView(waterFallView);
        mTvCouponValue = (TextView) findViewById(R.id.coupon_value);
        mTvCoupontype = (TextView) findViewById(R.id.coupon_type_text);
        mTvCouponValidity = (TextView) findViewById(R.id.coupon_validity_text);
        mTvReceive = (TextView) findViewById(R.id.receive);
        mImgClose = (ImageView) findViewById(R.id.img_close);
        rlCoupon = findViewById(R.id.rl_coupon);

        headViewInflate = View.inflate(getApplicationContext(), R.layout.search_result_head_view_layout, null);
        rootView = headViewInflate.findViewById(R.id.root_view);
        btn_follow = (TextView) headViewInflate.findViewById(R.id.btn_follow);
        favourite_count = (TextView) headViewInflate.findViewById(R.id.favourite_count);
        sales_count = (TextView) headViewInflate.findViewById(R.id.sales_count);
        follow_count = (TextView) headViewInflate.findViewById(R.id.follow_count);
        designer_img = (ImageView) headViewInflate.findViewById(R.id.designer_img);
        designer_name = (TextView) headViewInflate.findViewById(R.id.designer_name);
        designer_desc = (TextView) headViewInflate.findViewById(R.id.designer_desc);
        brand_logo = (ImageView) headViewInflate.findViewById(R.id.brand_logo);
        iv_arrow = (ImageView) headViewInflate.findViewById(R.id.iv_arrow);
        more_text = (TextView) headViewInflate.findViewById(R.id.more_text);
        designer_bg1 = (ImageView) headViewInflate.findViewById(R.id.designer_bg1);
        designer_bg2 = (ImageView) headViewInflate.findViewById(R.id.designer_bg2);
        recycler_view = (RecyclerView) headViewInflate.findViewById(R.id.recycler_view);
        // Single-row horizontal grid for the brand's new goods, each item one span wide.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
        layoutManager.setOrientation(GridLayoutManager.HORIZONTAL);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });
        recycler_view.setLayoutManager(layoutManager);
        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.footer_padding);
        recycler_view.addItemDecoration(new SpaceItemDecoration(spacingInPixels));
        designer_info_layout = headViewInflate.findViewById(R.id.designer_info_layout);
        search_hint_middle = (TextView) headViewInflate.findViewById(R.id.search_hint_middle);
        search_btn_layout_middle = headViewInflate.findViewById(R.id.search_btn_layout_middle);
        headTagsViewInflate = View.inflate(getApplicationContext(), R.layout.search_tags_flow_layout, null);
        mRecommend_tagsflow = (TagsFlowlayout) headTagsViewInflate.findViewById(R.id.tfl_recommend_tagsflow);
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
        mLayoutSort = headTagsViewInflate.findViewById(R.id.layout_sort);
        // Built in code as a 10dp full-width spacer header in the list background color.
        headerSpaceView = new TextView(this);
        headerSpaceView.setBackgroundColor(getResources().getColor(R.color.background_color));
        headerSpaceView.setGravity(Gravity.CENTER_HORIZONTAL);
        headerSpaceView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        headerSpaceView.setHeight(DisplayUtil.dip2px(this, 10));
        /* 替换view */
        replaceView = findViewById(R.id.replace_holder_view); // 添加上去的view
        // The pinned copy has the same view ids as the header tag layout, so the same lookups work
        // on both.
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
        // Inflated without a parent so it can be added as an adapter header.
        mEmptyLayout = LayoutInflater.from(this).inflate(R.layout.layout_search_goods_empty, null);
        mTv = new TextView(this);
        mTv.setBackgroundColor(Color.WHITE);
        mTv.setTextColor(getResources().getColor(R.color.common_666666));
        mTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mTv.setGravity(Gravity.CENTER_HORIZONTAL);
        mTv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mTv.setPadding(0, DisplayUtil.dip2px(this, 12), 0,
                DisplayUtil.dip2px(this, 12));
        layout_vip_bottom = findViewById(R.id.layout_vip_bottom);
        iv_vip_bottom = (ImageView) findViewById(R.id.iv_vip_bottom);
        tv_vip_float_tips = (TextView) findViewById(R.id.tv_vip_float_tips);
        iv_close = findViewById(R.id.iv_close);
        action_layout2.setVisibility(View.VISIBLE);
        mTvReceive.setOnClickListener(this);
        mImgClose.setOnClickListener(this);
        rlCoupon.setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        mChangeSearchType.setText("找买手店");
        mChangeSearchType.setTextColor(getResources().getColor(R.color.common_red));
        if (!TextUtils.isEmpty(mShopId)) {
            mChangeSearchType.setVisibility(View.GONE);
        }
        mAdapter = new CommonWaterFallAdapter(this);
        waterFallView.setAdapter(mAdapter);
        mNewGoodsListAdapter = new NewGoodsListAdapter(this);
        recycler_view.setAdapter(mNewGoodsListAdapter);
        getNetData();
        initVipTipData();
    }

    /**
     * Builds a new FragmentScreen each time, replacing whatever fills screen_layout, with the
     * keyword and the categories from loadFilterCategory, then unlocks and opens the drawer.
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventCloseDrawer(CloseDrawerLayout closeDrawerLayout) {
        if (closeDrawerLayout.isClose) {
            drawerLayout.closeDrawer(rightDrawerLayout);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScreenMap(ScreenMap screenMap) {
        drawerLayout.closeDrawer(rightDrawerLayout);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventScreenType(ScreenType screenType) {
        if (screenType.type == 1) {
            List<FilterItem> mGroupFilters = screenType.mGroupFilters;
            FragmentScreenBrand fragmentScreenBrand = new FragmentScreenBrand();
            Bundle bundle = new Bundle();
            bundle.putSerializable("brandlist", (Serializable) screenType.list);
            bundle.putSerializable("mGroupFilters", (Serializable) mGroupFilters);
            fragmentScreenBrand.setArguments(bundle);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.screen_layout, fragmentScreenBrand).commit();
        } else if (screenType.type == 5) {
            List<FilterItem> mGroupFilters = screenType.mGroupFilters;
            FragmentCategories fragmentCategories = new FragmentCategories();
            Bundle bundle = new Bundle();
            bundle.putInt("position", screenType.position);
            bundle.putSerializable("mGroupFilters", (Serializable) mGroupFilters);
            fragmentCategories.setArguments(bundle);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.screen_layout, fragmentCategories).commit();
        } else if (screenType.type == 2) {
            openScreen();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventScreenType(ScreenApply screenApply) {
        openScreen();
    }

    @Override
    protected void setListeners() {
        layoutManager = (StaggeredGridLayoutManager) waterFallView.getLayoutManager();
        mRefreshView.setOnRefreshListener(this);
        waterFallView.setWaterFallEventListener(new BaseWaterFallView.WaterFallEventListener() {
            @Override
            public void onHasMore() {
                // Pre-increments mPage, so after page 1 the first load-more asks for page 2;
                // isRefresh is false, so results are appended.
                getGoodsResultsFromServer(++mPage, false);
                BIUtils.create().actionDrop().setPage(BI_PAGE_NAME).setSpm(BIBuilder.createSpm(BI_PAGE_NAME, "drop", -20, mPage)).execute();
            }

            @Override
            public void onScroll(int dx, int dy) {
                // Decides pinning from the first visible item of the first span. With tabPosition
                // 1, the pinned bar hides while the brand header (position 0) is still first and
                // shows once the tag row reaches the top; with tabPosition 0 it hides only at
                // scroll offset 0.
                if (isFirestScroll) {
                    if (waterFallView.scrollY() != 0) {
                        waterFallView.scrollToPosition(0);
                    }
                    isFirestScroll = false;
                } else {
                    int[] visibles = layoutManager.findFirstVisibleItemPositions(null);
                    int fristPosition = -1;
                    if (visibles != null && visibles.length > 0) {
                        fristPosition = visibles[0];
                    }
                    if (fristPosition != -1 && fristPosition < tabPosition) {
                        hideReplaceView();
                    } else if (fristPosition == tabPosition && tabPosition == 0 && waterFallView.scrollY() == 0) {
                        hideReplaceView();
                    } else if (fristPosition != -1) {
                        showReplaceView(dx, dy);
                    }

                    // Example: screenCount 3 on a 1920 px screen shows the VIP bar after more than
                    // 5760 px of scrolling since lastScrollY. screenCount then drops to 0 so it
                    // fires once, and the stored display count that initVipTipData checks goes up
                    // by one.
                    scrollY += dy;
                    if (screenCount > 0 && scrollY - lastScrollY > AppInfo.height * screenCount) {
                        screenCount = 0;
                        layout_vip_bottom.setVisibility(View.VISIBLE);
                        int value = CommonPreference.getIntValue("key_brand_search", 0);
                        CommonPreference.setIntValue("key_brand_search", value + 1);
                    }
                }
            }
        });
        // Each tag row copies the new check state to the other; unchecking a tag checks index 0
        // (the first entry) in both rows before the goods reload.
        replaceRecommend_tagsflow.setOnTagStatusChangeListener(new TagsFlowlayout.OnTagStatusChangeListener() {
            @Override
            public void onTagClick(String tag, boolean isChecked) {
                mRecommend_tagsflow.resetCheckedStatus(tag, isChecked);
                if (!isChecked) {
                    mRecommend_tagsflow.setTagCheckedWithIndex(0);
                    replaceRecommend_tagsflow.setTagCheckedWithIndex(0);
                }
                onTagClicked(tag, isChecked);
            }
        });
        mRecommend_tagsflow.setOnTagStatusChangeListener(new TagsFlowlayout.OnTagStatusChangeListener() {
            @Override
            public void onTagClick(String tag, boolean isChecked) {
                replaceRecommend_tagsflow.resetCheckedStatus(tag, isChecked);
                if (!isChecked) {
                    mRecommend_tagsflow.setTagCheckedWithIndex(0);
                    replaceRecommend_tagsflow.setTagCheckedWithIndex(0);
                }
                onTagClicked(tag, isChecked);
            }
        });
        searchEditText.setOnSearchListener(this);
        searchEditText.setOnSearchEditListener(this);
        /* 筛选 */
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
        // Starts a shop search for brand name plus the current keyword, e.g. "Brand bag".
        mChangeSearchType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 找手店
                String name = mBrandName + " " + searchEditText.getKeyWord();
                BIUtils.create().actionClick().setPage(BI_PAGE_NAME).setSpm(BIBuilder.createSpm(BI_PAGE_NAME, "findShop")).setCtx(CTXBuilder.single("brand_name", mBrandName)).execute();
                ActivitySearchResultNew.open(ActivitySearchResultBrandNew.this, name, "shop", mShopId, "", mSource);
            }
        });
        // Header and pinned sort buttons share handlers, and each handler restyles both copies.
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
        search_btn_layout_middle.setOnClickListener(this); // 搜索按钮（中间）
        actionBack1.setOnClickListener(this);
        action_back2.setOnClickListener(this);
        action_back3.setOnClickListener(this);
        search_btn_layout.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventCodeChange(final EventBusCode eventBusCode) {
        if (eventBusCode.code == 4 || eventBusCode.code == 3) {
            lastScrollY = scrollY;
        } else if (eventBusCode.code == 0) {
            initVipTipData();
        }
    }

    /**
     * Only a logged-in user with cached config whose display count is below popup_count gets
     * screenCount from show_after_screen; every other path reaches the reset to 0 at the end,
     * which disables the bar. Example: popup_count 2 and a stored count of 2 gives 0.
     */
    private void initVipTipData() {
        if (!HiGo.getInstance().needToLogin()) {
            String result = CommonPreference.getStringValue("key_feature_config", "");
            if (!TextUtils.isEmpty(result)) {
                final FeatureConfigModel model = GsonUtil.fromJsonWithNoException(new Gson(), result, FeatureConfigModel.class);
                if (model != null && model.data != null && model.data.fashion_consultant != null) {
                    int pupopCount = model.data.fashion_consultant.popup_count;
                    int value = CommonPreference.getIntValue("key_brand_search", 0);
                    if (value < pupopCount) {
                        screenCount = model.data.fashion_consultant.show_after_screen;
                        if (model.data.fashion_consultant.popup != null) {
                            ImageWrapper.with(this)
                                    .load(model.data.fashion_consultant.popup.icon)
                                    .placeholder(ImageWrapper.getTransparentDrawable())
                                    .into(iv_vip_bottom);
                            tv_vip_float_tips.setText(
                                    model.data.fashion_consultant.popup
                                            .title
                                            + "\n" +
                                            model.data.fashion_consultant.popup
                                                    .description);
                            if (model.data.fashion_consultant.popup.show_close_btn > 0) {
                                iv_close.setVisibility(View.VISIBLE);
                            } else {
                                iv_close.setVisibility(View.INVISIBLE);
                            }
                            iv_close.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    layout_vip_bottom.setVisibility(View.GONE);
                                    if (!TextUtils.isEmpty(model.data.fashion_consultant.popup.close_tips)) {
                                        ValnorixToast.makeShortText(model.data.fashion_consultant.popup.close_tips);
                                    }
                                }
                            });
                            layout_vip_bottom.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    layout_vip_bottom.setVisibility(View.GONE);
                                    SchemeUtils.openSchemeNew(ActivitySearchResultBrandNew.this, model.data.fashion_consultant.popup.url);
                                }
                            });
                        }
                        // Skips the reset below so the configured screenCount stays.
                        return;
                    }
                }
            }
        }
        screenCount = 0;
    }

    /* 标签点击 */
    private void onTagClicked(String tag, boolean isChecked) {
        selectedTags.clear();
        selectedTags.addAll(mRecommend_tagsflow.getCheckedTagsTextsArrayList());
        if (selectedTags.size() > 0 && filterMap != null) {
            filterMap.clear();
        }
        mJsonKeywords = null;
        mTagWord = "";
        BIUtils.create().actionClick().setPage(BI_PAGE_NAME).setSpm(BIBuilder.createSpm(BI_PAGE_NAME, "labelWords", hotWords == null ? 0 : hotWords.indexOf(tag))).setCtx(new CTXBuilder().kv("label_words", tag).kv("brand_id", mBrandId).build()).execute();
        getGoodsData(isChecked);
    }

    /**
     * @param scrollTab 是否需要自动吸顶
     */
    public void getGoodsData(boolean scrollTab) {
        showDialog();
        mPage = 1;
        getGoodsResultsFromServer(1, true, scrollTab);
    }

    /**
     * 退出编辑模式
     */
    private void exitEditModel() {
        isEditModel = false;
        searchEditText.exitEdit();
        cancelBtn.setText("找买手店");
    }

    /**
     * 进入编辑模式
     */
    private void changeToEditModel() {
        isEditModel = true;
        cancelBtn.setText("取消");
        if (layoutManager != null) {
            layoutManager.scrollToPositionWithOffset(tabPosition, 0);
        }
    }

    /**
     * 找到可以显示的view出来
     */
    private void tryToChangeView(boolean isShowEmpty, final int pageNum) {
        changeToSearchGoods(isShowEmpty, pageNum);
        layoutManager = (StaggeredGridLayoutManager) waterFallView.getLayoutManager();
    }

    /**
     * 筛选
     */
    private void tryFilter() {
        Map<String, String> map = new HashMap<>();
        if (selectedTags != null && selectedTags.size() > 0 && mWordTagRecModel != null && mWordTagRecModel.data != null && mWordTagRecModel.data.list != null) {
            for (SearchTagModel.SearchTag tag : mWordTagRecModel.data.list) {
                for (String str : selectedTags) {
                    if (!TextUtils.isEmpty(str) && tag != null && tag.search_params != null && str.equals(tag.name)) {
                        for (SearchTagModel.SearchParams pa : tag.search_params) {
                            if (pa != null) {
                                map.put(pa.name, pa.value);
                            }
                        }
                    }
                }
            }
        } else if (!TextUtils.isEmpty(mTagWord) && mJsonTag_word_params != null && mJsonTag_word_params.size() > 0) {
            for (int i = 0; i < mJsonTag_word_params.size(); i++) {
                JSONObject object = (JSONObject) mJsonTag_word_params.get(i);
                String name = JSonUtils.getString(object, "name");
                String value = JSonUtils.getString(object, "value");
                if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) {
                    map.put(name, value);
                }
            }
        }
        openScreen();
        BIUtils.create().actionClick().setPage(BI_PAGE_NAME).setSpm(BIBuilder.createSpm(BI_PAGE_NAME, "filterCond")).execute();
    }

    @Subscribe
    public void onFilterSelected(FilterEvent event) {
        if (event != null) {
            filterMap = event.filters;
        }
        filter_conds = new ArrayList<>();
        filter_conds.addAll(HttpParamsUtil.getQueryParam(filterMap));
        if (!TextUtils.isEmpty(sort)) {
            filter_conds.add(new BasicNameValuePair("sort", sort));
        } else {
            filter_conds.add(new BasicNameValuePair("isBrand", "1"));
        }
        getGoodsData(true);
    }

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
            getGoodsResultsFromServer(1, true, true);
        }
    }

    /**
     * Request that does not pin the tag row, used by load-more, refresh and getNetData.
     */
    private void getGoodsResultsFromServer(final int page, final boolean isRefresh) {
        getGoodsResultsFromServer(page, isRefresh, false);
    }

    /**
     * @param scrollTab 是否需要使之吸顶
     */
    private void getGoodsResultsFromServer(final int page, final boolean isRefresh, final boolean scrollTab) {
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
        // Tag names must match exactly; each matching selected tag adds all its search_params.
        // Scheme tag params apply only when no tag is selected, and pairs with an empty name or
        // value are skipped.
        if (selectedTags != null && selectedTags.size() > 0 && mWordTagRecModel != null && mWordTagRecModel.data != null && mWordTagRecModel.data.list != null) {
            for (SearchTagModel.SearchTag tag : mWordTagRecModel.data.list) {
                for (String str : selectedTags) {
                    if (!TextUtils.isEmpty(str) && tag != null && tag.search_params != null && str.equals(tag.name)) {
                        for (SearchTagModel.SearchParams pa : tag.search_params) {
                            if (pa != null) {
                                params.add(new BasicNameValuePair(pa.name, pa.value));
                            }
                        }
                    }
                }
            }
        } else if (!TextUtils.isEmpty(mTagWord) && mJsonTag_word_params != null && mJsonTag_word_params.size() > 0) {
            for (int i = 0; i < mJsonTag_word_params.size(); i++) {
                JSONObject object = (JSONObject) mJsonTag_word_params.get(i);
                String name = JSonUtils.getString(object, "name");
                String value = JSonUtils.getString(object, "value");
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

            @Override
            public void onException(RequestException e) {
                ActivitySearchResultBrandNew.this.dismissDialog();
                doSuccess(isRefresh, false);
            }

            @Override
            public void onComplete(String data) {
                // Only a refreshing response updates searchWord, firstListType and firstModel;
                // load-more pages leave them. isShowEmpty passed to header setup is true whenever
                // the adapter has no items at that moment.
                SearchGoodsResultModel model = SearchGoodsResultModel.parse(data);
                ActivitySearchResultBrandNew.this.dismissDialog();
                if (model != null && model.code == 0) {
                    if (model.data != null) {
                        searchId = model.data.sid;
                        if (isFirstGoods) {
                            isFirstGoods = false;
                        }
                        if (isRefresh) {
                            // 默认列表类型
                            searchWord = model.data.searchWord;
                            firstListType = model.data.listType;
                            firstModel = model;
                        }
                        tryToChangeView(mAdapter.getItemCount() == 0, page);
                        waterFallView.setDataTotal(model.data.total);
                        // An empty page shows the empty header and clears the contents; the server
                        // total is still set for load-more.
                        if (model.data.list.size() == 0) {
                            mAdapter.removeHeader(mEmptyLayout);
                            mAdapter.addHeader(mEmptyLayout);
                            mAdapter.setContents(null);
                        } else {
                            mAdapter.removeHeader(mEmptyLayout);
                            if (isRefresh) { // true刷新加载
                                mAdapter.setContents(model.data.list);
                            } else { // 底部加载更多
                                mAdapter.addContents(model.data.list);
                            }
                        }
                        // After each successful response with data, the coupon float is requested
                        // while a token is present.
                        if (isCoupon && !TextUtils.isEmpty(HiGo.getInstance().getAccount().token)) {
                            initCoupon(false);
                        }
                    } else {
                        ValnorixToast.makeShortText(model.message);
                    }
                } else {
                    mAdapter.removeHeader(mEmptyLayout);
                    mAdapter.addHeader(mEmptyLayout);
                    tryToChangeView(true, page);
                    mAdapter.setContents(null);
                }
                // Runs for every completed response, with or without data, so refresh and
                // load-more spinners always stop.
                doSuccess(isRefresh, scrollTab);
            }
        });
    }

    /**
     * Wraps the no-result details of a response into a one-item list.
     */
    private List<CommonMessageModel.SearchNoResult> initResultWithType(SearchGoodsResultModel model) {
        List<CommonMessageModel.SearchNoResult> msgs = new ArrayList<>();
        CommonMessageModel.SearchNoResult searchNoResult = new CommonMessageModel.SearchNoResult();
        searchNoResult.listType = model.data.listType;
        searchNoResult.correctWords = model.data.correctWords;
        searchNoResult.recommendWords = model.data.recommendWords;
        searchNoResult.prompt = model.data.prompt;
        msgs.add(searchNoResult);
        return msgs;
    }

    /**
     * Returns one item when listType is 2 or there are no more pages, else an empty list.
     */
    private List<CommonMessageModel.SearchNoResultTags> initResultTagsWithType(SearchGoodsResultModel model, boolean isHasMore) {
        List<CommonMessageModel.SearchNoResultTags> msgs = new ArrayList<>();
        CommonMessageModel.SearchNoResultTags searchNoResult = new CommonMessageModel.SearchNoResultTags();
        searchNoResult.listType = model.data.listType;
        searchNoResult.correctWords = model.data.correctWords;
        searchNoResult.recommendWords = model.data.recommendWords;
        searchNoResult.prompt = model.data.prompt;
        if (model.data.listType == 2 || !isHasMore) {
            msgs.add(searchNoResult);
        }
        return msgs;
    }


    /**
     * 获取推荐词
     */
    private void getWordTagRec() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("brand_id", mBrandId));
        APIWrapper.get(this, params, "goods/recommend_search_filters", new RequestListener<SearchTagModel>() {
            @Override
            public void onException(RequestException e) {
                initTagsLayoutData(null);
            }

            @Override
            public void onComplete(SearchTagModel model) {
                initTagsLayoutData(model);
            }
        });
    }

    /**
     * 获取品牌信息
     */
    private void getBrandAnalyze() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("brand_id", mBrandId));
        if (HiGo.getInstance().getAccount() != null && HiGo.getInstance().getAccount().account_id != null) {
            params.add(new BasicNameValuePair("account_id", HiGo.getInstance().getAccount().account_id));
        }
        APIWrapper.get(this, params, "v7/brand/GetBrandInfo", new RequestListener<BrandGetBrandInfoModel>() {
            @Override
            public void onException(RequestException e) {
                mBrandGetBrandInfoModel = null;
            }

            @Override
            public void onComplete(BrandGetBrandInfoModel model) {
                mBrandGetBrandInfoModel = model;
                initBannerData();
            }
        });
    }

    /**
     * 获取券
     */
    private void initCoupon(boolean b) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("access_token", HiGo.getInstance().getAccount().token));
        if (b) {
            params.add(new BasicNameValuePair("close", "1"));
        }
        APIWrapper.get(this, params, "coupon/couponFloat", new RequestListener<CouponFloatModel>() {
            @Override
            public void onException(RequestException e) {

            }

            @Override
            public void onComplete(CouponFloatModel model) {
                if (model.data != null && !TextUtils.isEmpty(model.data.coupon_value)) {
                    if (!TextUtils.isEmpty(model.data.coupon_value)) {
                        mTvCouponValue.setText(model.data.coupon_value);
                    }
                    if (!TextUtils.isEmpty(model.data.coupon_validity_text)) {
                        mTvCouponValidity.setText(model.data.coupon_validity_text);
                    }
                    if (!TextUtils.isEmpty(model.data.coupon_value)) {
                        mTvCoupontype.setText(model.data.coupon_type_text);
                    }
                    if (!TextUtils.isEmpty(model.data.batch_no)) {
                        batch_no = model.data.batch_no;
                    }
                    rlCoupon.setVisibility(View.VISIBLE);
                    int i = DisplayUtil.dip2px(ActivitySearchResultBrandNew.this, 105);
                    ObjectAnimator animator = ObjectAnimator.ofFloat(rlCoupon, "translationY", 0, AppInfo.height - i);
                    animator.setDuration(1000);
                    animator.start();
                }
            }
        });
    }

    /**
     * 领券
     */
    private void receiveCoupon() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("access_token", HiGo.getInstance().getAccount().token));
        params.add(new BasicNameValuePair("gotit_channel", "50"));
        params.add(new BasicNameValuePair("batch_no", "" + batch_no));
        APIWrapper.get(this, params, "coupon/collect", new RequestListener<CouponFloatModel>() {
            @Override
            public void onException(RequestException e) {

            }

            @Override
            public void onComplete(CouponFloatModel model) {
                ValnorixToast.makeShortText(model.message);
            }
        });
    }

    /**
     * hotWords always starts with the fixed first entry, so tag names start at index 1, matching
     * the BI index in onTagClicked. A scheme tag word is preselected only when it names one of the
     * loaded tags and has params.
     */
    private void initTagsLayoutData(SearchTagModel wordTagRecModel) {
        mWordTagRecModel = wordTagRecModel;
        hotWords = new ArrayList<String>();
        hotWords.add("全部");
        if (wordTagRecModel != null && wordTagRecModel.data != null && wordTagRecModel.data.list != null) {
            for (SearchTagModel.SearchTag wordRec : wordTagRecModel.data.list) {
                hotWords.add(wordRec.name);
            }
        }
        if (!TextUtils.isEmpty(mTagWord) && mJsonTag_word_params != null && mJsonTag_word_params.size() > 0) {
            for (String tag : hotWords) {
                if (mTagWord.equals(tag)) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put(mTagWord, mTagWord);
                    mRecommend_tagsflow.setSelectsMap(map);
                    replaceRecommend_tagsflow.setSelectsMap(map);
                    break;
                }
            }
        }
        mRecommend_tagsflow.setTags(hotWords);
        replaceRecommend_tagsflow.setTags(hotWords);
        mRecommend_tagsflow.setTagCheckedWithIndex(0);
        replaceRecommend_tagsflow.setTagCheckedWithIndex(0);
    }

    /**
     * The English brand name sets the title, both search hints and the edit box hint once; the
     * follow area, counts and news card are refreshed each time.
     */
    private void initBannerData() {
        if (mBrandGetBrandInfoModel != null && mBrandGetBrandInfoModel.data != null) {
            if (isFirstLoaded && !TextUtils.isEmpty(mBrandGetBrandInfoModel.data.brand_name_en)) {
                isFirstLoaded = false;
                mTvTitle.setText(mBrandGetBrandInfoModel.data.brand_name_en);
                search_hint_middle.setText(String.format("在%s下搜索", mBrandGetBrandInfoModel.data.brand_name_en));
                search_hint_top.setText(String.format("在%s下搜索", mBrandGetBrandInfoModel.data.brand_name_en));
                searchEditText.setHint(String.format("在%s下搜索", mBrandGetBrandInfoModel.data.brand_name_en));
                searchEditText.addBrandName(mBrandGetBrandInfoModel.data.brand_name_en);
            }

            refreshFollowView();
        }
    }

    /**
     * follower_count is parsed as an integer, e.g. "1203" gives 1203. Button style follows
     * follower_status: 0 shows the red follow button, anything else the outlined followed one.
     */
    private void refreshFollowView() {
        followerNum = Integer.parseInt(mBrandGetBrandInfoModel.data.follower_count);
        if (mBrandGetBrandInfoModel.data.follower_status == 0) {
            btn_follow.setText("+ 关注");
            btn_follow.setBackgroundResource(R.color.common_red);
            btn_follow.setTextColor(getResources().getColor(R.color.common_white));
            follow_count.setText("" + followerNum);
        } else {
            btn_follow.setText("已关注");
            btn_follow.setBackgroundResource(R.drawable.red_stroke_corners);
            btn_follow.setTextColor(getResources().getColor(R.color.common_red));
            follow_count.setText("" + followerNum);
        }
        if (!TextUtils.isEmpty(mBrandGetBrandInfoModel.data.brand_logo)) {
            ImageWrapper.with(this).load(mBrandGetBrandInfoModel.data.brand_logo).into(brand_logo);
        }
        favourite_count.setText("" + mBrandGetBrandInfoModel.data.favourite_count);
        sales_count.setText("" + mBrandGetBrandInfoModel.data.sales_count);
        follow_count.setText("" + followerNum);
        // The news card shows only when image, title and description are all present. The image
        // height keeps its aspect at screen width minus 36dp: 1080 − 108 = 972 px at density 3,
        // and a 600x400 image gives 972 × 0.667 ≈ 648 px, applied to the image and both
        // backgrounds.
        if (mBrandGetBrandInfoModel.data != null
                && mBrandGetBrandInfoModel.data.news_info != null
                && mBrandGetBrandInfoModel.data.news_info.news_img != null
                && !TextUtils.isEmpty(mBrandGetBrandInfoModel.data.news_info.news_img.image_middle)
                && !TextUtils.isEmpty(mBrandGetBrandInfoModel.data.news_info.news_title)
                && !TextUtils.isEmpty(mBrandGetBrandInfoModel.data.news_info.news_desc)) {
            designer_info_layout.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams designerImgParams = designer_img.getLayoutParams();
            ViewGroup.LayoutParams designerBg1Params = designer_bg1.getLayoutParams();
            ViewGroup.LayoutParams designerBg2Params = designer_bg2.getLayoutParams();
            int height = (int) ((AppInfo.width - DisplayUtil.dip2px(this, 36)) *
                    ((float) mBrandGetBrandInfoModel.data.news_info.news_img.image_height
                            / (float) mBrandGetBrandInfoModel.data.news_info.news_img.image_width));
            designerImgParams.height = height;
            designerBg1Params.height = height;
            designerBg2Params.height = height;
            designer_img.setLayoutParams(designerImgParams);
            designer_bg1.setLayoutParams(designerBg1Params);
            designer_bg2.setLayoutParams(designerBg2Params);
            ImageWrapper.with(this)
                    .load(mBrandGetBrandInfoModel.data.news_info.news_img.image_middle)
                    .transform(new ImageUtils.RoundTransform(10))
                    .into(designer_img);
            designer_name.setText(mBrandGetBrandInfoModel.data.news_info.news_title);
            designer_desc.setText(mBrandGetBrandInfoModel.data.news_info.news_desc);
            designer_info_layout.setOnClickListener(this);
            mPassUrl = mBrandGetBrandInfoModel.data.news_info.news_glk;
            if (!TextUtils.isEmpty(mPassUrl)) {
                iv_arrow.setVisibility(View.VISIBLE);
                more_text.setVisibility(View.VISIBLE);
            } else {
                iv_arrow.setVisibility(View.GONE);
                more_text.setVisibility(View.GONE);
            }
        } else {
            designer_info_layout.setVisibility(View.GONE);
        }
        // The listener reads the field, so after a reload clicks act on the latest brand model.
        btn_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeFollowState(mBrandGetBrandInfoModel);
            }
        });
        // The new-goods strip shows only when the brand has new goods.
        if (mBrandGetBrandInfoModel != null && mBrandGetBrandInfoModel.data != null && mBrandGetBrandInfoModel.data.new_goods_list.size() > 0) {
            recycler_view.setVisibility(View.VISIBLE);
            mNewGoodsListAdapter.setContents(mBrandGetBrandInfoModel.data.new_goods_list);
            mNewGoodsListAdapter.notifyDataSetChanged();
        } else {
            recycler_view.setVisibility(View.GONE);
        }
    }

    /**
     * 修改关注状态
     */
    private void changeFollowState(final BrandGetBrandInfoModel mBrandGetBrandInfoModel) {
        showDialog();
        boolean isFollow = mBrandGetBrandInfoModel.data.follower_status != 0;
        BrandNetUtils.changeFollowState(this, mBrandId, isFollow, new RequestListener<FavoriteShopModel>() {

            @Override
            public void onException(RequestException e) {
                ActivitySearchResultBrandNew.this.dismissDialog();
                // A status code of -2 gets no toast.
                if (e.statusCode != -2) {
                    ValnorixToast.makeText(ActivitySearchResultBrandNew.this, "服务异常，请刷新后重试", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onComplete(FavoriteShopModel response) {
                ActivitySearchResultBrandNew.this.dismissDialog();
                if (response.code == 0) {
                    if (response.data == 0) {
                        mBrandGetBrandInfoModel.data.follower_status = 0;
                        ValnorixToast.makeShortText("已取消该品牌关注");
                        btn_follow.setText("+ 关注");
                        btn_follow.setBackgroundResource(R.color.common_red);
                        btn_follow.setTextColor(getResources().getColor(R.color.common_white));
                        followerNum--;
                        follow_count.setText("" + followerNum);
                    } else {
                        mBrandGetBrandInfoModel.data.follower_status = 1;
                        ValnorixToast.makeShortText("成功关注该品牌");
                        btn_follow.setText("已关注");
                        btn_follow.setBackgroundResource(R.drawable.red_stroke_corners);
                        btn_follow.setTextColor(getResources().getColor(R.color.common_red));
                        mBrandGetBrandInfoModel.data.follower_count = String.valueOf(followerNum + 1);
                        followerNum++;
                        follow_count.setText("" + followerNum);
                    }
                } else {
                    ValnorixToast.makeText(ActivitySearchResultBrandNew.this, "服务异常，请刷新后重试", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        BIUtils.create().actionFresh().setPage(BI_PAGE_NAME).setSpm(BIBuilder.createSpm(BI_PAGE_NAME, "fresh", -20, 1)).execute();
        // 刷新品牌信息
        getBrandAnalyze();
        mPage = 1;
        getGoodsResultsFromServer(mPage, true);
    }

    /**
     * First load: tags, brand info and goods page 1 are requested together, and their responses
     * may return in any order.
     */
    public void getNetData() {
        showDialog();
        searchWord = "";
        getWordTagRec(); // 推荐词
        // 品牌信息
        getBrandAnalyze();
        // 商品 分页 商品接口
        mPage = 1;
        getGoodsResultsFromServer(mPage, true);
    }

    /**
     * Pinning runs only on refreshing loads that asked for it, such as tag, sort, filter or
     * keyword changes.
     */
    private void doSuccess(boolean isRefresh, boolean scrollTab) {
        if (isRefresh) {
            mRefreshView.onRefreshComplete();
        }
        waterFallView.loadMoreComplete();
        if (isRefresh && scrollTab && layoutManager != null) {
            layoutManager.scrollToPositionWithOffset(tabPosition, 0);
        }
    }

    /**
     * 显示悬浮的view(SearchFilters)
     */
    private void showReplaceView(int dx, int dy) {
        if (firstListType == 0 && !mRefreshView.isRefreshing()) {// 悬停布局
            if (replaceView.getVisibility() != View.VISIBLE) {
                if (replaceRecommendScrollView != null) {
                    if (replaceRecommendScrollView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        replaceRecommendScrollView.setScrollX(recommendScrollView.getScrollX());
                    }
                }
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) replaceLayoutSort.getLayoutParams();
                params.topMargin = 0;
                replaceView.requestLayout();
                replaceView.setVisibility(View.VISIBLE);
            } else {
                if (replaceView != null && replaceView.getVisibility() == View.VISIBLE) {
                    int height = replaceLayoutSort.getHeight();
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) replaceLayoutSort.getLayoutParams();
                    int marginTop = params.topMargin;
                    if (dy > 0 && marginTop > -height) {
                        marginTop = marginTop - dy;
                        if (marginTop < -height) {
                            marginTop = -height;
                        }
                        params.topMargin = marginTop;
                    } else if (dy < 0 && marginTop < 0) {
                        marginTop = marginTop - dy;
                        if (marginTop > 0) {
                            marginTop = 0;
                        }
                        params.topMargin = marginTop;
                    }
                    replaceView.requestLayout();
                }
            }
        }
    }

    /**
     * 隐藏悬浮view(SearchFilters)
     */
    private void hideReplaceView() {
        if (isEditModel && mSearchBtnTopClicked && layoutManager != null) {
            layoutManager.scrollToPositionWithOffset(tabPosition, 0);
        } else if (!mRefreshView.isRefreshing()) {
            if (replaceView.getVisibility() == View.VISIBLE && replaceRecommendScrollView != null && recommendScrollView != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    recommendScrollView.setScrollX(replaceRecommendScrollView.getScrollX());
                }
                mSearchBtnMiddleClicked = false;
                if (mSearchBtnTopClicked && searchEditText.getCurrentState() != 1
                        && (!isEditModel || !mSearchBtnTopClicked)) { // relocation button
                    mSearchBtnTopClicked = false;
                    AnimatorSet animatorSet = titleBarSearchBtnShrinkAnim(50);
                    animatorSet.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            ObjectAnimator animator2 = titleBarSearchBtnQuitAnim(450);
                            animator2.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    action_layout2.setVisibility(View.INVISIBLE);
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            });
                            animator2.start();
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                    animatorSet.start();
                } else if (searchEditText.getCurrentState() != 1 && isEditModel && !mSearchBtnTopClicked) {
                }
            }

            if (replaceView.getVisibility() == View.VISIBLE) {
                replaceView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(rightDrawerLayout)) {
            drawerLayout.closeDrawer(rightDrawerLayout);
        } else {
            if (isEditModel) {
                isEditModel = false;
                if (!TextUtils.isEmpty(searchEditText.getKeyWord())) {
                    exitEditModel();
                    return;
                }
                super.onBackPressed();
            }
            super.onBackPressed();
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_close:
                if (!TextUtils.isEmpty(HiGo.getInstance().getAccount().token)) {
                    initCoupon(true);
                    rlCoupon.setVisibility(View.GONE);
                }
                break;
            case R.id.receive:
                if (!TextUtils.isEmpty(HiGo.getInstance().getAccount().token)) {
                    initCoupon(true);
                    receiveCoupon();
                    rlCoupon.setVisibility(View.GONE);
                }
                break;
            case R.id.action_back1:
            case R.id.action_back3:
            case R.id.action_back2:
                if (isEditModel) {
                    if (TextUtils.isEmpty(searchEditText.getKeyWord())) {
                        finish();
                    } else {
                        exitEditModel();
                    }
                } else {
                    finish();
                }
                break;
            case R.id.cancelBtn:
                if (searchEditText.getCurrentState() == 1) {  // 找手店
                    String name = mBrandName + " " + searchEditText.getKeyWord();
                    BIUtils.create().actionClick().setPage(BI_PAGE_NAME).setSpm(BIBuilder.createSpm(BI_PAGE_NAME, "findShop")).setCtx(CTXBuilder.single("brand_name", mBrandName)).execute();
                    ActivitySearchResultNew.open(this, name, "shop", mShopId, "", mSource);
                } else { // 取消
                    mSearchBtnTopClicked = false;
                    titleBarSearchBtnShrinkAnim(500).start();
                    if (!TextUtils.isEmpty(searchEditText.getKeyWord())) {
                        searchEditText.clearText();
                        searchEditText.deleteAllTagName();
                        mKeyWord = "";
                        mPage = 1;
                        getGoodsResultsFromServer(1, true, true);
                    }
                }
                break;
            case R.id.search_btn_layout: // top
                if (searchEditText.getCurrentState() != 1 && (!isEditModel || !mSearchBtnTopClicked)) {
                    mSearchBtnTopClicked = true;
                    titleBarSearchBtnSpreadAnim(500).start();
                }
                break;
            case R.id.designer_info_layout:
                if (!TextUtils.isEmpty(mPassUrl)) {
                    SchemeUtils.openScheme(this, mPassUrl);
                    BIUtils.create().actionClick().setPage(BI_PAGE_NAME).setSpm(BIBuilder.createSpm(BI_PAGE_NAME, "news")).execute();
                }
                break;

            case R.id.search_btn_layout_middle: // middle
                // The middle button fades the top search in, then spreads it, and meanwhile shows
                // the pinned bar and scrolls the list to the tag row.
                if (searchEditText.getCurrentState() != 1 && (!isEditModel || !mSearchBtnTopClicked)) {
                    AnimatorSet animatorSet = new AnimatorSet();
                    ObjectAnimator animator1 = titleBarSearchBtnEnterAnim(500);
                    animatorSet.play(animator1);
                    animatorSet.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            titleBarSearchBtnSpreadAnim(500).start();
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                    animatorSet.start();
                    mSearchBtnTopClicked = mSearchBtnMiddleClicked = true;
                    showReplaceView(0, 0);
                    if (layoutManager != null) {
                        layoutManager.scrollToPositionWithOffset(tabPosition, 0);
                    }
                }
                break;
        }
    }

    /**
     * top search button appear animation
     *
     * @param duration
     */
    private ObjectAnimator titleBarSearchBtnEnterAnim(long duration) {
        action_layout2.setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(action_layout2, "alpha", 0, 1f);
        animator.setDuration(duration);
        return animator;
    }

    /**
     * top search button disappear animation
     *
     * @param duration
     */
    private ObjectAnimator titleBarSearchBtnQuitAnim(long duration) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(action_layout2, "alpha", 1f, 0);
        animator.setDuration(duration);
        return animator;
    }

    /**
     * title bar spread
     *
     * @param duration
     * @return
     */
    private AnimatorSet titleBarSearchBtnSpreadAnim(long duration) {
        action_layout3.setVisibility(View.VISIBLE);
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(action_layout2, "alpha", 1f, 0f);
        animatorSet.play(animator2);
        animatorSet.setDuration(duration);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                action_layout2.setVisibility(View.INVISIBLE);
                DisplayUtil.openSoftInput(ActivitySearchResultBrandNew.this, searchEditText);
                searchEditText.displayEditTextArea();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        return animatorSet;
    }

    /**
     * title bar shrink
     */
    private AnimatorSet titleBarSearchBtnShrinkAnim(long duration) {
        action_layout2.setVisibility(View.VISIBLE);
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(action_layout2, "alpha", 0f, 1f);
        animatorSet.play(animator2);
        animatorSet.setDuration(duration);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                DisplayUtil.hideSolftInput(ActivitySearchResultBrandNew.this, searchEditText);
                action_layout3.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        return animatorSet;
    }

    /**
     * The BI event is sent even when default is already active; nothing reloads in that case.
     */
    private void onFilterDefaultClick() {
        bi4Rank("综合");
        if (TextUtils.isEmpty(sort)) {
            return;
        }
        initDefaultUI();
        onFilterSelected(null);
    }

    /**
     * Leaving a price sort turns the arrow gray but keeps its direction from priceSort, so the
     * next price tap goes the same way. The header and pinned bars get the same colors.
     */
    private void initDefaultUI() {
        if (!TextUtils.isEmpty(sort)) {
            if ("sp-".equals(sort) || "sp+".equals(sort)) {
                Drawable draw;
                if (priceSort) {
                    draw = getPriceDrawable(R.drawable.icon_up_gray);
                } else {
                    sort = "sp-";
                    draw = getPriceDrawable(R.drawable.icon_down_gray);
                }
                mTvFilterPrice.setCompoundDrawables(null, null, draw, null);
                replaceTvFilterPrice.setCompoundDrawables(null, null, draw, null);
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
     * Ignored when already ranked by newest; leaving a price sort grays its arrow as in
     * initDefaultUI.
     */
    private void onFilterNewestClick() {
        bi4Rank("上新");
        if ("st".equals(sort)) {
            return;
        }
        if ("sp-".equals(sort) || "sp+".equals(sort)) {
            Drawable draw;
            if (priceSort) {
                draw = getPriceDrawable(R.drawable.icon_up_gray);
            } else {
                sort = "sp-";
                draw = getPriceDrawable(R.drawable.icon_down_gray);
            }
            mTvFilterPrice.setCompoundDrawables(null, null, draw, null);
            replaceTvFilterPrice.setCompoundDrawables(null, null, draw, null);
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

    /**
     * Ignored when already ranked by sales; the price arrow is handled as in onFilterNewestClick.
     */
    private void onFilterSalesClick() {
        bi4Rank("热销");
        if ("sv".equals(sort)) {
            return;
        }
        if ("sp-".equals(sort) || "sp+".equals(sort)) {
            Drawable draw;
            if (priceSort) {
                draw = getPriceDrawable(R.drawable.icon_up_gray);
            } else {
                sort = "sp-";
                draw = getPriceDrawable(R.drawable.icon_down_gray);
            }
            mTvFilterPrice.setCompoundDrawables(null, null, draw, null);
            replaceTvFilterPrice.setCompoundDrawables(null, null, draw, null);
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

    /**
     * First tap with priceSort true gives "sp+" and keeps the flag. Each repeat tap reverses the
     * order and flips the flag: second tap "sp-" (flag false), third "sp+" (flag true). A red
     * arrow shows the direction.
     */
    private void onFilterPriceClick() {
        if ("sp-".equals(sort) || "sp+".equals(sort)) {
            if (priceSort) {
                sort = "sp-";
                Drawable draw = getPriceDrawable(R.drawable.icon_down_red);
                mTvFilterPrice.setCompoundDrawables(null, null, draw, null);
                replaceTvFilterPrice.setCompoundDrawables(null, null, draw, null);
            } else {
                sort = "sp+";
                Drawable draw = getPriceDrawable(R.drawable.icon_up_red);
                mTvFilterPrice.setCompoundDrawables(null, null, draw, null);
                replaceTvFilterPrice.setCompoundDrawables(null, null, draw, null);
            }
            priceSort = !priceSort;
        } else {
            if (priceSort) {
                sort = "sp+";
                Drawable draw = getPriceDrawable(R.drawable.icon_up_red);
                mTvFilterPrice.setCompoundDrawables(null, null, draw, null);
                replaceTvFilterPrice.setCompoundDrawables(null, null, draw, null);
            } else {
                sort = "sp-";
                Drawable draw = getPriceDrawable(R.drawable.icon_down_red);
                mTvFilterPrice.setCompoundDrawables(null, null, draw, null);
                replaceTvFilterPrice.setCompoundDrawables(null, null, draw, null);
            }
        }
        // The label is read after sort is set, so it names the new direction.
        bi4Rank(sort.equals("sp+") ? "价格升序" : "价格降序");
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

    private void bi4Rank(String rankWords) {
        BIUtils.create().actionClick().setPage(BI_PAGE_NAME).setSpm(BIBuilder.createSpm(BI_PAGE_NAME, "rankWords")).setCtx(CTXBuilder.single("rank_words", rankWords)).execute();
    }

    /**
     * Bounds are set here because setCompoundDrawables draws a drawable only within bounds set
     * beforehand.
     */
    private Drawable getPriceDrawable(int res) {
        Drawable draw = ContextCompat.getDrawable(this, res);
        draw.setBounds(0, 0, draw.getMinimumWidth(), draw.getMinimumHeight());
        return draw;
    }
}
