/*
 * Builds the header block of a goods detail page by inflating a layout into this LinearLayout,
 * binding its child views once, and filling them from a GoodsItemInfoModel each time setData is
 * called. The filled parts are the media banner, price, stock badge, tags, coupon list, sales
 * count, mark icons, service list and a quality panel that slides in and out. The host should call
 * setData after construction and forward onPause, onResume and onDestroy, so that the banner kept
 * in mBannerView can pause or release its media. Two requests go through APIWrapper: one loads a
 * coupon description when the account has a token, and onClickIcon toggles the wishlist state,
 * changing model.pro and hearts_number on success. The quality panel closes on a timer three
 * seconds after construction, and taps on the quality image toggle it using isOpen and the width
 * measured at first layout.
 */
package com.valnorix.higo.ui.home.goodinfo;

import com.valnorix.higo.utils.GsonUtil;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.model.CommonModel;
import com.valnorix.higo.background.model.goods.GoodsItemInfoModel;
import com.valnorix.higo.background.model.goods.ImageInfoModel;
import com.valnorix.higo.bi.BIBuilder;
import com.valnorix.higo.bi.BIUtils;
import com.valnorix.higo.bi.CTXBuilder;
import com.valnorix.higo.ui.HIGOImageView;
import com.valnorix.higo.ui.bi.BIUtil;
import com.valnorix.higo.ui.home.ViewGoodInfoPriceInfoWithSale;
import com.valnorix.higo.ui.home.ViewGoodTag;
import com.valnorix.higo.ui.home.ViewTagImageGroup;
import com.valnorix.higo.ui.home.adapter.MiddleAdapter;
import com.valnorix.higo.ui.life_show.model.RemindCouponModel;
import com.valnorix.higo.utils.FastClickUtils;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.utils.schemel.SchemeUtils;
import com.valnorix.higo.widget.views.FixWidthFrameLayout;
import com.squareup.picasso.ImageWrapper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GoodinfoHeadView extends LinearLayout implements View.OnClickListener {

    private ImageView imgRight;
    private CardView cardview;
    private String token;
    private FixWidthFrameLayout container;

    private ImageView imgQuality;
    private TextView tvSales; // 销量
    private RelativeLayout rl;

    private LinearLayout mainImage;

    /**
     * Replaced on each setData call and read by the update methods, by the click listeners and by
     * onClickIcon, so listeners made for an earlier model see the latest one.
     */
    private GoodsItemInfoModel model;

    private TextView tvCoupon;

    private TextView tvReturngoods;



    private HIGOImageView status_image;

    private TextView tvUpvoteNum;

    private RelativeLayout rlQuality;

    private ProPeoplesModel promodel;
    private View mBannerView;


    private DynamicTagsGroup tagsGroup;

    private View bgView;

    private View viewBg;

    private ViewTagImageGroup tagImageGroup;

    private ViewGoodInfoAboutGroup aboutGroup;

    /**
     * Keeps the favorite endpoint that onClickIcon last posted to, so its onComplete can tell
     * create from delete by comparing it with the ServerConfig constants.
     */
    private String url;

    /**
     * True while the quality panel is shown; closeAnimator and openAnimator flip it when their
     * slide starts, not when it ends, so a tap during a slide reverses direction.
     */
    public boolean isOpen = true;

    /**
     * True only when the model has a main_image with a non-empty image_middle; recomputed in
     * updateImageView.
     */
    public boolean isHaveMainImage;

    private LinearLayout lyLogistics;
    private AnimationSet animationSet;
    private TextView tvQualtySubTitle;
    private TextView tvQualtyTitle;
    private Activity mActivity;

    private ImageView mIvMarkImageOne;

    private RecyclerView rvMiddle;
    /**
     * Width of bgView taken at its first global layout; it stays 0 until then, and the slide
     * animations would then move the panel by zero pixels.
     */
    private int width;

    private ViewGoodInfoPriceInfoWithSale viewPriceInfo;

    private ImageView mIvMarkImageTwo;
    private View vLogistics;


    /**
     * mActivity is set only for an Activity context; the banner is built with it and onClickIcon
     * returns early when it is null.
     */
    public GoodinfoHeadView(Context context) {
        super(context);
        if (context instanceof Activity) {

            mActivity = (Activity) context;
        }
        init(context);

    }

    private void init(final Context context) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.layout_goodinfo_head, this);
        getViews(view);
        addListener();

        // Runs 3000 ms with unused 1000 ms ticks, then closes the quality panel whether or not
        // setData has run or the user already closed it.
        new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                closeAnimator();
            }
        }.start();

    }

    private void addListener() {

    }

    /**
     * A null model is stored but leaves every view untouched, and the card stays hidden; the card
     * becomes visible only once a non-null model has filled the views.
     */
    public void setData(GoodsItemInfoModel model) {
        this.model = model;
        if(model != null){
            token = HiGo.getInstance().getAccount().token;
            // TextUtils.isEmpty already covers both null and "", so the coupon request is only
            // sent for a logged-in account with a token.
            if (!TextUtils.isEmpty(token) && !token.equals("")) {
                requestCopponMessage();
            }
            updateView();
            updateViewForPraise();
            cardview.setVisibility(VISIBLE);
        }
    }

    //请求优惠劵信息
    private void requestCopponMessage() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("access_token", token));
        params.add(new BasicNameValuePair("goods_id", model.goods_id));

        // Posted with no context. Failures are ignored, so tvCoupon keeps whatever visibility it
        // had before.
        APIWrapper.post(null, params, "coupon/getAvailableCouponByGoodsId", new RequestListener<RemindCouponModel>() {
            @Override
            public void onException(RequestException e) {

            }

            @Override
            public void onComplete(RemindCouponModel result) {
                String couponDesc = result.data.coupon_desc;
                // Shows the description only when it has text; an empty or null one hides the
                // coupon label.
                if (!TextUtils.isEmpty(couponDesc) && couponDesc != null && !couponDesc.equals("")) {
                    tvCoupon.setText(couponDesc);
                    tvCoupon.setVisibility(VISIBLE);
                } else {
                    tvCoupon.setVisibility(View.GONE);
                }
            }
        });
    }

    private void getViews(View view) {
        viewPriceInfo = (ViewGoodInfoPriceInfoWithSale) view.findViewById(R.id.viewPrice);

        mainImage = (LinearLayout) view.findViewById(R.id.mainImageLayout);
        tvCoupon = (TextView) view.findViewById(R.id.tv_coupon_goodsid);
        // The ids look swapped, but updateView writes title into tvQualtySubTitle and sub_title
        // into tvQualtyTitle, so each text still reaches the view whose id matches.
        tvQualtyTitle = (TextView) view.findViewById(R.id.tv_quality_subtitle);
        tvQualtySubTitle = (TextView) view.findViewById(R.id.tv_quality_title);
        rl = (RelativeLayout) view.findViewById(R.id.rl);
        rlQuality = (RelativeLayout) view.findViewById(R.id.rl_quality);
        status_image = (HIGOImageView) view.findViewById(R.id.status_image);
        tagsGroup = (DynamicTagsGroup) view.findViewById(R.id.tagGroup);
        cardview = (CardView) view.findViewById(R.id.cardview);
        tagImageGroup = (ViewTagImageGroup) view.findViewById(R.id.tagImageGroup);

        aboutGroup = (ViewGoodInfoAboutGroup) view.findViewById(R.id.aboutGroup);

        tvSales = (TextView) view.findViewById(R.id.tv_goods_sales);

        bgView = view.findViewById(R.id.bg_view);
        viewBg = view.findViewById(R.id.view_bg);
        mIvMarkImageOne = (ImageView) view.findViewById(R.id.iv_mark_image_one);

        imgRight = (ImageView) view.findViewById(R.id.img_right);
        imgQuality = (ImageView) view.findViewById(R.id.img_quality);
        mIvMarkImageTwo = (ImageView) view.findViewById(R.id.iv_mark_image_two);

        rvMiddle = (RecyclerView) view.findViewById(R.id.rv_middle);

        // Builds the scale animation set once, when the views are bound.
        initScaleAnimations();
    }

    /**
     * Wraps the list in a new GoodInfoImageChoiceHeader that is built with mActivity, so the
     * banner gets a null context when the view was not created from an Activity.
     */
    private View getBannerView(List<ImageInfoModel> image_list){
        View bannerView = new GoodInfoImageChoiceHeader(mActivity);
        ((GoodInfoImageChoiceHeader)bannerView).setData(image_list);

        return bannerView;
    }

    /**
     * Rebuilds every part of the header from model; the banner, tags and coupon group are cleared
     * or replaced, so repeated calls do not pile up views.
     */
    private void updateView() {
        updateImageView(model);
        updatePriceView();
        updateGoodStatus();
        initTagGroup();
        updateGroupAbout();
        tagImageGroup.setData(model.label,52);
        // An alpha of 230 out of 255 leaves the coupon label and quality panel about 90% opaque,
        // and the card background becomes fully transparent.
        tvCoupon.getBackground().setAlpha(230);
        bgView.getBackground().setAlpha(230);
        cardview.getBackground().setAlpha(0);

        // For example, goods_sales 12 shows "已售12"; zero or a negative count hides the label.
        if (model.goods_sales > 0) {
            tvSales.setVisibility(View.VISIBLE);
            tvSales.setText("已售" + model.goods_sales);
        } else {
            tvSales.setVisibility(View.GONE);
        }

        // Each image or text is updated only when its value is present, so a missing one leaves
        // what an earlier model put there.
        if (model.group_info.approve_animat != null ) {

            if (model.group_info.approve_animat.image != null && !TextUtils.isEmpty(model.group_info.approve_animat.image.url)) {
                ImageWrapper.with(getContext()).load(model.group_info.approve_animat.image.url).into(imgQuality);
            }

            if(model.group_info.approve_animat.fold != null && !TextUtils.isEmpty(model.group_info.approve_animat.fold.url)){

                ImageWrapper.with(getContext()).load(model.group_info.approve_animat.fold.url).into(imgRight);

            }

            if (!TextUtils.isEmpty(model.group_info.approve_animat.title)){
                tvQualtySubTitle.setText(model.group_info.approve_animat.title);
            }
            if (!TextUtils.isEmpty(model.group_info.approve_animat.sub_title)){
                tvQualtyTitle.setText(model.group_info.approve_animat.sub_title);
            }

        }

        // The redirect is looked up at click time, so it follows the current model; nothing
        // happens without an approve_animat or a redirect_url.
        bgView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(model.group_info.approve_animat != null){
                    if(model.group_info.approve_animat != null && !TextUtils.isEmpty(model.group_info.approve_animat.redirect_url)){
                        SchemeUtils.openScheme(getContext(),model.group_info.approve_animat
                                .redirect_url);
                    }
                }
            }
        });

        // The listener removes itself on its first callback, so width is read once per updateView
        // after bgView has been laid out.
        ViewTreeObserver vto = bgView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                bgView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                width =  bgView.getWidth();

            }
        });


        // The panel is toggled only when FastClickUtils.check() returns true; isOpen picks the
        // direction.
        imgQuality.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtils.check()) {
                    if (isOpen) {
                        closeAnimator();
                    } else {
                        openAnimator();
                    }
                }
            }
        });

    }

    /**
     * The texts and arrow are hidden at once, the panel slides left by its own width over 275 ms,
     * and it is set to GONE only when the slide ends.
     */
    private void closeAnimator(){
        tvQualtyTitle.setVisibility(GONE);
        tvQualtySubTitle.setVisibility(GONE);
        imgRight.setVisibility(GONE);
        ObjectAnimator bgmed = ObjectAnimator.ofFloat(bgView, "translationX", 0, -width);
        bgmed.setDuration(275);
        bgmed.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

                bgView.setVisibility(GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        bgmed.start();
        isOpen = false;
    }
    /**
     * The panel is made visible before it slides back from -width to 0, and its texts and arrow
     * reappear only after the 275 ms slide, mirroring closeAnimator.
     */
    private void openAnimator(){
        bgView.setVisibility(VISIBLE);
        ObjectAnimator bgmed2 = ObjectAnimator.ofFloat(bgView, "translationX", -width, 0);
        bgmed2.setDuration(275);
        bgmed2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {

                tvQualtyTitle.setVisibility(VISIBLE);
                tvQualtySubTitle.setVisibility(VISIBLE);
                imgRight.setVisibility(VISIBLE);
            }
        });
        bgmed2.start();
        isOpen = true;
    }

    /**
     * Shows the coupon group only for a non-empty copons list and hides it otherwise.
     */
    private void updateGroupAbout() {
        if (model != null && model.copons != null && model.copons.size() > 0) {
            aboutGroup.setVisibility(VISIBLE);
            aboutGroup.setData(model.copons);
        } else {
            aboutGroup.setVisibility(GONE);
        }
    }

    /**
     * Clears earlier tags first. One MarginLayoutParams instance is shared by every tag view added
     * in the loop.
     */
    private void initTagGroup() {
        viewBg.setVisibility(View.VISIBLE);
        tagsGroup.removeAllViews();
        MarginLayoutParams marginLayoutParams = new MarginLayoutParams(
                MarginLayoutParams.WRAP_CONTENT,
                MarginLayoutParams.WRAP_CONTENT);

        if (model != null && model.tags != null && model.tags.size() > 0) {
            tagsGroup.setVisibility(VISIBLE);
            for (int i = 0; i < model.tags.size(); i++) {
                // Tags with empty names are skipped, but the loop index still goes to setBIInfo,
                // so positions match the source list. If every name is empty, the group stays
                // visible with no children.
                if (!TextUtils.isEmpty(model.tags.get(i).name)) {
                    ViewGoodTag goodTag = new ViewGoodTag(getContext());
                    goodTag.setBIInfo("A_SingleTwitter",i);
                    goodTag.setData(model.tags.get(i));
                    tagsGroup.addView(goodTag, marginLayoutParams);
                }
            }
        } else {
            tagsGroup.setVisibility(GONE);
            viewBg.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing for a null model. Otherwise it sets the BI click logger, swaps the banner, and
     * fills the mark icons and service list.
     */
    private void updateImageView(final GoodsItemInfoModel goodsItemInfoModel) {

        if(goodsItemInfoModel != null){
            mainImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    BIUtils.create().actionClick().setPage("A_SingleTwitter")
                            .setSpm(BIBuilder.createSpm("A_Find_Brand", "scanPic"))
                            .setCtx(CTXBuilder.create().kv("twitter_id", goodsItemInfoModel.goods_id).build())
                            .execute();
                }
            });

            // The old banner is destroyed before it is removed, so its playback resources are
            // released before the new banner is made.
            if(mBannerView instanceof GoodInfoImageChoiceHeader){
                ((GoodInfoImageChoiceHeader) mBannerView).onDestroy();
            }
            if(mBannerView != null){
                mainImage.removeView(mBannerView);
            }

            // With slides, the first video (when it has an mp4 path) goes first, then every slide;
            // for example, one video and three slides make four entries, the video first.
            if(goodsItemInfoModel.slide_image_list != null && goodsItemInfoModel.slide_image_list.size() > 0){
                List<ImageInfoModel> image_list = new ArrayList<ImageInfoModel>();

                if(goodsItemInfoModel.goodsVideoList != null &&
                        goodsItemInfoModel.goodsVideoList.size() != 0 &&
                        goodsItemInfoModel.goodsVideoList.get(0).getVideo_mp4_path() != null){
                    ImageInfoModel m = new ImageInfoModel();
                    m.video_path = goodsItemInfoModel.goodsVideoList.get(0).getVideo_mp4_path();
                    image_list.add(m);
                }
                image_list.addAll(goodsItemInfoModel.slide_image_list);


                mBannerView = getBannerView(image_list);
            }else{
                // Without slides, the list is the optional video entry, which here also carries
                // its first frame, followed by main_image as is.
                List<ImageInfoModel> image_list = new ArrayList<ImageInfoModel>();


                if(goodsItemInfoModel.goodsVideoList != null &&
                        goodsItemInfoModel.goodsVideoList.size() != 0 &&
                        goodsItemInfoModel.goodsVideoList.get(0).getVideo_mp4_path() != null){
                    ImageInfoModel m = new ImageInfoModel();
                    m.video_path = goodsItemInfoModel.goodsVideoList.get(0).getVideo_mp4_path();
                    m.video_first_frame = goodsItemInfoModel.goodsVideoList.get(0).getVideo_first_frame();
                    image_list.add(m);
                }

                image_list.add(goodsItemInfoModel.main_image);
                mBannerView = getBannerView(image_list);
            }

            // Each call replaces the previous banner in mainImage, and mBannerView keeps the
            // current one for the lifecycle calls.
            mainImage.addView(mBannerView);

            // Evaluated after the banner is built; it does not change which list the banner got.
            isHaveMainImage = goodsItemInfoModel.main_image != null
                    && !TextUtils.isEmpty(goodsItemInfoModel.main_image.image_middle);

            // Up to two icons are loaded, and an empty entry is skipped. The image views keep
            // their earlier picture, and their visibility is never changed here.
            if(goodsItemInfoModel.goods_ext_icons!= null){
                if (goodsItemInfoModel.goods_ext_icons.size() > 0 && !TextUtils.isEmpty(goodsItemInfoModel.goods_ext_icons.get(0))) {
                    ImageWrapper.with(HiGo.getInstance()).load(goodsItemInfoModel.goods_ext_icons.get(0)).into(mIvMarkImageOne);
                }
                if (goodsItemInfoModel.goods_ext_icons.size() > 1 && !TextUtils.isEmpty(goodsItemInfoModel.goods_ext_icons.get(1))) {
                    ImageWrapper.with(HiGo.getInstance()).load(goodsItemInfoModel.goods_ext_icons.get(1)).into(mIvMarkImageTwo);
                }
            }


            // A new vertical adapter is set for each model that has service_info; without it,
            // rvMiddle keeps the previous adapter.
            if(goodsItemInfoModel.service_info != null){

                MiddleAdapter adapter = new MiddleAdapter(getContext(), goodsItemInfoModel.service_info);

                LinearLayoutManager layout = new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false);
                rvMiddle.setLayoutManager(layout);
                rvMiddle.setAdapter(adapter);
            }
        }

    }
    private void updatePriceView() {
        viewPriceInfo.setData(model,false);
    }
    /**
     * 根据商品的状态更新商品的图标
     */
    private void updateGoodStatus() {
        // Any of the listed status codes shows the out icon whatever the stock; for example, "-3"
        // with stock 10 shows it. Otherwise a stock of zero or less shows it too, such as status
        // "1" with stock 0, and the icon is hidden only in the remaining cases.
        if (!TextUtils.isEmpty(model.goods_status) && ("-3".equals(model.goods_status) || "-5".equals(model.goods_status) || "-6".equals(model.goods_status) || "-7".equals(model.goods_status)
                || "-8".equals(model.goods_status))) {
            status_image.setVisibility(VISIBLE);
            status_image.setImageResource(R.drawable.icon_good_out);
        } else if (model.goods_repertory <= 0) {
            status_image.setVisibility(VISIBLE);
            status_image.setImageResource(R.drawable.icon_good_out);
        } else {
            status_image.setVisibility(View.GONE);
        }
    }

    /**
     * Both calls are null-guarded, so this is harmless before setData has built a banner.
     */
    public void onDestroy(){
        if(viewPriceInfo != null){
            viewPriceInfo.onDestory();
        }

        if(mBannerView != null && mBannerView instanceof GoodInfoImageChoiceHeader){
            ((GoodInfoImageChoiceHeader) mBannerView).onDestroy();
        }

    }

    /**
     * Pauses the current banner and clears its onTop flag; onResume sets the flag back and resumes
     * it.
     */
    public void onPause(){
        if(mBannerView != null && mBannerView instanceof GoodInfoImageChoiceHeader){
            ((GoodInfoImageChoiceHeader) mBannerView).onPause();
            ((GoodInfoImageChoiceHeader) mBannerView).onTop = false;
        }
    }

    public void onResume(){
        if(mBannerView != null && mBannerView instanceof GoodInfoImageChoiceHeader){
            ((GoodInfoImageChoiceHeader) mBannerView).onResume();
            ((GoodInfoImageChoiceHeader) mBannerView).onTop = true;
        }
    }

    /**
     * Does nothing; the header's clicks go through the anonymous listeners set in updateView and
     * updateImageView.
     */
    @Override
    public void onClick(View v) {

    }


    private void updateViewForPraise() {

    }

    /**
     * Without an Activity nothing is posted. Every outcome is decided in onComplete: unparsable
     * JSON ends silently, and a failed request is ignored.
     */
    public void onClickIcon() {

        if (mActivity == null) {
            return;
        }

        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("goods_id", model.goods_id));
        params.add(new BasicNameValuePair("ttype", "1"));
        // pro == 1 marks the item as already in the wishlist, so the call deletes; any other value
        // creates.
        url = model.pro == 1 ? ServerConfig.URL_FAVORITE_DELETE : ServerConfig.URL_FAVORITE_CREATE;

        APIWrapper.post(mActivity, params, url, new RequestListener<String>() {
            @Override
            public void onException(RequestException e) {

            }

            @Override
            public void onComplete(String result) {
                CommonModel commonModel = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), result,
                        CommonModel.class);
                // fromJsonWithNoException returns null for an unparsable body, and the call then
                // ends with no message.
                if (commonModel == null) {
                    return;
                }

                // On code 0 a create sets pro to 1, adds one heart and shows a toast, while a
                // delete sets pro to 0 and removes one heart; both refresh the wishlist. Any other
                // code shows the server's message and leaves the model unchanged.
                if (commonModel.code == 0) {
                    if (url.equals(ServerConfig.URL_FAVORITE_CREATE)) {
                        model.pro = 1;
                        model.hearts_number++;
                        ValnorixToast.makeShortText("已加入心愿单");
                        HiGo.getInstance().refreshXinYuanDan();
                    } else if (url.equals(ServerConfig.URL_FAVORITE_DELETE)) {
                        model.pro = 0;
                        HiGo.getInstance().refreshXinYuanDan();
                        model.hearts_number--;
                    }
                    updateViewForPraise();
                    BIUtil.onGoodsDetailPageClickWish(model.pro == 1, model.goods_id);
                } else {
                    ValnorixToast.makeShortText(commonModel.message);
                }
            }
        });

    }

    /**
     * The guard keeps the set from being rebuilt. With AnimationSet(true) both parts share one
     * interpolator.
     */
    private void initScaleAnimations() {

        if (animationSet != null) {
            return;
        }
        animationSet = new AnimationSet(true);

        // Scales to 120% around the view's centre over the first 100 ms.
        ScaleAnimation takeEffectScale = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        takeEffectScale.setDuration(100);

        ScaleAnimation loseEffectScale = new ScaleAnimation(1.2f, 1.0f, 1.2f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        loseEffectScale.setDuration(100);
        // The 100 ms offset starts the shrink back to 100% right after the growth, so a full pulse
        // takes 200 ms.
        loseEffectScale.setStartOffset(100);

        animationSet.addAnimation(takeEffectScale);
        animationSet.addAnimation(loseEffectScale);

        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    /**
     * Hides the first mark icon. Nothing here shows it again, because updateImageView only loads
     * an image into it.
     */
    public void setHiddenImageOne(){
        mIvMarkImageOne.setVisibility(View.GONE);
    }

}
