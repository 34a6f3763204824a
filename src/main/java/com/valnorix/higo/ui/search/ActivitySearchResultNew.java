/*
 * Runs a search results screen that shows either goods or buyer shops for a keyword in a
 * two-column pull-to-refresh waterfall list, with sort buttons, recommended tags, a side filter
 * drawer, a guide strip, a coupon float and a scroll-triggered popup. A search starts in
 * searchByWordFirat, which resets filters and sort and then fires the filter-category, tag, result
 * and guide requests. Their callbacks fill CommonWaterFallAdapter, and scrolling to the end pages
 * on through onHasMore. Sort buttons, tag taps and drawer events (EventBus) all update the shared
 * state (sort, filterMap, selectedTags) and reload page 1 through getGoodsResultsFromServer. The
 * sort and tag row exists twice: a copy inside the list header and a pinned copy (replaceView)
 * shown while the header is scrolled away, and every listener keeps the two in sync. The word
 * lists names, filter_words and filter_conds, together with action and firstListType, feed
 * getCurrentBIStr, which every click and show event carries.
 */
package com.valnorix.higo.ui.search;

import com.valnorix.higo.utils.GsonUtil;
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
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
import com.valnorix.higo.background.database.TableSearchHistory;
import com.valnorix.higo.bi.BI;
import com.valnorix.higo.bi.BIBuilder;
import com.valnorix.higo.bi.BIRequest;
import com.valnorix.higo.bi.BIUtils;
import com.valnorix.higo.bi.CTXBuilder;
import com.valnorix.higo.im.ui.ActivityGroupChat;
import com.valnorix.higo.ui.GradientImageView;
import com.valnorix.higo.ui.account.EventBusCode;
import com.valnorix.higo.ui.bi.BIUtil;
import com.valnorix.higo.ui.brand.BrandNetUtils;
import com.valnorix.higo.ui.brand.FavoriteShopModel;
import com.valnorix.higo.ui.buyerCircle.detail_new.ActivityBuyerCircle;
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
import com.valnorix.higo.ui.search.model.CouponFloatModel;
import com.valnorix.higo.ui.search.model.FollowEvent;
import com.valnorix.higo.ui.search.model.SearchGoodsResultModel;
import com.valnorix.higo.ui.search.model.SearchShopResultsModel;
import com.valnorix.higo.ui.search.model.SearchTagModel;
import com.valnorix.higo.ui.search.model.ShoppingGuideModel;
import com.valnorix.higo.utils.ColorUtil;
import com.valnorix.higo.utils.Debug;
import com.valnorix.higo.utils.DisplayUtil;
import com.valnorix.higo.utils.FastClickUtils;
import com.valnorix.higo.utils.HttpParamsUtil;
import com.valnorix.higo.utils.JSonUtils;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.utils.StringUtil;
import com.valnorix.higo.utils.Util;
import com.valnorix.higo.utils.schemel.SchemeUtils;
import com.valnorix.higo.widget.recyclerview.BaseWaterFallView;
import com.valnorix.higo.widget.recyclerview.HigoWaterFallView;
import com.valnorix.higo.widget.refreshable.PullToRefreshBase;
import com.valnorix.higo.widget.refreshlistview.RefreshView;
import com.valnorix.higo.widget.views.WaterImageView;
import com.squareup.picasso.ImageWrapper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class ActivitySearchResultNew extends BaseActivity implements PullToRefreshBase.OnRefreshListener, CategorySearchEditText.onSearchListener, CategorySearchEditText.onSearchSuggestListener, CategorySearchEditText.onSearchEditListener {
    /**
     * Sort bar inside the pinned copy; showReplaceView moves its topMargin between -height and 0
     * so the bar slides off and back with the scroll direction.
     */
    private View replaceLayoutSort;
    private GradientImageView actionBack;


    private View replaceTagsFlowLayout;
    /**
     * Tag and sort row from the inflated header; changeToSearchGoods adds it to the adapter as a
     * list header for list types 0 and 3.
     */
    private View tagsFlowLayout;
    /**
     * Goods page number, starting at 1. onHasMore increments it before requesting, and every
     * refresh, tag change or filter change sets it back to 1.
     */
    private int mPage = 1;
    /**
     * These two flags are set false after the first successful goods or shop response and never
     * set back, so each load event is sent at most once per activity instance, even across
     * onNewIntent.
     */
    private boolean isFirstGoods = true;
    private boolean isFirstShops = true;
    /**
     * Sent as pageSize: 20 for goods pages and 15 for shop pages.
     */
    private static final int PAGESIZE = 20;
    private static final int SHOP_PAGESIZE = 15;


    /**
     * Two tag rows with the same tags: one in the list header, one in the pinned copy. The
     * listeners in setListeners mirror each tap into the other row, so the checked state always
     * matches.
     */
    private TagsFlowlayout mRecommend_tagsflow;
    private TagsFlowlayout replaceRecommend_tagsflow;


    private TextView mEmptyTv;
    private TextView mTextView;
    private TextView mTv;
    private View replaceView;
    private DrawerLayout drawerLayout;
    private RelativeLayout rightDrawerLayout;
    private TextView mTvFilter;
    private TextView mTvFilterSales;
    private TextView replaceTvFilterSales;
    private TextView mTvFilterDefault;
    private TextView replaceTvFilterDefault;
    private TextView mTvFilterNewest;
    private TextView replaceTvFilterNewest;
    private TextView mTvFilterPrice;
    private TextView replaceTvFilterPrice;
    private TextView replaceTvFilter;
    private HorizontalScrollView recommendScrollView;
    private HorizontalScrollView replaceRecommendScrollView;
    protected RefreshView mRefreshView;
    private HigoWaterFallView waterFallView;
    private CategorySearchEditText searchEditText;
    private FrameLayout screenLayout;
    private String mKeyWord;
    private String mShopId;
    private String searchWord;
    private String categoryStageId;
    private String categoryId;
    private boolean showHotWord; // 是否显示热词
    private View searchHotAndHistory;
    private SearchHistoryView mSearchHistoryView;
    private SearchHotView mSearchHotView;
    private SearchSuggestView mSearchSuggestView;
    private CommonWaterFallAdapter mAdapter;
    private SearchShopSuggestView suggestShopView;
    private RecyclerView rv;
    private TextView replaceTvTotal;
    private TextView mTvTotal;
    /**
     * True for goods mode, false for shop mode. changeView sets it from the type extra and
     * changeGoodsShopView toggles it; it chooses which server call, adapter setup and page counter
     * are used.
     */
    private boolean isSearchGoods = true;
    /**
     * Guards the one-time adapter setup (background, headers, click listeners) in
     * changeToSearchGoods and changeToSearchShop. searchByWordFirat clears it, so the next
     * response after a search rebuilds the headers for the current mode and list type.
     */
    private boolean isInitView = false;
    private int mShopPage = 1;
    /**
     * Label appended to the event string: it comes from the intent, or is set to "input" on
     * editing, or "correct" or "recommend" on tag taps in the result cards. getCurrentBIStr
     * replaces null with "".
     */
    private String action = "";
    private String mType;
    private String mSource;
    private int mShopCount;
    /**
     * Keyword tokens split on spaces, the user-chosen filter words, and the query pairs built from
     * filterMap plus sort. All three feed only getCurrentBIStr.
     */
    private List<String> names = new ArrayList<>();
    private List<String> filter_words = new ArrayList<>();
    private List<NameValuePair> filter_conds = new ArrayList<>();
    /**
     * sid of the latest goods or shop response; attached as search_id to list click events.
     */
    private String searchId = "";


    private SwipeBackLayout swipeBackLayout;
    /**
     * Active sort code sent with goods requests: "" for default, "st" for newest, "sv" for sales,
     * "sp+" and "sp-" for the two price directions.
     */
    private String sort = "";
    /**
     * Price direction to use the next time price sort is entered from another sort. It flips only
     * when price is tapped while a price sort is already active.
     */
    private boolean priceSort = true;
    private BrandAnalyzeModel mBrandAnalyzeModel;

    private View layout_vip_bottom;
    private ImageView iv_vip_bottom;
    private TextView tv_vip_float_tips;
    private View iv_close;
    /**
     * scrollY sums every dy from onScroll. lastScrollY is the baseline the popup distance is
     * measured from; event codes 3 and 4 move it to the current scrollY.
     */
    private int scrollY;
    private int lastScrollY;
    /**
     * True while the search box is being edited and the result list is hidden; back handling and
     * suggestion display depend on it.
     */
    private boolean isEditModel = false;

    /**
     * Stays null until a FilterEvent arrives. It is cleared when any tag becomes selected and set
     * back to null by a new keyword search.
     */
    private Map<String, String> filterMap;     // 过滤条件
    private TextView tv_guanzhu;
    private View text_layout;
    private TextView tv_brand_name;
    private BannerAdView search_banner;
    private WaterImageView search_banner_image;
    private View banner_layout;
    private View headViewInflate;
    private View headTagsViewInflate;
    private TextView headerSpaceView;
    /**
     * Texts of the checked tags, copied from the header tag row on each tap.
     * getGoodsResultsFromServer matches them by name against mWordTagRecModel to add each tag's
     * search params.
     */
    private List<String> selectedTags = new ArrayList<>();
    /**
     * Last tag recommendation response, or null after a failed request; the source of the params
     * for selected tags.
     */
    private SearchTagModel mWordTagRecModel;
    /**
     * Params from a tapped guide item. When non-empty they replace the keyword parameter in goods
     * requests; getNetData clears them on the next keyword search.
     */
    private List<SearchTagModel.SearchParams> searchParam;
    private StaggeredGridLayoutManager layoutManager;
    /**
     * Number of screen heights the user must scroll past lastScrollY before the bottom popup
     * appears. A value of 0 disables it, and showing the popup sets it back to 0.
     */
    private int screenCount = 3;

    /**
     * Filter categories from the last non-empty loadFilterCategory response, handed to
     * FragmentScreen each time the drawer opens.
     */
    private List<SearchFilters.CategoryList> list;

    /**
     * Response and listType from the last refresh (page 1) goods request. Later pages keep these,
     * so header layout and the extra result cards follow the first page. The code checks the
     * values 0 to 3.
     */
    private SearchGoodsResultModel firstModel;
    private int firstListType = 0;
    private boolean isCoupon = true;
    private View rlCoupon;
    private TextView mTvCouponValue;
    private TextView mTvCoupontype;
    private TextView mTvCouponValidity;
    private TextView mTvReceive;
    private ImageView mImgClose;
    /**
     * Coupon batch from the last coupon float response, sent when collecting. It stays null, and
     * is then sent as the text "null", if no float arrived.
     */
    private String batch_no;
    /**
     * Set when a guide item starts its own goods fetch. The next getNetData then skips its own
     * page-1 fetch, and getNetData clears the flag whether it skipped or not.
     */
    private boolean skipGoodsFetch;
    /**
     * Click spm captured in initCreate from BIUtils.lastClickSpm, attached to the first load and
     * category show events.
     */
    private String spam;
    /**
     * Prefix of every event string, "A_search:module=" followed by the source extra; for example,
     * source "hot" gives "A_search:module=hot".
     */
    private String biHeader;
    /**
     * onScroll hides the pinned copy while the first visible adapter position is below this value
     * (position 0 here) and shows it otherwise.
     */
    private int tabPosition = 1;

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

    // 隐藏键盘
    private void hideKeyboard(IBinder token) {
        // getWindowToken is null for a view not attached to a window, and then nothing is hidden.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    //判断当前的点击事件是不是发生在输入框上，是的话则不应该隐藏键盘
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        // When focus is not on an EditText, false is returned and the keyboard is left alone.
        if ((v != null) && (v instanceof EditText)) {//判断得到的焦点控件是否包含EditText
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],//得到输入框在屏幕中上下左右的位置
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            // The comparisons are strict, so a touch exactly on an edge counts as outside.
            // Example: an EditText at left 20, top 100, 300 wide and 40 high; a touch at (50, 120)
            // returns false and a touch at (50, 200) returns true.
            if (event.getX() > left && event.getX() < right//判断焦点位置坐标是否在输入框位置内
                    && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }


    /**
     * Same as the full overload with showHotWord true.
     */
    public static void open(Context context, String searchWord, String searchType, String shopId, String action, String source) {
        open(context, searchWord, searchType, shopId, action, source, true);
    }

    /**
     * Each extra key written here is read back under the same name in initCreate.
     */
    public static void open(Context context, String searchWord, String searchType, String shopId, String action, String source, boolean showHotWord) {
        Intent intent = new Intent(context, ActivitySearchResultNew.class);
        intent.putExtra("keyword", searchWord);
        intent.putExtra("type", searchType);
        intent.putExtra("shopId", shopId);
        intent.putExtra("action", action);
        intent.putExtra("key_source", source);
        intent.putExtra("show_hot_word", showHotWord);
        context.startActivity(intent);
    }

    /**
     * Category entry point: it sets no shopId, action, source or hot-word flag, so initCreate
     * reads nulls (mSource becomes "") and showHotWord becomes false. categoryId being set
     * triggers the category show event in initCreate.
     */
    public static void open(Context context, String searchWord, String searchType, String categoryStageId, String categoryId) {
        Intent intent = new Intent(context, ActivitySearchResultNew.class);
        intent.putExtra("keyword", searchWord);
        intent.putExtra("type", searchType);
        intent.putExtra("categoryStageId", categoryStageId);
        intent.putExtra("categoryId", categoryId);
        context.startActivity(intent);

    }


    /**
     * Posts the keyword (omitted when empty) to the filter endpoint while the progress dialog is
     * shown, and stores the category list that openScreen hands to the drawer. A failure only
     * shows a toast; the dialog is dismissed on both paths.
     */
    private void loadFilterCategory() {
        showDialog();
        List<NameValuePair> params = new ArrayList<>();
        if (!TextUtils.isEmpty(mKeyWord)) {
            params.add(new BasicNameValuePair("keyword", mKeyWord));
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
                // An empty or missing list leaves the previous list in place, so the drawer may
                // still show the last keyword's categories.
                if (result != null && result.data != null &&
                        result.data.list != null && result.data.list.size() > 0) {
                    list = result.data.list;
                } else if (result != null && !TextUtils.isEmpty(result.message)) {
                    ValnorixToast.makeShortText(result.message);
                }
                dismissDialog();
            }
        });
    }


    /**
     * Builds the colon-separated event string: header, comma-joined names, action, comma-joined
     * filter words, '&'-joined filter pairs in braces, and the list type. Example: header
     * "A_search:module=hot", names [red, bag], action "input", no filters, list type 0 gives
     * "A_search:module=hot:name=red,bag:action=input:filter_words=:filter_conds={}:list_type=0".
     */
    private String getCurrentBIStr() {
        String nameTemp = "";
        String biStr = biHeader;
        for (String name : names) {
            if (!TextUtils.isEmpty(nameTemp)) {
                nameTemp = nameTemp + "," + name;
            } else {
                nameTemp = name;
            }
        }


        if (!TextUtils.isEmpty(biStr)) {
            biStr = biStr + ":name=" + nameTemp;
        } else {
            biStr = biStr + ":name=" + nameTemp;
        }
        // The action extra is null when opened through the category overload; normalising it stops
        // the text "null" from appearing in the string.
        if (action == null) {
            action = "";
        }
        biStr = biStr + ":action=" + action;

        String filterTemp = "";
        for (String filter : filter_words) {
            if (!TextUtils.isEmpty(filterTemp)) {
                filterTemp = filterTemp + "," + filter;
            } else {
                filterTemp = filter;
            }
        }
        biStr = biStr + ":filter_words=" + filterTemp;


        String condTemp = "";
        for (NameValuePair mPair : filter_conds) {
            if (!TextUtils.isEmpty(condTemp)) {
                condTemp = condTemp + "&" + mPair.getName() + "=" + mPair.getValue();
            } else {
                condTemp = mPair.getName() + "=" + mPair.getValue();
            }
        }
        biStr = biStr + ":filter_conds={" + condTemp + "}";

        biStr = biStr + ":list_type=" + firstListType;

        return biStr;
    }

    @Override
    protected void onResume() {
        super.onResume();

        BIUtil.resetR(getCurrentBIStr());
    }

    /**
     * 点击事件
     */
    private void upLoadClickBI() {
        BIUtil.clearR();
        BIUtil.addParamsR(getCurrentBIStr());
        String pageName = "";
        String searchPage = isSearchGoods ? "searchResultGoods" : "searchResultGroup";
        if (!TextUtils.isEmpty(searchPage)) {
            pageName = searchPage;
        }
        BIUtils.create().actionClick().setPage(pageName).execute();

    }

    /**
     * 曝光事件
     */
    private void upLoadShowBI(int page_num) {
        BIUtil.clearR();
        String showBIStr = getCurrentBIStr();
        BIUtil.addParamsR(showBIStr + ":page_num=" + page_num);
        String searchPage = isSearchGoods ? "searchResultGoods" : "searchResultGroup";
        BIUtils.create().actionShow().setPage(searchPage).execute();
    }

    /**
     * 系统事件
     */
    public void addToSystemBI() {
        BIUtil.clearR();
        BIUtil.addParamsR(getCurrentBIStr());
    }


    @Override
    public void onSearchEditDelete(String word) {
        filter_conds.clear();
        String[] keyWords = word.split(" ");
        List<String> mAllwords = new ArrayList<>();
        mAllwords.addAll(names);
        for (String tempName : filter_words) {
            if (!mAllwords.contains(tempName)) {
                mAllwords.add(tempName);
            }
        }
        String mDeleteWord = "";
        for (String tempName : mAllwords) {
            for (String tempWord : keyWords) {
                if (tempWord != null && tempWord.equals(tempName)) {
                    break;
                } else {
                    mDeleteWord = tempName;
                }
            }
        }

        Iterator<String> itWords = filter_words.iterator();
        while (itWords.hasNext()) {
            String name = itWords.next();
            if (name != null && name.equals(mDeleteWord)) {
                itWords.remove();
            }
        }

        Iterator<String> it = names.iterator();
        while (it.hasNext()) {
            String name = it.next();
            if (name != null && name.equals(mDeleteWord)) {
                it.remove();
            }
        }
    }

    @Override
    public void onSearchEdit(String word) {
        changeToEditModel();
        action = "input";
        names.clear();
        String[] keyWords = word.split(" ");//支持搜索多个
        for (String tempWord : keyWords) {
            names.add(tempWord);
        }

        filter_words.clear();
        filter_conds.clear();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initCreate(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        closeActionShow();
        setPageName("A_SearchResultList");
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        initCreate(intent);
        EventBus.getDefault().register(this);
        swipeBackLayout = getSwipeBackLayout();
    }

    /**
     * Extras missing from the intent become null; showHotWord defaults to false. names is rebuilt
     * only when the keyword is non-empty, otherwise it keeps its old tokens. initVipTipData runs
     * after setContentView because it writes into the popup views bound in getViews.
     */
    private void initCreate(Intent intent) {
        if (intent != null) {
            mKeyWord = intent.getStringExtra("keyword");
            mType = intent.getStringExtra("type");
            mShopId = intent.getStringExtra("shopId");
            categoryStageId = intent.getStringExtra("categoryStageId");
            categoryId = intent.getStringExtra("categoryId");
            showHotWord = intent.getBooleanExtra("show_hot_word", false);
            action = intent.getStringExtra("action");
            mSource = intent.getStringExtra("key_source");
            // 解析querry
            if (!TextUtils.isEmpty(mKeyWord)) {
                names.clear();
                String[] keyWords = mKeyWord.split(" ");//支持搜索多个
                for (String tempWord : keyWords) {
                    names.add(tempWord);
                }
            }
        }
        if (mSource == null) {
            mSource = "";
        }
        biHeader = "A_search:module=" + mSource;
        spam = BIUtils.lastClickSpm;

        BIUtil.resetR(biHeader);
        if (!TextUtils.isEmpty(categoryId)) {
            // A category show event is sent only when the category overload of open supplied a
            // categoryId.
            BIUtils.create().actionShow().setPage(mBIPageName).setSpm(spam)
                    .setCtx(CTXBuilder.newSingle("category_id", categoryId,"keyword",mKeyWord)).execute();
        }
        setContentView(R.layout.activity_search_result_new);
        initVipTipData();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 对关注和取消关注返回的事件进行处理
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventCodeChange(EventBusCode eventBusCode) {
        if (eventBusCode.code == 4 || eventBusCode.code == 3) {
            lastScrollY = scrollY;
        } else if (eventBusCode.code == 0) {
            initVipTipData();
        }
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


    /**
     * Shows the popup only for logged-in users with a stored feature config whose display count is
     * below popup_count. Example: popup_count 3 and a stored key_goods_search of 3 fail the check,
     * so screenCount drops to 0. When the count check passes but popup is null, show_after_screen
     * is still kept because the method returns before the reset.
     */
    private void initVipTipData() {
        if (!HiGo.getInstance().needToLogin()) {
            String result = CommonPreference.getStringValue("key_feature_config", "");
            if (!TextUtils.isEmpty(result)) {
                final FeatureConfigModel model = GsonUtil.fromJsonWithNoException(new Gson(), result, FeatureConfigModel.class);
                if (model != null && model.data != null && model.data.fashion_consultant != null) {
                    final int pupopCount = model.data.fashion_consultant.popup_count;
                    int count_goods_search = CommonPreference.getIntValue("key_goods_search", 0);
                    if (count_goods_search < pupopCount) {
                        screenCount = model.data.fashion_consultant.show_after_screen;
                        if (model.data.fashion_consultant.popup != null) {
                            ImageWrapper.with(ActivitySearchResultNew.this).load(model.data.fashion_consultant.popup.icon)
                                    .placeholder(ImageWrapper.getTransparentDrawable()).into(iv_vip_bottom);
                            tv_vip_float_tips.setText(model.data.fashion_consultant.popup.title + "\n" + model.data.fashion_consultant.popup.description);
                            // INVISIBLE rather than GONE keeps the close button's space in the
                            // layout when it is hidden.
                            if (model.data.fashion_consultant.popup.show_close_btn > 0) {
                                iv_close.setVisibility(View.VISIBLE);
                            } else {
                                iv_close.setVisibility(View.INVISIBLE);
                            }

                            // Closing hides the popup and shows close_tips when the config has
                            // one. Only the scroll trigger in onScroll raises the stored display
                            // counter.
                            iv_close.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    layout_vip_bottom.setVisibility(View.GONE);
                                    if (!TextUtils.isEmpty(model.data.fashion_consultant.popup.close_tips)) {
                                        ValnorixToast.makeShortText(model.data.fashion_consultant.popup.close_tips);
                                    }
                                }
                            });

                            // Tapping the popup body hides it and opens its url through the scheme
                            // router.
                            layout_vip_bottom.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    layout_vip_bottom.setVisibility(View.GONE);
                                    SchemeUtils.openSchemeNew(ActivitySearchResultNew.this, model.data.fashion_consultant.popup.url);
                                }
                            });
                        }
                        return;
                    }
                }
            }
        }
        // Every path that does not reach the return above disables the popup for this session.
        screenCount = 0;
    }

    private void changeToSearchGoods(int pageNum) {
        // Sends the show event for every page; the setup below runs only once per search because
        // of isInitView.
        upLoadShowBI(pageNum);
        if (!isInitView) {
            isInitView = true;
            waterFallView.setBackgroundColor(getResources().getColor(R.color.background_color));
            waterFallView.setSpanCount(2);
            mAdapter.clearHeader();
            // Banner, tag/sort row and 10dp spacer are list headers only for list types 0 and 3.
            // For types 1 and 2 the list has no header, and showReplaceView also stays inactive
            // because it needs type 0.
            if (firstListType == 0 || firstListType == 3) {
                mAdapter.addHeader(banner_layout);
                mAdapter.addHeader(tagsFlowLayout);
                mAdapter.addHeader(headerSpaceView);
            }

            mAdapter.setOnTagItemClickListener(new CommonWaterFallAdapter.OnTagItemClickListener() {
                @Override
                public boolean onTagItemClick(String tag, int pos) {
                    // Tags tapped inside the result cards: list types 1 and 2 send a "checkRec"
                    // click with action "correct", and other types send a "queryRec" click with
                    // action "recommend".
                    if (firstListType == 1 || firstListType == 2) {
                        action = "correct";

                        BIUtils.create().actionClick().setPage("A_GoodsSearchList")
                                .setSpm(BIBuilder.createSpm("A_GoodsSearchList", "checkRec", pos))
                                .setCtx(CTXBuilder.create().kv("search_id", searchId).build()).execute();

                    } else {
                        action = "recommend";
                        BIUtils.create().actionClick().setPage("A_GoodsSearchList")
                                .setSpm(BIBuilder.createSpm("A_GoodsSearchList", "queryRec", pos))
                                .setCtx(CTXBuilder.create().kv("search_id", searchId).build()).execute();
                    }
                    // The tapped tag becomes the only keyword token and the only chip in the
                    // search box, and all filter words and pairs are dropped. This listener starts
                    // no search itself and returns false.
                    names.clear();
                    names.add(tag);
                    filter_words.clear();
                    filter_conds.clear();
                    searchEditText.deleteAllTagName();
                    searchEditText.addItemTagName(tag);
                    upLoadClickBI();//调用, 清空R统计,添加geT参数

                    return false;
                }
            });
            mAdapter.setOnItemClickListener(new CommonWaterFallAdapter.OnItemClickListener() {
                @Override
                public boolean onGoodsItemClick(View view, int position, CommonMessageModel.Goods goods) {
                    // A null goods item returns false with no navigation. Otherwise the list click
                    // uses the 0-based position and the page click position + 1, then the goods
                    // detail page opens.
                    addToSystemBI();

                    if (goods != null) {
                        final String id = goods.goodsId;

                        BIUtils.create().actionClick().setPage("A_GoodsSearchList")
                                .setSpm(BIBuilder.createSpm("A_GoodsSearchList", "list", position))
                                .setCtx(CTXBuilder.create().kv("search_id", searchId).kv("twitter_id", id).build()).execute();

                        BIUtil.onSearchResultGoodsPageClick(position + 1, id, searchId);

                        ActivityGoodInfo.open(ActivitySearchResultNew.this, id);
                        return true;
                    }
                    return false;
                }

                @Override
                public boolean onTopicSetItemClick(View view, int position, CommonMessageModel.TopicSet topicSet) {
                    addToSystemBI();
                    if (topicSet != null) {
                        BIUtils.create().actionClick().setPage("A_GoodsSearchList")
                                .setSpm(BIBuilder.createSpm("A_GoodsSearchList", "list", position))
                                .setCtx(CTXBuilder.create().kv("search_id", searchId).build()).execute();

                        // Order matters: reset with the current state, push the topic click, read
                        // the string from getH, send it with setH, and pass the same string to
                        // resetR before opening the topic page for the current keyword.
                        BI.reset(getCurrentBIStr());//清空H统计,添加geT参数
                        BI.push(BIBuilder.create().name("click_topic").kv("pos", "1").build());
                        String h = BI.getH();

                        BIRequest.create().actionClick().setH(h).execute();
                        BIUtil.resetR(h);
                        ActivityGlobalFashionDetailMore.openTopic(ActivitySearchResultNew.this, mKeyWord);
                        return true;
                    }
                    return false;
                }

                @Override
                public boolean onTopicItemClick(View view, int position, CommonMessageModel.Topic topic) {
                    // Sends events only and returns false. resetR is set back to the bare header
                    // afterwards, so later events drop the search state added by reset.
                    BIUtils.create().actionClick().setPage("A_GoodsSearchList")
                            .setSpm(BIBuilder.createSpm("A_GoodsSearchList", "list", position))
                            .setCtx(CTXBuilder.create().kv("search_id", searchId).build()).execute();

                    BI.reset(getCurrentBIStr());//清空H统计,添加geT参数
                    BI.push(BIBuilder.create().name("click_topic").kv("pos", "1").kv("id", "").build());
                    BIUtil.resetR(biHeader);
                    return false;
                }
            });
        }
    }

    private void changeToSearchShop(boolean isShowEmpty, int pageNum) {
        // isShowEmpty only matters on the first call after a search, when mTv (count or not-found
        // line) is added as the only header.
        upLoadShowBI(pageNum);
        if (!isInitView) {
            isInitView = true;
            waterFallView.setBackgroundColor(getResources().getColor(R.color.white));
            waterFallView.setSpanCount(2);
            mAdapter.clearHeader();
            if (isShowEmpty) {
                mAdapter.addHeader(mTv);
            }
            mAdapter.setOnItemClickListener(new CommonWaterFallAdapter.OnItemClickListener() {
                @Override
                public boolean onShopItemClick(View view, int position, CommonMessageModel.Shop shop) {
                    // A null shop returns false. Otherwise the shop's groupId opens the group chat
                    // screen after the click events.
                    addToSystemBI();
                    if (shop != null) {
                        final String id = shop.groupId;

                        BIUtils.create().actionClick().setPage("A_ShopSearchList")
                                .setSpm(BIBuilder.createSpm("A_ShopSearchList", "list", position))
                                .setCtx(CTXBuilder.create().kv("search_id", searchId).kv("group_id", id).build()).execute();


                        ActivityGroupChat.open(ActivitySearchResultNew.this, id);
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    @Override
    protected void getViews() {
        actionBack = (GradientImageView) findViewById(R.id.action_back);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        rightDrawerLayout = (RelativeLayout) findViewById(R.id.right_drawer_layout);
        screenLayout = (FrameLayout) findViewById(R.id.screen_layout);
        actionBack.setImageDrawable(Util.getNavigationIcon(this));
        actionBack.apply(100);

        searchEditText = (CategorySearchEditText) findViewById(R.id.searchEditText);
        mTextView = (TextView) $(R.id.textView);


        mRefreshView = (RefreshView) findViewById(R.id.refresh_view);
        waterFallView = (HigoWaterFallView) findViewById(R.id.search_result_water_fall);
        waterFallView.setCanShowEmptyTip(false);
        mRefreshView.setSlidablyView(waterFallView);


        // The banner header and its image and brand text start hidden; initBannerData shows them
        // only when brand data with a header image arrives.
        headViewInflate = View.inflate(getApplicationContext(), R.layout.search_banner_layout, null);
        banner_layout = headViewInflate.findViewById(R.id.banner_layout);
        search_banner = (BannerAdView) headViewInflate.findViewById(R.id.search_banner);
        search_banner.setAdList(null);
        search_banner.setVisibility(View.GONE);

        tv_guanzhu = (TextView) headViewInflate.findViewById(R.id.tv_guanzhu);
        tv_brand_name = (TextView) headViewInflate.findViewById(R.id.tv_brand_name);
        text_layout = headViewInflate.findViewById(R.id.text_layout);
        search_banner_image = (WaterImageView) headViewInflate.findViewById(R.id.search_banner_image);
        search_banner_image.setRatio(2 / 3f);
        text_layout.setVisibility(View.GONE);

        search_banner_image.setVisibility(View.GONE);

        headTagsViewInflate = View.inflate(getApplicationContext(), R.layout.new_search_tags_flow_layout, null);
        mRecommend_tagsflow = (TagsFlowlayout) headTagsViewInflate.findViewById(R.id.tfl_recommend_tagsflow);
        rv = (RecyclerView) headTagsViewInflate.findViewById(R.id.rv);
        tagsFlowLayout = headTagsViewInflate.findViewById(R.id.tags_flow_layout);
        mRecommend_tagsflow.setTextColor(getResources().getColor(R.color.common_666666));

        mRecommend_tagsflow.setMaxLine(1);
        mRecommend_tagsflow.canMaxWidth();


        mTvFilter = (TextView) headTagsViewInflate.findViewById(R.id.tv_filter);
        mTvFilterSales = (TextView) headTagsViewInflate.findViewById(R.id.tv_sales);
        mTvFilterNewest = (TextView) headTagsViewInflate.findViewById(R.id.tv_newest);
        mTvFilterPrice = (TextView) headTagsViewInflate.findViewById(R.id.tv_price);
        mTvFilterDefault = (TextView) headTagsViewInflate.findViewById(R.id.tv_default);
        recommendScrollView = (HorizontalScrollView) headTagsViewInflate.findViewById(R.id.recommend_scroll_view);
        mTvTotal = (TextView) headTagsViewInflate.findViewById(R.id.tv_total);
        // Plain 10dp spacer added below the tag row as a third goods header.
        headerSpaceView = new TextView(ActivitySearchResultNew.this);
        headerSpaceView.setBackgroundColor(getResources().getColor(R.color.background_color));
        headerSpaceView.setGravity(Gravity.CENTER_HORIZONTAL);
        headerSpaceView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        headerSpaceView.setHeight(DisplayUtil.dip2px(this, 10));


        replaceView = findViewById(R.id.replace_holder_view);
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
        replaceTvTotal = (TextView) replaceView.findViewById(R.id.tv_total);
        replaceLayoutSort = replaceView.findViewById(R.id.layout_sort);

        replaceRecommend_tagsflow.setTextColor(getResources().getColor(R.color.common_666666));


        // Header line for shop mode: white, 12sp, padded; getShopResultsFromServer sets it to the
        // shop count or the not-found text.
        mTv = new TextView(this);
        mTv.setBackgroundColor(0xFFFFFFFF);
        mTv.setTextColor(getResources().getColor(R.color.common_666666));
        mTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mTv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        mTv.setPadding(DisplayUtil.dip2px(this, 15), DisplayUtil.dip2px(this, 12), 0, DisplayUtil.dip2px(this, 12));

        // Transparent, centred not-found line that goods results add as a header when a refresh
        // comes back empty or fails.
        mEmptyTv = new TextView(this);
        mEmptyTv.setBackgroundColor(Color.TRANSPARENT);
        mEmptyTv.setTextColor(getResources().getColor(R.color.common_666666));
        mEmptyTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mEmptyTv.setGravity(Gravity.CENTER_HORIZONTAL);
        mEmptyTv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        mEmptyTv.setPadding(0, DisplayUtil.dip2px(this, 12), 0, DisplayUtil.dip2px(this, 12));

        searchHotAndHistory = findViewById(R.id.searchHotAndHistory);
        mSearchHotView = (SearchHotView) findViewById(R.id.searchHotView);
        mSearchHistoryView = (SearchHistoryView) findViewById(R.id.searchHistoryView);
        mSearchSuggestView = (SearchSuggestView) findViewById(R.id.searchSuggestView);

        layout_vip_bottom = findViewById(R.id.layout_vip_bottom);
        iv_vip_bottom = (ImageView) findViewById(R.id.iv_vip_bottom);
        tv_vip_float_tips = (TextView) findViewById(R.id.tv_vip_float_tips);
        iv_close = findViewById(R.id.iv_close);

        mTvCouponValue = (TextView) findViewById(R.id.coupon_value);
        mTvCoupontype = (TextView) findViewById(R.id.coupon_type_text);
        mTvCouponValidity = (TextView) findViewById(R.id.coupon_validity_text);
        mTvReceive = (TextView) findViewById(R.id.receive);
        mImgClose = (ImageView) findViewById(R.id.img_close);
        rlCoupon = findViewById(R.id.rl_coupon);

        // Setting a listener makes the float clickable, so taps on it are consumed instead of
        // reaching the list underneath.
        rlCoupon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

            }
        });
        // Receive and close do the same thing for logged-in users: request the float with close=1,
        // collect the current batch, and hide the float. Without a token nothing happens.
        mTvReceive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(HiGo.getInstance().getAccount().token)) {
                    initCoupon(true);
                    receiveCoupon();
                    rlCoupon.setVisibility(View.GONE);
                }

            }
        });
        mImgClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(HiGo.getInstance().getAccount().token)) {
                    initCoupon(true);
                    receiveCoupon();
                    rlCoupon.setVisibility(View.GONE);
                }

            }
        });

    }

    @Override
    protected void initViews() {
        if (!TextUtils.isEmpty(mKeyWord)) {
            searchEditText.addItemTagName(mKeyWord);
        }
        changeView();
        if (!TextUtils.isEmpty(mShopId)) {
            mTextView.setVisibility(View.GONE);
        }

        getData();

        mAdapter = new CommonWaterFallAdapter(this);
        waterFallView.setAdapter(mAdapter);
        searchByWordFirat(mKeyWord, true);
        mSearchHotView.initHotView(true);
        mSearchHistoryView.reloadSearchHistory();
    }


    /**
     * Sets mode and toggle label from mType: for "goods" the label is "找买手店" in red, otherwise
     * "找商品" in grey.
     */
    private void changeView() {
        isSearchGoods = mType.equals("goods");
        mTextView.setText(isSearchGoods ? "找买手店" : "找商品");
        if (isSearchGoods) {
            mTextView.setTextColor(getResources().getColor(R.color.common_red));
        } else {
            mTextView.setTextColor(getResources().getColor(R.color.common_666666));
        }
    }


    @Override
    protected void setListeners() {
        // Cached for the first-visible-position check in onScroll; tryToChangeView reads it again
        // after each mode setup.
        layoutManager = (StaggeredGridLayoutManager) waterFallView.getLayoutManager();
        mSearchHotView.setHotClickListener(new SearchHotView.OnHotItemClickListener() {
            @Override
            public void onItemClick(final String searchWord, final String url, int pos, String sid) {
                if (!TextUtils.isEmpty(url)) {
                    SchemeUtils.openSchemeNew(ActivitySearchResultNew.this, url);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            JSONObject jsonObject = getJSONObjectByUrl(url);
                            String word = searchWord;
                            if (jsonObject != null) {
                                word = JSonUtils.getString(jsonObject, "show_name");
                            }
                            TableSearchHistory.insert(0, word, "", "", url);
                            finish();
                            overridePendingTransition(0, 0);
                        }
                    }).start();
                } else {
                    if (!TextUtils.isEmpty(searchWord)) {
                        searchEditText.deleteAllTagName();
                        searchEditText.addItemTagName(searchWord);
                    }
                    searchByWord(searchWord);
                }

                BIRequest.create().actionClick().setH(BIBuilder.create().name("A_search").kv("module", "hot").kv("name", searchWord).kv("action", action).build()).execute();

                BIUtils.create().actionClick().setPage("A_Search").setSpm(BIBuilder.createSpm("A_Search", "hotWords", pos)).setCtx(CTXBuilder.create().kv("search_id", sid).build()).execute();

                if (!TextUtils.isEmpty(url)) {
                    finish();
                }
            }
        });

        mSearchHistoryView.setHistoryClickListener(new SearchHistoryView.OnHistoryItemClickListener() {
            @Override
            public void onItemClick(final TableSearchHistory.HistoryModel model, int position) {
                // Items with a url are reopened and recorded again with their stored type. Type 0
                // items are searched as words on this screen. Any other type goes to
                // goActivitySearchResultOther, which routes by type and finishes.
                BIRequest.create().actionClick().setH(BIBuilder.create().name("A_search").kv("module", "history").kv("name", searchWord).kv("action", action).build()).execute();
                BIUtils.create().actionClick().setPage("A_Search").setSpm(BIBuilder.createSpm("A_Search", "history", position)).execute();
                if (!TextUtils.isEmpty(model.url)) {
                    SchemeUtils.openSchemeNew(ActivitySearchResultNew.this, model.url);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            JSONObject jsonObject = getJSONObjectByUrl(model.url);
                            String word = model.word;
                            if (jsonObject != null) {
                                word = JSonUtils.getString(jsonObject, "show_name");
                            }
                            TableSearchHistory.insert(model.type, word, "", "", model.url);
                            finish();
                            overridePendingTransition(0, 0);
                        }
                    }).start();
                } else if (model.type == 0) {
                    String searchWord = model.word;
                    if (!TextUtils.isEmpty(searchWord)) {
                        searchEditText.deleteAllTagName();
                        searchEditText.addItemTagName(searchWord);
                    }
                    searchByWord(searchWord);
                } else {
                    goActivitySearchResultOther(model.type, model.word, model.item_id, model.en_name);
                }
            }
        });
        mSearchSuggestView.setSuggestClickListener(new SearchSuggestView.OnSuggestItemClickListener() {
            @Override
            public void onItemClick(final int type, final String searchWord, final String item_id, final String en_name, int position, String sid, final String url) {
                BIRequest.create().actionClick().setH(BIBuilder.create().name("A_search").kv("module", "suggest").kv("name", searchWord).kv("action", action).build()).execute();
                BIUtils.create().actionClick().setPage("A_Search").setSpm(BIBuilder.createSpm("A_Search", "suggestion", position)).setCtx(CTXBuilder.create().kv("search_id", sid).build()).execute();
                // Type 0 is checked before the url, so a plain-word suggestion is always searched
                // here even when it has a url. Other types use the url when present, else the
                // typed routing.
                if (type == 0) {
                    if (!TextUtils.isEmpty(searchWord)) {
                        searchEditText.deleteAllTagName();
                        searchEditText.addItemTagName(searchWord);
                    }
                    searchByWord(searchWord);
                } else if (!TextUtils.isEmpty(url)) {
                    SchemeUtils.openSchemeNew(ActivitySearchResultNew.this, url);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            JSONObject jsonObject = getJSONObjectByUrl(url);
                            String word = searchWord;
                            if (jsonObject != null) {
                                word = JSonUtils.getString(jsonObject, "show_name");
                            }
                            TableSearchHistory.insert(type, word, "", "", url);
                            finish();
                            overridePendingTransition(0, 0);
                        }
                    }).start();
                } else {
                    goActivitySearchResultOther(type, searchWord, item_id, en_name);
                }
            }
        });
        mRefreshView.setOnRefreshListener(this);
        waterFallView.setWaterFallEventListener(new BaseWaterFallView.WaterFallEventListener() {
            @Override
            public void onReachTop() {
            }

            @Override
            public void onHasMore() {
                int tempPage;
                if (isSearchGoods) {
                    getGoodsResultsFromServer(++mPage, false);
                    tempPage = mPage;
                } else {
                    getShopResultsFromServer(++mShopPage, false);
                    tempPage = mShopPage;
                }
                BIUtils.create().actionDrop().setPage("A_SearchResultList")
                        .setSpm(BIBuilder.createSpm("A_SearchResultList", "drop", -20, tempPage)).execute();
            }

            @Override
            public void onScroll(int dx, int dy) {
                // Example: AppInfo.height 2000, screenCount 3, lastScrollY 0; the popup appears
                // once scrollY passes 6000. Setting screenCount to 0 makes it show only once, and
                // the stored counter checked in initVipTipData goes up by one.
                scrollY += dy;
                if (screenCount > 0 && (scrollY - lastScrollY) > (AppInfo.height * screenCount)) {
                    screenCount = 0;
                    layout_vip_bottom.setVisibility(View.VISIBLE);
                    CommonPreference.setIntValue("key_goods_search", CommonPreference.getIntValue("key_goods_search", 0) + 1);
                }
                // findFirstVisibleItemPositions returns one position per span; only the first span
                // is used, and -1 (nothing visible) changes neither view.
                int[] visibles = layoutManager.findFirstVisibleItemPositions(null);
                int fristPosition = -1;
                if (visibles != null && visibles.length > 0) {
                    fristPosition = visibles[0];
                }

                if (fristPosition != -1 && fristPosition < tabPosition) {
                    hideReplaceView();
                } else if (fristPosition != -1) {
                    showReplaceView(dx, dy);
                }
            }
        });
        // Each row copies the tap into the other row before the shared handler runs, because
        // onTagClicked reads the checked tags from the header row.
        replaceRecommend_tagsflow.setOnTagStatusChangeListener(new TagsFlowlayout.OnTagStatusChangeListener() {
            @Override
            public void onTagClick(String tag, boolean isChecked) {
                mRecommend_tagsflow.resetCheckedStatus(tag, isChecked);
                onTagClicked(tag, isChecked);
            }
        });
        mRecommend_tagsflow.setOnTagStatusChangeListener(new TagsFlowlayout.OnTagStatusChangeListener() {
            @Override
            public void onTagClick(String tag, boolean isChecked) {
                replaceRecommend_tagsflow.resetCheckedStatus(tag, isChecked);

                onTagClicked(tag, isChecked);
            }
        });
        searchEditText.setOnSearchSuggestListener(this);
        searchEditText.setOnSearchListener(this);
        searchEditText.setOnSearchEditListener(this);
        replaceTvFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openScreen();
            }
        });
        mTvFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openScreen();
            }
        });
        // Swipe-back is turned off while the drawer is open so horizontal swipes act on the drawer
        // instead of closing the screen.
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                swipeBackLayout.setEnabled(false);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                swipeBackLayout.setEnabled(true);
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });

        mTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeGoodsShopView();
            }
        });

        actionBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In edit mode an empty box closes the screen and a non-empty one returns to the
                // current results; outside edit mode back always finishes.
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
        // Each sort control has a header and a pinned listener calling the same handler. Price
        // listens on the layout_price container, not on the text view.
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
    }

    private void changeGoodsShopView() {
        // The label text itself is the state: when it reads "找商品" the screen switches to goods
        // mode and the label becomes "找买手店", and the other way round. isFirst is forced to true so
        // the current box text reloads in the new mode; an empty box finishes the activity.
        isSearchGoods = mTextView.getText().equals("找商品");
        mTextView.setText(isSearchGoods ? "找买手店" : "找商品");
        if (isSearchGoods) {
            mTextView.setTextColor(getResources().getColor(R.color.common_red));
        } else {
            mTextView.setTextColor(getResources().getColor(R.color.common_666666));
        }
        mKeyWord = searchEditText.getKeyWord();
        searchByWordFirat(mKeyWord, true);
    }

    private void onTagClicked(String tag, boolean isChecked) {
        // Selecting any tag clears drawer filters while leaving filterMap as an empty map;
        // unchecking every tag keeps them. The tag params themselves are added in
        // getGoodsResultsFromServer.
        selectedTags.clear();
        selectedTags.addAll(mRecommend_tagsflow.getCheckedTagsTextsArrayList());
        if (selectedTags.size() > 0 && filterMap != null) {
            filterMap.clear();
        }
        showDialog();
        mPage = 1;
        getGoodsResultsFromServer(1, true);


//即时搜索的BI
        upLoadClickBI();
//多标签的BI
        BILabeClick(tag);
    }


    /**
     * Leaves edit mode: the hot and history panel is hidden and the result list shown again,
     * keeping the results already loaded.
     */
    private void exitEditModel() {
        isEditModel = false;
        searchEditText.exitEdit();
        searchHotAndHistory.setVisibility(View.GONE);
        mRefreshView.setVisibility(View.VISIBLE);
    }

    /**
     * 切换到编辑状态
     */
    private void changeToEditModel() {
        // The result list is hidden, and history is shown only when the box is empty.
        isEditModel = true;
        if (TextUtils.isEmpty(searchEditText.getKeyWord())) {
            tryToShowHistory();
        }
        mRefreshView.setVisibility(View.GONE);
    }

    private void tryToShowHistory() {
        searchHotAndHistory.setVisibility(View.VISIBLE);
        mSearchHistoryView.reloadSearchHistory();
    }


    private void BILabeClick(String tag) {
        // The spm position is always 0; the tapped tag goes in the ctx as filter_words.
        int pos = 0;
        //ctx(search_word,filter_words)
        BIUtils.create().actionClick().setPage("A_GoodsSearchList")
                .setSpm(BIBuilder.createSpm("A_GoodsSearchList", "labelWords", pos))
                .setCtx(CTXBuilder.create()
                        .kv("search_word", mKeyWord)
                        .kv("filter_words", tag).build()).execute();
    }

    /**
     * Runs the mode-specific setup and event for this page, then reads the layout manager again
     * for onScroll.
     */
    private void tryToChangeView(boolean isShowEmpty, int pageNum) {
        if (isSearchGoods) {
            changeToSearchGoods(pageNum);
        } else {
            changeToSearchShop(isShowEmpty, pageNum);
        }
        layoutManager = (StaggeredGridLayoutManager) waterFallView.getLayoutManager();
    }


    /**
     * Builds a new FragmentScreen each time with the keyword string ("null" when the keyword is
     * null, from the concatenation) and the cached category list, which is null until
     * loadFilterCategory succeeds. The only other lock-mode call is the LOCKED_CLOSED in getViews.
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

    private void tryFilter() {
        Map<String, String> map = new HashMap<String, String>();
        if (selectedTags != null && selectedTags.size() > 0 && mWordTagRecModel != null && mWordTagRecModel.data != null && mWordTagRecModel.data.list != null)
            for (SearchTagModel.SearchTag tag : mWordTagRecModel.data.list) {
                for (String str : selectedTags) {
                    if (!TextUtils.isEmpty(str) && tag != null) {
                        if (tag.search_params != null) {
                            if (str.equals(tag.name)) {
                                for (SearchTagModel.SearchParams pa : tag.search_params) {
                                    if (pa != null)
                                        map.put(pa.name, pa.value);
                                }
                            }
                        }
                    }
                }
            }
        if (!TextUtils.isEmpty(categoryStageId)) {
            map.put("categoryStageId", categoryStageId);
        }

    }

    @Subscribe
    public void onFilterSelected(FilterEvent event) {
        if (event != null) {
            filterMap = event.filters;
            bi4Filter("filterCond");
        } else {
            bi4Filter("rankWords");
        }
        filter_conds = new ArrayList<>();
        filter_conds.addAll(HttpParamsUtil.getQueryParam(filterMap));
        if (!TextUtils.isEmpty(sort)) {
            filter_conds.add(new BasicNameValuePair("sort", sort));
        }
        upLoadClickBI();
        showDialog();
        mPage = 1;
        getGoodsResultsFromServer(1, true);
    }

    /**
     * BI
     *
     * @param module 模块
     */
    private void bi4Filter(String module) {
        // The ctx holds search_word, only the first selected tag, the filter map nested as
        // filter_con when non-empty, and sort, which is always present even as "".
        String filterCondition = "";
        if (filterMap != null && filterMap.size() > 0) {
            CTXBuilder conBuilder = CTXBuilder.create();
            Iterator<Map.Entry<String, String>> iterator = filterMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                conBuilder.kv(entry.getKey(), entry.getValue());
            }
            filterCondition = conBuilder.build();
        }
        CTXBuilder ctxBuilder = CTXBuilder.create();
        ctxBuilder.kv("search_word", mKeyWord);
        if (selectedTags != null && selectedTags.size() > 0) {
            ctxBuilder.kv("filter_words", selectedTags.get(0));
        }
        if (!TextUtils.isEmpty(filterCondition)) {
            ctxBuilder.kv("filter_con", filterCondition);
        }
        ctxBuilder.kv("sort", sort);
        BIUtils.create().actionClick().setPage(mBIPageName).setSpm(BIBuilder.createSpm(mBIPageName, module)).setCtx(ctxBuilder.build()).execute();
    }

    //搜索联想
    @Override
    public void onSearchSuggest(final String keyword) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mSearchSuggestView.afterTextChanged(keyword, mShopId, !isSearchGoods);
                if (keyword.length() <= 0) {
                    if (isEditModel) {
                        tryToShowHistory();
                    }
                }
            }
        });
    }

    /**
     * en_name is preferred over word as the name passed on. Type 1 opens the brand page. Inside a
     * shop other types become a word search on this screen with no history entry and no finish.
     * Type 2 opens the category page and type 3 the buyer circle. Any other type opens nothing but
     * is still recorded before the screen finishes.
     */
    private void goActivitySearchResultOther(final int type, final String word, final String id, final String en_name) {
        String name = en_name;
        if (TextUtils.isEmpty(name)) {
            name = word;
        }
        if (type == 1) {
            ActivitySearchResultBrand.open(this, name, id, mShopId, mSource);
        } else {
            if (!TextUtils.isEmpty(mShopId)) {
                searchByWord(name);
                return;
            }
            if (type == 2) {
                ActivitySearchResultCategory.open(this, id, name, "");
            } else if (type == 3) {
                ActivityBuyerCircle.open(this, id);
            }
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                TableSearchHistory.insert(type, word, id, en_name, "");
            }
        }).start();
        finish();
    }

    @Override
    public void onSearch(final String word) {
        if (!TextUtils.isEmpty(word)) {
            final TableSearchHistory.HistoryModel data = mSearchSuggestView.getSuggestModel(word);
            if (data != null && data.type != 0) {
                if (!TextUtils.isEmpty(data.url)) {
                    SchemeUtils.openScheme(this, data.url);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            JSONObject jsonObject = getJSONObjectByUrl(data.url);
                            String wordStr = word;
                            if (jsonObject != null) {
                                wordStr = JSonUtils.getString(jsonObject, "show_name");
                            }
                            TableSearchHistory.insert(data.type, wordStr, "", "", data.url);
                            finish();
                            overridePendingTransition(0, 0);
                        }
                    }).start();
                } else {
                    goActivitySearchResultOther(data.type, word, data.item_id, data.en_name);
                }
            } else {
                searchByWord(word);
            }
        } else {
            finish();
        }
    }

    /**
     * Not forced, so a word equal to the current keyword only leaves edit mode and reloads
     * nothing.
     */
    private void searchByWord(String word) {
        searchByWordFirat(word, false);
    }

    /**
     * Because && binds tighter than ||, a reload happens when the current keyword is non-empty and
     * differs from the word, or when isFirst is set. Example: keyword "bag", word "bag", isFirst
     * false: edit mode ends, no request. isInitView is cleared either way, and an empty word
     * finishes the activity.
     */
    private void searchByWordFirat(final String word, boolean isFirst) {
        if (!TextUtils.isEmpty(word)) {
            exitEditModel();
            isInitView = false;
            if (!TextUtils.isEmpty(mKeyWord) && !mKeyWord.equals(word) || isFirst) {
                // Order: drawer filters, tags and sort are dropped before the keyword changes, so
                // the first requests for the new word carry no old filters. searchWord is emptied
                // so the server's corrected word from the last search is not sent again.
                filterMap = null;
                selectedTags.clear();
                initDefaultUI();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        TableSearchHistory.insert(0, word, "");
                    }
                }).start();
                mKeyWord = word;
                loadFilterCategory();
                searchWord = "";
                showDialog();
                getNetData();
                getData();
            }
        } else {
            finish();
        }
    }

    /**
     * Loads the guide strip for the keyword ("null" when the keyword is null). A null list hides
     * the strip, and errors leave it as it was. Each success creates a new adapter and horizontal
     * layout manager.
     */
    private void getData() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("keyword", "" + mKeyWord));
        APIWrapper.get(this, "goods/Recommend_search_filters_lite", params, false, new RequestListener<ShoppingGuideModel>() {
            @Override
            public void onException(RequestException e) {

            }

            @Override
            public void onComplete(ShoppingGuideModel result) {
                if (result != null && result.data != null && result.data.list != null) {
                    rv.setVisibility(View.VISIBLE);
                    rv.setAdapter(new SearchResultAdapter(ActivitySearchResultNew.this, result.data.list));
                    LinearLayoutManager ms = new LinearLayoutManager(ActivitySearchResultNew.this);
                    ms.setOrientation(LinearLayoutManager.HORIZONTAL);
                    rv.setLayoutManager(ms);
                } else {
                    rv.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Passing true adds close=1. When the response has a coupon_value, the float is filled, shown
     * and slid down from 0 to the screen height minus 105dp over one second; at height 2000 px and
     * density 3 it ends at 1685 px.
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
                    int i = DisplayUtil.dip2px(ActivitySearchResultNew.this, 105);
                    ObjectAnimator oo = ObjectAnimator.ofFloat(rlCoupon, "translationY", 0, AppInfo.height - i);
                    oo.setDuration(1000);
                    oo.start();
                }
            }


        });
    }

    /**
     * Collects the batch from the last float response and shows the server's message. Failures are
     * ignored silently.
     */
    private void receiveCoupon() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("access_token", HiGo.getInstance().getAccount().token));
        params.add(new BasicNameValuePair("gotit_channel", "50"));
        params.add(new BasicNameValuePair("batch_no", batch_no + ""));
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
     * Both outcomes end with doSuccess, so the pull or load-more indicator always stops. A
     * response with a non-zero code switches to shop layout and empties the list. A zero code with
     * no data only shows the message.
     */
    private void getShopResultsFromServer(final int page, final boolean isRefresh) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("v", "0.2"));
        params.add(new BasicNameValuePair("keyword", mKeyWord));
        params.add(new BasicNameValuePair("page", String.valueOf(page)));
        params.add(new BasicNameValuePair("pageSize", String.valueOf(SHOP_PAGESIZE)));
        APIWrapper.get(this, params, "search/shop/search", new RequestListener<SearchShopResultsModel>() {
            @Override
            public void onException(RequestException e) {
                dismissDialog();
                doSuccess(isRefresh);
            }

            @Override
            public void onComplete(SearchShopResultsModel model) {

                dismissDialog();

                if (model != null && model.code == 0) {
                    if (model.data != null) {
                        searchId = model.data.sid;
                        if (isFirstShops) {
                            isFirstShops = false;
                            BIUtils.create().actionLoad().setPage("A_ShopSearchList")
                                    .setSpm(spam)
                                    .setCtx(CTXBuilder.create().kv("search_id", searchId).build()).execute();
                        }
                        tryToChangeView(true, page);
                        if (isRefresh) {
                            // On refresh the contents are cleared first and the suggest header is
                            // reused and put back at index 0, or removed when this response has
                            // none. shopSearchInfo is read without a null check once data is
                            // present.
                            if (model.data.shopSearchInfo.suggest != null) {
                                mAdapter.setContents(null);
                                if (suggestShopView == null) {
                                    suggestShopView = new SearchShopSuggestView(ActivitySearchResultNew.this);
                                } else {
                                    mAdapter.removeHeader(suggestShopView);
                                }
                                if (model.data.shopSearchInfo.suggest.list != null) {
                                    suggestShopView.setData(model.data.shopSearchInfo.suggest.list);
                                }
                                mAdapter.addHeader(suggestShopView, 0);
                            } else if (suggestShopView != null) {
                                mAdapter.removeHeader(suggestShopView);
                                mAdapter.notifyDataSetChanged();
                            }
                            if (model.data.shopSearchInfo.other != null) {
                                mAdapter.setContents(model.data.shopSearchInfo.other.list);
                            }
                            waterFallView.scrollToTop();
                        } else {
                            if (model.data.shopSearchInfo.other != null) {
                                mAdapter.addContents(model.data.shopSearchInfo.other.list);
                            }
                        }
                        // The total drives the list's paging and the shop header text; with no
                        // "other" block the header shows the not-found text for the keyword.
                        if (model.data.shopSearchInfo.other != null) {
                            waterFallView.setDataTotal(model.data.shopSearchInfo.other.total);
                        }
                        if (model.data.shopSearchInfo.other != null) {
                            mShopCount = model.data.shopSearchInfo.other.total;
                            mTv.setText(String.format("相关%d个买手店", mShopCount));
                        } else {
                            mTv.setText(String.format("没有找到与 \"%s\" 相关买手店", mKeyWord));
                        }
                    } else {
                        ValnorixToast.makeShortText(model.message);
                    }
                } else {
                    tryToChangeView(true, page);
                    mAdapter.setContents(null);
                }
                doSuccess(isRefresh);
            }
        });
    }

    /**
     * Parameters are added in this order: drawer filters, sort, then either the guide params or
     * keyword, v, page, pageSize, the params of every selected tag matched by name, shopId (sent
     * even when null), and the corrected searchWord and categoryStageId when set. Example: keyword
     * "bag", sort "sp+", page 2, no filters gives sort=sp+, keyword=bag, v, page=2, pageSize=20,
     * shopId.
     */
    private void getGoodsResultsFromServer(final int page, final boolean isRefresh) {
        List<NameValuePair> params = new ArrayList<>();
        params.addAll(HttpParamsUtil.getQueryParam(filterMap));
        if (!TextUtils.isEmpty(sort)) {
            params.add(new BasicNameValuePair("sort", sort));
        }
        if (searchParam != null && searchParam.size() > 0) {
            for (int i = 0; i < searchParam.size(); i++) {
                params.add(new BasicNameValuePair(searchParam.get(i).name, searchParam.get(i).value));
            }
        } else {
            params.add(new BasicNameValuePair("keyword", mKeyWord));
        }
        params.add(new BasicNameValuePair("v", "0.3"));
        params.add(new BasicNameValuePair("page", String.valueOf(page)));
        params.add(new BasicNameValuePair("pageSize", String.valueOf(PAGESIZE)));
        if (selectedTags != null && selectedTags.size() > 0 && mWordTagRecModel != null && mWordTagRecModel.data != null && mWordTagRecModel.data.list != null)
            for (SearchTagModel.SearchTag tag : mWordTagRecModel.data.list) {
                for (String str : selectedTags) {
                    if (!TextUtils.isEmpty(str) && tag != null) {
                        if (tag.search_params != null) {
                            if (str.equals(tag.name)) {
                                for (SearchTagModel.SearchParams pa : tag.search_params) {
                                    if (pa != null) {
                                        params.add(new BasicNameValuePair(pa.name, pa.value));
                                    }
                                }
                            }
                        }
                    }
                }
            }
        params.add(new BasicNameValuePair("shopId", mShopId));
        if (!TextUtils.isEmpty(searchWord))
            params.add(new BasicNameValuePair("searchWord", searchWord));
        if (!TextUtils.isEmpty(categoryStageId))
            params.add(new BasicNameValuePair("categoryStageId", categoryStageId));
        APIWrapper.get(this, params, "search/goods/search", new RequestListener<String>() {
            @Override
            public void onException(RequestException e) {
                dismissDialog();

                doSuccess(isRefresh);
            }

            @Override
            public void onComplete(String response) {
                // The raw response text is parsed here by SearchGoodsResultModel.parse instead of
                // by the request layer.
                SearchGoodsResultModel model = SearchGoodsResultModel.parse(response);
                dismissDialog();
                if (model != null && model.code == 0) {
                    if (model.data != null) {
                        searchId = model.data.sid;
                        if (isFirstGoods) {
                            isFirstGoods = false;
                            BIUtils.create().actionLoad().setPage("A_GoodsSearchList")
                                    .setSpm(spam)
                                    .setCtx(CTXBuilder.create().kv("search_id", searchId).build()).execute();

                        }
                        // Only a refresh updates the corrected word, list type and first model;
                        // later pages keep the first page's layout.
                        if (isRefresh) {
                            searchWord = model.data.searchWord;
                            firstListType = model.data.listType;
                            firstModel = model;
                        }

                        // The empty-adapter flag is passed on, but goods mode ignores it; the
                        // empty header is handled below.
                        tryToChangeView(mAdapter.getRealCount() == 0, page);
                        waterFallView.setDataTotal(model.data.total);
                        // A non-zero total shows the count text and hides the tag row in both
                        // copies; a total of zero shows the tags instead.
                        if (model.data.total != 0) {
                            mTvTotal.setText("为你找到了" + model.data.total + "件商品");
                            replaceTvTotal.setText("为你找到了" + model.data.total + "件商品");
                            mTvTotal.setVisibility(View.VISIBLE);
                            replaceTvTotal.setVisibility(View.VISIBLE);
                            recommendScrollView.setVisibility(View.INVISIBLE);
                            replaceRecommendScrollView.setVisibility(View.INVISIBLE);
                        } else {
                            mTvTotal.setVisibility(View.INVISIBLE);
                            replaceTvTotal.setVisibility(View.INVISIBLE);
                            recommendScrollView.setVisibility(View.VISIBLE);
                            replaceRecommendScrollView.setVisibility(View.VISIBLE);
                        }
                        // An empty refresh shows the not-found header and clears the list. An
                        // empty later page adds nothing.
                        if (model.data.list.size() == 0) {
                            if (isRefresh) {
                                mEmptyTv.setText(String.format("没有找到与 \"%s\" 相关的单品", mKeyWord));
                                mAdapter.removeHeader(mEmptyTv);
                                mAdapter.addHeader(mEmptyTv);
                                mAdapter.setContents(null);
                            } else {
                                mAdapter.addContents(model.data.list);
                            }
                        } else {

                            // Removing before adding keeps mEmptyTv from being added twice across
                            // refreshes.
                            mAdapter.removeHeader(mEmptyTv);
                            if (isRefresh) {
                                mAdapter.setContents(model.data.list);
                                // List type 1 puts a correction card and type 2 a tag card before
                                // the results on refresh. Type 3 appends a tag card after each
                                // page, but initResultTagsWithType returns it only when no more
                                // pages remain, so it appears once at the end.
                                if (firstListType == 1) {
                                    List<CommonMessageModel.SearchNoResult> msgs = initResultWithType(firstModel);
                                    mAdapter.addContentsAtFirst(msgs);
                                } else if (firstListType == 2) {
                                    List<CommonMessageModel.SearchNoResultTags> msgs = initResultTagsWithType(firstModel, waterFallView.isHasMore());
                                    mAdapter.addContentsAtFirst(msgs);
                                }
                                waterFallView.scrollToPosition(0);
                            } else {
                                mAdapter.addContents(model.data.list);
                            }
                            if (firstListType == 3) {
                                List<CommonMessageModel.SearchNoResultTags> msgs = initResultTagsWithType(firstModel, waterFallView.isHasMore());
                                mAdapter.addContents(msgs);
                            }
                        }
                        // Each successful goods response asks for the coupon float while the user
                        // has a token.
                        if (isCoupon && !TextUtils.isEmpty(HiGo.getInstance().getAccount().token)) {
                            initCoupon(false);
                        }
                    } else {
                        ValnorixToast.makeShortText(model.message);
                    }

                } else {
                    // A null response or non-zero code shows the not-found header for the keyword,
                    // switches to goods layout and empties the list.
                    mEmptyTv.setText(String.format("没有找到与 \"%s\" 相关的单品", mKeyWord));
                    mAdapter.removeHeader(mEmptyTv);
                    mAdapter.addHeader(mEmptyTv);
                    tryToChangeView(true, page);
                    mAdapter.setContents(null);
                }
                doSuccess(isRefresh);
            }
        });
    }

    /**
     * Copies the correction fields of the first page into one card; model must be a parsed
     * response with non-null data.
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
     * List type 2 always yields the card. Other types yield it only when the list has no more
     * pages, otherwise an empty list that adds nothing.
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
     * A failed request passes null, which empties both tag rows and clears the tag model.
     */
    private void getWordTagRec() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("keyword", mKeyWord));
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

    private void getBrandAnalyze() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("keyword", mKeyWord));
        if (!TextUtils.isEmpty(mShopId)) {
            params.add(new BasicNameValuePair("shopId", mShopId));
        }
        params.add(new BasicNameValuePair("v", "0.1"));
        if (HiGo.getInstance().getAccount() != null && HiGo.getInstance().getAccount().account_id != null) {
            params.add(new BasicNameValuePair("accountId", HiGo.getInstance().getAccount().account_id));
        }

        APIWrapper.get(this, params, "search/brand/analyze", new RequestListener<BrandAnalyzeModel>() {

            @Override
            public void onException(RequestException e) {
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


    /**
     * Both tag rows get the same names in response order, so tags on screen always match the model
     * that getGoodsResultsFromServer searches for params.
     */
    private void initTagsLayoutData(SearchTagModel wordTagRecModel) {
        mWordTagRecModel = wordTagRecModel;
        List<String> hotWords = new ArrayList<>();
        if (wordTagRecModel != null && wordTagRecModel.data != null && wordTagRecModel.data.list != null) {
            for (SearchTagModel.SearchTag wordRec : wordTagRecModel.data.list) {
                hotWords.add(wordRec.name);
            }
        }
        mRecommend_tagsflow.setTags(hotWords);
        replaceRecommend_tagsflow.setTags(hotWords);

    }


    private void initBannerData() {
        if (mBrandAnalyzeModel != null && mBrandAnalyzeModel.data != null && mBrandAnalyzeModel.data.brand != null && !TextUtils.isEmpty(mBrandAnalyzeModel.data.brand.brandHeader)) {
            refreshFollowView();
            search_banner_image.setVisibility(View.VISIBLE);
            text_layout.setVisibility(View.VISIBLE);
            ImageWrapper.with(ActivitySearchResultNew.this).load(mBrandAnalyzeModel.data.brand.brandHeader).into(search_banner_image);
            search_banner_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toBrandDetailActivity();
                }
            });
        } else {
            search_banner_image.setVisibility(View.GONE);
            text_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Both selected states use the same colours. isWish 0 shows "+ 关注" and a tap follows; any
     * other value shows "进入品牌" and a tap opens the brand page. Without a brand name both texts are
     * emptied. The model must already have data and brand.
     */
    private void refreshFollowView() {
        ColorUtil.background(tv_guanzhu).selected(false).color("#96000000", "#96000000", 1, 1)
                .selected(true).color("#96000000", "#96000000", 1, 1).apply();
        ColorUtil.textColor(tv_guanzhu).selected(true).color("#FFFFFF").selected(false)
                .color("#FFFFFF").apply();

        if (!TextUtils.isEmpty(mBrandAnalyzeModel.data.brand.brandName)) {
            tv_brand_name.setText(mBrandAnalyzeModel.data.brand.brandName);
            tv_brand_name.setVisibility(View.VISIBLE);
            if (mBrandAnalyzeModel.data.brand.isWish == 0) {
                tv_guanzhu.setText("+ 关注");
                tv_guanzhu.setSelected(true);
            } else {
                tv_guanzhu.setText("进入品牌");
                tv_guanzhu.setSelected(false);
            }
        } else {
            tv_guanzhu.setText("");
            tv_brand_name.setText("");
            tv_brand_name.setVisibility(View.GONE);
        }


        tv_guanzhu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBrandAnalyzeModel.data.brand.isWish == 0) {
                    changeFollowState(mBrandAnalyzeModel);
                } else {
                    toBrandDetailActivity();
                }

            }
        });

    }

    /**
     * The current state is sent so the request can toggle it. On a zero code isWish flips and the
     * button is redrawn. A statusCode of -2 shows no error toast.
     */
    private void changeFollowState(final BrandAnalyzeModel brandAnalyzeModel) {
        showDialog();
        final boolean hasFollow = !(brandAnalyzeModel.data.brand.isWish == 0);
        BrandNetUtils.changeFollowState(this, brandAnalyzeModel.data.brand.brandId, hasFollow, new RequestListener<FavoriteShopModel>() {
            @Override
            public void onException(RequestException e) {
                dismissDialog();
                if (e.statusCode != -2) {
                    ValnorixToast.makeText(ActivitySearchResultNew.this, "服务异常，请稍后重试", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onComplete(FavoriteShopModel response) {
                dismissDialog();
                if (response != null && response.code == 0) {
                    if (hasFollow) {
                        brandAnalyzeModel.data.brand.isWish = 0;
                        ValnorixToast.makeText(ActivitySearchResultNew.this, "已取消该品牌关注", Toast.LENGTH_LONG).show();
                    } else {
                        brandAnalyzeModel.data.brand.isWish = 1;
                        ValnorixToast.makeText(ActivitySearchResultNew.this, "成功关注该品牌", Toast.LENGTH_LONG).show();
                    }
                    refreshFollowView();
                } else {
                    ValnorixToast.makeText(ActivitySearchResultNew.this, "服务异常，请稍后重试", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Missing brand data returns before any events are sent. Otherwise the events are sent in the
     * same reset, push, getH, send, resetR order as the topic click, then the brand page opens.
     */
    private void toBrandDetailActivity() {
        if (mBrandAnalyzeModel == null || mBrandAnalyzeModel.data == null || mBrandAnalyzeModel.data.brand == null) {
            return;
        }
        BI.reset(getCurrentBIStr());//清空H统计,添加geT参数
        BI.push(BIBuilder.create().name("click_brand").kv("pos", "0").kv("id", mBrandAnalyzeModel.data.brand.brandId).kv("searchid", searchId).build());
        String h = BI.getH();
        BIRequest.create().actionClick().setH(h).execute();
        BIUtil.resetR(h);
        BIUtils.create().actionClick().setPage("A_GoodsSearchList")
                .setSpm(BIBuilder.createSpm("A_GoodsSearchList", "brand"))
                .setCtx(CTXBuilder.create()
                        .kv("search_id", mBrandAnalyzeModel.data.sid)
                        .kv("brand_id", mBrandAnalyzeModel.data.brand.brandId)
                        .build()).execute();
        ActivitySearchResultBrand.open(this, mBrandAnalyzeModel.data.brand.brandName, mBrandAnalyzeModel.data.brand.brandId);
    }

    /**
     * Pull-to-refresh reloads page 1 of the current mode only, resetting that mode's page counter.
     */
    @Override
    public void onRefresh() {
        BIUtils.create().actionFresh().setPage("A_SearchResultList")
                .setSpm(BIBuilder.createSpm("A_SearchResultList", "fresh", -20, 1)).execute();
        if (isSearchGoods) {
            mPage = 1;
            getGoodsResultsFromServer(1, true);
        } else {
            mShopPage = 1;
            getShopResultsFromServer(1, true);
        }
    }

    /**
     * Goods mode also reloads the tag row and drops any guide params so the keyword is used again.
     * A pending guide fetch suppresses this page-1 fetch once. Shop mode loads shop page 1.
     */
    public void getNetData() {
        searchWord = "";
        if (isSearchGoods) {
            getWordTagRec();
            if (searchParam != null && searchParam.size() > 0)
                searchParam.clear();
            if (!skipGoodsFetch) {
                mPage = 1;
                getGoodsResultsFromServer(1, true);
            }
            skipGoodsFetch = false;
        } else {
            mShopPage = 1;
            getShopResultsFromServer(1, true);
        }
    }

    /**
     * The pull animation is ended only for refresh requests; load-more is always marked complete,
     * so another page can be requested.
     */
    private void doSuccess(boolean isRefresh) {
        if (isRefresh) {
            mRefreshView.onRefreshComplete();
        }
        waterFallView.loadMoreComplete();
    }


    /**
     * Active only for list type 0 in goods mode when no refresh is running. The first call copies
     * the header row's horizontal scroll and shows the bar at margin 0. Later calls move it by dy
     * and clamp to [-height, 0]: height 100, margin 0, dy 30 gives -30; dy 90 then gives -100; dy
     * -40 then gives -60.
     */
    private void showReplaceView(int dx, int dy) {
        if (firstListType == 0) {
            if (isSearchGoods && !mRefreshView.isRefreshing()) {
                if (replaceView.getVisibility() != View.VISIBLE) {
                    if (replaceRecommendScrollView != null && replaceRecommendScrollView != null) {
                        // setScrollX exists from API 14, hence the version check.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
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
                        int moveY = 0;
                        if (dy > 0 && marginTop > -height) {
                            moveY = marginTop - dy;
                            if (moveY < -height) {
                                moveY = -height;
                            }
                            params.topMargin = moveY;
                        } else if (dy < 0 && marginTop < 0) {
                            moveY = marginTop - dy;
                            if (moveY > 0) {
                                moveY = 0;
                            }
                            params.topMargin = moveY;
                        }
                        replaceView.requestLayout();
                    }
                }
            }
        }
    }

    /**
     * Copies the pinned row's horizontal scroll back to the header row before hiding, so the tags
     * stay where the user left them. Nothing changes during a refresh.
     */
    private void hideReplaceView() {
        if (!mRefreshView.isRefreshing()) {
            if (replaceView.getVisibility() == View.VISIBLE && replaceRecommendScrollView != null && recommendScrollView != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    recommendScrollView.setScrollX(replaceRecommendScrollView.getScrollX());
                }
            }
            if (replaceView.getVisibility() == View.VISIBLE) {
                replaceView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // With text in the box, back only leaves edit mode. With an empty box the base back runs
        // and the drawer check below still follows. Outside edit mode an open drawer is closed
        // first.
        if (isEditModel) {
            isEditModel = false;
            if (!TextUtils.isEmpty(searchEditText.getKeyWord())) {
                exitEditModel();
                return;
            } else {
                super.onBackPressed();
            }
        }
        if (drawerLayout.isDrawerOpen(rightDrawerLayout)) {
            drawerLayout.closeDrawer(rightDrawerLayout);
        } else {
            super.onBackPressed();
        }

    }

    /**
     * Does nothing when the default sort is already active; otherwise it resets the sort UI and
     * reloads.
     */
    private void onFilterDefaultClick() {
        if (!TextUtils.isEmpty(sort)) {
            initDefaultUI();
            onFilterSelected(null);
        }
    }

    /**
     * When a price sort is active, the price arrow turns grey in the direction of priceSort. sort
     * is then cleared and only the default control stays red in both copies.
     */
    private void initDefaultUI() {
        if (!TextUtils.isEmpty(sort)) {
            Drawable draw;
            if ("sp-".equals(sort) || "sp+".equals(sort)) {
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
            mTvFilterSales.setTextColor(getResources().getColor(R.color.common_666666));
            mTvFilterPrice.setTextColor(getResources().getColor(R.color.common_666666));
            mTvFilterDefault.setTextColor(getResources().getColor(R.color.common_red));
            replaceTvFilterSales.setTextColor(getResources().getColor(R.color.common_666666));
            replaceTvFilterPrice.setTextColor(getResources().getColor(R.color.common_666666));
            replaceTvFilterDefault.setTextColor(getResources().getColor(R.color.common_red));
            mTvFilterNewest.setTextColor(getResources().getColor(R.color.common_666666));
            replaceTvFilterNewest.setTextColor(getResources().getColor(R.color.common_666666));
        }
    }

    private void onFilterNewestClick() {
        //最新:st
        if (!"st".equals(sort)) {
            Drawable draw;
            if ("sp-".equals(sort) || "sp+".equals(sort)) {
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
    }

    private void onFilterSalesClick() {
        //销量 sv
        if (!"sv".equals(sort)) {
            Drawable draw;
            if ("sp-".equals(sort) || "sp+".equals(sort)) {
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
            mTvFilterPrice.setTextColor(getResources().getColor(R.color.common_666666));
            mTvFilterDefault.setTextColor(getResources().getColor(R.color.common_666666));

            replaceTvFilterSales.setTextColor(getResources().getColor(R.color.common_red));
            replaceTvFilterPrice.setTextColor(getResources().getColor(R.color.common_666666));
            replaceTvFilterDefault.setTextColor(getResources().getColor(R.color.common_666666));
            mTvFilterNewest.setTextColor(getResources().getColor(R.color.common_666666));
            replaceTvFilterNewest.setTextColor(getResources().getColor(R.color.common_666666));
            onFilterSelected(null);
        }
    }

    /**
     * Entering price from another sort uses priceSort without flipping it: true gives "sp+", false
     * gives "sp-". Tapping while price is active switches direction and flips priceSort. Trace
     * from true: "sp+", "sp-" (now false), "sp+" (now true). Leaving after "sp-" and coming back
     * restores "sp-". Every tap reloads page 1.
     */
    private void onFilterPriceClick() {
        Drawable draw;
        if (!"sp-".equals(sort) && !"sp+".equals(sort)) {
            //升序:sp+
            if (priceSort) {
                sort = "sp+";
                draw = getPriceDrawable(R.drawable.icon_up_red);
                mTvFilterPrice.setCompoundDrawables(null, null, draw, null);
                replaceTvFilterPrice.setCompoundDrawables(null, null, draw, null);
            } else {
                sort = "sp-";
                draw = getPriceDrawable(R.drawable.icon_down_red);
                mTvFilterPrice.setCompoundDrawables(null, null, draw, null);
                replaceTvFilterPrice.setCompoundDrawables(null, null, draw, null);

            }
        } else {
            if (priceSort) {
                sort = "sp-";
                draw = getPriceDrawable(R.drawable.icon_down_red);
                mTvFilterPrice.setCompoundDrawables(null, null, draw, null);
                replaceTvFilterPrice.setCompoundDrawables(null, null, draw, null);
            } else {
                sort = "sp+";
                draw = getPriceDrawable(R.drawable.icon_up_red);
                mTvFilterPrice.setCompoundDrawables(null, null, draw, null);
                replaceTvFilterPrice.setCompoundDrawables(null, null, draw, null);
            }
            priceSort = !priceSort;
        }
        mTvFilterSales.setTextColor(getResources().getColor(R.color.common_666666));
        mTvFilterPrice.setTextColor(getResources().getColor(R.color.common_red));
        mTvFilterDefault.setTextColor(getResources().getColor(R.color.common_666666));

        replaceTvFilterSales.setTextColor(getResources().getColor(R.color.common_666666));
        replaceTvFilterPrice.setTextColor(getResources().getColor(R.color.common_red));
        replaceTvFilterDefault.setTextColor(getResources().getColor(R.color.common_666666));
        mTvFilterNewest.setTextColor(getResources().getColor(R.color.common_666666));
        replaceTvFilterNewest.setTextColor(getResources().getColor(R.color.common_666666));
        onFilterSelected(null);
    }

    private Drawable getPriceDrawable(int id) {
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to the
        // minimum size first.
        Drawable drawable = ContextCompat.getDrawable(this, id);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        return drawable;
    }

    /**
     * Takes the text after the first '?' (the whole string when there is none), splits it on '&',
     * and keeps only pairs that split into exactly two parts on '=', so a value containing '=' is
     * dropped. Values are decoded before storage. Only the json_params value is parsed as JSON,
     * and null is returned when the url is empty or lacks it.
     */
    private JSONObject getJSONObjectByUrl(String url) {
        JSONObject object = null;
        if (!TextUtils.isEmpty(url)) {
            String[] paramStr = url.substring(url.indexOf('?') + 1).split("&");
            Map<String, String> paramMap = new HashMap<>();
            for (String s : paramStr) {
                String[] pair = s.split("=");
                if (pair.length == 2) {
                    paramMap.put(pair[0], StringUtil.decodeString(pair[1]));
                }
            }
            String json_params = paramMap.get("json_params");
            if (json_params != null) {
                object = (JSONObject) JSONValue.parse(json_params);
            }
        }
        return object;
    }

    /**
     * Horizontal guide strip filled by getData. Each item either opens a link or runs a goods
     * search with its own params.
     */
    class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.MyHolder> {
        private Context mContext;
        private List<ShoppingGuideModel.Guide> data;

        public SearchResultAdapter(Context context, List<ShoppingGuideModel.Guide> data) {
            this.mContext = context;
            this.data = data;
        }

        @Override
        public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Inflated with no parent, so the item layout's root layout params are not applied.
            View view = View.inflate(parent.getContext(), R.layout.item_search_result,
                    null);
            return new MyHolder(view);
        }

        @Override
        public void onBindViewHolder(MyHolder holder, final int position) {
            if (data != null) {
                if (!TextUtils.isEmpty(data.get(position).name)) {
                    holder.name.setText(data.get(position).name);
                }
                if (!TextUtils.isEmpty(data.get(position).imageSrc)) {
                    ImageWrapper.with(mContext).load(data.get(position).imageSrc).into(holder.imageview);
                }
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // FastClickUtils.check gates the tap against rapid repeats. When the first
                        // param is named "glkUrl", its value is opened as a scheme. Otherwise the
                        // item name becomes a chip, its params replace the keyword, and page 1
                        // reloads at once. skipGoodsFetch stops the next getNetData from fetching
                        // again. SearchParams must have at least one entry.
                        if (FastClickUtils.check()) {

                            BIUtils.create().actionClick().setPage("A_Search")
                                    .setSpm(BIBuilder.createSpm("A_Search", "searchSuggest", position, -1))
                                    .setCtx(CTXBuilder.newSingle("search_word", mKeyWord, "search_suggest", data.get(position).name))
                                    .execute();

                            if (data.get(position).SearchParams.get(0).name.equals("glkUrl")) {
                                SchemeUtils.openSchemeNew(ActivitySearchResultNew.this, data.get(position).SearchParams.get(0).value);
                            } else {
                                skipGoodsFetch = true;
                                searchEditText.addItemTagName(data.get(position).name);
                                searchParam = data.get(position).SearchParams;
                                getGoodsResultsFromServer(mPage = 1, true);
                            }

                        }


                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        public class MyHolder extends RecyclerView.ViewHolder {
            public TextView name;
            public ImageView imageview;
            public RelativeLayout rl;

            public MyHolder(View itemView) {
                super(itemView);
                name = (TextView) itemView.findViewById(R.id.name);
                imageview = (ImageView) itemView.findViewById(R.id.imageview);
                rl = (RelativeLayout) itemView.findViewById(R.id.rl);
            }
        }
    }


}
