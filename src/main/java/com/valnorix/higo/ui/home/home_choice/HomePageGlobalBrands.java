/*
 * Shows a horizontally paged carousel of brand banners under a title, with a "more" entry, and can
 * flip through it automatically. bind builds one page view per banner plus a copy of the last
 * banner in front and a copy of the first at the end. PageChangeListener watches for a copy page
 * being selected and posts a runnable that jumps without animation to the matching real page, so
 * paging appears endless. Auto-flip is a FlipHandler message loop that calls scrollToNext; it is
 * gated by canFlip, visibility and page count, stopped while the user drags and restarted once
 * dragging ends. Clicks on a page or on the more entry log a BI click and an exposure record, then
 * open the banner's link or the configured more action. Most methods run their body only when
 * PatchDispatcher.dispatch with the entry id returns null, then dispatch again with the exit id;
 * hasAdapter and the adapter's lookups run their body regardless.
 */
package com.valnorix.higo.ui.home.home_choice;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lehe.patch.PatchDispatcher;
import com.valnorix.higo.R;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.model.BannerModel;
import com.valnorix.higo.bi.BIBuilder;
import com.valnorix.higo.bi.BIUtils;
import com.valnorix.higo.ui.statistics.ExposureLogger;
import com.valnorix.higo.ui.HIGOImageView;
import com.valnorix.higo.ui.home.home_choice.brand_event.ActivityBrandEventMore;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.ActionDispatcher;
import com.valnorix.higo.utils.DensityUtils;
import com.valnorix.higo.utils.links.UrlOpener;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.squareup.picasso.ImageWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * The section must be created with a BaseActivity context, because initView casts it; the section
 * itself is also the click listener for the more entry.
 */
public class HomePageGlobalBrands extends FrameLayout implements View.OnClickListener {

    private ImageView titleImage;
    private TextView titleText;
    private LinearLayout moreLayout;
    /**
     * After bind this holds N+2 pages: index 0 and N+1 are wrap-around copies, and 1..N are the
     * real brands.
     */
    ViewPager viewPager;
    private LinearLayout container;
    private PageChangeListener pageListener;
    private BrandPagerAdapter adapter;
    /**
     * Page views in pager order, rebuilt by each bind; the adapter's count and items come straight
     * from this list.
     */
    private List<BrandItemView> brandViews = new ArrayList<BrandItemView>();
    private BaseActivity activity;
    private GlobalDiscountData info;

    /**
     * Range of the real brand pages: firstIndex stays 1 and bind sets lastIndex to N, e.g. 3
     * brands give real pages 1..3 with copies at 0 and 4.
     */
    int firstIndex = 1;
    int lastIndex = 0;

    private Handler flipHandler;
    /**
     * The section's place in the enclosing list as given to setListPosition, where 0 is stored as
     * 1; it is only passed to ExposureLogger.
     */
    private int listPosition = 0;
    /**
     * Section position passed to bind, used as the last argument of every BI spm and exposure log
     * call.
     */
    private int position = 0;


    public HomePageGlobalBrands(Context context) {
        super(context);
        initView(context);
    }

