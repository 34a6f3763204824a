/*
 * Builds a looping product banner from ImageInfoModel entries, where the first entry may be a
 * video with a play button, seek bar and remaining-time label. setData filters the models against
 * the screen ratio, prebuilds one view per page with wrap-around copies at both ends, and hands
 * them to HeaderAdapter and the page indicator. onPageSelected maps looping pages back to real
 * ones, starting the video on the first real page and resuming image auto-scroll elsewhere. A
 * Handler polls the player every 50 ms to move the seek bar. onStart, onStop, onPause, onResume
 * and onDestroy let the host tie scrolling and playback to its lifecycle.
 */
package com.valnorix.higo.ui.home.goodinfo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.AppCompatSeekBar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.danikula.videocache.HttpProxyCacheServer;
import com.dueeeke.videoplayer.player.VideoView;
import com.valnorix.higo.R;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.config.AppInfo;
import com.valnorix.higo.background.model.goods.ImageInfoModel;
import com.valnorix.higo.ui.home.home_choice.AutoBannerViewPager;
import com.valnorix.higo.ui.home.home_choice.ViewPagerChangCallback;
import com.valnorix.higo.ui.home.home_choice.transformer.AlphaPageTransformer;
import com.valnorix.higo.utils.cache.ProxyVideoCacheManager;
import com.valnorix.higo.utils.photo.PreviewPicActivity;
import com.valnorix.higo.widget.CirPageIndicator;
import com.valnorix.higo.widget.views.FixValueFrameLayoutForScaleHeight;
import com.squareup.picasso.ImageWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GoodInfoImageChoiceHeader extends FixValueFrameLayoutForScaleHeight implements ViewPagerChangCallback {

    private Context activity;
    private HeaderAdapter adapter;
    public AutoBannerViewPager bannerImages;
    private CirPageIndicator indicator;
    private List<ImageInfoModel> models;
    private ArrayList<View> viewList;
    // 用来区分viewPager的position和我们实际数据的索引对应
    private ArrayList<Integer> indexList = new ArrayList<>();
    /**
     * Read only by onResume in this class, which resumes the video only while this is true.
     */
    public boolean onTop;
    /**
     * True while the user drags the seek bar; it ends the progress loop and makes setProgress skip
     * its update so the thumb is not pulled back.
     */
    private boolean mDragging;
    /**
     * Set when playback completes, so onPageSelected does not restart the video on its own; the
     * play button clears it when it starts the video again.
     */
    private Boolean isCompletion = false;
    /**
     * Set once the user pauses the video or swipes away from it; after that, onPageSelected no
     * longer auto-starts it and onResume returns at once.
     */
    private boolean manPaused = false;

    /**
     * Message 1 drives a self-repeating 50 ms loop that refreshes the video seek bar and time
     * label; initViewList posts it first, and a finished seek posts it again.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    long pos = 0;
                    // setProgress is called only when there are several pages; otherwise pos stays
                    // 0 and the loop keeps ticking without reading the player.
                    if (viewList.size() > 1) {
                        pos = setProgress();
                    }

                    // Dragging ends the loop here; onStopTrackingTouch restarts it.
                    if (pos != -1 && !mDragging) {
                        msg = obtainMessage(1);
                        sendMessageDelayed(msg, 50);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public GoodInfoImageChoiceHeader(Context context) {
        super(context);
        initView(context);
    }

    public GoodInfoImageChoiceHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Inflates the banner layout into this frame and keeps the pager and indicator; no pages exist
     * until setData runs.
     */
    private void initView(Context context) {
        this.activity = context;

        LayoutInflater.from(context).inflate(R.layout.layout_good_banner, this);

        bannerImages = (AutoBannerViewPager) findViewById(R.id.bannerImages);
        indicator = (CirPageIndicator) findViewById(R.id.cirPageIndicator);
    }

    /**
     * Rebuilds every page from the new models and attaches a fresh adapter, so a second call
     * replaces the previous banner. initViewList must run first because the adapter reads viewList
     * and indexList.
     */
    public void setData(List<ImageInfoModel> models) {
        this.models = models;
        initViewList();
        adapter = new HeaderAdapter();
        adapter.notifyDataSetChanged();
        bannerImages.setAdapter(adapter);

        // 设置轮播时的动画
        bannerImages.setPageTransformer(true, new AlphaPageTransformer());
        bannerImages.setPageChangeDuration(800);

        // Scrolling is stopped first and restarted only when the first model is null or has no
        // video_path, so a leading video is not scrolled away before it can play.
        bannerImages.stopScroll();
        bannerImages.setSmoothScroll(false);
        if (models != null && models.size() > 0 && (models.get(0) == null || models.get(0).video_path == null)) {
            bannerImages.setSpeed(4000);
            bannerImages.startScroll();
        }

        indicator.setViewPager(bannerImages);
        indicator.setChangeViewCallback(this);

        // With several pages, item 0 is the copy of the last model, so the pager starts on item 1,
        // the real first model.
        if (this.models != null && this.models.size() > 1) {
            indicator.setAutoScroll(true);
            bannerImages.setCurrentItem(1);
        }
    }

    /**
     * The video slot is item 1 when there are several models (item 0 being the wrap-around copy)
     * and item 0 otherwise; auto-scroll restarts only when that video is not playing.
     */
    public void onStart() {
        if (!viewList.isEmpty() && !((VideoView) viewList.get(models.size() <= 1 ? 0 : 1).findViewById
                (R.id.banner_video)).isPlaying()) {
            bannerImages.startScroll();
        }
    }

    public void onStop() {
        bannerImages.stopScroll();
    }

    /**
     * Removing all Handler messages ends the 50 ms progress loop before the player is released.
     */
    public void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        bannerImages.onDestory();
        if (!viewList.isEmpty()) {
            if (models.size() > 1) {
                ((VideoView) viewList.get(1).findViewById(R.id.banner_video)).release();
            } else {
                if (viewList != null && viewList.size() > 0) {
                    ((VideoView) viewList.get(0).findViewById(R.id.banner_video)).release();
                }
            }
        }
    }

    /**
     * Pauses the video at the same slot that onStart checks; stopping auto-scroll is left to
     * onStop.
     */
    public void onPause() {
        if (!viewList.isEmpty()) {
            if (models.size() > 1) {
                ((VideoView) viewList.get(1).findViewById(R.id.banner_video)).pause();
            } else {
                if (viewList != null && viewList.size() > 0) {
                    ((VideoView) viewList.get(0).findViewById(R.id.banner_video)).pause();
                }
            }
        }
    }

    /**
     * The video resumes only if the pager still shows its slot and onTop is set; manPaused, set by
     * a manual pause or a swipe away, keeps it paused.
     */
    public void onResume() {
        if (manPaused || viewList.isEmpty()) {
            return;
        }
        if (models.size() > 1) {
            if (bannerImages.getCurrentItem() == 1 && onTop) {
                ((VideoView) viewList.get(1).findViewById(R.id.banner_video)).resume();
            }
        } else {
            if (bannerImages.getCurrentItem() == 0 && onTop) {
                ((VideoView) viewList.get(0).findViewById(R.id.banner_video)).resume();
            }
        }
    }

    /**
     * Maps the pager's current item to a real page. With three models the five items are [C, A, B,
     * C, A], so item 4 is treated as 1 and item 0 as 3. Page 1 is the video slot; any other page
     * pauses the video and restarts image auto-scroll at 4000 ms.
     */
    @Override
    public void onPageSelected(int pageNum) {
        int currentPosition = bannerImages.getCurrentItem();//当前banner位置
        int position = pageNum;
        if (currentPosition == viewList.size() - 1) {//最后一个
            position = 1;
        } else if (currentPosition == 0) {
            position = viewList.size() - 2;
        }
        // The video slot is item 1 when wrap-around copies exist, else item 0.
        int index = 0;
        if (viewList.size() > 1) {
            index = 1;
        }
        if (position == 1) {
            VideoView videoView = (VideoView) viewList.get(index).findViewById(R.id.banner_video);
            if (!videoView.isPlaying() && !isCompletion && !manPaused) {
                videoView.start();
            }
        } else {
            // Auto-scroll is restarted only when it is stopped or running at another speed, and
            // leaving the video page also marks the video as user-paused.
            if (!bannerImages.isRunning() || bannerImages.getSpeed() != 4000) {
                manPaused = true;
                bannerImages.setSpeed(4000);
                bannerImages.startScroll();
            }
            ((VideoView) viewList.get(index).findViewById(R.id.banner_video)).pause();
        }
        indicator.setSelectedPosition(position);
    }

    /**
     * Models A, B, C give pages for C, A, B, C, A and an indexList of [2, 0, 1, 2, 0], which
     * records the model index behind each page. A single model gives one page and no copies.
     */
    private void initViewList() {
        if (viewList == null) {
            viewList = new ArrayList<>();
        }
        viewList.clear();
        indexList.clear();
        // filterModels may return null when the screen width is not known yet; the list then stays
        // empty, and setData checks models for null before its later models.size() call.
        models = filterModels(models);
        if (models != null) {
            for (int i = 0; i < models.size(); i++) {
                View layout = getLayoutItem(i);
                //如果大于1个显示图片，则将最后一个图片放到第一的位置上
                if (models.size() > 1 && i == 0) {
                    viewList.add(getLayoutItem(models.size() - 1));
                    indexList.add(models.size() - 1);
                }
                viewList.add(layout);
                indexList.add(i);
                //如果大于1个显示图片，则将第一张放到最后的位置
                if (models.size() > 1 && i == models.size() - 1) {
                    viewList.add(getLayoutItem(0));
                    indexList.add(0);
                }
            }
        }
        // Starts the progress loop 50 ms later, whether or not any page holds a video.
        Message msg = mHandler.obtainMessage(1);
        mHandler.sendMessageDelayed(msg, 50);
    }

    /**
     * Keeps entries that are null or have no positive image_width, and drops images whose
     * height/width quotient exceeds the screen's. Both divisions are integer: a 1080x2340 screen
     * gives ratio 2, so an 800x2000 image (quotient 2) is kept and a 500x1600 image (quotient 3)
     * is dropped.
     */
    private List<ImageInfoModel> filterModels(List<ImageInfoModel> models) {
        List<ImageInfoModel> modelNew = new ArrayList<>();
        if (AppInfo.width <= 0) {
            return null;
        }
        int ratio = AppInfo.height / AppInfo.width;
        if (models != null) {
            for (int i = 0; i < models.size(); i++) {
                ImageInfoModel imageInfo = models.get(i);
                if (imageInfo == null || imageInfo.image_width <= 0) {
                    modelNew.add(imageInfo);
                } else if (imageInfo.image_height / imageInfo.image_width <= ratio) {
                    modelNew.add(imageInfo);
                }
            }
        }
        return modelNew;
    }

    /**
     * Builds one page for the model at index: a cover image and, only for index 0 when the first
     * model has a video_path, a player wired to the proxy cache, play button and seek bar. The
     * listeners capture this page's own views, so each copy of the same model gets separate
     * controls.
     */
    private View getLayoutItem(final int index) {
        View layout = LayoutInflater.from(activity).inflate(R.layout.good_info_banner_item_layout, null);
        final ImageView iv = (ImageView) layout.findViewById(R.id.banner_image);
        final VideoView videoView = (VideoView) layout.findViewById(R.id.banner_video);
        final AppCompatSeekBar seekBar = (AppCompatSeekBar) layout.findViewById(R.id.seek_bar_banner_video);
        final LinearLayout llController = (LinearLayout) layout.findViewById(R.id.ll_banner_video_controller);
        final ImageView ivPlay = (ImageView) layout.findViewById(R.id.iv_banner_video_play);
        iv.setVisibility(View.VISIBLE);
        llController.setVisibility(View.GONE);
        // Every page's cover is loaded from video_first_frame; HeaderAdapter later loads
        // image_middle into the same ImageView when it is present.
        Glide.with(getContext()).load(models.get(index) == null ? null : models.get(index).video_first_frame).into(new SimpleTarget<GlideDrawable>() {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                iv.setImageDrawable(resource);
            }
        });

        // Starting playback stops auto-scroll and clears isCompletion; a manual pause sets
        // manPaused and hands the banner back to auto-scroll.
        ivPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!videoView.isPlaying()) {
                    // 播放已完成时先释放再重新开始
                    if (videoView.getCurrentPlayState() == 5) {
                        videoView.release();
                    }
                    videoView.start();
                    ivPlay.setImageResource(R.drawable.ic_pause_video);
                    bannerImages.stopScroll();
                    isCompletion = false;
                } else {
                    manPaused = true;
                    videoView.pause();
                    bannerImages.setSpeed(4000);
                    bannerImages.startScroll();
                    ivPlay.setImageResource(R.drawable.ic_play_video);
                }
            }
        });

        seekBar.setMax(1000);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mDragging = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mDragging = false;
                // Seek bar progress runs from 0 to 1000 and is scaled by the duration that was
                // stored in sec when the player was prepared: progress 500 with sec 60000 seeks to
                // 30000. The message then restarts the progress loop that stopped during the drag.
                float ratio = seekBar.getProgress() * 1.0f / 1000 * 1.0f;

                long position = (long) (models.get(index).sec * ratio);
                videoView.seekTo(position);
                mHandler.sendEmptyMessage(1);
            }
        });
        if (models != null && models.size() > 0 && models.get(0) != null && models.get(0).video_path != null && index == 0) {
            videoView.setVisibility(View.VISIBLE);
            // Playback goes through the local proxy cache, so the player gets the proxy URL rather
            // than video_path itself.
            HttpProxyCacheServer cacheServer = ProxyVideoCacheManager.getProxy(getContext());
            String proxyUrl = cacheServer.getProxyUrl(models.get(0).video_path);
            videoView.setUrl(proxyUrl);
            videoView.addOnStateChangeListener(new VideoView.OnStateChangeListener() {
                @Override
                public void onPlayerStateChanged(int playerState) {

                }

                @Override
                public void onPlayStateChanged(int playState) {
                    switch (playState) {
                        // On prepare, the cover is hidden, the duration is stored in the first
                        // model's sec for the seek bar, and the progress loop starts after one
                        // second.
                        case VideoView.STATE_PREPARED://数据准备成功
                            iv.setVisibility(View.GONE);

                            models.get(0).sec = videoView.getDuration();
                            mHandler.sendEmptyMessageDelayed(1, 1000);
                            llController.setVisibility(View.VISIBLE);
                            break;
                        case VideoView.STATE_PLAYING://播放中
                            ivPlay.setImageResource(R.drawable.ic_pause_video);

                            break;
                        case VideoView.STATE_PAUSED://已暂停
                            ivPlay.setImageResource(R.drawable.ic_play_video);
                            break;
                        // On completion, the banner resumes auto-scroll, the player rewinds, and
                        // isCompletion keeps onPageSelected from replaying the video.
                        case VideoView.STATE_PLAYBACK_COMPLETED://播放完成
                            bannerImages.setSpeed(4000);
                            bannerImages.startScroll();
                            ivPlay.setImageResource(R.drawable.ic_play_video);
                            videoView.seekTo(0);
                            isCompletion = true;
                            break;
                        default:
                            break;
                    }
                }
            });
        }


        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the first model is a video, the preview index is one less than the model
                // index.
                PreviewPicActivity.open(activity, models.get(0) != null && models.get(0).video_path != null ? index - 1 : index, models);
            }
        });
        return layout;
    }


    /**
     * Reads the player at the video slot, maps its position onto the 0–1000 seek bar and shows the
     * time left: position 15000 of 60000 gives progress 250 and the label 00:45. Returns 0 without
     * updating while dragging or when the page has no player view.
     */
    private long setProgress() {

        int index = 0;
        if (viewList.size() > 1) {
            index = 1;
        }
        VideoView videoView = (VideoView) viewList.get(index).findViewById(R.id.banner_video);
        AppCompatSeekBar seekBar = (AppCompatSeekBar) viewList.get(index).findViewById(R.id.seek_bar_banner_video);
        TextView textView = (TextView) viewList.get(index).findViewById(R.id.tv_banner_video_time);

        if (videoView == null || mDragging) {
            return 0;
        }
        long position = videoView.getCurrentPosition();
        long duration = videoView.getDuration();
        float ratio = position * 1.0f / duration * 1.0f;
        seekBar.setProgress((int) (ratio * 1000));
        textView.setText(convertSecondsToHMmSs(duration - position));
        return position;
    }

    /**
     * Takes milliseconds and drops the fractional second. Hours wrap at 24 and appear only when
     * non-zero, so 3725000 gives 01:02:05 and 45000 gives 00:45.
     */
    public static String convertSecondsToHMmSs(long millseconds) {
        long seconds = millseconds / 1000;
        long s = seconds % 60;
        long m = (seconds / 60) % 60;
        long h = (seconds / 3600) % 24;
        if (h > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", h, m, s);
        } else {
            return String.format(Locale.US, "%02d:%02d", m, s);
        }
    }


    /**
     * Serves the prebuilt pages from viewList, so page count and order follow initViewList; pages
     * are added to and removed from the container, not recreated.
     */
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
            View layout = viewList.get(position);
            ImageView imageView = (ImageView) layout.findViewById(R.id.banner_image);
            // indexList turns the pager position into a model index, so a wrap-around copy loads
            // the same image_middle as the page it copies; a page whose model is null or has no
            // image_middle keeps the cover loaded by Glide.
            if (models != null && models.size() > 0 && indexList != null && indexList.size() > 0 && models.get(indexList.get(position)) != null && !TextUtils.isEmpty(models.get(indexList.get(position)).image_middle)) {
                ImageWrapper.with(HiGo.getInstance()).load(models.get(indexList.get(position)).image_middle).into(imageView);
            }
            container.addView(layout);
            return layout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
