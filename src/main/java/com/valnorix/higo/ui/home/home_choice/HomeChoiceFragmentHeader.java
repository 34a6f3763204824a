/*
 * Home-page banner header made of a pager of banner pages, a circle indicator and an optional
 * quality image. setData (a BannerModel list) or setBannerData (HomeFeed items) stores its list
 * and calls initViewList, which pre-inflates every page into viewList and records in indexList
 * which data item each page shows. HeaderAdapter hands those prebuilt views to the pager. With
 * more than one item, a copy of the last item goes first and a copy of the first item goes last so
 * scrolling can wrap. Neither setter clears the other list, so models wins whenever it is
 * non-null.
 */
package com.valnorix.higo.ui.home.home_choice;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.background.config.AppInfo;
import com.valnorix.higo.background.model.BannerModel;
import com.valnorix.higo.bi.BIBuilder;
import com.valnorix.higo.bi.BIUtils;
import com.valnorix.higo.bi.CTXBuilder;
import com.valnorix.higo.ui.bi.BIUtil;
import com.valnorix.higo.ui.home.home_choice.transformer.AlphaPageTransformer;
import com.valnorix.higo.ui.home.model.HomeFeed;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.BannerUtil;
import com.valnorix.higo.utils.FastClickUtils;
import com.valnorix.higo.utils.schemel.SchemeUtils;
import com.valnorix.higo.widget.CirPageIndicator;
import com.squareup.picasso.ImageWrapper;

import java.util.ArrayList;
import java.util.List;

public class HomeChoiceFragmentHeader extends FrameLayout implements ViewPagerChangCallback
{
    private List<HomeFeed.HomeItem> homeItems ;
    public AutoBannerViewPager bannerImages;
    private List<BannerModel> models;
    private ImageView viewQuality;

    private View viewDivider;

    private CirPageIndicator indicator;
    private ArrayList<View> viewList;
    private HeaderAdapter adapter;
    /**
     * Kept from the constructor and cast to Activity, or BaseActivity, in page click handlers, so
     * clicks need an Activity context.
     */
    private Context activity;
    /**
     * Reassigned on every instantiateItem call, so it holds the title of the page most recently
     * instantiated, not the visible one.
     */
    private TextView tvTitle;

    /**
     * Runs parallel to viewList: indexList.get(p) is the data index shown at pager position p. For
     * three items it is [2,0,1,2,0].
     */
    private ArrayList<Integer> indexList = new ArrayList<Integer>();//记录index值

    public HomeChoiceFragmentHeader(Context context) {
        super(context);
        initView(context);
    }

    public HomeChoiceFragmentHeader(Context context, AttributeSet attr) {
        super(context, attr);
        initView(context);
    }

    private void initView(Context context) {
        activity = context;
        LayoutInflater.from(context).inflate(R.layout.layout_home_banner, this);
        bannerImages = (AutoBannerViewPager) findViewById(R.id.bannerImages);
        indicator = (CirPageIndicator) findViewById(R.id.cirPageIndicator);

        viewDivider = (View) findViewById(R.id.view_banner_divider);
        viewQuality = (ImageView) findViewById(R.id.iv_quality);
    }

    /**
     * Rebuilds the pages with a fresh adapter and restarts auto-scroll. With more than one item
     * the pager starts at position 1, the first real page, because position 0 holds the wrapped
     * copy of the last item.
     */
    public void setData(List<BannerModel> models) {
        this.models = models;
        this.initViewList();
        adapter = new HeaderAdapter();
        adapter.notifyDataSetChanged();
        bannerImages.setAdapter(adapter);
        bannerImages.setSpeed(4000);
        bannerImages.setSmoothScroll(false);
        bannerImages.startScroll();
        indicator.setViewPager(bannerImages);
        indicator.setChangeViewCallback(this);
        if (this.models.size() > 1) {
            indicator.setAutoScroll(true);
            bannerImages.setCurrentItem(1);
        }
    }

    public void setViewDividerVisible(int isVisible){
        viewDivider.setVisibility(isVisible);
    }

