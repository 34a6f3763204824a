/*
 * Shows one home-page tab as a paged feed list with pull-to-refresh, load-more and a floating live
 * tip. initViews wires the views and listeners, then starts the first feed load and the tip
 * request. Each feed page goes through getData, which appends the items to homeFeedList, and then
 * through getBuyBackList, which inserts or replaces a single buy-back entry before handing the
 * same list to ViewHomeByTitleManager and redrawing the adapter. The page, hasLoad and buyBackPos
 * fields carry state between these asynchronous callbacks. The feed is therefore only redrawn at
 * the end of the second request.
 */
package com.valnorix.higo.ui.buyerCircle.new_circle;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.GifHeader;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.valnorix.higo.DownLoadTabEvent;
import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.background.config.AppInfo;
import com.valnorix.higo.ui.home.model.HomeAdapter;
import com.valnorix.higo.ui.home.model.HomeBuyBack;
import com.valnorix.higo.ui.home.model.HomeFeed;
import com.valnorix.higo.ui.home.model.HomeFeedModel;
import com.valnorix.higo.ui.home.model.HomeLiveTipModel;
import com.valnorix.higo.ui.home.model.HomeNavigationModel;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.ShowFooterUtil;
import com.valnorix.higo.utils.schemel.SchemeUtils;
import com.valnorix.higo.widget.fastlist.BaseFragment;
import com.valnorix.higo.widget.smartrefreshlayout.AnimatorEndMessage;
import com.valnorix.higo.widget.smartrefreshlayout.HomeFragmentHeader;
import com.valnorix.higo.widget.views.LoadMoreListView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.droidsonroids.gif.GifImageView;

public class ViewHomeByTitle extends BaseFragment {

    /**
     * Page number of the last requested feed page, starting at 1; getData moves it before each
     * request is sent.
     */
    private int page = 1;
    private List<HomeFeed> homeFeedList = new ArrayList<>();
    private BaseActivity activity;
    private SmartRefreshLayout sm;
    private LoadMoreListView listView;
    private HomeAdapter homeAdapter;
    /**
     * Page size sent with every feed request and also passed to HomeAdapter.
     */
    private static final int size = 20;
    private View view;
    private RelativeLayout liveTip;
    private GifImageView gifTip;
    private ImageView gifTipBg;
    private ImageView imgClose;
    /**
     * Tab description read from the "tabs" argument in onCreate; initViews reads its loading
     * field, so the fragment expects that argument to be set.
     */
    private HomeNavigationModel.Data.TopTabs topTab;
    private HomeFragmentHeader header;

