/*
 * Shows the shared part of a goods detail page and handles its bottom-bar actions: the main
 * picture, price, status badge, tags, coupons, sales count and like button, with a three-tab pager
 * underneath. The host hands over the item with setGoodInfo. onCreateView finds the views and
 * wires the clicks. If an item was set by then, onActivityCreated binds it to the views and builds
 * the pager, whose three child fragments receive the same item. Buy and add-to-cart clicks pass a
 * stock check, then go to a SKU dialog or straight to checkout or the cart. The nested callback
 * classes carry network, dialog and animation results back into this fragment's fields.
 */
package com.valnorix.higo.ui.home.goodinfo.goodinfo_model;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lehe.patch.PatchDispatcher;
import com.valnorix.higo.R;
import com.valnorix.higo.utils.HttpUtils;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.config.ScreenConfig;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.model.goods.GoodsItemInfoModel;
import com.valnorix.higo.background.model.goods.GoodsItemSkuModel;
import com.valnorix.higo.bi.BIUtils;
import com.valnorix.higo.bi.CTXBuilder;
import com.valnorix.higo.im.ui.ActivityPrivateChat;
import com.valnorix.higo.ui.HIGOImageView;
import com.valnorix.higo.ui.buyerCircle.detail_new.ActivityBuyerCircle;
import com.valnorix.higo.ui.cart.manager.CartManager;
import com.valnorix.higo.ui.cart.new_pay.ActivityPayDealsNew;
import com.valnorix.higo.ui.cart.shopcart.dialog.SkuDialog;
import com.valnorix.higo.ui.home.ViewGoodInfoPriceInfoWithSale;
import com.valnorix.higo.ui.home.ViewGoodTag;
import com.valnorix.higo.ui.home.ViewSkuSelectAlert;
import com.valnorix.higo.ui.home.ViewTagImageGroup;
import com.valnorix.higo.ui.home.goodinfo.ActivityGoodInfo;
import com.valnorix.higo.ui.home.goodinfo.DynamicTagsGroup;
import com.valnorix.higo.ui.home.goodinfo.ViewGoodInfoAboutGroup;
import com.valnorix.higo.ui.cart.shopcart.activity.ActivityCart;
import com.valnorix.higo.utils.photo.PreviewPicActivity;
import com.valnorix.higo.widget.views.OnConfirmListener;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import com.valnorix.higo.utils.DensityUtils;
import com.valnorix.higo.utils.ScreenUtils;
import com.valnorix.higo.utils.StringCallback;
import com.valnorix.higo.utils.ToastUtil;
import com.valnorix.higo.widget.PagerSlidingTabStrip;
import com.valnorix.higo.widget.StickyNavLayoutForHeightAllScreem;
import com.valnorix.higo.widget.fastlist.BaseFragment;
import com.valnorix.higo.widget.views.ConfirmDialog;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.squareup.picasso.ImageWrapper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every method reports to PatchDispatcher before and after it runs; for void methods
 * a non-null result of the first call skips the body.
 */
public class FragmentGoodInfCommon extends BaseFragment implements View.OnClickListener, View.OnTouchListener, FragmentGoodInfoImageText.GoodInfoClickListener {

    /**
     * Read only by onTouch: while this alert is non-null and visible, touches given to this
     * fragment's listener are swallowed.
     */
    public ViewSkuSelectAlert skuSelectAlert;
    FragmentGoodInfoImageText imageTextFragment;//图文详情

    private FragmentGoodInfoProperty propertyFragment;//单品参数

    private FragmentGoodInfoInstrustion instructionFragment;//购买说明

    /**
     * Null until onActivityCreated casts the host into it, so the fragment must live inside
     * ActivityGoodInfo. The nested callbacks reach the activity through this field.
     */
    ActivityGoodInfo activity;

    private GoodInfoPagerAdapter pagerAdapter;

    /**
     * The one item model shared by this fragment, the three pager fragments and the callbacks.
     * LikeCallback changes its pro flag in place, and every reader sees that change.
     */
    GoodsItemInfoModel goodInfo;

    private View addCartButton;
    private View buyAtOnceButton;
    private ViewGoodInfoPriceInfoWithSale priceInfoView;
    private HIGOImageView statusImage;

