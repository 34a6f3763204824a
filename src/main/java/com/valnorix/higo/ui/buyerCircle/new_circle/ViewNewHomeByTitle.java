/*
 * Shows a paged home feed in a pull-to-refresh list, with one buy-back entry spliced in at a
 * server-given index and a floating live-tip overlay on top. initViews wires pull-to-refresh and
 * load-more to getData, which fetches a page into homeFeedList and then chains getBuyBackList.
 * getBuyBackList inserts the buy-back entry, hands the list to ViewHomeByTitleManager, updates the
 * has-more footer and notifies the adapter. getLiveTipData runs independently and fills the tip's
 * GIF, background, size, click target and close button. The fragment registers with EventBus in
 * onCreate and unregisters in onDestroy.
 */
package com.valnorix.higo.ui.buyerCircle.new_circle;

import android.os.Bundle;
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
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.ShowFooterUtil;
import com.valnorix.higo.utils.schemel.SchemeUtils;
import com.valnorix.higo.widget.fastlist.BaseFragment;
import com.valnorix.higo.widget.refreshable.PullToRefreshBase;
import com.valnorix.higo.widget.refreshlistview.RefreshView;
import com.valnorix.higo.widget.smartrefreshlayout.AnimatorEndMessage;
import com.valnorix.higo.widget.views.LoadMoreListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.droidsonroids.gif.GifImageView;

public class ViewNewHomeByTitle extends BaseFragment{

    /**
     * One-based page number sent as the p parameter; getData resets, increments or steps it back.
     */
    private int page = 1;
    /**
     * Page size sent as the size parameter and also handed to HomeAdapter.
     */
    private static final int size = 20;
    private BaseActivity activity;
    /**
     * Backing list shared by the adapter, getData (which clears and appends), getBuyBackList
     * (which inserts and removes) and ViewHomeByTitleManager, which receives the whole list after
     * each load.
     */
    private List<HomeFeed> homeFeedList = new ArrayList<>();
    private HomeAdapter homeAdapter;
    /**
     * Inflated once and kept, so a recreated fragment view reuses the same tree instead of
     * inflating again.
     */
    private View view;
    private RelativeLayout liveTip;
    private RefreshView refreshView;
    private LoadMoreListView listView;
    /**
     * Becomes true only after a feed page and its buy-back call have both succeeded; a failed
     * buy-back call leaves it unchanged.
     */
    private boolean mIsLoadedData = false;

    private ImageView imgClose;
    private ImageView gifTipBg;
    private GifImageView gifTip;

    /**
     * Set true when the close button is tapped; from then on getLiveTipData no longer makes the
     * tip visible, though a failed-condition response can still hide it.
     */
    private boolean isShowTip = false;

    /**
     * True while a buy-back entry sits in homeFeedList at buyBackPos; a refresh resets it because
     * clearing the list removed that entry.
     */
    private boolean hasLoad = false;
    /**
     * Index of the inserted buy-back entry, kept so the next load can remove it before inserting
     * the new one.
     */
    private int buyBackPos;

