/*
 * Renders one goods card for a wish list and handles its two tap targets. setData stores the
 * GoodsItemInfoModel and fills in the image, name, sold-out marker, prices, brand, label tags and
 * an optional mark image. Tapping the card opens the goods detail for goods_id. Tapping the praise
 * icon picks the favorite create or delete endpoint from the pro flag, and onClickIcon posts to
 * it. A successful reply flips pro, asks HiGo to refresh the wish list, redraws the icon and plays
 * a short pulse animation.
 */
package com.valnorix.higo.ui.mine.xinyuan;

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

public class XinYuanDanGoodsItemView extends FrameLayout implements View.OnClickListener {

    /**
     * The hosting Activity, obtained by casting the constructor context; a context that is not an
     * Activity throws ClassCastException in init.
     */
    private Activity activity;
    /**
     * Model last passed to setData; onClick and onClickIcon read its goods_id and read and update
     * its pro flag.
     */
    private GoodsItemInfoModel infoModel;
    private TextView goodsName;
    private ImageView soldOutImage;
    private TextView newPrice;
    private TextView oldPrice;
    private TextView tv_brand_name;
    private ImageView priseImage;
    private ImageView goodImage;
    private ViewTagImageGroup tagImageGroup;
    private ImageView goods_great_buyer;
    private AnimationSet animationSet;
    /**
     * Endpoint chosen by the last praise-icon tap; onClickIcon posts to it, and its callback
     * compares it with the two endpoints to decide whether pro becomes 1 or 0.
     */
    private String url;

    public XinYuanDanGoodsItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public XinYuanDanGoodsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XinYuanDanGoodsItemView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Shared by all three constructors: inflates the card layout into this view, looks up its
     * children, routes taps on both the praise icon and the whole card to onClick, and builds the
     * pulse animation.
     */
    private void init(Context context) {
        activity = (Activity) context;
        LayoutInflater.from(context).inflate(R.layout.xinyuandan_goods_view, this, true);
        goodImage = (ImageView) findViewById(R.id.goodImage);
        soldOutImage = (ImageView) findViewById(R.id.soldOutImage);
        goodsName = (TextView) findViewById(R.id.goodsName);
        newPrice = (TextView) findViewById(R.id.newPrice);
        oldPrice = (TextView) findViewById(R.id.oldPrice);
        priseImage = (ImageView) findViewById(R.id.priseImage);
        tv_brand_name = (TextView) findViewById(R.id.tv_brand_name);
        priseImage.setOnClickListener(this);
        tagImageGroup = (ViewTagImageGroup) findViewById(R.id.tagImageGroup);
        goods_great_buyer = (ImageView) findViewById(R.id.goods_great_buyer);
        this.setOnClickListener(this);
        initScaleAnimations();
    }

    public void setBackground(Integer color) {
        goodImage.setBackgroundColor(color);
    }

