/*
 * Runs a full-screen picture viewer held in a container view: a pager of zoomable photos with a
 * dot indicator, opened by a scale-up and closed by a scale-down animation. Callers fill the pager
 * with setGoodsDetail or setLocalVisibleRect and then open it with showPictureAt. A photo tap or
 * hide starts closing it. The isShowing flag is set only when the show animation ends and is
 * cleared when a hide starts, and it gates taps. The hide listener then hides the container and
 * brings back the activity's top bar, unless a show has begun meanwhile.
 */
package com.valnorix.higo.ui.home.goodinfo;

import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.valnorix.higo.R;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.model.goods.GoodsItemInfoModel;
import com.valnorix.higo.background.model.goods.ImageInfoModel;
import com.valnorix.higo.utils.ImageOptions;
import com.valnorix.higo.widget.CirPageIndicator;
import com.valnorix.higo.widget.photoview.HackyViewPager;
import com.valnorix.higo.widget.photoview.PhotoView;
import com.valnorix.higo.widget.photoview.PhotoViewAttacher;

import java.util.ArrayList;
import java.util.List;

public class ActivityGoodsInfoViewpagerUtil implements PhotoViewAttacher.OnPhotoTapListener {
    private HackyViewPager viewPager;

    private CirPageIndicator pageIndicator;

    ActivityGoodInfo goodInfo; // 界面activity
    View container; // 外层容器

    private ScaleAnimation showAnimation; // 点击图片显示全屏图片的放大动画
    private ScaleAnimation hideAnimation; // 关闭全屏图片时缩小动画

    /**
     * Stays false until the first show animation ends, so taps during the scale-up are ignored.
     */
    boolean isShowing = false;

    public ActivityGoodsInfoViewpagerUtil(ActivityGoodInfo goodInfo, View container) {
        this.goodInfo = goodInfo;
        this.container = container;
        viewPager = (HackyViewPager) this.container.findViewById(R.id.viewPager);
        pageIndicator = (CirPageIndicator) this.container.findViewById(R.id.cirPageIndicator);

        // The default pivots sit at the container's centre (0.5 of its own size).
        // setLocalVisibleRect later swaps them for absolute pivots over the tapped image.
        showAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        hideAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        showAnimation.setDuration(300);
        hideAnimation.setDuration(300);

        showAnimation.setAnimationListener(new ShowAnimationListener(this));
        hideAnimation.setAnimationListener(new HideAnimationListener(this));
    }

    /**
     * Lists the original-size image URLs in goods_image order and gives the pager a fresh adapter.
     * The current page and the animations are left as they were.
     */
    public void setGoodsDetail(GoodsItemInfoModel detail) {
        // Any failure, such as null detail or null pictures, is logged and leaves the pager unchanged.
        try {
            List<String> datas = new ArrayList<String>();
            for (ImageInfoModel item : detail.goods_image) {
                datas.add(item.image_original);
            }
            viewPager.setAdapter(new BaseViewPagerAdapter(datas));
            viewPager.getAdapter().notifyDataSetChanged();
            pageIndicator.setViewPager(viewPager);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Fills the pager with the goods pictures, starting at position, and lets the viewer grow out
     * of (and shrink back into) the middle of the page's main image, whose picture is imageHeight
     * high. Nothing happens once the fragment has left its page.
     */
    public void setLocalVisibleRect(Fragment fragment, View page, View mainImage, int imageHeight, int position, List<ImageInfoModel> images) {
        // A detached fragment or a null list leaves the current adapter and animations untouched.
        if (!fragment.isAdded() || images == null) {
            return;
        }
        List<String> urls = new ArrayList<String>();
        for (ImageInfoModel image : images) {
            urls.add(image.image_original);
        }
        viewPager.setAdapter(new BaseViewPagerAdapter(urls));
        pageIndicator.setViewPager(viewPager);
        viewPager.setCurrentItem(position);
        // The pivot is the main image's offset from the page's top-left on screen, plus half its
        // width and half of the shorter of the view and picture heights. For example, a page at
        // (0,100), an image at (20,300), width 400, view height 600 and imageHeight 500 give
        // pivotX 20+200=220 and pivotY 200+250=450.
        int[] pageAt = new int[2];
        int[] imageAt = new int[2];
        page.getLocationOnScreen(pageAt);
        mainImage.getLocationOnScreen(imageAt);
        float pivotX = imageAt[0] - pageAt[0] + mainImage.getWidth() / 2f;
        float pivotY = imageAt[1] - pageAt[1] + Math.min(mainImage.getHeight(), imageHeight) / 2f;
        // ABSOLUTE pivots are read in pixels from the animated container's own top-left. Both
        // animations are rebuilt, so their listeners must be attached again, and the hide
        // listener's check compares against this new showAnimation field.
        showAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.ABSOLUTE, pivotX, Animation.ABSOLUTE, pivotY);
        hideAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.ABSOLUTE, pivotX, Animation.ABSOLUTE, pivotY);
        showAnimation.setDuration(300);
        hideAnimation.setDuration(300);
        showAnimation.setAnimationListener(new ShowAnimationListener(this));
        hideAnimation.setAnimationListener(new HideAnimationListener(this));
    }

