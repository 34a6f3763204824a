/*
 * Renders one product card from a GoodsItemInfoModel and handles two kinds of tap. A tap on the
 * card records a BI click for guess-you-like or browse lists and then opens the product page. A
 * tap on the heart icon posts a wish-list add or remove request. setData fills the child views and
 * must run before any tap, because both tap paths read infoModel. setBIdata stores the list kind,
 * position and frame that a card tap later reports. After a successful wish-list request, the pro
 * flag on the shared model flips, updateView redraws the icon and a short pop animation plays.
 */
package com.valnorix.higo.ui.buyerCircle.detail_new;

import com.valnorix.higo.utils.GsonUtil;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
import com.valnorix.higo.ui.bi.BIUtil;
import com.valnorix.higo.ui.home.ViewTagImageGroup;
import com.valnorix.higo.ui.home.goodinfo.ActivityGoodInfo;
import com.valnorix.higo.utils.DisplayUtil;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.utils.StringUtil;
import com.squareup.picasso.ImageWrapper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 *
 *  显示单个商品
 */
public class CommonGoodsItemView extends FrameLayout implements View.OnClickListener {

    /**
     * These are the values for forWhatSearchResult. Only kLikeResult and kScanResult produce a BI
     * event on a card tap; kOtherSearchResult and the default 0 log nothing.
     */
    public final static int kLikeResult = 1;     //为猜你喜欢显示数据
    public final static int kScanResult = 2;      //为搜索结果(看啥)显示数据
    public final static int kOtherSearchResult = 3; //为搜索结果(搜索品牌和图片时)显示数据

    private ImageView goodImage;
    private ImageView soldOutImage;
    private TextView goodsName;
    private TextView newPrice; //显示商品钱
    private TextView oldPrice; //显示多少人买了
    private ImageView priseImage; //喜欲单
    private TextView tv_brand_name;//品牌名称
    private TextView tv_like_num;//喜欲单
    private Activity activity;
    private GoodsItemInfoModel infoModel;
    /**
     * The endpoint chosen in onClick for the heart icon; onComplete compares against it to tell
     * whether the request added or removed.
     */
    private String url;
    /**
     * Built once by initScaleAnimations and replayed on the heart icon after each successful
     * wish-list change.
     */
    private AnimationSet animationSet;
    private ViewTagImageGroup tagImageGroup; //显示一组经过处理的标签，外面套了一个线性控件
    private ImageView goods_great_buyer;//大买家图在右上角

    private int forWhatSearchResult = 0; //是为哪块的结果来显示数据:猜你喜欢，看看，还是别的
    /**
     * Sent as the position in both the spm and the search click event.
     */
    private int index = 0; //第一个的位置
    private int frame = 0; //数据来自第几帧
    private String keyword; //搜索的keyword，为bi统计用的