    /**
     * Builds the praise pulse once: a scale from 1.0 to 1.2 around the centre over 100 ms, then
     * from 1.2 back to 1.0 starting at 100 ms, so the whole pulse lasts 200 ms.
     */
    private void initScaleAnimations() {
        if (animationSet == null) {
            animationSet = new AnimationSet(true);
            ScaleAnimation animation = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(100);
            animationSet.addAnimation(animation);
            animation = new ScaleAnimation(1.2f, 1f, 1.2f, 1f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(100);
            animation.setStartOffset(100);
            animationSet.addAnimation(animation);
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

    private void updateView() {
        // A pro value of 1 shows the pressed praise icon; any other value shows the white one.
        if (infoModel.pro == 1) {
            priseImage.setImageResource(R.drawable.icon_praise_pressed);
        } else {
            priseImage.setImageResource(R.drawable.icon_praise_white);
        }
    }

    public void setData(GoodsItemInfoModel info) {
        // A null model is ignored and the card keeps its previous contents.
        if (info == null) {
            return;
        }
        infoModel = info;
        updateView();
        // The middle-size main image is loaded only when present; otherwise goodImage keeps
        // whatever it showed before.
        if (info.main_image != null && !TextUtils.isEmpty(info.main_image.image_middle)) {
            ImageWrapper.with(HiGo.getInstance())
                    .load(info.main_image.image_middle)
                    .into(goodImage);
        }

        goodsName.setText(info.goods_name);
        // INVISIBLE hides the sold-out marker but keeps its space in the layout.
        if (info.goods_repertory <= 0) { // 这里判断是否卖完了
            soldOutImage.setVisibility(View.VISIBLE);
        } else {
            soldOutImage.setVisibility(View.INVISIBLE);
        }

        // The current price is set only when both the currency symbol and the final price are
        // non-empty, and it is formatted through StringUtil.getPriceWithoutPoint.
        if (!TextUtils.isEmpty(info.goods_display_currency_unit_cny_symbol) && !TextUtils.isEmpty(info.goods_display_final_price_cny))
            newPrice.setText(info.goods_display_currency_unit_cny_symbol + StringUtil.getPriceWithoutPoint(info.goods_display_final_price_cny));

        // The old price is hidden only when the final price is non-empty and equals the list
        // price; an empty final price or any difference shows the list price with the same symbol.
        if (!TextUtils.isEmpty(info.goods_display_final_price_cny) && info.goods_display_final_price_cny.equals(info.goods_display_list_price_cny)) {
            oldPrice.setVisibility(View.GONE);
        } else {
            oldPrice.setVisibility(View.VISIBLE);
            oldPrice.setText(info.goods_display_currency_unit_cny_symbol + StringUtil.getPriceWithoutPoint(info.goods_display_list_price_cny));
        }
        tagImageGroup.setData(info.label, 30);

        if (!TextUtils.isEmpty(info.brand_name)) {
            tv_brand_name.setVisibility(VISIBLE);
            tv_brand_name.setText(info.brand_name);
        } else {
            tv_brand_name.setVisibility(GONE);
        }

        // The mark image is shown only when mark_url is set, with a transparent placeholder while
        // it loads.
        if (!TextUtils.isEmpty(info.mark_url)) {
            goods_great_buyer.setVisibility(VISIBLE);
            ImageWrapper.with(getContext()).load(info.mark_url).placeholder(ImageWrapper.getTransparentDrawable()).into(goods_great_buyer);
            // The height is the pixel value of 30 dp scaled by mark_height / mark_width,
            // multiplying before the integer division; e.g. if dip2px returns 60 for a 120 x 60
            // mark, the height is 60 * 60 / 120 = 30 px. A zero width or height skips the resize.
            if (info.mark_width != 0 && info.mark_height != 0) {
                FrameLayout.LayoutParams params = (LayoutParams) goods_great_buyer.getLayoutParams();
                params.height = DisplayUtil.dip2px(this.getContext(), 30.0f) * info.mark_height / info.mark_width;
            }
        } else {
            goods_great_buyer.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // On the praise icon, pro 0 selects the create endpoint and any other value selects the
        // delete endpoint.
        if (view.getId() == R.id.priseImage) {
            if (infoModel.pro == 0) {
                url = ServerConfig.URL_FAVORITE_CREATE;
            } else {
                url = ServerConfig.URL_FAVORITE_DELETE;
            }
            onClickIcon();
        } else if (infoModel != null) {
            if (!TextUtils.isEmpty(infoModel.goods_id))
                ActivityGoodInfo.open(activity, infoModel.goods_id);
            else {
                ValnorixToast.makeShortText("无法找到该商品");
            }
        }
    }

    /**
     * Posts goods_id with ttype 1 to the endpoint held in url.
     */
    public void onClickIcon() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("goods_id", infoModel.goods_id));
        params.add(new BasicNameValuePair("ttype", "1"));
        APIWrapper.post(activity, params, url, new RequestListener<String>() {
            @Override
            public void onException(RequestException requestException) {
                ValnorixToast.showErrorMessage(requestException, "操作失败");
            }

            @Override
            public void onComplete(String response) {
                // The raw response is parsed without throwing; a null parse result ends the
                // callback silently.
                CommonModel rep = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, CommonModel.class);
                if (rep != null) {
                    if (rep.code == 0) {
                        // Only adding shows a toast; both adding and removing ask HiGo to refresh
                        // the wish list before the icon is redrawn and pulsed.
                        if (url.equals(ServerConfig.URL_FAVORITE_CREATE)) {
                            infoModel.pro = 1;
                            ValnorixToast.makeShortText("已加入心愿单");
                            HiGo.getInstance().refreshXinYuanDan();
                        } else if (url.equals(ServerConfig.URL_FAVORITE_DELETE)) {
                            infoModel.pro = 0;
                            HiGo.getInstance().refreshXinYuanDan();
                        }
                        updateView();
                        priseImage.startAnimation(animationSet);
                    } else {
                        // A non-zero code shows the server message and leaves pro and the icon
                        // unchanged.
                        ValnorixToast.makeShortText(rep.message);
                    }
                }
            }
        });
    }
}
