/*
 * Shows one recommended goods card built from a GoodsRecommendItemModel and handles taps on the
 * card and on its heart button. setData fills in the image, name, price, sold-out overlay, selling
 * point, brand, labels, badges, sales count and like count. It also keeps the model, index and
 * click mode for the click handlers to use. Tapping the card opens the goods detail page, and a
 * click event is logged when clickMode equals ImageTextGoods. Tapping the heart posts a create or
 * delete favorite request, chosen by model.pro; on success it flips pro and redraws the icon
 * through an animation callback.
 */
package com.valnorix.higo.ui.home.goodinfo;

import com.valnorix.higo.utils.GsonUtil;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.model.CommonModel;
import com.valnorix.higo.background.model.goods.GoodsItemInfoModel;
import com.valnorix.higo.bi.BIBuilder;
import com.valnorix.higo.bi.BIUtils;
import com.valnorix.higo.bi.CTXBuilder;
import com.valnorix.higo.ui.HIGOImageView;
import com.valnorix.higo.ui.bi.BIUtil;
import com.valnorix.higo.ui.cart.shopcart.util.AnimationUtil;
import com.valnorix.higo.ui.home.ViewTagImageGroup;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.DisplayUtil;
import com.valnorix.higo.utils.FastClickUtils;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.widget.custom_viewgroup.IViewContainerItem;
import com.valnorix.higo.widget.custom_viewgroup.MeasureModel;
import com.squareup.picasso.ImageWrapper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ViewGoodInfoRecommendItem extends LinearLayout implements View.OnClickListener, IViewContainerItem {

    private HIGOImageView imageView;
    private TextView desc;
    private TextView priceView;
    private HIGOImageView empty_image;
    private String goods_id;
    private TextView oldPrice;
    private TextView selling_port;
    private TextView tv_brand_name;
    private ViewTagImageGroup tagImageGroup;
    private ImageView goods_great_buyer;
    private TextView tv_like_num;
    private ImageView ibtn_collect;
    private ImageView ivSpot;
    /**
     * Last model passed to setData, null until then. While it is null the heart tap does nothing
     * and the icon stays unpressed. The favorite callback writes its pro field.
     */
    private GoodsItemInfoModel.GoodsRecommendItemModel model;
    /**
     * Set in initView by casting the constructor context, so this view must be created with a
     * BaseActivity context or construction throws ClassCastException.
     */
    private BaseActivity activity;

    public ViewGoodInfoRecommendItem(Context context) {
        super(context);
        initView(context);
    }

    public ViewGoodInfoRecommendItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Width weight 1 and height weight 1.5. The container implementing IViewContainerItem decides
     * how these weights turn into pixels.
     */
    @Override
    public MeasureModel getWidthMeasureModel() {
        return new MeasureModel(MeasureModel.Pattern.WEIGHT, 1f);
    }

    @Override
    public MeasureModel getHeightMeasureMoldel() {
        return new MeasureModel(MeasureModel.Pattern.WEIGHT, 1.5f);
    }

    @Override
    public int getMultiple() {
        return 1;
    }

    private void initView(Context context) {
        activity = (BaseActivity) context;
        LayoutInflater.from(context).inflate(R.layout.layout_recommend_item, this);
        imageView = (HIGOImageView) findViewById(R.id.image);
        desc = (TextView) findViewById(R.id.desc);
        priceView = (TextView) findViewById(R.id.nowPrice);
        empty_image = (HIGOImageView) findViewById(R.id.empty_image);
        oldPrice = (TextView) findViewById(R.id.oldPrice);
        selling_port = (TextView) findViewById(R.id.selling_port);
        tv_brand_name = (TextView) findViewById(R.id.tv_brand_name);
        tagImageGroup = (ViewTagImageGroup) findViewById(R.id.tagImageGroup);
        goods_great_buyer = (ImageView) findViewById(R.id.goods_great_buyer);
        tv_like_num = (TextView) findViewById(R.id.tv_like_num);
        ibtn_collect = (ImageView) findViewById(R.id.ibtn_collect);
        ivSpot = (ImageView) findViewById(R.id.iv_spot);
        // Card taps go to onClick below. The heart has its own clickable listener, so its taps are
        // consumed there and do not open the detail page.
        setOnClickListener(this);

        ibtn_collect.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (model != null) {
                    // A pro of 0 picks the create URL; any other value, for example 1, picks the
                    // delete URL.
                    String url = model.pro == 0 ? ServerConfig.URL_FAVORITE_CREATE : ServerConfig.URL_FAVORITE_DELETE;
                    setFavoriteState(url, model, ibtn_collect);
                }
            }
        });
    }

    /**
     * Position passed to the click event's spm; stays 0 when the one-argument setData is used.
     */
    private int index = 0;

    /**
     * Binds with index 0 and an empty click mode, so onClick will not send the click event for
     * this card.
     */
    public void setData(GoodsItemInfoModel.GoodsRecommendItemModel model) {
        setData(model, 0, "");
    }

    /**
     * Compared with ImageTextGoods in onClick; it is only changed inside setData when the model is
     * non-null.
     */
    private String clickMode = "";

    public void setData(GoodsItemInfoModel.GoodsRecommendItemModel model, int index, String clickMode) {
        // A null model leaves all earlier content and stored state unchanged.
        if (model != null) {
            this.clickMode = clickMode;
            this.index = index;
            this.model = model;
            desc.setText(model.goods_name);
            priceView.setText("¥ " + model.goods_display_final_price_cny);
            goods_id = model.goods_id;
            // Stock of zero or below shows the sold-out overlay.
            if (model.goods_repertory <= 0) {
                empty_image.setVisibility(VISIBLE);
            } else {
                empty_image.setVisibility(GONE);
            }
            if (!TextUtils.isEmpty(model.selling_port)) {
                selling_port.setText(model.selling_port);
                selling_port.setVisibility(VISIBLE);
            } else {
                selling_port.setVisibility(GONE);
            }
            if (!TextUtils.isEmpty(model.brand_name)) {
                tv_brand_name.setText(model.brand_name);
                tv_brand_name.setVisibility(VISIBLE);
            } else {
                tv_brand_name.setVisibility(GONE);
            }
            this.tagImageGroup.setData(model.label, 30);
            // If there is no main_image the image view is not reloaded and keeps whatever it
            // showed before.
            if (model.main_image != null) {
                if (imageView != null) {
                    ImageWrapper.with(HiGo.getInstance()).load(model.main_image.image_poster).into(this.imageView);
                }
            }

            // Without a spot URL the drawable is cleared, so a reused card does not keep the
            // previous goods' spot image.
            if (!TextUtils.isEmpty(model.spotUrl)) {
                ImageWrapper.with(HiGo.getInstance()).load(model.spotUrl).into(this.ivSpot);
            } else {
                this.ivSpot.setImageDrawable(null);
            }

            if (!TextUtils.isEmpty(model.mark_url)) {
                goods_great_buyer.setVisibility(VISIBLE);
                ImageWrapper.with(getContext()).load(model.mark_url).placeholder(ImageWrapper.getTransparentDrawable()).into(goods_great_buyer);

                //增加mark_width和mark_height的判断
                if (model.mark_width != 0 && model.mark_height != 0) {
                    // Keeps the mark's aspect ratio at a 30dp width: at density 3, 30dp is 90px,
                    // and a 60x20 mark gives 90*20/60 = 30px height. The non-zero check prevents
                    // division by zero. The cast requires the badge's parent to be a FrameLayout.
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) goods_great_buyer.getLayoutParams();
                    //固定宽度30
                    layoutParams.height = DisplayUtil.dip2px(getContext(), 30) * (model.mark_height) / (model.mark_width);
                }
            } else {
                goods_great_buyer.setVisibility(GONE);
            }

            refreshCollectView();

            // Sales appear only above 5: 6 gives "已售6件", while 5 or fewer leaves the text empty.
            if (model.goods_sales > 5) {
                oldPrice.setText("已售" + model.goods_sales + "件");
            } else {
                oldPrice.setText("");
            }

            if (model.hearts_number > 0) {
                tv_like_num.setText(model.hearts_number + "");
            } else {
                tv_like_num.setText("");
            }
        }
    }

    /**
     * Only pro == 1 shows the pressed heart; other values and a null model show the white one.
     */
    private void refreshCollectView() {
        if (model != null) {
            if (model.pro == 1) {
                ibtn_collect.setImageResource(R.drawable.icon_praise_pressed);
            } else {
                ibtn_collect.setImageResource(R.drawable.icon_praise_white);
            }
        } else {
            ibtn_collect.setImageResource(R.drawable.icon_praise_white);
        }
    }

    /**
     * Posts goods_id with ttype "1" to mUrl. A null parse result and request exceptions change
     * nothing. The callback updates the captured items object, but refreshCollectView reads the
     * current model, which differs if the card was rebound before the response.
     */
    private void setFavoriteState(final String mUrl, final GoodsItemInfoModel.GoodsRecommendItemModel items, final View tagetView) {
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("goods_id", items.goods_id));
        nameValuePairs.add(new BasicNameValuePair("ttype", "1"));
        APIWrapper.post(null, nameValuePairs, mUrl, new RequestListener<String>() {

            @Override
            public void onException(RequestException e) {

            }

            @Override
            public void onComplete(String json) {
                CommonModel mCommonModel = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), json, CommonModel.class);
                if (mCommonModel != null) {
                    // Code 0 counts as success; any other code shows the server's message.
                    if (mCommonModel.code == 0) {
                        if (mUrl.equals(ServerConfig.URL_FAVORITE_CREATE)) {
                            items.pro = 1;
                            ValnorixToast.makeShortText("已加入心愿单");
                            HiGo.getInstance().refreshXinYuanDan();
                        } else if (mUrl.equals(ServerConfig.URL_FAVORITE_DELETE)) {
                            items.pro = 0;
                            HiGo.getInstance().refreshXinYuanDan();
                        }

                        // The icon is redrawn only when the animation listener calls
                        // notifyDataSetChanged, not immediately after pro changes.
                        AnimationUtil.startAnimation(tagetView, new AnimationUtil.SimpleAnimationListener() {
                            @Override
                            public void notifyDataSetChanged() {
                                refreshCollectView();
                            }
                        });
                    } else {
                        ValnorixToast.makeShortText(mCommonModel.message);
                    }
                }
            }

        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View view) {
        // Navigation and logging run only when FastClickUtils.check() returns true.
        if (FastClickUtils.check()) {
            BIUtil.addParamsR("single_page");
            // goods_id comes from the last setData and is null if the card was never bound.
            ActivityGoodInfo.open(activity, goods_id);

            // clickMode can only equal this constant after setData received a non-null model, so
            // model is set when the event reads goods_id.
            if (clickMode.equals(ImageTextGoods)) {
                BIUtils.create().actionClick().setPage("A_SingleTwitter")
                        .setSpm(BIBuilder.createSpm("A_SingleTwitter", "guestLike", index))
                        .setCtx(CTXBuilder.create().kv("twitter_id", model.goods_id).build())
                        .execute();
            }
        }
    }

    /**
     * Mode value that callers pass to setData to turn on click logging.
     */
    public static final String ImageTextGoods = "imageGoods";
}