    /**
     * Hides the activity's top bar and moves to the page before showing the container. Clearing
     * the animation first stops any hide still running, so the scale-up starts from zero.
     */
    public void showPictureAt(int position) {
        if (goodInfo != null) {
            goodInfo.setTopBarVisible(false);
        }
        viewPager.setCurrentItem(position);
        container.setVisibility(View.VISIBLE);
        container.clearAnimation();
        container.startAnimation(showAnimation);
    }

    /**
     * Unlike a photo tap, this starts the hide whatever isShowing is, even during the scale-up.
     */
    public void hide() {
        startHideAnimation();
    }

    /**
     * Reports VISIBLE from showPictureAt on and GONE once a hide animation has finished, so
     * callers can tell whether the viewer is open.
     */
    public int getVisibility() {
        return container.getVisibility();
    }

    /**
     * Clearing isShowing first makes further taps during the shrink do nothing.
     */
    private void startHideAnimation() {
        isShowing = false;
        container.clearAnimation();
        container.startAnimation(hideAnimation);
    }

    @Override
    public void onPhotoTap(View view, float x, float y) {
        // The view here is the tapped photo itself; a tap only closes a fully shown viewer.
        if (view.getVisibility() == View.VISIBLE && isShowing) {
            startHideAnimation();
        }
    }

    /**
     * Builds a new page view for each position and keeps none for reuse. The page view itself is
     * the key returned to the pager, which is why isViewFromObject compares by identity.
     */
    public class BaseViewPagerAdapter extends PagerAdapter {
        private List<String> urls;

        public BaseViewPagerAdapter(List<String> urls) {
            this.urls = urls;
        }

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated with the activity as context and no parent, then added to the pager by hand
            // below.
            View root = View.inflate(goodInfo, R.layout.goods_pics_preview_item, null);
            PhotoView photoView = (PhotoView) root.findViewById(R.id.img_view);
            HiGo.getInstance().getImageLoader().displayImage(urls.get(position), photoView, ImageOptions.previewOptions);
            // Every page reports taps back to this util, which decides whether to close.
            photoView.setOnPhotoTapListener(ActivityGoodsInfoViewpagerUtil.this);
            container.addView(root);
            return root;
        }

    }

    /** The viewer takes taps once it is fully shown. */
    static class ShowAnimationListener implements Animation.AnimationListener {
        private final ActivityGoodsInfoViewpagerUtil util;

        ShowAnimationListener(ActivityGoodsInfoViewpagerUtil util) {
            this.util = util;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            util.isShowing = true;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /** Once scaled out the viewer is gone and the top bar comes back. */
    static class HideAnimationListener implements Animation.AnimationListener {
        private final ActivityGoodsInfoViewpagerUtil util;

        HideAnimationListener(ActivityGoodsInfoViewpagerUtil util) {
            this.util = util;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // A hide cut short by showPictureAt ends once the show has begun: the viewer stays.
            if (util.container.getAnimation() == util.showAnimation) {
                return;
            }
            // GONE makes the viewer stop taking space and touches once it has shrunk away.
            util.container.setVisibility(View.GONE);
            if (util.goodInfo != null) {
                util.goodInfo.setTopBarVisible(true);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }
}