    private ImageView chatIcon;
    private ImageView shopIcon;
    HIGOImageView likeImage;
    public Drawable placeholderDrawable;
    private DynamicTagsGroup tagGroup;
    /**
     * Built once in initAnimations and reused for every like. Its listener rebinds the icon when
     * the pulse ends.
     */
    AnimationSet likeAnimation;
    private ViewTagImageGroup tagImageGroup;
    private ViewGoodInfoAboutGroup aboutGroup;
    private TextView salesText;//销量
    private View containerLayout;
    private View otherLayout;

    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;

    private StickyNavLayoutForHeightAllScreem stickyNavLayout;
    /**
     * Its view tag holds the index of the picture it shows. MainImageClickListener reads that
     * index back as the starting position for the preview.
     */
    HIGOImageView mainImage;
    /**
     * Set by onClick just before toggleLike. It picks the endpoint for the request. LikeCallback
     * compares it with the create URL to decide the new pro value, so it must not change while a
     * request is in flight.
     */
    String likeAction;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // closeActionShow runs before the superclass onCreate. The patch hook can replace both
        // calls.
        if (PatchDispatcher.dispatch(this, 11155, new Object[]{savedInstanceState}) == null) {

            closeActionShow();
            super.onCreate(savedInstanceState);
        }
        PatchDispatcher.dispatch(this, 11156, new Object[]{savedInstanceState});

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PatchDispatcher.dispatch(this, 11157, new Object[]{inflater, container, savedInstanceState});

        // initViews must run before bindClickListeners, because the listeners are set on fields
        // that initViews fills. Running them the other way round would dereference null views.
        View view = inflater.inflate(R.layout.fragment_goodinfo_common, container, false);
        initViews(view);
        bindClickListeners();

