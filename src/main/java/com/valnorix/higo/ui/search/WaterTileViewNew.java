/*
 * Shows one goods item as a horizontal tile: picture, name, prices, coupon text, sales and like
 * counts, tags, brand, stock and corner mark, plus a favorite button that adds or removes the item
 * from the wish list. Both constructors call init, which inflates the layout and finds every child
 * view; setResultModel must run after that. setResultModel fills the views from a
 * CommonMessageModel.Goods and keeps it in mData. The button's click handler, setFavoriteState's
 * callback and refreshCollectView all read and change that shared mData, so the like count and
 * icon follow each server reply.
 */
package com.valnorix.higo.ui.search;

import com.valnorix.higo.utils.GsonUtil;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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
import com.valnorix.higo.background.config.AppInfo;
import com.valnorix.higo.background.model.CommonModel;
import com.valnorix.higo.ui.account.EventBusCode;
import com.valnorix.higo.ui.cart.shopcart.util.AnimationUtil;
import com.valnorix.higo.ui.main.common.CommonMessageModel;
import com.valnorix.higo.utils.ValnorixToast;
import com.squareup.picasso.ImageWrapper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;

public class WaterTileViewNew extends LinearLayout {

    /**
     * Goods from the last setResultModel call with a non-null argument; the collect click handler
     * and refreshCollectView read it, and a successful favorite toggle changes its isWish and like
     * fields.
     */
    private CommonMessageModel.Goods mData;

    private ImageView iv_img;
    private FrameLayout fl;
    private TextView tv_name;
    private TextView tv_notice;
    private TextView tv_price;
    private TextView tv_coupon;
    private TextView tv_coupons;
    private TextView tv_new_price;
    private TextView tv_old_price;
    private TextView tv_like_num;
    private ImageView ibtn_collect;
    private ImageView goods_great_buyer;
    private LinearLayout tag_layout;
    private ImageView sold_out_image;
    /**
     * Constructor context, kept for inflating the layout, loading images and creating tag
     * TextViews.
     */
    private Context mContext;
    private TextView tv_brand_name;
    private ImageView mark_img;
    private ImageView iv_spot;

    /**
     * Both constructors set horizontal orientation before init, so the inflated item is laid out
     * side by side inside this view.
     */
    public WaterTileViewNew(Context context) {
        super(context);
        setOrientation(LinearLayout.HORIZONTAL);
        mContext = context;
        init();
    }