    public HomePageGlobalBrands(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HomePageGlobalBrands(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        if (PatchDispatcher.dispatch(this, 12803, new Object[]{context}) == null) {
            // The cast throws ClassCastException for any context that is not a BaseActivity.
            activity = (BaseActivity) context;
            LayoutInflater.from(context).inflate(R.layout.home_page_global_brands, this, true);
            titleImage = (ImageView) findViewById(R.id.titleImage);
            titleText = (TextView) findViewById(R.id.titleText);
            moreLayout = (LinearLayout) findViewById(R.id.moreLL);
            moreLayout.setOnClickListener(this);
            container = (LinearLayout) findViewById(R.id.container);
            // Touches on the container are forwarded to the pager, so swipes outside the pager's
            // bounds still page.
            container.setOnTouchListener(new ContainerTouchListener(this));
            viewPager = (ViewPager) findViewById(R.id.viewPager);
            // Keeps up to four pages on each side of the current one attached, and a 5 dp gap
            // separates neighbouring pages.
            viewPager.setOffscreenPageLimit(4);
            viewPager.setPageMargin(DensityUtils.dip2px(getContext(), 5.0F));
            adapter = new BrandPagerAdapter();
            viewPager.setAdapter(adapter);
            // The flip handler is created once here and reused by every later startAutoFlip and
            // stopAutoFlip call.
            createHandler();
        }
        PatchDispatcher.dispatch(this, 12804, new Object[]{context});
    }

    private void createHandler() {
        if (PatchDispatcher.dispatch(this, 12805, new Object[0]) == null) {
            flipHandler = new FlipHandler(this);
        }
        PatchDispatcher.dispatch(this, 12806, new Object[0]);
    }


    /**
     * Delay in milliseconds between automatic page steps, read by startAutoFlip and FlipHandler.
     */
    int flipInterval = 5000;


    public void startAutoFlip() {
        // Nothing happens until setCan_flip(true). autoFlipping becomes true only if the view is
        // visible and the pager has more than one page; even one brand gives 3 pages, so it flips.
        if (PatchDispatcher.dispatch(this, 12807, new Object[0]) == null && canFlip) {
            autoFlipping = getVisibility() == VISIBLE && viewPager != null
                    && viewPager.getAdapter() != null && viewPager.getAdapter().getCount() > 1;
            if (flipHandler != null) {
                // Pending step messages are cleared first, so repeated calls leave at most one
                // queued step.
                flipHandler.removeMessages(0);
                if (autoFlipping) {
                    flipHandler.sendEmptyMessageDelayed(0, flipInterval);
                }
            }
        }
        PatchDispatcher.dispatch(this, 12808, new Object[0]);
    }

    public void stopAutoFlip() {
        if (PatchDispatcher.dispatch(this, 12809, new Object[0]) == null) {
            // Clearing the flag also stops FlipHandler from requeueing if a step message is being
            // handled right now.
            autoFlipping = false;
            if (flipHandler != null) {
                flipHandler.removeMessages(0);
            }
        }
        PatchDispatcher.dispatch(this, 12810, new Object[0]);
    }

    /**
     * True while the message loop should keep requeueing; onPageScrollStateChanged restarts
     * flipping whenever this is false.
     */
    boolean autoFlipping = false;
    /**
     * Gate set through setCan_flip; while it is false, startAutoFlip changes nothing.
     */
    private boolean canFlip = false;

    public void setCan_flip(boolean can_flip) {
        if (PatchDispatcher.dispatch(this, 12813, new Object[]{new Boolean(can_flip)}) == null) {
            this.canFlip = can_flip;
        }
        PatchDispatcher.dispatch(this, 12814, new Object[]{new Boolean(can_flip)});
    }

    public void setListPosition(int listPosition) {
        if (PatchDispatcher.dispatch(this, 12819, new Object[]{new Integer(listPosition)}) == null) {
            // Zero is stored as 1, so the exposure log never receives 0 for this value.
            if (listPosition == 0) {
                listPosition = 1;
            }
            this.listPosition = listPosition;
        }
        PatchDispatcher.dispatch(this, 12820, new Object[]{new Integer(listPosition)});
    }

    public void bind(GlobalDiscountData info, int pos) {
        if (PatchDispatcher.dispatch(this, 12821, new Object[]{info, new Integer(pos)}) == null) {
            this.info = info;
            this.position = pos;
            // With null info or no brands, only info and pos are stored; the title, pages and
            // flipping stay as they were.
            if (info != null && info.brands != null && info.brands.size() > 0) {
                // titleType 2 shows the image title and 1 the text title; other values leave the
                // visibility of both views untouched.
                if (info.titleType == 2) {
                    titleText.setVisibility(View.GONE);
                    titleImage.setVisibility(View.VISIBLE);
                    if (info.titleImage != null) {
                        int width = DensityUtils.dip2px(activity, 14.0F);
                        // The first LayoutParams argument is the width, so the image is 14 dp tall
                        // and scaled by the source aspect ratio: a 100 by 20 source with 14 dp =
                        // 42 px gives 42 / 20 * 100 = 210 px wide.
                        int height = (int) (width / (info.titleImage.height * 1.0) * info.titleImage.width);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(height, width);
                        titleImage.setLayoutParams(params);
                        ImageWrapper.with(HiGo.getInstance()).load(info.titleImage.url).placeholder(ImageWrapper.getTransparentDrawable()).into(titleImage);
                    }
                } else if (info.titleType == 1) {
                    titleText.setVisibility(View.VISIBLE);
                    titleImage.setVisibility(View.GONE);
                    titleText.setText(info.title);
                }

                brandViews.clear();
                // The old listener is removed before a new one is added, so repeated binds leave a
                // single listener on the pager.
                if (pageListener != null) {
                    viewPager.removeOnPageChangeListener(pageListener);
                    pageListener = null;
                }
                pageListener = new PageChangeListener();
                viewPager.addOnPageChangeListener(pageListener);

                List<BannerModel> banners = info.brands;

                banners.size();

                // Wrap-around pages: a copy of the last brand in front, a copy of the first brand at the end
                BrandItemView view = new BrandItemView(getContext());
                view.setBrand(banners.get(banners.size() - 1));
                // Each page keeps its 1-based brand number for click logging; the leading copy
                // carries N and the trailing copy 1, so both log like the real page they mirror.
                view.setPosition(banners.size());
                brandViews.add(view);

                for (int i = 0; i < banners.size(); i++) {
                    view = new BrandItemView(getContext());
                    view.setBrand(banners.get(i));
                    view.setPosition(i + 1);
                    brandViews.add(view);
                }

                view = new BrandItemView(getContext());
                view.setBrand(banners.get(0));
                view.setPosition(1);

                brandViews.add(view);

                // For 3 brands the pager holds pages 0..4 and lastIndex is 3; selecting page 4 or
                // page 0 triggers a jump to page 1 or page 3.
                lastIndex = banners.size();

                // Count changes from the previous bind to N+2 here, so the pager must be told
                // before the current item is set and auto-flip starts.
                adapter.notifyDataSetChanged();

                // Page 1 is the first real brand.
                viewPager.setCurrentItem(1);
                startAutoFlip();
            }
        }
        PatchDispatcher.dispatch(this, 12822, new Object[]{info, new Integer(pos)});
    }

    final void scrollToNext() {
        if (PatchDispatcher.dispatch(this, 12823, new Object[0]) == null
                && hasAdapter() && viewPager.getAdapter().getCount() > 0) {
            // Steps one page forward and wraps by modulo: with 5 pages, page 3 goes to 4, the
            // trailing copy, whose selection then resets the pager to page 1.
            int nextItem = (viewPager.getCurrentItem() + 1) % viewPager.getAdapter().getCount();
            viewPager.setCurrentItem(nextItem);
        }
        PatchDispatcher.dispatch(this, 12824, new Object[0]);
    }

    private boolean hasAdapter() {
        PatchDispatcher.dispatch(this, 12825, new Object[0]);
        boolean result = viewPager.getAdapter() != null;
        PatchDispatcher.dispatch(this, 12826, new Object[0]);
        return result;
    }

    class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (PatchDispatcher.dispatch(this, 12789, new Object[]{new Integer(position), new Float(positionOffset), new Integer(positionOffsetPixels)}) == null
                    && container != null) {
                // Redraws the container on every scroll step so its content keeps up with the
                // pager while it moves.
                container.invalidate();
            }
            PatchDispatcher.dispatch(this, 12790, new Object[]{new Integer(position), new Float(positionOffset), new Integer(positionOffsetPixels)});
        }

