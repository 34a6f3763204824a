/*
 * Shows a swipeable banner strip for the buyer circle that also advances by itself. setData builds
 * one ImageView per CircleBannerModel, hands them to a PagerAdapter and a page indicator, then
 * calls onStart. onStart runs a single-thread scheduler whose ScrollTask bumps the shared
 * currentItem. The task posts a message so MyHandler can move the ViewPager on the thread that
 * owns the handler. onPageSelected writes the same currentItem, so auto-scroll resumes from
 * whatever page the user swiped to, and onStop shuts the scheduler down until the next onStart.
 */
package com.valnorix.higo.ui.buyerCircle;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valnorix.higo.R;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.im.ui.ActivityGroupChat;
import com.valnorix.higo.ui.home.home_choice.ViewPagerChangCallback;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.ui.webview.ActivityWebView;
import com.valnorix.higo.widget.CirPageIndicator;
import com.squareup.picasso.ImageWrapper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ViewBuyerCircleHeader extends LinearLayout implements ViewPagerChangCallback {
    private HeaderAdapter adapter;
    private ArrayList<ImageView> viewList;
    private ViewPager bannerImages;
    private List<CircleBannerModel> models;
    private BaseActivity activity;
    private ScheduledExecutorService scheduledExecutorService;
    private int currentItem = 0;
    private MyHandler handler;

    public ViewBuyerCircleHeader(Context context) {
        super(context);
        initView(context);
    }

    public ViewBuyerCircleHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // The hosting Context must be a BaseActivity, or this cast throws; it is later used to
        // build banner views and open screens.
        activity = (BaseActivity) context;
        LayoutInflater.from(context).inflate(R.layout.layout_buyer_header, this);
        bannerImages = (ViewPager) findViewById(R.id.bannerImages);
        // The Handler is created on the thread that constructs the view, usually the UI thread,
        // which is where its page changes then run.
        handler = new MyHandler(this);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Stops ancestors such as a scrolling list from stealing the gesture, so horizontal swipes
        // reach the ViewPager; runs for every event before normal dispatch.
        this.getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Each call builds a fresh adapter and views from the list; the list is kept by reference
     * because getCount and ScrollTask read it later.
     */
    public void setData(List<CircleBannerModel> models) {
        this.models = models;
        adapter = new HeaderAdapter();
        adapter.setData(getBannerViews(this.models));
        bannerImages.setAdapter(adapter);
        CirPageIndicator cirPageIndicator = (CirPageIndicator) findViewById(R.id.cirPageIndicator);
        cirPageIndicator.setViewPager(bannerImages);
        cirPageIndicator.setChangeViewCallback(this);
        // If a scheduler is already running, this does not reschedule it, and ticks continue on
        // the old timing.
        onStart();
    }

    /**
     * Every model needs a non-null banner_pic, or reading image_middle throws; an empty image URL
     * leaves the view without an image but still clickable.
     */
    private List<ImageView> getBannerViews(List<CircleBannerModel> models) {
        List<ImageView> list = new ArrayList<>();
        for (int i = 0; i < models.size(); i++) {
            // Copied into a final local so each click listener reads its own model index.
            final int position = i;
            ImageView imageview = new ImageView(activity);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            imageview.setLayoutParams(params);
            imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (!TextUtils.isEmpty(models.get(position).banner_pic.image_middle)) {
                ImageWrapper.with(HiGo.getInstance()).load(models.get(position).banner_pic.image_middle).into(imageview);
            }
            imageview.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (models.get(position).banner_type == 1) {
                        ActivityGroupChat.open(activity, models.get(position).group_id);
                    } else if (models.get(position).banner_type == 2) {
                        ActivityWebView.open(models.get(position).wap_url, models.get(position).banner_title, activity);
                    } else if (models.get(position).banner_type == 3) {
                        Intent intent = new Intent(activity, ActivityBuyerCircleAnnouncement.class);
                        activity.startActivity(intent);
                    }
                }
            });
            list.add(imageview);
        }

        return list;
    }

    @Override
    public void onPageSelected(int pageNum) {
        currentItem = pageNum;
    }

    private class HeaderAdapter extends PagerAdapter {
        private List<ImageView> views;

        public void setData(List<ImageView> data) {
            views = data;
        }

        @Override
        public int getCount() {
            // The count comes from models, not from the views list, so instantiateItem must cope
            // with a position that has no view.
            return models == null ? 0 : models.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (views != null && views.size() > position) {
                ImageView view = views.get(position);
                // The same ImageView objects are reused across swipes, so each is removed in
                // destroyItem before it can be added again.
                container.addView(view, 0);
                return view;
            } else {
                return null;
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((ImageView) object);
        }
    }

    public void onStart() {
        if (models == null || models.size() == 0) {
            return;
        }
        // A shut-down executor cannot be reused, so after onStop a new one is created here.
        if (scheduledExecutorService == null || scheduledExecutorService.isShutdown()) {
            scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
            // 当Activity显示出来后，每四秒切换一次图片显示
            scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 4, TimeUnit.SECONDS);
        }
    }

    public void onStop() {
        if (scheduledExecutorService != null && !scheduledExecutorService.isShutdown()) {
            // 当Activity不可见的时候停止切换
            scheduledExecutorService.shutdown();
        }
    }

    /**
     * Runs on the scheduler thread, where touching the ViewPager directly is not allowed, so it
     * only updates the index and signals the handler.
     */
    private class ScrollTask implements Runnable {

        @Override
        public void run() {

            synchronized (bannerImages) {
                // Wraps back to the first page, e.g. with 3 banners currentItem 2 becomes (2+1)%3
                // = 0; onStart refuses empty models, which keeps this from dividing by zero.
                currentItem = (currentItem + 1) % models.size();
                handler.obtainMessage().sendToTarget();
            }
        }

    }

    /**
     * Static with a WeakReference so pending messages do not keep a detached header and its
     * activity alive.
     */
    private static class MyHandler extends Handler {
        private WeakReference<ViewBuyerCircleHeader> reference;

        public MyHandler(ViewBuyerCircleHeader view) {
            reference = new WeakReference<ViewBuyerCircleHeader>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() != null) {
                ViewBuyerCircleHeader view = reference.get();
                // Reads currentItem when the message is handled, so a user swipe in between wins
                // over the scheduled value.
                view.bannerImages.setCurrentItem(view.currentItem);
            }
        }
    }
}
