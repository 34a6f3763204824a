/*
 * Builds the app's home screen: a search box, a row of navigation tabs and a pager of child
 * fragments, one per tab. onRefresh sends two requests. One fetches the hint word for the search
 * box. The other fetches the tab list, which fills topTabsList; initViews then builds the matching
 * views list and installs a fresh HomeIndexAdapter, and setTabItem adds custom TabLayout tabs
 * once. The adapter reads both lists by position, so they must stay the same length. A refresh
 * runs when the activity is created, and again on a touch or on unhide until one succeeds, or on
 * resume when a preference flag asks for it.
 */
package com.valnorix.higo.ui.home;

import com.valnorix.higo.utils.GsonUtil;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.bi.BIBuilder;
import com.valnorix.higo.bi.BIUtils;
import com.valnorix.higo.ui.ViewCartMenuItem;
import com.valnorix.higo.ui.account.LoginSuccessEvent;
import com.valnorix.higo.ui.account.LogoutEvent;
import com.valnorix.higo.ui.brand.ActivityBrand;
import com.valnorix.higo.ui.buyerCircle.new_circle.NewViewHomeTypeByTitle;
import com.valnorix.higo.ui.buyerCircle.new_circle.ParallaxPagerTransformer;
import com.valnorix.higo.ui.buyerCircle.new_circle.SchemeFragment;
import com.valnorix.higo.ui.buyerCircle.new_circle.ViewHomeByTitle;
import com.valnorix.higo.ui.buyerCircle.new_circle.ViewHomeTypeByTitle;
import com.valnorix.higo.ui.buyerCircle.new_circle.ViewNewHomeByTitle;
import com.valnorix.higo.ui.home.goodinfo.SearchGLkModel;
import com.valnorix.higo.ui.home.model.HomeNavigationModel;
import com.valnorix.higo.ui.life_show.CustomViewPager;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.ui.search.ActivitySearch;
import com.valnorix.higo.utils.FastClickUtils;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.utils.StringUtil;
import com.valnorix.higo.widget.PagerSlidingTabStrip;
import com.valnorix.higo.widget.fastlist.BaseFragment;
import com.tencent.open.utils.Global;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * Home Page
 */
public class FragmentNewHome extends BaseFragment implements View.OnClickListener, View.OnTouchListener {
    /**
     * Set from getActivity() in onCreateView and used as the context for requests and for starting
     * other screens, so it is null before the view exists.
     */
    private BaseActivity activity;

    private TabLayout tabLayout;
    private ViewHomeByTitle viewHomeByTitle;
    private ViewNewHomeByTitle viewNewHomeByTitle;


    private CustomViewPager viewPager;
    private HomeIndexAdapter adapter;

    /**
     * Tabs from the last successful navigation response, cleared and refilled on each one; the
     * adapter takes its count and titles from here, and isSelected compares against entry 0's
     * name.
     */
    private List<HomeNavigationModel.Data.TopTabs> topTabsList = new ArrayList<>();

    private ViewCartMenuItem cartMenu;
    private View searchMenu;
    private PagerSlidingTabStrip tabStrip;
    /**
     * Child fragments at the same index as their tab in topTabsList.
     */
    private List<Fragment> views = new ArrayList<>();
    private ImageView brand_az_image;
    private SharedPreferences.Editor edit;
    /**
     * Opened on the "isLogin" file in onCreate; onResume reads its "isRefresh" flag and then
     * clears the file through edit.
     */
    private SharedPreferences preferences;

    private SearchGLkModel searchGLkModel;

    private TextView tvSearch;
    private View redTip;

