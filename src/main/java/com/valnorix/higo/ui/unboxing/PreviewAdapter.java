/*
 * Shows a horizontally paged preview of photos or videos, one page per PreviewItem, and plays a
 * page's video when it is tapped. getLayouts builds a page for an item and instantiateItem caches
 * it by position in mViewMap, so the pager reuses it while that position still holds the same
 * item. The constructor's type string decides for every page whether the still image or the video
 * frame is shown. Tapping a video page toggles playback and calls the TitleBarVisible listener.
 * destroyItem resets the page's thumbnail so the page comes back showing it.
 */
package com.valnorix.higo.ui.unboxing;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import com.valnorix.higo.R;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.config.AppInfo;
import com.valnorix.higo.utils.BitmapUtil;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.widget.photoview.PhotoView;
import com.squareup.picasso.ImageWrapper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PreviewAdapter extends PagerAdapter implements PreviewActivity.VideoListener ,View.OnClickListener {
    private PhotoView iv;
    /**
     * Parcelable carrier for one previewed file: its original path, an optional filtered path, a
     * thumbnail path, a selection flag and an id.
     */
    public static class PreviewItem implements Parcelable {
        public String originPath;
        public String filterPath;
        public String mThumbnailPath;
        public boolean isSelected = false;
        public long id ;
        public PreviewItem() {
        }
        @Override
        public String toString() {
            return "Item :  originPath=" + originPath + "  ,  filterPath=" + filterPath + " , selected=" + isSelected;
        }
        @Override
        public int describeContents() {
            return 0;
        }
        /**
         * Fields are written in a fixed order that the Parcel constructor reads back in the same
         * order, so both must change together; the boolean travels as one byte, 1 or 0.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.originPath);
            dest.writeString(this.filterPath);
            dest.writeString(this.mThumbnailPath);
            dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
            dest.writeLong(this.id);
        }
        protected PreviewItem(Parcel in) {
            this.originPath = in.readString();
            this.filterPath = in.readString();
            this.mThumbnailPath = in.readString();
            // Any non-zero byte reads back as selected, which mirrors the 1/0 written above.
            this.isSelected = in.readByte() != 0;
            this.id = in.readLong();
        }
        public static final Creator<PreviewItem> CREATOR = new Creator<PreviewItem>() {
            @Override
            public PreviewItem createFromParcel(Parcel source) {
                return new PreviewItem(source);
            }

            @Override
            public PreviewItem[] newArray(int size) {
                return new PreviewItem[size];
            }
        };
    }

    private String mPath;
    private String mThumbPath;
    private Context mContext;
    /**
     * Returned by getHashMap but never filled in this class.
     */
    private HashMap<Integer, FrameLayout> mHashMap = new HashMap<>();
    private List<PreviewItem> items = new ArrayList<>();
    /**
     * Page views cached by pager position, each tagged with the PreviewItem it was built from, so
     * instantiateItem can tell whether a cached page is stale.
     */
    private HashMap<Integer, View> mViewMap = new HashMap<>();
    private FrameLayout video;
    private VideoView mVideoView;
    private ImageView mThumbImage;
    private ImageView mPlayVideo;
    /**
     * Either "photo" or "video"; any other value leaves both the image view and the video frame at
     * their layout defaults.
     */
    private String mType;
    private MediaPlayer mMediaPlayer;
    private String mShareContent;
    private PreviewActivity mPreviewActivity;


    public PreviewAdapter(Context context, String type, String shareContent, MediaPlayer.OnErrorListener listener, PreviewActivity previewActivity) {
        mContext = context;
        mType = type;
        mShareContent = shareContent;
        mOnErrorListener = listener;
        mPreviewActivity =  previewActivity;
    }
    public List<PreviewItem> getItems() {
        return items;
    }

    /**
     * Only replaces the list reference; the pager does not rebuild its pages until
     * notifyDataSetChanged is called.
     */
    public void setItems(List<PreviewItem> items) {
        this.items = items;
    }

    //播放时隐藏 title bar，暂停时显示
    private TitleBarVisible titleBarVisible;

    public void setTitleVisibleListener(TitleBarVisible listener) {
        this.titleBarVisible = listener;
    }

    public interface TitleBarVisible {
        void hide();

        void show();
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages rather than failing.
        return items == null ? 0 : items.size();
    }

    /**
     * Inflates a fresh page for items[position] and tags it with that item, which is the identity
     * instantiateItem compares against. The local mPath, mThumbPath, video, mVideoView and
     * mThumbImage shadow the fields of the same names, so the fields stay untouched.
     */
    public View getLayouts(List<PreviewItem> items, int position) {
        View view = View.inflate(mContext, R.layout.preview_item, null);
        PreviewItem item = (PreviewItem) items.get(position);
        view.setTag(item);
        PhotoView iv = (PhotoView) view.findViewById(R.id.img_view);
        //图片优先显示滤镜以后的
        String mPath;
        // With filterPath "" or null and originPath "/a.jpg", "/a.jpg" is shown; a non-empty
        // filterPath always wins.
        mPath = TextUtils.isEmpty(item.filterPath) ? item.originPath : item.filterPath;

        //视频类型时显示缩略图
        String mThumbPath;
        mThumbPath = item.mThumbnailPath;
        System.out.println("*******************:"+mThumbPath);
        if ("photo".equals(mType)) {
            setImg(iv, mPath);
        } else if ("video".equals(mType)) {
            setImg(iv, mThumbPath);
        }
        FrameLayout layout = view.findViewById(R.id.frame_layout);
        FrameLayout video = view.findViewById(R.id.frame_layout_video_view);
        VideoView mVideoView = view.findViewById(R.id.video_view);
        ImageView mThumbImage = view.findViewById(R.id.frame_layout_video_view_image);
        if ("photo".equals(mType)) {
            video.setVisibility(View.GONE);
            iv.setVisibility(View.VISIBLE);
        } else if ("video".equals(mType)) {
            iv.setVisibility(View.GONE);
            video.setVisibility(View.VISIBLE);
            // The video frame's own thumbnail view is loaded from originPath, separately from the
            // photo view set from mThumbnailPath above.
            ImageWrapper.with(mContext).load(new File(item.originPath)).into(mThumbImage);
            mVideoView.setVideoPath(item.originPath);
            mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.start();
                    mp.setLooping(true);
                }
            });
            mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.setOnInfoListener(new MediaPlayer.OnInfoListener()
                    {
                        public boolean onInfo(MediaPlayer player, int info, int extra)
                        {
                            // Once the player reports info code 3, the thumbnail is hidden and the
                            // video view is revealed.
                            if (info == 3) {
                                mThumbImage.setVisibility(View.GONE);
                                mVideoView.setVisibility(View.VISIBLE);
                            }
                            return true;
                        }
                    });
                }
            });
        }
        return view;
    }

    /**
     * Page views are cached per position in mViewMap and reused while that position still holds
     * the item they were built for, so a page is inflated only once.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view;
        // The cached page is reused only if its tag is the same object as the current item;
        // identity is compared, so an equal but different item forces a rebuild.
        if (mViewMap.containsKey(position) && mViewMap.get(position).getTag() == items.get(position)) {
            view = mViewMap.get(position);
        } else {
            view = getLayouts(items, position);
            mViewMap.put(position, view);
        }

        VideoView videoView = view.findViewById(R.id.video_view);
        // Overwritten by every instantiated page, so it holds the play view of the last page
        // built.
        mPlay = view.findViewById(R.id.play);
        final ImageView playVideo = view.findViewById(R.id.play_video_view);
        final ImageView thumbImage = view.findViewById(R.id.frame_layout_video_view_image);
        // Tapping a video frame toggles playback. A null check on titleBarVisible is absent, so
        // setTitleVisibleListener must be called before a video page is tapped.
        view.findViewById(R.id.frame_layout_video_view).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (videoView.isPlaying()) {
                    videoView.pause();
                    titleBarVisible.show();
                    thumbImage.setVisibility(View.VISIBLE);
                    playVideo.setVisibility(View.VISIBLE);
                } else {
                    if (items != null && items.get(position) != null) {
                        videoView.setVisibility(View.VISIBLE);
                        videoView.start();
                        titleBarVisible.hide();
                        thumbImage.setVisibility(View.INVISIBLE);
                        playVideo.setVisibility(View.GONE);
                    }
                    // Runs whenever the video was not playing, even when the item check fails; it
                    // resizes the view from its current size.
                    setViewSize(videoView);
                }
            }
        });
        // A cached view may still be attached to its previous container, and a view with a parent
        // cannot be added to another, so its old parent's children are all removed first.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent!=null) {
            parent.removeAllViews();
        }

        container.addView(view);
        return view;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and re-instantiate every page on
        // notifyDataSetChanged, so each page is checked again against the current item.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void previewVideo(int position) {
    }

    /**
     * A null path shows the bundled placeholder and an "http" prefix is loaded remotely through
     * ImageWrapper. Any other path is decoded locally by BitmapUtil.loadBitmap with 1600 as its
     * second argument, then rotated by the degree BitmapUtil.readPictureDegree reports.
     */
    public static void setImg(ImageView view, String path) {
        if (path == null) {
            ImageWrapper.with(HiGo.getInstance()).load(R.drawable.show).into(view);
        } else if (path.startsWith("http")) {
            ImageWrapper.with(HiGo.getInstance()).load(path).into(view);
        } else {
            int degree = BitmapUtil.readPictureDegree(path);
            Bitmap bm = BitmapUtil.loadBitmap(path, 1600);
            if (degree != 0) {
                bm = BitmapUtil.rotate(bm, degree);
                // Only a failed rotation shows the load-failure toast and leaves the view
                // unchanged.
                if (bm == null) {
                    ValnorixToast.makeShortText("图片加载失败...");
                    return;
                }
            }
            view.setImageBitmap(bm);
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (mViewMap.get(position) != null) {
            // Shows the page's thumbnail again so that a page whose video was playing reappears
            // with its thumbnail when instantiated later.
            final ImageView image = mViewMap.get(position).findViewById(R.id.frame_layout_video_view_image);
            image.setVisibility(View.VISIBLE);
        }
        container.removeView((View) object);
    }

    public int getScreenWidth() {
        // The width comes from AppInfo while the height comes from the display metrics.
        return AppInfo.width;
    }
    public int getScreenHeight() {
        return mContext.getResources().getDisplayMetrics().heightPixels;
    }

    private MediaPlayer.OnErrorListener mOnErrorListener;
    private ImageView mPlay;

    public PreviewActivity.VideoListener getVideoListener() {
        return this;
    }

    public HashMap<Integer, FrameLayout> getHashMap() {
        return mHashMap;
    }

    private void setViewSize(View view) {
        int videoWidth = view.getWidth();
        int videoHeight = view.getHeight();
        setViewSize(view, videoWidth, videoHeight);
    }

    /**
     * Fits a box of the given size to the screen while keeping its aspect ratio. Wider than tall:
     * full screen width, scaled height; e.g. 1920x1080 on a 1080-wide screen gives height
     * 1080*1080/1920 = 607 after integer division. Otherwise full screen height, scaled width;
     * e.g. 720x1280 with a 2000-high screen gives width 2000*720/1280 = 1125.
     */
    private void setViewSize(View view, int videoWidth, int videoHeight) {
        int width;
        int height;
        if (videoWidth > videoHeight) {
            width = getScreenWidth();
            height = getScreenWidth() * videoHeight / videoWidth;

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
            params.gravity = Gravity.CENTER;
            view.setLayoutParams(params);
        } else {
            width = getScreenHeight() * videoWidth / videoHeight;
            height = getScreenHeight();

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
            params.gravity = Gravity.CENTER;
            view.setLayoutParams(params);
        }
    }


    /**
     * Computes the same fitted size as setViewSize, then animates toward it over 2000 ms. Only one
     * dimension changes: width from screen width when the box is taller than wide, otherwise
     * height from screen height.
     */
    private void setViewSizeWithAnim(View view, int videoWidth, int videoHeight, Animator.AnimatorListener listener) {
        int width;
        int height;
        if (videoWidth > videoHeight) {
            width = getScreenWidth();
            height = getScreenWidth() * videoHeight / videoWidth;
        } else {
            width = getScreenHeight() * videoWidth / videoHeight;
            height = getScreenHeight();
        }

        // The existing layout params are cast to FrameLayout.LayoutParams, so the view must
        // already sit inside a FrameLayout.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        params.gravity = Gravity.CENTER;
        view.setLayoutParams(params);

        ValueAnimator anim1 = ValueAnimator.ofInt(getScreenWidth(), width);
        anim1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int curValue = (Integer) animation.getAnimatedValue();
                view.getLayoutParams().width = curValue;
                view.requestLayout();
            }
        });
        ValueAnimator anim2 = ValueAnimator.ofInt(getScreenHeight(), height);
        anim2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int curValue = (Integer) animation.getAnimatedValue();
                view.getLayoutParams().height = curValue;
                view.requestLayout();
            }
        });
        AnimatorSet animSet = new AnimatorSet();
        if (videoWidth < videoHeight) {
            animSet.play(anim1);
        } else {
            animSet.play(anim2);
        }
        animSet.setDuration(2000);
        animSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animSet.addListener(listener);
        animSet.start();
    }
}