        PatchDispatcher.dispatch(this, 11158, new Object[]{inflater, container, savedInstanceState});
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (PatchDispatcher.dispatch(this, 11159, new Object[]{savedInstanceState}) == null) {

            // Binding happens here and not in onCreateView because bindData needs the activity for
            // sizes and tag views. If setGoodInfo had not been called by now, nothing in the shown
            // code binds the views or sets up the pager later.
            super.onActivityCreated(savedInstanceState);

            activity = (ActivityGoodInfo) getActivity();

            if (goodInfo != null) {
                bindData();

                setupViewPager();
            }
        }
        PatchDispatcher.dispatch(this, 11160, new Object[]{savedInstanceState});

    }

    private void setupViewPager() {

        if (PatchDispatcher.dispatch(this, 11161, new Object[0]) == null) {

            // The child fragment manager is used so the three tab fragments belong to this
            // fragment and are not added to the activity's own manager.
            FragmentManager fragmentManager = getChildFragmentManager();
            pagerAdapter = new GoodInfoPagerAdapter(fragmentManager);

            viewPager.setAdapter(pagerAdapter);
            // The strip is attached after the adapter is set, because it takes its tab titles and
            // count from the pager's adapter.
            tabStrip.setViewPager(viewPager);
            viewPager.addOnPageChangeListener(new PageChangeListener(this));


            initTabStrip();
        }
        PatchDispatcher.dispatch(this, 11162, new Object[0]);

    }

    /** * 公用属性 商品信息 */

    public void setGoodInfo(GoodsItemInfoModel goodInfo) {
        if (PatchDispatcher.dispatch(this, 11163, new Object[]{goodInfo}) == null) {
            // Only stores the model. Views are filled from it in onActivityCreated, so it has to
            // be called before that point to show anything.
            this.goodInfo = goodInfo;
        }
        PatchDispatcher.dispatch(this, 11164, new Object[]{goodInfo});

    }

    /** * 绑定所有的监听 */
    private void bindClickListeners() {
        if (PatchDispatcher.dispatch(this, 11165, new Object[0]) == null) {
            addCartButton.setOnClickListener(this);
            buyAtOnceButton.setOnClickListener(this);
            chatIcon.setOnClickListener(this);
            likeImage.setOnClickListener(this);
            shopIcon.setOnClickListener(this);
        }
        PatchDispatcher.dispatch(this, 11166, new Object[0]);
    }

    /** * 初始化View */
    private void initViews(View view) {
        if (PatchDispatcher.dispatch(this, 11167, new Object[]{view}) == null) {

            // The like animation is prepared together with the views, so it exists before any like
            // response can start it.
            initAnimations();
            addCartButton = view.findViewById(R.id.addCart);
            buyAtOnceButton = view.findViewById(R.id.buy_at_once);
            priceInfoView = (ViewGoodInfoPriceInfoWithSale) view.findViewById(R.id.viewPrice);

            mainImage = (HIGOImageView) view.findViewById(R.id.mainImage);
            chatIcon = (ImageView) view.findViewById(R.id.icon_to_chat);
            shopIcon = (ImageView) view.findViewById(R.id.icon_to_shop);
            likeImage = (HIGOImageView) view.findViewById(R.id.priseImage);
            statusImage = (HIGOImageView) view.findViewById(R.id.status_image);
            tagGroup = (DynamicTagsGroup) view.findViewById(R.id.tagGroup);
            tagImageGroup = (ViewTagImageGroup) view.findViewById(R.id.tagImageGroup);
            viewPager = (ViewPager) view.findViewById(R.id.id_stickynavlayout_viewpager);
            tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.id_stickynavlayout_indicator);

            containerLayout = view.findViewById(R.id.container);
            otherLayout = view.findViewById(R.id.otherLayout);
            stickyNavLayout = (StickyNavLayoutForHeightAllScreem) view.findViewById(R.id.rootView);

            aboutGroup = (ViewGoodInfoAboutGroup) view.findViewById(R.id.aboutGroup);
            salesText = (TextView) view.findViewById(R.id.tv_goods_sales);
        }
        PatchDispatcher.dispatch(this, 11168, new Object[]{view});

    }

    /** * 初始化pagerStrip */
    private void initTabStrip() {
        if (PatchDispatcher.dispatch(this, 11169, new Object[0]) == null) {

            // Selected text and the indicator share the red color. A divider color of 0 is fully
            // transparent, so no dividers show between tabs.
            tabStrip.setIndicatorColor(getResources().getColor(R.color.common_red));
            tabStrip.setDividerColor(0);
            tabStrip.setBackgroundColor(getResources().getColor(R.color.common_white));
            // COMPLEX_UNIT_PX passes the value through unchanged, giving a 1-pixel underline. The
            // 3 dp indicator scales with density: at density 2.0 it is 6 pixels.
            tabStrip.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 1f, getResources().getDisplayMetrics()));
            tabStrip.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f, getResources().getDisplayMetrics()));
            tabStrip.setTextColor(getResources().getColor(R.color.second_tab_text_color));
            tabStrip.setTextSize(14);
            tabStrip.setSelectedTextColor(getResources().getColor(R.color.common_red));
            // Expanding makes the three tabs share the strip's width instead of sizing to their
            // titles.
            tabStrip.setShouldExpand(true);

        }
        PatchDispatcher.dispatch(this, 11170, new Object[0]);

    }

    /** * 初始化动画 */
    private void initAnimations() {
        if (PatchDispatcher.dispatch(this, 11171, new Object[0]) == null) {

            // The null check keeps the same AnimationSet and listener when the view is recreated.
            if (likeAnimation == null) {
                likeAnimation = new AnimationSet(true);
                // Both steps scale around the view's center (0.5, 0.5 relative to itself). The
                // icon grows from 100% to 120% over the first 100 ms.
                ScaleAnimation zoom = new ScaleAnimation(1, 1.2f, 1, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                zoom.setDuration(100);
                ScaleAnimation shrink = new ScaleAnimation(1.2f, 1, 1.2f, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                shrink.setDuration(100);
                // The shrink waits 100 ms, so it starts when the zoom ends. The full pulse lasts
                // 200 ms and ends back at 100%.
                shrink.setStartOffset(100);
                likeAnimation.addAnimation(zoom);
                likeAnimation.addAnimation(shrink);

                likeAnimation.setAnimationListener(new LikeAnimationListener(this));
            }
        }
        PatchDispatcher.dispatch(this, 11172, new Object[0]);

    }

    private void bindData() {
        if (PatchDispatcher.dispatch(this, 11173, new Object[0]) == null) {

            // Each bind step reads goodInfo, which onActivityCreated has already checked is
            // non-null. bindTags is the only step that checks again.
            loadMainImage(goodInfo);
            bindPriceInfo();
            bindStatusImage();
            bindTags();
            bindLikeImage();
            bindAboutGroup();

            tagImageGroup.setData(goodInfo.goods_ext_icons, 52);

            // A positive count shows text such as "已售12" for 12 sold. Zero or a negative count
            // hides the line completely.
            if (goodInfo.goods_sales > 0) {
                salesText.setVisibility(View.VISIBLE);
                salesText.setText("已售" + goodInfo.goods_sales);
            } else {
                salesText.setVisibility(View.GONE);
            }

            stickyNavLayout.measure(0, 0);

            // The sticky layout's height starts from the screen height minus 25 dp converted to
            // pixels. ScreenUtils.calculateHeight then turns that into the height actually set.
            int imageHeight = ScreenConfig.screenHeight - DensityUtils.dip2px(activity, 25f);

            // A new LinearLayout.LayoutParams replaces the old one, so this assumes the sticky
            // layout sits in a LinearLayout parent.
            stickyNavLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.calculateHeight(activity, imageHeight)));

        }
        PatchDispatcher.dispatch(this, 11174, new Object[0]);

    }

    private void bindAboutGroup() {
        if (PatchDispatcher.dispatch(this, 11175, new Object[0]) == null) {
            // A null or empty coupon list hides the group. Otherwise the list is passed to it as
            // is.
            if (goodInfo.copons != null && goodInfo.copons.size() > 0) {
                aboutGroup.setVisibility(View.VISIBLE);
                aboutGroup.setData(goodInfo.copons);
            } else {
                aboutGroup.setVisibility(View.GONE);
            }
        }
        PatchDispatcher.dispatch(this, 11176, new Object[0]);

    }

    private void bindTags() {
        if (PatchDispatcher.dispatch(this, 11177, new Object[0]) == null) {

            // Old tag views are cleared first, so binding again does not stack duplicates.
            tagGroup.removeAllViews();
            // One params object is shared by every tag view added below, all sized to wrap their
            // content.
            ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (goodInfo != null && goodInfo.tags != null && goodInfo.tags.size() > 0) {
                tagGroup.setVisibility(View.VISIBLE);
                for (int i = 0; i < goodInfo.tags.size(); i++) {
                    // Tags with an empty or null name are skipped. If every tag is skipped, the
                    // group stays visible but empty.
                    if (TextUtils.isEmpty(goodInfo.tags.get(i).name)) {
                        continue;
                    }
                    ViewGoodTag tagView = new ViewGoodTag(activity);
                    tagView.setData(goodInfo.tags.get(i));
                    tagGroup.addView(tagView, layoutParams);
                }
            } else {
                tagGroup.setVisibility(View.GONE);
            }
        }
        PatchDispatcher.dispatch(this, 11178, new Object[0]);

    }

    private void loadMainImage(GoodsItemInfoModel goodInfo) {
        if (PatchDispatcher.dispatch(this, 11179, new Object[]{goodInfo}) == null) {

            // Nothing is loaded or made clickable when there are no pictures, and the main image
            // keeps whatever it showed before. Only the first picture's middle-size URL is
            // fetched.
            if (goodInfo != null && goodInfo.goods_image != null && goodInfo.goods_image.size() != 0) {
                ImageWrapper.with(HiGo.getInstance()).load(goodInfo.goods_image.get(0).image_middle).fetch(new FetchCallback(this));
                mainImage.setOnClickListener(new MainImageClickListener(this, goodInfo));
                // Tag 0 matches the picture loaded above, so the preview opens at the first
                // picture.
                mainImage.setTag(0);
            }
        }
        PatchDispatcher.dispatch(this, 11180, new Object[]{goodInfo});

    }

    private void bindPriceInfo() {
        if (PatchDispatcher.dispatch(this, 11181, new Object[0]) == null) {

            priceInfoView.setData(goodInfo, false);

        }
        PatchDispatcher.dispatch(this, 11182, new Object[0]);

    }

    private void bindStatusImage() {
        if (PatchDispatcher.dispatch(this, 11183, new Object[0]) == null) {
            // Any of these five status strings shows the delete badge, and it wins over the stock
            // check. Only when none match does zero or negative stock show the out-of-stock badge.
            // Otherwise the badge is hidden.
            if ("-3".equals(goodInfo.goods_status) || "-5".equals(goodInfo.goods_status) || "-6".equals(goodInfo.goods_status) || "-7".equals(goodInfo.goods_status) || "-8".equals(goodInfo.goods_status)) {
                statusImage.setVisibility(View.VISIBLE);
                statusImage.setImageResource(R.drawable.icon_good_delete);
            } else if (goodInfo.stocks <= 0) {
                statusImage.setVisibility(View.VISIBLE);
                statusImage.setImageResource(R.drawable.icon_good_out);
            } else {
                statusImage.setVisibility(View.GONE);
            }
        }
        PatchDispatcher.dispatch(this, 11184, new Object[0]);

    }

    /** * 绑定喜欢的图片按钮 */

    final void bindLikeImage() {
        if (PatchDispatcher.dispatch(this, 11185, new Object[0]) == null) {
            // Only pro == 1 shows the liked icon. Any other value shows the plain icon.
            if (goodInfo.pro == 1) {
                likeImage.setImageResource(R.drawable.goods_detail_liked);
            } else {
                likeImage.setImageResource(R.drawable.goods_detail_like);
            }
        }
        PatchDispatcher.dispatch(this, 11186, new Object[0]);

    }

    final void startCountdown() {
        if (PatchDispatcher.dispatch(this, 11187, new Object[0]) == null) {
            // The arguments are interval then length: it ticks every 250 ms and finishes after
            // 1000 ms. On finish it clears the animation and rebinds the icon.
            CountdownTimer countdownTimer = new CountdownTimer(this, 250, 1000);
            countdownTimer.start();
        }
        PatchDispatcher.dispatch(this, 11188, new Object[0]);

    }

    private void buyOrAddToCart(boolean buy) {
        if (PatchDispatcher.dispatch(this, 11189, new Object[]{new Boolean(buy)}) == null) {

            if (buy) {
                // The click event is logged before the stock check, so it is recorded even when
                // the purchase is refused. The two branches differ only in the behaviour value.
                BIUtils.create().actionClick().setPage("A_SingleTwitter").setSpm("A_SingleTwitter.bottomBar")
                        .setCtx(CTXBuilder.create().kv("twitter_id", goodInfo.goods_id).kv("behaviour", "buy").build()).execute();

            } else {
                BIUtils.create().actionClick().setPage("A_SingleTwitter").setSpm("A_SingleTwitter.bottomBar")
                        .setCtx(CTXBuilder.create().kv("twitter_id", goodInfo.goods_id).kv("behaviour", "addCart").build()).execute();

            }


            // Only status "1" with positive stock can proceed. Every other case just shows the
            // low-stock toast.
            if ("1".equals(goodInfo.goods_status) && Integer.valueOf(goodInfo.stocks) > 0) {
                // More than one SKU means the buyer must choose one, so the dialog takes over.
                // With a null or empty SKU list, neither branch runs and the click does nothing
                // after logging.
                if (goodInfo.goods_sku != null && goodInfo.goods_sku.size() > 1) {//有sku
                    showSkuDialog(goodInfo, buy);
                } else if (goodInfo.goods_sku != null && goodInfo.goods_sku.size() == 1) {// 无sku
                    GoodsItemSkuModel goodSku = goodInfo.goods_sku.get(0);
                    // A single SKU is bought or added with a fixed count of 1, and the item is
                    // attached to it, the same way SkuSelectCallback prepares a SKU picked in the
                    // dialog.
                    goodSku.setSelectcount(1);
                    goodSku.setItemModel(goodInfo);
                    if (buy) {
                        buyNow(goodSku.sku_id, goodSku.selectcount);
                    } else {
                        CartManager.getInstance().addToCart(activity, goodSku, new AddToCartCallback(this));
                    }
                }
            } else {
                ToastUtil.show("您来晚了，此商品库存不足");
            }

        }
        PatchDispatcher.dispatch(this, 11190, new Object[]{new Boolean(buy)});

    }

    /** * 立即购买 * * @param skuId skuId * @param nums 购买数量 */
    private void buyNow(String skuId, int nums) {
        if (PatchDispatcher.dispatch(this, 11191, new Object[]{skuId, new Integer(nums)}) == null) {

            // A count of 0 stops here with a toast. Any other count, negative included, goes on to
            // checkout.
            if (nums == 0) {
                ToastUtil.show("最少购买1件商品");
            } else {

                // For SKU "s1" with 2 pieces this builds
                // [{"shop_id":<shop>,"skus":[{"sku_id":"s1","quantity":2}]}]. That is one shop
                // entry holding one SKU, passed to the checkout screen as a string.
                JSONArray data = new JSONArray();
                JSONObject jsonObject = new JSONObject();
                JSONArray skus = new JSONArray();
                try {
                    JSONObject sku = new JSONObject();
                    sku.put("sku_id", skuId);
                    sku.put("quantity", nums);
                    skus.put(sku);
                    jsonObject.put("shop_id", goodInfo.shop_id);
                    jsonObject.put("skus", skus);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                data.put(jsonObject);
                ActivityPayDealsNew.open(data.toString(), getActivity(), true);
            }
        }
        PatchDispatcher.dispatch(this, 11192, new Object[]{skuId, new Integer(nums)});

    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        if (PatchDispatcher.dispatch(this, 11193, new Object[]{v}) == null) {
            // Every button depends on the item, so before it arrives all clicks only show a toast.
            if (goodInfo == null) {
                ToastUtil.show("网络跑的有点慢，闭目养身休息一下");
            } else {
                switch (v.getId()) {
                    case R.id.priseImage:
                        // pro == 0 means not liked yet, so the click asks to create a favorite.
                        // Any other value asks to delete it. The choice is stored for LikeCallback
                        // to read when the reply arrives.
                        if (goodInfo.pro == 0) {
                            likeAction = ServerConfig.URL_FAVORITE_CREATE;
                        } else {
                            likeAction = ServerConfig.URL_FAVORITE_DELETE;
                        }
                        toggleLike();
                        break;
                    case R.id.addCart:
                        buyOrAddToCart(false);
                        break;
                    case R.id.buy_at_once:
                        // Buying and chatting check login first. Add-to-cart does not check here.
                        if (HiGo.getInstance().needToLogin()) {
                            HiGo.getInstance().goToLogin();
                        } else {
                            buyOrAddToCart(true);
                        }
                        break;
                    case R.id.icon_to_shop:
                        // Without group info the shop button does nothing, not even logging.
                        if (goodInfo.group_info != null) {
                            BIUtils.create().actionClick().setPage("A_SingleTwitter").setSpm("A_SingleTwitter.bar_shop")
                                    .setCtx(CTXBuilder.create().kv("shop_id", goodInfo.shop_id).build()).execute();
                            ActivityBuyerCircle.open(activity, goodInfo.group_info.group_id);
                        }
                        break;
                    case R.id.icon_to_chat:
                        if (HiGo.getInstance().needToLogin()) {
                            HiGo.getInstance().goToLogin();
                        } else {
                            // The chat opens only when the item carries shop data, but it is keyed
                            // by the item's shop_id and goods_id.
                            if (goodInfo.goods_shop != null) {
                                ActivityPrivateChat.openWithGoods(activity, goodInfo.shop_id, goodInfo.goods_id);
                            }
                        }
                        break;
                }
            }
        }
        PatchDispatcher.dispatch(this, 11194, new Object[]{v});

    }

    public void toggleLike() {
        if (PatchDispatcher.dispatch(this, 11195, new Object[0]) == null) {
            // The request body is goods_id plus ttype "1", posted to whichever favorite URL
            // onClick chose. The result arrives in LikeCallback.
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("goods_id", goodInfo.goods_id));
            nameValuePairs.add(new BasicNameValuePair("ttype", "1"));
            HttpUtils.request(activity, nameValuePairs, likeAction, "post", new LikeCallback(this));
        }
        PatchDispatcher.dispatch(this, 11196, new Object[0]);

    }

    @Override
    public void onClick(int which) {

    }

    public void showSkuDialog(GoodsItemInfoModel goodInfo, boolean isBuy) {
        if (PatchDispatcher.dispatch(this, 11197, new Object[]{goodInfo, new Boolean(isBuy)}) == null) {

            // This checks the passed model's SKU list, but the dialog is then filled from this
            // fragment's goodInfo. Callers pass that same field.
            if (goodInfo.goods_sku.size() == 0) {
                ToastUtil.show("sku为0");
            } else {
                SkuDialog skuDialog = SkuDialog.create(getActivity(), new SkuSelectCallback(this, isBuy, goodInfo));
                skuDialog.show();
                skuDialog.setData(this.goodInfo.goods_sku);
                skuDialog.setShopId(goodInfo.shop_id);
                if (isBuy) {
                    // The dialog-shown event reuses the spm of the last logged click. The branches
                    // differ only in the behaviour value.
                    BIUtils.create().actionShow().setPage("A_SelectSku").setSpm(BIUtils.lastClickSpm).setCtx(CTXBuilder.create().kv("twitter_id", goodInfo.goods_id).kv("behaviour", "buy").build()).execute();
                } else {
                    BIUtils.create().actionShow().setPage("A_SelectSku").setSpm(BIUtils.lastClickSpm).setCtx(CTXBuilder.create().kv("twitter_id", goodInfo.goods_id).kv("behaviour", "addCart").build()).execute();
                }
            }
        }
        PatchDispatcher.dispatch(this, 11198, new Object[]{goodInfo, new Boolean(isBuy)});

    }

    final void showAddCartSuccessDialog() {
        if (PatchDispatcher.dispatch(this, 11199, new Object[0]) == null) {

            // The positive button stays on the page, and the negative one opens the cart through
            // AddCartDialogCallback.
            ConfirmDialog confirmDialog = ConfirmDialog.show("恭喜你", "加入购物车成功", activity, new AddCartDialogCallback(this));
            confirmDialog.setPositiveBnText("继续逛");
            confirmDialog.setNegativeBnText("去购物车");
        }
        PatchDispatcher.dispatch(this, 11200, new Object[0]);

    }

    @Override
    public void onDestroy() {
        if (PatchDispatcher.dispatch(this, 11201, new Object[0]) == null) {
            super.onDestroy();
        }
        PatchDispatcher.dispatch(this, 11202, new Object[0]);

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        NBSEventTrace.onTouchEvent(v, event);
        PatchDispatcher.dispatch(this, 11203, new Object[]{v, event});
        // Returning true swallows the event whenever the SKU alert is showing. Otherwise the touch
        // passes through.
        boolean consumed = skuSelectAlert != null && skuSelectAlert.getVisibility() == View.VISIBLE;
        PatchDispatcher.dispatch(this, 11204, new Object[]{v, event});
        return consumed;
    }

    class GoodInfoPagerAdapter extends FragmentPagerAdapter {
        /**
         * The three titles fix the page count and order: position 0 is image and text, 1 is
         * properties, 2 is purchase notes.
         */
        private final String[] titles = {"图文详情", "单品参数", "购买说明"};

        public GoodInfoPagerAdapter(FragmentManager fm) {
            super(fm);
            // All three pages are created in the constructor with the current goodInfo. The item
            // must therefore be set before setupViewPager, and a later setGoodInfo does not reach
            // these pages.
            imageTextFragment = new FragmentGoodInfoImageText();
            // Only the image-text page reports clicks back to this fragment.
            imageTextFragment.setClickListener(FragmentGoodInfCommon.this);
            imageTextFragment.setGoodInfo(goodInfo);

            propertyFragment = new FragmentGoodInfoProperty();
            propertyFragment.setGoodInfo(goodInfo);

            instructionFragment = new FragmentGoodInfoInstrustion();
            instructionFragment.setGoodInfo(goodInfo);

        }

        @Override
        public CharSequence getPageTitle(int position) {
            PatchDispatcher.dispatch(this, 11151, new Object[]{new Integer(position)});

            String title = titles[position];
            PatchDispatcher.dispatch(this, 11152, new Object[]{new Integer(position)});
            return title;
        }

        @Override
        public int getCount() {
            PatchDispatcher.dispatch(this, 11153, new Object[0]);

            int count = titles.length;
            PatchDispatcher.dispatch(this, 11154, new Object[0]);
            return count;
        }

        @Override

        public Fragment getItem(int position) {
            PatchDispatcher.dispatch(this, 11149, new Object[]{new Integer(position)});

            BaseFragment fragment;
            // FragmentPagerAdapter asks for a page only when its fragment manager has none for
            // that position. Any position other than 0 or 1 maps to the purchase-notes page.
            if (position == 0) {

                fragment = imageTextFragment;
            } else if (position == 1) {
                fragment = propertyFragment;
            } else {
                fragment = instructionFragment;
            }
            PatchDispatcher.dispatch(this, 11150, new Object[]{new Integer(position)});
            return fragment;
        }
    }

    /** Shows the fetched first picture as the main image. */
    static class FetchCallback extends ImageWrapper.CallBack {
        private final FragmentGoodInfCommon fragment;

        FetchCallback(FragmentGoodInfCommon fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onSuccess(Bitmap bitmap) {
            // The bitmap is set directly on the main image, so this must run on the UI thread.
            fragment.mainImage.setImageBitmap(bitmap);
        }
    }

    /** A tap on the main image opens the goods pictures, at the one it shows. */
    static class MainImageClickListener implements View.OnClickListener {
        private final FragmentGoodInfCommon fragment;
        private final GoodsItemInfoModel goodInfo;

        MainImageClickListener(FragmentGoodInfCommon fragment, GoodsItemInfoModel goodInfo) {
            this.fragment = fragment;
            this.goodInfo = goodInfo;
        }

        @Override
        public void onClick(View v) {
            // The tag must hold an Integer, which loadMainImage guarantees by setting 0. The
            // picture list is the one captured when the listener was created.
            PreviewPicActivity.open(fragment.activity, (Integer) v.getTag(), goodInfo.goods_image);
        }
    }

    /** The page may be swiped back only while the first tab is shown. */
    static class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
        private final FragmentGoodInfCommon fragment;

        PageChangeListener(FragmentGoodInfCommon fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onPageSelected(int position) {
            // Only position 0 passes true. Moving to either of the other two tabs passes false.
            fragment.activity.setFlag(position == 0);
        }
    }

    /** After the like icon's pulse, it shows the new like state. */
    static class LikeAnimationListener implements Animation.AnimationListener {
        private final FragmentGoodInfCommon fragment;

        LikeAnimationListener(FragmentGoodInfCommon fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // When the pulse ends, the icon is redrawn from the pro value that LikeCallback has
            // just changed.
            fragment.bindLikeImage();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /** The like (or unlike) went through: the goods' like state flips and the icon pulses. */
    static class LikeCallback extends StringCallback {
        private final FragmentGoodInfCommon fragment;

        LikeCallback(FragmentGoodInfCommon fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onError(com.squareup.okhttp.Request request, Exception e) {
            ToastUtil.show("操作失败，请稍后再试");
        }

        @Override
        public void onResponse(String response, com.squareup.okhttp.Response response2) {
            try {
                JSONObject json = new JSONObject(response);
                // A missing code counts as -1 and so as failure. On failure the server's message
                // is shown, and pro stays unchanged.
                if (json.optInt("code", -1) == 0) {
                    // A successful create sets pro to 1 and a successful delete sets it to 0. The
                    // icon itself only changes when the animation ends.
                    fragment.goodInfo.pro = ServerConfig.URL_FAVORITE_CREATE.equals(fragment.likeAction) ? 1 : 0;
                    fragment.likeImage.startAnimation(fragment.likeAnimation);
                } else {
                    ToastUtil.show(json.optString("message"));
                }
            } catch (JSONException e) {
                // A reply that is not JSON gets the same toast as a network error.
                ToastUtil.show("操作失败，请稍后再试");
            }
        }
    }

    /** Ends the like icon's pulse a moment after it starts (interval, then length, in ms). */
    static class CountdownTimer extends CountDownTimer {
        private final FragmentGoodInfCommon fragment;

        CountdownTimer(FragmentGoodInfCommon fragment, long interval, long length) {
            // The superclass takes total length first and interval second, the reverse of this
            // constructor's order.
            super(length, interval);
            this.fragment = fragment;
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            // Clearing first stops any pulse still running, and then the icon shows the current
            // like state.
            fragment.likeImage.clearAnimation();
            fragment.bindLikeImage();
        }
    }

    /** Added to the cart: the buyer is asked whether to go on or look at the cart. */
    static class AddToCartCallback implements CartManager.AddCartCallback {
        private final FragmentGoodInfCommon fragment;

        AddToCartCallback(FragmentGoodInfCommon fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onCallback(boolean success, String msg) {
            // On failure the manager's message is shown as is, so the text comes from CartManager.
            if (success) {
                fragment.showAddCartSuccessDialog();
            } else {
                ToastUtil.show(msg);
            }
        }
    }

    /** "继续逛" (positive) stays on the goods; "去购物车" (negative) opens the cart. */
    static class AddCartDialogCallback implements OnConfirmListener {
        private final FragmentGoodInfCommon fragment;

        AddCartDialogCallback(FragmentGoodInfCommon fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onConfirm(boolean result) {
            if (!result) {
                fragment.startActivity(new android.content.Intent(fragment.activity, ActivityCart.class));
            }
        }
    }

    /** The SKU and count picked in the SKU dialog are bought at once or put in the cart. */
    static class SkuSelectCallback implements SkuDialog.Callback {
        private final FragmentGoodInfCommon fragment;
        private final boolean isBuy;
        private final GoodsItemInfoModel goodInfo;

        SkuSelectCallback(FragmentGoodInfCommon fragment, boolean isBuy, GoodsItemInfoModel goodInfo) {
            this.fragment = fragment;
            this.isBuy = isBuy;
            this.goodInfo = goodInfo;
        }

        @Override
        public void onSkuSelected(GoodsItemSkuModel sku, int quantity) {
            // The chosen count is stored on the SKU before use, so a count of 0 reaches buyNow and
            // is refused there with a toast.
            sku.setSelectcount(quantity);
            sku.setItemModel(goodInfo);
            if (isBuy) {
                fragment.buyNow(sku.sku_id, quantity);
            } else {
                // Adding to the cart reuses AddToCartCallback, so a SKU picked in the dialog gets
                // the same success dialog as the single-SKU path.
                CartManager.getInstance().addToCart(fragment.activity, sku, new AddToCartCallback(fragment));
            }
        }
    }
}