    /**
     * Set true by the first setTabItem run, so later refreshes rebuild the pager but do not append
     * a second set of TabLayout tabs.
     */
    private boolean isOnRefresh = false;
    /**
     * Sum of the measured tab text widths, added to on every setTabItem run and never reset.
     */
    private int widthNum;
    private LinearLayout ll;
    private boolean isFirst = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Lets the @Subscribe methods below receive login and logout events on the main thread;
        // onDestroyView unregisters.
        EventBus.getDefault().register(this);
        getContext();
        preferences = Global.getSharedPreferences("isLogin", 0);
        edit = preferences.edit();
        closeActionShow();
        setPageName("A_Index");
        setSpm(BIBuilder.createSpm("startapp", "index"));
        super.onCreate(savedInstanceState);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccessEvent(LoginSuccessEvent event) {
        switch (event.event) {
            case LOGIN_SUCCESS_EVENT:
                // Tabs exist only after setTabItem has run, so before the first navigation
                // response the count is 0 and getTabAt(0) would return null.
                if (this.tabLayout.getTabCount() > 0) {
                    this.tabLayout.getTabAt(0).select();
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        switch (event.event) {
            case LOGOUT_SUCCESS_EVENT:
                if (this.tabLayout.getTabCount() > 0) {
                    this.tabLayout.getTabAt(0).select();
                }
                break;

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_home, container, false);
        tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
        viewPager = (CustomViewPager) view.findViewById(R.id.pager);
        // Pager swipes move the TabLayout selection, and the tab listener below moves the pager,
        // so each follows the other.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
        activity = (BaseActivity) getActivity();
        brand_az_image = (ImageView) view.findViewById(R.id.brand_az_image);
        tvSearch = (TextView) view.findViewById(R.id.tv_search);
        searchMenu = view.findViewById(R.id.searchMenu);
        searchMenu.setOnClickListener(this);
        redTip = view.findViewById(R.id.red_dot);
        cartMenu = (ViewCartMenuItem) view.findViewById(R.id.cartMenu);
        cartMenu.setPage("A_IndexNav");
        brand_az_image.setOnClickListener(this);
        // A touch anywhere on the root view goes to onTouch, which retries loading if it has not
        // yet succeeded.
        view.findViewById(R.id.root_view).setOnTouchListener(this);
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition(), true);
                // Tab 0 is reset on every selection before the chosen tab is highlighted; when tab
                // 0 is the chosen tab it still ends highlighted, because the true call comes
                // second.
                isSelected(tabLayout.getTabAt(0), false);
                isSelected(tab, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                isSelected(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                isSelected(tab, true);
            }
        });
        // On first creation adapter is still null here; the working adapter is set by initViews
        // once navigation data arrives.
        tabLayout.setTabsFromPagerAdapter(adapter);
        viewPager.setAdapter(adapter);
        return view;
    }

