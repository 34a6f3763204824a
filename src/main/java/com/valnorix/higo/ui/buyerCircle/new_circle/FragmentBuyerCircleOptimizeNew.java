/*
 * Shows a row of tabs over a swipeable pager, one page per channel that the server returns. After
 * the host activity is created, onRefresh posts for the channel list, copies it into dimensions,
 * builds one ViewCirclesByTitle per entry in views, binds a new CirclesAdapter and the tab strip
 * to the pager, and then styles the tabs. Page changes go through mViewPageChangeListener, which
 * starts loading the selected page and some of its neighbours and reports analytics. dimensions
 * and views are kept the same length and in the same order, since the adapter reads titles and
 * count from one and fragments from the other.
 */
package com.valnorix.higo.ui.buyerCircle.new_circle;

import com.valnorix.higo.utils.GsonUtil;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.bi.BIBuilder;
import com.valnorix.higo.bi.BIUtils;
import com.valnorix.higo.bi.CTXBuilder;
import com.valnorix.higo.ui.ViewCartMenuItem;
import com.valnorix.higo.ui.bi.BIUtil;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.ui.search.ActivitySearch;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.widget.PagerSlidingTabStrip;
import com.valnorix.higo.widget.fastlist.BaseFragment;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class FragmentBuyerCircleOptimizeNew extends BaseFragment {

    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;

    /**
     * Recreated on each successful refresh, so it always reflects the current dimensions list.
     */
    private CirclesAdapter adapter;

    private ModelDimensions model;
    private List<ModelDimensions.Dimension> dimensions = new ArrayList<>();
    /**
     * Holds one page fragment per entry in dimensions, at the same index; the adapter hands these
     * out rather than creating fragments itself.
     */
    private List<ViewCirclesByTitle> views = new ArrayList<>();

    /**
     * Set in onActivityCreated and null before then, so onRefresh and the search click depend on
     * that callback having run.
     */
    private BaseActivity activity;

    private View backImage;
    private View circle;

    private View searchMenu;
    private ViewCartMenuItem cartMenuItem;
    /**
     * Red dot on the search button, shown while the global HiGo.isShowSearchRedhot flag is true; a
     * search click hides it and clears the flag.
     */
    private View redTip;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Page name and spm are set before super.onCreate, so they are already in place when the
        // base class's onCreate runs.
        closeActionShow();
        setPageName("A_Global");
        setSpm(BIBuilder.createSpm("parentpage", "global"));
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_buyer_circle_new, container, false);

        circle = (View) view.findViewById(R.id.circle);

        viewPager = (ViewPager) view.findViewById(R.id.pager);
        viewPager.addOnPageChangeListener(mViewPageChangeListener);

        tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);

        cartMenuItem = (ViewCartMenuItem) view.findViewById(R.id.cartMenu);
        cartMenuItem.setPage("A_Global");

        searchMenu = view.findViewById(R.id.searchMenu);
        backImage = view.findViewById(R.id.activity_create_album_back_image);
        redTip = view.findViewById(R.id.red_dot);
        searchMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivitySearch.actionStart(activity, 2, false, "", "goods");
                // The dot is hidden at once and the shared flag cleared, so onResume keeps it
                // hidden on return.
                redTip.setVisibility(View.GONE);
                HiGo.isShowSearchRedhot = false;
            }
        });
        backImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Back closes the whole host activity, not just this fragment.
                getActivity().finish();
            }
        });
        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The activity is cached before onRefresh because the request is posted with it.
        activity = (BaseActivity) getActivity();
        TCAgent.onPageStart(activity, "fragmentBuyerCircle");
        onRefresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the page timing opened under the same name in onActivityCreated.
        TCAgent.onPageEnd(activity, "fragmentBuyerCircle");

    }

    @Override
    public void onResume() {
        super.onResume();
        if (cartMenuItem != null) {
            // The cart count is re-read on every return to this page.
            cartMenuItem.updateCount();
        }

        if (redTip != null) {
            if (HiGo.isShowSearchRedhot) {
                redTip.setVisibility(View.VISIBLE);
            } else {
                redTip.setVisibility(View.GONE);
            }
        }
    }

    public void onRefresh() {
        // The request is sent with an empty parameter list.
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

        APIWrapper.post(activity, nameValuePairs, ServerConfig.URL_CIRCLR_GET_DIMENSIONS, new RequestListener<String>() {
            @Override
            public void onException(RequestException e) {
                ValnorixToast.showErrorMessage(e, "\u83b7\u53d6\u4e70\u624b\u5708\u6807\u9898\u5931\u8d25");
            }

            @Override
            public void onComplete(String s) {
                // A null result from the parse is handled below as a JSON error.
                model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), s, ModelDimensions.class);
                if (model != null) {
                    // Only code 0 with non-null data and list counts as success; any other reply
                    // that parsed shows the server's message instead.
                    if (model.code == 0 && model.data != null && model.data.list != null) {
                        // dimensions is replaced, and initViews rebuilds views from it on each
                        // successful refresh.
                        dimensions.clear();
                        dimensions.addAll(model.data.list);

                        initViews();
                        initTabsValue();
                    } else {
                        ValnorixToast.makeShortText(model.message);
                    }
                } else {
                    ValnorixToast.makeShortText(getResources().getString(R.string.json_error));
                }
            }
        });

    }


    private void initViews() {

        views.clear();
        for (ModelDimensions.Dimension i : dimensions) {
            // Each dimension gets its own page fragment; Dimension does not override equals, so
            // indexOf matches by identity and yields the entry's own position.
            ViewCirclesByTitle model = new ViewCirclesByTitle();
            model.setData(i, dimensions.indexOf(i));
            views.add(model);
        }

        ParallaxPagerTransformer mPageTransformer = new ParallaxPagerTransformer();
        viewPager.setPageTransformer(false, mPageTransformer);

        // The child fragment manager ties the page fragments to this fragment's lifecycle.
        adapter = new CirclesAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        tabStrip.setViewPager(viewPager);

        // For more than two pages the limit grows with the count, e.g. 9 dimensions give 9 / 3 * 2
        // + 10 = 16, which keeps every page alive; with two or fewer the limit equals the count.
        if (dimensions != null && dimensions.size() > 2) {
            //缓存,偏多一点。
            viewPager.setOffscreenPageLimit(dimensions.size() / 3 * 2 + 10);
        } else {
            viewPager.setOffscreenPageLimit(dimensions.size());
        }
        // The listener does not fire for the initial page, so page 0 is selected by hand (its
        // data loads once the pager has built it); isFirst keeps this call out of the tab-click event.
        if (!dimensions.isEmpty()) {
            mViewPageChangeListener.onPageSelected(0);
        }
    }


    private ViewPager.OnPageChangeListener mViewPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // A page loads its data only if it has not done so yet, so revisiting a tab does not
            // reload it.
            if (position < views.size()) {
                ViewCirclesByTitle model = views.get(position);
                if (!model.isLoadedData()) {
                    model.onRefresh();
                }
            }
            // The previous page is preloaded only when position - 1 is greater than 0, i.e. from
            // position 2 on, and the next page only when position + 1 is below size - 1; with 5
            // pages at position 1, page 2 is preloaded and page 0 is not.
            if (position - 1 > 0 && (position - 1) < views.size()) {
                ViewCirclesByTitle model = views.get(position - 1);
                if (!model.isLoadedData()) {
                    model.onRefresh();
                }
            }
            if (position + 1 < views.size() - 1) {
                ViewCirclesByTitle model = views.get(position + 1);
                if (!model.isLoadedData()) {
                    model.onRefresh();
                }
            }
            // Reported on every selection, including the one made by hand in initViews, with a
            // 1-based position and the channel name.
            BIUtil.onGlobleBuyClick(position+1, dimensions.get(position).channel_name);
            // The tab-click event is skipped only while isFirst is still true.
            if(!isFirst) {
                BIUtils.create().actionClick().setPage(BIBuilder.create().name(
                        "A_Global_Tab").build())
                        .setSpm(BIBuilder.createSpm("parentpage",
                                "globalTab"))
                        .setCtx(CTXBuilder.create().kv("name", dimensions.get(position).channel_name).build()).execute();
            }
            isFirst = false;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Starts true and is cleared by the first onPageSelected call in this fragment's life; later
     * refreshes do not reset it, so their manual selection of page 0 is reported as a tab click.
     */
    private boolean isFirst =true;

    private void initTabsValue() {
        tabStrip.setIndicatorColor(getResources().getColor(R.color.common_red));
        tabStrip.setDividerColor(0);
        tabStrip.setBackgroundColor(getResources().getColor(R.color.white));
        // 设置Tab底部线的高度
        tabStrip.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 1, getResources().getDisplayMetrics()));
        // 设置Tab Indicator的高度
        tabStrip.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics()));
        // 设置Tab标题文字的颜色和大小
        tabStrip.setTextColor(getResources().getColor(R.color.second_tab_text_color));
        tabStrip.setTextSize(14);

        tabStrip.setSelectedTextColor(getResources().getColor(R.color.common_red));

        // Width per tab is the name length times 14, read as sp, then scaled: a 4-character name
        // gives 56 sp, which at a scaledDensity of 2.0 is 112 px; setTextWidth is called once per
        // tab in list order.
        for (int i = 0; i < dimensions.size(); ++i) {
            int width = sp2px(getContext(), dimensions.get(i).channel_name.length() * 14);
            tabStrip.setTextWidth(width);
        }
        tabStrip.setShouldExpand(true);
    }

    /**
     * Multiplies by the font scale and adds 0.5 so the int cast rounds to nearest instead of
     * truncating: 10 sp at 1.75 gives 17.5 + 0.5 = 18.
     */
    public static int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * Serves the fragments prebuilt in views; as a FragmentStatePagerAdapter it may destroy pages
     * beyond the offscreen limit and keep only their saved state.
     */
    class CirclesAdapter extends FragmentStatePagerAdapter {

        public CirclesAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return views.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return dimensions.get(position).channel_name;
        }

        @Override
        public int getCount() {
            // The count comes from dimensions while getItem reads views, so both lists must stay
            // the same size, which initViews ensures.
            return dimensions.size();
        }
    }
}