    /*首页焦点图数据
     */
    public void setBannerData(List<HomeFeed.HomeItem> models,final HomeFeed.Image image,int isVisible) {
        this.homeItems = models;
        // Returns before touching the pager, so the previous pages stay shown.
        if (homeItems == null || homeItems.size() == 0) {
            return;
        }
        int image_width = 0, image_height = 0;
        if (homeItems.size() > 0 && homeItems.get(0) != null && homeItems.get(0).image != null) {
            image_width = homeItems.get(0).image.image_width;
            image_height = homeItems.get(0).image.image_height;
        }
        initViewList();

        // The quality image is shown only when image has a non-empty image_url and isVisible is 0
        // (View.VISIBLE). Its click listener is attached either way.
        if((image != null) && (image.image_url != null) && (isVisible == 0) && !TextUtils.isEmpty(image.image_url)){
            ImageWrapper.with(getContext()).load(image.image_url).into(viewQuality);
            viewQuality.setVisibility(VISIBLE);
        } else {
            viewQuality.setVisibility(GONE);
        }
        viewQuality.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!TextUtils.isEmpty(image.link_url)){
                    SchemeUtils.openSchemeNew(getContext(),image.link_url);
                }
            }
        });

        adapter = new HeaderAdapter();
        adapter.notifyDataSetChanged();
        bannerImages.setAdapter(adapter);
        bannerImages.setPageTransformer(true, new AlphaPageTransformer());
        bannerImages.setPageChangeDuration(800);
        bannerImages.setSpeed(4000);
        bannerImages.setSmoothScroll(false);
        bannerImages.startScroll();
        indicator.setViewPager(bannerImages);
        indicator.setChangeViewCallback(this);
        if (homeItems.size() > 1) {
            indicator.setAutoScroll(true);
            bannerImages.setCurrentItem(1);
        }
    }

    /**
     * For the host to resume or pause auto-scroll in step with its own lifecycle; both setters
     * already start scrolling themselves.
     */
    public void onStart() {
        bannerImages.startScroll();
    }

    public void onStop() {
        bannerImages.stopScroll();
    }


    @Override
    public void onPageSelected(int pageNum) {
        // Maps the wrap copies back to their real pages. With viewList [C,A,B,C,A], current item 4
        // reports 1 (A) and current item 0 reports 3 (C); any other position passes through
        // unchanged.
        int position = pageNum;
        int currentPosition = bannerImages.getCurrentItem();
        if(currentPosition == viewList.size() - 1) {
            position = 1;
        } else if (currentPosition == 0) {
            position = viewList.size() - 2;
        }
        indicator.setSelectedPosition(position);
    }

    //多于一页时首尾各多加一页，用于循环滚动
    private void initViewList() {
        // One list is reused across calls. Clearing both lists keeps viewList and indexList the
        // same length and in the same order.
        if (viewList == null) {
            viewList = new ArrayList<View>();
        }
        viewList.clear();
        indexList.clear();
        if (models != null) {
            for (int i = 0; i < models.size(); i ++) {
                View layout = getLayoutItem(i);
                // For three models the loop yields data indices [2,0,1,2,0]. With a single model
                // no copies are added.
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
        } else if (homeItems != null) {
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

    /**
     * The click handler acts on the data index rather than the pager position, so wrap copies
     * behave like the pages they copy.
     */
    private View getLayoutItem(final int index) {
        View layout = LayoutInflater.from(activity).inflate(R.layout.banner_item_layout, null);
        layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!FastClickUtils.check()) return;
                String url = "";
                if (models != null && models.get(index) != null) {
                    // A non-empty scheme_url is opened directly. Otherwise a non-empty mtype goes
                    // to BannerUtil, and url then stays empty for the tracking below.
                    if (!TextUtils.isEmpty(models.get(index).scheme_url)) {
                        url = models.get(index).scheme_url;
                        SchemeUtils.openSchemeNew((Activity) activity, url);
                    } else if(!TextUtils.isEmpty(models.get(index).mtype)){
                        BannerUtil.getInstance().onClickBanner(models.get(index), (BaseActivity)activity);
                    }
                } else if (homeItems != null && homeItems.get(index) != null) {
                    url = homeItems.get(index).url;
                    SchemeUtils.openSchemeNew((Activity) activity, url);
                }
                // Tracking runs after any click that passes FastClickUtils.check, even when
                // nothing was opened. The page event uses a 1-based index and the spm a 0-based
                // one.
                BIUtil.onHomePageSelectionBanner(index + 1);
                BIUtils.create()
                        .actionClick()
                        .setPage(BIBuilder.create().name("A_Index").build())
                        .setSpm(BIBuilder.createSpm("A_Index", "topBanner", index))
                        .setCtx(CTXBuilder.single("url", url))
                        .execute();
            }
        });
        return layout;
    }

    private class HeaderAdapter extends PagerAdapter
    {
        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        @Override
        public int getCount() {
            return viewList == null ? 0 : viewList.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            // Only detaches the view; it stays in viewList and is re-added when its position is
            // instantiated again.
            container.removeView((View)object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View layout = viewList.get(position);
            ImageView imageView = (ImageView) layout.findViewById(R.id.banner_image);
            tvTitle = (TextView) layout.findViewById(R.id.title);
            TextView tvDescription = (TextView) layout.findViewById(R.id.description);
            View viewMask = layout.findViewById(R.id.view_mask);
            if (models != null) {
                // The image is loaded only when image_middle is non-empty; title and description
                // are left as inflated.
                if (!TextUtils.isEmpty(models.get(indexList.get(position)).banner_pic.image_middle)) {
                    ImageWrapper.with(getContext()).load(models.get(indexList.get(position)).banner_pic.image_middle).into(imageView);
                }
            } else if (homeItems != null) {
                // Checks that the position and its data index are in range and that the item has a
                // non-empty image_middle. Otherwise the page is added with nothing bound.
                if (indexList.size() > position && homeItems.size() > indexList.get(position) && homeItems.get(indexList.get(position)) != null
                                && homeItems.get(indexList.get(position)).image != null && !TextUtils.isEmpty(homeItems.get(indexList.get(position)).image.image_middle)) {
                    ViewGroup.LayoutParams imageViewParams;
                    imageViewParams = imageView.getLayoutParams();
                    float width=AppInfo.width;
                    // Keeps the item image's aspect ratio at AppInfo.width: a 750x400 image with
                    // width 1080 gives 400/750*1080 = 576. The pager's layout params get this
                    // height too, so the last page instantiated decides it.
                    float height=(((float)homeItems.get(indexList.get(position)).image.image_height)/homeItems.get(indexList.get(position)).image.image_width)*width;
                    imageViewParams.height=(int) height;
                    ViewGroup.LayoutParams vp = bannerImages.getLayoutParams();
                    vp.height = (int) height;
                    imageView.setLayoutParams(imageViewParams);

                    if (homeItems.get(indexList.get(position)).title.equals("")) {
                        viewMask.setVisibility(GONE);
                    } else {
                        viewMask.setVisibility(VISIBLE);
                    }

                    ImageWrapper.with(getContext()).load(homeItems.get(indexList.get(position)).image.image_middle).into(imageView);
                    // A nonzero titleHighlight or descriptionHighlight switches that text from
                    // white to common_pink2.
                    if (homeItems.get(indexList.get(position)).titleHighlight != 0) {
                        tvTitle.setTextColor(getResources().getColor(R.color.common_pink2));
                    } else {
                        tvTitle.setTextColor(getResources().getColor(R.color.white));
                    }
                    tvTitle.setText(homeItems.get(indexList.get(position)).title);
                    if (homeItems.get(indexList.get(position)).descriptionHighlight != 0) {
                        tvDescription.setTextColor(getResources().getColor(R.color.common_pink2));
                    } else {
                        tvDescription.setTextColor(getResources().getColor(R.color.white));
                    }
                    tvDescription.setText(homeItems.get(indexList.get(position)).description);
                }
            }
            // Returns the view itself as the page key, which isViewFromObject compares by
            // identity.
            container.addView(layout);
            return layout;
        }

    }
}