    /**
     * 是否加载好了
     */
    private boolean mIsLoadedData = false;
    /**
     * Set once the user closes the live tip; later tip responses then no longer make it visible.
     */
    private boolean isShowTip = false;
    /**
     * Index in homeFeedList of the buy-back entry currently inserted; it only has meaning while
     * hasLoad is true.
     */
    private int buyBackPos;
    /**
     * True while homeFeedList holds a buy-back entry at buyBackPos; a refresh resets it because
     * clearing the list drops that entry.
     */
    private boolean hasLoad = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        closeActionShow();
        // Registers here and unregisters in onDestroy, so the subscription spans the whole
        // fragment lifetime and not just its view.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
        if (getArguments() != null && getArguments().getSerializable("tabs") != null) {
            topTab = (HomeNavigationModel.Data.TopTabs) getArguments().getSerializable("tabs");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreation and reused, but initViews still runs on
        // every call, so each recreation builds a new adapter and starts new feed and tip
        // requests.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_home_selected, container, false);
        }
        initViews(view);
        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the kept view from its old container so the next onCreateView can attach it to
        // a new parent; a view that still has a parent can't be added again.
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initViews(View view) {
        activity = (BaseActivity) getActivity();
        sm = (SmartRefreshLayout) view.findViewById(R.id.sm);
        listView = (LoadMoreListView) view.findViewById(R.id.listview);
        liveTip = (RelativeLayout) view.findViewById(R.id.rl_live_tip);
        gifTipBg = (ImageView) view.findViewById(R.id.gif_tipbg);
        gifTip = (GifImageView) view.findViewById(R.id.gif_tip);
        imgClose = (ImageView) view.findViewById(R.id.img_close_tip);
        header = (HomeFragmentHeader) view.findViewById(R.id.header);
        // The adapter holds the same list object that getData fills, so changes to homeFeedList
        // appear after notifyDataSetChanged.
        homeAdapter = new HomeAdapter(homeFeedList, activity, size);
        listView.setAdapter(homeAdapter);
        if (topTab.loading != null) {
            header.setData(topTab.loading);
        }

        sm.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A pull reloads from page 1 and also posts DownLoadTabEvent to other subscribers.
                getData(true);
                EventBus.getDefault().post(new DownLoadTabEvent());
            }
        });

        listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                getData(false);
            }
        });
        // The feed and the live tip are requested side by side; the tip does not wait for the
        // feed.
        getData(true);
        getLiveTipData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStartAm(AnimatorEndMessage messageEvent) {
    }

    /**
     * Public entry point that repeats the live tip request.
     */
    public void setLiveTip() {
        getLiveTipData();
    }

    private void getLiveTipData() {
        List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
        // The tip request has no query parameters; failures are ignored, so the tip keeps whatever
        // state it had.
        APIWrapper.get(activity, "home/suspend_live", nameValuePairList, false, new RequestListener<HomeLiveTipModel>() {

            @Override
            public void onException(RequestException ex) {

            }

            @Override
            public void onComplete(final HomeLiveTipModel result) {
                // The response can arrive after the fragment has detached; without a context Glide
                // and dpToPx can't be used, so the response is dropped.
                if (getContext() == null) {
                    return;
                }
                // A tip is shown only when code is 0 and suspend_gif is non-null; any other
                // response hides it, even one that was visible before.
                if (result.code == 0 && result.data.suspend_gif != null) {
                    // After the user closed the tip, isShowTip keeps it hidden on later responses,
                    // although its images and listeners are still updated.
                    if (!isShowTip) {
                        liveTip.setVisibility(View.VISIBLE);
                    }
                    if (!TextUtils.isEmpty(result.data.suspend_gif)) {
                        Glide.with(getContext()).load(result.data.suspend_gif).into(new SimpleTarget<GlideDrawable>() {

                            @Override
                            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                // Animated results go through the frame-delay change and are
                                // looped; other results are set as a plain drawable.
                                if (resource instanceof GifDrawable) {
                                    GifDrawable gifDrawable = (GifDrawable) resource;
                                    // shorten every frame's delay through the decoder's private fields
                                    try {
                                        Field headerField = GifDecoder.class.getDeclaredField("header");
                                        headerField.setAccessible(true);
                                        GifHeader gifHeader = (GifHeader) headerField.get(gifDrawable.getDecoder());

                                        Field framesField = GifHeader.class.getDeclaredField("frames");
                                        framesField.setAccessible(true);
                                        List frames = (List) framesField.get(gifHeader);

                                        // The delay field looked up on the first frame is reused
                                        // for every frame; an empty frame list skips the change.
                                        if (frames.size() > 0) {
                                            Object firstFrame = frames.get(0);
                                            Field delayField = firstFrame.getClass().getDeclaredField("delay");
                                            delayField.setAccessible(true);
                                            // Every frame gets the same delay of 20, whatever
                                            // delays the file itself carried.
                                            for (Object frame : frames) {
                                                delayField.set(frame, 20);
                                            }
                                        }
                                    } catch (NoSuchFieldException | IllegalAccessException e) {
                                        // If a field can't be found or accessed, only the stack
                                        // trace is printed and the GIF is still shown with its own
                                        // delays.
                                        e.printStackTrace();
                                    }
                                    gifTip.setImageDrawable(gifDrawable);
                                    // A loop count of Integer.MAX_VALUE makes the tip animation
                                    // repeat for as long as it is shown.
                                    gifDrawable.setLoopCount(Integer.MAX_VALUE);
                                    gifDrawable.start();
                                } else {
                                    gifTip.setImageDrawable(resource);
                                }

                            }
                        });
                    }

                    if (!TextUtils.isEmpty(result.data.suspend_background.image_url)) {
                        Glide.with(getContext()).load(result.data.suspend_background.image_url).into(new SimpleTarget<GlideDrawable>() {
                            @Override
                            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                // Same frame-delay handling as the foreground GIF, applied to the
                                // background layer.
                                if (resource instanceof GifDrawable) {
                                    GifDrawable gifDrawable = (GifDrawable) resource;
                                    try {
                                        Field headerField = GifDecoder.class.getDeclaredField("header");
                                        headerField.setAccessible(true);
                                        GifHeader gifHeader = (GifHeader) headerField.get(gifDrawable.getDecoder());

                                        Field framesField = GifHeader.class.getDeclaredField("frames");
                                        framesField.setAccessible(true);
                                        List frames = (List) framesField.get(gifHeader);

                                        if (frames.size() > 0) {
                                            Object firstFrame = frames.get(0);
                                            Field delayField = firstFrame.getClass().getDeclaredField("delay");
                                            delayField.setAccessible(true);
                                            for (Object frame : frames) {
                                                delayField.set(frame, 20);
                                            }
                                        }
                                    } catch (NoSuchFieldException | IllegalAccessException e) {
                                        e.printStackTrace();
                                    }
                                    gifTipBg.setImageDrawable(gifDrawable);
                                    gifDrawable.setLoopCount(Integer.MAX_VALUE);
                                    gifDrawable.start();
                                } else {
                                    gifTipBg.setImageDrawable(resource);
                                }

                            }
                        });
                        // The tip container takes the width and height the server gives in dp,
                        // converted to pixels, so both image layers fill that box.
                        ViewGroup.LayoutParams layoutParams = liveTip.getLayoutParams();
                        layoutParams.height = AppInfo.dpToPx(getContext(), result.data.suspend_background.image_height);
                        layoutParams.width = AppInfo.dpToPx(getContext(), result.data.suspend_background.image_width);
                        liveTip.setLayoutParams(layoutParams);
                    }

                    // The click target is set only when a redirect is given; otherwise any
                    // listener set by an earlier response stays.
                    if (!TextUtils.isEmpty(result.data.suspend_background.image_redirect_url)) {
                        liveTip.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SchemeUtils.openScheme(getContext(), result.data.suspend_background.image_redirect_url);
                            }
                        });
                    }

                    // Closing hides the tip and records the choice in isShowTip for the rest of
                    // this fragment instance.
                    imgClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            isShowTip = true;
                            liveTip.setVisibility(View.GONE);
                        }
                    });
                } else {
                    liveTip.setVisibility(View.GONE);
                }


            }
        });
    }

    /**
     * Loads a page of the home feed; refresh starts again at the first page.
     */
    private void getData(final boolean refresh) {
        // page moves before the request. A failed or empty load-more steps it back, so the next
        // attempt asks for the same page again.
        if (refresh) {
            page = 1;
        } else {
            page++;
        }
        // A loading dialog is shown for every page and dismissed in both callbacks.
        showDialog();
        List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
        // The query is p and size, e.g. after a refresh the third load-more sends p=4 and size=20.
        nameValuePairList.add(new BasicNameValuePair("p", "" + page));
        nameValuePairList.add(new BasicNameValuePair("size", "" + size));
        APIWrapper.get(activity, "v7/home/feeds", nameValuePairList, false, new RequestListener<HomeFeedModel>() {

            @Override
            public void onException(RequestException ex) {
                dismissDialog();
                if (refresh) {
                    // finishRefresh(500) ends the pull-to-refresh animation after a 500 ms delay.
                    sm.finishRefresh(500);
                } else {
                    listView.onLoadMoreComplete();
                    page--;
                }
            }

            @Override
            public void onComplete(final HomeFeedModel result) {
                dismissDialog();
                if (refresh) {
                    sm.finishRefresh(500);
                } else {
                    listView.onLoadMoreComplete();
                }
                // Only a non-empty page is used; a refresh that returns nothing keeps the old list
                // and never reaches the adapter update.
                if (result != null && result.code == 0 && result.data != null && result.data.list != null && result.data.list.size() > 0) {
                    if (refresh) {
                        homeFeedList.clear();
                        // the previous buy-back entry was cleared along with the list
                        hasLoad = false;
                    }
                    homeFeedList.addAll(result.data.list);
                    // The list is only rendered after the buy-back request completes. If that
                    // request fails, the list is rendered without a new buy-back entry.
                    getBuyBackList(result);
                } else if (!refresh) {
                    page--;
                }
            }
        });
    }

    /**
     * Requests the buy-back entry and places its first item at the index the server gives, then
     * publishes the list to ViewHomeByTitleManager, sets the load-more footer from the feed page
     * and redraws. It runs after every feed page, so hasLoad decides between a first insert and
     * replacing the entry already in the list.
     */
    private void getBuyBackList(final HomeFeedModel result) {

        List<NameValuePair> pairs = new ArrayList<>();
        APIWrapper.get(activity, "goods/Buyback_list", pairs, false, new RequestListener<HomeBuyBack>() {
            @Override
            public void onComplete(HomeBuyBack homeBuyBack) {
                // Example: with 20 feed items and position 3, the entry becomes index 3 and the
                // list grows to 21.
                if (!hasLoad) {
                    if (homeBuyBack.data.list != null && homeBuyBack.data.list.size() > 0) {
                        int position = homeBuyBack.data.list.get(0).position;
                        // A position outside 0 to the list size is skipped and hasLoad stays
                        // false, so the next page tries again; a position equal to the size
                        // appends at the end.
                        if (isInsertPosition(position)) {
                            homeFeedList.add(position, homeBuyBack.data.list.get(0));
                            buyBackPos = position;
                            hasLoad = true;
                        }
                    }
                } else {
                    // replace the buy-back entry inserted earlier
                    if (buyBackPos >= 0 && buyBackPos < homeFeedList.size()) {
                        // Removing before inserting keeps one buy-back entry in the list; the
                        // bounds check skips removal when the stored index no longer falls inside
                        // the list.
                        homeFeedList.remove(buyBackPos);
                    }
                    if (homeBuyBack.data.list != null && homeBuyBack.data.list.size() > 0) {
                        int position = homeBuyBack.data.list.get(0).position;
                        if (isInsertPosition(position)) {
                            homeFeedList.add(position, homeBuyBack.data.list.get(0));
                            buyBackPos = position;
                        } else {
                            // The old entry has already been removed, so hasLoad goes false and
                            // the next page makes a fresh insert.
                            hasLoad = false;
                        }
                    }
                }
                // The manager receives this same list object, so its countdown changes the very
                // items the adapter shows.
                ViewHomeByTitleManager.newInstance().setHomeFeedList(homeFeedList);
                // Whether more pages exist comes from the feed response's total, size and p, not
                // from the buy-back response.
                listView.setIsHasMore(ShowFooterUtil.showFooter(result.data.total, result.data.size, result.data.p));
                homeAdapter.notifyDataSetChanged();
                // isLoadedData reports true only after the first full page cycle has reached this
                // point.
                mIsLoadedData = true;
            }

            @Override
            public void onException(RequestException e) {
                // On buy-back failure the appended page is still shown, but the list is not handed
                // to the manager.
                listView.setIsHasMore(ShowFooterUtil.showFooter(result.data.total, result.data.size, result.data.p));
                homeAdapter.notifyDataSetChanged();
                mIsLoadedData = true;
            }
        });
    }

    private boolean isInsertPosition(int position) {
        return position >= 0 && position <= homeFeedList.size();
    }

    /**
     * 判断是否已经加载了数据
     */
    public boolean isLoadedData() {
        return mIsLoadedData;
    }

    public void onRefresh() {
        // Reloads the feed from page 1.
        getData(true);
    }

    /**
     * The null check covers calls made before onCreateView has found the list.
     */
    public void notifyScrollToTop() {
        if (listView != null) {
            listView.setSelection(0);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only logs the visibility change; showing or hiding the tab triggers no reload.
        if (!hidden) {
            Log.i("dsadsaasd", "------");
        } else {
            Log.i("dsadsaasd", "++++++");
        }
    }
}
