/*
 * Shows a horizontally paged, auto-advancing banner of images built from a list of BannerModel,
 * and tapping a page hands its banner to ActionDispatcher. setData builds the ImageViews, wires a
 * new BannerPagerAdapter and the CirPageIndicator, and starts a single-thread scheduler. The
 * scheduler's AutoScrollTask bumps the shared position field and posts to handler, which moves the
 * ViewPager on the handler's thread. onPageSelected keeps the loop seamless by jumping off the
 * copy pages at each end, while attach and detach restart and stop the scheduler.
 */
package com.valnorix.higo.ui.home.home_choice;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lehe.patch.PatchProxy;
import com.valnorix.higo.R;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.model.BannerModel;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.ActionDispatcher;
import com.valnorix.higo.widget.CirPageIndicator;
import com.squareup.picasso.ImageWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * @desc homepage choice banner view
 */

public class ChoiceBannerItem extends LinearLayout implements ViewPagerChangCallback {

    private CirPageIndicator indicator;
    private BannerPagerAdapter adapter;
    private ScheduledExecutorService scheduler;
    /**
     * Pages in pager order, including the two wrap-around copies when there is more than one
     * banner; the adapter reads this list directly.
     */
    private ArrayList<ImageView> pageViews;
    public ViewPager viewPager;
    /**
     * Banner list from the last setData call; the click handlers built in createPageView read it
     * by index at click time.
     */
    List<BannerModel> data;
    BaseActivity activity;

    public ChoiceBannerItem(Context context) {
        super(context);
        init(context);
    }

    public ChoiceBannerItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Each method here runs its body only when the first PatchProxy.hook call returns null, and
     * calls hook again afterwards. init casts the context to BaseActivity, so the view must be
     * created from one.
     */
    private void init(Context context) {
        if (PatchProxy.hook(this, 12025, new Object[]{context}) == null) {
            activity = (BaseActivity) context;
            LayoutInflater.from(context).inflate(R.layout.layout_banner_item, this);
            viewPager = (ViewPager) findViewById(R.id.bannerImages);
        }
        PatchProxy.hook(this, 12026, new Object[]{context});
    }

    public void setData(List<BannerModel> data) {
        if (PatchProxy.hook(this, 12027, new Object[]{data}) == null) {
            this.data = data;
            // A null or empty list hides the whole view and leaves the old pages, adapter and any
            // running scheduler as they were.
            if (data == null || data.size() == 0) {
                setVisibility(GONE);
            } else {
                setVisibility(VISIBLE);
                createPageViews();
                // A fresh adapter is built on each call, so the pager re-reads pageViews from
                // scratch.
                adapter = new BannerPagerAdapter();
                adapter.notifyDataSetChanged();
                viewPager.setAdapter(adapter);
                indicator = (CirPageIndicator) findViewById(R.id.cirPageIndicator);
                indicator.setViewPager(viewPager);
                indicator.setChangeViewCallback(this);
                indicator.setAutoScroll(true);
                // Page 0 is the copy of the last banner, so with two or more banners page 1 holds
                // the first real one; for 3 banners the pager starts on item 0 at page 1.
                if (data.size() > 1) {
                    viewPager.setCurrentItem(1);
                }
                startAutoScroll();
            }
        }
        PatchProxy.hook(this, 12028, new Object[]{data});
    }