    public CommonGoodsItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public CommonGoodsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CommonGoodsItemView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        // The cast needs the view to be inflated with an Activity context, which is used to open
        // the product page and to post requests.
        this.activity = (Activity) context;
        LayoutInflater.from(context).inflate(R.layout.common_goods_view, this, true);
        goodImage = (ImageView) findViewById(R.id.goodImage);
        soldOutImage = (ImageView) findViewById(R.id.soldOutImage);
        goodsName = (TextView) findViewById(R.id.goodsName);
        newPrice = (TextView) findViewById(R.id.newPrice);
        oldPrice = (TextView) findViewById(R.id.oldPrice);
        priseImage = (ImageView) findViewById(R.id.priseImage);
        tv_brand_name = (TextView) findViewById(R.id.tv_brand_name);
        tv_like_num = (TextView) findViewById(R.id.tv_like_num);
        priseImage.setOnClickListener(this);
        tagImageGroup = (ViewTagImageGroup) findViewById(R.id.tagImageGroup);
        goods_great_buyer = (ImageView)findViewById(R.id.goods_great_buyer);
        setOnClickListener(this);
        // This replaces the listener set on the line above, so taps on the card body land here.
        // The heart icon keeps its own listener and still goes to onClick(View).
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                /*如果是为猜你喜欢点进来的*/
                if (forWhatSearchResult == kLikeResult) {
                    // For guess-you-like cards the spm carries the slot index and frame, e.g.
                    // index 3 from frame 2, and the context carries goods_id as twitter_id.
                    BIUtils.create().actionClick()
                            .setPage("A_GuessLike")
                            .setSpm(BIBuilder.createSpm("A_GuessLike", "like", index, frame))
                            .setCtx(CTXBuilder.create().kv("twitter_id", infoModel.goods_id).build())
                            .execute();
                    // Reported as a brand search click with an empty third argument.
                    BIUtil.onSearchGoodResponseClick("brand",keyword,"",index,infoModel.goods_id);
                } else if (forWhatSearchResult == kScanResult) {
                    BIUtils.create().actionClick()
                            .setPage("A_GuessLike")
                            .setSpm(BIBuilder.createSpm("A_GuessLike", "scan", index, frame))
                            .setCtx(CTXBuilder.create().kv("twitter_id", infoModel.goods_id).build())
                            .execute();
                    // Browse results are reported as a category search click.
                    BIUtil.onSearchGoodResponseClick("category",keyword,"",index,infoModel.goods_id);
                }
                // This runs for every list kind after any BI logging, so navigation does not
                // depend on setBIdata having been called.
                ActivityGoodInfo.open(activity, infoModel.goods_id);
            }
        });
        initScaleAnimations();
    }

    /**
     * INVISIBLE rather than GONE keeps the icon's space, so the card layout does not shift when
     * the heart is hidden.
     */
    public void showPriseImageView(boolean isShow) {
        if (isShow) {
            priseImage.setVisibility(View.VISIBLE);
        } else {
            priseImage.setVisibility(View.INVISIBLE);
        }
    }

    public void setBackground( Integer hexvalueColor)
    {
        /*添加背景色,会更加清晰点*/
        goodImage.setBackgroundColor(hexvalueColor);
    }


    /**
     * Builds a 200 ms pop around the icon centre. It scales from 1.0 to 1.2 in the first 100 ms,
     * then back to 1.0 in the next 100 ms through the start offset. The null check keeps it to one
     * instance.
     */
    private void initScaleAnimations() {
        if (animationSet == null) {
            animationSet = new AnimationSet(true);
            ScaleAnimation scaleAnimation1 = new ScaleAnimation(1.0F, 1.2F, 1.0F, 1.2F, Animation.RELATIVE_TO_SELF, 0.5F,
                Animation.RELATIVE_TO_SELF, 0.5F);
            scaleAnimation1.setDuration(100l);
            ScaleAnimation scaleAnimation2 = new ScaleAnimation(1.2F, 1.0F, 1.2F, 1.0F, Animation.RELATIVE_TO_SELF, 0.5F,
                Animation.RELATIVE_TO_SELF, 0.5F);
            scaleAnimation2.setDuration(100l);
            scaleAnimation2.setStartOffset(100l);

            animationSet.addAnimation(scaleAnimation1);
            animationSet.addAnimation(scaleAnimation2);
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
    }

    /**
     * return data model
     */
    public GoodsItemInfoModel getInfoModel() {
        return infoModel;
    }

    private void updateView() {
        // A pro of 1 shows the pressed heart for an item already in the wish list; any other value
        // shows the white heart.
        if (infoModel.pro == 1) {
            priseImage.setImageResource(R.drawable.icon_praise_pressed);
        } else {
            priseImage.setImageResource(R.drawable.icon_praise_white);
        }
    }

    //设置bi 数据
    public void setBIdata(int forWhatSearchResult, int index, int frame) {
        // Only stores the values, which are read on the next card tap, so this can be called
        // before or after setData.
        this.frame = frame;
        this.index = index;
        this.forWhatSearchResult = forWhatSearchResult;
    }

    /**
     * set Data
     */
    public void setData(GoodsItemInfoModel infoModel) {
        // A null model or the same instance returns early. Calling again with the same object
        // after its fields changed does not redraw; a new instance is needed to refresh.
        if (infoModel == null || this.infoModel == infoModel) {
            return;
        }
        this.infoModel = infoModel;
        updateView();//更新喜欲单的显示情况
        // The poster loads only when present; otherwise goodImage is left as it was.
        if (infoModel.main_image != null&& !TextUtils.isEmpty(infoModel.main_image.image_poster)) {
            ImageWrapper.with(getContext())
                .load(infoModel.main_image.image_poster)
                .into(goodImage);
        }
        goodsName.setText(infoModel.goods_name);
        // Zero or negative stock shows the sold-out overlay.
        if (infoModel.goods_repertory <= 0) {
            soldOutImage.setVisibility(View.VISIBLE);
        } else {
            soldOutImage.setVisibility(View.INVISIBLE);
        }

        // The price is set only when both the symbol and the price string are non-empty. The price
        // goes through StringUtil.getPriceWithoutPoint before the symbol is prepended.
        if (!TextUtils.isEmpty(infoModel.goods_display_currency_unit_cny_symbol)&& !TextUtils.isEmpty(infoModel.goods_display_final_price_cny)) {
            newPrice.setText(infoModel.goods_display_currency_unit_cny_symbol + StringUtil.getPriceWithoutPoint(infoModel.goods_display_final_price_cny));
        }
        // Sales of 5 or fewer hide the line; 6 shows 已售6件.
        if (infoModel.goods_sales > 5) {
            oldPrice.setVisibility(View.VISIBLE);
            oldPrice.setText("已售" + infoModel.goods_sales + "件");
        } else {
            oldPrice.setVisibility(View.GONE);
        }

        // A zero or negative heart count shows blank text rather than 0.
        if(infoModel.hearts_number > 0){
            tv_like_num.setText(""+infoModel.hearts_number);
        }else {
            tv_like_num.setText("");
        }

        tagImageGroup.setData(infoModel.label, 30);

        if(!TextUtils.isEmpty(infoModel.brand_name)){
            tv_brand_name.setVisibility(View.VISIBLE);
            tv_brand_name.setText(infoModel.brand_name);
        }else {
            tv_brand_name.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(infoModel.mark_url)){
            goods_great_buyer.setVisibility(View.VISIBLE);
            ImageWrapper.with(getContext())
                    .load(infoModel.mark_url)
                    .placeholder(ImageWrapper.getTransparentDrawable())
                    .into(goods_great_buyer);
            // Both sizes must be non-zero to avoid dividing by zero. The height scales a 30 dp
            // base by the mark's aspect ratio, e.g. at 2x density 60 px * 40 / 120 = 20 px.
            // Multiplying before dividing keeps the integer result precise.
            if(infoModel.mark_width!=0 && infoModel.mark_height!=0) {
                FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) goods_great_buyer.getLayoutParams();
                p.height = DisplayUtil.dip2px(getContext(), 30) * infoModel.mark_height / infoModel.mark_width;

            }

        }else {
            goods_great_buyer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.priseImage) {
            // A pro of 0 means the item is not yet in the wish list, so the tap adds it; any other
            // value removes it.
            if (infoModel.pro == 0) {
                url = ServerConfig.URL_FAVORITE_CREATE;
            } else {
                url = ServerConfig.URL_FAVORITE_DELETE;
            }
            onClickIcon();
        } else if (infoModel != null) {
            if (!TextUtils.isEmpty(infoModel.goods_id)) {
                ActivityGoodInfo.open(activity, infoModel.goods_id);
            } else {
                ValnorixToast.makeShortText("无法找到该商品");  //给一个toast，提示无法跳转到下一页
            }
        }
    }

    /**
     * Posts goods_id with ttype 1 to the endpoint stored in url, so onClick must set url before
     * this is called.
     */
    public void onClickIcon() {
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("goods_id", infoModel.goods_id));
        nameValuePairs.add(new BasicNameValuePair("ttype", "1"));
        APIWrapper.post(activity, nameValuePairs, url,
            new RequestListener<String>() {
                @Override
                public void onException(RequestException e) {
                    ValnorixToast.showErrorMessage(e, "操作失败");
                }

                @Override
                public void onComplete(String content) {
                    // A response that cannot be parsed yields null and is dropped with no message.
                    CommonModel commonModel = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), content, CommonModel.class);
                    if (commonModel == null) {
                        return;
                    }
                    if (commonModel.code == 0) {
                        // Adding shows a toast and removing does not. Both refresh the wish list
                        // held by HiGo and flip pro on the shared model, so the next tap picks the
                        // opposite endpoint.
                        if (url.equals(ServerConfig.URL_FAVORITE_CREATE)) {
                            ValnorixToast.makeShortText("已加入心愿单");
                            HiGo.getInstance().refreshXinYuanDan();
                            infoModel.pro = 1;
                        } else if (url.equals(ServerConfig.URL_FAVORITE_DELETE)) {
                            infoModel.pro = 0;
                            HiGo.getInstance().refreshXinYuanDan();
                        }
                        updateView();
                        // The pop starts after the icon has switched image, so it animates the new
                        // state.
                        priseImage.startAnimation(animationSet);
                    } else {
                        // A non-zero code shows the server's message and leaves pro and the icon
                        // unchanged.
                        ValnorixToast.makeShortText(commonModel.message);
                    }
                }
            }
        );
    }
}
