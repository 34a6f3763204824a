/*
 * Shows a shop's banner carousel and opens a banner's link when it is tapped. Two click analytics
 * events are sent with the shop id. setHeaderData turns the banners that have an image into ad
 * entries for BannerAdView, sets the pager's aspect ratio and keeps the list of shown banners. The
 * click handler uses that list to map a tapped position back to its jump_url.
 */
package com.valnorix.higo.ui.buyerCircle.detail_new;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.valnorix.higo.R;
import com.valnorix.higo.bi.BIBuilder;
import com.valnorix.higo.bi.BIRequest;
import com.valnorix.higo.bi.BIUtils;
import com.valnorix.higo.bi.CTXBuilder;
import com.valnorix.higo.ui.life_show.AdEntity;
import com.valnorix.higo.ui.life_show.BannerAdView;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.schemel.SchemeUtils;

import java.util.ArrayList;
import java.util.List;

public class BuyCircleBannersHeader extends FrameLayout {
    private BannerAdView bannerView;
    private BaseActivity activity;
    private BuyCircleModel.BannersInfo mBannersInfo;
    /**
     * Kept in the same order as the ad list given to bannerView, so a click position indexes it
     * directly.
     */
    private List<BuyCircleModel.BannerModel> mShownBanners = new ArrayList<BuyCircleModel.BannerModel>();
    private String mGroupId;

    public BuyCircleBannersHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public BuyCircleBannersHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Only this constructor sets mGroupId; the other two leave it null, so their click events
     * carry a null shop id.
     */
    public BuyCircleBannersHeader(Context context, String mGroupId) {
        super(context);
        init(context);
        this.mGroupId = mGroupId;
    }

    private void init(Context context) {
        // The context must be a BaseActivity, or this cast throws ClassCastException during
        // construction.
        activity = (BaseActivity) context;
        LayoutInflater.from(context).inflate(R.layout.view_buy_circle_banners_header, this, true);

        bannerView = (BannerAdView) findViewById(R.id.banner_view);
        bannerView.setOnItemClickListener(new BannerAdView.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // position indexes the banners that were shown, in the same order as the ad list;
                // banners skipped for lacking an image are not in it.
                SchemeUtils.openSchemeNew(activity, mShownBanners.get(position).jump_url);
                // Each tap sends two click events, one in the BIRequest format and one in the
                // BIUtils spm format. Both carry the banner position and the shop id.
                BIRequest.create().
                        actionClick().
                        setH(BIBuilder.create().name("A_shop").kv("id",mGroupId).kv("module","shop_banner").kv("pos",String.valueOf(position)).build()).
                        execute();
                BIUtils.create()
                        .actionClick().setPage
                        ("A_Shop")
                        .setSpm(BIBuilder
                                .createSpm(
                                        "A_Shop",
                                        "banner",
                                        position))
                        .setCtx(
                                CTXBuilder.create().kv("shop_id",
                                        mGroupId).build())
                        .execute();

            }
        });

    }

    /**
     * Returns true once the banners are in the view. It returns false for null or empty input, or
     * when any step throws, and in that case the previous banners and mShownBanners stay in place.
     */
    public boolean setHeaderData(BuyCircleModel.BannersInfo bannersInfo) {

        // Stored before validation, so even rejected input replaces the kept BannersInfo.
        mBannersInfo = bannersInfo;
        if(bannersInfo == null || bannersInfo.banners == null || bannersInfo.banners.size() <= 0) {
            return false;
        }
        try{
            List<AdEntity> mAdList = new ArrayList<AdEntity>();
            List<BuyCircleModel.BannerModel> shownBanners = new ArrayList<BuyCircleModel.BannerModel>();
            if(bannersInfo.banners.size()>0){
                for(int i=0; i<bannersInfo.banners.size(); i++) {
                    final BuyCircleModel.BannerModel mBannerModel = bannersInfo.banners.get(i);
                    // A banner without an image is neither shown nor kept. A null entry in the
                    // list throws here, and the catch below turns that into a false return.
                    if(mBannerModel.image == null) {continue;}
                    shownBanners.add(mBannerModel);
                    mAdList.add(new AdEntity() {

                        @Override
                        public String getUrl() {
                            return mBannerModel.image.image_middle;
                        }

                        @Override
                        public int getHeigth() {
                            return mBannerModel.image.image_height;
                        }

                        @Override
                        public int getWidth() {
                            return mBannerModel.image.image_width;
                        }

                        // Left empty because taps are handled by the click listener set on
                        // bannerView in init.
                        @Override
                        public void responseClick() {
                        }
                    });
                }
            }

            // The ratio comes from the first banner even if it was skipped for having no image;
            // e.g. 400 high and 750 wide gives 0.533. A width of 0 gives Infinity or NaN, since
            // float division does not throw.
            BuyCircleModel.BannerModel mBannerModel = bannersInfo.banners.get(0);
            if(mBannerModel != null && mBannerModel.image != null) {
                float ratio = mBannerModel.image.image_height * 1.0F / mBannerModel.image.image_width;
                bannerView.setPaperRatio(ratio);
            }
            bannerView.setAdList(mAdList);
            // Replaced only after setAdList succeeds, so click positions keep matching the banners
            // actually shown.
            mShownBanners = shownBanners;
        }catch(Exception e){
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