    public ViewNewHomeByTitle() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        closeActionShow();
        // Registration requires the class to declare a @Subscribe method, which onStartAm
        // provides; onDestroy undoes it.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // initViews still runs on every call, so each view recreation rebinds the adapter and
        // reloads page 1 and the live tip.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_new_home_selected, container, false);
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
        // The cached view must be detached from its old parent, otherwise adding it to a new
        // container on recreation would fail because a view can have only one parent.
        if (view != null && view.getParent() != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            parent.removeView(view);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initViews(final View view) {
        // The host activity serves as the context for every APIWrapper request and for the
        // adapter.
        activity = (BaseActivity) getActivity();
        refreshView = (RefreshView) view.findViewById(R.id.refresh_view);
        listView = (LoadMoreListView) view.findViewById(R.id.listview);
        refreshView.setSlidablyView(listView);
        liveTip = (RelativeLayout) view.findViewById(R.id.rl_live_tip);
        gifTipBg = (ImageView) view.findViewById(R.id.gif_tipbg);
        gifTip = (GifImageView) view.findViewById(R.id.gif_tip);
        imgClose = (ImageView) view.findViewById(R.id.img_close_tip);

        homeAdapter = new HomeAdapter(homeFeedList, activity, size);
        listView.setAdapter(homeAdapter);

        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads from page 1 and also posts a DownLoadTabEvent for other
                // subscribers.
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

        getData(true);
        getLiveTipData();
    }

    /**
     * Empty handler; it exists as the subscriber method EventBus needs to accept this object's
     * registration.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStartAm(AnimatorEndMessage messageEvent) {

    }

    public void setLiveTip(){
        getLiveTipData();
    }

    private void getLiveTipData() {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        // The request carries no parameters; the result decides the tip's visibility, images, size
        // and click action.
        APIWrapper.get(activity, "home/suspend_live", nameValuePairs, false, new RequestListener<HomeLiveTipModel>() {
            @Override
            public void onException(RequestException e) {

            }

            @Override
            public void onComplete(final HomeLiveTipModel result) {
                // The response can arrive after the fragment has detached, when Glide and dpToPx
                // would have no context.
                if (getContext() == null) {
                    return;
                }
                // A suspend_gif that is null hides the tip; an empty but non-null one still shows
                // the tip and sets up the background and buttons, only skipping the GIF load.
                if(result.code == 0 && result.data.suspend_gif!=null){
                    if(!isShowTip){
                        liveTip.setVisibility(View.VISIBLE);
                    }

                    if(!TextUtils.isEmpty(result.data.suspend_gif)) {
                        Glide.with(getContext()).load(result.data.suspend_gif).into(new SimpleTarget<GlideDrawable>() {
                            @Override
                            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                // A GIF gets every frame's delay overwritten to 20 through
                                // reflection on Glide's private decoder header fields. The delay
                                // field is looked up on the first frame's class and set on all
                                // frames. If a field is missing or inaccessible, the exception is
                                // printed and the GIF plays with its own timings.
                                if (resource instanceof GifDrawable) {
                                    GifDrawable drawable = (GifDrawable) resource;
                                    try {
                                        //反射大法，遍历每一帧，设置一个延时时间
                                        Field mGifHeaderField = GifDecoder.class.getDeclaredField("header");
                                        mGifHeaderField.setAccessible(true);
                                        final GifHeader gifHeader = (GifHeader) mGifHeaderField.get(drawable.getDecoder());

                                        Field mFramesField = GifHeader.class.getDeclaredField("frames");
                                        mFramesField.setAccessible(true);
                                        List frames = (List) mFramesField.get(gifHeader);

                                        if (frames.size() > 0) {
                                            Object gifFrame = frames.get(0);
                                            Field delayField = gifFrame.getClass().getDeclaredField("delay");
                                            delayField.setAccessible(true);
                                            for (Object frame : frames) {
                                                delayField.set(frame, 20);
                                            }
                                        }
                                    } catch (NoSuchFieldException | IllegalAccessException e) {
                                        e.printStackTrace();
                                    }

                                    gifTip.setImageDrawable(drawable);
                                    // With a loop count of Integer.MAX_VALUE the animation keeps
                                    // repeating for as long as the tip is shown.
                                    drawable.setLoopCount(Integer.MAX_VALUE);
                                    drawable.start();
                                } else {
                                    gifTip.setImageDrawable(resource);
                                }
                            }
                        });
                    }
                    // The background is loaded into gifTipBg using the same frame-delay treatment
                    // as the main GIF.
                    if(!TextUtils.isEmpty(result.data.suspend_background.image_url)) {
                        Glide.with(getContext()).load(result.data.suspend_background.image_url).into(new SimpleTarget<GlideDrawable>() {
                            @Override
                            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                if (resource instanceof GifDrawable) {
                                    GifDrawable drawable = (GifDrawable) resource;
                                    try {
                                        //反射大法，遍历每一帧，设置一个延时时间
                                        Field mGifHeaderField = GifDecoder.class.getDeclaredField("header");
                                        mGifHeaderField.setAccessible(true);
                                        final GifHeader gifHeader = (GifHeader) mGifHeaderField.get(drawable.getDecoder());

                                        Field mFramesField = GifHeader.class.getDeclaredField("frames");
                                        mFramesField.setAccessible(true);
                                        List frames = (List) mFramesField.get(gifHeader);

                                        if (frames.size() > 0) {
                                            Object gifFrame = frames.get(0);
                                            Field delayField = gifFrame.getClass().getDeclaredField("delay");
                                            delayField.setAccessible(true);
                                            for (Object frame : frames) {
                                                delayField.set(frame, 20);
                                            }
                                        }
                                    } catch (NoSuchFieldException | IllegalAccessException e) {
                                        e.printStackTrace();
                                    }

                                    gifTipBg.setImageDrawable(drawable);
                                    drawable.setLoopCount(Integer.MAX_VALUE);
                                    drawable.start();
                                } else {
                                    gifTipBg.setImageDrawable(resource);
                                }
                            }
                        });

                        // The overlay is resized to the server's width and height, given in dp and
                        // converted to pixels. This happens only when a background URL is present,
                        // so without one the layout keeps its current size.
                        ViewGroup.LayoutParams lp = liveTip.getLayoutParams();
                        lp.height = AppInfo.dpToPx(getContext(),result.data.suspend_background.image_height);
                        lp.width = AppInfo.dpToPx(getContext(),result.data.suspend_background.image_width);
                        liveTip.setLayoutParams(lp);
                    }

                    // With no redirect URL no click listener is set, leaving any listener from an
                    // earlier response in place.
                    if(!TextUtils.isEmpty(result.data.suspend_background.image_redirect_url)){
                        liveTip.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SchemeUtils.openScheme(getContext(),result.data.suspend_background.image_redirect_url);
                            }
                        });
                    }

                    // Closing only hides the tip and sets isShowTip; later calls to setLiveTip
                    // still reload the images but keep the tip hidden.
                    imgClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            isShowTip = true;
                            liveTip.setVisibility(View.GONE);
                        }
                    });
                }else {
                    liveTip.setVisibility(View.GONE);
                }
            }
        });
    }

    private void getData(final boolean refresh) {
        // A refresh restarts at page 1. Load-more increments the page before the request, and a
        // failed or empty load-more steps it back, so the next attempt asks for the same page.
        if (refresh) {
            page=1;
        } else {
            page++;
        }
        // The dialog is dismissed in both callbacks, so each request closes the dialog it opened.
        showDialog();
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        // For example, the second load-more after a refresh sends p=3 and size=20.
        nameValuePairs.add(new BasicNameValuePair("p", "" + page));
        nameValuePairs.add(new BasicNameValuePair("size", "" + size));
        APIWrapper.get(activity, "v7/home/feeds", nameValuePairs, false, new RequestListener<HomeFeedModel>() {
            @Override
            public void onException(RequestException e) {
                dismissDialog();
                if (refresh) {
                    refreshView.onRefreshComplete();
                } else {
                    listView.onLoadMoreComplete();
                    page--;
                }
            }

            @Override
            public void onComplete(HomeFeedModel result) {
                // The refresh or load-more indicator is completed before the result is checked, so
                // it stops even when the response is unusable.
                dismissDialog();
                if (refresh) {
                    refreshView.onRefreshComplete();
                } else {
                    listView.onLoadMoreComplete();
                }

                // A refresh that returns no items keeps the previous list on screen, and the
                // adapter is not notified.
                if (result != null && result.code == 0 && result.data != null && result.data.list != null && result.data.list.size() > 0) {
                    if(refresh){
                        homeFeedList.clear();
                        // the buy-back item went with the cleared list
                        hasLoad = false;
                    }
                    homeFeedList.addAll(result.data.list);
                    // The adapter is notified only once the buy-back request returns, so the new
                    // page appears after that second round trip.
                    getBuyBackList(result);
                } else if (!refresh) {
                    page--;
                }
            }
        });
    }

    /**
     * Called after each non-empty feed page; it keeps at most one buy-back entry in the list and
     * then publishes the list, sets the footer and refreshes the adapter.
     */
    private void getBuyBackList(final HomeFeedModel result) {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        APIWrapper.get(activity, "goods/Buyback_list", nameValuePairs, false, new RequestListener<HomeBuyBack>() {
            @Override
            public void onException(RequestException e) {
                // On failure the feed page is still published and shown, just without a new
                // buy-back entry.
                ViewHomeByTitleManager.newInstance().setHomeFeedList(homeFeedList);
                listView.setIsHasMore(ShowFooterUtil.showFooter(result.data.total, result.data.size, result.data.p));
                homeAdapter.notifyDataSetChanged();
            }

            @Override
            public void onComplete(HomeBuyBack homeBuyBack) {
                if(!hasLoad) {
                    if (homeBuyBack.data.list != null && homeBuyBack.data.list.size() > 0) {
                        // The entry's position must lie between 0 and the list's current size, as
                        // List.add requires. For example, after a first page of 20 items, position
                        // 5 yields 21 items with the entry at index 5.
                        homeFeedList.add(homeBuyBack.data.list.get(0).position, homeBuyBack.data.list.get(0));
                        buyBackPos = homeBuyBack.data.list.get(0).position;
                        hasLoad = true;
                    }
                } else {
                    // On a later load the old entry is removed before the new one is inserted.
                    // Continuing the example, appending 20 items gives 41, removing index 5 leaves
                    // 40, and inserting the new entry at its position gives 41 again.
                    homeFeedList.remove(buyBackPos);
                    if (homeBuyBack.data.list != null && homeBuyBack.data.list.size() > 0) {
                        homeFeedList.add(homeBuyBack.data.list.get(0).position, homeBuyBack.data.list.get(0));
                        buyBackPos = homeBuyBack.data.list.get(0).position;
                    }
                }

                // The manager receives the same list instance the adapter reads.
                ViewHomeByTitleManager.newInstance().setHomeFeedList(homeFeedList);
                // Whether more pages exist is decided from the server's total, size and p. It is
                // updated once the buy-back call returns, whether it succeeds or fails.
                listView.setIsHasMore(ShowFooterUtil.showFooter(result.data.total, result.data.size, result.data.p));
                homeAdapter.notifyDataSetChanged();
                mIsLoadedData = true;
            }
        });
    }


    /**
     * Lets callers skip a reload once at least one full load has succeeded.
     */
    public boolean isLoadedData() {
        return mIsLoadedData;
    }

    /**
     * Reloads the feed from page 1.
     */
    public void onRefresh() {
        // Same path as pull-to-refresh, except that no DownLoadTabEvent is posted and the refresh
        // indicator is completed without having been pulled.
        getData(true);
    }

    /**
     * listView is null until onCreateView has run, so calls made earlier do nothing.
     */
    public void notifyScrollToTop() {
        if (listView != null) {
            listView.setSelection(0);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only logs a marker when the fragment is shown or hidden; no data is reloaded here.
        if (!hidden) {
            Log.i("dsadsaasd","------");
        } else {
            Log.i("dsadsaasd","++++++");
        }
    }
}
