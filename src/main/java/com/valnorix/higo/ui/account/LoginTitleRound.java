/*
 * Shows a list of strings as an auto-scrolling, looping pager with a circular page indicator, one
 * inflated text item per page. setData or setBannerData stores the list, rebuilds viewList and
 * indexList through initViewList, installs a fresh HeaderAdapter and starts scrolling. With more
 * than one item, initViewList puts a copy of the last item in front of the real pages and a copy
 * of the first item behind them. onPageSelected maps those copies back to the matching real page
 * for the indicator, and onStart and onStop resume and halt the auto-scroll.
 */
package com.valnorix.higo.ui.account;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.ui.home.home_choice.AutoBannerViewPager;
import com.valnorix.higo.ui.home.home_choice.ViewPagerChangCallback;
import com.valnorix.higo.ui.home.home_choice.transformer.AlphaPageTransformer;
import com.valnorix.higo.utils.FastClickUtils;
import com.valnorix.higo.widget.CirPageIndicator;
import com.valnorix.higo.widget.views.FixValueFrameLayoutForScaleHeight;

import java.util.ArrayList;
import java.util.List;

public class LoginTitleRound extends FixValueFrameLayoutForScaleHeight implements ViewPagerChangCallback {

    public AutoBannerViewPager bannerTvs;
    private Context activity;
    private TextView tv;
    private ArrayList<View> viewList;
    private HeaderAdapter adapter;
    private CirPageIndicator indicator;
    /**
     * Kept parallel to viewList: entry i is the index into the data list whose text page i shows.
     */
    private ArrayList<Integer> indexList = new ArrayList<>();
    /**
     * When this list is non-null, initViewList builds from it and ignores homeItems, even after a
     * later setBannerData call.
     */
    private List<String> models;
    private List<String> homeItems;

    public LoginTitleRound(Context context) {
        super(context);
        initView(context);

    }

    public LoginTitleRound(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.activity = context;
        setRatio(0.73f);
        LayoutInflater.from(context).inflate(R.layout.layout_login_index, this);
        bannerTvs = (AutoBannerViewPager) findViewById(R.id.bannertvs);
        indicator = (CirPageIndicator) findViewById(R.id.cirPageIndicator);
    }

    public void setData(List<String> models) {
        this.models = models;
        initViewList();
        adapter = new HeaderAdapter();
        adapter.notifyDataSetChanged();
        bannerTvs.setAdapter(adapter);
        bannerTvs.setSpeed(4000);
        bannerTvs.setSmoothScroll(false);
        bannerTvs.startScroll();
        indicator.setViewPager(bannerTvs);
        indicator.setChangeViewCallback(this);
        // Page 0 is the copy of the last item, so the pager starts on page 1, the first real item;
        // with one item there are no copies and it stays on page 0.
        if (this.models.size() > 1) {
            indicator.setAutoScroll(true);
            bannerTvs.setCurrentItem(1);
        }
    }

    public void setBannerData(List<String> models) {
        this.homeItems = models;
        // homeItems is assigned before this check, so an empty list still replaces the stored one,
        // while the pager keeps its previous adapter.
        if (homeItems == null || homeItems.size() == 0) return;
        initViewList();
        adapter = new HeaderAdapter();
        adapter.notifyDataSetChanged();
        bannerTvs.setAdapter(adapter);
        bannerTvs.setPageTransformer(true, new AlphaPageTransformer());
        bannerTvs.setPageChangeDuration(800);
        bannerTvs.setSpeed(2000);
        bannerTvs.setSmoothScroll(false);
        bannerTvs.startScroll();
        indicator.setViewPager(bannerTvs);
        indicator.setChangeViewCallback(this);
        if (homeItems.size() > 1) {
            indicator.setAutoScroll(true);
            bannerTvs.setCurrentItem(1);
        }
    }


    /**
     * Both setters already start scrolling, so this restarts it after onStop.
     */
    public void onStart() {
        bannerTvs.startScroll();
    }

    public void onStop() {
        bannerTvs.stopScroll();
    }

    @Override
    public void onPageSelected(int pageNum) {
        int position = pageNum;
        int currentPosition = bannerTvs.getCurrentItem();
        // Uses the pager's current item rather than pageNum; with three items viewList holds
        // [c,a,b,c,a], so page 4 reports 1 and page 0 reports 3, the real a and c pages.
        if (currentPosition == viewList.size() - 1) {
            // first and last pages are wrap-around copies
            position = 1;
        } else if (currentPosition == 0) {
            position = viewList.size() - 2;
        }
        indicator.setSelectedPosition(position);
    }

    private class HeaderAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return viewList == null ? 0 : viewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Views are built once in initViewList and reused; destroyItem only detaches them, so
            // a revisited page re-adds the same View and rebinds its text through indexList. tv
            // ends up holding the last bound text view.
            View layout = viewList.get(position);
            tv = (TextView) layout.findViewById(R.id.tv);
            tv.setText(homeItems.get(indexList.get(position)));
            container.addView(layout);
            return layout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Example: homeItems [a,b,c] gives indexList [2,0,1,2,0], and a single item gives just [0]
     * with no copies. The models branch builds the same order but adds the copies inside its loop.
     */
    private void initViewList() {
        if (viewList == null) {
            viewList = new ArrayList<>();
        }
        // Both lists are cleared together so they stay the same length and index-aligned after
        // each rebuild.
        viewList.clear();
        indexList.clear();
        if (models != null) {
            for (int i = 0; i < models.size(); i++) {
                View layout = getLayoutItem(i);
                if (models.size() > 1 && i == 0) {
                    viewList.add(getLayoutItem(models.size() - 1));
                    indexList.add(models.size() - 1);
                }

                viewList.add(layout);
                indexList.add(i);

                if (models.size() > 1 && i == models.size() - 1) {
                    viewList.add(getLayoutItem(0));
                    indexList.add(0);
                }
            }
        } else if (homeItems != null){
            if (homeItems.size() > 1) {
                viewList.add(getLayoutItem(homeItems.size() - 1));
                indexList.add(homeItems.size() - 1);
            }
            for (int i = 0; i < homeItems.size(); i++) {
                View layout = getLayoutItem(i);
                viewList.add(layout);
                indexList.add(i);
            }
            if (homeItems.size() > 1) {
                viewList.add(getLayoutItem(0));
                indexList.add(0);
            }
        }
    }

    private View getLayoutItem(int index) {
        // Inflated with a null parent, so the item is not attached here; the adapter adds it to
        // the pager container in instantiateItem.
        View layout = LayoutInflater.from(activity).inflate(R.layout.login_index_item, null);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (FastClickUtils.check()) return;
            }
        });
        return layout;
    }

}