        @Override
        public void onPageSelected(int position) {
            if (PatchDispatcher.dispatch(this, 12791, new Object[]{new Integer(position)}) == null) {
                // A copy page was reached; the jump is posted 100 ms later, so it happens after
                // this selection callback has returned.
                if (position > lastIndex) {
                    postDelayed(new ResetToFirstRunnable(this), 100L);
                } else if (position < firstIndex) {
                    postDelayed(new ResetToLastRunnable(this), 100L);
                }
            }
            PatchDispatcher.dispatch(this, 12792, new Object[]{new Integer(position)});
        }


        @Override
        public void onPageScrollStateChanged(int state) {
            if (PatchDispatcher.dispatch(this, 12793, new Object[]{new Integer(state)}) == null) {
                switch (state) {
                    // A drag stops flipping so the timer does not move the page under the user's
                    // finger; an idle or settling state restarts flipping if it was stopped.
                    case ViewPager.SCROLL_STATE_DRAGGING://手势拖动中
                        stopAutoFlip();
                        break;
                    default:
                        if (!autoFlipping) {
                            startAutoFlip();
                        }
                        break;
                }
            }
            PatchDispatcher.dispatch(this, 12794, new Object[]{new Integer(state)});
        }
    }

    class BrandPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            PatchDispatcher.dispatch(this, 12777, new Object[0]);
            int size = brandViews.size();
            PatchDispatcher.dispatch(this, 12778, new Object[0]);
            return size;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            PatchDispatcher.dispatch(this, 12779, new Object[]{view, o});
            boolean result = view == o;
            PatchDispatcher.dispatch(this, 12780, new Object[]{view, o});
            return result;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PatchDispatcher.dispatch(this, 12781, new Object[]{container, new Integer(position)});
            // The page object is the stored view itself, which is why isViewFromObject compares by
            // identity.
            BrandItemView view = brandViews.get(position);
            // The same view instance is reused for its page, so a view still attached from earlier
            // use is removed before being added again.
            if (view.getParent() != null) {
                container.removeView(view);
            }
            container.addView(view);
            PatchDispatcher.dispatch(this, 12782, new Object[]{container, new Integer(position)});
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (PatchDispatcher.dispatch(this, 12783, new Object[]{container, new Integer(position), object}) == null) {
                // Only detaches the view; it stays in brandViews and is added again the next time
                // its page is instantiated.
                container.removeView((View) object);
            }
            PatchDispatcher.dispatch(this, 12784, new Object[]{container, new Integer(position), object});
        }
    }

    class BrandItemView extends FrameLayout implements View.OnClickListener {
        private BannerModel banner;
        private HIGOImageView image;

        /**
         * 1-based brand number set by bind; a copy page carries the number of the brand it shows.
         */
        private int position;

        public BrandItemView(Context context) {
            super(context);
            initView(context);
        }

        private void initView(Context context) {
            if (PatchDispatcher.dispatch(this, 12795, new Object[]{context}) == null) {
                LayoutInflater.from(context).inflate(R.layout.home_page_global_brand_item_view, this, true);
                image = (HIGOImageView) findViewById(R.id.image);
                setOnClickListener(this);
            }
            PatchDispatcher.dispatch(this, 12796, new Object[]{context});
        }

        public void setBrand(BannerModel brand) {
            if (PatchDispatcher.dispatch(this, 12797, new Object[]{brand}) == null) {
                this.banner = brand;
                if (brand != null) {
                    // Without a middle image, a load is still made with the transparent
                    // placeholder instead of the brand picture.
                    if (brand.banner_pic != null && !TextUtils.isEmpty(brand.banner_pic.image_middle)) {
                        ImageWrapper.with(HiGo.getInstance()).load(brand.banner_pic.image_middle).placeholder(ImageWrapper.getTransparentDrawable()).into(image);
                    } else {
                        ImageWrapper.with(HiGo.getInstance()).load("").placeholder(ImageWrapper.getTransparentDrawable()).into(image);
                    }

                }
            }
            PatchDispatcher.dispatch(this, 12798, new Object[]{brand});
        }

        public void setPosition(int pos) {
            if (PatchDispatcher.dispatch(this, 12799, new Object[]{new Integer(pos)}) == null) {
                this.position = pos;
            }
            PatchDispatcher.dispatch(this, 12800, new Object[]{new Integer(pos)});
        }

        @Override
        public void onClick(View v) {
            NBSEventTrace.onClickEvent(v);
            if (PatchDispatcher.dispatch(this, 12801, new Object[]{v}) == null) {
                // position - 1 turns the 1-based page number into a zero-based index, e.g. the
                // third brand logs 2; the outer section position goes last.
                BIUtils.create().actionClick().setPage("A_Index_Hot").setSpm(BIBuilder.createSpm("A_Index_Hot", "globalMatch", position - 1, HomePageGlobalBrands.this.position)).execute();
                ExposureLogger.log("globle_brand", listPosition, position, HomePageGlobalBrands.this.position);

                // An empty scheme_url falls back to the banner's action; otherwise the URL is
                // opened from the host activity.
                if (TextUtils.isEmpty(banner.scheme_url)) {
                    ActionDispatcher.getInstance().openBanner(banner, (BaseActivity) getContext());
                } else {
                    UrlOpener.open(activity, banner.scheme_url);
                }
            }
            PatchDispatcher.dispatch(this, 12802, new Object[]{v});
        }
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        if (PatchDispatcher.dispatch(this, 12827, new Object[]{v}) == null && v.getId() == R.id.moreLL) {
            // The more entry logs index -1, which sets it apart from brand pages, which log 0 or
            // more.
            BIUtils.create().actionClick().setPage("A_Index_Hot").setSpm(BIBuilder.createSpm("A_Index_Hot", "globalMatch", -1, position)).execute();
            ExposureLogger.log("globle_brand", listPosition, -1, position);
            if (info != null) {
                // moreType "1" opens the brand event list and "2" runs moreAction; any other
                // value, or null info, only logs the click.
                if ("1".equals(info.moreType)) {
                    ActivityBrandEventMore.start((Activity) getContext());
                } else if ("2".equals(info.moreType)) {
                    ActionDispatcher.getInstance().openAction(info.moreAction, (BaseActivity) getContext());
                }
            }
        }
        PatchDispatcher.dispatch(this, 12828, new Object[]{v});
    }

    /** Steps the carousel on each message and queues the next step while auto-flip is on. */
    static class FlipHandler extends Handler {
        private final HomePageGlobalBrands view;

        FlipHandler(HomePageGlobalBrands view) {
            // Bound to the main looper, so scrollToNext always runs on the UI thread.
            super(Looper.getMainLooper());
            this.view = view;
        }

        @Override
        public void handleMessage(Message msg) {
            view.scrollToNext();
            // Requeues itself only while autoFlipping holds, so stopAutoFlip ends the loop after
            // the current step.
            if (view.autoFlipping) {
                sendEmptyMessageDelayed(0, view.flipInterval);
            }
        }
    }

    /** Touches on the wide container (around the narrower pager) are handed to the pager. */
    static class ContainerTouchListener implements View.OnTouchListener {
        private final HomePageGlobalBrands view;

        ContainerTouchListener(HomePageGlobalBrands view) {
            this.view = view;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The pager's result is returned, so the container consumes the event only when the
            // pager does.
            return view.viewPager.dispatchTouchEvent(event);
        }
    }

    /** Moves from the trailing copy page to the first real brand without animation. */
    class ResetToFirstRunnable implements Runnable {
        /**
         * The listener argument is not kept; the runnable reads viewPager and firstIndex from the
         * outer view when it runs.
         */
        ResetToFirstRunnable(PageChangeListener listener) {
        }

        @Override
        public void run() {
            viewPager.setCurrentItem(firstIndex, false);
        }
    }

    /** Moves from the leading copy page to the last real brand without animation. */
    class ResetToLastRunnable implements Runnable {
        ResetToLastRunnable(PageChangeListener listener) {
        }

        @Override
        public void run() {
            // lastIndex is read when the runnable runs, 100 ms after it is posted, so a bind in
            // between changes the target page.
            viewPager.setCurrentItem(lastIndex, false);
        }
    }
}