    /**
     * Restyles a tab's custom view: selected means red text, new-mark hidden and background bar
     * shown; unselected means grey text and the bar hidden. Tabs with no custom view are left
     * alone.
     */
    private void isSelected(TabLayout.Tab tab, boolean isSelected) {
        View view = tab.getCustomView();
        if (null != view) {
            TextView textView = (TextView) view.findViewById(R.id.tv_name);
            ImageView ivTip = (ImageView) view.findViewById(R.id.iv_tip);
            View bgView = view.findViewById(R.id.bg_view);
            if (isSelected) {
                textView.setTextColor(getResources().getColor(R.color.common_red));
                ivTip.setVisibility(View.INVISIBLE);
                bgView.setVisibility(View.VISIBLE);
                // Needs topTabsList to be non-empty, which holds because custom tabs are only made
                // from its entries.
                if (textView.getText().equals(topTabsList.get(0).name)) {
                    if (null != viewHomeByTitle) {
                        viewHomeByTitle.setLiveTip();
                    }
                }
            } else {
                textView.setTextColor(getResources().getColor(R.color.common_666666));
                bgView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        TCAgent.onPageStart(activity, "fragmentHome");
        // The first load starts as soon as the activity, which the requests use, is available.
        onRefresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        TCAgent.onPageEnd(activity, "fragmentHome");
    }


    @Override
    public void onResume() {
        super.onResume();
        // When the flag is set, reload, then clear the whole "isLogin" file, not just this key, so
        // the reload happens only once.
        boolean isRefresh = preferences.getBoolean("isRefresh", false);
        if (isRefresh) {
            onRefresh();
            edit.clear();
            edit.commit();
        }
        if (cartMenu != null) {
            cartMenu.updateCount();
        }
        //后台返回红点状态==0
        if (HiGo.isShowAToZRedhot == 0) {
            redTip.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Shown again while no navigation response has yet succeeded, so try again.
        if (!hidden && !isLoadedData) {
            onRefresh();
        }
    }

    /**
     * Set true only after a navigation response with code 0, which stops the touch and unhide
     * retries.
     */
    private boolean isLoadedData = false;

    private int page = 1;
    private int size = 20;

    /**
     * Not attached to the pager here; initViews calls onPageSelected(0) directly, and the only
     * effect is clearing isFirst.
     */
    private ViewPager.OnPageChangeListener mViewPageChangeListener = new
            ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    if (position < views.size()) {
                    }
                    if (position - 1 > 0 && position - 1 < views.size()) {
                    }
                    if (position + 1 < views.size() - 1) {
                    }
                    if (!isFirst) {

                    }
                    isFirst = false;
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            };

    public void onRefresh() {
        // Search hint request; on failure nothing changes and the box keeps its current text.
        APIWrapper.get(activity, "v8/search/associate_word", null, false, new RequestListener<String>() {
            @Override
            public void onException(RequestException e) {
            }

            @Override
            public void onComplete(String response) {
                // A malformed response parses to null, and then the box falls back to the default
                // "搜索" label, as it does for an empty word.
                searchGLkModel = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, SearchGLkModel.class);
                if (searchGLkModel != null && searchGLkModel.data != null && !TextUtils.isEmpty(searchGLkModel.data.word)) {
                    tvSearch.setText(searchGLkModel.data.word);
                } else {
                    tvSearch.setText("搜索");
                }
            }
        });
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        // Navigation request, sent with an empty parameter list.
        APIWrapper.get(activity, "v7/home/navigation", nameValuePairs, false, new RequestListener<HomeNavigationModel>() {
            @Override
            public void onException(RequestException e) {
                ValnorixToast.showErrorMessage(e, "获取首页标题失败");
            }

            @Override
            public void onComplete(HomeNavigationModel result) {
                if (result != null) {
                    // A non-zero code is ignored without a message: tabs and pages stay as they
                    // were, and isLoadedData stays false so a later touch or unhide retries.
                    if (result.code == 0) {
                        topTabsList.clear();
                        topTabsList.addAll(result.data.topTabsList);
                        // initViews must run first, since it creates the adapter and binds the tab
                        // strip to the pager that the calls below style and fill.
                        initViews(result.data.getAToZ().getIsNew());
                        initTabsValue();
                        isLoadedData = true;
                        // With more than five tabs the strip scrolls at natural widths; with five
                        // or fewer it stretches to fill with no side padding. This overrides the
                        // setShouldExpand(true) in initTabsValue, so it must come after it.
                        if (topTabsList.size() > 5) {
                            tabStrip.setShouldExpand(false);
                        } else {
                            tabStrip.setShouldExpand(true);
                            tabStrip.setTabPaddingLeftRight(0);
                        }
                        // TabLayout tabs are built only on the first successful load; later
                        // refreshes replace the pages but keep the original tabs.
                        if (!isOnRefresh) {
                            setTabItem();
                        }

                    }
                } else {
                    ValnorixToast.makeShortText(getResources().getString(R.string.json_error));
                }


            }
        });

    }

    /**
     * 根据接口返回的数据创建 tab
     */
    private void setTabItem() {
        isOnRefresh = true;
        if (topTabsList.size() > 5) {
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        } else {
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        }
        for (int i = 0; i < topTabsList.size(); i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            // Each tab inflates its own item layout; the final locals are captured by the layout
            // listener below.
            View inflate = View.inflate(getContext(), R.layout.layout_home_tablayout_item_view, null);
            final TextView textView = (TextView) inflate.findViewById(R.id.tv_name);
            final ImageView ivTip = (ImageView) inflate.findViewById(R.id.iv_tip);
            final View bgView = inflate.findViewById(R.id.bg_view);
            ll = (LinearLayout) inflate.findViewById(R.id.ll);
            ViewTreeObserver observer = textView.getViewTreeObserver();
            // The text's width is known only after layout; the listener removes itself on its
            // first call, so each bar is sized once.
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    textView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    int width = textView.getWidth();
                    // 背景宽度与文字宽度一致
                    LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) bgView.getLayoutParams();
                    linearParams.width = width;
                    bgView.setLayoutParams(linearParams);

                }
            });
            textView.setText(topTabsList.get(i).name);
            // measure(0, 0) asks for UNSPECIFIED size in both directions, giving the text's
            // natural width before layout; that width is added to widthNum.
            textView.measure(0, 0);
            int width = textView.getMeasuredWidth();
            widthNum += width;
            // An is_new of 1 shows the new-mark; any other value hides it.
            if (topTabsList.get(i).is_new == 1) {
                ivTip.setVisibility(View.VISIBLE);
            } else {
                ivTip.setVisibility(View.INVISIBLE);
            }
            tab.setCustomView(inflate);
            tabLayout.addTab(tab);
        }
    }

    /**
     * Multiplies by the screen density and truncates, e.g. 2 dp at density 2.75 gives 5.5,
     * returned as 5.
     */
    public static int dpToPx(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void initViews(int isNew) {
        // Stores the red-dot flag app-wide; onResume hides the dot when it is 0 and the brand
        // click sets it to 0. Here only 1 changes the dot, making it visible.
        HiGo.isShowAToZRedhot = isNew;
        if (1 == isNew) {
            redTip.setVisibility(View.VISIBLE);
        }
        // Rebuilt on every successful response, one fragment per tab in list order.
        views.clear();
        for (HomeNavigationModel.Data.TopTabs top : topTabsList) {
            int before = views.size();
            // The fragment type is picked from the URL: scheme "higo" with an authority containing
            // "home", "category" or "open_webview".
            Uri parsed = Uri.parse(top.url);
            String host = parsed.getAuthority();
            String scheme = parsed.getScheme();
            top.loading = null;
            if ("higo".equals(scheme) && host.contains("home")) {
                if (top.loading != null) {
                    viewHomeByTitle = new ViewHomeByTitle();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("tabs", top);
                    viewHomeByTitle.setArguments(bundle);
                    views.add(viewHomeByTitle);
                } else {
                    viewNewHomeByTitle = new ViewNewHomeByTitle();
                    views.add(viewNewHomeByTitle);
                }

            } else if ("higo".equals(scheme) && host.contains("category")) {

                // The category id comes from the json_params query parameter of the tab URL.
                JSONObject json = getJsonObjectFormUrl(top.url);
                if (top.loading != null) {
                    NewViewHomeTypeByTitle newViewHomeTypeByTitle = new NewViewHomeTypeByTitle();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("tabs", top);
                    bundle.putString("category_id", json.get("category_id").toString());
                    newViewHomeTypeByTitle.setArguments(bundle);
                    views.add(newViewHomeTypeByTitle);
                } else {
                    ViewHomeTypeByTitle viewHomeTypeByTitle = new ViewHomeTypeByTitle();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("tabs", top);
                    bundle.putString("category_id", json.get("category_id").toString());
                    viewHomeTypeByTitle.setArguments(bundle);
                    views.add(viewHomeTypeByTitle);
                }
            } else if ("higo".equals(scheme) && host.contains("open_webview")) {
                JSONObject json;
                json = getJsonObjectFormUrl(top.url);
                // For web tabs, the "url" field of json_params becomes the SchemeFragment
                // argument; when it is empty no fragment is added in this branch.
                if (!TextUtils.isEmpty(json.toString())) {
                    String s = json.toString();
                    JsonObject argument = (JsonObject) new JsonParser().parse(s);
                    if (!TextUtils.isEmpty(argument.get("url").getAsString())) {
                        SchemeFragment schemeFragment = new SchemeFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("url", argument.get("url").getAsString());
                        schemeFragment.setArguments(bundle);
                        views.add(schemeFragment);
                    }
                }

            }
            // When no branch added a fragment, an empty Fragment fills the slot so views stays
            // aligned with topTabsList and getItem(i) matches getPageTitle(i).
            if (views.size() == before) {
                views.add(new Fragment());
            }
        }

        ParallaxPagerTransformer parallaxPagerTransformer = new ParallaxPagerTransformer();
        viewPager.setPageTransformer(false, parallaxPagerTransformer);
        // A new adapter replaces the previous one on each refresh, and the tab strip is rebound to
        // the pager.
        adapter = new HomeIndexAdapter();
        viewPager.setAdapter(adapter);
        tabStrip.setViewPager(viewPager);
        tabStrip.setPageName("A_IndexNav");
        tabStrip.setModuleName("navTabs");
        // With more than two tabs the limit is size/3*2+1, so 7 tabs give 7/3=2, times 2 is 4,
        // plus 1 is 5, and 9 tabs give 7; otherwise it is the tab count.
        if (topTabsList != null && topTabsList.size() >  2) {
            viewPager.setOffscreenPageLimit(topTabsList.size() / 3 * 2+1);
        }else {
            viewPager.setOffscreenPageLimit(topTabsList.size());
        }
        this.mViewPageChangeListener.onPageSelected(0);
    }

    /**
     * 初始化top栏
     */
    private void initTabsValue() {
        // Only styling; the setShouldExpand(true) at the end is then adjusted by onRefresh
        // according to the tab count.
        tabStrip.setIndicatorColor(getResources().getColor(R.color.common_red));//设置指示颜色
        tabStrip.setDividerColor(0);//设置分割线色
        tabStrip.setBackgroundColor(getResources().getColor(R.color.white));
        // A 1 px underline stays one pixel at any density, while the 2 dip indicator below scales
        // with it.
        tabStrip.setUnderlineHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_PX, 1, getResources().getDisplayMetrics()));
        tabStrip.setIndicatorHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()));
        tabStrip.setTextColor(getResources().getColor(R.color.second_tab_text_color));
        tabStrip.setTextSize(14);
        tabStrip.setSelectedTextColor(getResources().getColor(R.color.common_red));
        tabStrip.setShouldExpand(true);
    }

    /**
     * Reads the fragment's lists each time it is asked, so it reflects whatever they hold at that
     * moment.
     */
    public class HomeIndexAdapter extends FragmentStatePagerAdapter {
        public HomeIndexAdapter() {
            super(FragmentNewHome.this.getChildFragmentManager());
        }


        @Override
        public Fragment getItem(int position) {
            return views.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return topTabsList.get(position).name;
        }

        @Override
        public int getCount() {
            // Must equal views.size(), which initViews keeps true by adding one entry per tab.
            return topTabsList.size();
        }

        public int getRedDotStatus(int position) {
            return topTabsList.get(position).is_new;
        }

        /**
         * Not calling super means the adapter never removes or saves pages that leave the
         * offscreen range; they stay attached.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }

    /**
     * Takes the text after the first '?', or the whole string when there is none, splits it on '&'
     * and then '=', decodes each value and returns json_params parsed as JSON, or null when that
     * key is absent. Pairs without exactly two parts, such as "flag" or "a=b=c", are skipped;
     * "x?json_params=V&t=1" gives a map of json_params to decoded V and t to decoded "1".
     */
    private JSONObject getJsonObjectFormUrl(String url) {
        JSONObject json = null;

        String queryString = url.substring(url.indexOf('?') + 1);
        String[] queryPairs = queryString.split("&");

        Map<String, String> query_pairs = new HashMap<String, String>();
        for (String pair : queryPairs) {
            String[] args = pair.split("=");
            if (args.length == 2) {
                query_pairs.put(args[0], StringUtil.decodeString(args[1]));
            }
        }
        String jsonStr = query_pairs.get("json_params");
        // The cast assumes the parameter holds a JSON object rather than an array or plain value.
        json = jsonStr == null ? null : (JSONObject) JSONValue.parse(jsonStr);
        return json;
    }

    public ViewHomeByTitle getCurrentChildFragment() {
        return null;
    }

    @Override
    public void onClick(View v) {
        // Clicks are acted on only when FastClickUtils.check() returns true.
        if (FastClickUtils.check()) {
            switch (v.getId()) {
                case R.id.searchMenu:
                    // When a hint model with a jump_type is present, the whole model goes to the
                    // search screen; otherwise it opens with the default "想买什么" placeholder.
                    if (searchGLkModel == null) {
                        ActivitySearch.actionStart(activity, 1, true, "想买什么", "goods");
                    } else {
                        if (searchGLkModel.data != null && !TextUtils.isEmpty(searchGLkModel.data.jump_type)) {
                            ActivitySearch.actionStart(activity, 1, true, searchGLkModel, "goods");
                        } else {
                            ActivitySearch.actionStart(activity, 1, true, "想买什么", "goods");
                        }
                    }
                    // The click is recorded for analytics after the search screen is started.
                    BIUtils.create().actionClick()
                            .setPage(BIBuilder.create().name("A_IndexNav").build())
                            .setSpm(BIBuilder.createSpm("A_IndexNav", "search"))
                            .execute();
                    break;
                case R.id.brand_az_image:
                    ActivityBrand.open(activity);
                    // 高亮显示消失
                    HiGo.isShowAToZRedhot = 0;
                    // The red dot beside the brand A–Z button is hidden as well.
                    if (redTip.getVisibility() == View.VISIBLE) {
                        redTip.setVisibility(View.GONE);
                    }
                    BIUtils.create().actionClick()
                            .setPage(BIBuilder.create().name("A_IndexNav").build())
                            .setSpm(BIBuilder.createSpm("A_IndexNav", "brandAZ"))
                            .execute();
                    break;
                default:
                    break;
            }
        }


    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the initial press triggers a retry, not moves or releases; returning true claims
        // the whole gesture for the root view.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (!isLoadedData) {
                onRefresh();
            }
        }
        return true;
    }
}