    public WaterTileViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.HORIZONTAL);
        mContext = context;
        init();
    }

    /**
     * Inflates with this view as the parent, so the item layout is attached here and findViewById
     * searches its children; every field below stays null until this runs.
     */
    private void init() {
        View.inflate(mContext, R.layout.layout_newgoods_result_item, this);
        iv_img = (ImageView) findViewById(R.id.iv_img);
        fl = (FrameLayout) findViewById(R.id.fl);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_notice = (TextView) findViewById(R.id.tv_notice);
        tv_new_price = (TextView) findViewById(R.id.tv_new_price);
        tv_old_price = (TextView) findViewById(R.id.tv_old_price);
        tv_like_num = (TextView) findViewById(R.id.tv_like_num);
        ibtn_collect = (ImageView) findViewById(R.id.ibtn_collect);
        goods_great_buyer = (ImageView) findViewById(R.id.goods_great_buyer);
        tag_layout = (LinearLayout) findViewById(R.id.tag_layout);
        sold_out_image = (ImageView) findViewById(R.id.sold_out_image);
        tv_brand_name = (TextView) findViewById(R.id.tv_brand_name);
        mark_img = (ImageView) findViewById(R.id.mark_img);
        iv_spot = (ImageView) findViewById(R.id.iv_spot);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_coupon = (TextView) findViewById(R.id.tv_coupon);
        tv_coupons = (TextView) findViewById(R.id.tv_coupons);
    }

    /**
     * Everything after the null check sits in one try block. A null data throws on
     * data.goodsPicUrl, is caught and printed, and leaves every view as it was. Any later
     * exception, such as a null salePrice, stops binding partway and keeps the earlier values in
     * the views not yet reached.
     */
    public void setResultModel(final CommonMessageModel.Goods data) {
        if (data != null) {
            mData = data;
        }
        try {

            ImageWrapper.with(mContext).load(data.goodsPicUrl).into(iv_img);
            tv_name.setText(data.goodsName);
            // With neither inActivity nor promo_flag, the list price line is hidden and the sale
            // price turns gray. Otherwise price is set after goods_display_list_price_cny and so
            // wins: list price "99" and price "89" show "¥ 89". If both are empty, tv_price keeps
            // its previous visibility.
            if (!data.inActivity && !data.promo_flag) {
                tv_price.setVisibility(View.GONE);
                tv_new_price.setTextColor(getResources().getColor(R.color.common_555555));
            } else {
                if (!TextUtils.isEmpty(data.goods_display_list_price_cny)) {
                    tv_price.setVisibility(View.VISIBLE);
                    tv_price.setText("¥ " + data.goods_display_list_price_cny);
                }
                if (!TextUtils.isEmpty(data.price)) {
                    tv_price.setVisibility(View.VISIBLE);
                    tv_price.setText("¥ " + data.price);
                }
                tv_new_price.setTextColor(getResources().getColor(R.color.common_red));
            }
            if (!TextUtils.isEmpty(data.available_coupon_text)) {
                tv_coupons.setText(data.available_coupon_text);
                tv_coupon.setText(data.available_coupon_text);
            } else {
                tv_coupons.setText("");
                tv_coupon.setText("");
            }


            // Adds the "¥ " prefix only when it is missing, so "88" becomes "¥ 88" and "¥ 88"
            // stays as it is.
            tv_new_price.setText(data.salePrice.contains("¥ ") ? data.salePrice : ("¥ " + data.salePrice));
            // A non-empty salesVolumeDesc is shown as is. Otherwise only counts above 5 are shown:
            // 12 gives "已售12件", while 5 or fewer leave the line blank.
            if (TextUtils.isEmpty(data.salesVolumeDesc)) {
                if (data.salesVolume > 5) {
                    tv_old_price.setText("已售" + data.salesVolume + "件");
                } else {
                    tv_old_price.setText("");
                }
            } else {
                tv_old_price.setText(data.salesVolumeDesc);
            }
            // Zero or negative like counts show an empty label rather than a number.
            if (data.like > 0) {
                tv_like_num.setText(data.like + "");
            } else {

                tv_like_num.setText("");
            }

            // Reads mData rather than data, so the icon matches the goods kept in mData.
            refreshCollectView();
            refreshTagsLayout(data.goodsTags);
            goods_great_buyer.setVisibility(View.GONE);

            if (TextUtils.isEmpty(data.brand_name)) {
                tv_brand_name.setVisibility(View.GONE);
            } else {
                tv_brand_name.setVisibility(View.VISIBLE);
                tv_brand_name.setText(data.brand_name);
            }
            // A stock of zero or less shows the sold-out overlay. INVISIBLE keeps the overlay's
            // space in the layout when the item is in stock.
            if (data.goods_repertory <= 0) {
                sold_out_image.setVisibility(View.VISIBLE);
            } else {
                sold_out_image.setVisibility(View.INVISIBLE);
            }

            // The handler reads mData when clicked, so it picks up an isWish flipped by an earlier
            // toggle. isWish 0 sends a create request; any other value sends a delete.
            ibtn_collect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = mData.isWish == 0 ? ServerConfig.URL_FAVORITE_CREATE : ServerConfig.URL_FAVORITE_DELETE;
                    setFavoriteState(url, mData, ibtn_collect);
                }
            });

            // A non-zero status joins the begin text, date and end text into one notice. Alpha 230
            // of 255 leaves its background slightly see-through.
            if (data.advanceNoticeStatus == 0) {
                tv_notice.setVisibility(View.GONE);
            } else {
                tv_notice.setText(data.advanceNoticeBeginText + data.advanceNoticeDate + data.advanceNoticeEndText);
                tv_notice.getBackground().setAlpha(230);
                tv_notice.setVisibility(View.VISIBLE);
            }

            // Both coupon views get the same text. Which one is shown is decided just below.
            if (!TextUtils.isEmpty(data.availableCouponText)) {
                tv_coupons.setText(data.availableCouponText);
                tv_coupon.setText(data.availableCouponText);
            } else {
                tv_coupons.setText("");
                tv_coupon.setText("");
            }

            // The choice depends on the price line's visibility set above. With the list price
            // showing, tv_coupons is used and tv_coupon hidden; otherwise tv_coupon is used. An
            // empty text hides the chosen view too.
            if (tv_price.getVisibility() == View.VISIBLE) {
                tv_coupon.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(tv_coupons.getText())) {
                    tv_coupons.setVisibility(View.VISIBLE);
                } else {
                    tv_coupons.setVisibility(View.GONE);
                }

            } else {
                if (!TextUtils.isEmpty(tv_coupon.getText())) {
                    tv_coupon.setVisibility(View.VISIBLE);
                } else {
                    tv_coupon.setVisibility(View.GONE);
                }
                tv_coupons.setVisibility(View.GONE);
            }

            // When advance_notice is present, its status and texts replace the notice set from the
            // flat advanceNotice fields above.
            if (data.advance_notice != null) {
                if (data.advance_notice.advance_notice_status == 0) {
                    tv_notice.setVisibility(View.GONE);
                } else {
                    tv_notice.setText(data.advance_notice.advance_notice_text1 + data.advance_notice.advance_notice_date + data.advance_notice.advance_notice_text2);
                    tv_notice.getBackground().setAlpha(230);
                    tv_notice.setVisibility(View.VISIBLE);
                }
            }
            // 现角标
            int width = 30;
            // Default mark is 30x30 dp, 10 dp from the edges, at location type 2. spotUrl supplies
            // only the image; goods_mark and then goodsMark, when they have a URL, replace every
            // value, and the later block wins when both are set.
            int height = 30;
            int padding_h = 10;
            int padding_v = 10;
            int location_type = 2;
            String mark_url = "";
            if (!TextUtils.isEmpty(data.spotUrl)) {
                mark_url = data.spotUrl;
            }

            if (data.goods_mark != null && !TextUtils.isEmpty(data.goods_mark.url)) {
                width = data.goods_mark.width;
                height = data.goods_mark.height;
                mark_url = data.goods_mark.url;
                location_type = data.goods_mark.location_type;
                padding_h = data.goods_mark.padding_h;
                padding_v = data.goods_mark.padding_v;
            }

            if (data.goodsMark != null && !TextUtils.isEmpty(data.goodsMark.urlNew)) {
                width = data.goodsMark.widthNew;
                height = data.goodsMark.heightNew;
                mark_url = data.goodsMark.urlNew;
                location_type = data.goodsMark.locationType;
                padding_h = data.goodsMark.paddingHorizontal;
                padding_v = data.goodsMark.paddingVertical;
            }

            // The existing layout params are changed in place and set back, so sizes are converted
            // from dp with AppInfo.dpToPx. A location_type outside 1 to 5 changes only width and
            // height.
            if (!TextUtils.isEmpty(mark_url)) {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) iv_spot.getLayoutParams();
                lp.width = AppInfo.dpToPx(getContext(), width);
                lp.height = AppInfo.dpToPx(getContext(), height);
                switch (location_type) {
                    case 1: //左上角
                        lp.leftMargin = AppInfo.dpToPx(getContext(), padding_h);
                        lp.topMargin = AppInfo.dpToPx(getContext(), padding_v);
                        break;
                    case 2: //右上角
                        lp.gravity = Gravity.RIGHT;
                        lp.rightMargin = AppInfo.dpToPx(getContext(), padding_h);
                        lp.topMargin = AppInfo.dpToPx(getContext(), padding_v);
                        break;
                    case 3: //中央
                        lp.gravity = Gravity.CENTER;
                        break;
                    case 4: //左下角
                        lp.gravity = Gravity.BOTTOM;
                        lp.leftMargin = AppInfo.dpToPx(getContext(), padding_h);
                        lp.topMargin = AppInfo.dpToPx(getContext(), padding_v);
                        break;
                    case 5: //右下角
                        lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                        lp.leftMargin = AppInfo.dpToPx(getContext(), padding_h);
                        lp.topMargin = AppInfo.dpToPx(getContext(), padding_v);
                        break;
                }
                iv_spot.setLayoutParams(lp);

                ImageWrapper.with(mContext).load(mark_url).into(iv_spot);
                iv_spot.setVisibility(VISIBLE);
            } else {
                iv_spot.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removing old children first stops tags from piling up when the tile is bound again. A null
     * or empty list hides the whole tag row.
     */
    private void refreshTagsLayout(List<String> tagData) {
        tag_layout.removeAllViews();
        if (tagData != null && tagData.size() > 0) {
            for (String item : tagData) {
                TextView mText = new TextView(mContext);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // setMargins and setPadding take raw pixels here, while setTextSize(9f) is in sp.
                params.setMargins(0, 0, 5, 0);
                mText.setLayoutParams(params);
                mText.setText(item);
                mText.setGravity(Gravity.CENTER);
                mText.setBackgroundResource(R.drawable.gray_round_bg);
                mText.setTextColor(mContext.getResources().getColor(R.color.common_white));
                mText.setTextSize(9f);
                mText.setPadding(12, 2, 12, 2);
                tag_layout.addView(mText);
            }
            tag_layout.setVisibility(View.VISIBLE);
        } else {
            tag_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Posts goods_id with ttype "1" to the create or delete URL. onException is empty, so a failed
     * request changes nothing and shows nothing.
     */
    private void setFavoriteState(final String mUrl, final CommonMessageModel.Goods items, final View tagetView) {
        List<NameValuePair> nvps = new ArrayList<>();
        nvps.add(new BasicNameValuePair("goods_id", items.goodsId));
        nvps.add(new BasicNameValuePair("ttype", "1"));

        APIWrapper.post(null, nvps, mUrl, new RequestListener<String>() {
            @Override
            public void onException(RequestException e) {
            }

            @Override
            public void onComplete(String responseString) {
                // A response that does not parse gives null and is ignored. Code 0 updates the
                // goods. Any other code shows the server's message as a toast.
                CommonModel commonModel = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), responseString, CommonModel.class);
                if (commonModel != null) {
                    if (commonModel.code == 0) {
                        // Create sets isWish to 1 and adds one like, so 4 becomes 5. It also
                        // refreshes the wish list and posts EventBusCode(3). Delete sets isWish to
                        // 0 and removes one like.
                        if (mUrl.equals(ServerConfig.URL_FAVORITE_CREATE)) {
                            items.isWish = 1;
                            items.like++;
                            tv_like_num.setText(items.like + "");
                            ValnorixToast.makeShortText("已加入心愿单");
                            HiGo.getInstance().refreshXinYuanDan();
                            EventBus.getDefault().post(new EventBusCode(3));
                        } else if (mUrl.equals(ServerConfig.URL_FAVORITE_DELETE)) {
                            items.isWish = 0;
                            items.like--;
                            tv_like_num.setText(items.like + "");
                            HiGo.getInstance().refreshXinYuanDan();
                        }
                        // The icon is redrawn in the animation's notifyDataSetChanged callback, so
                        // it changes only after the button animation runs.
                        AnimationUtil.startAnimation(tagetView, new AnimationUtil.SimpleAnimationListener() {
                            @Override
                            public void notifyDataSetChanged() {
                                refreshCollectView();
                            }
                        });
                    } else {
                        ValnorixToast.makeShortText(commonModel.message);
                    }

                }
            }
        });
    }

    /**
     * Needs mData to be non-null. isWish 1 shows the pressed icon, and any other value shows the
     * white one.
     */
    private void refreshCollectView() {
        if (mData.isWish == 1) {
            ibtn_collect.setImageResource(R.drawable.icon_praise_pressed);
        } else {
            ibtn_collect.setImageResource(R.drawable.icon_praise_white);
        }
    }
}