    /**
     * A scheduler is created only when none exists or the last one was shut down, so repeated
     * calls from setData and onAttachedToWindow never stack tasks. The first tick comes after 1
     * second.
     */
    public void startAutoScroll() {
        if (PatchProxy.hook(this, 12029, new Object[0]) == null) {
            if (scheduler == null || scheduler.isShutdown()) {
                scheduler = Executors.newSingleThreadScheduledExecutor();
                scheduler.scheduleAtFixedRate(new AutoScrollTask(), 1, 4, TimeUnit.SECONDS); //auto scroll every 4 seconds
            }
        }
        PatchProxy.hook(this, 12030, new Object[0]);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts scrolling after re-attachment, since detaching shuts the scheduler down.
        if (data != null && data.size() > 0) {
            startAutoScroll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (scheduler != null) {
            scheduler.shutdownNow();
        }
        // Drops any page move already posted by AutoScrollTask so it cannot run after detach.
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    /**
     * Page index shared by onPageSelected on the handler's thread and AutoScrollTask on the
     * scheduler thread; the task advances from whichever page was last selected.
     */
    int position = 0;
    @Override
    public void onPageSelected(int position_) {
        if (PatchProxy.hook(this, 12033, new Object[]{new Integer(position_)}) == null) {
            position = position_;
            // For n = 3 the five pages hold 2, 0, 1, 2, 0: landing on page 0 jumps to page 3 (the
            // real item 2), and landing on page 4 jumps to page 1 (the real item 0), both without
            // animation, so swiping seems endless.
            if (pageViews != null && pageViews.size() > 1) {
                if (position_ == 0) {
                    viewPager.setCurrentItem(pageViews.size() - 2, false);
                } else if (position_ == pageViews.size() - 1) {
                    viewPager.setCurrentItem(1, false);
                }
            }
        }
        PatchProxy.hook(this, 12034, new Object[]{new Integer(position_)});
    }

    /**
     * For more than one item, adds one copy of the last item and one of the first, so size is n +
     * 2. For n = 3 the pages hold items 2, 0, 1, 2, 0. A single item gets no copies. Copies are
     * separate ImageViews because a view can have only one parent.
     */
    private void createPageViews() {
        if (PatchProxy.hook(this, 12035, new Object[0]) == null) {
            if (pageViews == null) {
                pageViews = new ArrayList<>();
            }
            pageViews.clear();
            for (int i = 0; i < data.size(); i++) {
                ImageView view = createPageView(i);
                if (data.size() > 1 && i == 0) {
                    pageViews.add(createPageView(data.size() - 1));
                }
                pageViews.add(view);
                if (data.size() > 1 && i == data.size() - 1) {
                    pageViews.add(createPageView(0));
                }
            }
        }
        PatchProxy.hook(this, 12036, new Object[0]);
    }

    /**
     * Click handlers capture the data index rather than the page index, so a wrap-around copy
     * dispatches the same banner as its original. No image is requested when image_middle is
     * empty.
     */
    private ImageView createPageView(final int i) {
        PatchProxy.hook(this, 12037, new Object[]{new Integer(i)});
        ImageView view = new ImageView(activity);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (!TextUtils.isEmpty(data.get(i).banner_pic.image_middle)) {
            ImageWrapper.with(HiGo.getInstance()).load(data.get(i).banner_pic.image_middle).into(view);
        }

        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionDispatcher.getInstance().dispatch(data.get(i), activity);
            }
        });
        PatchProxy.hook(this, 12038, new Object[]{new Integer(i)});
        return view;
    }

    /**
     * with more than one page, pageViews holds two extra wrap-around pages
     */
    private class BannerPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            PatchProxy.hook(this, 12015, new Object[0]);
            // Returns 0 until setData has built pageViews.
            int count = pageViews == null ? 0 : pageViews.size();
            PatchProxy.hook(this, 12016, new Object[0]);
            return count;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            PatchProxy.hook(this, 12017, new Object[]{view, o});
            boolean same = view == o;
            PatchProxy.hook(this, 12018, new Object[]{view, o});
            return same;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PatchProxy.hook(this, 12019, new Object[]{container, new Integer(position)});
            // The ImageView itself is the page key, which is why isViewFromObject compares by
            // identity and destroyItem casts the key back to a View.
            container.addView(pageViews.get(position));
            Object item = pageViews.get(position);
            PatchProxy.hook(this, 12020, new Object[]{container, new Integer(position)});
            return item;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (PatchProxy.hook(this, 12021, new Object[]{container, new Integer(position), object}) == null) {
                container.removeView((View) object);
            }
            PatchProxy.hook(this, 12022, new Object[]{container, new Integer(position), object});
        }
    }

    private class AutoScrollTask implements Runnable {

        @Override
        public void run() {
            if (PatchProxy.hook(this, 12023, new Object[0]) == null) {
                synchronized (viewPager) {
                    // Runs on the scheduler thread, so it only computes the next index and posts a
                    // message, and handler moves the pager. With 5 pages, position 4 wraps to 0
                    // through the modulo.
                    position = (position + 1) % pageViews.size();
                    handler.obtainMessage().sendToTarget();
                }
            }
            PatchProxy.hook(this, 12024, new Object[0]);
        }
    }

    /**
     * Created with no Looper argument, so it binds to the thread that constructs the view and
     * moves the pager there, to the index AutoScrollTask stored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            viewPager.setCurrentItem(position);
        }

    };
}
