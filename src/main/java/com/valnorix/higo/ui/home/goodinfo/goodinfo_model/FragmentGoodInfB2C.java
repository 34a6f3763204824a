/*
 * Shows the detail page of one goods item inside ActivityGoodInfo. The layout is inflated and
 * clicks are wired in onCreateView; once the activity exists and a model has been set, every
 * section is filled from a GoodsItemInfoModel and comments are fetched. The model must be handed
 * in through setGoodInfo before onActivityCreated, or nothing is bound and every click only shows
 * a toast. Server calls (comments, favorite toggling, the full SKU list) go through
 * HttpUtils.request with StringCallback objects, and a reply with code 0 updates goodInfo in place
 * and redraws the affected view. Image browsing goes through the inherited viewpagerUtil, and
 * adding to the cart goes through CartManager, with a short "+1" TipPopup held in the inherited
 * dialog field.
 */
package com.valnorix.higo.ui.home.goodinfo.goodinfo_model;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.config.ApiConfig;
import com.valnorix.higo.background.config.AppConfig;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.model.goods.GoodsItemInfoModel;
import com.valnorix.higo.background.model.goods.GoodsItemSkuModel;
import com.valnorix.higo.background.model.goods.PurchaseInfo;
import com.valnorix.higo.ui.cart.shopcart.model.GoodsSkuModel;
import com.valnorix.higo.ui.home.GoodTag;
import com.valnorix.higo.utils.GsonUtil;
import android.widget.FrameLayout;
import com.valnorix.higo.ui.HIGOImageView;
import com.valnorix.higo.ui.cart.manager.CartManager;
import com.valnorix.higo.ui.home.ViewGoodInfoPriceInfoWithSale;
import com.valnorix.higo.ui.home.ViewGoodTag;
import com.valnorix.higo.ui.home.ViewGoodTagSpecial;
import com.valnorix.higo.ui.home.ViewSkuSelectAlert;
import com.valnorix.higo.ui.home.ViewTagImageGroup;
import com.valnorix.higo.ui.home.goodinfo.ActivityAboutGoodInfo;
import com.valnorix.higo.ui.home.goodinfo.ActivityGoodInfo;
import com.valnorix.higo.ui.home.goodinfo.ActivityGoodsInfoViewpagerUtil;
import com.valnorix.higo.ui.home.goodinfo.DynamicTagsGroup;
import com.valnorix.higo.ui.home.goodinfo.ImageViewAutoScale;
import com.valnorix.higo.ui.home.goodinfo.ViewGoodComment;
import com.valnorix.higo.ui.home.goodinfo.ViewGoodInfoProperty;
import com.valnorix.higo.ui.home.goodinfo.ViewGoodInfoRecommend;
import com.valnorix.higo.ui.home.goodinfo.ViewGoodInfoShows;
import com.valnorix.higo.ui.home.goodinfo.ViewProPeples;
import com.valnorix.higo.ui.main.ActivityMain;
import com.valnorix.higo.utils.HttpUtils;
import com.valnorix.higo.utils.ImageOptions;
import com.valnorix.higo.utils.StringCallback;
import com.valnorix.higo.utils.ToastUtils;
import com.valnorix.higo.widget.popup.TipPopup;
import com.valnorix.higo.widget.views.FixWidthImageView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentGoodInfB2C extends FragmentGoodInfoBase implements View.OnClickListener, View.OnTouchListener, ViewGoodInfoRecommend.RecommendListener {
    /**
     * Sent as the "p" parameter by loadComments. Nothing in this class changes it, so only the
     * first page of five comments is requested.
     */
    private int pageIndex = 1;
    private DynamicTagsGroup tagGroup;
    private LinearLayout propertyLayout;
    HIGOImageView mainImage;
    private View viewPagerContainer;
    private ViewTagImageGroup tagImageGroup;
    ActivityGoodInfo activity;
    private TextView introduction;
    private View addCart;
    GoodsItemInfoModel goodInfo;
    private ViewGoodInfoPriceInfoWithSale priceView;
    ViewProPeples proPeoplesView;
    private TextView toChat;
    private ViewGoodInfoRecommend recommendView;
    private ImageView brandIcon;
    private ViewGoodInfoShows showsView;
    HIGOImageView priseImage;
    private HIGOImageView statusImage;
    private TextView titleOne, titleTwo, titleThree, titleFour;
    private TextView descOne, descTwo, descThree, descFour;
    private HIGOImageView descFourImage;
    private TextView expandButton;
    private View expandLayout;
    private TextView goodsDescribe;
    private ViewGoodComment goodComment;
    private LinearLayout otherImageContainer;
    /**
     * Flipped by toggleExpand to choose between showing and hiding expandLayout; showDescriptions
     * sets it to true.
     */
    private boolean expanded = false;
    private TextView gotoBrandGoods;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews must run before bindClicks, because bindClicks dereferences the view fields
        // that initViews fills.
        View v = inflater.inflate(R.layout.fragment_goodinfo_higoshe, container, false);
        initViews(v);
        bindClicks();
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be an ActivityGoodInfo or this cast throws. Binding waits until here
        // because the views built during binding use activity as their context.
        activity = (ActivityGoodInfo) getActivity();
        activity.setFlag(false);
        // With no model set yet, the page stays unfilled and no comment request is made.
        if (goodInfo != null) {
            bindGoodInfo();
            loadComments();
        }
    }

    @Override
    public void setGoodInfo(GoodsItemInfoModel info) {
        // Only stores the model and does not redraw, so data set after onActivityCreated is not
        // shown by this method.
        this.goodInfo = info;
    }

    private void bindClicks() {
        addCart.setOnClickListener(this);
        toChat.setOnClickListener(this);
        brandIcon.setOnClickListener(this);
        priseImage.setOnClickListener(this);
        gotoBrandGoods.setOnClickListener(this);
        expandButton.setOnClickListener(this);
    }

    private void initViews(View root) {
        // Runs first so that scaleAnimation already exists when a favorite reply later plays it.
        initAnimation();
        introduction = (TextView) root.findViewById(R.id.Introduction);
        addCart = root.findViewById(R.id.addCart);
        priceView = (ViewGoodInfoPriceInfoWithSale) root.findViewById(R.id.viewPrice);
        proPeoplesView = (ViewProPeples) root.findViewById(R.id.proPeoplesView);
        toChat = (TextView) root.findViewById(R.id.toChat);
        recommendView = (ViewGoodInfoRecommend) root.findViewById(R.id.goodinfoRecommend);
        brandIcon = (HIGOImageView) root.findViewById(R.id.brandIcon);
        gotoBrandGoods = (TextView) root.findViewById(R.id.goto_brand_goods);
        showsView = (ViewGoodInfoShows) root.findViewById(R.id.shows);
        priseImage = (HIGOImageView) root.findViewById(R.id.priseImage);
        statusImage = (HIGOImageView) root.findViewById(R.id.status_image);
        tagGroup = (DynamicTagsGroup) root.findViewById(R.id.tagGroup);
        // Each title is looked up as the child with id text inside its own container, so all four
        // containers must hold such a child.
        titleOne = (TextView) root.findViewById(R.id.title_one).findViewById(R.id.text);
        descOne = (TextView) root.findViewById(R.id.desc_one);
        titleTwo = (TextView) root.findViewById(R.id.title_two).findViewById(R.id.text);
        descTwo = (TextView) root.findViewById(R.id.desc_two);
        titleThree = (TextView) root.findViewById(R.id.title_three).findViewById(R.id.text);
        descThree = (TextView) root.findViewById(R.id.desc_three);
        titleFour = (TextView) root.findViewById(R.id.title_four).findViewById(R.id.text);
        descFour = (TextView) root.findViewById(R.id.desc_four);
        descFourImage = (HIGOImageView) root.findViewById(R.id.desc_four_image);
        expandButton = (TextView) root.findViewById(R.id.higo_she_bn);
        expandLayout = root.findViewById(R.id.expandLayout);
        goodsDescribe = (TextView) root.findViewById(R.id.goods_describe);
        goodComment = (ViewGoodComment) root.findViewById(R.id.comment);

        otherImageContainer = (LinearLayout) root.findViewById(R.id.other_image_container);
        mainImage = (HIGOImageView) root.findViewById(R.id.mainImage);
        viewPagerContainer = root.findViewById(R.id.viewPager_container);
        tagImageGroup = (ViewTagImageGroup) root.findViewById(R.id.tagImageGroup);
        propertyLayout = (LinearLayout) root.findViewById(R.id.propertyLayout);
    }

    /**
     * Returns early when there are no images. Otherwise the first goods_image entry goes into
     * mainImage, and each later entry gets its own clickable view in otherImageContainer.
     */
    private void showImages(final GoodsItemInfoModel info) {
        if (info == null || info.goods_image == null || info.goods_image.size() == 0) {
            return;
        }
        HiGo.getInstance().getImageLoader().displayImage(info.goods_image.get(0).image_middle, mainImage, ImageOptions.defaultOptions, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                // Runs only after the bitmap has loaded. It hands the loaded height and the full
                // image list to viewpagerUtil, which bindGoodInfo creates before it calls
                // showImages.
                viewpagerUtil.setLocalVisibleRect(FragmentGoodInfB2C.this, viewPagerContainer, mainImage, bitmap.getHeight(), 0, info.goods_image);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
            }
        });
        mainImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewpagerUtil.showPictureAt(0);
            }
        });
        // The tag is the image's index in info.images. Each click handler passes it to
        // showPictureAt, so index 0 is the main image.
        mainImage.setTag(0);
        // With a single image the strip is hidden. Otherwise it is cleared first so a second bind
        // does not stack duplicate views. Example: three images give two added views, tagged 1 and
        // 2.
        if (info.goods_image.size() == 1) {
            otherImageContainer.setVisibility(View.GONE);
        } else {
            otherImageContainer.removeAllViews();
            for (int i = 1; i < info.goods_image.size(); i++) {
                ImageViewAutoScale img = new ImageViewAutoScale(activity);
                LinearLayout.LayoutParams params =
                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                img.setLayoutParams(params);
                img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The handler reads the index back from the clicked view's tag rather than from
                // the loop variable, so each view opens its own picture.
                img.setTag(i);
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int idx = (Integer) v.getTag();
                        viewpagerUtil.showPictureAt(idx);
                    }
                });
                img.setData(info.goods_image.get(i), 0);
                otherImageContainer.addView(img);
            }
        }
    }

    /**
     * Built once by initAnimation and played on priseImage only after the server confirms a like.
     */
    AnimationSet scaleAnimation;

    /**
     * 点赞按钮的缩放动画
     */
    private void initAnimation() {
        // The null check stops a second initViews from rebuilding the set.
        if (scaleAnimation == null) {
            scaleAnimation = new AnimationSet(true);
            // 一号动画，1-1.2倍放大
            ScaleAnimation a = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            a.setDuration(100);
            // 二号动画，1.2-1倍缩回
            ScaleAnimation b =
                    new ScaleAnimation(1.2f, 1.0f, 1.2f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            b.setDuration(100);
            // The 100 ms offset starts the shrink when the grow ends, so the whole pulse lasts 200
            // ms: 1.0 to 1.2 during 0–100 ms, then 1.2 to 1.0 during 100–200 ms.
            b.setStartOffset(100);
            scaleAnimation.addAnimation(a);
            scaleAnimation.addAnimation(b);
            scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation arg0) {
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {
                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                }
            });
        }
    }

    /**
     * Adds one property row per entry after clearing old rows. A null list leaves whatever rows
     * were there before.
     */
    private void showProperties() {
        if (goodInfo.goods_prop_show != null) {
            propertyLayout.removeAllViews();
            for (GoodsItemInfoModel.Property item : goodInfo.goods_prop_show) {
                ViewGoodInfoProperty view = new ViewGoodInfoProperty(activity);
                view.setData(item);
                propertyLayout.addView(view);
            }
        }
    }

    private void bindGoodInfo() {
        // Created before the steps below because showImages and bindViewPager both call
        // viewpagerUtil.
        viewpagerUtil = new ActivityGoodsInfoViewpagerUtil(activity, viewPagerContainer);
        setupRecommend(goodInfo);
        showBrand();
        showPrice();
        showStatus();
        showTags();
        updateHeart();

        showImages(goodInfo);

        bindViewPager(goodInfo);
        showProperties();

        introduction.setText(goodInfo.goods_desc);
        showsView.setData(goodInfo);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0.2f, 1.0f);
        alphaAnimation.setDuration(300);
        alphaAnimation.setFillBefore(true);
        alphaAnimation.setFillAfter(true);
        showDescriptions();
        if (TextUtils.isEmpty(goodInfo.goods_describe)) {
            goodsDescribe.setVisibility(View.GONE);
        } else {
            goodsDescribe.setVisibility(View.VISIBLE);
            goodsDescribe.setText(goodInfo.goods_describe);
        }
        showComments();
        tagImageGroup.setData(goodInfo.goods_ext_icons, 52);
    }

    private void bindViewPager(GoodsItemInfoModel detail) {
        viewpagerUtil.setGoodsDetail(detail);
    }

    /**
     * Runs during binding and again after loadComments succeeds. The comment view shows only for a
     * non-empty list.
     */
    private void showComments() {
        if (goodInfo.comment_list != null && goodInfo.comment_list.size() > 0) {
            goodComment.setVisibility(View.VISIBLE);
            goodComment.setData(goodInfo.comment_list);
        } else {
            goodComment.setVisibility(View.GONE);
        }

    }

    /**
     * Fills up to four title and description pairs, one for each purchase_list entry present.
     * Pairs without an entry keep the text they already had.
     */
    private void showDescriptions() {
        if (goodInfo.detail_purchase_info != null && goodInfo.detail_purchase_info.purchase_list != null) {
            List<PurchaseInfo.Purchase> descList = goodInfo.detail_purchase_info.purchase_list;
            if (descList.size() > 0) {
                titleOne.setText(descList.get(0).name);
                descOne.setText(descList.get(0).desc);
            }
            if (descList.size() > 1) {
                titleTwo.setText(descList.get(1).name);
                descTwo.setText(descList.get(1).desc);
            }
            if (descList.size() > 2) {
                titleThree.setText(descList.get(2).name);
                descThree.setText(descList.get(2).desc);
            }
            if (descList.size() > 3) {
                titleFour.setText(descList.get(3).name);
                descFour.setText(descList.get(3).desc);
            }

            // The image comes from the fifth entry, index 4. It is scaled to the full screen width
            // with its aspect ratio kept. Example: a 750×1500 image on a 1080-wide screen gives
            // scale 1.44 and a height of 2160.
            if (descList.size() > 4) {
                if (descList.get(4).image != null) {
                    int rawHeight = AppConfig.screenWidth;
                    float scale = (float) rawHeight / descList.get(4).image.image_width;
                    int scaledHeight = (int) (descList.get(4).image.image_height * scale);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(rawHeight, scaledHeight);
                    descFourImage.setLayoutParams(params);
                    params.gravity = Gravity.CENTER_HORIZONTAL;
                    HiGo.getInstance().getImageLoader().displayImage(descList.get(4).image.image_original, descFourImage, ImageOptions.defaultOptions);
                }
            }
        }
        // Runs whether or not any purchase info existed, so the expandable area always starts
        // hidden after binding.
        expandLayout.setVisibility(View.GONE);
        expanded = true;
    }

    /**
     * Each tap switches expandLayout's visibility and sets the button label to match the new
     * state.
     */
    private void toggleExpand() {
        if (expanded) {
            expanded = false;
            expandLayout.setVisibility(View.GONE);
            expandButton.setText("展开");
        } else {
            expanded = true;
            expandLayout.setVisibility(View.VISIBLE);
            expandButton.setText("收起");
        }
    }

    /**
     * Rebuilds the tag row from scratch. A GoodTag of type 4 gets the special view; any other tag
     * gets the plain view, but only if it has a non-empty name. All added views share one
     * wrap-content params object.
     */
    private void showTags() {
        tagGroup.removeAllViews();
        MarginLayoutParams params = new MarginLayoutParams(MarginLayoutParams.WRAP_CONTENT, MarginLayoutParams.WRAP_CONTENT);
        if (goodInfo != null && goodInfo.tags != null) {
            for (int i = 0; i < goodInfo.tags.size(); i++) {
                if (goodInfo.tags.get(i) instanceof GoodTag && ((GoodTag) goodInfo.tags.get(i)).type == 4) { //type==4，特殊效果标签
                    ViewGoodTagSpecial view = new ViewGoodTagSpecial(activity);
                    view.setData((GoodTag) goodInfo.tags.get(i));
                    tagGroup.addView(view, params);
                } else if (!TextUtils.isEmpty(goodInfo.tags.get(i).name)) {
                    ViewGoodTag view = new ViewGoodTag(activity);
                    view.setData(goodInfo.tags.get(i));
                    tagGroup.addView(view, params);
                }
            }
        }
    }

    private void setupRecommend(GoodsItemInfoModel info) {
        recommendView.setData(info, activity);
        recommendView.setListener(this);
    }

    private void showPrice() {
        priceView.setData(goodInfo, false);
    }

    private void showBrand() {
        // The brand icon and the "go to brand goods" link are shown or hidden together, keyed on a
        // non-empty logo URL.
        if (goodInfo.brand_info != null && !TextUtils.isEmpty(goodInfo.brand_info.logo)) {
            brandIcon.setVisibility(View.VISIBLE);
            HiGo.getInstance().getImageLoader().displayImage(goodInfo.brand_info.logo, brandIcon, ImageOptions.defaultOptions);
            gotoBrandGoods.setVisibility(View.VISIBLE);
        } else {
            gotoBrandGoods.setVisibility(View.GONE);
            brandIcon.setVisibility(View.GONE);
        }
    }

    private void showStatus() {
        // These three status codes take precedence over stock. Example: status "-5" with stocks 10
        // shows the deleted icon. Any other status shows the sold-out icon when stocks is 0 or
        // below, and hides the icon otherwise.
        if ("-3".equals(goodInfo.goods_status) || "-5".equals(goodInfo.goods_status) || "-6".equals(goodInfo.goods_status)) {
            statusImage.setVisibility(View.VISIBLE);
            statusImage.setImageResource(R.drawable.icon_good_delete);

        } else {
            if (goodInfo.stocks <= 0) {
                statusImage.setVisibility(View.VISIBLE);
                statusImage.setImageResource(R.drawable.icon_good_out);
            } else {
                statusImage.setVisibility(View.GONE);

            }
        }

    }

    /**
     * 图片收藏状态
     */
    final void updateHeart() {
        // Only pro == 1 shows the full heart; every other value shows the other icon.
        if (goodInfo.pro == 1) {
            priseImage.setImageResource(R.drawable.icon_heart_clip_full);
        } else {
            priseImage.setImageResource(R.drawable.icon_heart_red_clip);
        }
    }

    /**
     * 获取商品评论
     */
    final void loadComments() {
        // Posts goods_id, the page number and a page size of 5 to ApiConfig.commentList. An error
        // or a bad reply is silently ignored.
        List<BasicNameValuePair> paramsList = new ArrayList<BasicNameValuePair>();
        paramsList.add(new BasicNameValuePair("goods_id", goodInfo.goods_id));
        paramsList.add(new BasicNameValuePair("p", "" + pageIndex));
        paramsList.add(new BasicNameValuePair("size", "5"));
        StringCallback callback = new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String response, Response response2) {
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.optInt("code", -1) == 0) {
                        // A successful reply replaces the comments from the detail payload. Errors
                        // and other codes leave the current list in place.
                        goodInfo.comment_list = HttpUtils.parseComments(json);
                        showComments();
                    }
                } catch (JSONException e) {
                }
            }
        };
        HttpUtils.request(activity, paramsList, ApiConfig.commentList, "post", callback);
    }

    final void startCountdown() {
        // The total time of 250 ms is shorter than the 1000 ms tick interval, so onFinish runs
        // about 250 ms after start and closes the "+1" popup.
        new CountDownTimer(250, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }.start();
    }

    private void addToCart() {
        // Requires status "1" and stock above zero; any other state shows the low-stock toast.
        // With more than one SKU, the full SKU list is fetched and the selector opened. With
        // exactly one SKU, that SKU is added directly with a count of 1. A null or empty SKU list
        // does nothing.
        if ("1".equals(goodInfo.goods_status) && Integer.valueOf(goodInfo.stocks) > 0) {

            if (goodInfo.goods_sku != null && goodInfo.goods_sku.size() > 1) {
                openSkuSelect(goodInfo);
            } else if (goodInfo.goods_sku != null && goodInfo.goods_sku.size() == 1) {
                GoodsItemSkuModel cartSku = goodInfo.goods_sku.get(0);
                cartSku.setSelectcount(1);
                cartSku.setItemModel(goodInfo);

                CartManager.getInstance().addToCart(activity, cartSku, new CartManager.AddCartCallback() {
                    @Override
                    public void onCallback(boolean success, String msg) {
                        // Any earlier popup is dismissed and the field cleared before a new one
                        // may be shown, so dialog only ever holds the latest popup.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }

                        dialog = null;
                        if (success) {
                            dialog = TipPopup.show(activity, addCart, "+1");
                            startCountdown();
                        }
                    }
                });
            }

        } else {
            ToastUtils.show("您来晚了，此商品库存不足");
        }

    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        // Every button goes through this guard, so no handler below runs without a model.
        if (goodInfo == null) {
            ToastUtils.show("网络跑的有点慢，闭目养身休息一下");
            return;
        }
        switch (v.getId()) {
            case R.id.addCart:
                addToCart();
                break;
            case R.id.toChat:
                // Opens ActivityMain with the extra type set to "fragment_society".
                Intent intent = new Intent(activity, ActivityMain.class);
                intent.putExtra("type", "fragment_society");
                activity.startActivity(intent);
                break;
            case R.id.brandIcon:
                if (goodInfo != null) {
                    ActivityAboutGoodInfo.open(activity, goodInfo.brand_name, goodInfo.brand_id, goodInfo.brand_info);
                }
                break;
            case R.id.priseImage:
                // The URL is chosen from the current state before sending: pro 0 requests a
                // create, and any other value requests a delete. toggleFavorite reads requestUrl,
                // so it must be set before that call.
                if (goodInfo.pro == 0) {
                    requestUrl = ServerConfig.URL_FAVORITE_CREATE;
                } else {
                    requestUrl = ServerConfig.URL_FAVORITE_DELETE;
                }
                toggleFavorite();
                break;
            case R.id.goto_brand_goods:
                if (goodInfo != null) {
                    ActivityAboutGoodInfo.open(activity, goodInfo.brand_name, goodInfo.brand_id, goodInfo.brand_info);
                }
                break;
            case R.id.higo_she_bn:
                toggleExpand();
                break;
            default:
                break;
        }

    }

    /**
     * Written by onClick and read by toggleFavorite to decide whether the request creates or
     * deletes the favorite.
     */
    String requestUrl;

    public void toggleFavorite() {
        // Posts goods_id with ttype "1" to the URL already chosen in requestUrl. Errors and
        // non-zero codes leave pro and the icon unchanged.
        List<BasicNameValuePair> paramsList = new ArrayList<BasicNameValuePair>();
        paramsList.add(new BasicNameValuePair("goods_id", goodInfo.goods_id));
        paramsList.add(new BasicNameValuePair("ttype", "1"));

        StringCallback callback = new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String response, Response response2) {
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.optInt("code", -1) == 0) {
                        // The local state is flipped only after the server confirms with code 0.
                        // Only a like plays the pop animation; an unlike just updates the icon.
                        if (goodInfo.pro == 0) {
                            goodInfo.pro = 1;
                            priseImage.clearAnimation();
                            priseImage.startAnimation(scaleAnimation);
                        } else {
                            goodInfo.pro = 0;
                        }
                        updateHeart();
                    }
                } catch (JSONException e) {
                }
            }
        };
        HttpUtils.request(activity, paramsList, requestUrl, "post", callback);
    }

    public void openSkuSelect(final GoodsItemInfoModel goods) {
        // An empty SKU list stops here with a toast instead of making a request.
        if (goods.goods_sku.size() == 0) {
            ToastUtils.show("sku为0");
            return;
        }

        requestSkus(goods.goods_detail_url, goods.goods_id);
    }


    private void requestSkus(final String url, String goodsId) {
        // Posts goods_id to "goods/get_all_sku". A non-zero code or unparsable JSON shows a
        // server-error toast, while a transport error shows nothing.
        List<BasicNameValuePair> paramsList = new ArrayList<BasicNameValuePair>();
        paramsList.add(new BasicNameValuePair("goods_id", goodsId));
        StringCallback callback = new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String response, Response response2) {
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.optInt("code", -1) == 0) {
                        // skuSelectAlert is created lazily and reused, over the whole page.
                        GoodsSkuModel model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, GoodsSkuModel.class);
                        // A failed parse or a missing data object gives null, which leads to the
                        // out-of-stock toast below.
                        final List<GoodsItemSkuModel> skus = model == null || model.data == null ? null : model.data.goodsSku;
                        if (skus != null && skus.size() > 0) {
                            if (skuSelectAlert == null) {
                                skuSelectAlert = new ViewSkuSelectAlert(activity);
                                // The alert is added to the activity's content FrameLayout at full
                                // size, so it covers the whole screen. Its touch listener is this
                                // fragment's onTouch.
                                skuSelectAlert.setOnTouchListener(FragmentGoodInfB2C.this);
                                ((FrameLayout) activity.findViewById(android.R.id.content)).addView(skuSelectAlert,
                                        new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                            }

                            // The fetched list replaces the SKUs from the detail payload before
                            // the alert reads the model.
                            goodInfo.goods_sku = skus;
                            skuSelectAlert.setData(goodInfo);
                            skuSelectAlert.setVisibility(View.VISIBLE);
                        } else {
                            ToastUtils.show("非常抱歉，该商品暂时没有库存~");
                        }

                    } else {
                        ToastUtils.show("服务器异常");
                    }
                } catch (JSONException e) {
                    ToastUtils.show("服务器异常");
                }
            }
        };
        HttpUtils.request(getActivity(), paramsList, "goods/get_all_sku", "post", callback);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets the recommend view let go of its resources when the fragment is destroyed.
        if (recommendView != null) {
            recommendView.release();
        }
    }

    /**
     * Each page object is the image view itself, which is why isViewFromObject compares by
     * identity. getCount reads imageViews.size(), so the list must be non-null before the adapter
     * is attached.
     */
    public class BaseViewPagerAdapter extends PagerAdapter {
        private List<FixWidthImageView> imageViews;

        @Override
        public int getCount() {
            return imageViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return (arg0 == arg1);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(imageViews.get(position));
            return imageViews.get(position);
        }
    }

    @Override
    public void onRecommendClick(String gid) {
        // Tapping a recommended item opens a new detail screen for that goods id.
        ActivityGoodInfo.open(activity, gid);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        NBSEventTrace.onTouchEvent(view, event);
        // While the SKU alert is visible, this returns true to consume touches on it; otherwise
        // the touch is passed on.
        if (skuSelectAlert != null && skuSelectAlert.getVisibility() == View.VISIBLE) {
            return true;
        }
        return false;
    }
}
